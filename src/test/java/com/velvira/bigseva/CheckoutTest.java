package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.activity.PaymentActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Checkout from the cart: cash, UPI, PayU (unpaid) and wallet, against the server stand-in. */
public class CheckoutTest extends AppTest {
    /**
     * The package name given to the fake UPI app; payWithUpi checks that the UPI request targets
     * it.
     */
    static final String UPI_APP = "com.example.upi";

    /** The known customer signed in with an address, wallet as given, and the server's delivery charges. */
    static SessionManager signIn(String wallet) {
        // The values go into the app's SessionManager preferences, so every screen built later in
        // the same test reads them.
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        s.addBoolean("auth", true);
        s.addBoolean("address", true);
        // Each key is followed by its value. tcharges holds the delivery bands: below 200 the
        // charge is 30, from 200 to 499.99 it is 20, and from 500 on it is 0. For example, an item
        // total of 150 pays 30, for 180 in all.
        String[] kv = {"id", "1", "name", "Asha Patil", "email", "asha.patil@example.com", "mobile", "9876543210",
                "wallet", wallet, "flat", "B-204", "society", "Green Meadows", "area", "Kothrud", "landmark", "Near City Park",
                "city", "Pune", "state", "Maharashtra", "pincode", "411038",
                "tcharges", "[{minimum_amount:0,maximum_amount:199.99,delivery_charges:30},"
                + "{minimum_amount:200,maximum_amount:499.99,delivery_charges:20},{minimum_amount:500,maximum_amount:100000,delivery_charges:0}]"};
        for (int i = 0; i < kv.length; i += 2) s.addString(kv[i], kv[i + 1]);
        return s;
    }

    /**
     * Adds one cart row in "add" mode with the quantity as a string and the line total as a
     * double's string, for example 150.00 × 1 giving "150.0". Each call opens its own DBHelper on
     * the application context.
     */
    static DBHelper cart(String id, String unit, String name, String price, int qty) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addToCart(new CartProduct("", id, unit, price, "", name, "", "" + qty, "" + Double.parseDouble(price) * qty), "add");
        return db;
    }

    /** A plain HTTP call to the server stand-in; GET when body is null. */
    static String http(String url, String body) throws Exception {
        // The connection sends GET unless a body turns it into a JSON POST. For an error status,
        // HttpURLConnection's getInputStream throws an IOException, so a failing call ends the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole response one token. Scanner.next throws if the body
            // is empty.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The customer's orders ("CustomerOrder") or payment rows ("Wallet") that the server holds. */
    JsonArray held(String call) throws Exception {
        // The date range spans every date the tests create, and regId=1 matches the id that signIn
        // stores.
        return JsonParser.parseString(http(server.url() + "api/" + call + "?fDate=2000-01-01&toDate=2999-12-31&regId=1", null)).getAsJsonArray();
    }

    private static CartListActivity cartScreen() {
        return Robolectric.buildActivity(CartListActivity.class).setup().get();
    }

    /** Taps the cart's checkout button and returns the payment dialog. */
    private static Dialog checkout(CartListActivity cart) {
        cart.findViewById(R.id.btn_checkout).performClick();
        // Runs the queued main-thread work so the payment dialog is shown before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The success path that every completed payment shares: the screen finishes, the success toast
     * is shown, MainActivity is started next, and the local cart is emptied.
     */
    private static void placedAndBack(Activity screen) throws InterruptedException {
        waitFor(screen::isFinishing);
        assertEquals("Your Order is placed successfully!", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new DBHelper(screen).getProductCount());
    }

    @Test
    public void cashOrder() throws Exception {
        signIn("500.00");
        cart("101", "1002", "Shimla Apple", "150.00", 1);
        cart("104", "1006", "Toned Milk", "27.00", 2);
        CartListActivity cart = cartScreen();
        // Item total is 150 + 2 × 27 = 204, which falls in the 200 to 499.99 band, so 20 is added
        // and the total is 224.00.
        assertEquals("224.00", text(cart, R.id.tv_total));
        checkout(cart).findViewById(R.id.tv_cod).performClick();
        placedAndBack(cart);

        JsonObject order = held("CustomerOrder").get(0).getAsJsonObject();
        // The stored order amount leaves out delivery (204.00), while the payment row carries the
        // full 224.00.
        assertEquals("204.00", order.get("Order_amount").getAsString());
        assertEquals("Shimla Apple", order.getAsJsonArray("OrderDetails").get(0).getAsJsonObject().get("product_name").getAsString());
        JsonObject pay = held("Wallet").get(0).getAsJsonObject();
        assertEquals("COD", pay.get("pay_mode").getAsString());
        assertEquals("224.00", pay.get("paid_amount").getAsString());
    }

    /** A fake UPI app that answers upi://pay. */
    private static void installUpiApp() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = UPI_APP;
        app.activityInfo.name = UPI_APP + ".Pay";
        app.nonLocalizedLabel = "Test UPI";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
    }

    /** Taps the first UPI app of a list and returns the UPI request it started. */
    private static Intent payWithUpi(Activity screen, RecyclerView apps) throws InterruptedException {
        waitFor(() -> apps.getChildCount() > 0);
        apps.getChildAt(0).performClick();
        // getNextStartedActivityForResult takes the request out of the shadow's queue, so each
        // payment attempt needs a fresh tap.
        Intent upi = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UPI_APP, upi.getPackage());
        return upi;
    }

    private static Intent answer(String response) {
        // The screens read the UPI app's answer from the "response" extra; a null response leaves
        // that extra without a value.
        return new Intent().putExtra("response", response);
    }

    /** The device reports no network, as it may while the UPI app hands back. */
    private static void networkCheckFails() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void upiOrder() throws Exception {
        installUpiApp();
        signIn("500.00");
        cart("101", "1002", "Shimla Apple", "150.00", 1);
        CartListActivity cart = cartScreen();
        Dialog dialog = checkout(cart);
        RecyclerView apps = dialog.findViewById(R.id.recyclerView);
        Intent upi = payWithUpi(cart, apps);
        assertEquals("Test UPI", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("upi", upi.getData().getScheme());
        // The UPI amount is the cart total: 150 + 30 delivery = 180.00.
        assertEquals("180.00", upi.getData().getQueryParameter("am"));

        networkCheckFails(); // a paid answer still places its order
        // A successful answer carries its reference under ApprovalRefNo, and that value becomes
        // the payment row's pay_reference.
        shadowOf(cart).receiveResult(upi, Activity.RESULT_OK, answer("txnId=T1&Status=SUCCESS&ApprovalRefNo=REF42"));
        assertEquals("Transaction successful.", toast());
        placedAndBack(cart);
        JsonObject pay = held("Wallet").get(0).getAsJsonObject();
        assertEquals("UPI", pay.get("pay_mode").getAsString());
        assertEquals("REF42", pay.get("pay_reference").getAsString());
    }

    /** The UPI app's answers on the wallet/UPI screen: cancelled (no key=value, or none), failed, then paid. */
    @Test
    public void upiAnswers() throws Exception {
        installUpiApp();
        signIn("500.00");
        cart("108", "1014", "Assam Tea", "140.00", 1);
        // The screen takes the amount to pay from the "amount" extra: 140 + 30 delivery = 170.00.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("amount", "170.00")).setup().get();
        RecyclerView apps = pay.findViewById(R.id.recyclerView);
        String[][] cases = {{"cancelled", "Payment cancelled by user."}, {null, "Payment cancelled by user."},
                {"txnId=T2&Status=FAILURE", "Transaction failed.Please try again"}};
        for (String[] c : cases) {
            Intent upi = payWithUpi(pay, apps);
            // Clears earlier toasts so each case is checked against the toast its own answer
            // produced.
            ShadowToast.reset();
            shadowOf(pay).receiveResult(upi, Activity.RESULT_OK, answer(c[0]));
            assertEquals(c[1], toast());
            // Lets any queued work run before checking that none of the refused answers placed an
            // order.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, held("CustomerOrder").size());
        }
        Intent upi = payWithUpi(pay, apps);
        networkCheckFails();
        // A lower-case "success" is accepted, and here the reference comes from txnRef rather than
        // ApprovalRefNo.
        shadowOf(pay).receiveResult(upi, Activity.RESULT_OK, answer("Status=success&txnRef=TR7"));
        assertEquals("Transaction successful.", toast());
        placedAndBack(pay);
        assertEquals("TR7", held("Wallet").get(0).getAsJsonObject().get("pay_reference").getAsString());
    }

    @Test
    public void payUOrderEndsUnpaid() throws Exception {
        signIn("500.00");
        cart("106", "1009", "Basmati Rice", "110.00", 1);
        CartListActivity cart = cartScreen();
        checkout(cart).findViewById(R.id.tv_online).performClick();
        ShadowActivity shadow = shadowOf(cart);
        // peek leaves the request in the queue; the next line takes it out.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(PayUmoneyActivity.class.getName(), started.intent.getComponent().getClassName());

        // Only created, not fully set up; whatever result code and result intent it has set are
        // handed back to the cart screen as its activity result.
        PayUmoneyActivity payu = Robolectric.buildActivity(PayUmoneyActivity.class, started.intent).create().get();
        shadow.receiveResult(started.intent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        assertEquals("fail", toast());
        assertTrue(cart.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, held("CustomerOrder").size());
        // Nothing was paid, so no order is recorded and the cart row stays for another try.
        assertEquals(1, new DBHelper(cart).getProductCount());
    }

    @Test
    public void walletOrder() throws Exception {
        SessionManager session = signIn("500.00");
        cart("101", "1002", "Shimla Apple", "150.00", 1);
        CartListActivity cart = cartScreen();
        checkout(cart).findViewById(R.id.tv_wallet_upi).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        // The wallet/UPI screen gets the cart total with delivery as its amount: 150 + 30 =
        // 180.00.
        assertEquals("180.00", next.getStringExtra("amount"));

        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        pay.findViewById(R.id.ll_wallet).performClick();
        placedAndBack(pay);
        // The session keeps the balance that the server answers after taking the payment.
        String held = JsonParser.parseString(http(server.url() + "api/Login", "{\"password\":\"secret12\",\"user_Id\":\"9876543210\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("customer_wallet").getAsString();
        assertEquals(held, session.getString("wallet"));
        // The balance the server reports has gone down from the 500.00 it started with.
        assertTrue(Double.parseDouble(held) < 500);
        JsonObject paid = held("Wallet").get(0).getAsJsonObject();
        assertEquals("Wallet", paid.get("pay_mode").getAsString());
        assertEquals("180.00", paid.get("paid_amount").getAsString()); // the cart total, delivery included
    }

    /** Short wallet: the app refuses by the session's balance; the server refuses by its own. */
    @Test
    public void shortWallet() throws Exception {
        SessionManager session = signIn("500.00");
        // 499 × 2 = 998, which is in the band from 500 on, so delivery is 0 and the amount is
        // 998.00. That is more than the 500.00 wallet, so the app refuses before calling the
        // server.
        cart("106", "1010", "Basmati Rice", "499.00", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("amount", "998.00");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        pay.findViewById(R.id.ll_wallet).performClick();
        assertEquals("Your wallet balance is not sufficient to complete this order, Please select other option!", toast());

        // With the session showing 1000.00 the app no longer refuses on its own, so the request
        // reaches the server, which refuses by its own balance.
        session.addString("wallet", "1000.00");
        pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        pay.findViewById(R.id.ll_wallet).performClick();
        waitFor(() -> "Your Order is not placed".equals(toast()));
        assertEquals(0, held("CustomerOrder").size());
        assertEquals(1, new DBHelper(pay).getProductCount());
        // A refused payment leaves the session's balance unchanged.
        assertEquals("1000.00", session.getString("wallet"));

        // an error status from the server is told too, and the cart stays
        System.setProperty("bigseva.server", server.url() + "missing/");
        // The same message was already shown, so toasts are cleared first; otherwise the wait
        // would pass on the old one.
        ShadowToast.reset();
        pay.findViewById(R.id.ll_wallet).performClick();
        waitFor(() -> "Your Order is not placed".equals(toast()));
        assertEquals(1, new DBHelper(pay).getProductCount());
    }
}
