/*
 * Shows one product, passed as a JSON string in the "json" intent extra, and lets the user add it
 * to the local cart. onCreate reads the name, description, image and product_Unit array, and fills
 * the unit spinner from that array. The spinner keeps the selected unit's id, name and price in
 * fields, which the add-to-cart handler uses together with the quantity counter. Adding writes a
 * CartProduct through DBHelper, updates the cart count shared in MainActivity, and rebuilds the
 * options menu so the cart badge shows it. Tapping the image opens a full-screen dialog with the
 * image and name.
 */
package com.velvira.bigseva.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.notification.NotificationCountSetClass;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * tv_qty holds the quantity as text and is its only store: the plus, minus and add handlers
     * all parse it back.
     */
    private TextView price,tv_qty;
    /**
     * The product's units, each with product_unit_name, product_unit_id and product_sell_price;
     * the spinner listener uses it to map a chosen name back to its row.
     */
    private JSONArray jsonArray;
    private DecimalFormat df;
    private DBHelper database;
    private JSONObject jsonObject;
    private SessionManager session;
    /**
     * Filled by the spinner listener, which Android also calls for the initial selection, so these
     * start as the first unit's values.
     */
    private String strUnitId,strUnit,strPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorProducts));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Product Details");
        df = new DecimalFormat("#0.00");
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.colorProducts);

        ImageView iv_product = findViewById(R.id.iv_product);
        TextView tv_name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        TextView tv_description = findViewById(R.id.tv_description);
        tv_qty = findViewById(R.id.tv_qty);
        session = new SessionManager(this);

        ImageButton btn_minus=findViewById(R.id.ib_minus);
        ImageButton btn_plus=findViewById(R.id.ib_plus);
        Spinner sp_unit=findViewById(R.id.sp_unit);
        Button btn_add_cart=findViewById(R.id.btn_add_cart);
        database=new DBHelper(this);

        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        Intent intent = getIntent();
        try {
            // A malformed extra throws JSONException, caught below, which leaves the fields from
            // that point on unfilled.
            jsonObject = new JSONObject(intent.getStringExtra("json"));
            tv_name.setText(jsonObject.getString("product_name"));
            tv_description.setText(jsonObject.getString("product_desc"));

            // The array is sized from the same product_Unit array, so the spinner names line up by
            // index with the rows of jsonArray.
            String[] unitNames = new String[jsonObject.getJSONArray("product_Unit").length()];
            jsonArray = jsonObject.getJSONArray("product_Unit");
            for(int i=0;i<jsonArray.length();i++){
                unitNames[i]=jsonArray.getJSONObject(i).getString("product_unit_name");
            }
            sp_unit.setAdapter(new ArrayAdapter(ProductDetailsActivity.this,R.layout.spinner_dropdown,R.id.tv_name,unitNames));
            if(jsonArray.length()>0) {
                // The first unit's price is shown at once, so "45" appears as "45.00"; with no
                // units, price keeps its layout text.
                price.setText(df.format(Double.parseDouble(jsonArray.getJSONObject(0).getString("product_sell_price"))) + "");
            }
            Common.displayImageOriginal(ProductDetailsActivity.this, iv_product, ServerConnection.getProductImageUrl() + jsonObject.getString("product_main_image"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_plus.setOnClickListener(v -> {
            int qty=Integer.parseInt(tv_qty.getText().toString());
            tv_qty.setText((qty+1)+"");
        });
        btn_minus.setOnClickListener(v -> {
            // The counter stops at 0: pressing minus at 0 shows a message instead of going
            // negative.
            if (Integer.parseInt(tv_qty.getText().toString())>0) {
                int qty=Integer.parseInt(tv_qty.getText().toString());
                tv_qty.setText((qty-1)+"");
            } else {
                Common.showMessage(ProductDetailsActivity.this,"Invalid value");
            }
        });
        sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                if(spinner.getId() == R.id.sp_unit) {
                    String unit= String.valueOf(spinner.getAdapter().getItem(position));
                    // Matching is by unit name, so if two units share a name, the id and price of
                    // the later row win.
                    for(int i=0;i<jsonArray.length();i++){
                        try {
                            if(unit.equals(jsonArray.getJSONObject(i).getString("product_unit_name"))){
                                price.setText(df.format(Double.parseDouble(jsonArray.getJSONObject(i).getString("product_sell_price")))+"");
                                strUnitId=jsonArray.getJSONObject(i).getString("product_unit_id");
                                strUnit=jsonArray.getJSONObject(i).getString("product_unit_name");
                                strPrice=jsonArray.getJSONObject(i).getString("product_sell_price");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_add_cart.setOnClickListener(v -> {
            // The quantity must be positive, and the stored total is quantity times unit price, so
            // 3 at "45.5" gives "136.5".
            if(Integer.parseInt(tv_qty.getText().toString())>0) {
                try {
                    CartProduct cartProduct = new CartProduct(jsonObject.getString("product_main_image"), jsonObject.getString("product_id"), strUnitId, strPrice, jsonObject.getString("product_desc"),
                            jsonObject.getString("product_name"), strUnit, tv_qty.getText().toString(), (Integer.parseInt(tv_qty.getText().toString()) * Double.parseDouble(strPrice)) + "");
                    // Only a result above 0 counts as added; the cart count is then reread from
                    // the database into the static field shared with MainActivity.
                    if(database.addToCart(cartProduct,"add")>0){
                        Common.showMessage(ProductDetailsActivity.this,"Product added to cart");
                        MainActivity.notificationCountCart=database.getProductCount();
                        NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);
                        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which
                        // redraws the badge from MainActivity.notificationCountCart.
                        invalidateOptionsMenu();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Common.showMessage(ProductDetailsActivity.this,"Please select valid qty of product");
            }
        });

        iv_product.setOnClickListener(v -> {
            showCustomDialog();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu whenever the screen returns to the foreground, so the badge shows the
        // shared count even if another screen changed it.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // The badge value comes from the static count in MainActivity, which other screens also
        // update.
        NotificationCountSetClass.setAddToCart(ProductDetailsActivity.this,itemCart, MainActivity.notificationCountCart);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            startActivity(new Intent(ProductDetailsActivity.this, CartListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Full-screen, non-cancelable preview: setCancelable(false) stops back and outside taps from
     * dismissing it, so only the close button does.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_full_product);
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own background show edge to edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_product  = dialog.findViewById(R.id.iv_product);
        TextView tv_name = dialog.findViewById(R.id.tv_name);
        try {
            Common.displayImageOriginal(ProductDetailsActivity.this, iv_product, ServerConnection.getProductImageUrl() + jsonObject.getString("product_main_image"));
            tv_name.setText(jsonObject.getString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View fab_close = dialog.findViewById(R.id.fab_close);
        fab_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        lp.copyFrom(dialogWindow.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        // The MATCH_PARENT width and height copied into lp are applied to the window after show(),
        // so the dialog fills the screen.
        dialog.getWindow().setAttributes(lp);
    }

}
