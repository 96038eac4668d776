/*
 * Checks the counts a parent sees on the feedback-rates screen, reached from the me tab. The test
 * creates a teacher's class with one parent, sends two notices, has the parent open one of them
 * and assigns one homework task due the next day. It then opens the screen from the me tab and
 * reads the header row of each tab's list. The `list` helper finds a tab's RecyclerView once
 * pending fragment work has run. `headerText` forces a layout so that the header row at adapter
 * position 0 exists before its text is read.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.me.MyFkl1Fragment;
import com.norlero.education.ui.me.MyFkl2Fragment;
import com.norlero.education.ui.me.MyFklActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A parent's feedback rates (me tab): homework done and notices read this month and last. */
public class FeedbackRatesTest extends MainTestBase {

    @Test
    public void parentSeesHowHomeworkAndNoticesWereFollowed() throws Exception {
        JsonObject teacher = teacherWithClass("13800090501");
        JsonObject parent = memberOf(teacher, "13800090502", 2, "吴妈妈");
        sendNotice(teacher, parent, 2, "家长会通知");
        sendNotice(teacher, parent, 2, "运动会通知");
        // The notice id is read straight from the server's store by title, so exactly one of the
        // two notices is opened and the notice counts split into one read and one unread.
        int read = (Integer) server.store().table("notices").first("title", "家长会通知").get("notice_id");
        api("notice/info", "access-token", token(parent), "notice_id", read);
        // 86400000 ms is 24 hours, so the due time is one day ahead at minute resolution and the
        // task is still open when the screen loads.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        // `to_uids` uses the same JSON shape as `sendNotice`: one entry with the parent's uid,
        // role 2 and the teacher's class id.
        api("task/add", "access-token", token(teacher), "subject_id", 2, "task_complete_time", tomorrow,
                "content", "口算二十题", "to_uids", "[{\"uid\":" + parent.get("uid").getAsInt()
                        + ",\"role\":2,\"class_id\":" + classOf(teacher) + "}]");
        keepLogin(parent);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        ImageView badge = main.findViewById(R.id.img_me_type);
        // The me tab's badge must use the parent image before the rates screen is opened.
        assertEquals(R.mipmap.me_type_parent, shadowOf(badge.getDrawable()).getCreatedFromResId());
        tap(main.findViewById(R.id.me1_szsj));
        MyFklActivity rates = next(main, MyFklActivity.class);
        RecyclerView homework = list(rates, MyFkl1Fragment.class);
        // Counts arrive asynchronously, so the wait polls until the homework header reads one
        // task. That one task is neither viewed nor completed, which gives the 1 and 0 below.
        waitFor(() -> "作业次数\n1次".equals(headerText(homework, R.id.tv_total_num)));
        assertEquals("未查看：1次", headerText(homework, R.id.workwcl_t1));
        assertEquals("已完成：0次", headerText(homework, R.id.workwcl_t2));

        RecyclerView notices = list(rates, MyFkl2Fragment.class);
        // Two notices with one opened give a total of 2, split as 1 unread and 1 read.
        waitFor(() -> "通知次数\n2次".equals(headerText(notices, R.id.tv_total_num)));
        assertEquals("未查看：1次", headerText(notices, R.id.workwcl_t1));
        assertEquals("已查看：1次", headerText(notices, R.id.workwcl_t2));
        // the two section titles, each followed by its notice
        assertEquals(4, notices.getAdapter().getItemCount() - 1);
    }

    private static RecyclerView list(MyFklActivity rates, Class<? extends Fragment> tab) {
        // Idling the main looper runs pending fragment transactions, so both tabs' fragments and
        // views exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : rates.getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested class supplies its RecyclerView. If none
            // matches, an AssertionError names the missing tab.
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static String headerText(RecyclerView list, int id) {
        // A RecyclerView creates no view holders until it is measured and laid out. The width is
        // fixed at 1080 and the height may grow to 20000, so the header row gets bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        // Returns null while no header holder exists yet. Since `equals(null)` is false, a
        // `waitFor` on this value simply keeps polling.
        return header == null ? null : ((TextView) header.itemView.findViewById(id)).getText().toString();
    }
}
