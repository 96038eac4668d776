/*
 * Reports a topic from its discussion sheet and a drift bottle from its page, then reads the rows
 * the stub server stored in its reports table directly. A second report of the same topic is
 * refused and the form stays open. The reason row picked decides the stored type; where no reason
 * row is clicked, type 1 is stored.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.DiscussInfoDialog;
import com.norlero.education.ui.news.DiscussInfoActivity;
import com.norlero.education.ui.news.MinusBottleListActivity;
import com.norlero.education.ui.news.ReportActivity;
import com.norlero.stubserver.Table;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Reporting a topic or a drift bottle for a reason picked from the server's list. */
public class ReportsTest extends SocialTestBase {

    @Test
    public void topicAndBottleAreReportedOnceEachForThePickedReason() throws Exception {
        JsonObject teacher = teacherWithClass("13800900001");
        // The uid picks this user's rows out of the reports table.
        int uid = teacher.get("uid").getAsInt();
        keepLogin(teacher);

        // a topic, from its sheet (the intent the topic list builds)
        Intent topic = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DiscussInfoActivity.class)
                .putExtra("topic_id", 2).putExtra("title", "寒假作业怎么安排");
        // Building the screen from the intent skips the topic list; topic_id is put as an int
        // here.
        DiscussInfoActivity discussion = Robolectric.buildActivity(DiscussInfoActivity.class, topic).setup().get();
        waitFor(() -> discussion.findViewById(R.id.item_discussinfo_header_more) != null);
        discussion.findViewById(R.id.item_discussinfo_header_more).performClick();
        shownDialog(DiscussInfoDialog.class).getWindow().getDecorView().findViewById(R.id.dialog_discussinfo_report).performClick();
        ReportActivity report = next(discussion, ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(reasons, "人身攻击") != null);
        rowWith(reasons, "人身攻击").performClick();
        // The padded text counts 4 characters on the counter, but the stored content is the
        // trimmed "骂人".
        type(report, R.id.report_et, " 骂人 ");
        assertEquals("4/1000", ((TextView) report.findViewById(R.id.report_t)).getText().toString());
        report.findViewById(R.id.report_ok).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kept = server.store().table("reports").first("uid", uid, "obj_type", "topic");
        assertEquals(2, Table.intOf(kept, "obj_id"));
        // Clicking this reason stores type 3, while the bottle report below, with no reason
        // clicked, stores 1.
        assertEquals(3, Table.intOf(kept, "type"));
        assertEquals("骂人", Table.strOf(kept, "content"));

        // the same topic again is refused, and the form stays
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class,
                new Intent(discussion, ReportActivity.class).putExtra("topic_id", "2")).setup().get();
        waitFor(() -> rowWith(again.findViewById(R.id.recyclerView), "垃圾广告") != null);
        again.findViewById(R.id.report_ok).performClick();
        // The refusal comes back from the server, so the toast is polled for instead of read at
        // once.
        waitFor(() -> "您已经举报过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // a bottle, from its page, for the first reason
        MinusBottleListActivity bottles = Robolectric.buildActivity(MinusBottleListActivity.class).setup().get();
        ViewPager pager = bottles.findViewById(R.id.minusbottlelist_pager);
        waitFor(() -> BottlesTest.page(pager, "今天的晚霞很美，你看到了吗？") != null);
        BottlesTest.page(pager, "今天的晚霞很美，你看到了吗？").findViewById(R.id.item_minusbottlelist_jb).performClick();
        ReportActivity bottleReport = next(bottles, ReportActivity.class);
        waitFor(() -> rowWith(bottleReport.findViewById(R.id.recyclerView), "垃圾广告") != null);
        idleFor(Duration.ofMillis(1));
        bottleReport.findViewById(R.id.report_ok).performClick();
        waitFor(bottleReport::isFinishing);
        Map<String, Object> bottle = server.store().table("reports").first("uid", uid, "obj_type", "bottle");
        // The seeded bottle has id 1, and with no reason clicked the report is stored with type 1.
        assertEquals(1, Table.intOf(bottle, "obj_id"));
        assertEquals(1, Table.intOf(bottle, "type"));
    }
}
