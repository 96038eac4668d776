/*
 * Covers a parent's memos, reached from the main menu's "more" screen. The first test puts a
 * linked memo straight into the stub server's remarks table and writes two memos through the add
 * screen. It reads one of them, then uses edit mode to delete both together, checking that the
 * server is left with only the seeded memo. The second test seeds eleven memos and checks that the
 * oldest one loads as the list reaches its end. write drives the add screen and hands its result
 * back to the memo list.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.parent.more.MoreParActivity;
import com.norlero.education.ui.parent.msg.MemorandumAddActivity;
import com.norlero.education.ui.parent.msg.MemorandumInfoActivity;
import com.norlero.education.ui.parent.msg.MemorandumParActivity;
import com.norlero.education.ui.parent.msg.TopicParActivity;
import com.norlero.stubserver.Table;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A parent's memos: written, listed, read, several deleted at once; and the topic screen beside them. */
public class MemosTest extends SocialTestBase {

    @Test
    public void memosAreWrittenReadAndSeveralDeletedAtOnce() throws Exception {
        JsonObject teacher = teacherWithClass("13801000001");
        String parentToken = token(register("13801000002", "secret1"));
        join(teacher, parentToken, 2, "冯妈妈");
        JsonObject parent = api("user/getUserInfo", "access-token", parentToken);
        // Inserted straight into the store, this memo carries type 2 and obj_id 77, unlike the
        // plain memos written through the add screen later.
        server.store().table("remarks").insert(Table.row("uid", parent.get("uid").getAsInt(), "type", 2, "obj_id", 77,
                "content", "运动会通知", "create_time", 1700000000));
        keepLogin(parent);

        // The parent's home menu loads asynchronously, so the "more" row is polled for.
        MainActivity main = startMain();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> rowWith(menu, "更多") != null);
        rowWith(menu, "更多").performClick();
        MoreParActivity more = next(main, MoreParActivity.class);
        more.findViewById(R.id.more_par_memorandum).performClick();
        MemorandumParActivity memos = next(more, MemorandumParActivity.class);
        RecyclerView list = memos.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "运动会通知") != null);

        // a memo of a notice opens the notice
        rowWith(list, "运动会通知").performClick();
        // Only the started intent is checked; the notice screen is never built.
        Intent notice = shadowOf(memos).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());

        // two written: an empty one is refused
        write(memos, list, "");
        write(memos, list, "周五带水彩笔");
        write(memos, list, "周一交春游回执");
        rowWith(list, "周五带水彩笔").performClick();
        MemorandumInfoActivity read = next(memos, MemorandumInfoActivity.class);
        assertEquals("周五带水彩笔", ((TextView) read.findViewById(R.id.memorandum_info_t)).getText().toString());

        // edit: nothing ticked is refused, then the two written ones go at once
        memos.findViewById(R.id.lib_titlebar_right_txt).performClick();
        assertEquals(View.VISIBLE, memos.findViewById(R.id.layout_notice_edit).getVisibility());
        assertEquals(View.VISIBLE, rowWith(list, "运动会通知").findViewById(R.id.img_check).getVisibility());
        memos.findViewById(R.id.tv_notice_delete).performClick();
        // Deleting with nothing ticked is refused in the click handler, so the toast is asserted
        // at once.
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofMillis(1));
        // In edit mode a row click ticks the row, just as its check image does; one memo is ticked
        // each way.
        rowWith(list, "周五带水彩笔").performClick();
        rowWith(list, "周一交春游回执").findViewById(R.id.img_check).performClick();
        memos.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> rowWith(list, "周五带水彩笔") == null && rowWith(list, "周一交春游回执") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rowWith(list, "运动会通知") != null);
        // Three memos minus the two deleted leaves one on the server, the seeded one.
        assertEquals(1, api("remark/remarkList", "access-token", parentToken).getAsJsonArray("list").size());

        // the topic screen
        more.findViewById(R.id.more_par_topic).performClick();
        TopicParActivity topics = next(more, TopicParActivity.class);
        assertEquals("话题", ((TextView) topics.findViewById(R.id.lib_titlebar_title)).getText().toString());
    }

    @Test
    public void memosBeyondTheFirstPageLoadAtTheEndOfTheList() throws Exception {
        JsonObject parent = api("user/getUserInfo", "access-token", token(register("13801000012", "secret1")));
        // create_time rises with i, so "第11条" is the newest memo and "第1条" the oldest, the last
        // one the list reaches.
        for (int i = 1; i <= 11; i++) {
            server.store().table("remarks").insert(Table.row("uid", parent.get("uid").getAsInt(), "type", 1,
                    "obj_id", 0, "content", "第" + i + "条", "create_time", 1700000000 + i));
        }
        keepLogin(parent);
        // The memo list is built on its own, without going through the main screen.
        MemorandumParActivity memos = Robolectric.buildActivity(MemorandumParActivity.class).setup().get();
        RecyclerView list = memos.findViewById(R.id.recyclerView);
        // the whole first page is on screen, so the list goes on to the next, with the oldest memo
        waitFor(() -> rowWith(list, "第1条") != null);
    }

    /**
     * With empty text the add screen must refuse and stay open, and the test finishes it by hand.
     * Otherwise the counter must read length/1000, for example "周五带水彩笔" gives 6/1000. The screen
     * then finishes itself, and its result is handed to the list before the new row is awaited.
     */
    private static void write(MemorandumParActivity memos, RecyclerView list, String text) throws Exception {
        memos.findViewById(R.id.tv_add).performClick();
        MemorandumAddActivity add = next(memos, MemorandumAddActivity.class);
        type(add, R.id.classquansend_content, text);
        add.findViewById(R.id.lib_titlebar_right_txt).performClick();
        if (text.isEmpty()) {
            assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            add.finish();
            return;
        }
        assertEquals(text.length() + "/1000", ((TextView) add.findViewById(R.id.tv_text_num)).getText().toString());
        waitFor(add::isFinishing);
        assertEquals("已加入备忘录", ShadowToast.getTextOfLatestToast());
        returnResult(memos, add);
        waitFor(() -> rowWith(list, text) != null);
    }
}
