/*
 * Robolectric tests of WorkReleaseActivity, reached from the teacher's homework menu. One test
 * fills every field and checks what the parent receives through task/getList and task/info.
 * Another leaves fields empty one by one and reads the refusal toasts in order. The third sets a
 * deadline already past, then a send time for later. Pickers are set through base-class helpers
 * that take a list index or a day offset.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.index.work.WorkReleaseActivity;
import com.norlero.education.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Publishing homework: classes, subject, deadline, text, pictures and files, now or at a set time. */
public class WorkReleaseTest extends NoticeWorkTestBase {

    @Test
    public void teacherPublishesHomeworkThatTheParentMustUpload() throws Exception {
        JsonObject teacher = teacherWithClass("13830000001");
        JsonObject parent = memberOf(teacher, "13830000002", 2, "韩家长");
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_send_homework);
        WorkReleaseActivity release = next(homework, WorkReleaseActivity.class);

        pickClasses(release);
        // Subject index 1 shows 数学, and the parent later sees the same subject_name.
        chooseSubject(release, R.id.tv_subject, 1);
        assertEquals("数学", text(release, R.id.tv_subject));
        chooseDay(release, R.id.tv_finish_time, 2);
        type(release, R.id.et_content, "练习册第5页");
        // Turning the switch on is what gives the received homework is_upload_job 1.
        tap(release, R.id.switch_button);
        tap(release, R.id.tv_select_pic);
        pickPictures(release, file("page5.png", "picture"));
        tap(release, R.id.tv_select_file);
        pickFiles(release, file("answers.txt", "答案"));
        tap(release, R.id.tv_confirm);
        waitFor(release::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray received = api("task/getList", "access-token", token(parent)).getAsJsonArray("list");
        assertEquals(1, received.size());
        JsonObject row = received.get(0).getAsJsonObject();
        assertEquals("数学", row.get("subject_name").getAsString());
        assertEquals(1, row.get("is_upload_job").getAsInt());
        JsonObject detail = api("task/info", "access-token", token(parent), "task_id", row.get("task_id"));
        assertEquals("练习册第5页", CommonUtil.unicode2String(detail.get("content").getAsString()));
        // Only the leading ten characters of inDays(2) are matched, so the deadline is checked to
        // the day chosen and not to the minute.
        assertTrue(detail.get("task_complete_time").getAsString().startsWith(inDays(2).substring(0, 10)));
        assertEquals(1, detail.getAsJsonArray("img_list").size());
        assertEquals("answers.txt", detail.getAsJsonArray("file_list").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * The picture and text are set first, so only class, subject, deadline and text can be
     * missing. Each confirm names the next missing item in that order.
     */
    @Test
    public void missingClassSubjectDeadlineOrTextIsRefusedBeforeAnyRequest() throws Exception {
        JsonObject teacher = teacherWithClass("13830000011");
        memberOf(teacher, "13830000012", 2, "杨家长");
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_send_homework);
        WorkReleaseActivity release = next(homework, WorkReleaseActivity.class);
        tap(release, R.id.tv_select_pic);
        pickPictures(release, file("page5.png", "picture"));
        type(release, R.id.et_content, "背课文");

        tap(release, R.id.tv_confirm);
        assertEquals("请选择接收班级", ShadowToast.getTextOfLatestToast());
        pickClasses(release);
        tap(release, R.id.tv_confirm);
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        chooseSubject(release, R.id.tv_subject, 0);
        tap(release, R.id.tv_confirm);
        assertEquals("请选择作业完成时间", ShadowToast.getTextOfLatestToast());
        chooseDay(release, R.id.tv_finish_time, 1);
        // A single space counts as no content, so this last refusal still fires.
        type(release, R.id.et_content, " ");
        tap(release, R.id.tv_confirm);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Idling 200 ms gives any request time to arrive. The store then holds no files and no
        // tasks from this teacher, so nothing was uploaded even though a picture was picked.
        idleFor(Duration.ofMillis(200));
        assertFalse(release.isFinishing());
        int uid = teacher.get("uid").getAsInt();
        assertEquals(0, server.store().table("files").where("uid", uid).size());
        assertEquals(0, server.store().table("tasks").where("uid", uid).size());
    }

    @Test
    public void deadlineBeforeTheSendTimeIsRefusedAndHomeworkForLaterWaits() throws Exception {
        JsonObject teacher = teacherWithClass("13830000021");
        JsonObject parent = memberOf(teacher, "13830000022", 2, "朱家长");
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_send_homework);
        WorkReleaseActivity release = next(homework, WorkReleaseActivity.class);
        pickClasses(release);
        chooseSubject(release, R.id.tv_subject, 2);
        type(release, R.id.et_content, "听写单词");

        // due today at 00:00, before now
        TimingChooseDialog due = timingDialog(release, R.id.tv_finish_time);
        List<WheelView> wheels = views(due.getWindow().getDecorView(), WheelView.class);
        wheels.get(1).setCurrentItem(0);
        wheels.get(2).setCurrentItem(0);
        tap(due, R.id.dialog_timingchoose_confirm);
        tap(release, R.id.tv_confirm);
        // With no send time set, the deadline is compared with the present, so this refusal keeps
        // the screen open.
        waitFor(() -> "作业完成时间要晚于发送时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(release.isFinishing());

        // sent tomorrow, due in three days: it waits until tomorrow
        chooseDay(release, R.id.tv_timing, 1);
        chooseDay(release, R.id.tv_finish_time, 3);
        tap(release, R.id.tv_confirm);
        waitFor(release::isFinishing);
        // The parent sees nothing yet. The teacher's list asked with send_type 2 holds the
        // homework, with subject 英语 from index 2 and a time on the date of inDays(1).
        assertEquals(0, api("task/getList", "access-token", token(parent)).getAsJsonArray("list").size());
        JsonObject waiting = api("task/getList", "access-token", token(teacher), "send_type", 2)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("英语", waiting.get("subject_name").getAsString());
        assertTrue(waiting.get("time").getAsString().startsWith(inDays(1).substring(0, 10)));
    }
}
