/*
 * Drives the splash and home screens in Robolectric and checks what they show, store and start.
 * The splash test moves the main looper's clock to just before the three-second mark and then onto
 * it. The home test waits for the server's data to fill the lists. It then reads the stored
 * delivery charges and clicks each link and menu item in turn, taking each started intent to check
 * its target. The tall screen qualifier gives the recycler views room to lay out the rows whose
 * texts are read.
 */
package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.activity.CategoryActivity;
import com.velvira.bigseva.activity.FeedbackActivity;
import com.velvira.bigseva.activity.OrderListActivity;
import com.velvira.bigseva.activity.ProductSearchActivity;
import com.velvira.bigseva.activity.SettingActivity;
import com.velvira.bigseva.activity.SplashActivity;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.session.SessionManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

/** The start and the home screen: what it shows from the server, what it stores, where its links go. */
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTest {

    @Test
    public void splashGoesOnToHomeAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing 2900 ms leaves 100 ms to go, so no screen may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The further 100 ms reaches 2900 + 100 = 3000 ms, when the home screen must start and the
        // splash must finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsServerDataStoresChargesAndLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = main.findViewById(R.id.recyclerView);
        // The product list fills only after the server answers, so eight laid-out rows mark that
        // the data has arrived.
        waitFor(() -> products.getChildCount() == 8);
        StringBuilder shown = new StringBuilder();
        texts(main.findViewById(R.id.recyclerViewCategory), shown);
        texts(main.findViewById(R.id.recyclerViewOffer), shown);
        texts(products, shown);
        for (String s : new String[]{"Fruits & Vegetables", "Dairy & Bakery", "Staples", "Beverages",
                "Fresh fruits, up to 12% off", "Stock up on staples", "Shimla Apple", "Toor Dal", "Assam Tea"}) {
            // Requiring a newline after each text stops a longer text that merely begins with it
            // from passing.
            assertTrue(s + " in\n" + shown, shown.toString().contains(s + "\n"));
        }
        // The charges are kept as a JSON array string under tcharges; the second band must hold a
        // 200 minimum and a 20 charge.
        JSONArray charges = new JSONArray(new SessionManager(main).getString("tcharges"));
        assertEquals(3, charges.length());
        assertEquals(200, charges.getJSONObject(1).getDouble("minimum_amount"), 0);
        assertEquals(20, charges.getJSONObject(1).getDouble("delivery_charges"), 0);

        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own started screen.
        ShadowActivity home = shadowOf(main);
        main.findViewById(R.id.tv_all_categories).performClick();
        assertEquals(CategoryActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_orders).performClick();
        Intent orders = home.getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.hasExtra("date"));
        main.findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
        home.clickMenuItem(R.id.action_search);
        Intent search = home.getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the categories as a parcelable list in the order the home screen
        // shows them, so index 3 is the fourth one listed.
        ArrayList<Category> categories = search.getParcelableArrayListExtra("CATEGORY_MODEL");
        assertEquals("Beverages", categories.get(3).getCatName());
        home.clickMenuItem(R.id.action_cart);
        assertEquals(CartListActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
    }
}
