/*
 * Base for the Robolectric tests. Before each test it starts a ShopServer on the stub data,
 * publishes its URL in the bigseva.server system property and registers two content providers;
 * after each test it clears the property and stops the server. The static helpers let subclasses
 * pump the main looper until a condition holds and read toasts and TextView texts.
 */
package com.velvira.bigseva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the shop-server stand-in for each test, points the app at it, and does the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startHost() throws Exception {
        server = ShopServer.start(0, "stubs/shop-data.json");
        System.setProperty("bigseva.server", server.url());
        // These are registered under these authorities so Firebase and Picasso are set up before
        // any activity is built. Common's image helpers call Picasso.get(), which relies on
        // PicassoProvider having run.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.velvira.bigseva.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvira.bigseva.com.squareup.picasso");
    }

    @After
    public void stopHost() {
        System.clearProperty("bigseva.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive there), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 000 ms of wall time, not looper time. The do-while checks at least
        // once, so a condition that is already true returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        do {
            // idle runs what is due on the main looper, including callbacks that background
            // network threads posted there. The 20 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    protected static String toast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE, INVISIBLE included, hides its whole subtree. Buttons are
        // TextViews, so their labels are collected too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
