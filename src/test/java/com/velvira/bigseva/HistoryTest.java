package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvira.bigseva.activity.OrderListActivity;
import com.velvira.bigseva.fragments.OrderFragment;
import com.velvira.bigseva.fragments.PaymentFragment;
import com.velvira.bigseva.fragments.ViewOrderDetailsFragment;
import com.velvira.bigseva.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Order and payment history: by month and date range on the home screen, and day by day. */
public class HistoryTest extends AppTest {
    /**
     * Built once, with the default locale in force when the class loads.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

    /** Today an order of 2 x Shimla Apple 1 kg (150) and 1 x Toor Dal 500 g (70), delivery 20, paid by UPI. */
    @Before
    public void orderToday() throws Exception {
        // The items come to 2 × 150 + 70 = 370.00, sent as both order amounts, with a separate
        // delivery charge of 20. The single quotes are swapped for double quotes to make the text
        // valid JSON.
        CheckoutTest.http(server.url() + "api/CustomerOrder", ("{'Reg_id':'1','Payment_type':'UPI','Payment_refrance':'REF9',"
                + "'Order_date':'" + Common.getCurrentDate() + "','Order_amount':'370.00','Order_total_amount':'370.00','Delivery_charges':20,"
                + "'OrderDetails':[{'product_id':'101','product_unit_id':'1002','order_price':'150.00','order_qty':'2'},"
                + "{'product_id':'107','product_unit_id':'1011','order_price':'70.00','order_qty':'1'}]}").replace('\'', '"'));
        CheckoutTest.signIn("500.00");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the given type, and fails the test if none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Today's date moved by offset days, so day(-1) is yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return DAY.format(c.getTime());
    }

    /** Opens the page's date dialog and taps two days (yyyy, month 0-11, day each) on its calendar. */
    private static void pickRange(Fragment page, int... days) {
        page.getView().findViewById(R.id.tv_date).performClick();
        CalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        // The calendar's change listener is read through its delegate's fields and called
        // directly, once for each chosen day.
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        tap.onSelectedDayChange(calendar, days[0], days[1], days[2]);
        tap.onSelectedDayChange(calendar, days[3], days[4], days[5]);
    }

    @Test
    public void ordersByDateRangeWithDetails() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        OrderFragment orders = fragment(main, OrderFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("ORD1001", text(row, R.id.tv_order_no));
        assertEquals("370.00", text(row, R.id.tv_order_amt));
        assertEquals(day(0), text(row, R.id.tv_date));
        assertEquals("Pending", text(row, R.id.tv_order_status));

        // Month index 0 is January, so this picks 1 and 2 January 2000, a range with no orders.
        pickRange(orders, 2000, 0, 1, 2000, 0, 2);
        waitFor(() -> "No order found".equals(toast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("01-01-2000 - 02-01-2000", text(orders.getView(), R.id.tv_date));

        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        to.add(Calendar.DATE, 1);
        // Tomorrow is tapped before yesterday, yet the label shows yesterday first, so the earlier
        // day always starts the range whatever the tapping order.
        pickRange(orders, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE),
                from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
        assertEquals(day(-1) + " - " + day(1), text(orders.getView(), R.id.tv_date));
        waitFor(() -> list.getChildCount() == 1);

        View sheet = openDetails(main, list, 0);
        RecyclerView lines = sheet.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals("ORD1001", text(sheet, R.id.tv_order));
        assertEquals("Shimla Apple", text(lines.getChildAt(0), R.id.tv_name));
        // The line price is price times quantity, 150 × 2 = 300.0. The sheet total, 370.0, is the
        // items alone without the delivery charge of 20.
        assertEquals("300.0", text(lines.getChildAt(0), R.id.tv_price));
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_qty));
        assertEquals("Toor Dal", text(lines.getChildAt(1), R.id.tv_name));
        assertEquals("370.0", text(sheet, R.id.tv_total));

        // The system recreates the open sheet, as after a rotation.
        MainActivity turned = home.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the restored details fragment is looked up again in the new activity;
        // the sheet still shows the same order.
        View again = fragment(turned, ViewOrderDetailsFragment.class).getDialog().getWindow().getDecorView();
        assertEquals("ORD1001", text(again, R.id.tv_order));
        assertEquals("370.0", text(again, R.id.tv_total));
    }

    /** Taps an order row's view button and returns the details sheet it opens. */
    private static View openDetails(MainActivity main, RecyclerView list, int row) {
        // Only the row's view button opens the sheet, and idling the main looper lets the
        // fragment's dialog appear.
        list.getChildAt(row).findViewById(R.id.btn_view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, ViewOrderDetailsFragment.class).getDialog().getWindow().getDecorView();
    }

    /** A line whose price does not parse shows its quantity and no figures, and leaves the total empty. */
    @Test
    public void orderLineWithoutPrice() throws Exception {
        // A second order, posted after the one from orderToday, appears as row 1. Its empty
        // order_price is the line that does not parse.
        CheckoutTest.http(server.url() + "api/CustomerOrder", ("{'Reg_id':'1','Payment_type':'COD','Order_date':'" + Common.getCurrentDate()
                + "','Order_total_amount':'0','OrderDetails':[{'product_id':'105','order_price':'','order_qty':'3'}]}").replace('\'', '"'));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = fragment(main, OrderFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        View sheet = openDetails(main, list, 1);
        RecyclerView lines = sheet.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getChildCount() == 1);
        assertEquals("Whole Wheat Bread", text(lines.getChildAt(0), R.id.tv_name));
        assertEquals("", text(lines.getChildAt(0), R.id.tv_price));
        assertEquals("3", text(lines.getChildAt(0), R.id.tv_qty));
        assertEquals("", text(sheet, R.id.tv_total));
    }

    /** Each page asks for the range its label shows, in Latin digits whatever the locale; coming back shows the month again. */
    @Test
    public void pagesLoadTheRangeTheirLabelShows() throws Exception {
        Locale locale = Locale.getDefault();
        // Runs in an Arabic (Egypt) locale, whose default number formatting uses non-Latin digits,
        // and restores the previous default in finally so later tests are not affected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = main.findViewById(R.id.pager_history);
            OrderFragment orders = fragment(main, OrderFragment.class);
            PaymentFragment payments = fragment(main, PaymentFragment.class);
            RecyclerView ordered = orders.getView().findViewById(R.id.recyclerView), paid = payments.getView().findViewById(R.id.recyclerView);
            waitFor(() -> ordered.getChildCount() == 1);
            // The label shown on first load, the current month, is kept to compare after switching
            // pages.
            String month = text(orders.getView(), R.id.tv_date);
            pickRange(orders, 2000, 0, 1, 2000, 0, 2);
            waitFor(() -> ordered.getAdapter().getItemCount() == 0);
            // Switching to the payments page after narrowing the orders page to an empty range
            // shows the current month's payment. Switching back shows the order again under the
            // saved label.
            pager.setCurrentItem(1);
            waitFor(() -> paid.getChildCount() == 1);
            pickRange(payments, 2000, 0, 1, 2000, 0, 2);
            waitFor(() -> paid.getAdapter().getItemCount() == 0);
            pager.setCurrentItem(0);
            waitFor(() -> ordered.getChildCount() == 1);
            assertEquals(month, text(orders.getView(), R.id.tv_date));
            pager.setCurrentItem(1);
            waitFor(() -> paid.getChildCount() == 1);
            assertEquals(month, text(payments.getView(), R.id.tv_date));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void paymentsByDateRange() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_history)).setCurrentItem(1);
        PaymentFragment payments = fragment(main, PaymentFragment.class);
        RecyclerView list = payments.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The payment row shows the items plus delivery: 370 + 20 = 390.00.
        assertEquals("390.00", text(row, R.id.tv_amount));
        assertEquals("UPI", text(row, R.id.tv_paid_by));
        assertEquals("REF9", text(row, R.id.tv_tx_no));
        assertEquals("Paid", text(row, R.id.tv_paid_status));
        // Only the first ten characters, the dd-MM-yyyy part, are compared with today's date.
        assertEquals(day(0), text(row, R.id.tv_date).substring(0, 10));

        // The days are tapped later first, and the label still reads 1 January to 2 January 2000.
        pickRange(payments, 2000, 0, 2, 2000, 0, 1);
        waitFor(() -> "No transaction found".equals(toast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("01-01-2000 - 02-01-2000", text(payments.getView(), R.id.tv_date));
    }

    @Test
    public void ordersOfADayWithPreviousAndNext() throws Exception {
        OrderListActivity days = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("date", new Date().toString())).setup().get();
        RecyclerView list = days.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(day(0), text(days, R.id.currentDateLabel));
        assertEquals("ORD1001", text(list.getChildAt(0), R.id.tv_order_no));

        // Previous moves back one day to yesterday, when there is no order; forward returns to
        // today and reloads the order.
        days.findViewById(R.id.previousButton).performClick();
        assertEquals(day(-1), text(days, R.id.currentDateLabel));
        waitFor(() -> "No order found".equals(toast()));
        assertEquals(0, list.getAdapter().getItemCount());

        days.findViewById(R.id.forwardButton).performClick();
        assertEquals(day(0), text(days, R.id.currentDateLabel));
        waitFor(() -> list.getChildCount() == 1);
    }
}
