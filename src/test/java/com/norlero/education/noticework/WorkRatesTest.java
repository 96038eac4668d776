package com.norlero.education.noticework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.class_manage.ClassUserInfoActivity;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.ui.index.work.WorkPreviewActivity;
import com.norlero.education.ui.message.WorkCompleteActivity;
import com.norlero.education.ui.message.WorkWclActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Homework completion figures of a member, and the sample screens nothing opens. */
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
        tap(((ViewGroup) manage.findViewById(R.id.tabLayout)).getChildAt(1));
        RecyclerView parents = pageList(manage, 1);
        waitFor(() -> rows(parents).size() == 1);
        tapRow(parents, 0);
        ClassUserInfoActivity member = next(manage, ClassUserInfoActivity.class);
        tap(member, R.id.layout_work_completion_rate);
        WorkWclActivity rate = next(member, WorkWclActivity.class);
        RecyclerView list = rate.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).size() == 5);
        View header = row(list, 0);
        assertEquals("已完成：1次", text(header, R.id.workwcl_t2));
        assertEquals("已查看未完成：1次", text(header, R.id.workwcl_t3));
        assertEquals("未查看：2次", text(header, R.id.workwcl_t1));
        assertEquals("作业次数\n4次", text(header, R.id.tv_total_num));
        assertEquals("也没看的", text(dataRow(list, 1), R.id.tv_content));
        assertEquals("看过的", text(dataRow(list, 4), R.id.tv_content));

        tapRow(list, 1);
        next(rate, NoticeDetailActivity.class);
    }

    /**
     * Nothing opens this screen: its two tabs are an earlier form of the completion view that the
     * homework list opens (WorkCheckInfoActivity). Started here with a plain intent.
     */
    @Test
    public void completionSampleScreenShowsItsTabsAndCloses() throws Exception {
        keepLogin(teacherWithClass("13835000011"));
        WorkCompleteActivity complete = Robolectric.buildActivity(WorkCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkCompleteActivity.class)).setup().get();
        TabLayout tabs = complete.findViewById(R.id.tablayout);
        assertEquals("作业完成率", tabs.getTabAt(0).getText().toString());
        assertEquals("作业详情", tabs.getTabAt(1).getText().toString());
        RecyclerView people = pageList(complete, 0);
        assertEquals(5, rows(people).size());
        tap(complete, R.id.img_back);
        assertTrue(complete.isFinishing());
    }

    /**
     * Nothing opens this screen: the preview that the code starts is NoticePreview2Activity, with
     * the same views and sample. Started here with a plain intent.
     */
    @Test
    public void previewSampleScreenShowsItsExample() throws Exception {
        WorkPreviewActivity preview = Robolectric.buildActivity(WorkPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkPreviewActivity.class)).setup().get();
        assertTrue(text(preview, R.id.work_preview_content).startsWith("关于元旦放假通知"));
    }
}
