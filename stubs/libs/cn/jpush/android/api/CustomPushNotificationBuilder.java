// Stand-in for the JPush SDK (not served here): only the members this app calls.
// Like BasicPushNotificationBuilder, but the notification shows the app's own layout: the icon
// view gets layoutIconDrawable, the title and text views the pushed title and alert.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        super(context);
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    @Override
    Notification build(Context context, String title, String alert, PendingIntent contentIntent) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setImageViewResource(iconViewId, icon(context, layoutIconDrawable));
        views.setTextViewText(titleViewId, title);
        views.setTextViewText(textViewId, alert);
        Notification.Builder builder = newBuilder(context, title, alert, contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(views);
        } else {
            builder.setContent(views);
        }
        return builder.build();
    }
}
