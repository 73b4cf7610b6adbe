/*
 * Shows the FAQ layout under a primary-coloured toolbar whose up arrow closes the screen.
 */
package com.velvira.bigseva.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.R;
import com.velvira.bigseva.utils.Common;

public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar colour is set in code, and the status bar colour is set further down.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow only appears with this flag set. The listener added last makes a tap finish
        // this screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("FAQ");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
