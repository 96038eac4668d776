/*
 * Covers two read-rate screens. The teacher's notice-message list lets checked notices be removed
 * from it. A class member's page counts that member's read and unread notices. Notices are seeded
 * through noticeSent and marked read through notice/info. The results are checked on screen and
 * through notice/msgGetList and notice/getList.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_manage.ClassUserInfoActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.message.NoticeMsgActivity;
import com.norlero.education.ui.message.NoticeWclActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notice messages (the teacher's read-rate list) and a member's read rate. */
public class NoticeRatesTest extends NoticeWorkTestBase {

    /**
     * Removing notices from the teacher's read-rate list leaves them with the parent, whose
     * received list still holds both.
     */
    @Test
    public void teacherTakesCheckedNoticesOffTheReadRateList() throws Exception {
        JsonObject teacher = teacherWithClass("13825000001");
        JsonObject parent = memberOf(teacher, "13825000002", 2, "蒋家长");
        noticeSent(teacher, "第一条", null, parent);
        noticeSent(teacher, "第二条", null, parent);
        MainActivity main = startMain(teacher);
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_notice);
        NoticeMsgActivity messages = next(main, NoticeMsgActivity.class);
        RecyclerView sent = messages.findViewById(R.id.recyclerView);
        waitFor(() -> rows(sent).size() == 2);

        tap(messages, R.id.lib_titlebar_right_txt);
        tap(messages, R.id.tv_notice_delete);
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        // Check-all checks every row and turns its own label into 全不选.
        tap(messages, R.id.tv_notice_check_all);
        assertEquals("全不选", text(messages, R.id.tv_notice_check_all));
        tap(messages, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list is empty now; the parent still has both notices
        View list = messages.findViewById(R.id.swipe_refresh_layout);
        // With no rows left the swipe-refresh layout is hidden, so this wait follows the list's
        // reload after the delete.
        waitFor(() -> list.getVisibility() == View.GONE);
        // nothing deleted is left to delete again, and check-all starts over
        tap(messages, R.id.lib_titlebar_right_txt);
        tap(messages, R.id.tv_notice_delete);
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        // Reopened edit mode starts with nothing checked, and the check-all label is back at 全选.
        assertEquals("全选", text(messages, R.id.tv_notice_check_all));
        assertEquals(0, api("notice/msgGetList", "access-token", token(teacher), "list_type", 2).getAsJsonArray("list").size());
        assertEquals(2, api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list").size());
    }

    /**
     * Of four notices, one is timed 40 days ahead and stays out of the counts. That leaves 2
     * unread plus 1 read, for 3 notices in the header.
     */
    @Test
    public void memberReadRateCountsReadAndUnreadNoticesOfTheMonth() throws Exception {
        JsonObject teacher = teacherWithClass("13825000011");
        JsonObject parent = memberOf(teacher, "13825000012", 2, "沈家长");
        int read = noticeSent(teacher, "已读的", null, parent);
        noticeSent(teacher, "未读的", null, parent);
        noticeSent(teacher, "也未读的", null, parent);
        noticeSent(teacher, "以后的", inDays(40), parent);
        // Opening one notice as the parent makes it the only read one.
        api("notice/info", "access-token", token(parent), "notice_id", read);
        // The member page is built directly from an Intent rather than reached through startMain,
        // so the teacher's login is kept first.
        keepLogin(teacher);
        // the member's page in class management, as the member list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassUserInfoActivity.class)
                .putExtra("bean", parent.get("uid").getAsInt()).putExtra("class_id", parent.get("app_classes").getAsInt());
        ClassUserInfoActivity member = Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
        tap(member, R.id.layout_notice_feedback_rate);
        NoticeWclActivity rate = next(member, NoticeWclActivity.class);
        RecyclerView list = rate.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).size() == 5);
        View header = row(list, 0);
        assertEquals("未查看：2次", text(header, R.id.workwcl_t1));
        assertEquals("已查看：1次", text(header, R.id.workwcl_t2));
        assertEquals("通知次数\n3次", text(header, R.id.tv_total_num));
        // Rows run newest first, so 也未读的 comes before 未读的, and 已读的, sent first, is at data index
        // 4.
        assertEquals("也未读的", text(dataRow(list, 1), R.id.tv_title));
        assertEquals("未读的", text(dataRow(list, 2), R.id.tv_title));
        assertEquals("已读的", text(dataRow(list, 4), R.id.tv_title));

        // Tapping a row must open that notice's detail screen; next fails otherwise.
        tapRow(list, 1);
        next(rate, NoticeDetailActivity.class);
    }
}
