/*
 * Binds the same order-history rows as OrderHistoryAdapter, but for a list inside OrderFragment,
 * whose fragment manager shows the details dialog. Each row shows date, amount, number and status
 * from OrderHistory getters. View Order opens ViewOrderDetailsFragment with that order's detail
 * lines and number, and does nothing when the order has no lines.
 */
package com.velvira.bigseva.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.fragments.OrderFragment;
import com.velvira.bigseva.fragments.ViewOrderDetailsFragment;
import com.velvira.bigseva.model.order.OrderHistory;
import com.velvira.bigseva.utils.Common;

import java.util.ArrayList;

public class OrderHistoryFragmentAdapter extends RecyclerView.Adapter<OrderHistoryFragmentAdapter.OrderHistoryHolder> {

    private ArrayList<OrderHistory> orderHistoryArrayList;
    /**
     * Held only to reach getFragmentManager when View Order is tapped, so the manager used is the
     * one the fragment has at tap time, not at bind time.
     */
    private OrderFragment context;

    public OrderHistoryFragmentAdapter(ArrayList<OrderHistory> orderHistoryArrayList, OrderFragment context) {
        this.orderHistoryArrayList = orderHistoryArrayList;
        this.context = context;
    }

    @Override
    public OrderHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_history, parent, false);
        return new OrderHistoryHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final OrderHistoryHolder holder, final int position) {
        OrderHistory orderHistory = orderHistoryArrayList.get(position);
        // A failure while binding is printed and stops the row at that step, so later text views
        // keep what the recycled holder last showed.
        try {
            holder.btn_view_order.setOnClickListener(v -> {
                // Reads the order again through the position captured at bind time, so the list
                // must not have shifted since this row was bound. A null detail list throws here,
                // outside the try.
                if (orderHistoryArrayList.get(position).getOrderDetails().size() > 0) {
                    ViewOrderDetailsFragment viewOrderDetailsFragment = new ViewOrderDetailsFragment(orderHistoryArrayList.get(position).getOrderDetails(),
                            orderHistoryArrayList.get(position).getOrder_number());
                    viewOrderDetailsFragment.show(context.getFragmentManager(), viewOrderDetailsFragment.getTag());
                }
            });
            // A date that cannot be reformatted is shown as sent.
            holder.tv_date.setText(Common.changeDateFormat(orderHistory.getOrder_date()));
            // These three values are displayed as received, with no currency, number or status
            // formatting applied.
            holder.tv_order_amt.setText(orderHistory.getOrder_amount());
            holder.tv_order_no.setText(orderHistory.getOrder_number());
            holder.tv_order_status.setText(orderHistory.getOrder_status());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return orderHistoryArrayList.size();
    }


    /**
     * Lookups run once per holder, so rebinding a recycled row needs no further findViewById
     * calls.
     */
    public class OrderHistoryHolder extends RecyclerView.ViewHolder {
        private AppCompatButton btn_view_order;
        private TextView tv_order_amt, tv_order_no, tv_date, tv_order_status;

        public OrderHistoryHolder(View itemView) {
            super(itemView);
            btn_view_order = itemView.findViewById(R.id.btn_view_order);
            tv_order_amt = itemView.findViewById(R.id.tv_order_amt);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
        }
    }
}
