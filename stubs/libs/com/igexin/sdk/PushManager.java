// Stand-in for the Getui push SDK (not served here): only the members this app calls, plus one
// entry point for the pushing side, since no push server can reach this machine:
//     PushManager.deliverPayload(context, payload)
// hands a pushed payload to the registered GTIntentService subclass, which gets it in
// onReceiveMessageData. Every event reaches that service through context.startService with an
// explicit intent; under Robolectric, which only records started services, run it with
// Robolectric.buildService(cls, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).
// initialize() gives the device a client id (kept in shared preferences, so it stays the same),
// and once the app has also called registerPushIntentService the service is started with
// onReceiveServicePid, onReceiveClientId and onReceiveOnlineState(true). The appid of messages is
// the manifest meta-data PUSH_APPID of the application, if there is one.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager sInstance = new PushManager();

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        initialized = true;
        startIntentService(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        startIntentService(context);
    }

    /**
     * @return the client id of this device, or null before initialize
     */
    public String getClientid(Context context) {
        if (!initialized) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /**
     * Reports what became of a received message; accepted for a known message and an action id
     * from 90001 to 90999.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return initialized && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid)
                && actionid >= 90001 && actionid <= 90999;
    }

    /**
     * Pushes a payload to this device: starts the registered GTIntentService, which passes it to
     * onReceiveMessageData with fresh task and message ids.
     *
     * @return false when nothing can receive it yet (no initialize or no registered service)
     */
    public static boolean deliverPayload(Context context, byte[] payload) {
        PushManager manager = sInstance;
        String clientId = manager.getClientid(context);
        if (clientId == null || manager.intentService == null) {
            return false;
        }
        Intent intent = new Intent(context, manager.intentService);
        intent.putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_TRANSMIT);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        intent.putExtra(GTIntentService.EXTRA_APPID, appId(context));
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }

    private void startIntentService(Context context) {
        String clientId = getClientid(context);
        if (clientId == null || intentService == null) {
            return;
        }
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_STARTED);
        intent.putExtra(GTIntentService.EXTRA_PID, Process.myPid());
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("PUSH_APPID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
