/*
 * Drives the teacher's send screen from the notice menu. It covers a notice with a picture and a
 * file, the order of the form checks, a timed notice against an untimed one, and the urgent
 * variant. Each test fills the form through the picker and typing helpers and taps tv_confirm. It
 * then waits for the screen to finish and checks what the teacher's and parent's lists hold on the
 * server.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.notice.NoticeSendActivity;
import com.norlero.education.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sending a notice: recipients, text, pictures and files, now or at a set time. */
public class NoticeSendTest extends NoticeWorkTestBase {

    @Test
    public void teacherSendsNoticeWithPictureAndFileThatTheParentReads() throws Exception {
        JsonObject teacher = teacherWithClass("13820000001");
        JsonObject parent = memberOf(teacher, "13820000002", 2, "李家长");
        NoticeActivity notice = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(notice, R.id.tv_send_notice_normal);
        NoticeSendActivity send = next(notice, NoticeSendActivity.class);

        // pickClasses taps the classes field and picks every class and member, after which the
        // field shows the class name.
        pickClasses(send);
        assertEquals("一年级13820000001", text(send, R.id.tv_classes_option));
        tap(send, R.id.tv_select_pic);
        pickPictures(send, file("photo.png", "picture"));
        tap(send, R.id.tv_select_file);
        pickFiles(send, file("plan.txt", "春游计划"));
        type(send, R.id.et_title, "春游通知");
        type(send, R.id.et_content, "周五去公园春游");
        tap(send, R.id.tv_confirm);
        waitFor(send::isFinishing);
        // The toast only appears after the send succeeded, and the screen has already finished.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray received = api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list");
        assertEquals(1, received.size());
        JsonObject detail = api("notice/info", "access-token", token(parent),
                "notice_id", received.get(0).getAsJsonObject().get("notice_id"));
        assertEquals("春游通知", detail.get("title").getAsString());
        // The content is compared after unicode2String, the inverse of the string2Unicode encoding
        // that notice content is posted in.
        assertEquals("周五去公园春游", CommonUtil.unicode2String(detail.get("content").getAsString()));
        assertEquals(1, detail.getAsJsonArray("img_list").size());
        assertEquals("plan.txt", detail.getAsJsonArray("file_list").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * The checks run in order: class, then title, then content. Each refusal is reached only after
     * the previous field has been made valid.
     */
    @Test
    public void missingClassTitleOrTextIsRefusedBeforeAnyRequest() throws Exception {
        JsonObject teacher = teacherWithClass("13820000011");
        memberOf(teacher, "13820000012", 2, "周家长");
        NoticeActivity notice = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(notice, R.id.tv_send_notice_normal);
        NoticeSendActivity send = next(notice, NoticeSendActivity.class);
        tap(send, R.id.tv_select_pic);
        pickPictures(send, file("photo.png", "picture"));
        type(send, R.id.et_title, "标题");
        type(send, R.id.et_content, "内容");

        tap(send, R.id.tv_confirm);
        assertEquals("请选择接收班级", ShadowToast.getTextOfLatestToast());
        pickClasses(send);
        // A title of only spaces is refused like an empty one.
        type(send, R.id.et_title, "  ");
        tap(send, R.id.tv_confirm);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_title, "标题");
        type(send, R.id.et_content, "   ");
        tap(send, R.id.tv_confirm);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // After a short idle the screen is still open. The server holds neither a file for this
        // teacher, so the picked picture was never uploaded, nor a notice.
        idleFor(Duration.ofMillis(200));
        assertFalse(send.isFinishing());
        int uid = teacher.get("uid").getAsInt();
        assertEquals(0, server.store().table("files").where("uid", uid).size());
        assertEquals(0, server.store().table("notices").where("uid", uid).size());
    }

    @Test
    public void noticeAtASetTimeWaitsAndNotTimedAgainGoesNow() throws Exception {
        JsonObject teacher = teacherWithClass("13820000021");
        JsonObject parent = memberOf(teacher, "13820000022", 2, "吴家长");
        NoticeActivity notice = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(notice, R.id.tv_send_notice_normal);
        NoticeSendActivity send = next(notice, NoticeSendActivity.class);
        pickClasses(send);
        type(send, R.id.et_title, "明天的通知");
        type(send, R.id.et_content, "明天发");
        // chooseDay picks a time one day ahead in the timing picker, and the field then shows a
        // time ending in 分.
        chooseDay(send, R.id.tv_timing, 1);
        assertTrue(text(send, R.id.tv_timing).endsWith("分"));
        tap(send, R.id.tv_confirm);
        waitFor(send::isFinishing);

        JsonObject pending = api("notice/getList", "access-token", token(teacher), "list_type", 2)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, pending.get("status").getAsInt());
        // Only the date is compared, which is the first 10 characters of inDays' yyyy-MM-dd
        // HH:mm:ss format, because the picked hour and minute are not fixed.
        assertTrue(pending.get("time").getAsString().startsWith(inDays(1).substring(0, 10)));
        // Status 1 and the parent's empty list show that the timed notice is waiting.
        assertEquals(0, api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list").size());

        // a time picked, then "不定时": the notice goes now
        tap(notice, R.id.tv_send_notice_normal);
        send = next(notice, NoticeSendActivity.class);
        pickClasses(send);
        type(send, R.id.et_title, "马上的通知");
        type(send, R.id.et_content, "现在发");
        chooseDay(send, R.id.tv_timing, 2);
        // Cancelling in the timing dialog drops the picked time, so the field reads 不定时 and the
        // notice goes out at once.
        tap(timingDialog(send, R.id.tv_timing), R.id.dialog_timingchoose_cancel);
        assertEquals("不定时", text(send, R.id.tv_timing));
        tap(send, R.id.tv_confirm);
        waitFor(send::isFinishing);
        JsonArray received = api("notice/getList", "access-token", token(parent), "list_type", 1).getAsJsonArray("list");
        assertEquals(1, received.size());
        assertEquals("马上的通知", received.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void urgentNoticeHasNoTimingAndArrivesAsUrgent() throws Exception {
        JsonObject teacher = teacherWithClass("13820000031");
        JsonObject parent = memberOf(teacher, "13820000032", 2, "郑家长");
        NoticeActivity notice = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(notice, R.id.tv_send_notice_urgent);
        NoticeSendActivity send = next(notice, NoticeSendActivity.class);
        assertEquals("发送紧急通知", text(send, R.id.lib_titlebar_title));
        // The urgent screen hides the timing row, so an urgent notice cannot be given a time.
        assertEquals(View.GONE, send.findViewById(R.id.layout_timing).getVisibility());
        pickClasses(send);
        type(send, R.id.et_title, "停课通知");
        type(send, R.id.et_content, "明天停课");
        tap(send, R.id.tv_confirm);
        waitFor(send::isFinishing);

        JsonObject received = api("notice/getList", "access-token", token(parent), "list_type", 1)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("停课通知", received.get("title").getAsString());
        // The notice arrives with msg_type 2, where noticeSent always posts 1.
        assertEquals(2, received.get("msg_type").getAsInt());
    }
}
