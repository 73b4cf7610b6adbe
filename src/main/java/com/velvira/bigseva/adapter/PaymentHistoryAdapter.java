/*
 * Lists payment records, one row each, with amount, date and time, payment mode, reference and
 * status, all read from PaymentHistory getters. Every value except the date is shown exactly as
 * received. Rows have no click handling. The list passed in is used as given, so the caller
 * decides its order, and the adapter never changes it.
 */
package com.velvira.bigseva.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.model.PaymentHistory;
import com.velvira.bigseva.utils.Common;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryHolder> {

    private ArrayList<PaymentHistory> paymentHistoryArrayList;
    private Context context;

    public PaymentHistoryAdapter(ArrayList<PaymentHistory> paymentHistoryArrayList, Context context) {
        this.paymentHistoryArrayList = paymentHistoryArrayList;
        this.context = context;
    }

    @Override
    public PaymentHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_history, parent, false);
        return new PaymentHistoryHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final PaymentHistoryHolder holder, final int position) {
        PaymentHistory paymentHistory = paymentHistoryArrayList.get(position);
        // If any step throws, the exception is printed and the later fields of this row keep what
        // the recycled view last showed.
        try {
            holder.tv_amount.setText(paymentHistory.getPaid_amount());
            // Only this line reformats data. A date Common cannot read is shown as sent.
            holder.tv_date.setText(Common.changeDateFormatWithTime(paymentHistory.getPay_date()));
            // Mode, reference and status go into their views unchanged; a null getter result shows
            // an empty field.
            holder.tv_paid_by.setText(paymentHistory.getPay_mode());
            holder.tv_tx_no.setText(paymentHistory.getPay_reference());
            holder.tv_paid_status.setText(paymentHistory.getPay_status());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list held since construction; there is no setter, so new data means a new
        // adapter or changes to that same list.
        return paymentHistoryArrayList.size();
    }


    public class PaymentHistoryHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_image;
        private TextView tv_paid_by, tv_credited_to, tv_amount, tv_paid_status, tv_tx_no, tv_date;

        /**
         * Lookups run once per holder, so binding a recycled row needs no findViewById calls. Ids
         * that the layout lacks give null fields, and binding then throws into the catch.
         */
        public PaymentHistoryHolder(View itemView) {
            super(itemView);
            tv_paid_status = itemView.findViewById(R.id.tv_paid_status);
            tv_paid_by = itemView.findViewById(R.id.tv_paid_by);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_credited_to = itemView.findViewById(R.id.tv_credited_to);
            tv_tx_no = itemView.findViewById(R.id.tv_tx_no);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
