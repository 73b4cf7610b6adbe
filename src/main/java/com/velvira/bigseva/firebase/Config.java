/*
 * Collects the push-notification constants (the global topic name, broadcast action names,
 * notification ids and the shared-preferences file name) and provides displayNotification. That
 * method posts a tray notification showing the given title and text. Tapping it opens
 * SplashActivity, and the body text is passed along as the "message" extra.
 */
package com.velvira.bigseva.firebase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velvira.bigseva.R;
import com.velvira.bigseva.activity.SplashActivity;

public class Config{
    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";
    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String SHARED_PREF = "big_seva_firebase";

    public static void displayNotification(Context context, String content, String bodyText){
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("message", bodyText);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and a
        // matching intent, then creates a new one. This means a tap always delivers the latest
        // body text rather than an older message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Big Seva")
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.img_logo)
                .setTicker("Hearty365")
                .setContentTitle(content)
                .setContentText(bodyText)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Every call posts under the fixed id 1, not NOTIFICATION_ID. A new notification therefore
        // replaces the one already shown instead of appearing beside it.
        notificationManager.notify(1, mBuilder.build());
    }
}
