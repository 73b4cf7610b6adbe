/*
 * Lists the lines of one order, each with product name, a computed line total and quantity, from
 * the OrderDetails list given at construction. Binding is all the adapter does; rows have no click
 * handling.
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
import com.velvira.bigseva.model.order.OrderDetails;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemHolder> {

    private ArrayList<OrderDetails> orderDetailsArrayList;
    private Context context;
    private JSONArray jsonArray;

    /**
     * Keeps the list as given, so later changes to it show only after the owner notifies the
     * adapter.
     */
    public OrderItemAdapter(ArrayList<OrderDetails> orderDetailsArrayList, Context context) {
        this.orderDetailsArrayList = orderDetailsArrayList;
        this.context = context;
    }

    @Override
    public OrderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, parent, false);
        return new OrderItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final OrderItemHolder holder, final int position) {
        // Fetched before the try so the catch block can still show this line's quantity.
        OrderDetails orderDetails = orderDetailsArrayList.get(position);
        try {
            holder.tv_name.setText(orderDetails.getProduct_name());
            // Line total is unit price × quantity, shown as a raw double. For example, "40" and
            // "3" show "120.0". A non-numeric value leaves the price empty and shows the quantity as
            // sent.
            holder.tv_price.setText("" + Double.parseDouble(orderDetails.getOrder_price()) * Double.parseDouble(orderDetails.getOrder_qty()));
            holder.tv_qty.setText(orderDetails.getOrder_qty());
        } catch (Exception e) {
            holder.tv_price.setText("");
            holder.tv_qty.setText(orderDetails.getOrder_qty());
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return orderDetailsArrayList.size();
    }

    /**
     * Caches the three text views of adapter_order_item, found once when the holder is created and
     * reused on every rebind.
     */
    public class OrderItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_price, tv_qty;

        public OrderItemHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_qty = itemView.findViewById(R.id.tv_qty);
        }
    }
}
