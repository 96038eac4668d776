/*
 * Exercises the account screens from end to end: password and SMS-code login, registration,
 * password reset, the first identity choice and changing identity. Each test makes its own users
 * under distinct mobile numbers and drives the activities with tap and type. It follows screen
 * changes through the intents an activity starts, using next, waitForStarted and assertStarted.
 * Results are checked on the server again through api calls, and the local login state through
 * LoginManger and SPUtils. Refusal tests check that local validation stops before any request by
 * finding no shown dialog.
 */
package com.norlero.education.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.classes.ClassesCreateActivity;
import com.norlero.education.ui.index.classes.ClassesQueryActivity;
import com.norlero.education.ui.parent.classes.ClassesQueryParActivity;
import com.norlero.education.ui.parent.classes.InvitingTeacherActivity;
import com.norlero.education.ui.sys.InstructionsActivity;
import com.norlero.education.ui.user.ChangeTypeActivity;
import com.norlero.education.ui.user.SettingActivity;
import com.norlero.education.ui.user.ForgetPassActivity;
import com.norlero.education.ui.user.LoginMsgActivity;
import com.norlero.education.ui.user.LoginOptionActivity;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.ui.user.RegistActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.utils.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in (password, SMS code), register, reset the password, pick and change the identity. */
public class AccountsTest extends AccountsTestBase {

    // ---- log in with account and password

    @Test
    public void logInWithPasswordLandsOnMain() throws Exception {
        // The account already has the teacher identity and a class, so its login goes straight to
        // MainActivity rather than to the role choice.
        teacherWithClass("13810000001");
        LoginQuickActivity login = startLogin();
        type(login, R.id.et_mobile, "13810000001");
        type(login, R.id.et_pass, "secret1");
        tap(login, R.id.tv_login);
        waitForStarted(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Identity 1 is the teacher role, the same value that loginOptions(1) opens as the
        // teacher's options.
        assertEquals(1, LoginManger.getIdentityID());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefusedAndTheScreenSaysSo() throws Exception {
        // The account exists, so the first refusal can only come from the wrong password.
        register("13810000002", "secret1");
        LoginQuickActivity login = startLogin();
        type(login, R.id.et_mobile, "13810000002");
        type(login, R.id.et_pass, "secret2");
        tap(login, R.id.tv_login);
        waitForToast("密码错误");

        // The same screen with a number that was never registered, so the server gives its other
        // refusal.
        type(login, R.id.et_mobile, "13810000099");
        type(login, R.id.et_pass, "secret1");
        tap(login, R.id.tv_login);
        waitForToast("账号不存在");

        // getNextStartedActivity consumes the pending intent; null means neither refused login
        // opened a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginManger.checkOnLine());
    }

    // ---- log in with an SMS code

    @Test
    public void logInWithSmsCode() throws Exception {
        teacherWithClass("13810000003");
        LoginQuickActivity login = startLogin();
        tap(login, R.id.tv_goto_code);
        LoginMsgActivity msg = next(login, LoginMsgActivity.class);
        type(msg, R.id.et_mobile, "13810000003");
        tap(msg, R.id.tv_getCode);
        waitForToast("验证码获取成功");
        // Once a code has been sent, the get-code button is hidden.
        assertEquals(View.GONE, msg.findViewById(R.id.tv_getCode).getVisibility());
        // The code typed is the last one the server recorded for this number, as a real SMS would
        // deliver it.
        type(msg, R.id.et_code, server.lastCode("13810000003"));
        tap(msg, R.id.tv_login);
        waitForStarted(msg, MainActivity.class);
        assertEquals(1, LoginManger.getIdentityID());
    }

    @Test
    public void smsLoginRefusesAnEmptyNumberBeforeAnyRequestAndACodeThatWasNotSent() throws Exception {
        // The number is registered, so the only possible cause of the later refusal is the code.
        register("13810000004", "secret1");
        LoginMsgActivity msg = Robolectric.buildActivity(LoginMsgActivity.class).setup().get();
        // With the number field still empty, the tap fails local validation.
        tap(msg, R.id.tv_getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue("no request, no waiting dialog", ShadowDialog.getShownDialogs().isEmpty());

        type(msg, R.id.et_mobile, "13810000004");
        // No code was ever requested for this number, so any code typed is refused by the server.
        type(msg, R.id.et_code, "123456");
        tap(msg, R.id.tv_login);
        waitForToast("验证码错误");
        assertNull(shadowOf(msg).getNextStartedActivity());
        assertFalse(LoginManger.checkOnLine());
    }

    // ---- register

    @Test
    public void registerWithSmsCodeThenLogInToChooseTheIdentity() throws Exception {
        LoginQuickActivity login = startLogin();
        tap(login, R.id.tv_goto_code);
        // open keeps the controller rather than only the activity, so the SMS screen can be
        // destroyed by hand below.
        ActivityController<LoginMsgActivity> msg = open(login, LoginMsgActivity.class);
        tap(msg.get(), R.id.tv_regist);
        RegistActivity regist = next(msg.get(), RegistActivity.class);
        // the SMS screen closes, so the registration's event is not taken for its own login
        assertTrue(msg.get().isFinishing());
        // Robolectric does not destroy a finishing activity on its own, so the lifecycle is ended
        // here explicitly.
        msg.destroy();
        type(regist, R.id.et_mobile, "13810000005");
        tap(regist, R.id.tv_getCode);
        waitForToast("验证码获取成功");
        type(regist, R.id.et_code, server.lastCode("13810000005"));
        type(regist, R.id.et_pass, "newpass1");
        tap(regist, R.id.tv_regist);
        // A successful registration closes its screen, which returns the user to the login screen
        // that is still held.
        waitFor(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The login screen from startLogin is reused, and the password just registered is
        // accepted.
        type(login, R.id.et_mobile, "13810000005");
        type(login, R.id.et_pass, "newpass1");
        tap(login, R.id.tv_login);
        // a new account has no identity yet
        waitForStarted(login, RoleOptionActivity.class);
    }

    @Test
    public void registrationRefusesABadPasswordBeforeAnyRequestAndATakenNumber() throws Exception {
        // This number is taken before the test starts, for the second half of the test.
        register("13810000006", "secret1");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_mobile, "13810000007");
        type(regist, R.id.et_code, "123456");
        // Three characters are below the 6 to 12 range that the message asks for, so the form
        // stops before sending anything.
        type(regist, R.id.et_pass, "abc");
        tap(regist, R.id.tv_regist);
        assertEquals("请输入6-12位的登录密码", ShadowToast.getTextOfLatestToast());
        assertTrue("no request, no waiting dialog", ShadowDialog.getShownDialogs().isEmpty());

        // With the taken number, the server refuses to send a code: none is recorded, and the
        // button stays visible for another try.
        type(regist, R.id.et_mobile, "13810000006");
        tap(regist, R.id.tv_getCode);
        waitForToast("该手机号已注册");
        assertNull(server.lastCode("13810000006"));
        assertEquals(View.VISIBLE, regist.findViewById(R.id.tv_getCode).getVisibility());
    }

    // ---- reset a forgotten password

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
        teacherWithClass("13810000008");
        LoginQuickActivity login = startLogin();
        tap(login, R.id.tv_forget_password);
        ForgetPassActivity forget = next(login, ForgetPassActivity.class);
        type(forget, R.id.et_mobile, "13810000008");
        tap(forget, R.id.tv_getCode);
        waitForToast("验证码获取成功");
        type(forget, R.id.et_code, server.lastCode("13810000008"));
        type(forget, R.id.et_pass, "changed1");
        // Both password fields must match before the submit sends its request.
        type(forget, R.id.et_pass_agagin, "changed1");
        tap(forget, R.id.tv_submit);
        waitFor(forget::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_mobile, "13810000008");
        // The old password is now refused, which shows that the reset reached the server.
        type(login, R.id.et_pass, "secret1");
        tap(login, R.id.tv_login);
        waitForToast("密码错误");
        type(login, R.id.et_pass, "changed1");
        tap(login, R.id.tv_login);
        waitForStarted(login, MainActivity.class);
    }

    @Test
    public void passwordResetRefusesTwoDifferentPasswordsBeforeAnyRequestAndAnUnknownNumber() throws Exception {
        // 13810000010 was never registered in this test.
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.et_mobile, "13810000010");
        type(forget, R.id.et_code, "123456");
        type(forget, R.id.et_pass, "changed1");
        // The mismatch fails locally, before the server could report that the number is unknown.
        type(forget, R.id.et_pass_agagin, "changed2");
        tap(forget, R.id.tv_submit);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue("no request, no waiting dialog", ShadowDialog.getShownDialogs().isEmpty());

        // Only this tap sends a request, and the server refuses it for the unregistered number.
        tap(forget, R.id.tv_getCode);
        waitForToast("该手机号未注册");
        assertNull(server.lastCode("13810000010"));
    }

    // ---- identity and login options

    @Test
    public void firstLoginChoosesTheIdentityThenEntersAsVisitor() throws Exception {
        // The freshly registered user has no identity yet and is kept as the logged-in user.
        keepLogin(register("13810000011", "secret1"));
        RoleOptionActivity role = Robolectric.buildActivity(RoleOptionActivity.class).setup().get();
        // Choosing parent opens the login options with the parent's wording on the create-class
        // button.
        tap(role, R.id.tv_parents);
        LoginOptionActivity options = waitForStarted(role, LoginOptionActivity.class);
        assertEquals("邀请老师创建班级", text(options, R.id.tv_create_class));

        tap(options, R.id.tv_visitor_model);
        waitForStarted(options, MainActivity.class);
        // a parent with no class yet: a visitor of that role
        assertEquals(0, LoginManger.getIdentityID());
        // The stored visitor id keeps role 2, the parent role picked above.
        assertEquals(2, spVisitorId());
    }

    @Test
    public void loginOptionsLeadToTheScreensOfTheIdentity() throws Exception {
        keepLogin(register("13810000012", "secret1"));
        // Extra bean 1 opens the options as a teacher, whose create button leads to creating a
        // class.
        LoginOptionActivity teacher = loginOptions(1);
        assertEquals("创建班级", text(teacher, R.id.tv_create_class));
        tap(teacher, R.id.tv_create_class2);
        // assertStarted consumes each intent, so every check sees only the intent from the tap
        // just before it.
        assertStarted(teacher, ClassesCreateActivity.class);
        tap(teacher, R.id.tv_join_class);
        assertStarted(teacher, ClassesQueryActivity.class);
        tap(teacher, R.id.tv_instructions);
        assertStarted(teacher, InstructionsActivity.class);

        // Extra bean 3 sends the same two buttons to inviting a teacher and to the parent-side
        // class search.
        LoginOptionActivity student = loginOptions(3);
        tap(student, R.id.tv_create_class2);
        assertStarted(student, InvitingTeacherActivity.class);
        tap(student, R.id.tv_join_class);
        assertStarted(student, ClassesQueryParActivity.class);
    }

    @Test
    public void changeTheIdentityToAnotherRoleTheUserHas() throws Exception {
        // The teacher also joins another teacher's class as a parent, so the account now holds two
        // roles.
        JsonObject user = teacherWithClass("13810000013");
        joinAsParent(user, "13810000014");
        // User info is fetched after the join, so the kept login carries both roles.
        keepLogin(api("user/getUserInfo", "access-token", token(user)));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.layout_change_type);
        ChangeTypeActivity change = next(settings, ChangeTypeActivity.class);
        assertEquals(View.VISIBLE, change.findViewById(R.id.changgetype_img2).getVisibility());
        // The first line is picked, and the title bar's right action confirms the choice.
        tap(change, R.id.changgetype_line1);
        change.actionRightClickEvent();
        waitForStarted(change, MainActivity.class);
        assertEquals(1, LoginManger.getIdentityID());
        // The server's app_group follows the switch and becomes 1 as well.
        assertEquals(1, api("user/getUserInfo", "access-token", token(user))
                .get("app_group").getAsInt());
    }

    @Test
    public void changingToARoleTheUserLacksSendsToTheRoleChoice() throws Exception {
        // This account holds only the teacher role.
        keepLogin(teacherWithClass("13810000015"));
        ChangeTypeActivity change = Robolectric.buildActivity(ChangeTypeActivity.class).setup().get();
        tap(change, R.id.changgetype_line3);
        change.actionRightClickEvent();
        waitForStarted(change, RoleOptionActivity.class);
        assertEquals("该用户并没有该角色", ShadowToast.getTextOfLatestToast());
        // After the refusal, the identity stays at 1.
        assertEquals(1, LoginManger.getIdentityID());
    }

    // ---- helpers

    private static LoginOptionActivity loginOptions(int role) {
        // Builds the options screen directly, with the role as the int extra "bean", instead of
        // going through the role choice.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginOptionActivity.class);
        intent.putExtra("bean", role);
        return Robolectric.buildActivity(LoginOptionActivity.class, intent).setup().get();
    }

    /** The user joins the class of another teacher (made here) as a parent. */
    private static void joinAsParent(JsonObject user, String teacherMobile) throws Exception {
        // A second teacher and class are made under teacherMobile; the user joins that class in
        // role 2 under the given display name.
        join(teacherWithClass(teacherMobile), token(user), 2, "小明妈妈");
    }

    /**
     * Reads the visitor id that the app stored in SPUtils.
     */
    private static int spVisitorId() {
        return com.norlero.education.utils.SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .getVisitorId();
    }
}
