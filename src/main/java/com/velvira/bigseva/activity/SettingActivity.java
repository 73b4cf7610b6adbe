/*
 * Shows the settings menu: a toolbar whose back arrow closes the screen, and six rows whose clicks
 * all go to one onClick handler. The FAQ, privacy, terms and about rows open their screens
 * directly. The account and change-password rows first check the session's "auth" flag. When that
 * flag is false they instead show a login prompt built by alertDialog, which can send the user to
 * LoginActivity.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.R;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

/**
 * The activity itself is the click listener for all six rows, so onClick tells them apart by the
 * clicked view's id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout ll_account = findViewById(R.id.ll_account);
        LinearLayout ll_change_password = findViewById(R.id.ll_change_password);
        LinearLayout ll_faq = findViewById(R.id.ll_faq);
        LinearLayout ll_privacy = findViewById(R.id.ll_privacy);
        LinearLayout ll_terms_conditions = findViewById(R.id.ll_terms_conditions);
        LinearLayout ll_about_us = findViewById(R.id.ll_about_us);

        // The toolbar must be installed with setSupportActionBar before getSupportActionBar
        // returns it for setting the title and the up arrow.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Settings");
        Common.changeToolbarFont(toolbar, SettingActivity.this);
        Common.setSystemBarColor(SettingActivity.this, R.color.colorPrimary);
        // The navigation icon simply finishes this screen instead of going through any
        // parent-activity navigation.
        toolbar.setNavigationOnClickListener(view -> finish());
        ll_account.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        ll_terms_conditions.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        // Created after the listeners are attached, which works because clicks are only dispatched
        // after onCreate returns, and only onClick reads the session.
        session = new SessionManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account:
                // The "auth" flag gates both the account and password rows; the text passed to
                // alertDialog completes the prompt "Please login to ...".
                if (session.getBoolean("auth")) {
                    Intent intent = new Intent(this, AccountActivity.class);
                    // AccountActivity receives an empty "type" extra when opened from this screen.
                    intent.putExtra("type", "");
                    startActivity(intent);
                } else {
                    alertDialog("update your profile");
                }

                break;
            case R.id.ll_change_password:
                if (session.getBoolean("auth"))
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                else {
                    alertDialog("change your current password");
                }
                break;
            case R.id.ll_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;

            case R.id.ll_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;

            case R.id.ll_terms_conditions:
                startActivity(new Intent(this, TermsConditionActivity.class));
                break;

            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }

    private void alertDialog(String msg) {
        // The message prepends "Please login to " to msg, so "update your profile" reads as a full
        // question; No has an empty handler and only dismisses the dialog.
        new AlertDialog.Builder(SettingActivity.this, R.style.Theme_MaterialComponents_BottomSheetDialog1)
                .setMessage("Please login to " + msg)
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Yes opens the login screen and finishes settings, so leaving login returns
                    // to whatever was below settings.
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                })
                .setNegativeButton("No", (dialog, which) -> {

                })
                .show();
    }
}
