/*
 * Checks sign-up through the code screen with the device's place, along with the sign-up form's
 * rules. Also holds the helpers the other tests of the package import: filling fields, entering a
 * code, waiting for the next screen, collecting the server's log and calling its API directly. The
 * sign-up test sets a location and a shadowed geocoder and forces a code with a leading zero. It
 * then follows the registration, code and profile screens in order and finally reads the new
 * customer from the server.
 */
package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvira.bigseva.activity.AccountActivity;
import com.velvira.bigseva.activity.OTPActivity;
import com.velvira.bigseva.activity.RegistrationActivity;
import com.velvira.bigseva.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Sign-up with the SMS code and the place; the sign-up form's rules and the server's refusal. */
public class SignUpTest extends AppTest {
    /** The geocoder of this device knows one two-line address. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * Ignores the coordinates and maximum and returns the same single address; the server must
         * later hold its two lines joined by a newline.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "12 FC Road, Shivajinagar");
            a.setAddressLine(1, "Pune 411004");
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void signUpWithCodeAndPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location and giving the enabled GPS provider a last known location lets
        // the screens find the place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5308);
        here.setLongitude(73.8475);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<String> log = serverLog();

        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        SessionManager session = new SessionManager(app);
        // codes under 1000 come about one time in ten: draw until one does; every code keeps four digits
        String code = session.getString("mobileVerification");
        // Stops at the first code beginning with 0, or after 2000 draws, and checks that each draw
        // is still four characters long.
        for (int i = 0; i < 2000 && code.charAt(0) != '0'; i++) {
            reg.generateOtp();
            code = session.getString("mobileVerification");
            assertEquals(code, 4, code.length());
        }
        // A leading zero means a value under 1000, for example 0427 parses to 427; if no such code
        // came up in 2000 draws, this fails.
        assertTrue(code, Integer.parseInt(code) < 1000);
        fill(reg, R.id.et_name, "Ravi Kulkarni", R.id.et_mobile, "9123456780", R.id.et_email, "ravi@example.com",
                R.id.et_password, "ravi1234", R.id.et_confirm_password, "ravi1234");
        reg.findViewById(R.id.cv_sign_up).performClick();
        Intent toOtp = next(reg);
        assertEquals(OTPActivity.class.getName(), toOtp.getComponent().getClassName());
        // Sign-up sends forgot set to no, so the code screen finishes a registration and not a
        // reset.
        assertEquals("no", toOtp.getStringExtra("forgot"));
        assertEquals("Ravi Kulkarni", toOtp.getStringExtra("name"));
        // The SMS must carry the code with its leading zero kept.
        assertTrue(log.contains("SMS to 9123456780: " + code));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, toOtp).setup().get();
        // strAddress is private, so it is read by reflection; waiting until it is not null means
        // the place was resolved before the code is verified.
        Field place = OTPActivity.class.getDeclaredField("strAddress");
        place.setAccessible(true);
        waitFor(() -> { try { return place.get(otp) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        enterCode(otp, code);
        // The verify control shows once all four boxes are filled.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.fab_verify).getVisibility());
        otp.findViewById(R.id.fab_verify).performClick();
        Intent toAccount = next(otp);
        assertEquals(AccountActivity.class.getName(), toAccount.getComponent().getClassName());
        assertEquals("no_data", toAccount.getStringExtra("type"));
        assertTrue(session.getBoolean("auth"));
        // The known customer has id 1, so the newly registered one is expected as 2.
        assertEquals("2", session.getString("id"));

        JsonObject data = api(server.url(), "POST", "Login", "{\"user_Id\":\"9123456780\",\"password\":\"ravi1234\"}")
                .getAsJsonObject("data");
        assertEquals("Ravi Kulkarni", data.get("customer_name").getAsString());
        // The latitude and longitude set on the last known location reach the server as strings.
        assertEquals("18.5308", data.get("customer_lat").getAsString());
        assertEquals("73.8475", data.get("customer_long").getAsString());
        assertEquals("12 FC Road, Shivajinagar\nPune 411004", data.get("customer_location").getAsString());
    }

    @Test
    public void signUpRules() throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        View signUp = reg.findViewById(R.id.cv_sign_up);
        signUp.performClick();
        assertEquals("Please enter your name", toast());
        fill(reg, R.id.et_name, "Ravi");
        signUp.performClick();
        assertEquals("Please enter your mobile no.", toast());
        // Nine digits fail the length rule; ten pass it.
        fill(reg, R.id.et_mobile, "987654321");
        signUp.performClick();
        assertEquals("Please enter valid mobile no.", toast());
        fill(reg, R.id.et_mobile, "9876543210");
        signUp.performClick();
        assertEquals("Please enter your email", toast());
        fill(reg, R.id.et_email, "ravi@example.com");
        signUp.performClick();
        assertEquals("Please enter your password", toast());
        // The confirmation has one extra character, so it fails the match rule.
        fill(reg, R.id.et_password, "ravi1234", R.id.et_confirm_password, "ravi12345");
        signUp.performClick();
        assertEquals("Password does not match", toast());
        // the known customer's mobile: the server refuses to send a code
        fill(reg, R.id.et_confirm_password, "ravi1234");
        signUp.performClick();
        waitFor(() -> "Mobile number is already registered with us".equals(toast()));
        // After the refusal no screen is started.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    // ---- helpers shared by the tests of this package ----

    /** Sets texts: id, text, id, text... */
    static void fill(Activity a, Object... idText) {
        // Dialogs are not activities, so both forms go through a window's findViewById.
        fill(a.getWindow(), idText);
    }

    static void fill(Window w, Object... idText) {
        // Pairs are read two at a time: each id is cast to Integer and its text to String, so an
        // odd count or a swapped pair throws.
        for (int i = 0; i < idText.length; i += 2) ((TextView) w.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    static void enterCode(OTPActivity otp, String code) {
        // Each of the four boxes gets one character; a code shorter than four characters makes
        // substring throw.
        fill(otp, R.id.et_first, code.substring(0, 1), R.id.et_second, code.substring(1, 2),
                R.id.et_third, code.substring(2, 3), R.id.et_fourth, code.substring(3, 4));
    }

    /** The next screen the activity starts, waiting for the server's answer. */
    static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> { // skips the permission request, which names no screen
            // Intents without a component are drained. The loop ends at the first intent naming a
            // screen or when none is left, and the wait repeats until one appears.
            do next[0] = shadowOf(a).getNextStartedActivity(); while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        return next[0];
    }

    /** The messages the server stand-in logs (its SMS codes) from now on. */
    static List<String> serverLog() {
        // The list is synchronized so that lines added by the log handler and reads by the test on
        // different threads stay consistent.
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        // Only records logged after this handler is added are collected; each line is the record's
        // message, such as an SMS line with the mobile and code.
        Logger.getLogger("shopserver").addHandler(new Handler() {
            @Override public void publish(LogRecord r) { lines.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return lines;
    }

    /** A plain JSON call to the server stand-in. */
    static JsonObject api(String server, String method, String call, String json) throws Exception {
        // The call name is appended after api/ to the given base URL, so server must end with a
        // slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "api/" + call).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // The UTF-8 body is written before the answer is read; getInputStream then completes the
        // request and throws IOException for an error status.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The answer must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
