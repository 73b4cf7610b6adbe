/*
 * Drives the cart three ways: with clicks on the product list and cart screens, directly through
 * DBHelper, and through the delivery-charge ranges read from the server's home page. Each test
 * checks the database by reading it back with cart(), which renders each row as one string, so an
 * expected list shows product, unit, quantity and total together. Screen tests pump the main
 * looper with waitFor after clicks, because rows rebind and dialogs appear through posted work.
 * The tall-screen qualifier lets the RecyclerViews lay out all their rows, which the getChildCount
 * waits rely on.
 */
package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.activity.ProductListActivity;
import com.velvira.bigseva.adapter.ProductListAdapter;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.model.Notification;
import com.velvira.bigseva.model.homepage.Product;
import com.velvira.bigseva.session.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The cart: rows added from a product list, the cart screen, the database's merging, the delivery charge. */
@Config(qualifiers = "h2000dp")
public class CartTest extends AppTest {

    /** Each cart row as "product/unit unit-name qty total". */
    static List<String> cart() {
        // Opens a fresh DBHelper on the application each time and lists rows in the order
        // getAllCart returns them. For example, product 101, unit 1001, "500 g", qty 1 and total
        // "80.0" read as "101/1001 500 g 1 80.0".
        List<String> out = new ArrayList<>();
        for (CartProduct p : new DBHelper(RuntimeEnvironment.getApplication()).getAllCart()) {
            out.add(p.getProduct_id() + "/" + p.getProduct_unit_id() + " " + p.getProduct_unit_name() + " " + p.getProduct_qty() + " " + p.getProduct_total());
        }
        return out;
    }

    static CartProduct item(String id, String unitId, String unit, String price, int qty) {
        // The quantity and total go in as strings, and the total is qty × price in double
        // arithmetic. So item("103", "1004", "500 g", "18.00", 2) carries the total "36.0".
        return new CartProduct("p.png", id, unitId, price, "", "Product " + id, unit, "" + qty, "" + qty * Double.parseDouble(price));
    }

    /** The delivery-charge ranges as the home page serves them, stored where MainActivity stores them. */
    void storeCharges() throws Exception {
        // Reads the whole HomePage body from the running server as UTF-8. It stores only the
        // delivery_charges array, as JSON text, under the tcharges preference key before a
        // CartListActivity is built.
        String home = new String(new URL(server.url() + "api/HomePage").openStream().readAllBytes(), "UTF-8");
        new SessionManager(RuntimeEnvironment.getApplication()).addString("tcharges", new JSONObject(home).getJSONArray("delivery_charges").toString());
    }

    @Test
    public void listRowsAddPlusMinusUpdateCartAndBadge() throws Exception {
        // Built without an intent. Waiting for exactly two offer rows means the home page answer
        // has arrived and been bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.recyclerViewOffer);
        waitFor(() -> offers.getChildCount() == 2);
        offers.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        // The click only records an intent, and the product list is built from it so it opens on
        // what that offer asked for.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView products = list.findViewById(R.id.recyclerView);
        waitFor(() -> products.getChildCount() == 3);

        // Adding hides the Add button, shows the quantity controls and a toast, and raises
        // MainActivity's static badge count. The stored row has quantity 1 in the unit shown by
        // default, priced 80.0.
        products.getChildAt(0).findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> products.getChildAt(0).findViewById(R.id.ll_add_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, products.getChildAt(0).findViewById(R.id.btn_add_cart).getVisibility());
        assertEquals("Product quantity is changed in cart", toast());
        assertEquals(List.of("101/1001 500 g 1 80.0"), cart());
        assertEquals(1, MainActivity.notificationCountCart);

        // Plus and minus change the stored row at once, so cart() is read without waiting: 2 × 80
        // = 160.0, then back to 80.0. Only the shown quantity needs a wait.
        products.getChildAt(0).findViewById(R.id.ib_plus).performClick();
        assertEquals(List.of("101/1001 500 g 2 160.0"), cart());
        products.getChildAt(0).findViewById(R.id.ib_minus).performClick();
        assertEquals(List.of("101/1001 500 g 1 80.0"), cart());
        waitFor(() -> text(products.getChildAt(0), R.id.tv_qty).equals("1"));

        ((Spinner) products.getChildAt(0).findViewById(R.id.sp_unit)).setSelection(1);
        // Changing row 0's unit changes only its shown price to 150.00; the stored 101/1001 row is
        // left as it was, as the next assertion shows.
        waitFor(() -> text(products.getChildAt(0), R.id.tv_sell_price).equals("150.00"));
        products.getChildAt(1).findViewById(R.id.btn_add_cart).performClick();
        assertEquals(List.of("101/1001 500 g 1 80.0", "102/1003 12 pcs 1 60.0"), cart());
        // A second distinct product brings the badge count to 2.
        assertEquals(2, MainActivity.notificationCountCart);

        // The unit picked before adding stays picked through the rebind that the add causes.
        ((Spinner) products.getChildAt(2).findViewById(R.id.sp_unit)).setSelection(1);
        waitFor(() -> text(products.getChildAt(2), R.id.tv_sell_price).equals("35.00"));
        products.getChildAt(2).findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> products.getChildAt(2).findViewById(R.id.ll_add_cart).getVisibility() == View.VISIBLE
                && text(products.getChildAt(2), R.id.tv_sell_price).equals("35.00"));
        products.getChildAt(2).findViewById(R.id.ib_plus).performClick();
        // The row was added in the second unit, 1005 at 35.00, and plus makes it 2 × 35 = 70.0.
        assertEquals("103/1005 1 kg 2 70.0", cart().get(2));

        // A product without units cannot be added.
        Product bare = new Product();
        bare.setProduct_id("109");
        bare.setProductStatus("Active");
        bare.setQty("1");
        bare.setProduct_Unit(new ArrayList<>());
        // Swaps in a one-product adapter whose product has an empty unit list, to reach the guard
        // that refuses the add with a toast. The cart keeps its three rows.
        products.setAdapter(new ProductListAdapter(list, new ArrayList<>(List.of(bare)), new DBHelper(list), "product", "search"));
        waitFor(() -> products.getChildCount() == 1);
        products.getChildAt(0).findViewById(R.id.btn_add_cart).performClick();
        assertEquals("This product is not available.", toast());
        assertEquals(3, cart().size());
    }

    @Test
    public void cartScreenTotalsQuantityDeleteAndEmptyCart() throws Exception {
        storeCharges();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addToCart(item("103", "1004", "500 g", "18.00", 2), "add");
        db.addToCart(item("101", "1002", "1 kg", "150.00", 1), "add");
        CartListActivity screen = Robolectric.buildActivity(CartListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("1 kg", ((TextView) rows.getChildAt(1).findViewById(R.id.unit)).getText().toString());
        assertEquals("150.00", ((TextView) rows.getChildAt(1).findViewById(R.id.price)).getText().toString());
        // Items are 2 × 18 + 150 = 186.00, the charge for that range is 30.0, and the total is 186
        // + 30 = 216.00.
        assertTotals(screen, "186.00", "30.0", "216.00");

        rows.getChildAt(0).findViewById(R.id.ib_plus).performClick();
        // Row 0 is the 103 item, now 3 × 18 = 54, so items come to 54 + 150 = 204.00, which
        // reaches 200 and drops the charge to 20.0.
        assertTotals(screen, "204.00", "20.0", "224.00"); // the charge of the total's new range
        assertEquals(List.of("103/1004 500 g 3 54.0", "101/1002 1 kg 1 150.0"), cart());

        // Waits for the rows to rebind after the change before the next click.
        waitFor(() -> rows.getChildCount() == 2);
        // Minus on a row at quantity 1 asks to delete the row. Once confirmed, only the 54.0 row
        // remains; 54.00 is under 200 again, so the charge is back to 30.0 and the total is 84.00.
        rows.getChildAt(1).findViewById(R.id.ib_minus).performClick();
        confirmDelete();
        assertEquals(List.of("103/1004 500 g 3 54.0"), cart());
        assertTotals(screen, "54.00", "30.0", "84.00");

        waitFor(() -> rows.getChildCount() == 1);
        // At quantity 3, minus just lowers it to 2, with no dialog.
        rows.getChildAt(0).findViewById(R.id.ib_minus).performClick();
        assertEquals(List.of("103/1004 500 g 2 36.0"), cart());
        waitFor(() -> rows.getChildCount() == 1);
        // The delete button also asks first. Removing the last row switches the screen to its
        // empty-cart layout and hides the item list and checkout.
        rows.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        confirmDelete();
        assertEquals(List.of(), cart());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_cart_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_items).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_checkout).getVisibility());
    }

    static String text(View row, int id) {
        // Reads a TextView inside a row view; AppTest's text takes an activity instead.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void assertTotals(CartListActivity screen, String items, String charge, String total) {
        // The three texts are compared as one list, so a failure shows all of them at once.
        assertEquals(List.of(items, charge, total), List.of(text(screen, R.id.tv_item_total), text(screen, R.id.tv_delivery_charges), text(screen, R.id.tv_total)));
    }

    static void confirmDelete() throws InterruptedException {
        // Waits until the newest dialog is a showing AlertDialog, presses its positive button,
        // then idles the looper once so the work that click posts runs before the caller reads the
        // database.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** A product+unit already in the cart moves by one; a new one, or the same product in another unit, is a new row. */
    @Test
    public void addAndRemoveMergeOnlySameProductAndUnit() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        CartProduct small = item("101", "1001", "500 g", "80.00", 1), big = item("101", "1002", "1 kg", "150.00", 3);
        // Adding the same product and unit again raises the quantity by one, from 1 to 2, total
        // 160.0.
        db.addToCart(small, "add");
        db.addToCart(small, "add");
        assertEquals(List.of("101/1001 500 g 2 160.0"), cart());
        // Another unit of the same product becomes its own row, starting at the item's own
        // quantity 3, total 3 × 150 = 450.0.
        db.addToCart(big, "add");
        assertEquals(List.of("101/1001 500 g 2 160.0", "101/1002 1 kg 3 450.0"), cart());
        // Adding it again adds one, not three: 4 × 150 = 600.0. Each remove then takes one away,
        // so 4 becomes 2 and the small row goes from 2 to 1.
        db.addToCart(big, "add");
        assertEquals(List.of("101/1001 500 g 2 160.0", "101/1002 1 kg 4 600.0"), cart());
        db.addToCart(big, "remove");
        db.addToCart(big, "remove");
        db.addToCart(small, "remove");
        assertEquals(List.of("101/1001 500 g 1 80.0", "101/1002 1 kg 2 300.0"), cart());
        // getProductCount counts rows, not quantities: two here, against a quantity sum of three.
        assertEquals(2, db.getProductCount());
    }

    /** A version change empties the cart and the notifications, and both tables take rows again. */
    @Test
    public void upgradeRecreatesTheTables() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addToCart(item("101", "1001", "500 g", "80.00", 1), "add");
        // Calls onUpgrade directly on the open database to go from version 1 to 2.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(List.of(), cart());
        db.addToCart(item("102", "1003", "12 pcs", "60.00", 1), "add");
        db.addNotification(new Notification(null, "Offer", "today"));
        assertEquals(List.of("102/1003 12 pcs 1 60.0"), cart());
        // Both tables accept inserts after the upgrade, so it recreated them as well as emptying
        // them.
        assertEquals("Offer", db.getAllNotification().get(0).getMessage());
    }

    /** The delivery charge is the one of the range holding the item total, both ends included. */
    @Test
    public void deliveryChargeFollowsTheTotalsRange() throws Exception {
        storeCharges();
        // Each case is item total, expected charge and expected total. Totals below 200 pay 30.0,
        // 200 up to 499.99 pay 20.0, and 500 or more pay 0.0. 199.99 and 200.00 sit on either side
        // of one boundary, 499.99 and 500.00 on either side of the other, and 0.50 and 100000.00
        // test the far ends.
        String[][] cases = {{"0.50", "30.0", "30.50"}, {"199.99", "30.0", "229.99"}, {"200.00", "20.0", "220.00"},
                {"499.99", "20.0", "519.99"}, {"500.00", "0.0", "500.00"}, {"100000.00", "0.0", "100000.00"}};
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String[] c : cases) {
            // Clears the cart and builds a new screen for each case, so the one row at quantity 1
            // makes the item total equal to the price.
            db.deleteAllTable();
            db.addToCart(item("106", "1009", "1 kg", c[0], 1), "add");
            CartListActivity screen = Robolectric.buildActivity(CartListActivity.class).setup().get();
            assertTotals(screen, c[0], c[1], c[2]);
        }
    }
}
