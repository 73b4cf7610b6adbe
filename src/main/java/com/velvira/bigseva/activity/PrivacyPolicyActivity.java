/*
 * Shows a fixed privacy-policy paragraph followed by a contact email, as one spannable text.
 * onCreate sets up the toolbar, then appends a black span for the policy and a blue span for the
 * email. On Android O and later it also justifies the text word by word.
 */
package com.velvira.bigseva.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.R;
import com.velvira.bigseva.utils.Common;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_privacy_policy_1 =findViewById(R.id.tv_privacy_policy_1);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Privacy & Policy");
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.colorPrimary);

        // A builder lets two differently coloured spans share one TextView; each span covers its
        // own string from 0 to its length, so the colours never overlap.
        SpannableStringBuilder sb = new SpannableStringBuilder();

        String policy ="\tThe privacy policy is subject to modification from time to time. If we decide to change our privacy policy, we will post those changes here so that you will always know what information we gather, how we might use that information and whether we will disclose it to anyone. Any significant changes to our privacy policy will be announced on our page. If you do not agree with the changes in our policy you can simply discontinue visiting our Mobile app. Questions or Suggestions: If you have questions or suggestions complete the inquiry form or send an email at: ";
        String email="support.team@shop.example";
        SpannableString policySpan = new SpannableString(policy);
        policySpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, policy.length(),0);
        sb.append(policySpan);
        SpannableString emailSpan = new SpannableString(email);
        emailSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, email.length(),0);
        sb.append(emailSpan);
        // BufferType.SPANNABLE keeps the colour spans when the text is set.
        tv_privacy_policy_1.setText(sb, TextView.BufferType.SPANNABLE);
       // Justification is available only from API 26 (Android O), so older devices keep the
       // default alignment.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv_privacy_policy_1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }

}
