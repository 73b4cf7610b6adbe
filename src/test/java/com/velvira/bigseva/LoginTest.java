/*
 * Checks login, password reset by SMS code and password change through their screens, against the
 * server the tests share. After each flow the test reads the values the screens left in the
 * session store. Through canLogin it also asks the server directly which password now works. The
 * rule tests click the submit control again and again, filling one field at a time, so each toast
 * shows the next rule in the order the screen checks them.
 */
package com.velvira.bigseva;

import static com.velvira.bigseva.SignUpTest.api;
import static com.velvira.bigseva.SignUpTest.enterCode;
import static com.velvira.bigseva.SignUpTest.fill;
import static com.velvira.bigseva.SignUpTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velvira.bigseva.activity.AccountActivity;
import com.velvira.bigseva.activity.ChangePasswordActivity;
import com.velvira.bigseva.activity.ForgotPasswordActivity;
import com.velvira.bigseva.activity.LoginActivity;
import com.velvira.bigseva.activity.NewPasswordActivity;
import com.velvira.bigseva.activity.OTPActivity;
import com.velvira.bigseva.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Login, password reset by SMS code and password change, with their forms' rules. */
public class LoginTest extends AppTest {
    /**
     * Built on the application context, this reads the same session store the screens write, so
     * values saved by a screen can be asserted here.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    private boolean canLogin(String password) throws Exception {
        // Sends the known customer's mobile with the given password straight to the Login call;
        // true only when the answer's status string is exactly true.
        return api(server.url(), "POST", "Login", "{\"user_Id\":\"9876543210\",\"password\":\"" + password + "\"}")
                .get("status").getAsString().equals("true");
    }

    @Test
    public void login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.et_username, "9876543210", R.id.et_password, "secret12");
        login.findViewById(R.id.cv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // A customer with a saved address gets both auth and address set, and login goes straight
        // to the home screen.
        assertTrue(session.getBoolean("auth") && session.getBoolean("address"));
        // Joining the stored fields with spaces checks id, name, wallet, flat, city, state and
        // pincode in one assertion with one readable failure.
        assertEquals("1 Asha Patil 500.00 B-204 Pune Maharashtra 411038", session.getString("id") + " "
                + session.getString("name") + " " + session.getString("wallet") + " " + session.getString("flat") + " "
                + session.getString("city") + " " + session.getString("state") + " " + session.getString("pincode"));

        // a customer who has never saved an address goes to the profile first
        api(server.url(), "POST", "Customer", "{\"customer_mobile\":\"9000000001\",\"customer_password\":\"new12345\","
                + "\"customer_name\":\"Meera\",\"customer_email\":\"m@example.com\",\"cust_type\":\"User\"}");
        // A new login screen is built because the first one has already moved on to the home
        // screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.et_username, "9000000001", R.id.et_password, "new12345");
        login.findViewById(R.id.cv_login).performClick();
        Intent next = next(login);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // A customer without an address is sent to the profile with type no_data, while the name
        // from the server is still saved.
        assertEquals("no_data", next.getStringExtra("type"));
        assertEquals("Meera", session.getString("name"));
    }

    @Test
    public void loginRules() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.cv_login);
        // Each click reports only the first failing rule: empty mobile, then a five-digit mobile,
        // then an empty password.
        button.performClick();
        assertEquals("Please enter your mobile no.", toast());
        fill(login, R.id.et_username, "98765");
        button.performClick();
        assertEquals("Please enter valid mobile no.", toast());
        fill(login, R.id.et_username, "9876543210");
        button.performClick();
        assertEquals("Please enter your password", toast());
        fill(login, R.id.et_password, "wrong");
        button.performClick();
        // The wrong password passes the form's checks and is refused by the server, so its toast
        // comes later and must be waited for.
        waitFor(() -> "Please enter your valid username and password".equals(toast()));
        // A refused login stores no customer id, so the value stays the empty string.
        assertEquals("", session.getString("id"));
    }

    @Test
    public void passwordReset() throws Exception {
        // The log is captured before the request, since only messages logged after serverLog is
        // called are collected.
        List<String> log = SignUpTest.serverLog();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // The code is read right after the screen is built and before the click, and the SMS must
        // carry this same value, so it exists as soon as the screen starts.
        String code = session.getString("mobileVerification");
        fill(forgot, R.id.et_mobile, "9876543210");
        forgot.findViewById(R.id.fab_next).performClick();
        Intent toOtp = next(forgot);
        assertEquals("OTP has been sent successfully on your registered mobile no.", toast());
        assertTrue(log.contains("SMS to 9876543210: " + code));
        assertEquals("yes", toOtp.getStringExtra("forgot"));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, toOtp).setup().get();
        // A wrong code is chosen so it can never equal the real one: 2222 when the code is 1111,
        // otherwise 1111.
        enterCode(otp, code.equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.fab_verify).performClick();
        assertEquals("Please check your OTP", toast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        enterCode(otp, code);
        otp.findViewById(R.id.fab_verify).performClick();
        Intent toNew = shadowOf(otp).getNextStartedActivity();
        assertEquals(NewPasswordActivity.class.getName(), toNew.getComponent().getClassName());

        // The new-password screen is built from the intent the code screen started, so it gets
        // that intent's extras.
        NewPasswordActivity fresh = Robolectric.buildActivity(NewPasswordActivity.class, toNew).setup().get();
        fill(fresh, R.id.et_password, "fresh123", R.id.et_confirm_password, "fresh123");
        fresh.findViewById(R.id.fab_next).performClick();
        assertEquals(LoginActivity.class.getName(), next(fresh).getComponent().getClassName());
        assertEquals("New password has been set successfully", toast());
        // Both logins go to the server: the new password must work and the old one must be
        // refused.
        assertTrue(canLogin("fresh123"));
        assertFalse(canLogin("secret12"));
    }

    @Test
    public void resetRules() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View next = forgot.findViewById(R.id.fab_next);
        next.performClick();
        assertEquals("Please enter your mobile no.", toast());
        // Six digits fail the length rule. The ten-digit 9000000009 passes it but is unknown to
        // the server, which answers with a failure toast and starts no screen.
        fill(forgot, R.id.et_mobile, "900000");
        next.performClick();
        assertEquals("Please enter valid mobile no.", toast());
        fill(forgot, R.id.et_mobile, "9000000009");
        next.performClick();
        waitFor(() -> "Something went wrong!".equals(toast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // Only the mobile extra is given. The empty fields fail first, and fresh124 differs from
        // fresh123 in its last character to hit the match rule.
        NewPasswordActivity fresh = Robolectric.buildActivity(NewPasswordActivity.class,
                new Intent().putExtra("mobile", "9876543210")).setup().get();
        next = fresh.findViewById(R.id.fab_next);
        next.performClick();
        assertEquals("Please enter new password", toast());
        fill(fresh, R.id.et_password, "fresh123", R.id.et_confirm_password, "fresh124");
        next.performClick();
        assertEquals("Password does not match", toast());
    }

    private ChangePasswordActivity signedInChange() {
        // The change screen needs a signed-in session with the mobile and the current password
        // already stored.
        session.addBoolean("auth", true);
        session.addString("mobile", "9876543210");
        session.addString("password", "secret12");
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @Test
    public void changePassword() throws Exception {
        ChangePasswordActivity change = signedInChange();
        fill(change, R.id.et_current, "secret12", R.id.et_password, "better99", R.id.et_confirm_password, "better99");
        change.findViewById(R.id.fab_next).performClick();
        // The screen finishes only once the change has gone through, so the test waits for that
        // before checking the toast and the stored password.
        waitFor(change::isFinishing);
        assertEquals("Your password changed successfully", toast());
        // The stored password is replaced as well, so a later change is checked against better99.
        assertEquals("better99", session.getString("password"));
        assertTrue(canLogin("better99"));
    }

    @Test
    public void changePasswordRules() {
        ChangePasswordActivity change = signedInChange();
        View next = change.findViewById(R.id.fab_next);
        // secret13 differs from the stored secret12; each toast here is read right after the click
        // with no wait.
        fill(change, R.id.et_current, "secret13");
        next.performClick();
        assertEquals("Your current password is not matching.", toast());
        fill(change, R.id.et_current, "secret12");
        next.performClick();
        assertEquals("Please enter new password", toast());
        fill(change, R.id.et_password, "better99", R.id.et_confirm_password, "better98");
        next.performClick();
        assertEquals("Password does not match", toast());
    }
}
