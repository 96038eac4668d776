/*
 * Drives the notice list screens from both sides. Parents and students see unread and read pages;
 * the teacher sees a sent page with a search row and a detail screen with memo and delete actions.
 * A last test covers paging through a long list. Each test seeds notices through noticeSent or
 * direct API calls and drives the activities under Robolectric. It then checks both the rows on
 * screen and the server's lists for the relevant user's token. Rows are read only after waitFor
 * has seen the expected count, because lists load asynchronously.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.notice.NoticeQueryTeacherActivity;
import com.norlero.education.ui.parent.notice.NoticeQueryParActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Notice lists of teachers and parents, reading one, keeping it as a memo, deleting. */
public class NoticeListTest extends NoticeWorkTestBase {

    /**
     * Opening a notice's detail screen moves it from the parent's unread page to the read page.
     * Deleting it there removes it only for the parent: the teacher's sent list, list_type 2,
     * still holds it.
     */
    @Test
    public void parentReadsNoticeKeepsItAsMemoThenDeletesIt() throws Exception {
        JsonObject teacher = teacherWithClass("13821000001");
        JsonObject parent = memberOf(teacher, "13821000002", 2, "赵家长");
        noticeSent(teacher, "运动会通知", null, parent);
        NoticeQueryParActivity notices = openMenu(startMain(parent), 0, NoticeQueryParActivity.class);
        RecyclerView unread = pageList(notices, 0);
        waitFor(() -> rows(unread).size() == 1);
        assertEquals("运动会通知", text(dataRow(unread, 0), R.id.tv_title));

        tapRow(unread, 0);
        ActivityController<NoticeDetailActivity> detail = open(notices, NoticeDetailActivity.class);
        RecyclerView content = detail.get().findViewById(R.id.recyclerView_pic);
        // The detail list's first row is filled once the notice arrives. Waiting on its content
        // ensures the sender line checked next is already set.
        waitFor(() -> "运动会通知的内容".equals(text(row(content, 0), R.id.tv_content)));
        assertEquals("来自：王老师", text(row(content, 0), R.id.tv_from));
        tap(detail.get(), R.id.tv_add_memorandum);
        waitFor(() -> "已加入备忘录".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same notice gives a different toast, so a notice already in the memo
        // is not added twice.
        tap(detail.get(), R.id.tv_add_memorandum);
        waitFor(() -> "已在备忘录中".equals(ShadowToast.getTextOfLatestToast()));
        // close finishes, pauses, stops and destroys the detail screen and then idles the main
        // looper. That lets the list screen react before the wait below.
        close(detail);
        // back on the list, the notice has moved from unread to read
        RecyclerView read = pageList(notices, 1);
        waitFor(() -> rows(unread).isEmpty() && rows(read).size() == 1);

        // The read tab is selected through its tab view before a row on the read page is tapped.
        tap(((ViewGroup) notices.findViewById(R.id.tabLayout)).getChildAt(1));
        tapRow(read, 0);
        detail = open(notices, NoticeDetailActivity.class);
        tap(detail.get(), R.id.tv_delete);
        // Deleting asks for confirmation in a ClassOutDialog, and its first item confirms.
        tap(shownDialog(ClassOutDialog.class), R.id.dialog_classout_item1);
        NoticeDetailActivity shown = detail.get();
        // The activity is taken from the controller once, so the wait polls that same instance.
        waitFor(shown::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list").size());
        assertEquals(1, api("notice/getList", "access-token", token(teacher), "list_type", 2).getAsJsonArray("list").size());
    }

    /**
     * Three notices go to a student, and the first and third are opened through notice/info. The
     * read page therefore holds two rows, while the second notice stays unread.
     */
    @Test
    public void studentDeletesCheckedReadNoticesOnly() throws Exception {
        JsonObject teacher = teacherWithClass("13821000011");
        JsonObject student = memberOf(teacher, "13821000012", 3, "钱同学");
        int first = noticeSent(teacher, "第一条", null, student);
        noticeSent(teacher, "第二条", null, student);
        api("notice/info", "access-token", token(student), "notice_id", first);
        int third = noticeSent(teacher, "第三条", null, student);
        // Lists run newest first, so the read page shows 第三条 at data row 0 and 第一条 at data row 1.
        api("notice/info", "access-token", token(student), "notice_id", third);
        NoticeQueryParActivity notices = openMenu(startMain(student), 0, NoticeQueryParActivity.class);
        tap(((ViewGroup) notices.findViewById(R.id.tabLayout)).getChildAt(1));
        RecyclerView read = pageList(notices, 1);
        waitFor(() -> rows(read).size() == 2);

        // The title-bar text switches the list into edit mode and shows the delete bar.
        tap(notices, R.id.lib_titlebar_right_txt);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.layout_notice_edit).getVisibility());
        // Deleting with nothing checked does not call the server and only toasts a prompt.
        tap(notices, R.id.tv_notice_delete);
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        // In edit mode a row tap checks the row instead of opening it, here 第一条.
        tapRow(read, 1);
        tap(notices, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(read).size() == 1);
        assertEquals("第三条", text(dataRow(read, 0), R.id.tv_title));
        // After a successful delete the edit bar hides. The received list then counts 2 (第二条 and
        // 第三条), so only the checked notice was removed.
        assertEquals(View.GONE, notices.findViewById(R.id.layout_notice_edit).getVisibility());
        // the unread one stays
        assertEquals(2, api("notice/getList", "access-token", token(student), "list_type", 1).getAsJsonArray("list").size());
    }

    /**
     * A teacher deleting a sent notice also removes it from the parent's received list, unlike a
     * parent's delete.
     */
    @Test
    public void teacherSearchesSentNoticesAndDeletesOneForEveryone() throws Exception {
        JsonObject teacher = teacherWithClass("13821000021");
        JsonObject parent = memberOf(teacher, "13821000022", 2, "孙家长");
        noticeSent(teacher, "期中考试", null, parent);
        noticeSent(teacher, "家长会", null, parent);
        NoticeActivity menu = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(menu, R.id.tv_query_notice);
        NoticeQueryTeacherActivity notices = next(menu, NoticeQueryTeacherActivity.class);
        ((ViewPager) notices.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView sent = pageList(notices, 1);
        waitFor(() -> rows(sent).size() == 2);

        // On the teacher's sent page, adapter position 0 is a search header, not a notice. This is
        // why dataRow and tapRow add the header count.
        View search = row(sent, 0);
        type(search, R.id.edit_search, "家长");
        tap(search.findViewById(R.id.tv_search));
        // Searching for 家长 leaves only 家长会, since 期中考试 does not contain that text.
        waitFor(() -> rows(sent).size() == 1);
        assertEquals("家长会", text(dataRow(sent, 0), R.id.tv_title));

        // Edit mode lets the row tap check the only remaining notice for deletion.
        tap(notices, R.id.lib_titlebar_right_txt);
        tapRow(sent, 0);
        tap(notices, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(sent).isEmpty());
        JsonObject left = api("notice/getList", "access-token", token(parent), "list_type", 1)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("期中考试", left.get("title").getAsString());
        // Only 期中考试 is left with the parent, so the deleted notice is gone for everyone.
        assertEquals(1, api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list").size());
    }

    /**
     * A second teacher, registered and joined to the class, sends a notice to the first teacher.
     * The profile from user/getUserInfo serves as the sender for noticeSent.
     */
    @Test
    public void teacherReadsNoticesOfAnotherTeacherFromTheMessageTab() throws Exception {
        JsonObject teacher = teacherWithClass("13821000031");
        String token = register("13821000032", "secret1").get("access_token").getAsString();
        join(teacher, token, 1, "周老师");
        JsonObject colleague = api("user/getUserInfo", "access-token", token);
        noticeSent(colleague, "教研会", null, teacher);
        MainActivity main = startMain(teacher);
        // The message tab's my-notice entry opens the same teacher query screen, starting on its
        // unread page.
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_my_notice);
        NoticeQueryTeacherActivity notices = next(main, NoticeQueryTeacherActivity.class);
        assertEquals("未读通知", ((TextView) ((ViewGroup) notices.findViewById(R.id.tabLayout)).getChildAt(0)).getText().toString());
        RecyclerView unread = pageList(notices, 0);
        waitFor(() -> rows(unread).size() == 1);
        assertEquals("来自：周老师", text(dataRow(unread, 0), R.id.tv_author));

        tapRow(unread, 0);
        ActivityController<NoticeDetailActivity> detail = open(notices, NoticeDetailActivity.class);
        RecyclerView content = detail.get().findViewById(R.id.recyclerView_pic);
        waitFor(() -> "教研会".equals(text(row(content, 0), R.id.tv_title)));
        // teachers get no memo, share or delete bar
        assertEquals(View.GONE, detail.get().findViewById(R.id.linearLayout2).getVisibility());
        close(detail);
        RecyclerView read = pageList(notices, 1);
        // As for parents, closing the detail screen moves the notice from unread to read.
        waitFor(() -> rows(unread).isEmpty() && rows(read).size() == 1);
    }

    /**
     * Twelve notices with a first load of ten rows: the newest comes first, and scrolling to the
     * end loads the remaining two.
     */
    @Test
    public void listShowsTenNoticesAndTheNextOnesOnScrolling() throws Exception {
        JsonObject teacher = teacherWithClass("13821000041");
        JsonObject parent = memberOf(teacher, "13821000042", 2, "李家长");
        for (int i = 1; i <= 12; i++) {
            noticeSent(teacher, "通知" + i, null, parent);
        }
        NoticeQueryParActivity notices = openMenu(startMain(parent), 0, NoticeQueryParActivity.class);
        RecyclerView unread = pageList(notices, 0);
        waitFor(() -> rows(unread).size() == 10);
        assertEquals("通知12", text(dataRow(unread, 0), R.id.tv_title));
        // scrollToEnd scrolls to the last adapter position, lays the list out and idles the
        // looper, which lets the next page load.
        scrollToEnd(unread);
        waitFor(() -> rows(unread).size() == 12);
        assertEquals("通知1", text(dataRow(unread, 11), R.id.tv_title));
    }
}
