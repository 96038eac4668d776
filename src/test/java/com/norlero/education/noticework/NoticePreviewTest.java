/*
 * Checks the send screen's preview action. It refuses a notice with no class picked. Once classes,
 * a picture and a file are picked, it opens a preview that shows the title, classes and content as
 * typed, plus the file's name. The last check reads the server's notices table directly,
 * confirming that previewing posted nothing for this teacher.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.notice.NoticePreviewActivity;
import com.norlero.education.ui.index.notice.NoticeSendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Previewing a notice before it is sent. */
public class NoticePreviewTest extends NoticeWorkTestBase {

    @Test
    public void previewShowsTheNoticeAsWrittenOnlyOnceItIsComplete() throws Exception {
        JsonObject teacher = teacherWithClass("13823000001");
        memberOf(teacher, "13823000002", 2, "陈家长");
        NoticeActivity notice = openMenu(startMain(teacher), 0, NoticeActivity.class);
        tap(notice, R.id.tv_send_notice_normal);
        NoticeSendActivity send = next(notice, NoticeSendActivity.class);
        type(send, R.id.et_title, "春游通知");
        type(send, R.id.et_content, "周五去公园春游");
        // With title and content typed but no class picked, the title-bar action only toasts the
        // class prompt.
        tap(send, R.id.lib_titlebar_right_txt);
        assertEquals("请选择接收班级", ShadowToast.getTextOfLatestToast());

        pickClasses(send);
        tap(send, R.id.tv_select_pic);
        pickPictures(send, file("photo.png", "picture"));
        tap(send, R.id.tv_select_file);
        pickFiles(send, file("plan.txt", "计划"));
        tap(send, R.id.lib_titlebar_right_txt);
        NoticePreviewActivity preview = next(send, NoticePreviewActivity.class);
        RecyclerView shown = preview.findViewById(R.id.recyclerView_pic);
        android.view.View header = row(shown, 0);
        assertEquals("春游通知", text(header, R.id.tv_title));
        assertEquals("一年级13823000001", text(header, R.id.tv_for));
        assertEquals("周五去公园春游", text(header, R.id.tv_content));
        // The preview holds two rows in all, and the row dataRow reaches at index 1 carries the
        // picked file's name.
        assertEquals(2, rows(shown).size());
        assertEquals("plan.txt", text(dataRow(shown, 1), R.id.tv_file_name));
        // nothing was sent
        assertEquals(0, server.store().table("notices").where("uid", teacher.get("uid").getAsInt()).size());
    }
}
