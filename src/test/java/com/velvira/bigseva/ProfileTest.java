/*
 * Checks the profile form with a picked picture, the address dialog on the cart screen and the
 * settings rows, reading the results back from the server. A content provider registered under the
 * gallery authority answers the picture pick. Its static file and path flag are set by picture
 * before a screen asks for the image, and they can be changed between clicks to make reading fail.
 * Signed-in tests log in through the login screen first so the session holds the known customer,
 * and customer re-reads that customer from the server after each change.
 */
package com.velvira.bigseva;

import static com.velvira.bigseva.SignUpTest.api;
import static com.velvira.bigseva.SignUpTest.fill;
import static com.velvira.bigseva.SignUpTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.velvira.bigseva.activity.AccountActivity;
import com.velvira.bigseva.activity.CartListActivity;
import com.velvira.bigseva.activity.ChangePasswordActivity;
import com.velvira.bigseva.activity.LoginActivity;
import com.velvira.bigseva.activity.SettingActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Profile update with a picture, the address change at checkout and the settings pages, with their rules. */
public class ProfileTest extends AppTest {
    /**
     * Reads the application's session store, the same one the screens fill after login.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** The gallery: one picture, by its content Uri, with its file path in the DATA column unless withPath is off. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the tests steer it through
         * these fields.
         */
        static File picture;
        static boolean withPath;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection and selection, and always returns one row whose DATA column
         * holds the file path, or null when withPath is false.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {withPath ? picture.getPath() : null});
            return cursor;
        }
        /**
         * Opens whatever file picture names at the time of the call, so pointing it at a missing
         * file makes this throw FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Logs in as the known customer through the screen; next waits until login has finished, so
     * the session is filled when this returns.
     */
    private void signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.et_username, "9876543210", R.id.et_password, "secret12");
        login.findViewById(R.id.cv_login).performClick();
        next(login);
    }

    private JsonObject customer() throws Exception {
        // The Login call's data object holds the customer's fields as the server now stores them.
        return api(server.url(), "POST", "Login", "{\"user_Id\":\"9876543210\",\"password\":\"secret12\"}").getAsJsonObject("data");
    }

    private static void select(Spinner states, String state) {
        // Selects the item equal to the given text; with no match the selection stays as it was.
        for (int i = 0; i < states.getCount(); i++) if (states.getItemAtPosition(i).equals(state)) states.setSelection(i);
    }

    private static File picture(boolean withPath) throws Exception {
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        // A 6 by 4 RGB image written as PNG gives a decodable file for the screen to load and
        // upload.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Gallery.picture = png;
        Gallery.withPath = withPath;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        return png;
    }

    private void assertImageHeld(File png) throws Exception {
        String image = customer().get("profile_image").getAsString();
        // The image name the server stored must also be the one saved in the session.
        assertEquals(image, session.getString("image"));
        try (InputStream in = new URL(server.url() + "Content/Image/" + image).openStream()) {
            // The server's copy must match the picked file byte for byte.
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void profileUpdateWithPicture() throws Exception {
        signIn();
        File png = picture(true);

        // An empty type opens the profile for an existing customer, filled from the session.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("type", "")).setup().get();
        assertEquals("Pune", text(account, R.id.et_city));
        assertEquals("Maharashtra", ((Spinner) account.findViewById(R.id.sp_states)).getSelectedItem()); // the saved state
        fill(account, R.id.et_name, "Asha P", R.id.et_flat, "C-9", R.id.et_city, "Panaji", R.id.et_pincode, "403001");
        // The state spinner is changed after the text fields, so Goa is the state the update
        // sends.
        select(account.findViewById(R.id.sp_states), "Goa");
        account.findViewById(R.id.tv_edit_pic).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // receiveResult hands the screen the gallery's answer as if the pick had returned this
        // content Uri.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertTrue(((ImageView) account.findViewById(R.id.iv_profile)).getDrawable() instanceof BitmapDrawable); // the picture, not the placeholder

        account.findViewById(R.id.btn_update).performClick();
        assertEquals(MainActivity.class.getName(), next(account).getComponent().getClassName());
        assertEquals("Profile data updated successfully", toast());
        JsonObject data = customer();
        // The society name was not edited, so it keeps the stored Green Meadows while the edited
        // fields change.
        assertEquals("Asha P C-9 Green Meadows Panaji Goa 403001", data.get("customer_name").getAsString() + " "
                + data.get("flat_no").getAsString() + " " + data.get("customer_society_name").getAsString() + " "
                + data.get("city").getAsString() + " " + data.get("address_state").getAsString() + " " + data.get("pin_code").getAsString());
        // The session's city follows the update.
        assertEquals("Panaji", session.getString("city"));
        assertImageHeld(png);
    }

    /** A picked picture with no file path is sent from a copy; one that can't be read closes the wait and says so. */
    @Test
    public void pictureWithoutFilePath() throws Exception {
        signIn();
        // With no path in the DATA column, the screen must read the picture through the content
        // Uri instead.
        File png = picture(false);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("type", "")).setup().get();
        account.findViewById(R.id.tv_edit_pic).performClick();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));

        // Pointing the provider at a missing file makes reading the picture fail on the next
        // update.
        Gallery.picture = new File(png.getPath() + ".gone");
        account.findViewById(R.id.btn_update).performClick();
        assertEquals("Something went wrong, please try after some time", toast());
        // After the failure the wait dialog must be closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the file back, the same pick now uploads and the screen moves on.
        Gallery.picture = png;
        account.findViewById(R.id.btn_update).performClick();
        assertEquals(MainActivity.class.getName(), next(account).getComponent().getClassName());
        assertImageHeld(png);
    }

    @Test
    public void profileRules() {
        // Not signed in and with type no_data, the fields start empty, so the rules fire one after
        // another.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("type", "no_data")).setup().get();
        int[] ids = {R.id.et_name, R.id.et_email, R.id.et_pincode, R.id.et_city, R.id.et_landmark, R.id.et_society, R.id.et_flat, R.id.et_area};
        String[] messages = {"Please enter your name", "Please enter your email", "Please enter your area pincode",
                "Please enter your current city name", "Please enter nearby landmark", "Please enter your society name",
                "Please enter your flat no", "Please enter your area name"};
        // Each pass clicks, expects the message for the first empty field in this order, then
        // fills that field with x so the next click reaches the next rule; ids and messages pair
        // by index.
        for (int i = 0; i < ids.length; i++) {
            account.findViewById(R.id.btn_update).performClick();
            assertEquals(messages[i], toast());
            fill(account, ids[i], "x");
        }
    }

    private Dialog addressDialog(CartListActivity cart) {
        cart.findViewById(R.id.tv_change_address).performClick();
        // The change-address control shows a dialog, and the latest dialog shown is that one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addressChangeAtCheckout() throws Exception {
        signIn();
        // One charge band from 0 to 100000 with no charge covers the 140.00 cart added below.
        session.addString("tcharges", "[{\"minimum_amount\":0,\"maximum_amount\":100000,\"delivery_charges\":0}]");
        // One item in the local cart lets the cart screen show its delivery address.
        new DBHelper(RuntimeEnvironment.getApplication()).addToCart(
                new CartProduct("", "108", "1014", "140.00", "", "Assam Tea", "250 g", "1", "140.00"), "add");
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
        TextView shown = cart.findViewById(R.id.tv_deliver_address);
        // The address is shown as flat, society, area and landmark, then city, a comma, state, a
        // hyphen and the pincode.
        assertEquals("B-204 Green Meadows Kothrud Near City Park Pune, Maharashtra-411038", shown.getText().toString());
        assertTrue(shown.isShown());

        Dialog dialog = addressDialog(cart);
        assertEquals("Kothrud", ((TextView) dialog.findViewById(R.id.et_area)).getText().toString());
        assertEquals("Maharashtra", ((Spinner) dialog.findViewById(R.id.sp_states)).getSelectedItem());
        // The dialog's fields live in its own window, hence the Window form of fill.
        fill(dialog.getWindow(), R.id.et_flat, "7", R.id.et_society, "Sea Breeze", R.id.et_area, "Bandra", R.id.et_landmark, "Near Fort",
                R.id.et_city, "Mumbai", R.id.et_pincode, "400050");
        select(dialog.findViewById(R.id.sp_states), "Maharashtra");
        dialog.findViewById(R.id.btn_continue).performClick();
        // The update goes to the server, so its success toast is waited for before the dialog and
        // the shown address are checked.
        waitFor(() -> "Address updated successfully".equals(toast()));
        assertFalse(dialog.isShowing());
        // The cart's address text is rewritten from the new values without reopening the screen.
        assertEquals("7 Sea Breeze Bandra Near Fort Mumbai, Maharashtra-400050", shown.getText().toString());
        JsonObject data = customer();
        assertEquals("7 Sea Breeze Bandra Near Fort Mumbai Maharashtra 400050", data.get("flat_no").getAsString() + " "
                + data.get("customer_society_name").getAsString() + " " + data.get("area").getAsString() + " "
                + data.get("landmark").getAsString() + " " + data.get("city").getAsString() + " "
                + data.get("address_state").getAsString() + " " + data.get("pin_code").getAsString());
    }

    @Test
    public void addressRules() {
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
        Dialog dialog = addressDialog(cart);
        // The dialog checks six address fields in this order, without name or email.
        int[] ids = {R.id.et_pincode, R.id.et_city, R.id.et_landmark, R.id.et_society, R.id.et_flat, R.id.et_area};
        String[] messages = {"Please enter your area pincode", "Please enter your current city name", "Please enter nearby landmark",
                "Please enter your society name", "Please enter your flat no", "Please enter your area name"};
        for (int i = 0; i < ids.length; i++) {
            dialog.findViewById(R.id.btn_continue).performClick();
            assertEquals(messages[i], toast());
            fill(dialog.getWindow(), ids[i], "x");
        }
    }

    private static String prompt(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's text sits in the view android.R.id.message, which is where the login prompt
        // appears.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button's click handling is posted to the main looper, so it runs only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsPages() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.ll_about_us, R.id.ll_faq, R.id.ll_terms_conditions, R.id.ll_privacy};
        String[] titles = {"About Us", "FAQ", "Terms & Condition", "Privacy & Policy"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            // The started class is loaded by name and built with the started intent, so each page
            // is checked as it would open.
            Class<? extends Activity> type = Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class);
            AppCompatActivity shown = (AppCompatActivity) Robolectric.buildActivity(type, page).setup().get();
            assertEquals(titles[i], shown.getSupportActionBar().getTitle());
        }

        // signed out: account and password rows ask to log in first
        assertEquals("Please login to change your current password", prompt(settings, R.id.ll_change_password));
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining starts no screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("Please login to update your profile", prompt(settings, R.id.ll_account));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Accepting opens login and finishes the settings screen.
        assertTrue(settings.isFinishing());

        session.addBoolean("auth", true);
        // A new settings screen is built because the first one is finishing and the auth flag is
        // now set.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_account).performClick();
        Intent account = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // Signed in, the account row opens the profile with an empty type, the existing-customer
        // form.
        assertEquals("", account.getStringExtra("type"));
        settings.findViewById(R.id.ll_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
