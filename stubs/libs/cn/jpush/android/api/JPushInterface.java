// Stand-in for the JPush SDK (not served here): only the members this app calls, plus two entry
// points for the pushing side, since no push server can reach this machine:
//     JPushInterface.deliverNotification(context, builderId, title, alert, extrasJson)
//         shows the notification through the builder set for builderId (else the default one)
//         and broadcasts ACTION_NOTIFICATION_RECEIVED; tapping the notification broadcasts
//         ACTION_NOTIFICATION_OPENED with the same extras.
//     JPushInterface.deliverMessage(context, message, extrasJson)
//         broadcasts ACTION_MESSAGE_RECEIVED (a custom message, shown by nobody).
// init() registers the device once (a registration id kept in shared preferences, announced with
// ACTION_REGISTRATION_ID) and announces the connection with ACTION_CONNECTION_CHANGE. All
// broadcasts are limited to the app's package, so a receiver declared in the manifest with these
// actions gets them. Nothing is delivered before init has registered the device.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean sDebugMode;
    private static BasicPushNotificationBuilder sDefaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();
    private static int sLastNotificationId;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
            String registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
            log("registered: " + registrationId);
            Intent registration = pushIntent(context, ACTION_REGISTRATION_ID);
            registration.putExtra(EXTRA_REGISTRATION_ID, registrationId);
            context.sendBroadcast(registration);
        }
        Intent connection = pushIntent(context, ACTION_CONNECTION_CHANGE);
        connection.putExtra(EXTRA_CONNECTION_CHANGE, true);
        context.sendBroadcast(connection);
    }

    /**
     * @return the registration id, or "" before init has registered the device
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        log("alias set (" + sequence + "): " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        log("alias deleted (" + sequence + ")");
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    /**
     * Pushes a notification to this device (see the file header).
     *
     * @param extras JSON object text sent as EXTRA_EXTRA, or null
     * @return the notification id, or -1 when the device is not registered
     */
    public static int deliverNotification(Context context, int builderId, String title, String alert, String extras) {
        if (TextUtils.isEmpty(getRegistrationID(context))) {
            return -1;
        }
        if (TextUtils.isEmpty(title)) {
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        int notificationId = ++sLastNotificationId;
        Intent received = pushIntent(context, ACTION_NOTIFICATION_RECEIVED);
        received.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        received.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        received.putExtra(EXTRA_ALERT, alert);
        received.putExtra(EXTRA_EXTRA, extras);
        Intent opened = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, opened, flags);

        BasicPushNotificationBuilder builder = sBuilders.get(builderId);
        if (builder == null) {
            builder = sDefaultBuilder != null ? sDefaultBuilder : new BasicPushNotificationBuilder(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build(context, title, alert, contentIntent));
        log("notification " + notificationId + ": " + alert);
        context.sendBroadcast(received);
        return notificationId;
    }

    /**
     * Pushes a custom message to this device (see the file header).
     *
     * @return false when the device is not registered
     */
    public static boolean deliverMessage(Context context, String message, String extras) {
        if (TextUtils.isEmpty(getRegistrationID(context))) {
            return false;
        }
        Intent intent = pushIntent(context, ACTION_MESSAGE_RECEIVED);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        log("message: " + message);
        context.sendBroadcast(intent);
        return true;
    }

    private static Intent pushIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String text) {
        if (sDebugMode) {
            Log.d(TAG, text);
        }
    }
}
