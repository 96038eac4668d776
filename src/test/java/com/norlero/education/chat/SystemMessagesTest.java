/*
 * Checks the system-notice screens from both sides of a class. The teacher sees system messages,
 * requests to join the class and requests for rights, and decides them; a parent only gets the
 * answer to a request. The first test fills the server through api calls and direct table inserts
 * and logs the teacher in. It checks the red dots on the message tab, then works through
 * SysNoticeActivity and the two SysNoticeYzActivity lists it opens, confirming each decision
 * against the server. uid reads the uid of a login object.
 */
package com.norlero.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.message.SysNoticeActivity;
import com.norlero.education.ui.message.SysNoticeYzActivity;
import com.norlero.stubserver.Table;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** System messages, the requests to join the teacher's class and the requests for rights. */
public class SystemMessagesTest extends SocialTestBase {

    @Test
    public void teacherReadsSystemMessagesDecidesRequestsAndClearsThem() throws Exception {
        JsonObject teacher = teacherWithClass("13800300001");
        // The class id comes from the login's app_classes field and is needed by the join
        // requests.
        int classId = teacher.get("app_classes").getAsInt();
        int teacherUid = teacher.get("uid").getAsInt();
        // One member joins with role 1 and is the one who later asks for rights; the other joins
        // with role 2 and sends the leave request.
        JsonObject carl = memberOf(teacher, "13800300004", 1, "陈老师");
        JsonObject dan = memberOf(teacher, "13800300005", 2, "丁妈妈");
        // what the server holds: a system message, two requests to join, one for rights, a notice and a leave request
        server.store().table("messages").insert(Table.row("uid", teacherUid, "message_type", "system", "relation_id", 0,
                "from_uid", 0, "title", "欢迎", "content", "欢迎使用班级管理", "is_read", 0, "create_time", 1700000000));
        api("classes/join", "access-token", token(register("13800300002", "secret1")), "class_id", classId, "role", 2, "realname", "安娜妈妈");
        api("classes/join", "access-token", token(register("13800300003", "secret1")), "class_id", classId, "role", 2, "realname", "本爸爸");
        // A rights request for the role-1 member goes straight into the auth_requests table, with
        // the status value as given.
        server.store().table("auth_requests").insert(Table.row("class_id", classId, "uid", uid(carl), "status", 3,
                "create_time", 1700000000));
        // A notice from the role-1 member to the teacher leaves an unread notice, which lights the
        // notice dot.
        api("notice/add", "access-token", token(carl), "to_uids", receivers(teacher), "title", "教研会", "content", "教研会");
        // A leave request with the teacher as approver, dated in the future, lights the leave dot.
        api("leave/add", "access-token", token(dan), "content", "看病", "begin_time", "2030-05-01 08:00:00", "end_time",
                "2030-05-02 08:00:00", "contacts", "丁妈妈", "mobile", "13900000000", "approver_uid", teacherUid);
        keepLogin(teacher);

        // the message tab marks the system messages, the unread notice and the leave request waiting
        MainActivity main = openMessageTab();
        // Waits until all three dots are shown, since they load separately.
        View dot = main.findViewById(R.id.msg_sys_notice_red);
        waitFor(() -> dot.getVisibility() == View.VISIBLE && main.findViewById(R.id.msg_notice_red).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.msg_leave_red).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.msgfragment_sysnotice).performClick();
        SysNoticeActivity notices = next(main, SysNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "欢迎使用班级管理") != null);
        TextView waiting = notices.findViewById(R.id.sysnotice_header_num);
        // The header counts the requests to join still waiting: two requests give "2条".
        assertEquals("2条", waiting.getText().toString());
        View applyDot = notices.findViewById(R.id.system_apply_red);
        // The rights dot shows while a rights request waits.
        waitFor(() -> applyDot.getVisibility() == View.VISIBLE);

        // requests to join: one agreed, one refused, then the handled ones cleared
        notices.findViewById(R.id.sysnotice_header_bar).performClick();
        // The join requests open in SysNoticeYzActivity from the header bar.
        SysNoticeYzActivity joins = next(notices, SysNoticeYzActivity.class);
        RecyclerView requests = joins.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(requests, "安娜妈妈") != null);
        rowWith(requests, "安娜妈妈").findViewById(R.id.item_sys_notice_yz_yes).performClick();
        // An agreed request stays in the list, with its status text changed to "同意".
        waitFor(() -> "同意".equals(text(rowWith(requests, "安娜妈妈"), R.id.item_sys_notice_yz_bar1)));
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        rowWith(requests, "本爸爸").findViewById(R.id.item_sys_notice_yz_no).performClick();
        waitFor(() -> "拒绝".equals(text(rowWith(requests, "本爸爸"), R.id.item_sys_notice_yz_bar1)));
        // A decided row hides its buttons, so a request cannot be decided twice.
        assertEquals(View.GONE, rowWith(requests, "本爸爸").findViewById(R.id.item_sys_notice_yz_bar).getVisibility());
        // The class's people on the server include the agreed user and not the refused one.
        JsonObject annaInClass = api("classes/get_people", "access-token", token(teacher), "class_id", "", "role", "");
        assertTrue(annaInClass.toString().contains("安娜妈妈"));
        assertTrue(annaInClass.toString().contains("本爸爸") == false);
        // Clearing removes the decided requests and the header count drops to "0条".
        joins.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(() -> rowWith(requests, "安娜妈妈") == null);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "0条".equals(waiting.getText().toString()));

        // a request for rights granted
        notices.findViewById(R.id.sysnotice_header_bar1).performClick();
        // The same activity type shows the rights requests, with its own title "申请权限".
        SysNoticeYzActivity rights = next(notices, SysNoticeYzActivity.class);
        assertEquals("申请权限", ((TextView) rights.findViewById(R.id.lib_titlebar_title)).getText().toString());
        RecyclerView asks = rights.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(asks, "陈老师") != null);
        rowWith(asks, "陈老师").findViewById(R.id.item_sys_notice_yz_yes).performClick();
        waitFor(() -> "同意".equals(text(rowWith(asks, "陈老师"), R.id.item_sys_notice_yz_bar1)));
        // Once the only rights request is granted, the rights dot goes away.
        waitFor(() -> applyDot.getVisibility() == View.GONE);
        // Granting sets auth_off to 1 on the requester's user info.
        assertEquals(1, api("user/getUserInfo", "access-token", token(carl)).get("auth_off").getAsInt());

        // the system messages cleared
        notices.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(() -> rowWith(list, "欢迎使用班级管理") == null);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("message/system", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    @Test
    public void aParentGetsTheAnswerToTheRequestButNoRequestsToDecide() throws Exception {
        JsonObject teacher = teacherWithClass("13800300011");
        // A parent made with memberOf gets a system message saying its request to join passed, the
        // row waited on below.
        keepLogin(memberOf(teacher, "13800300012", 2, "褚妈妈"));

        SysNoticeActivity notices = Robolectric.buildActivity(SysNoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "您加入一年级13800300011的申请已通过") != null);
        // The header bar is absent from the parent's screen, not just hidden, so findViewById
        // returns null.
        assertEquals(null, notices.findViewById(R.id.sysnotice_header_bar));
    }

    static int uid(JsonObject login) {
        return login.get("uid").getAsInt();
    }

}
