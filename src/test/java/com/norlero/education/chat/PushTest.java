/*
 * Checks both push paths of the app: a Getui payload passed to PushManager.deliverPayload and
 * handled by GetuiIntentService, and a JPush notification from JPushInterface.deliverNotification.
 * Each test logs a teacher in and starts main. It then checks the posted Notification's title,
 * text and the vibrator, sends the notification's content intent and reads which activity it
 * started and the "bean" extra. Robolectric records service starts without running them, so
 * runPushServices builds and starts each recorded GetuiIntentService. The last test checks that
 * main starts PlayMusicService and that its onStartCommand returns START_STICKY.
 */
package com.norlero.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;

import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.getui.GetuiIntentService;
import com.norlero.education.jpush.PlayMusicService;
import com.norlero.education.ui.message.LeaveSpActivity;
import com.norlero.education.ui.message.SysNoticeActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.stubserver.Table;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import java.nio.charset.StandardCharsets;

/** Pushes through the Getui and JPush stand-ins become notifications that open the screen their type names. */
public class PushTest extends SocialTestBase {

    @Test
    public void getuiPushShowsANotificationThatOpensTheScreenOfItsType() throws Exception {
        JsonObject teacher = teacherWithClass("13800400001");
        server.store().table("messages").insert(Table.row("uid", teacher.get("uid").getAsInt(), "message_type", "system",
                "relation_id", 0, "from_uid", 0, "title", "加入班级", "content", "有人申请加入您的班级", "is_read", 0,
                "create_time", 1700000000));
        keepLogin(teacher);
        startMain();
        Application app = RuntimeEnvironment.getApplication();
        // the phone on vibrate (this host has no ringtones to play)
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        // The ringer is in vibrate mode so the vibration check has a definite state;
        // deliverPayload returns true when the payload is taken. The extras name the type Join and
        // the id 0.
        assertTrue(PushManager.deliverPayload(app, ("{\"title\":\"加入班级\",\"message\":\"有人申请加入您的班级\","
                + "\"extras\":{\"obj_type\":\"Join\",\"obj_id\":0}}").getBytes(StandardCharsets.UTF_8)));
        // Without this the payload only leaves a recorded service start and no notification is
        // posted.
        runPushServices(app);
        Notification shown = shadowOf(notifications(app)).getNotification(0);
        // With the ringer on vibrate, the Getui path vibrates for this push.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("加入班级", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有人申请加入您的班级", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records the started activity, which getNextStartedActivity
        // then reads.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The type Join leads to SysNoticeActivity.
        assertEquals(SysNoticeActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the very intent the notification sent, so it is checked with
        // the extras it was really given.
        SysNoticeActivity screen = Robolectric.buildActivity(SysNoticeActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "有人申请加入您的班级") != null);

        // the next push takes the place of the last, and opens its notice
        PushManager.deliverPayload(app, ("{\"title\":\"新通知\",\"message\":\"明天放假\","
                + "\"extras\":{\"obj_type\":\"notice\",\"obj_id\":42}}").getBytes(StandardCharsets.UTF_8));
        // The second push uses the same id and replaces the first, so exactly one notification
        // remains.
        runPushServices(app);
        assertEquals(1, shadowOf(notifications(app)).size());
        shown = shadowOf(notifications(app)).getNotification(0);
        assertEquals("明天放假", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // obj_id travels as the int extra "bean", here 42 from the payload.
        assertEquals(42, opened.getIntExtra("bean", 0));
    }

    @Test
    public void jpushNotificationOpensTheScreenOfItsTypeAndOnlyAnUrgentNoticeVibrates() throws Exception {
        keepLogin(teacherWithClass("13800400011"));
        startMain();
        Application app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        // The returned id is the key used below to read this notification back.
        int id = JPushInterface.deliverNotification(app, 0, "请假审批", "李四请假两天",
                "{\"obj_type\":\"Teacher_Leave\",\"obj_id\":7}");
        // Idles the looper briefly so the posted notification and any vibration have taken place.
        idleFor(java.time.Duration.ofMillis(10));
        // A leave request is not urgent, so nothing vibrates though the ringer is on vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        Notification shown = shadowOf(notifications(app)).getNotification(id);
        shown.contentIntent.send();
        idleFor(java.time.Duration.ofMillis(10));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LeaveSpActivity.class.getName(), opened.getComponent().getClassName());
        // The leave screen receives obj_id 7 as "bean".
        assertEquals(7, opened.getIntExtra("bean", 0));

        // is_urgent_notice set to 1 is what makes this notice vibrate, unlike the leave request
        // above.
        id = JPushInterface.deliverNotification(app, 0, "紧急通知", "今天提前放学",
                "{\"obj_type\":\"notice\",\"obj_id\":9,\"is_urgent_notice\":1}");
        idleFor(java.time.Duration.ofMillis(10));
        assertTrue(shadowOf(vibrator).isVibrating());
        shadowOf(notifications(app)).getNotification(id).contentIntent.send();
        idleFor(java.time.Duration.ofMillis(10));
        // Opening the urgent notification stops the vibration.
        assertFalse(shadowOf(vibrator).isVibrating());
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The notice screen receives obj_id 9 as "bean".
        assertEquals(9, opened.getIntExtra("bean", 0));

        // a type the app does not know opens nothing
        id = JPushInterface.deliverNotification(app, 0, "其他", "其他消息", "{\"obj_type\":\"other\",\"obj_id\":1}");
        // An obj_type the app has no screen for still posts a notification.
        idleFor(java.time.Duration.ofMillis(10));
        shadowOf(notifications(app)).getNotification(id).contentIntent.send();
        idleFor(java.time.Duration.ofMillis(10));
        // Its content intent starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainStartsTheKeepAliveServiceWhichAsksToBeRestarted() throws Exception {
        keepLogin(teacherWithClass("13800400021"));
        startMain();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // Drains every recorded service start and keeps the last PlayMusicService one, skipping
        // starts of other services.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(PlayMusicService.class.getName())) started = intent;
        }
        assertTrue(started != null);
        PlayMusicService service = Robolectric.buildService(PlayMusicService.class, started).create().get();
        // START_STICKY asks Android to start the service again after the system kills it.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the push service for each event the push stand-in started it with (Robolectric only records starts). */
    private static void runPushServices(Application app) {
        // Drains the recorded service starts; only GetuiIntentService starts are run, each with
        // its own intent, and the others are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(GetuiIntentService.class.getName())) {
                Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        // Idles briefly so the work the service posted, such as the notification and the
        // vibration, is done before the caller checks it.
        idleFor(java.time.Duration.ofMillis(10));
    }
}
