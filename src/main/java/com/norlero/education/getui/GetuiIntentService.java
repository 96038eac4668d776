/*
 * Receives callbacks from the push SDK as an intent service, saves the client id it is assigned,
 * and turns each pass-through message payload into a system notification. onReceiveMessageData
 * decodes the payload and hands the JSON to showNotification. showNotification parses it, rings
 * and/or vibrates according to the device ringer mode, and attaches a tap target that
 * getTargetIntent picks from the payload's obj_type and obj_id. The ringtone and vibrator handles
 * live in static fields so that onNotificationMessageClicked can stop the sound or vibration the
 * last message started. Every notification is posted under the same id, so a new one replaces the
 * previous one.
 */
package com.norlero.education.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.norlero.education.R;
import com.norlero.education.entity.NotificationGetuiEntity;
import com.norlero.education.jpush.Logger;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveDetailActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.research.ResearchDetailActivity;
import com.norlero.education.ui.index.result.ResultDetailActivity;
import com.norlero.education.ui.message.LeaveSpActivity;
import com.norlero.education.ui.message.SysNoticeActivity;
import com.norlero.education.ui.parent.class_source.ClassSourceParActivity;
import com.norlero.education.utils.SPUtils;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "getui";
    /**
     * Assigned only in onReceiveClientId, so it stays null in any instance that has not received
     * that callback.
     */
    protected SPUtils spUtils;

    /**
     * Static so the handles outlive a single service instance; each player or vibrator call
     * overwrites them, so only the most recent sound and vibration can be stopped.
     */
    private static Ringtone mRingtone;
    private static Vibrator mVibrator;

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        spUtils = SPUtils.getInstance(this);
        Logger.d(TAG, "call onReceiveClientId = " + clientid);
        // Persists the id assigned by the push SDK through SPUtils; nothing in this class reads it
        // back.
        spUtils.setClientID(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();

        // Broadcasts a bus event with a fixed code before any payload check, so subscribers hear
        // of every incoming message, including one with a null payload.
        EventBusUtils.sendEvent(new EventBusEvent<>(111116));

        // Reports receipt for this task and message id back to the push service with a fixed
        // action code; the result is only logged, and a failure does not stop the notification.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001); //回执
        Logger.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        if (payload == null) {
            Logger.e(TAG, "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android, so
            // the sender's JSON must be encoded to match.
            String data = new String(payload);
            Logger.d(TAG, "receiver payload = " + data);
            showNotification(context, data);
        }
    }

    /**
     * @param context
     * @param b
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Logger.i(TAG, "[onReceiveOnlineState] Online：" + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    /**
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    /**
     * @param context
     * @param gtNotificationMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        String taskid = gtNotificationMessage.getTaskId();
        Logger.i(TAG, "[GetuiIntentService] 用户点击打开了通知");
        // Stops the sound and vibration started by showNotification; the null checks cover a click
        // that arrives before anything has rung or vibrated in this process.
        if (mRingtone != null) {
            mRingtone.stop();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Any exception is caught and printed, and then no notification is posted. This includes a
     * parse failure, the null that Gson returns for empty input, and missing extras.
     */
    public void showNotification(Context context, String jsonContent) {
        try {
            Bitmap btm = BitmapFactory.decodeResource(getResources(), R.mipmap.push);
            NotificationGetuiEntity notificationEntity = new Gson().fromJson(jsonContent, NotificationGetuiEntity.class);

            Notification.Builder mBuilder = new Notification.Builder(context).setSmallIcon(R.mipmap.push_small).setContentTitle(notificationEntity.getTitle())
                    .setContentText(notificationEntity.getMessage());
            mBuilder.setTicker("新通知"); //第一次提示消息的时候显示在通知栏上
            mBuilder.setLargeIcon(btm);
            mBuilder.setAutoCancel(true); //自己维护通知的消失

            // Sound and vibration start here, before the tap target is resolved, so a payload that
            // later throws at getExtras() has already rung or vibrated. Example: in vibrate mode
            // only the 100 ms pulse runs; in normal mode the default notification tone plays and
            // the pulse runs too.
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT: //无声

                    break;
                case AudioManager.RINGER_MODE_VIBRATE: //仅震动
                    vibrator(context);
                    break;
                case AudioManager.RINGER_MODE_NORMAL: //响铃并震动
                    defaultNotificationPlayer(context);
                    vibrator(context);
                    break;
                default:
                    break;
            }

            Intent resultIntent = getTargetIntent(context, notificationEntity.getExtras().getObj_type(), notificationEntity.getExtras().getObj_id());
            // An unmatched obj_type yields a null intent, and the notification is posted without a
            // content intent. Request code 0 with FLAG_UPDATE_CURRENT means a later notification
            // for the same target activity overwrites the extras of the earlier pending intent.
            PendingIntent resultPendingIntent = resultIntent == null ? null : PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent); //关联PendingIntent后有点击效果，否则没有

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is reused for every message, so each post replaces the notification currently
            // shown instead of stacking a new one.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps obj_type to the activity to open and packs id into the extras that activity expects.
     * Comparisons are case-sensitive and null-safe: a null or unmatched type returns null.
     * FLAG_ACTIVITY_NEW_TASK is set because the launch comes from outside an activity. CLEAR_TOP
     * removes the activities above an existing instance of the target.
     */
    public Intent getTargetIntent(Context context, String objType, int id) {
        // 根据推送类型构建点击通知后打开的页面
        if ("notice".equals(objType)) {
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("bean", id);
            intent.putExtra("type", "");
            intent.putExtra("fromReceiver", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("task".equals(objType)) {
            // Opens the same screen as notice; only the type extra differs.
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("bean", id);
            intent.putExtra("type", "work_par");
            intent.putExtra("fromReceiver", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Achievement".equals(objType)) {
            Intent intent = new Intent(context, ResultDetailActivity.class);
            // Here the record id goes in achievement_id, while bean is fixed at 0.
            intent.putExtra("bean", 0);
            intent.putExtra("achievement_id", id);
            intent.putExtra("title", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Student_Leave".equals(objType)) {
            Intent intent = new Intent(context, Ask4LeaveDetailActivity.class);
            intent.putExtra("bean", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Collection_1".equals(objType)) {
            // All three Collection types open the same screen with from_type 0 and ignore id.
            Intent intent = new Intent(context, ClassSourceParActivity.class);
            intent.putExtra("from_type", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Collection_2".equals(objType)) {
            Intent intent = new Intent(context, ClassSourceParActivity.class);
            intent.putExtra("from_type", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Collection_3".equals(objType)) {
            Intent intent = new Intent(context, ClassSourceParActivity.class);
            intent.putExtra("from_type", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Teacher_Leave".equals(objType)) {
            Intent intent = new Intent(context, LeaveSpActivity.class);
            intent.putExtra("bean", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Join".equals(objType)) {
            Intent intent = new Intent(context, SysNoticeActivity.class);
            intent.putExtra("type", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("Auth".equals(objType)) {
            Intent intent = new Intent(context, SysNoticeActivity.class);
            intent.putExtra("type", "1");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if ("survey".equals(objType)) {
            Intent intent = new Intent(context, ResearchDetailActivity.class);
            // The id is sent as a string here, so 42 becomes "42", unlike the int extras above.
            intent.putExtra("id", id + "");
            intent.putExtra("type", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        return null;
    }

    /**
     * 播放默认来电铃声
     *
     * @param context
     */
    public void defaultCallMediaPlayer(Context context) throws Exception {
        // Uses the phone ringtone rather than the notification tone and replaces the static
        // handle, so the click callback stops this sound as well.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingtone = RingtoneManager.getRingtone(context, notification);
        mRingtone.play();
    }

    /**
     * 设置默认通知铃声
     *
     * @param context
     */
    public void defaultNotificationPlayer(Context context) throws Exception {
        // Overwrites the static ringtone handle so onNotificationMessageClicked can stop this
        // tone.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mRingtone = RingtoneManager.getRingtone(context, notification);
        mRingtone.play();
    }

    /**
     * 设置震动，立即震动 100ms
     *
     * @param context
     */
    public Vibrator vibrator(Context context) throws Exception {
        // The pattern starts with no delay and vibrates once for 100 ms; the Vibrator is stored
        // statically for later cancellation and also returned to the caller.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 数组参数意义：第一个参数为等待指定时间后开始震动，震动时间为第二个参数。后边的参数依次为等待震动和震动的时间
        // 第二个参数为重复起始下标，-1为不重复
        mVibrator.vibrate(new long[]{0, 100}, -1);
        return mVibrator;
    }
}
