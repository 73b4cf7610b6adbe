/*
 * Displays a terms screen with the same toolbar setup as the other screens and one text view whose
 * content is built in code. The content is a brand prefix in a fixed accent colour, followed by
 * the body paragraph in black. The two strings are wrapped in separately coloured spans and
 * appended into one builder. The combined text is then set on the view, which is justified on
 * devices that support it.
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

public class TermsConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_terms_1 = findViewById(R.id.tv_terms_1);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Terms & Condition");
        Common.changeToolbarFont(toolbar, TermsConditionActivity.this);
        Common.setSystemBarColor(TermsConditionActivity.this, R.color.colorPrimary);

        // The leading tab indents the paragraph and the trailing space separates the prefix from
        // the body; the string is 10 characters long, so its span covers offsets 0 to 10.
        String brand = "\tBig Seva ";
        String terms = "Is the licensed owner of the brand Big Seva and the mobile app Big Seva respects your privacy. This " +
                "Privacy Policy provides succinctly the manner your data is collected and used by Big Seva on " +
                "the Mobile Application. As a visitor to Mobile app Customer you are advised to please read the Privacy Policy " +
                "carefully. By accessing the services provided by the mobile application you agree to the collection and use of your data " +
                "by Big Seva in the manner provided in this Privacy Policy.";

        // append keeps each span attached to its text, so the black span on the body ends up
        // starting at offset 10 in the combined text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString span = new SpannableString(brand);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, brand.length(), 0);
        builder.append(span);

        span = new SpannableString(terms);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, terms.length(), 0);
        builder.append(span);

        // The builder is set as a Spannable, which keeps both colour spans on the displayed text.
        tv_terms_1.setText(builder, TextView.BufferType.SPANNABLE);

        // Inter-word justification exists only from API 26 (Android O); older devices show the
        // text with its default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv_terms_1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }
}
