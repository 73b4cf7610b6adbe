/*
 * Sets a new password for the number carried in the launching intent's "mobile" extra. The button
 * checks that the two password fields are filled in and match, then forgotPassword sends the
 * password and number as a Login to the server. On a "true" status, the session's saved
 * verification code is cleared and the user returns to LoginActivity. Every other outcome leaves
 * the screen open with a message.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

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

public class NewPasswordActivity extends AppCompatActivity {

    private EditText et_mobile,et_password,et_confirm_password;
    private FloatingActionButton fab_next;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        Common.setSystemBarColor(this,R.color.colorPrimary);

        fab_next = findViewById(R.id.fab_next);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);

        session = new SessionManager(NewPasswordActivity.this);

        fab_next.setOnClickListener(v -> {
            if (Common.isNetwork(NewPasswordActivity.this)){
                // Only emptiness and the match between the two fields are checked; the password
                // has no length rule here.
                if (et_password.getText().toString().equals("")){
                    Common.showMessage(NewPasswordActivity.this, "Please enter new password");
                } else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())){
                    Common.showMessage(NewPasswordActivity.this, "Password does not match");
                } else {
                    try {

                        // The two-argument Login holds only the password and number. The number
                        // comes from the intent, not from a field on this screen.
                        Login login = new Login(et_password.getText().toString(),getIntent().getStringExtra("mobile"));
                        forgotPassword(login);

                    } catch (Exception e){
                        e.printStackTrace();
                        Common.showMessage(NewPasswordActivity.this, "Something went wrong, please try after some time");

                    }
                }
            } else {
                Common.showMessage(NewPasswordActivity.this, "Please check your internet connection");

            }
        });

    }



    /**
     * Uses the forgotPassword call that takes a Login, which is separate from the
     * MobileVerification request made by ForgotPasswordActivity.
     */
    void forgotPassword(Login login) {
        Common.showProgressDialog(NewPasswordActivity.this);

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
                if (response.isSuccessful()){
                    // Success needs both an HTTP success code and the exact status "true".
                    if (response.body().getStatus().equals("true")) {

                        Common.showMessage(NewPasswordActivity.this, "New password has been set successfully");
                            // Clears the code that ForgotPasswordActivity.generateOtp stored, so
                            // it cannot be sent again after the reset.
                            session.addString("mobileVerification","");
                            Intent intent = new Intent(NewPasswordActivity.this,LoginActivity.class);
                            startActivity(intent);
                            // Finishing here keeps the back button from returning to the reset
                            // form after the password has been changed.
                            finish();

                    } else {
                        Common.showMessage(NewPasswordActivity.this, "Something went wrong!");

                    }

                } else {
                    // HTTP error codes end up here, and the form stays filled so the user can
                    // retry.
                    Common.showMessage(NewPasswordActivity.this, "Please try after some time!");

                }

            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(NewPasswordActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

}
