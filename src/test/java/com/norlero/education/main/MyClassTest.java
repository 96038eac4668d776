/*
 * Tests the my-classes pages reached from the me tab: the class list, a class's page, renaming,
 * handing the class to another teacher and leaving. Server state is set up and checked through
 * `api` calls, while the screens are driven with taps. `classPage` opens a ClassInfoActivity with
 * the same extras the list would pass. `leave` taps the leave row and confirms the ClassOutDialog
 * that appears. Each test ends with the outcome the app and the server report: toasts, finished
 * pages, the next activity and the user's class or group.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.me.myclass.ChangeClassNameActivity;
import com.norlero.education.ui.me.myclass.ClassInfoActivity;
import com.norlero.education.ui.me.myclass.ClassSetActivity;
import com.norlero.education.ui.me.myclass.MyClassActivity;
import com.norlero.education.ui.user.RoleOptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My classes (me tab): the list, a class's page, renaming, handing over and leaving. */
public class MyClassTest extends MainTestBase {

    @Test
    public void ownerRenamesHandsOverAndLeavesTheClass() throws Exception {
        JsonObject owner = teacherWithClass("13800090701");
        // The colleague joins with role 1, which makes them a second teacher in the owner's class.
        JsonObject colleague = memberOf(owner, "13800090702", 1, "冯老师");
        keepLogin(owner);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        tap(main.findViewById(R.id.me1_wdbj));
        MyClassActivity classes = next(main, MyClassActivity.class);
        ViewGroup owned = classes.findViewById(R.id.header_myclass_bar);
        // The header bar holds one row per class the teacher owns; this owner owns one.
        waitFor(() -> owned.getChildCount() == 1);
        String code = api("classes/getList", "access-token", token(owner)).getAsJsonArray("list").get(0)
                .getAsJsonObject().get("code").getAsString();
        // An owned class row shows the class name with the school in parentheses, and the
        // invitation code the server lists for the class.
        assertEquals("一年级13800090701(朝阳小学)", text(owned, R.id.item_myclass_name));
        assertEquals("邀请码：" + code, text(owned, R.id.item_myclass_code));

        tap(owned.getChildAt(0));
        ClassInfoActivity info = next(classes, ClassInfoActivity.class);
        assertEquals("一年级13800090701", text(info, R.id.classinfo_name));
        tap(info.findViewById(R.id.classinfo_changename));
        ChangeClassNameActivity rename = next(info, ChangeClassNameActivity.class);
        EditText name = rename.findViewById(R.id.editText2);
        assertEquals("一年级13800090701", name.getText().toString());
        name.setText("三年级二班");
        tap(rename.findViewById(R.id.lib_titlebar_right_txt));
        // Saving shows a toast and closes the rename page. Both the class page and the my-classes
        // row then show the new name.
        waitFor(() -> toasted("保存成功") && rename.isFinishing());
        assertEquals("三年级二班", text(info, R.id.classinfo_name));
        waitFor(() -> "三年级二班(朝阳小学)".equals(text(owned, R.id.item_myclass_name)));

        tap(info.findViewById(R.id.classinfo_set));
        ClassSetActivity handOver = next(info, ClassSetActivity.class);
        RecyclerView teachers = handOver.findViewById(R.id.recyclerView);
        // The hand-over list is awaited until it has 3 items. Item 1 is the colleague, whose name
        // "用户0702" comes from the last four digits of their number.
        waitFor(() -> teachers.getAdapter().getItemCount() == 3);
        clickItem(teachers, 1);
        assertEquals("用户0702", text(teachers.findViewHolderForAdapterPosition(1).itemView, R.id.item_classset_name));
        tap(handOver.findViewById(R.id.footer_classset_ok));
        waitFor(() -> toasted("转让成功") && handOver.isFinishing());
        // After the hand-over, the server lists the class with type 2 for the old owner and type 1
        // for the colleague.
        assertEquals(2, api("classes/getList", "access-token", token(owner)).getAsJsonArray("list").get(0)
                .getAsJsonObject().get("type").getAsInt());
        assertEquals(1, api("classes/getList", "access-token", token(colleague)).getAsJsonArray("list").get(0)
                .getAsJsonObject().get("type").getAsInt());

        // Leaving the only class finishes the page, opens RoleOptionActivity and resets the user's
        // `app_group` to 0.
        leave(info);
        waitFor(() -> toasted("已退出班级") && info.isFinishing());
        next(info, RoleOptionActivity.class);
        assertEquals(0, api("user/getUserInfo", "access-token", token(owner)).get("app_group").getAsInt());
    }

    @Test
    public void ownerWithOtherTeachersMustHandOverFirstAndNotToHimself() throws Exception {
        JsonObject owner = teacherWithClass("13800090711");
        memberOf(owner, "13800090712", 1, "陈老师");
        keepLogin(owner);
        ClassInfoActivity info = classPage(owner);
        // While another teacher is still in the class, the owner cannot leave: a toast asks for a
        // hand-over first and the page stays open.
        leave(info);
        waitFor(() -> toasted("请先将班级转让给其他老师"));
        assertFalse(info.isFinishing());

        tap(info.findViewById(R.id.classinfo_set));
        ClassSetActivity handOver = next(info, ClassSetActivity.class);
        RecyclerView teachers = handOver.findViewById(R.id.recyclerView);
        waitFor(() -> teachers.getAdapter().getItemCount() == 3);
        // Confirming without picking another row is refused with a toast and the page stays open.
        tap(handOver.findViewById(R.id.footer_classset_ok));
        waitFor(() -> toasted("不能转让给自己"));
        assertFalse(handOver.isFinishing());
    }

    @Test
    public void parentSeesNoTeacherRowsAndLeavesForTheOtherClass() throws Exception {
        JsonObject teacherA = teacherWithClass("13800090721");
        JsonObject teacherB = teacherWithClass("13800090722");
        JsonObject parent = memberOf(teacherA, "13800090723", 2, "褚妈妈");
        join(teacherB, token(parent), 2, "褚妈妈");
        keepLogin(api("user/getUserInfo", "access-token", token(parent)));
        ClassInfoActivity info = classPage(teacherA);
        // A parent's class page hides the head, rename and hand-over rows.
        for (int row : new int[]{R.id.classinfo_head, R.id.classinfo_changename, R.id.classinfo_set}) {
            assertEquals(View.GONE, info.findViewById(row).getVisibility());
        }
        leave(info);
        waitFor(() -> toasted("已退出班级") && info.isFinishing());
        // The parent still belongs to teacher B's class, so leaving A's class starts no activity,
        // and the server now reports B's class as current.
        assertTrue(shadowOf(info).peekNextStartedActivity() == null);
        assertEquals(classOf(teacherB), classOf(api("user/getUserInfo", "access-token", token(parent))));
    }

    /** A class's page as the my-classes list opens it. */
    private static ClassInfoActivity classPage(JsonObject teacher) throws Exception {
        // Takes the first class the teacher's list returns. Its id is passed as a string extra,
        // its name and background image as they come.
        JsonObject cls = api("classes/getList", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class)
                .putExtra("classname", cls.get("class_name").getAsString())
                .putExtra("classid", cls.get("class_id").getAsInt() + "")
                .putExtra("img", cls.get("bgimg").getAsString());
        return Robolectric.buildActivity(ClassInfoActivity.class, intent).setup().get();
    }

    /**
     * Taps the leave row, checks that a ClassOutDialog is showing and confirms with its first
     * item.
     */
    private static void leave(ClassInfoActivity info) {
        tap(info.findViewById(R.id.classinfo_out));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ClassOutDialog && ask.isShowing());
        tap(ask.findViewById(R.id.dialog_classout_item1));
    }
}
