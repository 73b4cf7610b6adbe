/*
 * Changes the user's password after checking the current one against the copy stored in
 * SessionManager; that check happens on the device, not on the server. The button handler
 * requires, in order, a network, a matching current password, a non-empty new password and a
 * matching confirmation. forgotPassword then sends the new password with the stored mobile number.
 * When the server answers with status "true", the stored password is replaced and the screen
 * closes.
 */
package com.velvira.bigseva.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.R;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.Login;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends AppCompatActivity {
    private EditText et_password, et_confirm_password, et_current;
    private FloatingActionButton fab_next;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Change Password");
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(v -> finish());
        fab_next = findViewById(R.id.fab_next);
        et_current = findViewById(R.id.et_current);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        session = new SessionManager(this);

        fab_next.setOnClickListener(v -> {
            if (Common.isNetwork(this)) {
                // A wrong current password stops here, before either new field is looked at.
                if(session.getString("password").equals(et_current.getText().toString())) {
                    // The empty check comes before the equality check, so "abc" against an empty
                    // confirmation reports the missing password, not the mismatch.
                    if (et_password.getText().toString().equals("") || et_confirm_password.getText().toString().equals("")) {
                        Common.showMessage(this, "Please enter new password");
                    } else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                        Common.showMessage(this, "Password does not match");
                    } else {
                        try {
                            // Login is built from the new password and the session's mobile
                            // number; an exception while building or sending it is only logged,
                            // and no message is shown.
                            forgotPassword(new Login(et_password.getText().toString(), session.getString("mobile")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Common.showMessage(this, "Your current password is not matching.");
                }
            } else {
                Common.showMessage(this, "Please check your internet connection and try again later.");
            }
        });
        
    }

    /**
     * Sends login through the forgotPassword endpoint with a new Retrofit client built for each
     * call; the progress dialog opened here is closed by both callbacks.
     */
    void forgotPassword(Login login) {

        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiService.forgotPassword(login);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ",response.toString());
                if (response.isSuccessful()) {
                    // Success is the string "true". The password field is read again at callback
                    // time, and the session then holds that value, so the next change is checked
                    // against it.
                    if(response.body().getStatus().equals("true")){
                        Common.showMessage(ChangePasswordActivity.this, "Your password changed successfully");
                        session.addString("password",et_password.getText().toString());
                        finish();
                    }else{
                        // A "false" status keeps the old stored password and leaves the screen
                        // open for another try.
                        Common.showMessage(ChangePasswordActivity.this, "Something went wrong!");
                    }
                }else{
                    // A non-2xx response also leaves the stored password unchanged.
                    Common.showMessage(ChangePasswordActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // Network or parsing failures close the dialog, log the error and keep the screen
                // open.
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(ChangePasswordActivity.this, "Something went wrong, please try after some time");
            }
        });

    }
}
