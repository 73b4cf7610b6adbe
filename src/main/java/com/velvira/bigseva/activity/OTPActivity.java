/*
 * Collects a four-digit code typed into four single-character boxes and compares it with the value
 * the session holds under "mobileVerification". On a match it either opens the new-password screen
 * (forgot is "yes") or posts a registration request (forgot is "no"). That request is built from
 * the intent extras plus the stored push token, the geocoded address and the coordinates. onCreate
 * reads those extras, starts a two-minute countdown that unlocks the resend button, and starts the
 * location checks, whose results land in fields read later when the user taps verify. Resending
 * creates a fresh code, stores it in the session, then sends it with the mobile number to the
 * server.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvira.bigseva.R;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.MobileVerification;
import com.velvira.bigseva.model.RegistrationRequest;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.services.AppLocationService;
import com.velvira.bigseva.services.LocationAddress;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OTPActivity extends AppCompatActivity {

    private static final String TAG = "OTPActivity";

    /**
     * Disabled while a countdown runs or a resend request is in flight; onFinish or any failed
     * resend enables it again.
     */
    private Button btn_resend_otp;
    /**
     * Two-digit formatter for the mm:ss counter that truncates instead of rounding.
     */
    private DecimalFormat df;
    private EditText et_first, et_second, et_third, et_fourth;
    private FloatingActionButton fab_verify;
    private TextView tv_counter;
    /**
     * Set later by GeocoderHandler; stays null until that message arrives, or when the lookup
     * reports anything other than what 1, so an early verify registers without an address.
     */
    private String strAddress;
    /**
     * Rebuilt from the four boxes on each verify tap.
     */
    private String strOTP = "";
    private String mobile = "";
    private String name = "";
    private String email = "";
    private String password = "";
    /**
     * "yes" sends a matching code to the password reset screen and "no" to registration; any other
     * value only shows the success message.
     */
    private String forgot = "";
    /**
     * Filled by getLatLong only when a GPS location is returned; otherwise it and strLong stay
     * null when passed into the registration request.
     */
    private String strLat;
    private String strLong;
    private AppLocationService appLocationService;
    /**
     * Push token copied from the session by displayFirebaseRegId before any verify tap can use it.
     */
    private String strToken;
    private SessionManager session;
    /**
     * Holds the latest countdown so onDestroy can cancel it.
     */
    private CountDownTimer timer;
    /**
     * Kept so showSettingsAlert, which both getAddress and getLatLong can call, shows at most one
     * dialog at a time.
     */
    private AlertDialog settingsAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        Common.setSystemBarColor(this, R.color.colorPrimary);

        et_first = findViewById(R.id.et_first);
        et_second = findViewById(R.id.et_second);
        et_third = findViewById(R.id.et_third);
        et_fourth = findViewById(R.id.et_fourth);
        fab_verify = findViewById(R.id.fab_verify);
        // The verify button stays hidden until the fourth box holds a character.
        fab_verify.setVisibility(View.GONE);
        btn_resend_otp = findViewById(R.id.btn_resend_otp);
        tv_counter = findViewById(R.id.tv_counter);
        df = new DecimalFormat("00");
        // With pattern "00" and DOWN, 5 prints as "05" and a fraction is cut, not rounded up.
        df.setRoundingMode(RoundingMode.DOWN);
        // Resend stays locked until the first countdown ends.
        btn_resend_otp.setEnabled(false);
        session = new SessionManager(this);

        edtTextWatcher();
        Intent intent = getIntent();
        appLocationService = new AppLocationService(OTPActivity.this);

        forgot = intent.getStringExtra("forgot");
        mobile = intent.getStringExtra("mobile");

        // Only the sign-up flow carries name, email and password; in the reset flow they keep
        // their empty-string defaults.
        if (forgot.equals("no")) {
            name = intent.getStringExtra("name");
            email = intent.getStringExtra("email");
            password = intent.getStringExtra("password");
        }

        fab_verify.setOnClickListener(view -> {
            if (Common.isNetwork(this)){
                // Joins the boxes in order, e.g. 1, 2, 3, 4 gives "1234"; an empty box gives a
                // shorter string that cannot equal a four-digit code.
                strOTP = et_first.getText().toString()+
                        et_second.getText().toString()+
                        et_third.getText().toString()+
                        et_fourth.getText().toString();
                // The check is local: the expected code is whatever the session holds, which
                // generateOtp overwrites on each resend.
                if (strOTP.equals(session.getString("mobileVerification"))){
                    Common.showMessage(this, "Mobile number is verified successfully");
                    if (forgot.equals("yes")){
                        startActivity(new Intent(this, NewPasswordActivity.class)
                                .putExtra("mobile", mobile));
                        finish();
                    } else if (forgot.equals("no")){
                        try {
                            // Uses the token, address and coordinates captured in onCreate; any of
                            // them may still be null if their lookups had not finished.
                            registerUser(new RegistrationRequest(password, mobile, email,
                                    name, "User", strToken, strAddress, strLat, strLong));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    Common.showMessage(this, "Please check your OTP");
                }
            }else {
                Common.showMessage(this, "Please check your internet connection");
            }
        });

        // The token must be in place before a verify tap builds a RegistrationRequest; getAddress
        // and getLatLong each read the GPS location only here, once.
        displayFirebaseRegId();
        enableLocation();
        countdownTimer();
        getAddress();
        getLatLong();

        btn_resend_otp.setOnClickListener(view -> {
            try {
                // Disabled first so a second tap cannot start a parallel resend; otpVerification
                // re-enables it on every failure path.
                btn_resend_otp.setEnabled(false);
                // Must run before the request is built, because the request sends the value
                // generateOtp has just stored in the session.
                generateOtp();
                otpVerification(new MobileVerification(session.getString("mobileVerification"), mobile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each watcher reacts after its box changes: one character moves focus to the next box,
     * anything else (a deletion) moves focus back. The first box has no backward step. Only a
     * filled fourth box shows the verify button; every other change hides it, so editing an
     * earlier digit hides it again.
     */
    private void edtTextWatcher() {
        et_first.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_first.getText().toString().length() == 1) {
                    et_second.requestFocus();
                    fab_verify.animate().alpha(0);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        et_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_second.getText().toString().length() == 1) {
                    et_third.requestFocus();
                    fab_verify.animate().alpha(0);
                    fab_verify.setVisibility(View.GONE);
                } else {
                    et_first.requestFocus();
                    fab_verify.animate().alpha(0);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        et_third.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_third.getText().toString().length() == 1) {
                    et_fourth.requestFocus();
                    fab_verify.animate().alpha(0);
                    fab_verify.setVisibility(View.GONE);
                } else {
                    et_second.requestFocus();
                    fab_verify.animate().alpha(0);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        et_fourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A filled last box hides the keyboard and fades the button in; this is the only
                // place it becomes visible.
                if (et_fourth.getText().toString().length() == 1) {
                    Common.hideKeyboard(OTPActivity.this);
                    fab_verify.animate().alpha(1);
                    fab_verify.setVisibility(View.VISIBLE);
                } else {
                    et_third.requestFocus();
                    fab_verify.setVisibility(View.GONE);
                    fab_verify.animate().alpha(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Builds a Retrofit client per call and posts the registration asynchronously; Retrofit
     * delivers the callbacks on the main thread, so they can touch the session and start
     * activities directly.
     */
    void registerUser(RegistrationRequest request) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<RegistrationResponse> myCall = service.registration(request);

        myCall.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    // Success is the status string "true"; on success the message field is saved
                    // as the user id.
                    if (response.body().getStatus().equals("true")){
                        // Clearing the stored code stops it from matching again; the profile and
                        // auth flag are then saved, with the wallet starting at "0.00".
                        session.addString("mobileVerification", "");
                        session.addString("id", response.body().getMessage());
                        session.addBoolean("auth", true);
                        session.addString("name", name);
                        session.addString("email", email);
                        session.addString("mobile", mobile);
                        session.addString("password", password);
                        session.addString("wallet", "0.00");

                        Intent intent = new Intent(OTPActivity.this, AccountActivity.class);
                        intent.putExtra("type", "no_data");
                        startActivity(intent);
                        finish();
                    }else{
                        // Any status other than "true" is reported to the user as an
                        // already-registered number.
                        Common.showMessage(OTPActivity.this, "Mobile number is already registered with us");
                    }
                } else {
                    Common.showMessage(OTPActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(OTPActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * getAddress and getLatLong both call this when no location exists; the second call returns
     * here while the first dialog is still showing.
     */
    public void showSettingsAlert() {
        if (settingsAlert != null && settingsAlert.isShowing()) return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("SETTINGS");
        alertDialog.setMessage("Enable Location Provider! Go to settings menu?");
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        settingsAlert = alertDialog.show();
    }

    /**
     * Stores the coordinates as decimal strings via String.valueOf, e.g. 12.97 becomes "12.97"; a
     * null location only opens the settings prompt.
     */
    void getLatLong() {
        Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            strLat = String.valueOf(location.getLatitude());
            strLong = String.valueOf(location.getLongitude());
            String result = "Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude();
            Log.d(TAG, "handleMessage: " + result);
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Passes the coordinates to LocationAddress with a GeocoderHandler; the address arrives later
     * as a Message, not as a return value.
     */
    void getAddress() {
        Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LocationAddress.getAddressFromLocation(latitude, longitude, getApplicationContext(), new GeocoderHandler());
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Asks Play services whether high-accuracy location settings are met. On RESOLUTION_REQUIRED
     * it shows the system dialog through startResolutionForResult; other failure codes fall
     * through silently. getAddress and getLatLong run right after this in onCreate and do not wait
     * for its outcome.
     */
    void enableLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(completedTask -> {
            try {
                // getResult rethrows the task's failure as ApiException, which drives the switch
                // below.
                completedTask.getResult(ApiException.class);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                            resolvableApiException.startResolutionForResult(this, 100);
                        } catch (IntentSender.SendIntentException | ClassCastException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads the token already stored in the session under "token".
     */
    private void displayFirebaseRegId() {
        strToken = session.getString("token");
    }

    /**
     * Runs for 120000 ms, ticking every 1000 ms. For example, 95000 ms left gives min 1, a
     * remainder of 35000 ms and sec 35, shown as "01:35".
     */
    private void countdownTimer() {
        timer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Split the remaining time into minutes and seconds
                long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                long millis = millisUntilFinished - TimeUnit.MINUTES.toMillis(min);
                long sec = TimeUnit.MILLISECONDS.toSeconds(millis);
                tv_counter.setText(df.format(min) + ":" + df.format(sec));
            }

            public void onFinish() {
                // The label is set explicitly because the last tick may not show zero; only then
                // does resend unlock.
                tv_counter.setText("00:00");
                btn_resend_otp.setEnabled(true);
            }
        }.start();
    }

    public void generateOtp() {
        // nextInt(10000) yields 0 to 9999 and %04d pads it, e.g. 42 becomes "0042", so the code
        // always has four characters.
        String otp = String.format("%04d", new SecureRandom().nextInt(10000));
        if (otp.length() < 4) {
            generateOtp();
        }
        // Replaces the session code right away, before the server confirms the resend, so the
        // previous code no longer matches.
        session.addString("mobileVerification", otp);
    }

    /**
     * Posts the mobile number and the new code. On a "true" status it starts a new countdown,
     * which keeps resend locked; every other outcome re-enables resend so the user can try again.
     */
    void otpVerification(MobileVerification request) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<RegistrationResponse> myCall = service.mobileVerification(request);

        myCall.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")){
                        Common.showMessage(OTPActivity.this, "Otp request resent successfully");
                        countdownTimer();
                    }else{
                        btn_resend_otp.setEnabled(true);
                        // When the server refuses the request, its message text is shown as it is.
                        Common.showMessage(OTPActivity.this, response.body().getMessage());
                    }
                } else {
                    btn_resend_otp.setEnabled(true);
                    Common.showMessage(OTPActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                btn_resend_otp.setEnabled(true);
                Common.showMessage(OTPActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views of a destroyed activity.
        if (timer != null) timer.cancel();
    }

    /**
     * Receives the reply from LocationAddress. what 1 carries the address in its data bundle under
     * "address"; any other what sets strAddress to null.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    result = bundle.getString("address");
                    break;
                default:
                    result = null;
            }
            Log.d(TAG, "handleMessage: " + result);
            strAddress = result;
        }
    }
}
