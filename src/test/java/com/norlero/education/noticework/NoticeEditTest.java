/*
 * Runs a timed notice through the teacher's edit screen twice. The notice is first saved and must
 * keep waiting, then it is sent and must reach the parent at once. The notice is seeded through
 * the API with send_type 2, the value noticeSent posts when a time is given. It is then reached
 * from the second page of the teacher's notice query pager. After each UI step the test reads the
 * notice back through the API with the teacher's or the parent's token. That way it checks what
 * the server stored, not only what the screens show.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.notice.NoticeEditActivity;
import com.norlero.education.ui.index.notice.NoticeQueryTeacherActivity;
import com.norlero.education.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Editing a notice that waits for its time: saved it keeps waiting, sent it goes out now. */
public class NoticeEditTest extends NoticeWorkTestBase {

    @Test
    public void teacherEditsWaitingNoticeSavesItThenSendsItNow() throws Exception {
        JsonObject teacher = teacherWithClass("13822000001");
        JsonObject parent = memberOf(teacher, "13822000002", 2, "冯家长");
        int picture = upload(teacher, "old.png", "old picture");
        // The time set by inDays(1) is a day ahead, so the notice should wait rather than reach
        // the parent. The uploaded picture's id goes in img, giving the notice one picture before
        // any edit.
        api("notice/add", "access-token", token(teacher), "to_uids", receivers(parent), "title", "旧标题",
                "content", CommonUtil.string2Unicode("旧内容"), "img", picture, "file", "", "link", "",
                "msg_type", 1, "send_type", 2, "time", inDays(1));
        NoticeActivity menu = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(menu, R.id.tv_query_notice);
        NoticeQueryTeacherActivity notices = next(menu, NoticeQueryTeacherActivity.class);
        ((ViewPager) notices.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView sent = pageList(notices, 1);
        // The sent list loads asynchronously, so its rows are only read after exactly one has
        // arrived.
        waitFor(() -> rows(sent).size() == 1);
        tapRow(sent, 0);
        NoticeEditActivity edit = next(notices, NoticeEditActivity.class);
        // The fields are filled after the edit screen opens. Waiting on the content first ensures
        // the title and class fields below are already set.
        waitFor(() -> "旧内容".equals(text(edit, R.id.et_content)));
        assertEquals("旧标题", text(edit, R.id.et_title));
        assertEquals("一年级13822000001", text(edit, R.id.tv_classes_option));

        // saved with a new title and one more picture: it still waits for its time
        type(edit, R.id.et_title, "新标题");
        tap(edit, R.id.tv_select_pic);
        pickPictures(edit, file("new.png", "new picture"));
        // The title-bar action saves without sending. The checks below show status 1 and an empty
        // received list for the parent.
        tap(edit, R.id.lib_titlebar_right_txt);
        waitFor(edit::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject waiting = api("notice/getList", "access-token", token(teacher), "list_type", 2)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("新标题", waiting.get("title").getAsString());
        assertEquals(1, waiting.get("status").getAsInt());
        // The parent's received list is still empty, so saving did not send the waiting notice.
        assertEquals(0, api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list").size());

        // opened again and sent: the parent has it now, with both pictures
        tapRow(sent, 0);
        NoticeEditActivity again = next(notices, NoticeEditActivity.class);
        waitFor(() -> "新标题".equals(text(again, R.id.et_title)));
        // Unlike the title-bar action, tv_confirm sends now, so the parent's received list goes
        // from 0 to 1.
        tap(again, R.id.tv_confirm);
        waitFor(again::isFinishing);
        JsonArray received = api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list");
        assertEquals(1, received.size());
        JsonObject detail = api("notice/info", "access-token", token(parent),
                "notice_id", received.get(0).getAsJsonObject().get("notice_id"));
        assertEquals("新标题", detail.get("title").getAsString());
        // There are two pictures: the one uploaded before editing and the one picked during the
        // first edit. So saving kept the old picture next to the new one.
        assertEquals(2, detail.getAsJsonArray("img_list").size());
    }
}
