package com.norlero.education.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlero.education.AppTestBase;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.SplashActivity;



import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the main tabs', me pages' and system pages' tests: users in classes, Main from the start. */
abstract class MainAreaTest extends AppTestBase {

    static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    static int classOf(JsonObject user) {
        return user.get("app_classes").getAsInt();
    }

    /** A new user who joined the teacher's class as role (2 parent, 3 student, 1 teacher); answers the user. */
    static JsonObject memberOf(JsonObject teacher, String mobile, int role, String name) throws Exception {
        String token = register(mobile, "secret1").get("access_token").getAsString();
        api("user_group/identity", "access-token", token, "identity", role);
        join(token, classOf(teacher), role, name);
        return api("user/getUserInfo", "access-token", token);
    }

    static void join(String token, int classId, int role, String name) throws Exception {
        api("classes/join", "access-token", token, "class_id", classId, "role", role,
                "realname", name, "subject_name", role == 1 ? "数学" : "");
    }

    /** Sends a notice now from the teacher to one member of the class. */
    static void sendNotice(JsonObject teacher, JsonObject to, int role, String title) throws Exception {
        api("notice/add", "access-token", token(teacher), "title", title, "content", title + "的内容",
                "to_uids", "[{\"uid\":" + to.get("uid").getAsInt() + ",\"role\":" + role
                        + ",\"class_id\":" + classOf(teacher) + "}]");
    }

    /** The program's start with a kept login: splash, then Main. */
    static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, MainActivity.class);
    }

    /** A tap, then the moment the screen takes to settle (as between two taps of a user). */
    static void click(View view) {
        if (!view.performClick()) throw new AssertionError("nothing happens on a click of " + view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row at the adapter position (headers included) of a list on screen. */
    static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row at " + position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the message was shown in this test (later messages may have followed it). */
    static boolean toasted(String message) {
        return ShadowToast.showedToast(message);
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
