/*
 * Starts a password reset by asking the server to send a verification code to a mobile number.
 * onCreate makes a four-digit code and saves it in the session under "mobileVerification". When
 * the user presses next, the code and the entered number go to the server in one
 * MobileVerification request. A "true" status opens OTPActivity in reset mode with the number
 * attached, and this screen closes. NewPasswordActivity later clears the same session key.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText et_mobile,et_password,et_confirm_password;
    private FloatingActionButton fab_next;
    /**
     * Holds the generated code between onCreate and the button press.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        fab_next = findViewById(R.id.fab_next);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        Common.setSystemBarColor(this,R.color.colorPrimary);
        session = new SessionManager(ForgotPasswordActivity.this);

        // Runs each time the activity is created, so a recreated screen replaces the saved code
        // before anything is sent.
        generateOtp();

        fab_next.setOnClickListener(v -> {
            if (Common.isNetwork(ForgotPasswordActivity.this)){
                if (et_mobile.getText().toString().equals("")){
                    Common.showMessage(ForgotPasswordActivity.this, "Please enter your mobile no.");
                } else if (et_mobile.getText().toString().length() < 10){
                    Common.showMessage(ForgotPasswordActivity.this, "Please enter valid mobile no.");
                } else {
                    try {

                        // Pairs the code saved by generateOtp with the typed number; the server is
                        // sent the session value as it stands at click time.
                        MobileVerification verification = new MobileVerification(session.getString("mobileVerification"),et_mobile.getText().toString());
                        forgotPassword(verification);

                    } catch (Exception e){
                        e.printStackTrace();
                        Common.showMessage(ForgotPasswordActivity.this, "Something went wrong, please try after some time");

                    }
                }
            } else {
                Common.showMessage(ForgotPasswordActivity.this, "Please check your internet connection");

            }
        });
    }

    /**
     * Draws a number from 1 to 9999 and stores it as zero-padded text, so 0000 can never be
     * produced.
     */
    public void generateOtp() {
        int min = 1;
        int max = 9999;
        SecureRandom rand = new SecureRandom();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int otp = rand.nextInt((max - min) + 1) + min;
        // %04d pads to four digits, for example 7 becomes "0007" and 1234 stays "1234".
        session.addString("mobileVerification",String.format("%04d", otp));
    }

    void forgotPassword(MobileVerification verification) {
        Common.showProgressDialog(ForgotPasswordActivity.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);

        Call<RegistrationResponse> call = apiService.forgotPassword(verification);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ",response.toString());
                if (response.isSuccessful()){
                            // Only the exact status "true" moves the flow on; any other value
                            // keeps the user here with an error message.
                            if (response.body().getStatus().equals("true")) {

                                Common.showMessage(ForgotPasswordActivity.this, "OTP has been sent successfully on your registered mobile no.");
                                Intent intent = new Intent(ForgotPasswordActivity.this,OTPActivity.class);
                                // The "forgot" flag marks the OTP screen as part of a reset, and
                                // "mobile" carries the number for the next steps.
                                intent.putExtra("forgot","yes");
                                intent.putExtra("mobile", et_mobile.getText().toString());
                                startActivity(intent);
                                // Closing this screen keeps the back button from returning to the
                                // number entry once the code is sent.
                                finish();
                            } else {
                                Common.showMessage(ForgotPasswordActivity.this, "Something went wrong!");

                            }

                } else {
                    Common.showMessage(ForgotPasswordActivity.this, "Please try after some time!");

                }

            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(ForgotPasswordActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

}
