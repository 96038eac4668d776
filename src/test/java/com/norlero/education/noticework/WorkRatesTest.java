/*
 * A Robolectric test of one member's homework completion figures, reached from class management
 * through the member's page into WorkWclActivity. Five homework are set for one parent: one handed
 * in, one only viewed through task/info, two untouched and one set forty days ahead. The header
 * figures and row order are then read from the rate screen.
 */
package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.class_manage.ClassUserInfoActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.message.WorkWclActivity;

import org.junit.Test;

/** Homework completion figures of a member. */
public class WorkRatesTest extends NoticeWorkTestBase {

    @Test
    public void memberCompletionRateCountsDoneReadAndUnreadHomework() throws Exception {
        JsonObject teacher = teacherWithClass("13835000001");
        JsonObject parent = memberOf(teacher, "13835000002", 2, "孔家长");
        int done = homework(teacher, "做完的", false, 0, parent);
        int seen = homework(teacher, "看过的", false, 0, parent);
        homework(teacher, "没看的", false, 0, parent);
        homework(teacher, "也没看的", false, 0, parent);
        homework(teacher, "以后的", false, 40, parent);
        api("task/submitTask", "access-token", token(parent), "task_id", done, "img", "", "file_id", "", "remark", "");
        api("task/info", "access-token", token(parent), "task_id", seen);
        // the member's page in class management: home menu, the parents' tab, the member's row
        ClassManageActivity manage = openMenu(startMain(teacher), 4, ClassManageActivity.class);
        // The parents' page is the second tab, so index 1 both for the tab view and for pageList.
        tap(((ViewGroup) manage.findViewById(R.id.tabLayout)).getChildAt(1));
        RecyclerView parents = pageList(manage, 1);
        waitFor(() -> rows(parents).size() == 1);
        tapRow(parents, 0);
        ClassUserInfoActivity member = next(manage, ClassUserInfoActivity.class);
        tap(member, R.id.layout_work_completion_rate);
        WorkWclActivity rate = next(member, WorkWclActivity.class);
        RecyclerView list = rate.findViewById(R.id.recyclerView);
        // Five rows are listed, but the header totals 4 (1 done, 1 viewed, 2 unviewed). The
        // homework set forty days ahead therefore appears in the list without being counted.
        waitFor(() -> rows(list).size() == 5);
        View header = row(list, 0);
        assertEquals("已完成：1次", text(header, R.id.workwcl_t2));
        assertEquals("已查看未完成：1次", text(header, R.id.workwcl_t3));
        assertEquals("未查看：2次", text(header, R.id.workwcl_t1));
        assertEquals("作业次数\n4次", text(header, R.id.tv_total_num));
        // The rows are not in creation order: 也没看的, the fourth one set, is at index 1, and 看过的,
        // the second, is at index 4.
        assertEquals("也没看的", text(dataRow(list, 1), R.id.tv_content));
        assertEquals("看过的", text(dataRow(list, 4), R.id.tv_content));

        // Tapping a homework row here leads to NoticeDetailActivity, the same detail screen the
        // other lists use.
        tapRow(list, 1);
        next(rate, NoticeDetailActivity.class);
    }
}
