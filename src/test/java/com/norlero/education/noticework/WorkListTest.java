/*
 * A Robolectric test of the teacher's homework list, whose pager has a waiting page and a sent
 * page. Homework set zero days ahead lands on the sent page, and homework set seven days ahead
 * lands on the waiting page. Rows checked in edit mode are then deleted through the server, and
 * the parent's list is read back.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.index.work.WorkListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The teacher's homework list: waiting and sent homework, deleting checked rows. */
public class WorkListTest extends NoticeWorkTestBase {

    @Test
    public void teacherDeletesCheckedSentHomework() throws Exception {
        JsonObject teacher = teacherWithClass("13832000001");
        JsonObject parent = memberOf(teacher, "13832000002", 2, "许家长");
        homework(teacher, "第一课", false, 0, parent);
        homework(teacher, "第二课", false, 0, parent);
        homework(teacher, "下周的", false, 7, parent);
        HomeworkActivity homework = openMenu(startMain(teacher), 1, HomeworkActivity.class);
        tap(homework, R.id.tv_query_homeword);
        WorkListActivity list = next(homework, WorkListActivity.class);
        RecyclerView waiting = pageList(list, 0);
        waitFor(() -> rows(waiting).size() == 1);
        TabLayout tabs = list.findViewById(R.id.tablayout);
        // The tabs are reached through the TabLayout's first child, the strip that holds the tab
        // views. Index 1 is the sent tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        RecyclerView sent = pageList(list, 1);
        waitFor(() -> rows(sent).size() == 2);
        // Sent homework is listed newest first, so 第二课, created after 第一课, heads the list with
        // none of it done yet.
        assertEquals("第二课", text(dataRow(sent, 0), R.id.tv_content));
        assertEquals("0%已完成", text(dataRow(sent, 0), R.id.tv_completion_rate));

        tap(list, R.id.lib_titlebar_right_txt);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_notice_edit).getVisibility());
        tap(list, R.id.tv_notice_delete);
        // Deleting with nothing checked only shows this prompt and removes no row.
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        tapRow(sent, 0);
        tap(list, R.id.tv_notice_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(sent).size() == 1);
        assertEquals("第一课", text(dataRow(sent, 0), R.id.tv_content));
        JsonArray received = api("task/getList", "access-token", token(parent)).getAsJsonArray("list");
        assertEquals(1, received.size());
        // The waiting page keeps its one row, so a delete on the sent page leaves the other page
        // alone.
        assertEquals(1, rows(waiting).size());
    }
}
