package com.norlero.education.classroom;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.utils.SPUtils;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The class screens of leave, timetables and results: a teacher's class with parents in it, Main
 * from the launcher once it has the user's classes, and lists as a user meets them.
 */
public abstract class ClassroomTestBase extends AppTestBase {

    /** A parent who joined the teacher's class under the given name: answers user/getUserInfo. */
    protected static JsonObject parentIn(JsonObject teacher, String mobile, String name) throws Exception {
        return memberOf(teacher, mobile, 2, name);
    }

    /**
     * Main from the launcher, with the device logged in as the user, once it has the user's classes
     * (AppTestBase's startMain does not wait for them; these screens read them).
     */
    protected static MainActivity startMain(JsonObject user) throws Exception {
        MainActivity main = AppTestBase.startMain(user);
        waitFor(() -> SPUtils.getInstance(main).getClassInfo() != null);
        return main;
    }

    /** Taps the right side of the screen's title bar. */
    protected static void tapTitleRight(Activity activity) {
        tap(activity, R.id.lib_titlebar_right_txt);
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

    /** Runs the main looper until the activity is finishing. */
    protected static void waitForFinish(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
