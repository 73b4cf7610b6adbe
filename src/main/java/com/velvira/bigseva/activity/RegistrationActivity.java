/*
 * Collects sign-up details, checks them locally, then asks the server to send a four-digit code to
 * the entered mobile number before moving to the code-entry screen. onCreate binds the fields,
 * creates a session store and generates the code once, saving it under "mobileVerification". The
 * sign-up click reads that code back and passes it with the number to otpVerification.
 * otpVerification posts them through Retrofit and, on a "true" status, forwards the typed name,
 * mobile, email and password to OTPActivity. All user feedback goes through Common.showMessage.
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
import com.velvira.bigseva.model.MobileVerification;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The five input fields are bound in onCreate and read again both in the click validation and in
 * otpVerification.
 */
public class RegistrationActivity extends AppCompatActivity {
    private EditText et_name, et_mobile, et_email, et_password, et_confirm_password;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        session = new SessionManager(this);
        // Runs before any click can happen, so the session already holds a code when sign-up is
        // pressed; a recreated activity, for example after rotation, runs onCreate again and
        // stores a fresh code.
        generateOtp();


        findViewById(R.id.tv_sign_in).setOnClickListener(view -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.cv_sign_up).setOnClickListener(view -> {
            // The checks run in order and only the first failing one is reported; nothing is sent
            // unless every field check passes and the two password fields hold equal text.
            if (Common.isNetwork(this)) {
                if (et_name.getText().toString().equals("")) {
                    Common.showMessage(this, "Please enter your name");
                } else if (et_mobile.getText().toString().equals("")) {
                    Common.showMessage(this, "Please enter your mobile no.");
                } else if (et_mobile.getText().toString().length() < 10) {
                    Common.showMessage(this, "Please enter valid mobile no.");
                } else if (et_email.getText().toString().equals("")) {
                    Common.showMessage(this, "Please enter your email");
                } else if (et_password.getText().toString().equals("")) {
                    Common.showMessage(this, "Please enter your password");
                } else if (et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    try {
                        // The code is read back from the session rather than regenerated, so
                        // repeated taps within the same activity send the same code; any exception
                        // while building the request is printed and otherwise ignored.
                        otpVerification(new MobileVerification(session.getString("mobileVerification"), et_mobile.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Common.showMessage(this, "Password does not match");
                }
            } else {
                Common.showMessage(this, "Please check your internet connection");
            }
        });
    }

    // Generates the verification code sent with the mobile number
    public void generateOtp() {
        // nextInt(9999) yields 0 to 9998, so otp ranges from 1 to 9999; %04d pads it to four
        // digits, so 42 becomes "0042".
        int otp = new SecureRandom().nextInt(9999) + 1;
        session.addString("mobileVerification", String.format("%04d", otp));
    }

    void otpVerification(MobileVerification mobileVerification) {
        // The field texts are copied into finals before the asynchronous call, so the values
        // forwarded to OTPActivity are the ones submitted even if the user edits the fields while
        // waiting.
        final String mobile = et_mobile.getText().toString();
        final String name = et_name.getText().toString();
        final String email = et_email.getText().toString();
        final String password = et_password.getText().toString();
        // The progress dialog opened here is closed on both the response path and the failure
        // path.
        Common.showProgressDialog(RegistrationActivity.this);

        // A new Retrofit client is built on every call from ServerConnection's base URL, with Gson
        // converting the request object and the RegistrationResponse reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);
        apiService.mobileVerification(mobileVerification)
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        Common.closeProgressDialog();
                        Log.d("onResponse: ", response.toString());
                        // isSuccessful covers HTTP 2xx replies; the body's status is compared as a
                        // string, so only the exact text "true" counts as accepted and any other
                        // value shows the server's message instead.
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("true")) {
                                Intent intent = new Intent(RegistrationActivity.this, OTPActivity.class);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("name", name);
                                intent.putExtra("email", email);
                                intent.putExtra("password", password);
                                intent.putExtra("forgot", "no");
                                startActivity(intent);
                            } else {
                                Common.showMessage(RegistrationActivity.this, response.body().getMessage());
                            }
                        } else {
                            try {
                                // Non-2xx replies are read as a JSON error body with a "Message"
                                // key; if the body is not JSON or lacks that key, a generic retry
                                // message is shown instead.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Common.showMessage(RegistrationActivity.this, jsonObject.getString("Message"));
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                Common.showMessage(RegistrationActivity.this, "Please try after some time!");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                        // Reached when no HTTP response was obtained, such as a network error or a
                        // failed conversion, so only a generic message is shown.
                        Common.closeProgressDialog();
                        Common.showMessage(RegistrationActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }
}
