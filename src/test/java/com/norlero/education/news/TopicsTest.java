/*
 * Checks the topics page of the news tab, ordered through a three-entry popup, and the
 * DiscussActivity form that starts a new topic. A new title is trimmed and accepted, while an
 * empty or already taken title is refused. openNewsTab is also used by the other news tests to
 * reach this page, and pickOrder opens the popup and picks one entry.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.TipsDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.news.DiscussActivity;
import com.norlero.education.ui.news.DiscussInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The topics of the news tab: listed in three orders, and a new one started. */
public class TopicsTest extends SocialTestBase {

    @Test
    public void topicsListInTheChosenOrderAndANewTopicIsStarted() throws Exception {
        keepLogin(teacherWithClass("13800500001"));
        MainActivity main = openNewsTab();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        TextView order = main.findViewById(R.id.newitem1_title);
        waitFor(() -> rowWith(list, "如何培养孩子的阅读习惯") != null);
        // The list starts in the hot order, whose label is asserted here.
        assertEquals("热门话题", order.getText().toString());

        main.findViewById(R.id.news_left).performClick();
        DiscussActivity discuss = next(main, DiscussActivity.class);
        ((EditText) discuss.findViewById(R.id.editText)).setText(" 周末去哪里玩13800500001 ");
        discuss.findViewById(R.id.discuss_ok).performClick();
        waitForDialog(TipsDialog.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofMillis(1500));
        // After the success dialog, the form closes itself; advancing the clock by 1500 ms is
        // enough for that.
        assertTrue(discuss.isFinishing());

        // newest first: the new topic heads the list
        pickOrder(main, R.id.newsitem1popup_item2);
        waitFor(() -> "最新话题".contentEquals(order.getText()));
        waitFor(() -> rowWith(list, "周末去哪里玩13800500001") != null);
        // Adapter position 0 means the new topic heads the newest-first list.
        assertEquals(0, list.getChildAdapterPosition(rowWith(list, "周末去哪里玩13800500001")));
        // oldest first
        pickOrder(main, R.id.newsitem1popup_item3);
        waitFor(() -> "历史话题".contentEquals(order.getText()));
        // In oldest-first order the seeded topic, id 1, moves to position 0.
        waitFor(() -> list.getChildAdapterPosition(rowWith(list, "如何培养孩子的阅读习惯")) == 0);

        rowWith(list, "如何培养孩子的阅读习惯").performClick();
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscussInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("如何培养孩子的阅读习惯", opened.getStringExtra("title"));
        assertEquals(1, opened.getIntExtra("topic_id", 0));
    }

    @Test
    public void aTopicNeedsATitleNotTakenYet() throws Exception {
        keepLogin(teacherWithClass("13800500011"));
        MainActivity main = openNewsTab();
        main.findViewById(R.id.news_left).performClick();
        DiscussActivity discuss = next(main, DiscussActivity.class);
        // An empty title is refused in the click handler, so the toast is asserted with no wait.
        discuss.findViewById(R.id.discuss_ok).performClick();
        assertEquals("请输入话题名称", ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofMillis(1));
        ((EditText) discuss.findViewById(R.id.editText)).setText("寒假作业怎么安排");
        discuss.findViewById(R.id.discuss_ok).performClick();
        waitFor(() -> "该话题已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(discuss.isFinishing());

    }

    /**
     * Tapping the order title opens the popup; picking an entry must also close it.
     */
    private static void pickOrder(MainActivity main, int item) {
        main.findViewById(R.id.newitem1_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
    }

    /** Main's news tab, on its topics page. */
    static MainActivity openNewsTab() throws Exception {
        // The news tab's topic header appears only after the tab switch is handled, hence the wait
        // before returning.
        MainActivity main = startMain();
        main.findViewById(R.id.nav_item_news).performClick();
        waitFor(() -> main.findViewById(R.id.newitem1_title) != null);
        return main;
    }
}
