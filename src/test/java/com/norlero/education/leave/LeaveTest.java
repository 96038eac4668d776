/*
 * Walks leave requests end to end under Robolectric against the test server. Parents apply through
 * the form or, for setup, straight through leave/add, and teachers decide through the messages
 * screens or leave/edit. Each test checks both what the screens show and what the server answers
 * by API. Screens are reached either from MainActivity's home menu or built directly with the
 * extras their callers pass, after keepLogin. Server statuses seen here are 3 pending, 1 approved,
 * 2 refused and 4 withdrawn. Lists and decisions arrive asynchronously, so checks wait on rows,
 * toasts, dialogs or finishing rather than reading at once.
 */
package com.norlero.education.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.classroom.ClassroomTestBase;
import com.norlero.education.dialog.CustomConfirmDialog;
import com.norlero.education.dialog.TipsDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveDetailActivity;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveRecordActivity;
import com.norlero.education.ui.index.common.SelectTeacherActivity;
import com.norlero.education.ui.message.LeaveListActivity;
import com.norlero.education.ui.message.LeaveSpActivity;
import com.norlero.education.ui.parent.ask4leave.Ask4LeaveApplyActivity;
import com.norlero.education.ui.parent.ask4leave.Ask4LeaveRecordParActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Leave requests: a parent applies, both sides keep records, a teacher decides. */
public class LeaveTest extends ClassroomTestBase {

    /** Positions in the home menus. */
    private static final int TEA_ASK_FOR_LEAVE = 2;
    /**
     * Positions differ by role: a teacher's home menu has leave at 2, a parent's at 5.
     */
    private static final int STU_ASK_FOR_LEAVE = 5;

    /**
     * The full form is filled: reason, start and end days, contact, an eleven-digit mobile and the
     * class teacher picked from the teacher list. Confirming toasts, closes the form and leaves a
     * pending request both in the parent's records and in the teacher's received list.
     */
    @Test
    public void parentAppliesForLeaveToTheClassTeacher() throws Exception {
        JsonObject teacher = teacherWithClass("13811300001");
        JsonObject parent = parentIn(teacher, "13811300002", "小明妈妈");
        MainActivity main = startMain(parent);
        openMenu(main, STU_ASK_FOR_LEAVE);
        Ask4LeaveRecordParActivity records = next(main, Ask4LeaveRecordParActivity.class);
        tap(records, R.id.tv_add);
        Ask4LeaveApplyActivity apply = next(records, Ask4LeaveApplyActivity.class);

        type(apply, R.id.et_content, "发烧去医院");
        // Start on day offset 1 and end on offset 2, so the start-not-after-end check passes.
        chooseDay(apply, R.id.tv_time_start, 1);
        chooseDay(apply, R.id.tv_time_end, 2);
        type(apply, R.id.edit_contacts, "小明妈妈");
        type(apply, R.id.edit_mobile, "13811300002");
        chooseTeacher(apply);
        // The picked teacher's name comes back to the form with its label.
        assertEquals("接收老师：王老师", text(apply, R.id.tv_teacher_name));
        tap(apply, R.id.tv_confirm);

        waitForToast("申请成功");
        waitForFinish(apply);
        // The records screen, still open beneath the form, must show the new request without being
        // reopened.
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertEquals("发烧去医院", rowText(list, 0, R.id.tv_title));
        assertEquals("待审核", rowText(list, 0, R.id.tv_agree_or_refuse));
        // Read with the teacher's token: the request reached its approver.
        JsonArray received = api("leave/msgGetList", "access-token", token(teacher)).getAsJsonArray("list");
        assertEquals(1, received.size());
        assertEquals("发烧去医院", received.get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * Each missing or wrong field is refused by its own toast, in the order the form checks them:
     * reason, start, end, start after end, mobile, teacher. Fields are filled one at a time so
     * each tap meets the next check.
     */
    @Test
    public void incompleteApplicationIsRefusedBeforeAnyRequest() throws Exception {
        JsonObject teacher = teacherWithClass("13811300011");
        JsonObject parent = parentIn(teacher, "13811300012", "小红爸爸");
        keepLogin(parent);
        Ask4LeaveApplyActivity apply = Robolectric.buildActivity(Ask4LeaveApplyActivity.class).setup().get();
        type(apply, R.id.edit_contacts, "小红爸爸");
        type(apply, R.id.edit_mobile, "13811300012");

        tap(apply, R.id.tv_confirm);
        assertEquals("请输入请假理由", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_content, "家里有事");
        tap(apply, R.id.tv_confirm);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        chooseDay(apply, R.id.tv_time_start, 3);
        tap(apply, R.id.tv_confirm);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // An end on day 2 before a start on day 3 trips the order check; day 4 then passes it.
        chooseDay(apply, R.id.tv_time_end, 2);
        tap(apply, R.id.tv_confirm);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        chooseDay(apply, R.id.tv_time_end, 4);
        // Ten digits instead of eleven is refused as a wrong mobile.
        type(apply, R.id.edit_mobile, "1381130001");
        tap(apply, R.id.tv_confirm);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.edit_mobile, "13811300012");
        tap(apply, R.id.tv_confirm);
        assertEquals("请选择接收老师", ShadowToast.getTextOfLatestToast());

        // Half a second of idling lets any request that was sent land; the form must still be open
        // and the parent must have no requests on the server.
        idleFor(Duration.ofMillis(500));
        assertFalse(apply.isFinishing());
        assertEquals(0, api("leave/getList", "access-token", token(parent)).getAsJsonArray("list").size());
    }

    /**
     * Two requests are made by API. The title bar's right action shows the edit bar, and deleting
     * with nothing ticked is refused. Ticking the top row and deleting removes it on the server
     * and hides the edit bar again.
     */
    @Test
    public void parentDeletesCheckedRecords() throws Exception {
        JsonObject teacher = teacherWithClass("13811300021");
        JsonObject parent = parentIn(teacher, "13811300022", "小刚妈妈");
        applyByApi(parent, teacher, "看牙医");
        applyByApi(parent, teacher, "参加比赛");
        MainActivity main = startMain(parent);
        openMenu(main, STU_ASK_FOR_LEAVE);
        Ask4LeaveRecordParActivity records = next(main, Ask4LeaveRecordParActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // The request added last is row 0: the list runs newest first.
        assertEquals("参加比赛", rowText(list, 0, R.id.tv_title));

        tapTitleRight(records);
        assertTrue(shown(records.findViewById(R.id.layout_notice_edit)));
        tap(records, R.id.tv_notice_delete);
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        tapRow(list, 0);
        tap(records, R.id.tv_notice_delete);

        waitForToast("删除成功");
        // Waits on both the count and the remaining title, so a list that has not yet refreshed is
        // not taken as the result.
        waitFor(() -> rows(list).size() == 1 && "看牙医".equals(rowText(list, 0, R.id.tv_title)));
        assertFalse(shown(records.findViewById(R.id.layout_notice_edit)));
        JsonArray left = api("leave/getList", "access-token", token(parent)).getAsJsonArray("list");
        assertEquals(1, left.size());
        assertEquals("看牙医", left.get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * A pending request shows no status stamp and offers the confirm button. Tapping it withdraws
     * the request: the detail closes, the records empty and the server's status becomes 4.
     */
    @Test
    public void parentOpensAPendingRequestAndWithdrawsIt() throws Exception {
        JsonObject teacher = teacherWithClass("13811300031");
        JsonObject parent = parentIn(teacher, "13811300032", "小亮妈妈");
        int leaveId = applyByApi(parent, teacher, "回老家");
        MainActivity main = startMain(parent);
        openMenu(main, STU_ASK_FOR_LEAVE);
        Ask4LeaveRecordParActivity records = next(main, Ask4LeaveRecordParActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        tapRow(list, 0);
        Ask4LeaveDetailActivity detail = next(records, Ask4LeaveDetailActivity.class);
        waitFor(() -> "回老家".equals(text(detail, R.id.tv_content)));
        assertEquals("小亮妈妈", text(detail, R.id.tv_name));
        // The start time reads back exactly as applyByApi sent it, seconds included.
        assertEquals("2030-05-01 08:00:00", text(detail, R.id.tv_time_start));
        assertFalse(shown(detail.findViewById(R.id.img_status)));
        assertTrue(shown(detail.findViewById(R.id.tv_confirm)));

        tap(detail, R.id.tv_confirm);
        waitForToast("撤销成功");
        waitForFinish(detail);
        waitForRows(list, 0);
        assertEquals(4, info(parent, leaveId).get("status").getAsInt());
    }

    /**
     * The teacher's records hold only decided requests, newest first: the refused one at row 0,
     * then the approved one, while the third, still pending, is absent.
     */
    @Test
    public void teacherRecordsListDecidedRequestsAndDeleteTheChecked() throws Exception {
        JsonObject teacher = teacherWithClass("13811300041");
        JsonObject parent = parentIn(teacher, "13811300042", "小华妈妈");
        int approved = applyByApi(parent, teacher, "感冒");
        int refused = applyByApi(parent, teacher, "旅游");
        applyByApi(parent, teacher, "还没审批");
        // Status 1 approves with an empty reason; status 2 refuses with a reason.
        api("leave/edit", "access-token", token(teacher), "leave_id", approved, "status", 1, "reason", "");
        api("leave/edit", "access-token", token(teacher), "leave_id", refused, "status", 2, "reason", "不批");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_ASK_FOR_LEAVE);
        Ask4LeaveRecordActivity records = next(main, Ask4LeaveRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // On the teacher's side a row is titled with the applicant's name, not the reason.
        assertEquals("小华妈妈", rowText(list, 0, R.id.tv_title));
        assertEquals("已拒绝", rowText(list, 0, R.id.tv_agree_or_refuse));
        assertEquals("已通过", rowText(list, 1, R.id.tv_agree_or_refuse));

        tapTitleRight(records);
        tapRow(list, 0);
        tap(records, R.id.tv_notice_delete);
        waitForToast("删除成功");
        waitFor(() -> rows(list).size() == 1 && "已通过".equals(rowText(list, 0, R.id.tv_agree_or_refuse)));
        // gone from the teacher's records only
        assertEquals(3, api("leave/getList", "access-token", token(parent)).getAsJsonArray("list").size());
        // the last one too: the emptied list shows no rows
        tapRow(list, 0);
        // Deleting again with the last row ticked must leave the list with no rows.
        tap(records, R.id.tv_notice_delete);
        waitFor(() -> rows(list).isEmpty());
    }

    /**
     * Ten decided requests fill exactly one page, so the list learns it is done only when it asks
     * for the next page and gets nothing.
     */
    @Test
    public void teacherRecordsOfExactlyOnePageEndAtTheEmptyNextPage() throws Exception {
        JsonObject teacher = teacherWithClass("13811300081");
        JsonObject parent = parentIn(teacher, "13811300082", "小奇妈妈");
        // Each request is created and approved in the same step, applyByApi answering its
        // leave_id.
        for (int i = 1; i <= 10; i++) {
            api("leave/edit", "access-token", token(teacher), "leave_id", applyByApi(parent, teacher, "请假" + i),
                    "status", 1, "reason", "");
        }
        keepLogin(teacher);
        Ask4LeaveRecordActivity records = Robolectric.buildActivity(Ask4LeaveRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 10);
        // scrolled to the end, the list asks for page 2, which is empty: it says so instead of loading on
        list.scrollToPosition(10);
        // findViewsWithText adds into this list, so it lives outside the lambda and is checked on
        // each retry until the footer reads no more data.
        ArrayList<View> end = new ArrayList<>();
        waitFor(() -> {
            row(list, 10).findViewsWithText(end, "没有更多数据", View.FIND_VIEWS_WITH_TEXT);
            return !end.isEmpty();
        });
        // The empty second page added nothing: still ten rows.
        assertEquals(10, rows(list).size());
    }

    /**
     * The teacher goes from the message tab to the waiting list and then the decision screen.
     * Approving with a note shows a TipsDialog, closes the decision and empties the waiting list.
     * The server then holds status 1 with the note as reason.
     */
    @Test
    public void teacherApprovesFromMessagesAndTheParentSeesIt() throws Exception {
        JsonObject teacher = teacherWithClass("13811300051");
        JsonObject parent = parentIn(teacher, "13811300052", "小军妈妈");
        int leaveId = applyByApi(parent, teacher, "去医院复查");
        MainActivity main = startMain(teacher);
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_leave);
        LeaveListActivity waiting = next(main, LeaveListActivity.class);
        RecyclerView list = waiting.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertEquals("小军妈妈", rowText(list, 0, R.id.tv_title));
        tapRow(list, 0);
        LeaveSpActivity decide = next(waiting, LeaveSpActivity.class);
        waitFor(() -> "去医院复查".equals(text(decide, R.id.tv_content)));

        type(decide, R.id.edit_reason, "好好休息");
        tap(decide, R.id.leavesp_bt1);
        // Success shows as a TipsDialog rather than a toast, so the test waits on the latest
        // dialog being shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        waitForFinish(decide);
        waitForRows(list, 0);
        JsonObject decided = info(parent, leaveId);
        assertEquals(1, decided.get("status").getAsInt());
        assertEquals("好好休息", decided.get("reason").getAsString());
    }

    /**
     * Refusing without a reason only opens a CustomConfirmDialog asking for one and sends nothing.
     * With a reason the refusal goes through, and a second decision on the same request is turned
     * away.
     */
    @Test
    public void refusalNeedsAReasonAndIsFinal() throws Exception {
        JsonObject teacher = teacherWithClass("13811300061");
        JsonObject parent = parentIn(teacher, "13811300062", "小丽妈妈");
        int leaveId = applyByApi(parent, teacher, "出去玩");
        keepLogin(teacher);
        LeaveSpActivity decide = Robolectric.buildActivity(LeaveSpActivity.class, spIntent(leaveId)).setup().get();
        waitFor(() -> "出去玩".equals(text(decide, R.id.tv_content)));

        tap(decide, R.id.leavesp_bt2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomConfirmDialog && prompt.isShowing());
        assertEquals("请填写拒绝理由", ((TextView) prompt.findViewById(R.id.dialog_customconfirm_content)).getText().toString());
        // Idling before asking the server shows that no refusal was sent: the status stays 3,
        // pending.
        idleFor(Duration.ofMillis(500));
        assertEquals(3, info(parent, leaveId).get("status").getAsInt());
        tap(prompt.findViewById(R.id.dialog_customconfirm_button));

        type(decide, R.id.edit_reason, "不是正当理由");
        tap(decide, R.id.leavesp_bt2);
        waitForFinish(decide);
        // a second decision, e.g. from a list not yet refreshed, is refused
        LeaveSpActivity again = Robolectric.buildActivity(LeaveSpActivity.class, spIntent(leaveId)).setup().get();
        tap(again, R.id.leavesp_bt1);
        waitForToast("该请假已审批");

        // The login switches to the parent before the detail is built, so it loads the parent's
        // view: the labelled reason, the refusal stamp, and no withdraw button.
        keepLogin(parent);
        Intent intent = new Intent(again, Ask4LeaveDetailActivity.class).putExtra("bean", leaveId);
        Ask4LeaveDetailActivity detail = Robolectric.buildActivity(Ask4LeaveDetailActivity.class, intent).setup().get();
        waitFor(() -> "附加消息：不是正当理由".equals(text(detail, R.id.tv_reason)));
        assertTrue(shown(detail.findViewById(R.id.img_status)));
        // The stamp is checked by the resource its drawable was created from, the refusal icon.
        assertEquals(R.mipmap.ic_leave_examine_refuse,
                shadowOf(((android.widget.ImageView) detail.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(detail.findViewById(R.id.tv_confirm)));
    }

    /**
     * The extras bean (the member's uid), class_id and type manager open the parent's records for
     * a teacher. They list only the decided request, hide the edit action and have no add button,
     * and the detail opened from them offers no confirm.
     */
    @Test
    public void teacherSeesTheDecidedRequestsOfAClassMember() throws Exception {
        JsonObject teacher = teacherWithClass("13811300071");
        JsonObject parent = parentIn(teacher, "13811300072", "小云妈妈");
        int decided = applyByApi(parent, teacher, "扁桃体发炎");
        applyByApi(parent, teacher, "还在等审批");
        api("leave/edit", "access-token", token(teacher), "leave_id", decided, "status", 1, "reason", "");
        keepLogin(teacher);
        // as the class member's page opens it
        Intent intent = new Intent().putExtra("bean", parent.get("uid").getAsInt())
                .putExtra("class_id", teacher.get("app_classes").getAsInt()).putExtra("type", "manager");
        Ask4LeaveRecordParActivity records = Robolectric.buildActivity(Ask4LeaveRecordParActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertEquals("扁桃体发炎", rowText(list, 0, R.id.tv_title));
        assertEquals("已通过", rowText(list, 0, R.id.tv_agree_or_refuse));
        assertFalse(shown(records.findViewById(R.id.lib_titlebar_right_txt)));
        // tv_add is not in the list at all, not merely hidden.
        assertEquals(null, list.findViewById(R.id.tv_add));

        tapRow(list, 0);
        Ask4LeaveDetailActivity detail = next(records, Ask4LeaveDetailActivity.class);
        waitFor(() -> "扁桃体发炎".equals(text(detail, R.id.tv_content)));
        assertFalse(shown(detail.findViewById(R.id.tv_confirm)));
    }

    /** The intent LeaveListActivity opens the decision with. */
    private static Intent spIntent(int leaveId) {
        return new Intent().putExtra("bean", leaveId);
    }

    /** A request of the parent to the teacher, as the apply screen sends it: its leave_id. */
    private static int applyByApi(JsonObject parent, JsonObject teacher, String content) throws Exception {
        api("leave/add", "access-token", token(parent), "content", content,
                "begin_time", "2030-05-01 08:00:00", "end_time", "2030-05-02 08:00:00",
                "contacts", "家长", "mobile", "13900000000", "approver_uid", teacher.get("uid").getAsInt());
        return api("leave/getList", "access-token", token(parent)).getAsJsonArray("list")
                .get(0).getAsJsonObject().get("leave_id").getAsInt();
    }

    /**
     * leave/info is asked with the given user's token; tests pass the parent even after a teacher
     * has decided.
     */
    private static JsonObject info(JsonObject user, int leaveId) throws Exception {
        return api("leave/info", "access-token", token(user), "leave_id", leaveId);
    }

    /** Picks the class's teacher on the teacher list and brings the choice back to the form. */
    private static void chooseTeacher(Ask4LeaveApplyActivity apply) throws Exception {
        // next picks up the activity the tap started, and returnResult hands the picker's result
        // back to the form.
        tap(apply, R.id.layout_select_teacher);
        SelectTeacherActivity select = next(apply, SelectTeacherActivity.class);
        RecyclerView teachers = select.findViewById(R.id.recyclerView);
        // The class has one teacher, so one row is awaited and tapped before confirming.
        waitForRows(teachers, 1);
        tapRow(teachers, 0);
        tapTitleRight(select);
        returnResult(apply, select);
    }
}
