/*
 * Two independent checks under Robolectric. The feedback screen refuses to send without a rating
 * and sends once a rating is set, with the signed-in session from CheckoutTest.signIn. A data push
 * handed straight to the messaging service is posted to the notification tray and also saved in
 * the local notification table.
 */
package com.velvira.bigseva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.messaging.RemoteMessage;
import com.velvira.bigseva.activity.FeedbackActivity;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Feedback to the server, and a push message shown in the tray and kept. */
public class FeedbackPushTest extends AppTest {
    @Test
    public void feedbackNeedsARatingThenIsSent() throws Exception {
        // Signs the customer in so the feedback screen has a session to send under.
        CheckoutTest.signIn("500.00");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("Fresh vegetables, quick delivery");
        screen.findViewById(R.id.btn_feedback).performClick();
        // With text but no rating the screen refuses locally; the rating set next is what lets the
        // send go through.
        assertEquals("Please give some rating", toast());

        ((RatingBar) screen.findViewById(R.id.rb_feedback)).setRating(4);
        screen.findViewById(R.id.btn_feedback).performClick();
        waitFor(() -> "Your valuable feedback is sent to our system for better enhancement.".equals(toast()));
    }

    @Test
    public void pushMessageIsShownAndStored() {
        Context app = RuntimeEnvironment.getApplication();
        // setupService creates the service the way the system would, so onMessageReceived can be
        // called on it directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with only data fields, title and message; those two values become the
        // notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Mango offer").addData("message", "Alphonso mangoes 20% off today").build());

        // The shadow notification manager lists every notification posted during the test; exactly
        // one is expected.
        List<Notification> tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, tray.size());
        assertEquals("Big Seva", tray.get(0).getChannelId());
        assertEquals("Mango offer", tray.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alphonso mangoes 20% off today", tray.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The app's own Notification model is written out in full because android.app.Notification
        // is imported under the short name.
        List<com.velvira.bigseva.model.Notification> kept = new DBHelper(app).getAllNotification();
        assertEquals(1, kept.size());
        assertEquals("Alphonso mangoes 20% off today", kept.get(0).getMessage());
    }
}
