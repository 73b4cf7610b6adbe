/*
 * Signs the user in with a mobile number and password, and sends them either to the main screen or
 * to an account setup screen. onCreate asks for any missing runtime permissions, fetches the push
 * token asynchronously into the session, wires the login, sign-up and forgot-password actions, and
 * then checks the location settings. login posts the credentials together with the stored token.
 * On success it copies the profile into the session, and the presence of a city decides where the
 * user goes next. Pressing back asks before closing the app.
 */
package com.velvira.bigseva.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.firebase.Config;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.Data;
import com.velvira.bigseva.model.Login;
import com.velvira.bigseva.model.LoginResponse;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {

    private EditText et_username, et_password;
    /**
     * Every permission the app asks for at login; the checks below go through this array in order.
     */
    private String[] permissions = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SessionManager session;
    private String strToken, strType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Common.setSystemBarColor(this, R.color.colorPrimary);

        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        TextView tv_forgot_password = findViewById(R.id.tv_forgot_password);

        session = new SessionManager(LoginActivity.this);

        // Runtime permission requests apply only from Android M onward; older versions grant these
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!arePermissionsEnabled()) {
                requestMultiplePermissions();
            }
        }


        try {

            // The token arrives later on the main thread. It is saved under "token" and also
            // broadcast locally with the REGISTRATION_COMPLETE action for any registered receiver.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
                String token = instanceIdResult.getToken();
                session.addString("token", token);
                Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
                registrationComplete.putExtra("token", token);
                LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.cv_login).setOnClickListener(v -> {

            if (Common.isNetwork(LoginActivity.this)) {
                // Checks run in order (empty number, number under ten characters, empty password),
                // and the first failure shows its message.
                if (et_username.getText().toString().equals("")) {
                    Common.showMessage(LoginActivity.this, "Please enter your mobile no.");
                } else if (et_username.getText().toString().length() < 10) {
                    Common.showMessage(LoginActivity.this, "Please enter valid mobile no.");
                } else if (et_password.getText().toString().equals("")) {
                    Common.showMessage(LoginActivity.this, "Please enter your password");
                } else {
                    try {

                        // The token is read from the session when the button is pressed, so it is
                        // whatever value the Firebase listener has stored by then.
                        Login login = new Login(et_password.getText().toString(), et_username.getText().toString(), session.getString("token"));
                        login(login);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.showMessage(LoginActivity.this, "Something went wrong, please try after some time");

                    }
                }

            } else {
                Common.showMessage(LoginActivity.this, "Please check your internet connection");

            }
        });

        findViewById(R.id.tv_sign_up).setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            // Finishing means back from registration does not return to this screen.
            finish();
        });

        tv_forgot_password.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            finish();
        });

        // Runs after the listeners are set, so the settings prompt can appear over a fully built
        // screen.
        enableLocation();

    }
    /**
     * Asks whether the current location settings allow high-accuracy updates and, where they can
     * be changed, shows the system dialog to turn them on.
     */
    void enableLocation(){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(completedTask -> {
            try {
                // getResult throws ApiException when the settings do not meet the request, which
                // is how unmet settings are detected.
                completedTask.getResult(ApiException.class);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // Only the resolvable case is handled; any other status code passes through
                    // the switch with no action.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // The result of the system dialog comes back to this activity with
                            // request code 100.
                            resolvable.startResolutionForResult(LoginActivity.this,100);
                        } catch (IntentSender.SendIntentException | ClassCastException e) {
                            // Ignored
                        }
                        break;
                }
            }
        });

    }

    /**
     * Stops at the first permission not granted, so one denial is enough to trigger a request.
     */
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Requests only the permissions still missing. For example, if only the two contact
     * permissions are denied, the request holds just those two, under request code 101.
     */
    private void requestMultiplePermissions() {
        List<String> remainingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                remainingPermissions.add(permission);
            }
        }
        requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), 101);
    }


    void login(Login login) {
        Common.showProgressDialog(LoginActivity.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);

        Call<LoginResponse> call = apiService.login(login);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Common.closeProgressDialog();
                // The body is read before the success check, and it stays null for HTTP errors; it
                // is used only inside the success branch.
                LoginResponse loginResponse = response.body();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {

                        Data data = loginResponse.getData();
                        // These keys are read elsewhere: "id" becomes the user id in
                        // FeedbackActivity.
                        session.addString("id", data.getReg_id());
                        session.addString("name", data.getCustomer_name());
                        session.addString("email", data.getCustomer_email());
                        session.addString("mobile", data.getCustomer_mobile());
                        session.addString("password", data.getCustomer_password());
                        session.addString("wallet", data.getCustomer_wallet());
                        session.addString("cust_type",data.getCust_type());
                        // A non-null city is taken to mean the address profile is complete. The
                        // "auth" and "address" flags are set only on this path.
                        if (data.getCity()!=null) {
                            session.addBoolean("auth", true);
                            session.addBoolean("address",true);
                            session.addString("image",data.getProfile_image());
                            session.addString("flat",data.getFlat_no());
                            session.addString("pincode",data.getPin_code());
                            session.addString("society",data.getCustomer_society_name());
                            session.addString("area",data.getArea());
                            session.addString("landmark",data.getLandmark());
                            session.addString("city",data.getCity());
                            session.addString("state",data.getAddress_state());

                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else  {
                            // Users with no city go to AccountActivity with type "no_data", and
                            // the auth flags are left unset.
                            startActivity(new Intent(LoginActivity.this, AccountActivity.class).putExtra("type","no_data"));
                            finish();
                        }

                    } else {
                        // Any status other than "true" on a successful HTTP response is treated as
                        // wrong credentials.
                        Common.showMessage(LoginActivity.this, "Please enter your valid username and password");

                    }

                } else {
                    Common.showMessage(LoginActivity.this, "Please try after some time!");

                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(LoginActivity.this, "Something went wrong, please try after some time");
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it never closes the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exitByBackKey();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {

        // "Yes" finishes this activity; the empty "No" handler just lets the dialog close.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    finish();
                })
                .setNegativeButton("No", (dialog, which) -> {

                })
                .show();

    }
}
