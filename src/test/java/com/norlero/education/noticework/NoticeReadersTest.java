/*
 * Follows the teacher from the notice-message list into the completion screen for one notice. The
 * notice went to three members, and one of them has read it. The first page lists the unread
 * members under a header with counts, and the second page shows the notice itself. Reminders go
 * through a WorkDialog and are checked in the server's notice_reminds table. A single reminder is
 * stored with remind_type 2, and the header's remind-all with remind_type 1 for each unread
 * member.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.WorkDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.message.NoticeCompleteActivity;
import com.norlero.education.ui.message.NoticeMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Who has and hasn't read a notice in a class, and reminding them. */
public class NoticeReadersTest extends NoticeWorkTestBase {

    @Test
    public void teacherSeesWhoReadTheNoticeAndRemindsTheOthers() throws Exception {
        JsonObject teacher = teacherWithClass("13824000001");
        JsonObject reader = memberOf(teacher, "13824000002", 2, "甲家长");
        JsonObject other = memberOf(teacher, "13824000003", 2, "乙家长");
        JsonObject third = memberOf(teacher, "13824000004", 2, "丙家长");
        int notice = noticeSent(teacher, "家长会", null, reader, other, third);
        api("notice/info", "access-token", token(reader), "notice_id", notice);
        MainActivity main = startMain(teacher);
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_notice);
        NoticeMsgActivity messages = next(main, NoticeMsgActivity.class);
        RecyclerView sent = messages.findViewById(R.id.recyclerView);
        waitFor(() -> rows(sent).size() == 1);
        assertEquals("家长会", text(dataRow(sent, 0), R.id.tv_title));

        tapRow(sent, 0);
        NoticeCompleteActivity complete = next(messages, NoticeCompleteActivity.class);
        RecyclerView unread = pageList(complete, 0);
        waitFor(() -> rows(unread).size() == 2);
        View header = row(unread, 0);
        assertEquals("未查看：2人", text(header, R.id.tv_unread));
        assertEquals("已查看：1人", text(header, R.id.tv_useUpPeople));
        // The unread page lists 乙家长 and 丙家长, who have not opened the notice. 甲家长 opened it and is
        // counted as read.
        assertEquals("乙家长", text(dataRow(unread, 0), R.id.item_work_complete_name));
        // the notice itself on the second page
        RecyclerView info = page(complete, 1).findViewById(R.id.recyclerView_pic);
        waitFor(() -> "家长会".equals(text(row(info, 0), R.id.tv_title)));

        // tapInRow takes an adapter position with the header included, so 1 is the first member
        // row. That row is other (乙家长), as the table check below confirms.
        tapInRow(unread, 1, R.id.item_work_complete_on1);
        // Tapping the dialog's content confirms the reminder.
        tap(shownDialog(WorkDialog.class), R.id.dialog_work_content);
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("notice_reminds").where("notice_id", notice, "uid", other.get("uid").getAsInt(), "remind_type", 2).size());
        // Only the tapped member got a reminder, so third has no row yet.
        assertEquals(0, server.store().table("notice_reminds").where("notice_id", notice, "uid", third.get("uid").getAsInt()).size());

        // The toast is reset so the next wait cannot be satisfied by the 提醒成功 already shown.
        ShadowToast.reset();
        tap(header.findViewById(R.id.workcomplete_header_ts));
        tap(shownDialog(WorkDialog.class), R.id.dialog_work_content);
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("notice_reminds").where("notice_id", notice, "uid", other.get("uid").getAsInt(), "remind_type", 1).size());
        assertEquals(1, server.store().table("notice_reminds").where("notice_id", notice, "uid", third.get("uid").getAsInt(), "remind_type", 1).size());
        // The reader, who already opened the notice, gets no reminder from remind-all.
        assertEquals(0, server.store().table("notice_reminds").where("notice_id", notice, "uid", reader.get("uid").getAsInt()).size());

        // once everyone has read it there is no one left to remind
        api("notice/info", "access-token", token(other), "notice_id", notice);
        api("notice/info", "access-token", token(third), "notice_id", notice);
        // The header view captured earlier is reused. With every member now read, remind-all
        // stores nothing and only toasts.
        tap(header.findViewById(R.id.workcomplete_header_ts));
        tap(shownDialog(WorkDialog.class), R.id.dialog_work_content);
        waitFor(() -> "所有成员都已查看".equals(ShadowToast.getTextOfLatestToast()));
    }
}
