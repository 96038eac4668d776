/*
 * Drives the class-management screens in Robolectric and checks each screen against what the
 * server reports through api calls. Each test first builds its accounts and memberships on the
 * server, keeps a login, then walks from Main to the member lists, the class chooser or a member's
 * profile. The helpers at the end find a tab's member list by the fragment's "column-count"
 * argument, open a profile directly with the same extras the list uses, and read a member's
 * auth_off back from the server, so a test can compare what the switch shows with what was stored.
 */
package com.norlero.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.accounts.AccountsTestBase;
import com.norlero.education.dialog.YesOrNoDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.class_manage.ClassManageFragment;
import com.norlero.education.ui.index.class_manage.ClassUserInfoActivity;
import com.norlero.education.utils.SPUtils;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Classes: the members by role, a member's profile, rights and removal. */
public class ClassMembersTest extends AccountsTestBase {

    @Test
    public void membersByRoleFromMainThenAMembersProfileAndRemoval() throws Exception {
        // The returned object's "app_classes" holds the teacher's class id, which the server
        // checks at the end need.
        JsonObject teacher = teacherWithClass("13840000001");
        int classId = teacher.get("app_classes").getAsInt();
        // Role 2 is a parent: it lands on tab 1 of the member lists and is what classByRole is
        // asked for below.
        joined(teacher, "13840000002", 2, "小红妈妈");
        keepLogin(teacher);
        MainActivity main = startMain();
        // The menu is tapped only once Main has stored the class info in SPUtils.
        waitFor(() -> SPUtils.getInstance(RuntimeEnvironment.getApplication()).getClassInfo() != null);
        // Row 4 of the menu is the entry that opens the class-management screen, as the next()
        // check requires.
        tap(row(main.findViewById(R.id.rv_menu), 4));
        ClassManageActivity manage = next(main, ClassManageActivity.class);
        assertEquals("一年级13840000001", text(manage, R.id.tv_class_name));

        RecyclerView teachers = members(manage, 0);
        // The teacher tab counts only the teacher; the parent joined above is not in it.
        waitFor(() -> "共1个成员".equals(text(manage.findViewById(R.id.tv_user_num))));
        assertEquals("王老师", text(row(teachers, 0).findViewById(R.id.tv_name)));
        // a teacher's row opens no profile
        tap(row(teachers, 0));
        // getNextStartedActivity answers null when the tap started no screen.
        assertNull(shadowOf(manage).getNextStartedActivity());

        // Tab 1 is the parents' tab, the fragment members() looks up by "column-count" 1.
        tap(((ViewGroup) manage.findViewById(R.id.tabLayout)).getChildAt(1));
        RecyclerView parents = members(manage, 1);
        assertEquals("小红妈妈", text(row(parents, 0).findViewById(R.id.tv_name)));
        tap(row(parents, 0));
        ClassUserInfoActivity info = next(manage, ClassUserInfoActivity.class);
        waitFor(() -> "小红妈妈".equals(text(info, R.id.tv_name)));

        tap(info, R.id.layout_class_remove);
        Dialog ask = waitForDialog(YesOrNoDialog.class);
        assertEquals("是否将“小红妈妈”移出班级？", text(ask.findViewById(R.id.dialog_yesorno_content)));
        tap(ask.findViewById(R.id.dialog_yesorno_confirm));
        // Confirming the removal finishes the profile screen before the toast is checked.
        waitFor(info::isFinishing);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        waitForRows(parents, 1);
        // The server must count zero parents (role 2) in the class once the removal has gone
        // through.
        assertEquals(0, api("class_manage/classByRole", "access-token", token(teacher), "class_id", classId,
                "role", 2).get("count").getAsInt());
    }

    @Test
    public void choosingAnotherClassListsItsMembers() throws Exception {
        JsonObject teacher = teacherWithClass("13840000005");
        joined(teacher, "13840000006", 2, "小青妈妈");
        // Adds a second class for the same teacher, so the chooser has two entries.
        api("classes/add", "access-token", token(teacher), "creat_name", "王老师", "province", "110000",
                "city", "110100", "area", "110105", "school_name", "朝阳小学", "class_name", "二年级13840000005",
                "subject_name", "语文");
        // The login is refreshed from getUserInfo so it carries the class just added, which is why
        // the screen opens on the second-grade class.
        keepLogin(api("user/getUserInfo", "access-token", token(teacher)));
        MainActivity main = startMain();
        waitFor(() -> SPUtils.getInstance(RuntimeEnvironment.getApplication()).getClassInfo() != null);
        tap(row(main.findViewById(R.id.rv_menu), 4));
        ClassManageActivity manage = next(main, ClassManageActivity.class);
        assertEquals("二年级13840000005", text(manage, R.id.tv_class_name));
        RecyclerView parents = members(manage, 1);
        waitForAnswers();
        waitForRows(parents, 1);

        tap(manage, R.id.layout_select_class);
        // The second chooser entry is the teacher's first class; the parent list must then reload
        // with that class's member.
        choose(1);
        assertEquals("一年级13840000005", text(manage, R.id.tv_class_name));
        // Waits until the reloaded list has laid out a row with a name before reading it.
        waitFor(() -> row(parents, 0).findViewById(R.id.tv_name) != null);
        assertEquals("小青妈妈", text(row(parents, 0).findViewById(R.id.tv_name)));
    }

    @Test
    public void parentWhoSwitchedToTheSecondClassChoosesTheFirst() throws Exception {
        JsonObject teacherA = teacherWithClass("13840000007");
        JsonObject teacherB = teacherWithClass("13840000008");
        // The parent joins teacher A's class, then teacher B's, so the login below starts on B's
        // class, as the wait asserts.
        JsonObject parent = memberOf(teacherA, "13840000009", 2, "小兰妈妈");
        join(teacherB, token(parent), 2, "小兰妈妈");
        MainActivity main = startMain(api("user/getUserInfo", "access-token", token(parent)));
        waitFor(() -> "一年级13840000008".equals(text(main, R.id.tv_class_name)));
        tap(main, R.id.tv_change_class);
        // The class switch is a popup list; item 1 is A's class.
        clickItem(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_flow_list), 1);
        waitFor(() -> "一年级13840000007".equals(text(main, R.id.tv_class_name)));
        tap(main, R.id.nav_item_msg);
        // The message tab's class-manage icon must open on the class Main switched to, not the one
        // the login started with.
        tap(main, R.id.img_class_manage);
        ClassManageActivity manage = next(main, ClassManageActivity.class);
        assertEquals("一年级13840000007", text(manage, R.id.tv_class_name));

        tap(manage, R.id.layout_select_class);
        // Entry 0 of the chooser is B's class, so choosing it switches the screen back.
        choose(0);
        assertEquals("一年级13840000008", text(manage, R.id.tv_class_name));
    }

    @Test
    public void rightsAreGrantedAndTakenWithTheSwitch() throws Exception {
        JsonObject teacher = teacherWithClass("13840000003");
        int classId = teacher.get("app_classes").getAsInt();
        // Role 3 is a student; the answered uid addresses the member's profile and auth_off.
        int studentUid = joined(teacher, "13840000004", 3, "小刚");
        keepLogin(teacher);
        ClassUserInfoActivity info = profile(studentUid, classId);
        waitForAnswers(); // tapped once the page has loaded the member
        SwitchButton rights = info.findViewById(R.id.switch_button);
        assertFalse(rights.isChecked());
        rights.performClick(); // a tap toggles it
        waitForToast("操作成功");
        // Switching rights on is stored as auth_off 1 on the server.
        assertEquals(1, authOff(teacher, studentUid, classId));

        // opened again: shown on, and showing it sends nothing
        ShadowToast.reset();
        ClassUserInfoActivity again = profile(studentUid, classId);
        SwitchButton shown = again.findViewById(R.id.switch_button);
        waitFor(shown::isChecked);
        // Every request the page sends while loading has answered before the toast check, so
        // loading with the switch on must not send a change.
        waitForAnswers();
        assertNull(ShadowToast.getTextOfLatestToast());
        shown.performClick();
        waitForToast("操作成功");
        // Switching off stores auth_off 0 again.
        assertEquals(0, authOff(teacher, studentUid, classId));
    }

    // ---- helpers

    /** The member list of the tab (0 teachers, 1 parents, 2 students). */
    private static RecyclerView members(ClassManageActivity manage, int tab) throws Exception {
        // Waits both for the fragment to be added and for its view to exist, since findViewById
        // needs the view.
        waitFor(() -> fragment(manage, tab) != null && fragment(manage, tab).getView() != null);
        return fragment(manage, tab).getView().findViewById(R.id.recyclerView);
    }

    private static Fragment fragment(ClassManageActivity manage, int tab) {
        for (Fragment fragment : manage.getSupportFragmentManager().getFragments()) {
            // The tab is matched by its "column-count" argument, not by its place in the fragment
            // manager's list.
            if (fragment instanceof ClassManageFragment && fragment.getArguments().getInt("column-count") == tab) {
                return fragment;
            }
        }
        // Null while the tab's fragment has not been added yet; members() keeps polling.
        return null;
    }

    /** The member's profile, opened as the member list opens it. */
    private static ClassUserInfoActivity profile(int uid, int classId) {
        // The member's uid goes in "bean" and the class in "class_id", the extras the screen
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassUserInfoActivity.class)
                .putExtra("bean", uid).putExtra("class_id", classId);
        return Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
    }

    private static int authOff(JsonObject teacher, int uid, int classId) throws Exception {
        // auth_off is read from the server, not from the screen.
        return api("class_manage/getUserInfo", "access-token", token(teacher), "uid", uid, "class_id", classId)
                .get("auth_off").getAsInt();
    }
}
