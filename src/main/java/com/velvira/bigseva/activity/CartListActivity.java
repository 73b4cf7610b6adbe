/*
 * Shows the cart stored in the local database, totals its rows, adds a delivery charge looked up
 * from a range table kept as JSON in the session, and takes the user through checkout. The
 * checkout button sends a logged-out user to login and a user with no saved address to the account
 * screen. Otherwise it opens a payment dialog offering the PayUmoney gateway, cash on delivery, an
 * installed UPI app, or a separate payment screen. The gateway, UPI and cash paths end in
 * orderData and sendOrder, which post the order and clear the cart on success. State shared
 * between these steps is pay_mode, reqCode, mPaymentParams and the delivery-charge TextView, whose
 * text is parsed back as a number.
 */
package com.velvira.bigseva.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.adapter.CartListAdapter;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.model.Data;
import com.velvira.bigseva.model.LoginResponse;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.model.order.OrderDetails;
import com.velvira.bigseva.model.order.OrderRequest;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.upi.PaymentAppsAdapter;
import com.velvira.bigseva.utils.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the UPI app list's click callback, so PaymentAppsAdapter calls onClick here with the
 * chosen app's package name and a request code.
 */
public class CartListActivity extends AppCompatActivity implements PaymentAppsAdapter.onPaymentMethodClick {
    /**
     * Used as the log tag for the gateway result branches in onActivityResult.
     */
    private static final String TAG = "PaymentGatewayActivity";
    private CartListAdapter adapter;
    /**
     * Replaced on each reload in onCreate and updateData; orderData does not use it and reads the
     * cart from the database again.
     */
    private ArrayList<CartProduct> cartProductArrayList;
    private DBHelper database;
    private RecyclerView recyclerView;
    private DecimalFormat df;
    /**
     * The text of tv_delivery_charges is the only place the current delivery charge is kept.
     * onCreate, updateData and orderData all parse it with Double.parseDouble, so it must hold a
     * plain number.
     */
    private TextView tv_item_total, tv_delivery_charges, tv_total, tv_deliver_address;
    private SessionManager session;
    /**
     * Holds the address-editing dialog built by showCustomDialog; updateProfile's success callback
     * dismisses it through this field. showPaymentDialog uses its own local dialog instead.
     */
    private Dialog dialog;

    /**
     * Bound only in showCustomDialog and read by updateProfile, which is called from that dialog's
     * continue button.
     */
    private EditText et_society, et_landmark, et_city, et_flat, et_area, et_pincode, et_mobile, et_name, et_email;
    private Spinner sp_states;

    /**
     * Set to "PAYUMONEY", "COD" or "UPI" by the payment handlers before an order is built;
     * orderData copies it into the order as the payment type.
     */
    private String pay_mode = "";
    private List<ResolveInfo> intentList;
    /**
     * The request code handed over by the UPI app list; onActivityResult compares against it to
     * recognise a UPI app's reply. Being static, it is shared by every instance of this activity.
     */
    private static int reqCode;
    /**
     * Built in launchPayUMoneyFlow; the hash task's onPostExecute attaches the server hash to it
     * and then starts the gateway flow with it.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("My Cart");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        toolbar.setNavigationOnClickListener(v -> finish());

        cartProductArrayList = new ArrayList<>();
        database = new DBHelper(this);

        recyclerView = findViewById(R.id.recyclerView);

        tv_item_total = findViewById(R.id.tv_item_total);
        tv_delivery_charges = findViewById(R.id.tv_delivery_charges);
        tv_total = findViewById(R.id.tv_total);

        LinearLayout ll_personal = findViewById(R.id.ll_personal);
        LinearLayout ll_address = findViewById(R.id.ll_address);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_mobile = findViewById(R.id.tv_mobile);
        tv_deliver_address = findViewById(R.id.tv_deliver_address);

        df = new DecimalFormat("#0.00");
        session = new SessionManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is also given the database, so row actions can act on stored cart rows
        // directly.
        cartProductArrayList = database.getAllCart();
        adapter = new CartListAdapter(this, cartProductArrayList, database);
        recyclerView.setAdapter(adapter);

        // Item total is the sum of each row's product total string parsed as a double, e.g. rows
        // "120.50" and "79.50" give 200.0.
        double amount = 0.0;
        for (int i = 0; i < cartProductArrayList.size(); i++) {
            double total = Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
            amount += total;
        }

        try {
            try {
                // The session holds an array of {minimum_amount, maximum_amount, delivery_charges}
                // objects. The first row whose inclusive range holds the amount wins. For example,
                // with rows (0,199,40) and (200,499,20), an amount of 200 misses the first row,
                // matches the second, and shows "20.0". If no row matches, the text is left as it
                // was.
                JSONArray jsonArray = new JSONArray(session.getString("tcharges"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    double tcharges = 0.0;
                    double min = jsonArray.getJSONObject(i).getDouble("minimum_amount");
                    double max = jsonArray.getJSONObject(i).getDouble("maximum_amount");
                    if (amount >= min && amount <= max) {
                        tcharges = jsonArray.getJSONObject(i).getDouble("delivery_charges");
                        // Written as the raw double string, e.g. "20.0", which later readers parse
                        // back.
                        tv_delivery_charges.setText(tcharges + "");
                        break;
                    }
                }
            } catch (JSONException e) {
                // no charge table: the delivery charge stays at the layout's 0.0
                e.printStackTrace();
            }

            tv_item_total.setText(df.format(amount) + "");
            // Grand total is the item total plus the parsed charge text, formatted to two
            // decimals: 200.0 + 20.0 gives "220.00".
            tv_total.setText(df.format(amount + Double.parseDouble(tv_delivery_charges.getText().toString())) + "");

            setCartLayout();

            // The personal block is shown only when the session's "auth" flag is set. The address
            // line additionally needs the "address" flag; otherwise it is made invisible but keeps
            // its space.
            if (session.getBoolean("auth")) {
                ll_personal.setVisibility(View.VISIBLE);
                if (session.getBoolean("address")) {
                    ll_address.setVisibility(View.VISIBLE);
                    // Delivery address is composed from the session fields as "flat society area
                    // landmark city, state-pincode"; updateProfile and orderData build the same
                    // format.
                    String address = session.getString("flat") + " "
                            + session.getString("society") + " "
                            + session.getString("area") + " "
                            + session.getString("landmark") + " "
                            + session.getString("city") + ", "
                            + session.getString("state") + "-"
                            + session.getString("pincode");
                    tv_deliver_address.setText(address);
                } else {
                    ll_address.setVisibility(View.INVISIBLE);
                }
                tv_mobile.setText(session.getString("mobile"));
                tv_name.setText(session.getString("name"));
                tv_deliver_address.setSelected(true);
            } else {
                ll_personal.setVisibility(View.GONE);
                ll_address.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checkout routing: not logged in opens the login prompt, logged in without a saved
        // address opens the address prompt, and otherwise the payment dialog opens with the
        // displayed grand total.
        findViewById(R.id.btn_checkout).setOnClickListener(v -> {
            try {
                if (!session.getBoolean("auth")) {
                    alertDialog();
                } else {
                    if (session.getBoolean("address")) {
                        // The grand total text, e.g. "220.00", becomes the amount passed to every
                        // payment option.
                        showPaymentDialog(tv_total.getText().toString() + "");
                    } else {
                        showAddressDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Lets the user edit the saved address in place; a successful save refreshes
        // tv_deliver_address.
        findViewById(R.id.tv_change_address).setOnClickListener(v -> showCustomDialog());
    }

    /**
     * Switches between the empty-cart view and the item list plus checkout bar, using the
     * database's product count rather than the in-memory list. The shop button on the empty view
     * just closes this screen.
     */
    private void setCartLayout() {
        NestedScrollView mScrollView = findViewById(R.id.layout_items);
        LinearLayout layout_cart_empty = findViewById(R.id.layout_cart_empty);
        LinearLayout ll_checkout = findViewById(R.id.layout_checkout);
        Button btn_shop = findViewById(R.id.btn_shop);

        // A count of zero hides both the list and the checkout bar, so checkout cannot be reached
        // with an empty cart.
        if (database.getProductCount() > 0) {
            layout_cart_empty.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            ll_checkout.setVisibility(View.VISIBLE);
        } else {
            layout_cart_empty.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            ll_checkout.setVisibility(View.GONE);
        }

        btn_shop.setOnClickListener(v -> finish());
    }

    /**
     * Reloads the cart from the database and rebuilds the adapter, then recomputes item total,
     * delivery charge and grand total with the same range lookup as onCreate. It finally refreshes
     * the empty-state layout and asks MainActivity to update its own data.
     */
    public void updateData() {
        cartProductArrayList = database.getAllCart();
        adapter = new CartListAdapter(this, cartProductArrayList, database);
        recyclerView.setAdapter(adapter);

        double amount = 0.0;

        for (int i = 0; i < cartProductArrayList.size(); i++) {
            double total = Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
            amount += total;
        }
        tv_item_total.setText(df.format(amount) + "");
        // the delivery charge of the range that now holds the item total
        try {
            JSONArray jsonArray = new JSONArray(session.getString("tcharges"));
            for (int i = 0; i < jsonArray.length(); i++) {
                if (amount >= jsonArray.getJSONObject(i).getDouble("minimum_amount") && amount <= jsonArray.getJSONObject(i).getDouble("maximum_amount")) {
                    tv_delivery_charges.setText(jsonArray.getJSONObject(i).getDouble("delivery_charges") + "");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses whatever charge text is current; when no range matched the new amount, the previous
        // charge is kept.
        double total = amount + Double.parseDouble(tv_delivery_charges.getText().toString());
        tv_total.setText(df.format(total) + "");
        setCartLayout();

        MainActivity.updateData();
    }

    /**
     * "Yes" opens the login screen and finishes this activity, so the cart is rebuilt from the
     * database when the user returns. "No" only closes the dialog.
     */
    protected void alertDialog() {
        new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_BottomSheetDialog1)
                .setMessage("Please login to proceed for checkout")
                .setPositiveButton("Yes", (dialog, which) -> {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }).setNegativeButton("No", (dialog, which) -> {

                })
                .show();
    }

    /**
     * Shown when the user is logged in but the session has no address. OK opens AccountActivity
     * with an empty "type" extra and finishes this screen. The dialog cannot be dismissed by
     * tapping outside it.
     */
    private void showAddressDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        alertDialogBuilder.setTitle("Address not found");
        alertDialogBuilder.setMessage("Please proceed to update your profile and address");
        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            dialog.cancel();
            Intent i = new Intent(this, AccountActivity.class);
            i.putExtra("type", "");
            startActivity(i);
            finish();
        });

        alertDialogBuilder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }


    /**
     * Builds the address editor prefilled from the session. The continue button validates the
     * fields and saves them through updateProfile.
     */
    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_address);
        dialog.setCancelable(true);

        et_society = dialog.findViewById(R.id.et_society);
        et_flat = dialog.findViewById(R.id.et_flat);
        et_area = dialog.findViewById(R.id.et_area);
        et_landmark = dialog.findViewById(R.id.et_landmark);
        et_city = dialog.findViewById(R.id.et_city);
        et_pincode = dialog.findViewById(R.id.et_pincode);
        sp_states = dialog.findViewById(R.id.sp_states);

        et_area.setText(session.getString("area"));
        et_flat.setText(session.getString("flat"));
        et_society.setText(session.getString("society"));
        et_landmark.setText(session.getString("landmark"));
        et_city.setText(session.getString("city"));

        et_pincode.setText(session.getString("pincode"));
        // Selects the saved state in the spinner by its index in the states array. indexOf returns
        // -1 for an unknown or empty state, and Math.max turns that into 0, the first entry.
        sp_states.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.states)).indexOf(session.getString("state"))));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.findViewById(R.id.btn_continue).setOnClickListener(v -> {

            // Fields are checked in this fixed order, and only the first empty one is reported;
            // updateProfile runs only when all six are non-empty. The state comes from the
            // spinner, which always has a selection.
            if (et_pincode.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area pincode");
            } else if (et_city.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your current city name");
            } else if (et_landmark.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter nearby landmark");
            } else if (et_society.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your society name");
            } else if (et_flat.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your flat no");
            } else if (et_area.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area name");
            } else {
                try {
                    updateProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // The size attributes are applied after show(), so they act on the window as displayed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Payment choice dialog. The local dialog shadows the field of the same name, so it does not
     * replace the address dialog that updateProfile dismisses. It is not cancelable, so it closes
     * only through one of the options or the close button.
     */
    private void showPaymentDialog(String total) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_confirmation);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);

        // Fills the dialog's list with installed apps that handle UPI payment links; tapping one
        // reaches onClick.
        paymentMethod(recyclerView);

        // pay_mode is set before the flow starts because orderData reads it only after the gateway
        // reports success in onActivityResult.
        dialog.findViewById(R.id.tv_online).setOnClickListener(v -> {
            pay_mode = "PAYUMONEY";
            launchPayUMoneyFlow(total);
            dialog.dismiss();
        });

        // Cash on delivery places the order at once with an empty payment reference.
        dialog.findViewById(R.id.tv_cod).setOnClickListener(v -> {
            pay_mode = "COD";
            OrderRequest order = orderData("");
            sendOrder(order);
            dialog.dismiss();
        });
        // Hands the amount to PaymentActivity; neither pay_mode nor an order is set or sent from
        // here.
        dialog.findViewById(R.id.tv_wallet_upi).setOnClickListener(v -> {
            startActivity(new Intent(this, PaymentActivity.class).putExtra("amount", total));
            dialog.dismiss();
        });
        dialog.findViewById(R.id.fab_close).setOnClickListener(v -> dialog.dismiss());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void paymentMethod(RecyclerView recyclerView) {
        Intent intent = getIntent();
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .build();
        final Intent paymentIntent = new Intent(Intent.ACTION_VIEW);
        paymentIntent.setData(uri);

        if (paymentIntent.resolveActivity(getPackageManager()) != null) {
            intentList = getPackageManager().queryIntentActivities(paymentIntent, 0);
            PaymentAppsAdapter adapter = new PaymentAppsAdapter(this, intentList, intent);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "No UPI App found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the edited address to the server. Name and email come from the session, the address
     * parts from the dialog fields and the state from the spinner's selection. Each value is
     * wrapped as its own form-data part.
     */
    private void updateProfile() {
        Common.showProgressDialog(this);
        String name = session.getString("name");
        String email = session.getString("email");
        String flat = et_flat.getText().toString();
        String society = et_society.getText().toString();
        String pinCode = et_pincode.getText().toString();
        String area = et_area.getText().toString();
        String city = et_city.getText().toString();
        String landmark = et_landmark.getText().toString();
        String address_state = sp_states.getSelectedItem().toString();
        String cust_id = session.getString("id");

        RequestBody cust_id_rb = RequestBody.create(MediaType.parse("multipart/form-data"), cust_id);
        RequestBody name_rb = RequestBody.create(MediaType.parse("multipart/form-data"), name);
        RequestBody email_rb = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody flat_rb = RequestBody.create(MediaType.parse("multipart/form-data"), flat);
        RequestBody pinCode_rb = RequestBody.create(MediaType.parse("multipart/form-data"), pinCode);
        RequestBody area_rb = RequestBody.create(MediaType.parse("multipart/form-data"), area);
        RequestBody city_rb = RequestBody.create(MediaType.parse("multipart/form-data"), city);
        RequestBody landmark_rb = RequestBody.create(MediaType.parse("multipart/form-data"), landmark);
        RequestBody address_state_rb = RequestBody.create(MediaType.parse("multipart/form-data"), address_state);
        RequestBody society_rb = RequestBody.create(MediaType.parse("multipart/form-data"), society);

        //Create a retrofit object
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // A Retrofit instance with a lenient Gson converter is built for each call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService endpoints = retrofit.create(APIService.class);


        Call<LoginResponse> call = endpoints.updateCustomer(cust_id_rb, name_rb, email_rb, flat_rb, pinCode_rb, area_rb, null,
                city_rb, landmark_rb, address_state_rb, society_rb);
        // Both callbacks close the progress dialog first. On status "true", the dialog is
        // dismissed and every profile field in the session is overwritten with the server's copy,
        // with the "auth" and "address" flags set to true. The address line is then rebuilt from
        // the session.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();

                    if (loginResponse.getStatus().equals("true")) {
                        dialog.dismiss();
                        Data data = loginResponse.getData();
                        session.addBoolean("auth", true);
                        session.addBoolean("address", true);
                        session.addString("id", data.getReg_id());
                        session.addString("name", data.getCustomer_name());
                        session.addString("email", data.getCustomer_email());
                        session.addString("mobile", data.getCustomer_mobile());
                        session.addString("password", data.getCustomer_password());
                        session.addString("image", data.getProfile_image());
                        session.addString("flat", data.getFlat_no());
                        session.addString("pincode", data.getPin_code());
                        session.addString("society", data.getCustomer_society_name());
                        session.addString("area", data.getArea());
                        session.addString("landmark", data.getLandmark());
                        session.addString("city", data.getCity());
                        session.addString("state", data.getAddress_state());
                        session.addString("cust_type", data.getCust_type());

                        String address = session.getString("flat") + " "
                                + session.getString("society") + " "
                                + session.getString("area") + " "
                                + session.getString("landmark") + " "
                                + session.getString("city") + ", "
                                + session.getString("state") + "-"
                                + session.getString("pincode");
                        tv_deliver_address.setText(address);

                        Common.showMessage(CartListActivity.this, "Address updated successfully");
                    } else {
                        Common.showMessage(CartListActivity.this, loginResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(CartListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }


    /**
     * Prepares the gateway payment parameters from the session's user details and the displayed
     * total, then asks the server for the hash. The transaction id is the current time in
     * milliseconds. Any exception from build() is shown as a toast, and the hash request is
     * skipped.
     */
    private void launchPayUMoneyFlow(String amount) {
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setPayUmoneyActivityTitle("Sample Store");
        payUmoneyConfig.disableExitConfirmation(false);
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        String txnId = System.currentTimeMillis() + "";
        builder.setAmount(amount)                          // Payment amount
                .setTxnId(txnId)                     // Transaction ID
                .setPhone(session.getString("mobile"))                   // User Phone number
                .setProductName("Sample Store Product")                   // Product Name or description
                .setFirstName(session.getString("name"))                              // User First name
                .setEmail(session.getString("email"))                   // User Email ID
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")                    // Success URL (surl)
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")                    //Failure URL (furl)
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false)                              // Integration environment - true (Debug)/ false(Production)
                .setKey("YOUR_MERCHANT_KEY")
                .setMerchantId("YOUR_MERCHANT_ID");

        try {
            mPaymentParams = builder.build();

            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Takes the hash-relevant fields from the SDK's parameter map and form-encodes them as a
     * request body for the hash server. The map's keys "productInfo" and "firstName" are sent
     * under the form names "productinfo" and "firstname".
     */
    public void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam mPaymentParams) {
        HashMap<String, String> params = mPaymentParams.getParams();

        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", params.get("key")));
        postParamsBuffer.append(concatParams("amount", params.get("amount")));
        postParamsBuffer.append(concatParams("txnid", params.get("txnid")));
        postParamsBuffer.append(concatParams("email", params.get("email")));
        postParamsBuffer.append(concatParams("productinfo", params.get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", params.get("firstName")));
        postParamsBuffer.append(concatParams("udf1", params.get("udf1")));
        postParamsBuffer.append(concatParams("udf2", params.get("udf2")));
        postParamsBuffer.append(concatParams("udf3", params.get("udf3")));
        postParamsBuffer.append(concatParams("udf4", params.get("udf4")));
        postParamsBuffer.append(concatParams("udf5", params.get("udf5")));

        // Each concatParams piece ends in '&', so the final '&' is removed, e.g.
        // "key=k&amount=220.00&" becomes "key=k&amount=220.00".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // lets make an api call
        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        getHashesFromServerTask.execute(postParams);
    }

    /**
     * Percent-encodes the value with Uri.encode and adds a trailing '&', e.g. ("amount", "220.00")
     * gives "amount=220.00&" and a space in a value becomes %20.
     */
    protected String concatParams(String key, String value) {
        return key + "=" + Uri.encode(value) + "&";
    }

    /**
     * A non-static inner class, so it can reach mPaymentParams and the activity. onPreExecute
     * shows a progress dialog on the UI thread, doInBackground posts the form and reads the hash,
     * and onPostExecute dismisses the dialog and launches the gateway.
     */
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // lets show a progress dialog which we will cancel on 'onPostExecute'
            progressDialog = new ProgressDialog(CartListActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... postParams) {
            String merchantHash = "";
            try {
                // lets create the connection to server and fetch the response from the merchant server.
                URL merchantHashUrl = new URL(ServerConnection.at("https://webapi.store.example/saloonhashkey.php"));

                // Content-Length uses the byte length of the UTF-8 body, not the character count.
                byte[] postData = postParams[0].getBytes("UTF-8");
                HttpURLConnection httpURLConnection = (HttpURLConnection) merchantHashUrl.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                httpURLConnection.setDoOutput(true);

                // lets write the post params
                try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                    outputStream.write(postData);
                }

                // lets now read the response
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads the whole reply in 1024-byte chunks until read returns -1; the connection
                // is disconnected in finally even when reading fails.
                try (InputStream inputStream = httpURLConnection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(new String(buffer, 0, bytesRead).getBytes());
                    }
                } finally {
                    httpURLConnection.disconnect();
                }

                String response = byteArrayOutputStream.toString();
                // The reply must be a JSON object; its keys are scanned for "payment_hash", and
                // the scan stops once a non-empty hash is found.
                JSONObject jsonObject = new JSONObject(response);
                Iterator<String> payuHashIterator = jsonObject.keys();

                // lets loop through the response and find out the payment hash.
                // we will use that hash to initiate the payment
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
                        case "payment_hash": {
                            merchantHash = jsonObject.getString(key);
                            break;
                        }
                        default:
                            break;
                    }
                    if (!merchantHash.isEmpty() || !merchantHash.equals(""))
                        break;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any URL, I/O or JSON failure is caught above, leaving the empty string that
            // onPostExecute treats as "no hash".
            return merchantHash;
        }

        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);

            // lets dismiss the progress dialog.
            progressDialog.dismiss();

            // check if the hash is available before launching the SDK
            if (!merchantHash.isEmpty() && !merchantHash.equals("")) {
                mPaymentParams.setMerchantHash(merchantHash);

                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, CartListActivity.this, R.style.AppTheme_pink, true);
            } else
                Toast.makeText(CartListActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(String appName, int requestCode) {
        pay_mode = "UPI";
        reqCode = requestCode;

        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", "merchant01@examplebank")
                .appendQueryParameter("pn", "5550100000")
                .appendQueryParameter("tn", "Sample Store")
                .appendQueryParameter("tr", "261433")
                .appendQueryParameter("am", df.format(Double.parseDouble(tv_total.getText().toString())))
                .appendQueryParameter("cu", "INR")
                .build();

        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        upiPayIntent.setPackage(appName);
        startActivityForResult(upiPayIntent, reqCode);
    }

    /**
     * Two independent checks follow. The first handles the gateway and needs its request code,
     * RESULT_OK and non-null data. The second handles a UPI app reply for the stored reqCode with
     * any result code, so a cancelled UPI payment still reaches upiPaymentDataOperation.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            // Check which object is non-null

            if (transactionResponse != null) {
                Log.d("payuResponse", transactionResponse.getPayuResponse() + "");
                Log.d("merchantResponse", transactionResponse.getTransactionDetails() + "");
            }

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // On a successful status, the gateway's JSON reply must contain a "result" object
                // whose "paymentId" becomes the order's payment reference. Any other status shows
                // a toast and closes the cart.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    try {
                        JSONObject payuHashMap = new JSONObject(transactionResponse.getPayuResponse());
                        //Success Transaction
                        JSONObject jsonObject = payuHashMap.getJSONObject("result");
                        String txnid = jsonObject.getString("paymentId");

                        OrderRequest order = orderData(txnid);
                        sendOrder(order);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //Failure Transaction
                    Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }
        }


        // The UPI app returns its result as a query-style string in the "response" extra, which is
        // wrapped in a one-item list for parsing.
        if (requestCode == reqCode && data != null) {
            try {

                Log.d("resultffffffff", data.toString() + "      " + data.getStringExtra("response"));

                String trxt = data.getStringExtra("response");
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(trxt);
                upiPaymentDataOperation(dataList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses a UPI reply such as "Status=SUCCESS&txnRef=123" into status "success" and reference
     * "123", then places the order with that reference. Keys are compared case-insensitively;
     * either ApprovalRefNo or txnRef sets the reference, with the later piece winning. A piece
     * with no '=' marks the payment as cancelled, and a null reply becomes "discard", which counts
     * as cancelled. Success is checked before cancellation, and anything else is reported as a
     * failure.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {

            String str = data.get(0);
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            if (str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            String[] response = str.split("&");
            for (int i = 0; i < response.length; i++) {
                String[] equalStr = response[i].split("=");
                if (equalStr.length >= 2) {
                    if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                        status = equalStr[1].toLowerCase();
                    } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                        approvalRefNo = equalStr[1];
                    }
                } else {
                    paymentCancel = "Payment cancelled by user.";
                }
            }

            if (status.equals("success")) {
                //Code to handle successful transaction here.
                OrderRequest order = orderData(approvalRefNo);
                sendOrder(order);

                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show();


                Log.d("UPI", "responseStr: " + approvalRefNo);

            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
            }
    }


    /**
     * Posts the order. Only a non-null body with status "true" clears all local cart tables,
     * refreshes MainActivity, opens it and finishes this screen. Any other outcome leaves the cart
     * in place, so the user can try again.
     */
    void sendOrder(OrderRequest orderRequest) {
        Common.showProgressDialog(this);

        //Create a retrofit object with the base url
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //then create an object of the api interface
        APIService apiInterface = builder.create(APIService.class);

        //Create the call that posts the order
        Call<RegistrationResponse> call = apiInterface.sendOrder(orderRequest);

        //then at last make a call on the object using the
        //enqueue() method and on its result implement the onResponse and onFailure method
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    RegistrationResponse registrationResponse = response.body();
                    if (registrationResponse != null && registrationResponse.getStatus().equals("true")) {
                        database.deleteAllTable();
                        MainActivity.updateData();

                        Common.showMessage(CartListActivity.this, "Your Order is placed successfully!");
                        startActivity(new Intent(CartListActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Common.showMessage(CartListActivity.this, "Your Order is not placed");
                    }

                } else {
                    Common.showMessage(CartListActivity.this, "Your Order is not placed");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(CartListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }


    /**
     * Builds the order from the database cart rather than the displayed list. Order amount and
     * total amount are both the sum of the product totals, written as Double strings (120.5 + 79.5
     * gives "200.0"). The delivery charge is set separately from the charge text.
     */
    private OrderRequest orderData(String txnid) {
        OrderRequest order = new OrderRequest();

        ArrayList<CartProduct> cart = database.getAllCart();
        ArrayList<OrderDetails> orderDetails = new ArrayList<OrderDetails>();
        double total_amount = 0;
        for (int i = 0; i < cart.size(); i++) {
            double item_total_price = Double.parseDouble(cart.get(i).getProduct_total());
            total_amount += item_total_price;


            // Each line carries the row's total, product id, unit id, price and quantity; its
            // other four arguments are fixed at "0".
            OrderDetails orderData = new OrderDetails("0", "0", cart.get(i).getProduct_total(), cart.get(i).getProduct_id(),
                    cart.get(i).getProduct_unit_id(), cart.get(i).getProduct_price(), "0", cart.get(i).getProduct_qty(), "0");
            orderDetails.add(orderData);
        }

        order.setCGST("0");
        order.setIGST("0");
        order.setSGST("0");

        // The reference is empty for cash on delivery, the gateway paymentId for PayUmoney, and
        // the approval or txnRef value for UPI.
        order.setPayment_refrance(txnid);
        order.setPayment_type(pay_mode);


        order.setShipping_pincode(session.getString("pincode"));
        order.setOrder_discount("0");
        order.setOrder_amount(total_amount + "");
        order.setDelivery_charges(Double.parseDouble(tv_delivery_charges.getText().toString()));
        // Shipping address uses the same session format as the on-screen address, so it reflects
        // the last saved address and not the dialog's unsaved fields.
        String shipping_address = session.getString("flat") + " "
                + session.getString("society") + " "
                + session.getString("area") + " "
                + session.getString("landmark") + " "
                + session.getString("city") + ", "
                + session.getString("state") + "-"
                + session.getString("pincode");
        order.setShipping_location(shipping_address + "");
        order.setReg_id(session.getString("id"));
        order.setOrder_total_amount(total_amount + "");

        order.setOrderDetails(orderDetails);
        order.setOrder_date(Common.getCurrentDate());

        return order;
    }
}
