/*
 * Walks the class screens in Robolectric against a stub server: creating a class, finding one by
 * its invitation code, joining as a teacher, parent or student, the teacher agreeing in the system
 * messages, and inviting a teacher by WeChat or SMS. Each test registers its own phone numbers,
 * sets up any class on the server first, then drives the screen and checks both the screen and the
 * server's answer. The role given to a query screen travels in the "bean" extra (1 teacher, 2
 * parent, 3 student as used here). Invitation codes are read straight from the server's classes
 * table, and an unused one is found by counting down from 999999.
 */
package com.norlero.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.accounts.AccountsTestBase;
import com.norlero.education.dialog.CustomConfirmDialog;
import com.norlero.education.dialog.CustomNameSubjectDialog;
import com.norlero.education.dialog.NameConnectionDialog;
import com.norlero.education.dialog.NameDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.classes.ClassesCreateActivity;
import com.norlero.education.ui.index.classes.ClassesQueryActivity;
import com.norlero.education.ui.message.SysNoticeActivity;
import com.norlero.education.ui.message.SysNoticeYzActivity;
import com.norlero.education.ui.parent.classes.ClassesQueryParActivity;
import com.norlero.education.ui.parent.classes.InvitingTeacherActivity;
import com.norlero.education.ui.user.LoginOptionActivity;
import com.norlero.education.ui.user.RoleOptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classes: create one, find one by its invitation code and join it, invite a teacher. */
public class ClassesTest extends AccountsTestBase {

    // ---- create a class

    @Test
    public void createAClassWithSchoolGradeAndSubject() throws Exception {
        // The registered account starts without a class; the prefilled name it gets ends in the
        // phone's last four digits (13830000001 gives 用户0001), as the wait below expects.
        JsonObject user = register("13830000001", "secret1");
        keepLogin(user);
        // The role screen is started directly; choosing teacher leads to the login options, where
        // creating a class is offered.
        RoleOptionActivity role = Robolectric.buildActivity(RoleOptionActivity.class).setup().get();
        tap(role, R.id.tv_teacher);
        LoginOptionActivity options = waitForStarted(role, LoginOptionActivity.class);
        tap(options, R.id.tv_create_class2);
        ClassesCreateActivity create = next(options, ClassesCreateActivity.class);
        waitFor(() -> "用户0001".equals(text(create, R.id.et_name)));
        type(create, R.id.et_name, "李老师");

        tap(create, R.id.tv_address);
        // The area picker shows as a dialog after the tap, so the test waits until its wheels are
        // laid out before turning them.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lib_picker_wheels) != null);
        Dialog area = ShadowDialog.getLatestDialog();
        LinearLayout wheels = area.findViewById(R.id.lib_picker_wheels);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(2);
        tap(area.findViewById(R.id.lib_picker_submit));
        assertEquals("北京市 北京市 朝阳区", text(create, R.id.tv_address));

        tap(create, R.id.img_select_school);
        // Each chooser opened by a select icon is answered by index: school 1, grade 2, subject 1,
        // whose texts the asserts name.
        choose(1);
        assertEquals("北京市朝阳区第一中学", text(create, R.id.edit_school_name));
        tap(create, R.id.img_select_class);
        choose(2);
        assertEquals("三年级", text(create, R.id.edit_class_name));
        // The phone number is appended so the class name is new at that school; a duplicate is
        // refused, as the next test shows.
        type(create, R.id.edit_class_name, "三年级13830000001");
        tap(create, R.id.img_select_subject);
        choose(1);
        assertEquals("数学", text(create, R.id.edit_subject));

        tap(create, R.id.tv_confirm);
        waitForStarted(create, MainActivity.class);
        JsonObject now = api("user/getUserInfo", "access-token", token(user));
        // After creating, the server reports app_group 1 along with the class, school and the name
        // typed above.
        assertEquals(1, now.get("app_group").getAsInt());
        assertEquals("三年级13830000001", now.get("classes_name").getAsString());
        assertEquals("北京市朝阳区第一中学", now.get("school_name").getAsString());
        assertEquals("李老师", now.get("realname").getAsString());
    }

    @Test
    public void creatingRefusesAMissingAreaBeforeAnyRequestAndANameTheSchoolHasAlready() throws Exception {
        // This teacher already has 一年级13830000002 at 朝阳小学, the very name and school typed below,
        // which the server later refuses as a duplicate.
        JsonObject user = teacherWithClass("13830000002");
        keepLogin(user);
        ClassesCreateActivity create = Robolectric.buildActivity(ClassesCreateActivity.class).setup().get();
        waitForAnswers();
        // The number of dialogs shown so far; no new one may appear while the area is missing,
        // proving no request was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(create, R.id.img_select_school);
        // Choosing a school needs the area first, so the refusal comes before any list opens.
        assertEquals("请选择省/市/区/镇", ShadowToast.getTextOfLatestToast());
        type(create, R.id.edit_school_name, "朝阳小学");
        type(create, R.id.edit_class_name, "一年级13830000002");
        type(create, R.id.edit_subject, "语文");
        tap(create, R.id.tv_confirm);
        // Confirming is refused for the same missing area, with school, class and subject filled
        // in.
        assertEquals("请选择省/市/区/镇", ShadowToast.getTextOfLatestToast());
        assertEquals("no request, no waiting dialog", dialogs, ShadowDialog.getShownDialogs().size());

        tap(create, R.id.tv_address);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lib_picker_wheels) != null);
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) ((LinearLayout) area.findViewById(R.id.lib_picker_wheels)).getChildAt(2)).setCurrentItem(2);
        tap(area.findViewById(R.id.lib_picker_submit));
        tap(create, R.id.tv_confirm);
        waitForToast("该学校已有同名班级，请用班级邀请码加入");
        // The duplicate refusal starts no screen.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    // ---- find a class by its code and join it

    @Test
    public void teacherFindsAClassByItsCodeAndJoinsIt() throws Exception {
        JsonObject teacher = teacherWithClass("13830000003");
        String code = inviteCode(teacher);
        JsonObject user = register("13830000004", "secret1");
        keepLogin(user);
        // Role 1 opens the query as a teacher.
        ClassesQueryActivity query = Robolectric.buildActivity(ClassesQueryActivity.class, queryIntent(ClassesQueryActivity.class, 1))
                .setup().get();
        RecyclerView list = query.findViewById(R.id.recycler_view_classes);
        // Row 0 of the list is the header holding the code field, the query button and the result
        // label; a found class becomes row 1.
        View header = row(list, 0);
        type(header, R.id.et_invitation_code, code);
        tap(header.findViewById(R.id.tv_classes_query));
        View found = row(list, 1);
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_query_result).getVisibility());
        assertEquals("一年级13830000003", text(found.findViewById(R.id.tv_class_name)));
        assertEquals("教师：王老师", text(found.findViewById(R.id.tv_teacher_name)));

        tap(found.findViewById(R.id.tv_add_classes));
        Dialog join = waitForDialog(CustomNameSubjectDialog.class);
        // The join dialog is prefilled with the account's default name and asks for the subject.
        assertEquals("用户0004", text(join.findViewById(R.id.dialog_customnamesubject_name)));
        tap(join.findViewById(R.id.dialog_customnamesubject_subject));
        choose(2);
        assertEquals("英语", text(join.findViewById(R.id.dialog_customnamesubject_subject)));
        tap(join.findViewById(R.id.dialog_customnamesubject_confirm));
        Dialog sent = waitForDialog(CustomConfirmDialog.class);
        tap(sent.findViewById(R.id.dialog_customconfirm_button));
        // Closing the request-sent dialog moves on to Main.
        assertStarted(query, MainActivity.class);

        // Only after the teacher agrees does the server show the user in the class with app_group
        // 1.
        agree(teacher);
        JsonObject now = api("user/getUserInfo", "access-token", token(user));
        assertEquals(1, now.get("app_group").getAsInt());
        assertEquals("一年级13830000003", now.get("classes_name").getAsString());
    }

    /** Only an empty code is refused on the phone (the first commit's code says so); the server refuses the rest. */
    @Test
    public void codesThatAreEmptyNotSixDigitsOrOfNoClassAreRefused() throws Exception {
        String code = inviteCode(teacherWithClass("13830000013"));
        keepLogin(register("13830000005", "secret1"));
        ClassesQueryActivity query = Robolectric.buildActivity(ClassesQueryActivity.class, queryIntent(ClassesQueryActivity.class, 1))
                .setup().get();
        waitForAnswers();
        RecyclerView list = query.findViewById(R.id.recycler_view_classes);
        View header = row(list, 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(header.findViewById(R.id.tv_classes_query));
        // An empty code is refused on the phone at once, with no waiting dialog.
        assertEquals("请输入6位数的班级邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals("no request, no waiting dialog", dialogs, ShadowDialog.getShownDialogs().size());

        ShadowToast.reset();
        type(header, R.id.et_invitation_code, "12345");
        tap(header.findViewById(R.id.tv_classes_query));
        // A five-digit code goes to the server, so the refusal arrives as a toast later, not at
        // once.
        waitForToast("请输入6位数的班级邀请码");

        type(header, R.id.et_invitation_code, code);
        tap(header.findViewById(R.id.tv_classes_query));
        // A real code adds the found class below the header: two rows.
        waitForRows(list, 2);
        type(header, R.id.et_invitation_code, unusedCode());
        tap(header.findViewById(R.id.tv_classes_query));
        waitForToast("没有找到该班级，请核对邀请码");
        // The toast for an unknown code arrives with only the header left in the list.
        assertEquals("the class found before is no longer shown", 1, list.getChildCount());
        waitForRows(list, 1);
    }

    @Test
    public void teacherMustPickTheSubjectBeforeJoining() throws Exception {
        String code = inviteCode(teacherWithClass("13830000006"));
        JsonObject user = register("13830000007", "secret1");
        keepLogin(user);
        ClassesQueryActivity query = Robolectric.buildActivity(ClassesQueryActivity.class, queryIntent(ClassesQueryActivity.class, 1))
                .setup().get();
        RecyclerView list = query.findViewById(R.id.recycler_view_classes);
        View header = row(list, 0);
        type(header, R.id.et_invitation_code, code);
        tap(header.findViewById(R.id.tv_classes_query));
        tap(row(list, 1).findViewById(R.id.tv_add_classes));
        Dialog join = waitForDialog(CustomNameSubjectDialog.class);
        // Confirming with no subject chosen is refused with a toast while the dialog stays open.
        tap(join.findViewById(R.id.dialog_customnamesubject_confirm));
        assertEquals("请输入您在该班级教授的科目", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isShowing());
        // app_classes 0 on the server shows no request went through.
        assertEquals(0, api("user/getUserInfo", "access-token", token(user)).get("app_classes").getAsInt());
    }

    @Test
    public void parentAsksToJoinWithTheRelationToTheChildAndTheTeacherAgreesInTheSystemMessages() throws Exception {
        JsonObject teacher = teacherWithClass("13830000008");
        String code = inviteCode(teacher);
        JsonObject user = register("13830000009", "secret1");
        keepLogin(user);
        // Role 2 opens the parent query screen, whose join asks for the child's name and the
        // relation.
        ClassesQueryParActivity query = Robolectric.buildActivity(ClassesQueryParActivity.class,
                queryIntent(ClassesQueryParActivity.class, 2)).setup().get();
        RecyclerView list = query.findViewById(R.id.recycler_view_classes);
        View header = row(list, 0);
        type(header, R.id.et_invitation_code, code);
        tap(header.findViewById(R.id.tv_classes_query));
        tap(row(list, 1).findViewById(R.id.tv_add_classes));

        Dialog join = waitForDialog(NameConnectionDialog.class);
        type(join.findViewById(android.R.id.content), R.id.dialog_nameconnection_name, "小明");
        tap(join.findViewById(R.id.dialog_nameconnection_connection));
        // Relation entry 1 is 妈妈.
        choose(1);
        assertEquals("妈妈", text(join.findViewById(R.id.dialog_nameconnection_connection)));
        tap(join.findViewById(R.id.dialog_nameconnection_confirm));
        Dialog sent = waitForDialog(CustomConfirmDialog.class);
        tap(sent.findViewById(R.id.dialog_customconfirm_button));
        assertStarted(query, MainActivity.class);
        // The request waits for the teacher, so the class still has no parents.
        assertEquals(0, parents(teacher).size());

        // the teacher agrees in the system messages' requests to join
        MainActivity main = startMain(teacher);
        tap(main, R.id.nav_item_msg);
        tap(main, R.id.msgfragment_sysnotice);
        SysNoticeActivity notices = next(main, SysNoticeActivity.class);
        // The header bar of the first system-message row opens the requests to join.
        tap(row(notices.findViewById(R.id.recyclerView), 0).findViewById(R.id.sysnotice_header_bar));
        View request = row(next(notices, SysNoticeYzActivity.class).findViewById(R.id.recyclerView), 0);
        // The request is shown under the child's name followed by the relation: 小明 and 妈妈 give
        // 小明妈妈.
        assertEquals("小明妈妈", text(request, R.id.item_sys_notice_yz_subtitle));
        tap(request.findViewById(R.id.item_sys_notice_yz_yes));
        waitForToast("已同意");
        // After agreeing, the server lists the parent in the class under that combined name.
        assertEquals("小明妈妈", parents(teacher).get(0).getAsJsonObject().get("realname").getAsString());
    }

    @Test
    public void studentJoinsUnderTheirOwnName() throws Exception {
        JsonObject teacher = teacherWithClass("13830000010");
        String code = inviteCode(teacher);
        keepLogin(register("13830000011", "secret1"));
        ClassesQueryParActivity query = Robolectric.buildActivity(ClassesQueryParActivity.class,
                queryIntent(ClassesQueryParActivity.class, 3)).setup().get();
        RecyclerView list = query.findViewById(R.id.recycler_view_classes);
        View header = row(list, 0);
        type(header, R.id.et_invitation_code, code);
        tap(header.findViewById(R.id.tv_classes_query));
        tap(row(list, 1).findViewById(R.id.tv_add_classes));

        Dialog join = waitForDialog(NameDialog.class);
        type(join.findViewById(android.R.id.content), R.id.dialog_name_name, "小红");
        tap(join.findViewById(R.id.dialog_name_confirm));
        waitForDialog(CustomConfirmDialog.class);

        // The first request in the teacher's joinmsg list carries the student's own name, with no
        // relation added.
        JsonObject request = api("classes/joinmsg", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("小红", request.get("realname").getAsString());
    }

    // ---- invite a teacher to create the class

    @Test
    public void inviteATeacherByWeChatAndBySms() throws Exception {
        keepLogin(register("13830000012", "secret1"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package under WeChat's name is installed and storage permissions granted before the
        // invite screen starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        InvitingTeacherActivity invite = Robolectric.buildActivity(InvitingTeacherActivity.class).setup().get();
        waitForAnswers();

        tap(invite, R.id.tv_share_wechar);
        waitForAnswers();
        // WeChat sharing is opened for a result and targets the WeChat package with the download
        // link in the text.
        ShadowActivity.IntentForResult share = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", share.intent.getPackage());
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://www.school-app.example/web/download.html?from=invite_teacher"));
        // Answering the share with RESULT_OK makes the screen show its success toast.
        shadowOf(invite).receiveResult(share.intent, Activity.RESULT_OK, null);
        waitForToast("分享成功");

        tap(invite, R.id.tv_share_msg);
        // SMS invitation is a plain ACTION_SENDTO whose sms_body ends with the same link.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("https://www.school-app.example/web/download.html?from=invite_teacher"));
    }

    // ---- helpers

    private static Intent queryIntent(Class<? extends Activity> screen, int role) {
        // The role goes in "bean", the extra both query screens read.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bean", role);
    }

    /** The parents in the teacher's class. */
    private static JsonArray parents(JsonObject teacher) throws Exception {
        return api("class_manage/classByRole", "access-token", token(teacher),
                "class_id", teacher.get("app_classes").getAsInt(), "role", 2).getAsJsonArray("list");
    }

    /** The invitation code of the class the teacher is in. */
    static String inviteCode(JsonObject teacher) {
        // Reads the code from the server's classes table by the teacher's class id, without an API
        // call.
        return (String) server.store().table("classes").get(teacher.get("app_classes").getAsInt()).get("code");
    }

    private static String unusedCode() {
        // Counts down from 999999 to the first code no class has, so the answer stays six digits
        // while any code from 100000 up is free.
        for (int i = 999999; ; i--) {
            String code = String.valueOf(i);
            if (server.store().table("classes").first("code", code) == null) return code;
        }
    }
}
