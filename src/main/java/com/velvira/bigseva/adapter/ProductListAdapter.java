/*
 * Shows a list of products in a RecyclerView in one of two layouts, chosen by the activity string.
 * For "main" each card only opens ProductDetailsActivity. For every other value a row also shows a
 * unit spinner, MRP, sell price, saving, discount and a quantity stepper or add-to-cart button.
 * The plus, minus and add clicks change the row's quantity text, then call updateData. updateData
 * reads the spinner's unit, writes a CartProduct through DBHelper.addToCart, refreshes the cart
 * badge count and redraws the host activity's options menu. Click handlers write the quantity and
 * added flag back onto the Product objects, so the next bind shows them again.
 */
package com.velvira.bigseva.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.ProductDetailsActivity;
import com.velvira.bigseva.activity.ProductListActivity;
import com.velvira.bigseva.activity.ProductSearchActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.model.homepage.Product;
import com.velvira.bigseva.model.homepage.Product_Unit;
import com.velvira.bigseva.notification.NotificationCountSetClass;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListHolder> {

    private Context context;
    /**
     * Rows shown by the adapter; the Product objects in it are changed by the click handlers
     * (setQty, setAdded), and updateList replaces this reference with a fresh copy.
     */
    private ArrayList<Product> productArrayList;
    /**
     * Index into getProduct_Unit() of the unit picked in a row's unit spinner. updateData sets it
     * from that row's spinner to choose the unit id, name and price sent to the cart.
     */
    private int unitIndex = 0;
    /** The unit picked in each product's spinner, by product id, kept so that a rebind shows it again. */
    private HashMap<String, Integer> unitPicked = new HashMap<>();
    /**
     * Turns a Product into the "json" extra handed to ProductDetailsActivity.
     */
    Gson gson = new Gson();
    /**
     * Recreated at the start of every bind with pattern "#0.00", so 5 shows as "5.00" and 0.5 as
     * "0.50".
     */
    private DecimalFormat df;
    private DBHelper database;
    /**
     * activity is "main", "product" or "search". It picks the row layout, and in updateData it
     * picks the activity class the context is cast to. strUnit, strUnitId and strPrice hold the
     * last unit read by the spinner listener or by updateData.
     */
    private String  activity,strUnit, strUnitId, strPrice, type;
    private SessionManager session;


    /**
     * Stores the list without copying it, so until updateList runs, quantity and added changes
     * made here are visible to the caller through the same Product objects.
     */
    public ProductListAdapter(Context context, ArrayList<Product> productArrayList, DBHelper database, String activity, String type) {
        this.context = context;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity= activity;
        session = new SessionManager(context);
        this.type = type;
    }

    /**
     * Same assignments as the Context constructor, for callers that pass a ProductListActivity.
     */
    public ProductListAdapter(ProductListActivity context, ArrayList<Product> productArrayList, DBHelper database, String activity, String type) {
        this.context = context;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity= activity;
        session = new SessionManager(context);
        this.type = type;
    }

    @Override
    public ProductListAdapter.ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // "main" inflates adapter_home_product and any other value inflates
        // adapter_home_product_1; a null activity throws here, outside the try in
        // onBindViewHolder.
        View view = activity.equals("main")? LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_product, parent, false):LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_product_1, parent, false);
        return new ProductListAdapter.ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.ProductListHolder holder, int position) {
        df = new DecimalFormat("#0.00");
        // Any exception while binding, such as a NumberFormatException from a price string, is
        // printed, and the row keeps whatever was set before it.
        try {
            holder.title.setText(productArrayList.get(holder.getAdapterPosition()).getProduct_name());
            // The image URL is the server's product image base joined with the product's main
            // image file name.
            Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl() + productArrayList.get(holder.getAdapterPosition()).getProduct_main_image());
            if (!activity.equals("main")) {

                // Prices, spinner and discount are set only when the product has at least one
                // unit. The first unit is shown until another is picked.
                if (productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().size() > 0) {
                    // Labels are filled in unit order, so spinner position i matches
                    // getProduct_Unit().get(i); updateData depends on this to turn the selected
                    // position into a unit.
                    String[] unit = new String[productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().size()];
                        for (int i =0;i<productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().size();i++){
                            unit[i] = productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().get(i).getProduct_unit_name();
                        }

                    ArrayAdapter unitAdapter = new ArrayAdapter(context, R.layout.spinner_dropdown, R.id.tv_name, unit);
                    holder.sp_unit.setAdapter(unitAdapter);

                    // Until the spinner listener runs, the row shows the first unit's MRP and sell
                    // price.
                    holder.price.setText(df.format(Double.parseDouble(productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().get(0).getProduct_mrp())));
                    holder.tv_sell_price.setText(df.format(Double.parseDouble(productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().get(0).getProduct_sell_price())));

                    double mrp = Double.parseDouble(productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().get(0).getProduct_mrp());
                    double sell = Double.parseDouble(productArrayList.get(holder.getAdapterPosition()).getProduct_Unit().get(0).getProduct_sell_price());
                    double d = mrp - sell;
                    if (d > 0) {

                        // Percentage is truncated toward zero. For example, MRP 120 and sell 90
                        // give d = 30 and 30 / 120 * 100 = 25, shown as "25 % OFF". MRP 100 and
                        // sell 66.5 give 33.5, shown as 33.
                        int p = (int) (((d / mrp) * 100));
                        holder.tv_off.setText(p + " % OFF");
                        holder.tv_off.setVisibility(View.VISIBLE);
                    } else  {
                        // INVISIBLE rather than GONE keeps the badge's space, so the row layout
                        // does not shift when there is no discount.
                        holder.tv_off.setVisibility(View.INVISIBLE);
                    }
                    // The saving is shown even when it is zero or negative, for example MRP 50 and
                    // sell 50 show "0.00".
                    holder.tv_save.setText(df.format(d));

                }

                holder.tv_qty.setText(productArrayList.get(holder.getAdapterPosition()).getQty());

                // The row opens details only when the status is non-null and not "Not Available";
                // a null status makes the tap do nothing.
                holder.itemView.setOnClickListener(view -> {
                    String productStatus = productArrayList.get(position).getProductStatus();
                    if (productStatus != null) {
                        if (productStatus.equals("Not Available")) {
                            Common.showMessage(context, "This product is not available.");
                        } else {
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("json", gson.toJson(productArrayList.get(position)));
                            context.startActivity(intent);
                        }
                    }
                });


                // The text is raised first because updateData reads the count from tv_qty; for
                // example "2" becomes "3" and "3" is sent. setQty afterwards keeps the value for
                // the next bind.
                holder.ib_plus.setOnClickListener(view -> {
                    holder.tv_qty.setText(""+(Integer.parseInt(holder.tv_qty.getText().toString()) + 1));
                    updateData(holder, position, productArrayList.get(position), "add");
                    productArrayList.get(position).setQty(holder.tv_qty.getText().toString());
                });

                holder.ib_minus.setOnClickListener(view -> {
                    // At zero the tap only shows a message and no database call is made. From "1"
                    // the text drops to "0", and updateData still sends "remove" with quantity
                    // "1", since it turns counts of zero or less into "1".
                    if (Integer.parseInt(holder.tv_qty.getText().toString()) > 0) {
                        holder.tv_qty.setText(""+(Integer.parseInt(holder.tv_qty.getText().toString()) - 1));
                        updateData(holder, position, productArrayList.get(position), "remove");
                    } else {
                        Common.showMessage(context, "Invalid Quantity");
                    }
                    productArrayList.get(position).setQty(holder.tv_qty.getText().toString());
                });

                // The added flag decides whether the row shows the add button or the plus/minus
                // stepper.
                if (productArrayList.get(position).isAdded()) {
                    holder.btn_add_cart.setVisibility(View.GONE);
                    holder.ll_add_cart.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_add_cart.setVisibility(View.VISIBLE);
                    holder.ll_add_cart.setVisibility(View.GONE);
                }


                holder.btn_add_cart.setOnClickListener(view -> {
                    String productStatus = productArrayList.get(position).getProductStatus();
                    if (productStatus != null) {
                        // Refusing products with no units keeps updateData from calling
                        // get(unitIndex) on an empty unit list; a null status makes the tap do
                        // nothing.
                        if (productStatus.equals("Not Available") || productArrayList.get(position).getProduct_Unit().isEmpty()) {
                            Common.showMessage(context, "This product is not available.");
                        } else {
                            // The flag is set before updateData, whose notifyDataSetChanged
                            // rebinds the row and swaps the button for the stepper. The quantity
                            // saved is the current tv_qty text.
                            productArrayList.get(position).setAdded(true);
                            productArrayList.get(position).setQty(holder.tv_qty.getText().toString());
                            updateData(holder, position, productArrayList.get(position), "add");
                        }
                    }
                });

                holder.sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int unitPosition, long id) {
                        switch (adapterView.getId()) {
                            case R.id.sp_unit:
                                // The unit is matched by name, and the loop does not stop at the
                                // first hit, so when two units share a name the last one's prices
                                // and id are used.
                                String unitName = String.valueOf(adapterView.getAdapter().getItem(unitPosition));
                                // Keyed by product id rather than row position, so the pick
                                // follows the product if the list is replaced by updateList.
                                unitPicked.put(productArrayList.get(position).getProduct_id(), unitPosition);
                                for (int i = 0; i < productArrayList.get(position).getProduct_Unit().size(); i++) {
                                    if (unitName.equals(productArrayList.get(position).getProduct_Unit().get(i).getProduct_unit_name())) {
                                        holder.price.setText(df.format(Double.parseDouble(productArrayList.get(position).getProduct_Unit().get(i).getProduct_mrp())));
                                        holder.tv_sell_price.setText(df.format(Double.parseDouble(productArrayList.get(position).getProduct_Unit().get(i).getProduct_sell_price())));
                                        // The saving is recomputed as MRP minus sell price of the
                                        // picked unit, for example 80 and 72 show "8.00".
                                        holder.tv_save.setText(df.format((Double.parseDouble(productArrayList.get(position).getProduct_Unit().get(i).getProduct_mrp()) - (Double.parseDouble(productArrayList.get(position).getProduct_Unit().get(i).getProduct_sell_price())))));
                                        strUnitId = productArrayList.get(position).getProduct_Unit().get(i).getProduct_unit_id();
                                        strUnit = productArrayList.get(position).getProduct_Unit().get(i).getProduct_unit_name();
                                        strPrice = productArrayList.get(position).getProduct_Unit().get(i).getProduct_sell_price();
                                        unitIndex = i;
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected (AdapterView < ? > parent){

                    }
                });
                // The unit picked earlier is picked again, since the new spinner adapter starts at the first.
                Integer picked = unitPicked.get(productArrayList.get(position).getProduct_id());
                holder.sp_unit.setSelection(picked == null ? 0 : picked);
            }else {
                // In the "main" layout the whole card opens details, with no status check.
                holder.ll_parent.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("json",gson.toJson(productArrayList.get(position)));
                    context.startActivity(intent);
                });
            }

        } catch (Exception e) {
                e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list do not reach the adapter.
     * notifyDataSetChanged then rebinds every row.
     */
    public void updateList(List<Product> arrayList) {
        productArrayList = new ArrayList<>();
        productArrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views by id once per inflated view, so binds reuse them instead of
     * searching again.
     */
    public class ProductListHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title, price,tv_qty,tv_sell_price,tv_save,tv_off;
        private LinearLayout ll_add_cart,ll_parent;
        private Spinner sp_unit;
        private Button btn_add_cart;
        private ImageButton ib_plus, ib_minus;

        public ProductListHolder(View view){
            super(view);

            image=view.findViewById(R.id.image);
            title=view.findViewById(R.id.title);
            price=view.findViewById(R.id.price);
            sp_unit = view.findViewById(R.id.sp_unit);
            btn_add_cart = view.findViewById(R.id.btn_add_cart);
            tv_qty = view.findViewById(R.id.tv_qty);
            ib_plus = view.findViewById(R.id.ib_plus);
            ib_minus = view.findViewById(R.id.ib_minus);
            tv_sell_price = view.findViewById(R.id.tv_sell_price);
            tv_save = view.findViewById(R.id.tv_save);
            ll_add_cart = view.findViewById(R.id.ll_add_cart);
            ll_parent = view.findViewById(R.id.ll_parent);
            tv_off = view.findViewById(R.id.tv_off);
        }
    }

    /*
     * Update cart data in database.
     * The action ("add" or "remove") is passed on to the database.
     * */
    void updateData(ProductListHolder holder, int position, Product productsData, String action) {

        // A quantity of zero or less is sent as "1". The total is quantity times the sell price of
        // the unit at unitIndex: "3" and "40.00" give 120.0, passed on as the string "120.0".
        String strQty = (Integer.parseInt(holder.tv_qty.getText().toString()) <= 0) ? "1" : holder.tv_qty.getText().toString();
        // The unit is read from this row's spinner at the moment of the click, so the shared
        // unitIndex and str* fields reflect this row and not the row whose spinner fired last.
        unitIndex = holder.sp_unit.getSelectedItemPosition();
        strUnitId = productArrayList.get(position).getProduct_Unit().get(unitIndex).getProduct_unit_id();
        strUnit = productArrayList.get(position).getProduct_Unit().get(unitIndex).getProduct_unit_name();
        strPrice = productArrayList.get(position).getProduct_Unit().get(unitIndex).getProduct_sell_price();
        double total = Double.parseDouble(strQty) * Double.parseDouble(strPrice);
        CartProduct cartProduct = new CartProduct(productsData.getProduct_main_image(), productsData.getProduct_id(),
                strUnitId, strPrice, productsData.getProduct_desc(), productsData.getProduct_name(), strUnit, strQty, total + "");

        // notifyDataSetChanged runs whatever addToCart returns; the message, badge and menu
        // refresh run only when the result is above zero.
        long result = database.addToCart(cartProduct, action);
        notifyDataSetChanged();
        if (result > 0) {
            if (action.equals("add")) {
                Common.showMessage(context, "Product quantity is changed in cart");
            } else if (action.equals("remove")) {
                Common.showMessage(context, "Product quantity is changed in cart");
            }
            // The cart count is re-read from the database, stored in MainActivity's static field
            // and pushed to the notification badge.
            MainActivity.notificationCountCart = database.getProductCount();
            NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);
            // The cast must match the real context class for the given activity string, or a
            // ClassCastException is thrown. invalidateOptionsMenu makes the activity rebuild its
            // menu so the new count shows.
            if (activity.equals("main"))
                ((MainActivity) context).invalidateOptionsMenu();
            else if (activity.equals("product"))
                ((ProductListActivity) context).invalidateOptionsMenu();
            else if (activity.equals("search"))
                ((ProductSearchActivity) context).invalidateOptionsMenu();


        }
    }


}
