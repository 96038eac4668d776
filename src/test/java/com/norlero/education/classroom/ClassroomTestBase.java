package com.norlero.education.classroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The class screens of leave, timetables and results: a teacher's class with parents in it, Main
 * from the launcher and its home menu, and taps and lists as a user meets them.
 */
public abstract class ClassroomTestBase extends AppTestBase {

    /** The token of a user as user/getUserInfo gives it. */
    protected static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** A parent who joined the teacher's class under the given name: answers user/getUserInfo. */
    protected static JsonObject parentIn(JsonObject teacher, String mobile, String name) throws Exception {
        String token = register(mobile, "secret1").get("access_token").getAsString();
        api("user_group/identity", "access-token", token, "identity", 2);
        api("classes/join", "access-token", token, "class_id", teacher.get("app_classes").getAsInt(),
                "role", 2, "realname", name);
        return api("user/getUserInfo", "access-token", token);
    }

    /** Main from the launcher, with the device logged in as the user, once it has the user's classes. */
    protected static MainActivity startMain(JsonObject user) throws Exception {
        keepLogin(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> SPUtils.getInstance(main).getClassInfo() != null);
        return main;
    }

    /** Taps the home menu's entry at the position, once the menu is on screen. */
    protected static void openMenu(MainActivity main, int position) throws Exception {
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getChildCount() > position);
        tap(menu.getChildAt(position));
    }

    /**
     * Taps the view and lets the main looper run (ButterKnife's click listeners ignore a second
     * tap until the looper has run).
     */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with the id on the activity. */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the right side of the screen's title bar. */
    protected static void tapTitleRight(Activity activity) {
        tap(activity, R.id.lib_titlebar_right_txt);
    }

    /** The rows of a list (its BaseQuickAdapter's data, without header, footer and load-more views). */
    protected static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Waits until the list shows that many rows. */
    protected static void waitForRows(RecyclerView list, int count) throws Exception {
        try {
            waitFor(() -> rows(list).size() == count);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + count + " rows, have " + rows(list).size()
                    + ", last toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The view of row `position` of a list, once laid out. */
    protected static View row(RecyclerView list, int position) {
        idleFor(Duration.ofMillis(100)); // the next frame lays the list out
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        return list.findViewHolderForAdapterPosition(header + position).itemView;
    }

    /** The text of a TextView in row `position` of a list. */
    protected static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /** Taps row `position` of a list (its adapter's item click). */
    protected static void tapRow(RecyclerView list, int position) {
        tap(row(list, position));
    }

    /** Waits for the toast with the text. */
    protected static void waitForToast(String text) throws Exception {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until the activity is finishing. */
    protected static void waitForFinish(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
