/*
 * Robolectric tests of the parent and student side of homework: the query list with its unread and
 * read pages, the detail screen, the upload screen and one-tap completion. Each test sets homework
 * as a teacher through base-class helpers, then starts the app as the member with startMain and
 * drives the screens. Outcomes are checked in toasts and lists. Persistence is checked through the
 * server API or its store, often by comparing the member's view with the teacher's.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.parent.work.WorkDetailParActivity;
import com.norlero.education.ui.parent.work.WorkQueryParActivity;
import com.norlero.education.ui.parent.work.WorkSubmitParActivity;
import com.norlero.education.ui.parent.work.WorkUploadParActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Parents and students: homework lists, detail, handing it in, deleting. */
public class WorkParentTest extends NoticeWorkTestBase {

    /**
     * Two homework arrive unread. The newer one, 背乘法表, is opened, added to the memo and deleted
     * from its detail, which drops the unread list to one. Opening the other moves it to the read
     * page, where check-all and delete empty it. The teacher's list still has both, so a parent's
     * delete removes only the parent's copy.
     */
    @Test
    public void parentReadsHomeworkKeepsItAsMemoAndDeletesIt() throws Exception {
        JsonObject teacher = teacherWithClass("13834000001");
        JsonObject parent = memberOf(teacher, "13834000002", 2, "何家长");
        homework(teacher, "口算二十题", false, 0, parent);
        homework(teacher, "背乘法表", false, 0, parent);
        WorkQueryParActivity works = openMenu(startMain(parent), 1, WorkQueryParActivity.class);
        RecyclerView unread = pageList(works, 0);
        waitFor(() -> rows(unread).size() == 2);
        assertEquals("#未完成#", text(dataRow(unread, 0), R.id.tv_is_finish));

        tapRow(unread, 0);
        ActivityController<NoticeDetailActivity> detail = open(works, NoticeDetailActivity.class);
        RecyclerView shown = detail.get().findViewById(R.id.recyclerView_pic);
        waitFor(() -> "背乘法表".equals(text(row(shown, 0), R.id.tv_content)));
        assertEquals("数学作业", text(row(shown, 0), R.id.tv_title));
        tap(detail.get(), R.id.tv_add_memorandum);
        waitFor(() -> "已加入备忘录".equals(ShadowToast.getTextOfLatestToast()));
        tap(detail.get(), R.id.tv_delete);
        // The first item of the confirm dialog deletes. The screen finishes only after the server
        // replies, hence the wait that follows.
        tap(shownDialog(ClassOutDialog.class), R.id.dialog_classout_item1);
        NoticeDetailActivity deleting = detail.get();
        waitFor(deleting::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        close(detail);
        waitFor(() -> rows(unread).size() == 1);

        tapRow(unread, 0);
        // Opening and closing the detail is enough for the homework to leave the unread page and
        // show on the read page.
        close(open(works, NoticeDetailActivity.class));
        tap(((ViewGroup) works.findViewById(R.id.tabLayout)).getChildAt(1));
        RecyclerView read = pageList(works, 1);
        waitFor(() -> rows(unread).isEmpty() && rows(read).size() == 1);
        tap(works, R.id.lib_titlebar_right_txt);
        tap(works, R.id.tv_notice_check_all);
        tap(works, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(read).isEmpty());
        assertEquals(0, api("task/getList", "access-token", token(parent)).getAsJsonArray("list").size());
        assertEquals(2, api("task/getList", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    /**
     * Confirming homework that needs an upload is refused until a picture is picked, and the
     * refusal comes before any file is sent, as the parent's empty files table shows. With a
     * picture, a text file and a remark, the homework is handed in. The teacher's task/upInfo for
     * this member then returns all three.
     */
    @Test
    public void parentUploadsHomeworkWithPictureFileAndRemark() throws Exception {
        JsonObject teacher = teacherWithClass("13834000011");
        JsonObject parent = memberOf(teacher, "13834000012", 2, "吕家长");
        int task = homework(teacher, "拍照上传手工", true, 0, parent);
        WorkSubmitParActivity open = openMenu(startMain(parent), 2, WorkSubmitParActivity.class);
        RecyclerView tasks = open.findViewById(R.id.recyclerView);
        waitFor(() -> rows(tasks).size() == 1);
        tapRow(tasks, 0);
        WorkUploadParActivity upload = next(open, WorkUploadParActivity.class);
        RecyclerView shown = upload.findViewById(R.id.recyclerView_pic);
        waitFor(() -> "拍照上传手工".equals(text(row(shown, 0), R.id.tv_content)));

        tap(upload, R.id.tv_confirm);
        assertEquals("上传作业必须添加图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("files").where("uid", parent.get("uid").getAsInt()).size());
        tap(upload, R.id.tv_select_pic);
        pickPictures(upload, file("craft.png", "craft"));
        tap(upload, R.id.tv_select_file);
        pickFiles(upload, file("steps.txt", "步骤"));
        type(upload, R.id.et_work_content, "做了一只小船");
        tap(upload, R.id.tv_confirm);
        waitFor(upload::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonObject handedIn = api("task/upInfo", "access-token", token(teacher), "task_id", task, "uid", parent.get("uid"));
        assertEquals("做了一只小船", handedIn.get("remark").getAsString());
        assertEquals(1, handedIn.getAsJsonArray("up_img").size());
        assertEquals("steps.txt", handedIn.getAsJsonArray("up_list").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * The student has one homework that needs no upload and one that does. The one-tap title
     * action completes only the first and closes the screen.
     */
    @Test
    public void oneTapCompletesOnlyHomeworkThatNeedsNoUpload() throws Exception {
        JsonObject teacher = teacherWithClass("13834000021");
        JsonObject student = memberOf(teacher, "13834000022", 3, "施同学");
        homework(teacher, "朗读课文", false, 0, student);
        homework(teacher, "上传手抄报", true, 0, student);
        MainActivity main = startMain(student);
        WorkSubmitParActivity open = openMenu(main, 2, WorkSubmitParActivity.class);
        RecyclerView tasks = open.findViewById(R.id.recyclerView);
        waitFor(() -> rows(tasks).size() == 2);
        tap(open, R.id.lib_titlebar_right_txt);
        waitFor(open::isFinishing);
        assertEquals("批量完成成功", ShadowToast.getTextOfLatestToast());
        // Asked with is_up_file 0, the student's list keeps only the homework whose is_upload_job
        // is 1.
        JsonArray left = api("task/getList", "access-token", token(student), "is_up_file", 0).getAsJsonArray("list");
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getAsJsonObject().get("is_upload_job").getAsInt());

        // nothing left that one tap can complete
        WorkSubmitParActivity again = openMenu(main, 2, WorkSubmitParActivity.class);
        RecyclerView rest = again.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rest).size() == 1);
        // With only upload homework left, the same tap shows a toast and leaves the screen open
        // instead of finishing.
        tap(again, R.id.lib_titlebar_right_txt);
        waitFor(() -> "没有可一键完成的作业".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Nothing opens this sample screen: the homework lists open a homework's detail in
     * NoticeDetailActivity. Started here with a plain intent.
     */
    @Test
    public void sampleDetailScreenShowsItsExampleAndClosesOnDelete() throws Exception {
        // The plain intent carries no extras, yet the screen lists three file rows of its own.
        // Confirming delete finishes it, which is checked right after the tap with no wait.
        WorkDetailParActivity detail = Robolectric.buildActivity(WorkDetailParActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkDetailParActivity.class)).setup().get();
        assertEquals(3, rows((RecyclerView) detail.findViewById(R.id.recyclerView_file)).size());
        tap(detail, R.id.tv_delete);
        tap(shownDialog(ClassOutDialog.class), R.id.dialog_classout_item1);
        assertTrue(detail.isFinishing());
    }
}
