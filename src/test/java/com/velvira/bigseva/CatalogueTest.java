package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.activity.CategoryActivity;
import com.velvira.bigseva.activity.ProductDetailsActivity;
import com.velvira.bigseva.activity.ProductListActivity;
import com.velvira.bigseva.activity.ProductSearchActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.model.CartProduct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing: categories to a product list, the search screen, product details, the discount label. */
@Config(qualifiers = "h2000dp")
public class CatalogueTest extends AppTest {

    /** The titles of the rows a list shows. */
    static List<String> titles(RecyclerView list) {
        // Reads only the children currently attached to the RecyclerView, in layout order, not the
        // adapter's items, so rows scrolled off screen would be missed.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /**
     * Polls until the shown titles equal the expected ones, in the same order.
     */
    static void waitForTitles(RecyclerView list, String... titles) throws InterruptedException {
        try {
            waitFor(() -> titles(list).equals(Arrays.asList(titles)));
        } catch (AssertionError e) {
            // If waitFor gives up with an AssertionError, the comparison is repeated as an
            // assertEquals so the failure message shows the expected and actual lists side by
            // side.
            assertEquals(Arrays.asList(titles), titles(list));
        }
    }

    @Test
    public void categoryOpensItsProductsNarrowedBySubcategoryAndSearch() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recyclerViewCategory);
        // The category grid loads four tiles; the third, index 2, is Staples.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals("Staples", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_category)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(categories).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), open.getComponent().getClassName());

        // Built from the captured Intent, so the list screen gets the category the tapped tile put
        // in it and titles its action bar with that category.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, open).setup().get();
        assertEquals("Fruits & Vegetables", list.getSupportActionBar().getTitle().toString());
        RecyclerView products = list.findViewById(R.id.recyclerView);
        waitForTitles(products, "Shimla Apple", "Robusta Banana", "Tomato");

        RecyclerView subcategories = list.findViewById(R.id.recyclerViewSub);
        assertEquals(3, subcategories.getChildCount());
        // Of the three subcategory chips, index 1 narrows the list to Tomato alone, and index 0
        // narrows it to the two fruits.
        subcategories.getChildAt(1).performClick();
        waitForTitles(products, "Tomato");
        subcategories.getChildAt(0).performClick();
        waitForTitles(products, "Shimla Apple", "Robusta Banana");

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query still matches "Robusta Banana", so the name filter ignores case,
        // and it filters within the chosen subcategory rather than the whole category.
        search.setQuery("BAN", false);
        waitForTitles(products, "Robusta Banana");
        search.setQuery("", false); // a cleared box shows the whole list again
        // Here the whole list means the subcategory's two fruits: Tomato stays out because the
        // subcategory choice is kept.
        waitForTitles(products, "Shimla Apple", "Robusta Banana");
    }

    @Test
    public void searchReloadsByCategoryAndFiltersByName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list is loaded before the search item is tapped, so the menu is ready.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > 0);
        shadowOf(main).clickMenuItem(R.id.action_search);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView products = search.findViewById(R.id.recyclerView);
        // With no category chosen, the search screen shows all eight products.
        waitFor(() -> products.getChildCount() == 8);

        Spinner categories = search.findViewById(R.id.sp_product_list);
        // The spinner's adapter holds the category names as items, and Staples is at position 3.
        assertEquals("Staples", categories.getAdapter().getItem(3));
        categories.setSelection(3);
        waitForTitles(products, "Basmati Rice", "Toor Dal");
        ((EditText) search.findViewById(R.id.et_search)).setText("dal");
        waitForTitles(products, "Toor Dal");
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        waitForTitles(products, "Basmati Rice", "Toor Dal");
    }

    /** The server answers an error status: the screens say so instead of stopping. */
    @Test
    public void errorStatusLeavesScreensStanding() throws Exception {
        System.setProperty("bigseva.server", server.url() + "missing/");
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitFor(() -> "Category not found".equals(toast()));
        assertEquals(View.VISIBLE, categories.findViewById(R.id.tv_no_data).getVisibility());
        // The search screen gets the same failing server but reports a different, generic message.
        Robolectric.buildActivity(ProductSearchActivity.class).setup();
        waitFor(() -> "Something went wrong, please try after some time".equals(toast()));
    }

    @Test
    public void detailsUnitChangesPriceAndAddsChosenQuantity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        waitFor(() -> home.getChildCount() > 0);
        // Only the row's ll_parent view opens the details screen, so the tap goes to that child
        // view.
        home.getChildAt(0).findViewById(R.id.ll_parent).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());

        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
        waitFor(() -> true);
        assertEquals("Shimla Apple", text(details, R.id.name));
        // The first unit's price is 80.00; choosing the unit at index 1 changes the price to
        // 150.00.
        assertEquals("80.00", text(details, R.id.price));
        ((Spinner) details.findViewById(R.id.sp_unit)).setSelection(1);
        waitFor(() -> text(details, R.id.price).equals("150.00"));

        View plus = details.findViewById(R.id.ib_plus), minus = details.findViewById(R.id.ib_minus);
        plus.performClick();
        plus.performClick();
        minus.performClick();
        // The quantity starts at 1, so two plus taps and one minus tap give 1 + 1 + 1 - 1 = 2.
        assertEquals("2", text(details, R.id.tv_qty));
        details.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Product added to cart", toast());
        ArrayList<CartProduct> cart = new DBHelper(details).getAllCart();
        assertEquals(1, cart.size());
        CartProduct row = cart.get(0);
        // The total is the unit price times the quantity, 150 × 2, and is stored as a double's
        // string, "300.0".
        assertEquals(Arrays.asList("101", "1002", "1 kg", "2", "300.0"), Arrays.asList(row.getProduct_id(),
                row.getProduct_unit_id(), row.getProduct_unit_name(), row.getProduct_qty(), row.getProduct_total()));
        assertEquals(1, MainActivity.notificationCountCart);

        // Two more minus taps lower the quantity from 2, adding is refused with a message, and the
        // cart still holds only the one earlier row.
        minus.performClick();
        minus.performClick();
        details.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Please select valid qty of product", toast());
        assertEquals(1, new DBHelper(details).getAllCart().size());
    }

    /** A row's "% OFF" is the MRP discount truncated to a whole percent, hidden when there is none. */
    @Test
    public void discountLabelIsTruncatedAndHiddenWithoutDiscount() throws Exception {
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        RecyclerView products = search.findViewById(R.id.recyclerView);
        waitFor(() -> products.getChildCount() == 8);
        EditText name = search.findViewById(R.id.et_search);
        // Each case gives name, label (null when hidden), MRP, selling price and saving. Toor Dal:
        // (75 - 70) / 75 = 6.67 %, truncated to 6. Shimla Apple: 10 / 90 = 11.1 %, truncated to
        // 11. Robusta Banana has no discount.
        String[][] cases = {{"Toor Dal", "6 % OFF", "75.00", "70.00", "5.00"}, {"Shimla Apple", "11 % OFF", "90.00", "80.00", "10.00"},
                {"Robusta Banana", null, "60.00", "60.00", "0.00"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            waitForTitles(products, c[0]);
            View row = products.getChildAt(0);
            TextView off = row.findViewById(R.id.tv_off);
            // The hidden label is INVISIBLE, not GONE, so it keeps its space. The product name is
            // the message, so a failure shows which case failed.
            assertEquals(c[0], c[1] == null ? View.INVISIBLE : View.VISIBLE, off.getVisibility());
            if (c[1] != null) assertEquals(c[1], off.getText().toString());
            assertEquals(c[2], ((TextView) row.findViewById(R.id.price)).getText().toString());
            assertEquals(c[3], ((TextView) row.findViewById(R.id.tv_sell_price)).getText().toString());
            assertEquals(c[4], ((TextView) row.findViewById(R.id.tv_save)).getText().toString());
        }
    }
}
