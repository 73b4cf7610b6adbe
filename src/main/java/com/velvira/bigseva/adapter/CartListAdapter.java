/*
 * Shows the cart rows, each with name, price to two decimals, unit, quantity and product image,
 * and turns each row's plus, minus and delete buttons into writes through DBHelper. After a write
 * the adapter leaves its own list unchanged and calls updateData on the hosting CartListActivity.
 * Quantity changes reread the row from the database by id before computing the new quantity and
 * stored total, so repeated taps build on the stored value rather than on the bound item. Every
 * delete, from the delete button or from minus at quantity 1, goes through the Yes/No dialog in
 * deleteConfirmation.
 */
package com.velvira.bigseva.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListHolder> {

    private ArrayList<CartProduct> items;
    /**
     * Must be a CartListActivity: the click handlers and the dialog cast it to call updateData,
     * and any other Context throws ClassCastException on the first change.
     */
    private Context context;
    private DBHelper database;

    public CartListAdapter(Context context, ArrayList<CartProduct> items, DBHelper database) {
        this.context = context;
        this.items = items;
        this.database = database;
    }


    @Override
    public CartListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart_list, parent, false);
        return new CartListHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CartListHolder holder, final int position) {
        // An exception here, such as a non-numeric price, is printed and ends binding for this row
        // at that step, so later fields and listeners are not set.
        try {
            // Always two decimals, with the default locale's separator: a price "40" shows
            // "40.00", and "0.5" shows "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");

            final CartProduct obj = items.get(position);
            holder.title.setText(obj.getProduct_name());
            holder.price.setText("" + df.format(Double.parseDouble(obj.getProduct_price())));
            holder.unit.setText(obj.getProduct_unit_name());
            holder.tv_qty.setText(obj.getProduct_qty());
            Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl() + obj.getProduct_image());

            holder.ib_delete.setOnClickListener(v -> deleteConfirmation(obj.getId()));

            // These handlers run on tap, after onBindViewHolder has returned, so the surrounding
            // try does not catch parse errors inside them.
            holder.ib_minus.setOnClickListener(v -> {
                // Reads the current quantity from the database rather than from obj, which keeps
                // the value from the last bind.
                CartProduct cartProductUpdate = database.getCartProductUpdate(Long.parseLong(obj.getId()));
                // Quantity 3 at price "40" stores quantity "2" and total "80.0". Quantity 1 asks
                // to delete instead, and a quantity of 0 or less does nothing.
                if (Integer.parseInt(cartProductUpdate.getProduct_qty()) > 1) {

                    database.updateCartProductUpdate(obj.getId(),
                            (Integer.parseInt(cartProductUpdate.getProduct_qty()) - 1) + "",
                            (Integer.parseInt(cartProductUpdate.getProduct_qty()) - 1) * Double.parseDouble(obj.getProduct_price()) + "");

                    ((CartListActivity) context).updateData();

                } else if (Integer.parseInt(cartProductUpdate.getProduct_qty()) == 1) {

                    deleteConfirmation(obj.getId());

                }
            });

            holder.ib_plus.setOnClickListener(v -> {
                CartProduct cartProductUpdate = database.getCartProductUpdate(Long.parseLong(obj.getId()));
                // Quantity 3 at price "40" stores "4" and total "160.0". No upper limit is checked
                // here.
                database.updateCartProductUpdate(obj.getId(),
                        (Integer.parseInt(cartProductUpdate.getProduct_qty()) + 1) + "",
                        (Integer.parseInt(cartProductUpdate.getProduct_qty()) + 1) * Double.parseDouble(obj.getProduct_price()) + "");

                ((CartListActivity) context).updateData();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CartListHolder extends RecyclerView.ViewHolder {
        private ImageButton ib_delete, ib_minus, ib_plus;
        public ImageView image;
        public TextView title, price;
        private TextView unit, tv_qty;
        private View ll_parent;

        public CartListHolder(View itemView) {
            super(itemView);
            ib_delete = itemView.findViewById(R.id.ib_delete);
            ib_minus = itemView.findViewById(R.id.ib_minus);
            ib_plus = itemView.findViewById(R.id.ib_plus);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            unit = itemView.findViewById(R.id.unit);
            tv_qty = itemView.findViewById(R.id.tv_qty);
        }
    }

    /**
     * Deletes by id only on Yes, then refreshes through updateData. No, or dismissing the dialog,
     * leaves the cart unchanged.
     */
    protected void deleteConfirmation(String id) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to delete this product ?")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    database.deleteProduct(id);
                    ((CartListActivity) context).updateData();
                })
                .setNegativeButton("No", (dialogInterface, i) -> {

                })
                .show();
    }
}
