// Stand-in for the Getui push SDK (not served here): only the members this app calls.
// The service the app subclasses to receive push events. PushManager starts it (startService with
// an explicit intent) for each event; onStartCommand turns the intent into the matching callback on
// the main thread and stops the service. The subclass must be declared in the manifest.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_EVENT = "com.igexin.sdk.EVENT";
    /** Service started: onReceiveServicePid, onReceiveClientId, then onReceiveOnlineState(true). */
    static final String EVENT_STARTED = "started";
    /** A pushed payload: onReceiveMessageData. */
    static final String EVENT_TRANSMIT = "transmit";

    static final String EXTRA_PID = "com.igexin.sdk.PID";
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
    static final String EXTRA_APPID = "com.igexin.sdk.APPID";
    static final String EXTRA_TASK_ID = "com.igexin.sdk.TASK_ID";
    static final String EXTRA_MESSAGE_ID = "com.igexin.sdk.MESSAGE_ID";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.PAYLOAD";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            String event = intent.getStringExtra(EXTRA_EVENT);
            if (EVENT_STARTED.equals(event)) {
                onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
                onReceiveClientId(this, clientId);
                onReceiveOnlineState(this, true);
            } else if (EVENT_TRANSMIT.equals(event)) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_APPID),
                        intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                        intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(), clientId));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
