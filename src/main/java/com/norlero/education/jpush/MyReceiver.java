/*
 * Handles the push SDK's broadcast intents, dispatching on the intent action. Registration ids and
 * connection changes are only logged, and custom messages go to processCustomMessage. When a
 * notification flagged urgent arrives, it plays the phone ringtone and a long vibration according
 * to the ringer mode. When the user opens a notification, it stops that sound and vibration and
 * opens a screen chosen by the payload's obj_type. The ringtone and vibrator are static because
 * arrival and opening are separate broadcasts that may reach different receiver objects.
 */
package com.norlero.education.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.norlero.education.entity.NotificationEntity;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveDetailActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.result.ResultDetailActivity;
import com.norlero.education.ui.message.LeaveSpActivity;
import com.norlero.education.ui.message.SysNoticeYzActivity;
import com.norlero.education.ui.parent.class_source.ClassSourceParActivity;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "epyx";
    
    private static Ringtone mRingtone;
    private static Vibrator mVibrator;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Posts the same fixed-code bus event for every broadcast, whatever its action, before the
    	// extras are examined.
    	EventBusUtils.sendEvent(new EventBusEvent<>(111116));
        Bundle bundle = intent.getExtras();
        // Every exception is logged and dropped. A null extras bundle makes printBundle throw, so no branch
        // below runs.
        try {
            Logger.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                String extras = bundle.getString("cn.jpush.android.EXTRA");
                // Gson returns null for a missing or empty extra string, which skips the urgent
                // check; a malformed string throws and is caught below.
                NotificationEntity.ExtrasBean extrasBean = new Gson().fromJson(extras, NotificationEntity.ExtrasBean.class);
                if (extrasBean != null) {
                	int is_urgent_notice = extrasBean.getIs_urgent_notice();
                	// Only an is_urgent_notice of exactly 1 triggers sound or vibration; any other
                	// value does nothing here.
                	if (is_urgent_notice == 1) {
                		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                		switch (audio.getRingerMode()) {
                		case AudioManager.RINGER_MODE_SILENT: //无声
                			
                			break;
                		case AudioManager.RINGER_MODE_VIBRATE: //仅震动
                			vibrator(context);
                			break;
                		case AudioManager.RINGER_MODE_NORMAL: //响铃并震动
                			// Urgent notices use the phone ringtone, not the notification tone,
                			// stored so the open branch can stop it.
                			defaultCallMediaPlayer(context);
			                vibrator(context);
                			break;
                		default:
                			break;
                		}
                	}
                }
        
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 用户点击打开了通知");

                // Stops the ringtone and vibration started on arrival; the handles are null if no
                // urgent notice has alerted in this process.
                if (mRingtone != null) {
                    mRingtone.stop();
                }
                if (mVibrator != null) {
                    mVibrator.cancel();
                }

                String extras = bundle.getString("cn.jpush.android.EXTRA");
                NotificationEntity.ExtrasBean extrasBean = new Gson().fromJson(extras, NotificationEntity.ExtrasBean.class);
                if (extrasBean != null) {
                    String objType = extrasBean.getObj_type();
                    // Uses the same type strings as the service's getTargetIntent, minus the
                    // survey case. Join passes a null type and Auth passes 1, and an unmatched
                    // type opens nothing.
                    if ("notice".equals(objType)) {
                        NoticeDetailActivity.newInstance(context, extrasBean.getObj_id(), "", true);
                    } else if ("task".equals(objType)) {
                        NoticeDetailActivity.newInstance(context, extrasBean.getObj_id(), "work_par", true);
                    } else if ("Achievement".equals(objType)) {
                        ResultDetailActivity.newInstance(context, extrasBean.getObj_id());
                    } else if ("Student_Leave".equals(objType)) {
                        Ask4LeaveDetailActivity.newInstanceFromJPush(context, extrasBean.getObj_id());
                    } else if ("Collection_1".equals(objType)) {
                        ClassSourceParActivity.newInstanceFromJPush(context, 0);
                    } else if ("Collection_2".equals(objType)) {
                        ClassSourceParActivity.newInstanceFromJPush(context, 0);
                    } else if ("Collection_3".equals(objType)) {
                        ClassSourceParActivity.newInstanceFromJPush(context, 0);
                    } else if ("Teacher_Leave".equals(objType)) {
                        LeaveSpActivity.newInstanceFromJPush(context, extrasBean.getObj_id());
                    } else if ("Join".equals(objType)) {
                        SysNoticeYzActivity.newInstanceFromJPush(context, null);
                    } else if ("Auth".equals(objType)) {
                        SysNoticeYzActivity.newInstanceFromJPush(context, "1");
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.e(TAG, "[MyReceiver] onReceive error - " + intent.getAction() + ": " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra. The notification id is read as an int and the connection flag
        // as a boolean so their values print with their real types. The EXTRA JSON is expanded per
        // key; for example {"obj_type":"notice","obj_id":5} adds the lines value: [obj_type -
        // notice] and value: [obj_id - 5].
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA is logged and left out of the output entirely.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();
                    
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged, the EXTRA key is left out, and the loop carries on
                    // with the remaining keys.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            
            } else {
                // Any other key prints through string concatenation of its value, so a null value
                // appears as the text null.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
    
    private void processCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * 播放默认来电铃声
     *
     * @param context
     */
    public void defaultCallMediaPlayer(Context context) throws Exception {
        // Keeps the ringtone in the static field so the NOTIFICATION_OPENED branch can stop it.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingtone = RingtoneManager.getRingtone(context, notification);
        mRingtone.play();
    }

    /**
     * 设置震动，自定义震动间隔为 1s
     *
     * @param context
     */
    public void vibrator(Context context) throws Exception {
        // Stored statically so the open branch can cancel it. The pattern below has 30 entries of
        // 1000 ms, read as alternating wait and vibrate times. That gives 15 one-second pulses,
        // each after a one-second pause, about 30 seconds in all, played once since the repeat
        // index is -1.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 数组参数意义：第一个参数为等待指定时间后开始震动，震动时间为第二个参数。后边的参数依次为等待震动和震动的时间
        // 第二个参数为重复起始下标，-1为不重复
        mVibrator.vibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000}, -1);
    }

    /**
     * 设置默认通知铃声
     *
     * @param context
     */
    public void defaultMediaPlayer(Context context) throws Exception {
        // Unlike defaultCallMediaPlayer, this keeps the ringtone only in a local variable, so the
        // open branch cannot stop it.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }
}
