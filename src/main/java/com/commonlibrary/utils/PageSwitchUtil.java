package com.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens and closes pages.
 */
public class PageSwitchUtil {

    private PageSwitchUtil() {
    }

    /** Opens the activity of the given class. */
    public static void start(Context context, Class<?> clazz) {
        start(context, new Intent(context, clazz));
    }

    /**
     * Opens the page the intent names. A context that is not an activity (application, service)
     * starts it in a new task, as Android requires.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page for a result delivered to the calling activity's onActivityResult.
     *
     * @param context must be an Activity, otherwise a ClassCastException is thrown
     */
    public static void startForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** Closes the page; the system goes back to the previous one. */
    public static void finish(Activity activity) {
        activity.finish();
    }
}
