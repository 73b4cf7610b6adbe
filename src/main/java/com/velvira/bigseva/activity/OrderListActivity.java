/*
 * Shows a customer's orders for one day and lets the user step one day back or forward. The
 * starting day arrives as an intent extra in Date.toString form and is reformatted into a
 * dd-MM-yyyy label. That label text is then the only record of the current day: each button parses
 * it, shifts it by a day, writes it back and reloads. Every load turns the label into yyyy-MM-dd
 * and requests that day's orders for the session's user id, replacing the list's adapter with the
 * result.
 */
package com.velvira.bigseva.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.OrderHistoryAdapter;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.order.OrderHistory;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderListActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private OrderHistoryAdapter adapter;
    /**
     * Created anew on each button tap and only holds the date being shifted.
     */
    private Calendar calendar;
    private ImageButton forwardButton;
    private ImageButton previousButton;
    private RecyclerView recyclerView;
    private SessionManager session;
    /**
     * Matches Date.toString output and parses both the incoming extra and the shifted Calendar
     * date.
     */
    private SimpleDateFormat dateToStringFormat;
    private SimpleDateFormat labelDateFormat;
    private SimpleDateFormat serverDateFormat;
    private TextView currentDateLabel;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.light_blue_600));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order List");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(view -> finish());

        session = new SessionManager(this);
        currentDateLabel = findViewById(R.id.currentDateLabel);
        previousButton = findViewById(R.id.previousButton);
        forwardButton = findViewById(R.id.forwardButton);
        recyclerView = findViewById(R.id.recyclerView);

        // Shows the raw extra first; the try block below replaces it once it parses.
        currentDateLabel.setText(getIntent().getStringExtra("date"));
        dateToStringFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        labelDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // If parsing fails, the raw extra stays on screen and no orders are requested.
        try {
            currentDateLabel.setText(labelDateFormat.format(dateToStringFormat.parse(getIntent().getStringExtra("date"))));
            getCustomerOrder(serverDateFormat.format(labelDateFormat.parse(currentDateLabel.getText().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        previousButton.setOnClickListener(view -> {
            calendar = Calendar.getInstance();
            try {
                // Reads the current day back from the label. The Calendar add handles month and
                // year rollover, e.g. stepping back from the first of a month lands on the last
                // day of the month before.
                calendar.setTime(labelDateFormat.parse(currentDateLabel.getText().toString()));
                calendar.add(Calendar.DATE, -1);
                // Goes from Date.toString through dateToStringFormat to reach the dd-MM-yyyy label
                // format.
                currentDateLabel.setText(labelDateFormat.format(dateToStringFormat.parse(calendar.getTime().toString())));
                // Reloads from the label just written, so the label and the requested day agree.
                getCustomerOrder(serverDateFormat.format(labelDateFormat.parse(currentDateLabel.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        forwardButton.setOnClickListener(view -> {
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(labelDateFormat.parse(currentDateLabel.getText().toString()));
                // Same steps as the previous-day handler, moving one day forward.
                calendar.add(Calendar.DATE, 1);
                currentDateLabel.setText(labelDateFormat.format(dateToStringFormat.parse(calendar.getTime().toString())));
                getCustomerOrder(serverDateFormat.format(labelDateFormat.parse(currentDateLabel.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds a Retrofit client per request and asks for the given yyyy-MM-dd day using the user id
     * stored in the session.
     */
    void getCustomerOrder(String date) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<ArrayList<OrderHistory>> myCall = service.getCalendarDateData(date,
                session.getString("id"));

        myCall.enqueue(new Callback<ArrayList<OrderHistory>>() {
            @Override
            public void onResponse(Call<ArrayList<OrderHistory>> call, Response<ArrayList<OrderHistory>> response) {
                Common.closeProgressDialog();
                // For a response that is not successful, Retrofit leaves body null, so it is
                // handled like a day with no orders.
                ArrayList<OrderHistory> orderHistory = response.body();

                if (orderHistory != null && orderHistory.size() > 0) {
                    adapter = new OrderHistoryAdapter(orderHistory, OrderListActivity.this);
                } else {
                    // The empty adapter still replaces the old one, so the previous day's orders
                    // disappear from the list.
                    adapter = new OrderHistoryAdapter(new ArrayList<>(), OrderListActivity.this);
                    Common.showMessage(OrderListActivity.this, "No order found");
                }

                // The layout manager and adapter are set again on every load.
                recyclerView.setLayoutManager(new LinearLayoutManager(OrderListActivity.this, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ArrayList<OrderHistory>> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                // On failure the adapter is not replaced, so the list keeps whatever it showed
                // before.
                Common.showMessage(OrderListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
