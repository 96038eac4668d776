/*
 * Robolectric tests that drive the teacher's homework checking screens against the test server and
 * confirm results on screen and in the server's store or API. Each test builds a class with
 * members and sets homework through base-class helpers. It then reaches WorkCheckActivity, from
 * the homework menu or from the message tab, and opens WorkCheckInfoActivity for one homework.
 * Lists fill only after a server reply, so every read of a list first waits with waitFor for the
 * expected row count.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.WorkDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.index.work.WorkCheckActivity;
import com.norlero.education.ui.index.work.WorkCheckInfoActivity;
import com.norlero.education.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Checking homework: who handed it in, reminding the rest, one submission, the completion list. */
public class WorkCheckTest extends NoticeWorkTestBase {

    /**
     * One of three members hands in a picture with a remark before the teacher opens the screens,
     * so the completion rate reads 33%: 1 of 3 is 33.3, shown as 33. The test then reminds one
     * member, filters to submitted work, opens that submission, views the homework page and
     * finally deletes the homework.
     */
    @Test
    public void teacherSeesWhoUploadedRemindsTheRestAndReadsASubmission() throws Exception {
        JsonObject teacher = teacherWithClass("13833000001");
        JsonObject done = memberOf(teacher, "13833000002", 2, "甲家长");
        JsonObject late = memberOf(teacher, "13833000003", 2, "乙家长");
        JsonObject later = memberOf(teacher, "13833000004", 2, "丙家长");
        int task = homework(teacher, "画一幅画", true, 0, done, late, later);
        int picture = upload(done, "drawing.png", "drawing");
        // The remark is encoded with string2Unicode before submitting. The picture id returned by
        // upload goes in img, and file_id stays empty because no file is attached.
        api("task/submitTask", "access-token", token(done), "task_id", task, "img", picture, "file_id", "",
                "remark", CommonUtil.string2Unicode("画好了"));
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_upload_homeword);
        WorkCheckActivity check = next(homework, WorkCheckActivity.class);
        RecyclerView tasks = check.findViewById(R.id.recyclerView);
        // Reading rows before this wait would see an empty list, because the list fills after the
        // server replies.
        waitFor(() -> rows(tasks).size() == 1);
        assertEquals("33%已完成", text(dataRow(tasks, 0), R.id.tv_completion_rate));

        tapRow(tasks, 0);
        WorkCheckInfoActivity info = next(check, WorkCheckInfoActivity.class);
        // The two rows awaited here match the two members the header reports as not uploaded, 乙家长
        // and 丙家长.
        RecyclerView people = pageList(info, 0);
        waitFor(() -> rows(people).size() == 2);
        View header = row(people, 0);
        assertEquals("未上传：2人", text(header, R.id.tv_noUpPeople));
        assertEquals("已上传：1人", text(header, R.id.tv_useUpPeople));
        assertEquals("乙家长", text(dataRow(people, 0), R.id.tv_name));
        // Position 1 is the first member row below the header, so only 乙家长 gets the reminder. The
        // store checks confirm one reminder row for that member and none for 丙家长.
        tapInRow(people, 1, R.id.iv_remind);
        tap(shownDialog(WorkDialog.class), R.id.dialog_work_content);
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("task_reminds").where("task_id", task, "uid", late.get("uid").getAsInt()).size());
        assertEquals(0, server.store().table("task_reminds").where("task_id", task, "uid", later.get("uid").getAsInt()).size());

        // those who handed it in, and what one of them sent
        tap(header.findViewById(R.id.work_check_info1_selected));
        // The filter choice appears in a PopupWindow, which is not among the activity's views, so
        // it is fetched through the application shadow as the latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.tv_submited));
        // Waiting for both the single row and its name makes sure the list has reloaded with the
        // submitted filter before the header label is read.
        waitFor(() -> rows(people).size() == 1 && "甲家长".equals(text(dataRow(people, 0), R.id.tv_name)));
        assertEquals("已提交", text(header, R.id.tv_is_submit));
        tapInRow(people, 1, R.id.tv_check);
        NoticeDetailActivity submission = next(info, NoticeDetailActivity.class);
        assertEquals("甲家长作业详情", text(submission, R.id.lib_titlebar_title));
        RecyclerView sent = submission.findViewById(R.id.recyclerView_pic);
        waitFor(() -> rows(sent).size() == 1);
        // row(sent, rows(sent).size()) reads the position just past the counted rows, where the
        // remark sits. With the one picture here, that is position 1.
        assertEquals("备注：画好了", text(row(sent, rows(sent).size()), R.id.tv_remark));

        // the homework itself on the second page
        RecyclerView detail = page(info, 1).findViewById(R.id.recyclerView_pic);
        // The second page shows the homework titled 数学作业 although its text is 画一幅画, so this title
        // follows the subject, not the content.
        waitFor(() -> "数学作业".equals(text(row(detail, 0), R.id.tv_title)));

        // back on the list, the teacher deletes the homework for the class
        tap(check, R.id.lib_titlebar_right_txt);
        tapRow(tasks, 0);
        tap(check, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting from this list removes the homework for members too, so a member's task list
        // comes back empty. The completion list in the third test keeps the members' copy instead.
        assertEquals(0, api("task/getList", "access-token", token(late)).getAsJsonArray("list").size());
    }

    /**
     * Eleven members exceed the first load of ten rows, yet the header's remind-all asks about all
     * 11 and the store ends with 11 reminder rows. Reminding therefore does not stop at the loaded
     * rows.
     */
    @Test
    public void remindingAllReachesMembersBeyondTheFirstPage() throws Exception {
        JsonObject teacher = teacherWithClass("13833000021");
        JsonObject[] parents = new JsonObject[11];
        for (int i = 0; i < parents.length; i++) {
            // Phone numbers run from 13833000110 to 13833000120, one distinct number for each of
            // the eleven members.
            parents[i] = memberOf(teacher, "138330001" + (10 + i), 2, "家长" + i);
        }
        int task = homework(teacher, "背古诗", true, 0, parents);
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_upload_homeword);
        WorkCheckActivity check = next(homework, WorkCheckActivity.class);
        RecyclerView tasks = check.findViewById(R.id.recyclerView);
        waitFor(() -> rows(tasks).size() == 1);
        tapRow(tasks, 0);
        WorkCheckInfoActivity info = next(check, WorkCheckInfoActivity.class);
        RecyclerView people = pageList(info, 0);
        // Only ten member rows load at first, one short of the class size.
        waitFor(() -> rows(people).size() == 10);
        tap(row(people, 0).findViewById(R.id.workcheckinfo1_header_ts));
        WorkDialog remind = shownDialog(WorkDialog.class);
        assertEquals("是否提醒这11位成员", text(remind.findViewById(R.id.dialog_work_title1)));
        tap(remind, R.id.dialog_work_content);
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, server.store().table("task_reminds").where("task_id", task).size());
    }

    /**
     * Of four members, one hands in with empty fields, one only opens the homework through
     * task/info, and two do nothing. The header then reads 1 done, 1 viewed but not done, 2
     * unviewed and 4 in total, and the list shows the three not done.
     */
    @Test
    public void completionListShowsFiguresAndTeacherTakesHomeworkOffIt() throws Exception {
        JsonObject teacher = teacherWithClass("13833000011");
        JsonObject done = memberOf(teacher, "13833000012", 2, "丙家长");
        JsonObject seen = memberOf(teacher, "13833000013", 2, "丁家长");
        JsonObject unseen = memberOf(teacher, "13833000014", 2, "戊家长");
        JsonObject unseen2 = memberOf(teacher, "13833000015", 2, "己家长");
        int task = homework(teacher, "读课文", false, 0, done, seen, unseen, unseen2);
        api("task/submitTask", "access-token", token(done), "task_id", task, "img", "", "file_id", "", "remark", "");
        // The viewed-but-not-done count of 1 asserted later rests on this task/info call made as
        // the member.
        api("task/info", "access-token", token(seen), "task_id", task);
        MainActivity main = startMain(teacher);
        // This path reaches WorkCheckActivity through the message tab, where its title reads 作业完成率
        // rather than coming from the homework menu.
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_task);
        WorkCheckActivity complete = next(main, WorkCheckActivity.class);
        assertEquals("作业完成率", text(complete, R.id.lib_titlebar_title));
        RecyclerView tasks = complete.findViewById(R.id.recyclerView);
        waitFor(() -> rows(tasks).size() == 1);

        tapRow(tasks, 0);
        // open returns a controller so the info screen can be closed explicitly before the list is
        // used again.
        ActivityController<WorkCheckInfoActivity> info = open(complete, WorkCheckInfoActivity.class);
        RecyclerView people = pageList(info.get(), 0);
        waitFor(() -> rows(people).size() == 3);
        View header = row(people, 0);
        assertEquals("已完成：1人", text(header, R.id.tv_useUpPeople));
        assertEquals("已查看未完成：1人", text(header, R.id.tv_read_uncom));
        assertEquals("未查看：2人", text(header, R.id.tv_unread));
        assertEquals("总人数\n4人", text(header, R.id.tv_total_num));
        // Unlike the first test, this homework was created with false as the third argument, and
        // the check link on a member row is invisible.
        assertEquals(View.INVISIBLE, dataRow(people, 0).findViewById(R.id.tv_check).getVisibility());
        tap(info.get(), R.id.img_back);
        close(info);

        tap(complete, R.id.lib_titlebar_right_txt);
        tap(complete, R.id.tv_notice_check_all);
        assertEquals("全不选", text(complete, R.id.tv_notice_check_all)); // every row is checked
        tap(complete, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        View list = complete.findViewById(R.id.swipe_refresh_layout);
        // The swipe layout going GONE shows the list is empty after deleting its only homework.
        waitFor(() -> list.getVisibility() == View.GONE);
        // off the completion list only: the parents still have it
        assertEquals(1, api("task/getList", "access-token", token(unseen)).getAsJsonArray("list").size());
    }
}
