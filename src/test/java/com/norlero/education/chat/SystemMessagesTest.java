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
        int classId = teacher.get("app_classes").getAsInt();
        int teacherUid = teacher.get("uid").getAsInt();
        int anna = uid(register("13800300002", "secret1"));
        int ben = uid(register("13800300003", "secret1"));
        String carlToken = token(register("13800300004", "secret1"));
        api("classes/join", "access-token", carlToken, "class_id", classId, "role", 1, "realname", "陈老师", "subject_name", "数学");
        int carl = api("user/getUserInfo", "access-token", carlToken).get("uid").getAsInt();
        // what the server holds: a system message, two requests to join and one for rights
        server.store().table("messages").insert(Table.row("uid", teacherUid, "message_type", "system", "relation_id", 0,
                "from_uid", 0, "title", "欢迎", "content", "欢迎使用班级管理", "is_read", 0, "create_time", 1700000000));
        server.store().table("class_join_requests").insert(Table.row("class_id", classId, "uid", anna, "role", 2,
                "realname", "安娜妈妈", "subject_name", "", "status", 3, "create_time", 1700000000));
        server.store().table("class_join_requests").insert(Table.row("class_id", classId, "uid", ben, "role", 2,
                "realname", "本爸爸", "subject_name", "", "status", 3, "create_time", 1700000000));
        server.store().table("auth_requests").insert(Table.row("class_id", classId, "uid", carl, "status", 3,
                "create_time", 1700000000));
        keepLogin(teacher);

        MainActivity main = openMessageTab();
        View dot = main.findViewById(R.id.msg_sys_notice_red);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.msgfragment_sysnotice).performClick();
        SysNoticeActivity notices = next(main, SysNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "欢迎使用班级管理") != null);
        TextView waiting = notices.findViewById(R.id.sysnotice_header_num);
        assertEquals("2条", waiting.getText().toString());
        View applyDot = notices.findViewById(R.id.system_apply_red);
        waitFor(() -> applyDot.getVisibility() == View.VISIBLE);

        // requests to join: one agreed, one refused, then the handled ones cleared
        notices.findViewById(R.id.sysnotice_header_bar).performClick();
        SysNoticeYzActivity joins = next(notices, SysNoticeYzActivity.class);
        RecyclerView requests = joins.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(requests, "安娜妈妈") != null);
        rowWith(requests, "安娜妈妈").findViewById(R.id.item_sys_notice_yz_yes).performClick();
        waitFor(() -> "同意".equals(text(rowWith(requests, "安娜妈妈"), R.id.item_sys_notice_yz_bar1)));
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        rowWith(requests, "本爸爸").findViewById(R.id.item_sys_notice_yz_no).performClick();
        waitFor(() -> "拒绝".equals(text(rowWith(requests, "本爸爸"), R.id.item_sys_notice_yz_bar1)));
        assertEquals(View.GONE, rowWith(requests, "本爸爸").findViewById(R.id.item_sys_notice_yz_bar).getVisibility());
        JsonObject annaInClass = api("classes/get_people", "access-token", token(teacher), "class_id", "", "role", "");
        assertTrue(annaInClass.toString().contains("安娜妈妈"));
        assertTrue(annaInClass.toString().contains("本爸爸") == false);
        joins.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(() -> rowWith(requests, "安娜妈妈") == null);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "0条".equals(waiting.getText().toString()));

        // a request for rights granted
        notices.findViewById(R.id.sysnotice_header_bar1).performClick();
        SysNoticeYzActivity rights = next(notices, SysNoticeYzActivity.class);
        assertEquals("申请权限", ((TextView) rights.findViewById(R.id.lib_titlebar_title)).getText().toString());
        RecyclerView asks = rights.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(asks, "陈老师") != null);
        rowWith(asks, "陈老师").findViewById(R.id.item_sys_notice_yz_yes).performClick();
        waitFor(() -> "同意".equals(text(rowWith(asks, "陈老师"), R.id.item_sys_notice_yz_bar1)));
        waitFor(() -> applyDot.getVisibility() == View.GONE);
        assertEquals(1, api("user/getUserInfo", "access-token", carlToken).get("auth_off").getAsInt());

        // the system messages cleared
        notices.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(() -> rowWith(list, "欢迎使用班级管理") == null);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("message/system", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    @Test
    public void aParentGetsTheAnswerToTheRequestButNoRequestsToDecide() throws Exception {
        JsonObject teacher = teacherWithClass("13800300011");
        int classId = teacher.get("app_classes").getAsInt();
        String parentToken = token(register("13800300012", "secret1"));
        api("classes/join", "access-token", parentToken, "class_id", classId, "role", 2, "realname", "褚妈妈");
        int parent = api("user/getUserInfo", "access-token", parentToken).get("uid").getAsInt();
        int request = Table.intOf(server.store().table("class_join_requests").insert(Table.row("class_id", classId,
                "uid", parent, "role", 2, "realname", "褚妈妈", "subject_name", "", "status", 3, "create_time", 1700000000)),
                "classinfo_id");
        api("classes/setjoinmsg", "access-token", token(teacher), "classinfo_id", request, "status", 1);
        keepLogin(api("user/getUserInfo", "access-token", parentToken));

        SysNoticeActivity notices = Robolectric.buildActivity(SysNoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "您加入一年级13800300011的申请已通过") != null);
        assertEquals(null, notices.findViewById(R.id.sysnotice_header_bar));
    }

    static int uid(JsonObject login) {
        return login.get("uid").getAsInt();
    }

}
