package com.velvira.bigseva.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.model.order.OrderDetails;
import com.velvira.bigseva.model.order.OrderRequest;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.upi.PaymentAppsAdapter;
import com.velvira.bigseva.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentActivity extends AppCompatActivity implements PaymentAppsAdapter.onPaymentMethodClick {
    // intent codes
    private static int reqCode=0;
    private RecyclerView recyclerView;
    private List<ResolveInfo> intentList;
    /**
     * Amount to pay, read as a string from the launching intent's "amount" extra and parsed as a
     * double at each use, so a missing or non-numeric extra throws at that point.
     */
    private String amount;
    private TextView tvAmount;
    private DecimalFormat decimalFormat;
    private SessionManager session;
    private DBHelper database;
    /**
     * Payment type sent with the order and checked in the server callback: the wallet row sets
     * "Wallet", onClick sets "UPI", and it starts as "UPI".
     */
    private String pay_mode="UPI";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        tvAmount= findViewById(R.id.tv_amount);
        session=new SessionManager(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Payment");
        database=new DBHelper(this);
        decimalFormat = new DecimalFormat("#0.00");
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.colorPrimary);

        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        amount=getIntent().getStringExtra("amount");
        TextView tv_balance=findViewById(R.id.tv_balance);
        // The session stores the balance as a string, formatted here to two decimals, so "250"
        // shows as "Available Balance Rs. 250.00".
        tv_balance.setText("Available Balance Rs. "+decimalFormat.format(Double.parseDouble(session.getString("wallet"))));
        tvAmount.setText(decimalFormat.format(Double.parseDouble(amount))+"");

        LinearLayout ll_wallet=findViewById(R.id.ll_wallet);
        ll_wallet.setOnClickListener(v -> {
            // The comparison uses parsed doubles, so a balance of 499.50 against an amount of 500
            // is refused with the toast below, while an equal balance is accepted.
            if((Double.parseDouble(session.getString("wallet")))>=(Double.parseDouble(amount))){
                pay_mode="Wallet";

                if(Common.isNetwork(PaymentActivity.this)){
                    try {
                        // Wallet orders carry an empty payment reference because no external
                        // transaction exists.
                        sendOrder(orderData(""));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else {
                    Common.showMessage(PaymentActivity.this,"Please check your internet connection");
                }
            }else{
                Toast.makeText(PaymentActivity.this, "Your wallet balance is not sufficient to complete this order, Please select other option!", Toast.LENGTH_SHORT).show();
            }
        });
        // Fills the list of payment apps; if none can handle UPI only a toast is shown, and the
        // wallet row stays usable.
        paymentMethod();
    }

    private void paymentMethod() {
        //The Intent which contains the original payment request from the merchant app.
        Intent intent = getIntent();
        //Constructing the uri from the required parameters.
        Uri.Builder builder = new Uri.Builder();
        // The probe URI carries no payment parameters; it only finds which apps register for the
        // upi scheme and pay authority.
        builder.scheme("upi").authority("pay");
        Uri uri = builder.build();
        //Instantiating an intent with ACTION_VIEW.
        Intent upi = new Intent(Intent.ACTION_VIEW);
        upi.setData(uri);
        //Checking if there is an app that can handle this intent
        //PackageManager contains the package data or Application Data
        if (upi.resolveActivity(getPackageManager()) != null) {
            //if we are here, there is an app that can handle this intent.
            //Get the list of all apps that can handle this request.
            intentList = getPackageManager().queryIntentActivities(upi, 0);
            //If there are multiple apps, adapter gives the dialog to allow users to choose between the apps

            for (int i=0;i<intentList.size();i++){
                // Each entry is matched by its user-visible label, and an entry whose label equals
                // the fixed string is taken out of the list before the adapter sees it.
                String label=String.valueOf(intentList.get(i).loadLabel(getPackageManager()));
                if(label.equals("PhonePe")){
                    intentList.remove(i);
                }
            }
            PaymentAppsAdapter paymentAppsAdapter = new PaymentAppsAdapter(PaymentActivity.this, intentList, intent);
            recyclerView.setLayoutManager(new LinearLayoutManager(PaymentActivity.this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(paymentAppsAdapter);
        }
        else {
            //If there is no app that is registered to handle the UPI intent,
            //display a message asking to install one.
            Toast.makeText(PaymentActivity.this, "No UPI app found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
        }
    }
    //the function is invoked once the item is selected from the reycler view.
    @Override
    public void onClick(String pkgName, int RequestCode) {
        // Reset here so that an earlier wallet attempt which did not complete cannot mark this UPI
        // order as a wallet payment.
        pay_mode="UPI";
        // Stored so that onActivityResult accepts only the reply carrying this same request code.
        this.reqCode = RequestCode;
        //Uri contains the payment information.
        Uri uri =Uri.parse("upi://pay").buildUpon()

                .appendQueryParameter("pa","merchant@examplebank")
                .appendQueryParameter("pn","5550100000")
                .appendQueryParameter("tn","Grocery")
                .appendQueryParameter("am",decimalFormat.format(Double.parseDouble(amount)))
                .appendQueryParameter("cu","INR").build();

        //The intent is addressed to the app the user picked.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        //The package name of the app is received from the recyclerview of the adapter item selected.
        intent.setPackage(pkgName);
        // The chosen app returns its result under this request code, and onActivityResult reads
        // the reply text from the "response" extra.
        startActivityForResult(intent,reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null neither a toast nor an order follows, and the user stays on this
        // screen.
        if (requestCode == reqCode && data != null) {
            try {
                Log.d("resultffffffff", data.toString()+"      " + data.getStringExtra("response"));
                // The reply is a query-style string such as "Status=SUCCESS&ApprovalRefNo=123"; a
                // missing extra gives null, which upiPaymentDataOperation treats as a cancel.
                String response= data.getStringExtra("response");
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(response);
                upiPaymentDataOperation(dataList);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
   }

     /**
      * Parses the UPI app's reply into a status and a reference, then either places the order or
      * shows a cancel or failure toast.
      */
     private void upiPaymentDataOperation(ArrayList<String> data) {
                String str = data.get(0);
                Log.d("UPIPAY", "upiPaymentDataOperation: " + str);
                String payementStatus = "";
                String paymentCancel = "";
                String approvalRefNo = "";
                // A null reply becomes a token without "=", which the loop below reads as a user
                // cancel.
                if (str == null) str = "discard";

                String str1[] = str.split("&");
                for (int i = 0; i < str1.length; i++) {
                    // Keys are compared case-insensitively: for "Status=SUCCESS&txnRef=T1" the
                    // loop sets payementStatus to "success" and approvalRefNo to "T1", and a later
                    // ApprovalRefNo or txnRef pair overwrites an earlier one.
                    String temp[] = str1[i].split("=");
                    if (temp.length >= 2) {
                        if (temp[0].toLowerCase().equals("Status".toLowerCase())) {
                            payementStatus = temp[1].toLowerCase();
                        } else if (temp[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) ||
                                temp[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            approvalRefNo = temp[1];
                        }
                    } else {
                        // Any part without both a key and a value marks a cancel, but a success
                        // status still wins because it is checked first below.
                        paymentCancel = "Payment cancelled by user.";
                    }
                }


                // Only a status of exactly "success" places the order; any other status falls to
                // the failure toast unless a part without a key and value was seen.
                if (payementStatus.equals("success")) {
                    //Code to handle successful transaction here.
                    sendOrder(orderData(approvalRefNo));
                    // The toast is shown as soon as the order request is queued, before the server
                    // confirms it.
                    Toast.makeText(PaymentActivity.this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                    Log.d("UPI", "responseStr: " + approvalRefNo);
                } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                    Toast.makeText(PaymentActivity.this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
                }
        }



    /**
     * Posts the order through Retrofit and, once the server confirms it, clears the cart and
     * returns to MainActivity; a new Retrofit client is built on each call.
     */
    void sendOrder(OrderRequest orderRequest){
        Common.showProgressDialog(PaymentActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<RegistrationResponse> call = service.sendOrder(orderRequest);

        // enqueue runs the request off the main thread and delivers both callbacks on the main
        // thread, where the progress dialog is closed first.
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    RegistrationResponse regResponse = response.body();
                    // The order counts as placed only when the body's status is the string "true";
                    // an HTTP error, an empty body or any other status shows the not-placed
                    // message and leaves the cart intact.
                    if(regResponse != null && regResponse.getStatus().equals("true")){
                        if(pay_mode.equals("Wallet")){
                            // For wallet payments, the message field of the server's reply is
                            // stored as the new wallet balance in the session.
                            session.addString("wallet",regResponse.getMessage());
                        }
                        // The local cart is cleared only after the server accepts the order, so a
                        // failed request keeps the items for another try.
                        database.deleteAllTable();
                        MainActivity.updateData();
                        Common.showMessage(PaymentActivity.this,"Your Order is placed successfully!");
                        startActivity(new Intent(PaymentActivity.this,MainActivity.class));
                        finish();
                    }else{
                        Common.showMessage(PaymentActivity.this,"Your Order is not placed");
                    }
                } else {
                    Common.showMessage(PaymentActivity.this,"Your Order is not placed");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                t.printStackTrace();
                Common.showMessage(PaymentActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Builds the request from every row of the local cart table plus the address held in the
     * session, sending taxes and discount as "0".
     */
    private OrderRequest orderData(String refNo){
        OrderRequest orderRequest=new OrderRequest();
        ArrayList<OrderDetails> orderDetails=new ArrayList<>();
        ArrayList<CartProduct> cartProduct=database.getAllCart();
        double total=0;
        for (int i=0;i<cartProduct.size();i++){
            // Each item's product_total string is summed, so totals "40" and "60.5" give 100.5,
            // which is sent as both order_amount and order_total_amount.
            total+=Double.parseDouble(cartProduct.get(i).getProduct_total());
            OrderDetails details = new OrderDetails("0","0",cartProduct.get(i).getProduct_total(),cartProduct.get(i).getProduct_id(),cartProduct.get(i).getProduct_unit_id(),
                    cartProduct.get(i).getProduct_price(),"0",cartProduct.get(i).getProduct_qty(),"0");
            orderDetails.add(details);
        }
        orderRequest.setCGST("0");
        orderRequest.setIGST("0") ;
        orderRequest.setSGST("0");
        orderRequest.setPayment_refrance(refNo);
        orderRequest.setPayment_type(pay_mode);
        orderRequest.setShipping_pincode(session.getString("pincode"));
        orderRequest.setOrder_discount("0");
        orderRequest.setOrder_amount(total+"");
        // the amount to pay is the cart total; what it holds beyond the items is the delivery charge
        orderRequest.setDelivery_charges(Double.parseDouble(amount)-total);
        // Address parts are joined with spaces, with ", " before the state and "-" before the
        // pincode.
        orderRequest.setShipping_location(session.getString("flat")+" "+session.getString("society")+" "+session.getString("area")+" "+session.getString("landmark")+" "+session.getString("city")+", "+session.getString("state")+"-"+session.getString("pincode"));
        orderRequest.setReg_id(session.getString("id"));
        orderRequest.setOrder_total_amount(total+"");
        orderRequest.setOrderDetails(orderDetails);
        orderRequest.setOrder_date(Common.getCurrentDate());
        return orderRequest;


    }
}
