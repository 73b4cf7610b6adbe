/*
 * Shows a full-screen splash for three seconds, then opens MainActivity and finishes. In parallel
 * it requests the Firebase instance-ID token. On success the token is saved to the
 * Config.SHARED_PREF preferences file as "regId" and to the session as "token". It is also
 * broadcast locally under Config.REGISTRATION_COMPLETE so in-app receivers can pick it up.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.firebase.Config;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashActivity extends AppCompatActivity {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        session = new SessionManager(this);

        // The success listener is scoped to this activity and is removed when it stops, so a token
        // that arrives after the splash has closed is not stored by this code.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            storeRegIdInPref(newToken);
            session.addString("token", newToken);
            Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
            registrationComplete.putExtra("token", newToken);
            LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(registrationComplete);
        });

        // The delay runs independently of the token request, and navigation does not wait for it;
        // either value of "auth" leads to MainActivity.
        new Handler().postDelayed(() -> {
            if (session.getBoolean("auth")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }, 3000);
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply();
    }

}
