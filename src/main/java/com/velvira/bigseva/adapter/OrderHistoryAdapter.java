/*
 * Shows past orders with date, amount, number and status, one row each. Tapping View Order opens a
 * ViewOrderDetailsFragment dialog with the order's detail lines and number. The dialog is shown
 * through the support fragment manager of the OrderListActivity given at construction, which is
 * why that activity type is held rather than a plain Context. Orders with no detail lines open no
 * dialog. OrderHistoryFragmentAdapter does the same binding for a list hosted in OrderFragment.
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
import com.velvira.bigseva.activity.OrderListActivity;
import com.velvira.bigseva.fragments.ViewOrderDetailsFragment;
import com.velvira.bigseva.model.order.OrderHistory;
import com.velvira.bigseva.utils.Common;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryHolder> {

    private ArrayList<OrderHistory> orderHistoryArrayList;
    private OrderListActivity context;

    public OrderHistoryAdapter(ArrayList<OrderHistory> orderHistoryArrayList, OrderListActivity context) {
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
        // An exception while binding is printed, and the fields after the failing step keep
        // whatever the recycled row showed.
        try {
            holder.btn_view_order.setOnClickListener(v -> {
                // The handler looks the order up again by the position captured at bind time, so
                // it relies on the list not having shifted since this row was bound.
                // getOrderDetails must not be null, since the try does not cover code that runs on
                // tap.
                if (orderHistoryArrayList.get(position).getOrderDetails().size() > 0) {
                    ViewOrderDetailsFragment viewOrderDetailsFragment = new ViewOrderDetailsFragment(orderHistoryArrayList.get(position).getOrderDetails(),
                            orderHistoryArrayList.get(position).getOrder_number());
                    // The dialog's own tag, still null before it is shown, is passed as the
                    // transaction tag.
                    viewOrderDetailsFragment.show(context.getSupportFragmentManager(), viewOrderDetailsFragment.getTag());
                }
            });
            // A date that cannot be reformatted is shown as sent.
            holder.tv_date.setText(Common.changeDateFormat(orderHistory.getOrder_date()));
            // Amount, number and status are shown exactly as the server sent them, with no number
            // or text formatting.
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
