// Stand-in for the JPush SDK (not served here): only the members this app calls.
// Builds the status-bar notification JPushInterface shows for a pushed notification: small icon
// statusBarDrawable (the app icon when unset), the pushed title and alert, notificationDefaults
// (sound/vibrate/lights), and a tap that broadcasts ACTION_NOTIFICATION_OPENED.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class BasicPushNotificationBuilder {

    private static final String CHANNEL_ID = "jpush";

    public int statusBarDrawable;
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }

    Notification build(Context context, String title, String alert, PendingIntent contentIntent) {
        return newBuilder(context, title, alert, contentIntent).build();
    }

    Notification.Builder newBuilder(Context context, String title, String alert, PendingIntent contentIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(icon(context, statusBarDrawable))
                .setContentTitle(title)
                .setContentText(alert)
                .setTicker(alert)
                .setDefaults(notificationDefaults)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    static int icon(Context context, int drawable) {
        if (drawable != 0) {
            return drawable;
        }
        int appIcon = context.getApplicationInfo().icon;
        return appIcon != 0 ? appIcon : android.R.drawable.stat_notify_chat;
    }
}
