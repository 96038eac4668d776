/*
 * Drives the app's timetable screens under Robolectric against the API. Each test creates its
 * users and data with api calls, then starts MainActivity as that user and opens a home-menu
 * entry. It walks the screens that follow by tapping, then checks both the rows the RecyclerView
 * shows and what the server returns afterwards. Results from the lesson edit screen are handed
 * back to the table with receiveResult. The helpers at the end wrap the course endpoints, the
 * footer lookup and the hour/minute picker.
 */
package com.norlero.education.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.classroom.ClassroomTestBase;
import com.norlero.education.dialog.HourMinuteDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_table.ClassTableActivity;
import com.norlero.education.ui.index.class_table.ClassTableAddActivity;
import com.norlero.education.ui.index.class_table.ClassTableBjActivity;
import com.norlero.education.ui.index.class_table.ClassTableDetailActivity;
import com.norlero.education.ui.index.time_table.TimeTableActivity;
import com.norlero.education.ui.index.time_table.TimeTableTeaActivity;
import com.norlero.education.ui.parent.class_table.ClassTableParActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class timetable and the school day's schedule: teachers set them, parents read them. */
public class TimetableTest extends ClassroomTestBase {

    /** Positions in the home menus. */
    private static final int TEA_TIME_TABLE = 7;
    private static final int TEA_CLASS_TABLE = 8;
    /**
     * In the parent's menu the class timetable sits two places before the teacher's, while the day
     * schedule is at 7 in both.
     */
    private static final int STU_CLASS_TABLE = 6;
    private static final int STU_TIME_TABLE = 7;

    @Test
    public void teacherEditsALessonOfTheTimetable() throws Exception {
        JsonObject teacher = teacherWithClass("13811400001");
        // Timetable content is a JSON array of rows, each an object whose keys "one", "two", ...
        // name lesson slots; a missing key leaves that slot empty.
        setTimetable(teacher, teacher.get("app_classes").getAsInt(), "[{\"one\":\"数学\",\"three\":\"音乐\"}]");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_CLASS_TABLE);
        ClassTableDetailActivity table = next(main, ClassTableDetailActivity.class);
        RecyclerView list = table.findViewById(R.id.recyclerView);
        // Twelve rows appear even though the content holds one, so the list length does not follow
        // the saved rows.
        waitForRows(list, 12);
        assertEquals("数学", rowText(list, 0, R.id.t1));
        // The action bar button stays hidden until a lesson cell is selected.
        assertFalse(shown(table.findViewById(R.id.tv_ActionBar_right)));

        tap(row(list, 0).findViewById(R.id.on1));
        assertEquals("编辑", text(table, R.id.tv_ActionBar_right));
        tap(table, R.id.tv_ActionBar_right);
        ClassTableBjActivity edit = next(table, ClassTableBjActivity.class);
        assertEquals("数学", text(edit, R.id.classtablebj_et));
        // The trailing space is typed on purpose: later checks expect "英语", so the saved text is
        // trimmed.
        type(edit, R.id.classtablebj_et, "英语 ");
        tap(edit, R.id.classtablebj_right);
        assertTrue(edit.isFinishing());
        // The table gets the edit screen's result only through this call, which passes on the code
        // and intent the edit screen set.
        shadowOf(table).receiveResult(new Intent(table, ClassTableBjActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        waitForToast("保存成功");
        assertEquals("英语", rowText(list, 0, R.id.t1));
        // After saving, the selection is cleared and the button hides again.
        assertFalse(shown(table.findViewById(R.id.tv_ActionBar_right)));
        // Class id 0 is passed; with this teacher's single class it returns the row just saved.
        JsonObject lesson = lessons(teacher, 0).get(0).getAsJsonObject();
        assertEquals("英语", lesson.get("one").getAsString());
        // Slot "three" was not edited and must survive the save of row 0.
        assertEquals("音乐", lesson.get("three").getAsString());
    }

    @Test
    public void parentSeesTheClassTimetable() throws Exception {
        JsonObject teacher = teacherWithClass("13811400011");
        JsonObject parent = parentIn(teacher, "13811400012", "小明爸爸");
        setTimetable(teacher, teacher.get("app_classes").getAsInt(),
                "[{\"one\":\"语文\",\"two\":\"数学\"},{},{\"five\":\"体育\"}]");
        MainActivity main = startMain(parent);
        openMenu(main, STU_CLASS_TABLE);
        ClassTableParActivity table = next(main, ClassTableParActivity.class);
        RecyclerView list = table.findViewById(R.id.recyclerView);
        waitForRows(list, 12);
        assertEquals("语文", rowText(list, 0, R.id.t1));
        assertEquals("数学", rowText(list, 0, R.id.t2));
        // A slot missing from the row object leaves its cell hidden rather than blank.
        assertFalse(row(list, 0).findViewById(R.id.t3).getVisibility() == View.VISIBLE);
        assertFalse(row(list, 1).findViewById(R.id.t1).getVisibility() == View.VISIBLE);
        assertEquals("体育", rowText(list, 2, R.id.t5));
        // The num column is 1-based: row index 2 shows "3".
        assertEquals("3", rowText(list, 2, R.id.num));
    }

    @Test
    public void teacherOfTwoClassesEditsTheChosenClassTimetable() throws Exception {
        JsonObject teacher = teacherWithClass("13811400021");
        int first = teacher.get("app_classes").getAsInt();
        // Adds a second class, so the teacher owns two; the first, from teacherWithClass, is
        // expected later as "一年级13811400021".
        api("classes/add", "access-token", token(teacher), "creat_name", "王老师", "province", "110000",
                "city", "110100", "area", "110105", "school_name", "朝阳小学", "class_name", "二年级13811400021",
                "subject_name", "语文");
        // User info is fetched again so the teacher object reflects both classes.
        teacher = api("user/getUserInfo", "access-token", token(teacher));
        setTimetable(teacher, first, "[{\"two\":\"美术\"}]");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_CLASS_TABLE);
        ClassTableDetailActivity table = next(main, ClassTableDetailActivity.class);
        RecyclerView list = table.findViewById(R.id.recyclerView);
        waitForRows(list, 12);
        // The screen opens on the class added last, whose timetable is empty.
        assertEquals("二年级13811400021", text(table, R.id.tv_current_class));
        assertFalse(shown(row(list, 0).findViewById(R.id.t2)));

        tap(table, R.id.classtabledetail_select);
        // Entry 1 of the class picker is the first class, the one given a timetable.
        choose(1);
        assertEquals("一年级13811400021", text(table, R.id.tv_current_class));
        // The chosen class's lessons load asynchronously, so the test waits for the cell.
        waitFor(() -> "美术".equals(rowText(list, 0, R.id.t2)));
        // choosing a lesson, then again, turns the edit button into save
        tap(row(list, 0).findViewById(R.id.on2));
        tap(row(list, 0).findViewById(R.id.on2));
        assertEquals("保存", text(table, R.id.tv_ActionBar_right));
        tap(table, R.id.tv_ActionBar_right);
        // Saving a selection from the button starts no edit screen; the save goes straight to the
        // server.
        assertNull(shadowOf(table).getNextStartedActivity());
        waitForToast("保存成功");
        tap(row(list, 1).findViewById(R.id.on2));
        tap(table, R.id.tv_ActionBar_right);
        ClassTableBjActivity edit = next(table, ClassTableBjActivity.class);
        type(edit, R.id.classtablebj_et, "书法");
        tap(edit, R.id.classtablebj_right);
        // Clears the earlier "保存成功" toast so the wait below only passes on the second save.
        ShadowToast.reset();
        shadowOf(table).receiveResult(new Intent(table, ClassTableBjActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForToast("保存成功");

        JsonArray saved = lessons(teacher, first);
        assertEquals("美术", saved.get(0).getAsJsonObject().get("two").getAsString());
        assertEquals("书法", saved.get(1).getAsJsonObject().get("two").getAsString());
        // With class id 0 nothing is returned, so neither save went anywhere but the chosen class.
        assertEquals(0, lessons(teacher, 0).size());
    }

    @Test
    public void teacherSetsTheSchoolDay() throws Exception {
        JsonObject teacher = teacherWithClass("13811400031");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_TIME_TABLE);
        TimeTableActivity day = next(main, TimeTableActivity.class);
        RecyclerView list = day.findViewById(R.id.recyclerView);
        // A new school day starts with five empty rows.
        waitForRows(list, 5);
        assertEquals("编辑", text(day, R.id.tv_ActionBar_right));

        tap(day, R.id.tv_ActionBar_right);
        ((EditText) row(list, 0).findViewById(R.id.edit_content)).setText("早读");
        pickTime(row(list, 0).findViewById(R.id.tv_start_time), 7, 30);
        pickTime(row(list, 0).findViewById(R.id.tv_end_time), 8, 0);
        ((EditText) row(list, 1).findViewById(R.id.edit_content)).setText("第一节");
        pickTime(row(list, 1).findViewById(R.id.tv_start_time), 8, 10);
        pickTime(row(list, 1).findViewById(R.id.tv_end_time), 8, 55);
        // Picked times are shown zero-padded as HH:mm: hour 8, minute 55 gives "08:55".
        assertEquals("08:55", rowText(list, 1, R.id.tv_end_time));
        // The confirm button lives in the list footer, which only shows while editing.
        tap(footer(day, list, R.id.tv_confirm));

        waitForToast("保存成功");
        assertEquals("编辑", text(day, R.id.tv_ActionBar_right));
        JsonArray saved = api("schedule/info", "access-token", token(teacher)).getAsJsonArray("list");
        // Five rows were shown but only the two filled in are stored.
        assertEquals(2, saved.size());
        assertEquals("早读", saved.get(0).getAsJsonObject().get("section").getAsString());
        assertEquals("07:30", saved.get(0).getAsJsonObject().get("begin_time").getAsString());
        assertEquals("08:55", saved.get(1).getAsJsonObject().get("end_time").getAsString());
    }

    @Test
    public void lessonTimesMustEndAfterTheyStart() throws Exception {
        JsonObject teacher = teacherWithClass("13811400041");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_TIME_TABLE);
        TimeTableActivity day = next(main, TimeTableActivity.class);
        RecyclerView list = day.findViewById(R.id.recyclerView);
        waitForRows(list, 5);
        // times are picked only while editing
        tap(row(list, 0).findViewById(R.id.tv_start_time));
        // Outside edit mode, tapping a time opens no picker.
        assertFalse(ShadowDialog.getLatestDialog() instanceof HourMinuteDialog);

        tap(day, R.id.tv_ActionBar_right);
        pickTime(row(list, 0).findViewById(R.id.tv_end_time), 9, 0);
        // With the end already 09:00, a start of 09:00 is not less than it, so it is refused.
        pickTime(row(list, 0).findViewById(R.id.tv_start_time), 9, 0);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        // A refused or unset time shows "00:00".
        assertEquals("00:00", rowText(list, 0, R.id.tv_start_time));
        pickTime(row(list, 1).findViewById(R.id.tv_start_time), 10, 0);
        // 09:59 is before the start 10:00, so the end is refused.
        pickTime(row(list, 1).findViewById(R.id.tv_end_time), 9, 59);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the check below depend on the confirm tap alone.
        ShadowToast.reset();
        tap(footer(day, list, R.id.tv_confirm));
        // Row 1 still has no end after its start, so confirm refuses with the same end-time
        // message.
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());

        // a row added past the first ones can be deleted again
        tap(footer(day, list, R.id.tv_add_option));
        waitForRows(list, 6);
        // Only rows added past the first five carry a delete icon: row 5 has one, row 4 does not.
        assertTrue(shown(row(list, 5).findViewById(R.id.img_time_table_delete)));
        assertFalse(shown(row(list, 4).findViewById(R.id.img_time_table_delete)));
        tap(row(list, 5).findViewById(R.id.img_time_table_delete));
        waitForRows(list, 5);
        // An end of 10:40 after the 10:00 start makes row 1 valid.
        pickTime(row(list, 1).findViewById(R.id.tv_end_time), 10, 40);
        // the first row still has an end but no start: the server refuses the whole day
        tap(footer(day, list, R.id.tv_confirm));
        waitForToast("请选择第1行的开始时间");
        // The refused save leaves the screen in edit mode, its button reading "取消".
        assertEquals("取消", text(day, R.id.tv_ActionBar_right));
        // Nothing of the day was stored.
        assertEquals(0, api("schedule/info", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    @Test
    public void parentSeesTheLessonsThatHaveTimes() throws Exception {
        JsonObject teacher = teacherWithClass("13811400051");
        JsonObject parent = parentIn(teacher, "13811400052", "小亮爸爸");
        // The middle row "午休" has no times.
        api("schedule/add", "access-token", token(teacher), "class_id", teacher.get("app_classes").getAsInt(),
                "content", "[{\"section\":\"第一节\",\"begin_time\":\"08:00\",\"end_time\":\"08:45\"},"
                        + "{\"section\":\"午休\"},{\"section\":\"第二节\",\"begin_time\":\"08:55\",\"end_time\":\"09:40\"}]");
        MainActivity main = startMain(parent);
        openMenu(main, STU_TIME_TABLE);
        TimeTableActivity day = next(main, TimeTableActivity.class);
        RecyclerView list = day.findViewById(R.id.recyclerView);
        // Only two rows show, so rows without times are left out for parents.
        waitForRows(list, 2);
        assertFalse(shown(day.findViewById(R.id.tv_ActionBar_right)));
        assertEquals("第一节", rowText(list, 0, R.id.edit_content));
        assertEquals("第二节", rowText(list, 1, R.id.edit_content));
        assertEquals("09:40", rowText(list, 1, R.id.tv_end_time));
        // Parents cannot edit the lesson names.
        assertFalse(row(list, 0).findViewById(R.id.edit_content).isFocusable());
    }

    @Test
    public void timetableMenusOpenTheirScreens() throws Exception {
        // The session is kept without starting MainActivity, so the menu activities can be built
        // directly.
        keepLogin(teacherWithClass("13811400061"));
        ClassTableActivity menu = Robolectric.buildActivity(ClassTableActivity.class).setup().get();
        tap(menu, R.id.tv_class_table_query);
        next(menu, ClassTableDetailActivity.class);
        tap(menu, R.id.tv_class_table_add);
        ClassTableAddActivity add = next(menu, ClassTableAddActivity.class);
        // Tapping a class in the add screen opens that class's detail table.
        tapRow(add.findViewById(R.id.recyclerView), 0);
        next(add, ClassTableDetailActivity.class);

        TimeTableTeaActivity dayMenu = Robolectric.buildActivity(TimeTableTeaActivity.class).setup().get();
        tap(dayMenu, R.id.tv_add);
        next(dayMenu, TimeTableActivity.class);
        tap(dayMenu, R.id.tv_query);
        // Both the add and the query entry open the same TimeTableActivity.
        next(dayMenu, TimeTableActivity.class);
    }

    /** Replaces the timetable of the class, as the teacher's screen saves it. */
    private static void setTimetable(JsonObject teacher, int classId, String content) throws Exception {
        // Posts the whole content for the class in one call through the course/add endpoint.
        api("course/add", "access-token", token(teacher), "class_id", classId, "content", content);
    }

    private static JsonArray lessons(JsonObject user, int classId) throws Exception {
        // Reads the stored rows of the class as the list array of course/info.
        return api("course/info", "access-token", token(user), "class_id", classId).getAsJsonArray("list");
    }

    /** A view of the list's footer (shown while editing). */
    private static View footer(Activity activity, RecyclerView list, int id) {
        // Lets the list lay out its footer before looking the view up, which fails while it is not
        // yet attached.
        idleFor(java.time.Duration.ofMillis(100));
        return list.findViewById(id);
    }

    /** Taps the time view and confirms hour:minute on the picker. */
    private static void pickTime(View timeView, int hour, int minute) {
        tap(timeView);
        // The tap is expected to have shown the picker as the most recent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HourMinuteDialog);
        LinearLayout wheels = dialog.findViewById(R.id.dialog_hourminute_wheels);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(hour);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(minute);
        tap(dialog.findViewById(R.id.dialog_hourminute_confirm));
    }
}
