/*
 * Lists the customer's payment transactions for a date range in a RecyclerView. onCreateView only
 * wires the views, the current-month label and the date-picker triggers. Loading happens in
 * setUserVisibleHint when the page becomes visible, after a network check and the session's "auth"
 * flag choose between the list and the login prompt. A range chosen in the bottom-sheet picker
 * relabels the range and fetches it through getCustomerPayment, which builds its own Retrofit
 * client and replaces the adapter on each response.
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
import com.velvira.bigseva.adapter.PaymentHistoryAdapter;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.PaymentHistory;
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

public class PaymentFragment extends Fragment {

    private LinearLayout ll_login;
    private LinearLayout ll_not_login;
    private TextView tv_date;
    private ImageView iv_date;
    private RecyclerView recyclerView;
    /**
     * Day-first pattern for the on-screen range label, using the device's default locale.
     */
    private SimpleDateFormat labelDateFormat;
    /**
     * Year-month-day text sent as the start and end parameters; Locale.ENGLISH keeps it
     * independent of the device locale.
     */
    private SimpleDateFormat serverDateFormat;
    /**
     * Supplies the "auth" flag checked in setUserVisibleHint and the customer "id" sent with each
     * request.
     */
    private SessionManager session;
    /**
     * Replaced on every server response rather than updated in place.
     */
    private PaymentHistoryAdapter adapter;
    private ArrayList<PaymentHistory> paymentHistoryArrayList;

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with OrderFragment: the list, the date label and icon, and the
        // logged-in and logged-out containers.
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_date = view.findViewById(R.id.tv_date);
        iv_date = view.findViewById(R.id.iv_date);
        // Created here, so setUserVisibleHint can only read the session once this method has run.
        session = new SessionManager(getContext());
        ll_login = view.findViewById(R.id.ll_login);
        ll_not_login = view.findViewById(R.id.ll_not_login);
        Button btn_login = view.findViewById(R.id.btn_login);

        labelDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The label shows the current month from the start, but this method sends no request
        // itself.
        tv_date.setText(labelDateFormat.format(getFirstDateOfMonth(new Date())) + " - " + labelDateFormat.format(getLastDateOfMonth(new Date())));
        iv_date.setOnClickListener(v -> {
            showDateRangeDialog();
        });
        tv_date.setOnClickListener(v -> {
            showDateRangeDialog();
        });
        // Opens LoginActivity; nothing is reloaded by this handler.
        btn_login.setOnClickListener(v -> startActivity(new Intent(getContext(), LoginActivity.class)));
        return view;
    }

    /**
     * Each time the page becomes visible, it checks the network, then the "auth" flag, and then
     * reloads the current month, which the label then shows. The getActivity() check skips calls
     * that arrive before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                if (Common.isNetwork(getContext())) {
                    if (session.getBoolean("auth")) {
                        ll_login.setVisibility(View.VISIBLE);
                        ll_not_login.setVisibility(View.GONE);
                        tv_date.setText(labelDateFormat.format(getFirstDateOfMonth(new Date())) + " - " + labelDateFormat.format(getLastDateOfMonth(new Date())));
                        try {
                            getCustomerPayment(serverDateFormat.format(getFirstDateOfMonth(new Date())), serverDateFormat.format(getLastDateOfMonth(new Date())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ll_login.setVisibility(View.GONE);
                        ll_not_login.setVisibility(View.VISIBLE);
                    }
                } else
                    Common.showMessage(getContext(), "Please check your internet connection and try again later");
            }
        }
    }

    /**
     * Shows a progress dialog, sends both year-month-day dates and the session's customer "id" to
     * APIService.getCustomerPayment, and fills the list when the asynchronous callback runs. Both
     * callback paths close the progress dialog before anything else.
     */
    void getCustomerPayment(String start_date, String end_date) {
        Common.showProgressDialog(getContext());
        // Gson turns the JSON body into PaymentHistory objects, and ServerConnection provides the
        // base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<PaymentHistory>> call = apiService.getCustomerPayment(start_date, end_date, session.getString("id"));
        call.enqueue(new Callback<ArrayList<PaymentHistory>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<PaymentHistory>> call, Response<ArrayList<PaymentHistory>> response) {
                Common.closeProgressDialog();
                // Retrofit's body() is null for a non-2xx response, so a server error ends in the
                // "No transaction found" branch instead of onFailure.
                ArrayList<PaymentHistory> paymentHistories = response.body();
                if (paymentHistories != null && paymentHistories.size() > 0) {
                    // Unlike the order adapter, this adapter takes a Context rather than the
                    // fragment.
                    adapter = new PaymentHistoryAdapter(paymentHistories, getContext());
                } else {
                    // An empty adapter clears rows shown for an earlier range.
                    adapter = new PaymentHistoryAdapter(new ArrayList<>(), getContext());
                    Common.showMessage(getContext(), "No transaction found");
                }
                // A new vertical layout manager is set on each response, together with the new
                // adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<PaymentHistory>> call, @NonNull Throwable t) {
                // Reached on network or conversion errors; the list keeps its previous rows.
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(getContext(), "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Sets the day field to its actual minimum, 1, and keeps the year, month and time of day of
     * the input.
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * getActualMaximum follows month length and leap years, for example 30 for a 30-day month and
     * 29 for a leap-year February; the time of day comes from the input.
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Builds a fresh bottom sheet on every call; the cancel text closes it without changing the
     * label or the list.
     */
    private void showDateRangeDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        DateRangeCalendarView calendarView = dialogView.findViewById(R.id.calendarView);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        // Only a completed range triggers work; picking the first date alone does nothing.
        calendarView.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override

            public void onFirstDateSelected(Calendar startDate) {
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                Date start_date = startDate.getTime();
                Date end_date = endDate.getTime();
                // The label is updated before the network check, so when offline it names the new
                // range while the list still shows the old one.
                tv_date.setText(labelDateFormat.format(start_date) + " - " + labelDateFormat.format(end_date));
                if (Common.isNetwork(getContext())) {
                    try {
                        getCustomerPayment(serverDateFormat.format(start_date), serverDateFormat.format(end_date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Common.showMessage(getContext(), "Please check your internet connection and try again later");
                // The sheet is closed whether or not a request was sent.
                mBottomSheetDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(v -> mBottomSheetDialog.dismiss());
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
    }
}
