/*
 * A Robolectric test that follows homework set one day ahead from the teacher's list of waiting
 * homework, through its detail screen, into WorkEditActivity. The edited text and an added file
 * are sent. The parent's task list and task/info are then read from the server to confirm that the
 * homework arrived with both changes.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.index.work.WorkEditActivity;
import com.norlero.education.ui.index.work.WorkListActivity;
import com.norlero.education.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Editing homework that waits for its time, from the teacher's homework list. */
public class WorkEditTest extends NoticeWorkTestBase {

    @Test
    public void teacherOpensWaitingHomeworkEditsItAndSendsItNow() throws Exception {
        JsonObject teacher = teacherWithClass("13831000001");
        JsonObject parent = memberOf(teacher, "13831000002", 2, "秦家长");
        // A day offset of 1 puts this homework on page 0 of WorkListActivity and gives the detail
        // screen its 查看定时发送作业 title.
        homework(teacher, "抄写生字", false, 1, parent);
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_query_homeword);
        WorkListActivity list = next(homework, WorkListActivity.class);
        RecyclerView waiting = pageList(list, 0);
        waitFor(() -> rows(waiting).size() == 1);
        tapRow(waiting, 0);
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        RecyclerView shown = detail.findViewById(R.id.recyclerView_pic);
        // The detail rows load from a request, so the test waits for the content before reading
        // the subject and title.
        waitFor(() -> "抄写生字".equals(text(row(shown, 0), R.id.tv_content)));
        assertEquals("数学", text(row(shown, 0), R.id.tv_subject));
        assertEquals("查看定时发送作业", text(detail, R.id.lib_titlebar_title));

        tap(detail, R.id.lib_titlebar_right_txt);
        WorkEditActivity edit = next(detail, WorkEditActivity.class);
        // The edit screen fills its fields from a request, so the test waits for the old content
        // before typing over it.
        waitFor(() -> "抄写生字".equals(text(edit, R.id.et_content)));
        assertEquals("数学", text(edit, R.id.edit_subject));
        type(edit, R.id.et_content, "抄写生字两遍");
        tap(edit, R.id.tv_select_file);
        pickFiles(edit, file("words.txt", "生字表"));
        tap(edit, R.id.tv_confirm);
        waitFor(edit::isFinishing);
        // Confirming sends the homework now: the parent's list then holds exactly one homework,
        // carrying the new text and words.txt.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray received = api("task/getList", "access-token", token(parent)).getAsJsonArray("list");
        assertEquals(1, received.size());
        JsonObject info = api("task/info", "access-token", token(parent),
                "task_id", received.get(0).getAsJsonObject().get("task_id"));
        // The content is passed through CommonUtil.unicode2String before comparing with the typed
        // text.
        assertEquals("抄写生字两遍", CommonUtil.unicode2String(info.get("content").getAsString()));
        assertEquals("words.txt", info.getAsJsonArray("file_list").get(0).getAsJsonObject().get("file_name").getAsString());
    }
}
