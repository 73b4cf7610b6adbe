/*
 * Shows the signed-in customer's order history for a date range in a list, starting with the
 * current calendar month. Both onCreateView and setUserVisibleHint read the session's "auth" flag
 * to choose between the list layout and the login prompt, then pass the month's first and last day
 * to getCustomerOrder. Tapping the date label or icon opens a bottom-sheet range picker; a chosen
 * range rewrites the label and requests that range instead. Each request builds its own Retrofit
 * client, and every response replaces the list's adapter as a whole.
 */
package com.velvira.bigseva.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.LoginActivity;
import com.velvira.bigseva.adapter.OrderHistoryFragmentAdapter;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.order.OrderHistory;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout ll_login;
    private LinearLayout ll_not_login;
    private TextView tv_date;
    private ImageView iv_date;
    /**
     * Pattern for the on-screen range label, day first, as in "01-…-…"; uses the device's default
     * locale.
     */
    private SimpleDateFormat labelDateFormat;
    /**
     * Year-month-day text sent to the server as the start and end parameters; the fixed English
     * locale keeps this output the same whatever the device locale is.
     */
    private SimpleDateFormat serverDateFormat;
    /**
     * Created in onCreateView; supplies the "auth" flag that picks the visible layout and the
     * customer "id" sent with each request.
     */
    private SessionManager session;
    /**
     * Replaced on every server response rather than updated in place.
     */
    private OrderHistoryFragmentAdapter adapter;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout PaymentFragment also uses, holding the list, the date label and
        // icon, and the logged-in and logged-out containers.
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_date = view.findViewById(R.id.tv_date);
        iv_date = view.findViewById(R.id.iv_date);
        ll_login = view.findViewById(R.id.ll_login);
        ll_not_login = view.findViewById(R.id.ll_not_login);
        Button btn_login = view.findViewById(R.id.btn_login);

        session = new SessionManager(getContext());
        labelDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The label starts at the current month, so it matches the range requested below.
        tv_date.setText(labelDateFormat.format(getFirstDateOfMonth(new Date())) + " - " + labelDateFormat.format(getLastDateOfMonth(new Date())));
        iv_date.setOnClickListener(v -> {
            showDateRangeDialog();
        });
        tv_date.setOnClickListener(v -> {
            showDateRangeDialog();
        });
        // The network check gates both the first load and the login-layout switch; when offline,
        // only a message is shown and neither container's visibility is set here.
        if (Common.isNetwork(getContext())) {
            if (session.getBoolean("auth")) {
                ll_login.setVisibility(View.VISIBLE);
                ll_not_login.setVisibility(View.GONE);
                try {
                    // Any exception thrown while starting the request is printed and the fragment
                    // keeps its current contents.
                    getCustomerOrder(serverDateFormat.format(getFirstDateOfMonth(new Date())), serverDateFormat.format(getLastDateOfMonth(new Date())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ll_login.setVisibility(View.GONE);
                ll_not_login.setVisibility(View.VISIBLE);
            }
        } else
            Common.showMessage(getContext(), "Please check your internet connection and try again later");
        // Opens LoginActivity; this handler does not itself reload anything afterwards.
        btn_login.setOnClickListener(v -> startActivity(new Intent(getContext(), LoginActivity.class)));
        return view;
    }

    /**
     * Runs each time this page becomes visible and reloads the current month, which the label then
     * shows, without checking the network first. The getActivity() check skips calls that arrive
     * while the fragment is not attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                if (session.getBoolean("auth")) {
                    ll_login.setVisibility(View.VISIBLE);
                    ll_not_login.setVisibility(View.GONE);
                    tv_date.setText(labelDateFormat.format(getFirstDateOfMonth(new Date())) + " - " + labelDateFormat.format(getLastDateOfMonth(new Date())));
                    try {
                        getCustomerOrder(serverDateFormat.format(getFirstDateOfMonth(new Date())), serverDateFormat.format(getLastDateOfMonth(new Date())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ll_login.setVisibility(View.GONE);
                    ll_not_login.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows a progress dialog, sends both dates and the session's customer "id" to
     * APIService.getCustomerOrder, and fills the list when the asynchronous callback runs. The
     * dates must already be year-month-day strings from serverDateFormat. Both callback paths
     * close the progress dialog first, so it never stays open after an answer or an error.
     */
    void getCustomerOrder(String start_date, String end_date) {
        Common.showProgressDialog(getContext());
        // Uses the base URL from ServerConnection and Gson to turn the JSON body into OrderHistory
        // objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<OrderHistory>> call = apiService.getCustomerOrder(start_date, end_date, session.getString("id"));
        call.enqueue(new Callback<ArrayList<OrderHistory>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<OrderHistory>> call, Response<ArrayList<OrderHistory>> response) {
                Common.closeProgressDialog();
                // Retrofit's body() is null for a non-2xx response, so a server error goes to the
                // empty branch and shows "No order found" rather than the failure message.
                ArrayList<OrderHistory> orderHistoryArrayList = response.body();
                if (orderHistoryArrayList != null && orderHistoryArrayList.size() > 0) {
                    // The adapter gets the fragment itself rather than a Context.
                    adapter = new OrderHistoryFragmentAdapter(orderHistoryArrayList, OrderFragment.this);
                } else {
                    // An empty adapter clears rows left over from an earlier range.
                    adapter = new OrderHistoryFragmentAdapter(new ArrayList<>(), OrderFragment.this);
                    Common.showMessage(getContext(), "No order found");
                }
                // A fresh vertical layout manager is set on each response, together with the new
                // adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<OrderHistory>> call, @NonNull Throwable t) {
                // Reached on network or JSON conversion errors; the list keeps whatever rows it
                // showed before.
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(getContext(), "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Sets the day field to the month's actual minimum, which is 1, and keeps the year, month and
     * time of day of the input; day 17 of any month gives day 1 of that month.
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * getActualMaximum follows month length and leap years, so day 10 of a 30-day month gives day
     * 30, and February gives 28 or 29. The time of day is copied from the input, so the result is
     * not the end of that day.
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Builds a new bottom sheet on every call. The cancel text dismisses it without changing the
     * label or the list.
     */
    private void showDateRangeDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        DateRangeCalendarView calendarView = dialogView.findViewById(R.id.calendarView);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        // Only a completed range does anything; picking the first date alone is ignored.
        calendarView.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                Date start_date = startDate.getTime();
                Date end_date = endDate.getTime();
                // The label changes before the network check, so when offline it shows the chosen
                // range while the list still holds the previous one.
                tv_date.setText(labelDateFormat.format(start_date) + " - " + labelDateFormat.format(end_date));
                if (Common.isNetwork(getContext())) {
                    try {
                        getCustomerOrder(serverDateFormat.format(start_date), serverDateFormat.format(end_date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Common.showMessage(getContext(), "Please check your internet connection and try again later");
                // The sheet closes after a range is handled, whether or not a request was sent.
                mBottomSheetDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(v -> mBottomSheetDialog.dismiss());
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
    }
}
