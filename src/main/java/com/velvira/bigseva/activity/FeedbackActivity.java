/*
 * Collects a star rating and optional text from the user and posts them to the server as a
 * feedback record. onCreate sets up the toolbar, fixes the date once, and wires the submit button.
 * The button checks the network and the rating, then builds a Feedback tagged with the logged-in
 * user's id. sendFeedback makes one asynchronous Retrofit call and reports the outcome in a
 * message. The activity stays open after a successful send.
 */
package com.velvira.bigseva.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.R;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.Feedback;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Star widget whose float rating is turned into text when the button is pressed.
     */
    private AppCompatRatingBar rb_feedback;
    private EditText et_feedback;
    private Button btn_feedback;

    /**
     * Overwritten on every button press with the text form of the current rating, so the empty
     * default only matters before the first press.
     */
    private String  strRating="";
    /**
     * Set once in onCreate, so a screen left open overnight still sends the date it was opened on.
     */
    private String strDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        rb_feedback = findViewById(R.id.rb_feedback);
        et_feedback = findViewById(R.id.et_feedback);
        final SessionManager session = new SessionManager(this);
        btn_feedback = findViewById(R.id.btn_feedback);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Feedback");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        toolbar.setNavigationOnClickListener(v -> finish());

        // The pattern gives a four-digit year, then a two-digit month and day joined by hyphens,
        // using the device's default locale.
        strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        btn_feedback.setOnClickListener(v -> {

            // getRating returns a float, so 3.5 stars becomes "3.5" and no stars becomes "0.0".
            strRating = String.valueOf(rb_feedback.getRating());
            if (Common.isNetwork(this)) {
                // A rating of zero fails the numeric test and only shows a prompt, so no request
                // is made.
                if (strRating.equals("") || rb_feedback.getRating() == 0) {
                    Common.showMessage(this ,"Please give some rating");
                } else  {
                    try {
                        // The user id comes from the session key "id", which LoginActivity writes
                        // after a successful login.
                        Feedback feedback = new Feedback("",et_feedback.getText().toString(),strRating,strDate,session.getString("id"));

                        sendFeedback(feedback);

                    } catch (Exception e) {
                        Common.showMessage(FeedbackActivity.this, "Something went wrong,Please try after some time");
                        e.printStackTrace();
                    }
                }
            } else {
                Common.showMessage(FeedbackActivity.this, "Please check your internet connection and try again later");
            }
        });
    }

    void sendFeedback(Feedback feedback) {
        // The progress dialog opened here is closed in both onResponse and onFailure, so every
        // path dismisses it.
        Common.showProgressDialog(FeedbackActivity.this);

        // A new Retrofit client is built on each send, using the shared base URL and Gson for the
        // JSON body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);

        Call<RegistrationResponse> call = apiService.sendFeedback(feedback);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // The server reports success as the exact string "true"; any other status
                    // counts as not sent.
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(FeedbackActivity.this, "Your valuable feedback is sent to our system for better enhancement.");
                    } else {
                        Common.showMessage(FeedbackActivity.this, "Feedback is not sent to our system, please try again.");
                    }
                } else {
                    // Reached for HTTP error codes, where the body is not parsed.
                    Common.showMessage(FeedbackActivity.this, "Something went wrong, Please try after some time.");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(FeedbackActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
