/*
 * Turns each push message into a tray notification and a stored row. Title and text come from the
 * notification part if there is one, otherwise from the data map, and the channel is created on
 * demand before posting. New registration tokens go into the session.
 */
package com.velvira.bigseva.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvira.bigseva.database.DBHelper;
import com.velvira.bigseva.model.Notification;
import com.velvira.bigseva.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives push messages: shows each one in the tray and keeps it in the notification table.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /** Channel id and name; Config.displayNotification posts to this id. */
    private static final String CHANNEL_ID = "Big Seva";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title;
        String body;
        // A notification part wins over the data map; in the data map "message" is used before
        // "body".
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            Map<String, String> data = remoteMessage.getData();
            title = data.get("title");
            body = data.containsKey("message") ? data.get("message") : data.get("body");
        }
        // A message with neither a title nor a body is dropped, so nothing is shown or saved.
        if (title == null && body == null) {
            return;
        }
        if (title == null) {
            // A missing title falls back to the app's label, and a missing body becomes empty
            // text.
            title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        if (body == null) {
            body = "";
        }

        // From Android 8 on, a channel must exist before posting, so it is made here for every
        // message.
        createNotificationChannel();
        Config.displayNotification(this, title, body);
        // Arrival time uses local time in a fixed 24-hour pattern with English digits.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // Only the body and the time are kept, with a null id; the title is not saved.
        new DBHelper(this).addNotification(new Notification(null, body, now));
    }

    /**
     * A new registration token replaces the one the session holds (SplashActivity and
     * LoginActivity store it under the same key).
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        new SessionManager(this).addString("token", token);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; below that nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Created only when missing, so later messages skip this step.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
