/*
 * Drives the exam-result screens from end to end against the server the app is configured with.
 * Each test builds users with ClassroomTestBase helpers, walks the activities with next, tap and
 * waitFor, and then checks two things: what the screens show and what the server's achievement
 * endpoints return. The helpers exam and enterScores call the same endpoints that the upload and
 * detail screens use, so a test can start from a ready exam instead of filling in the form. A new
 * exam starts unpublished (publish 0). Families only see it after a publish step, which is either
 * the detail screen's upload or a direct publishUp call.
 */
package com.norlero.education.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.commonlibrary.utils.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.classroom.ClassroomTestBase;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.YesOrNoDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.result.ResultCreateWayActivity;
import com.norlero.education.ui.index.result.ResultDetailActivity;
import com.norlero.education.ui.index.result.ResultDetailTeacherActivity;
import com.norlero.education.ui.index.result.ResultPCUploadHelpActivity;
import com.norlero.education.ui.index.result.ResultQueryTeacherActivity;
import com.norlero.education.ui.index.result.ResultUploadActivity;
import com.norlero.education.ui.parent.result.ResultQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exam results: a teacher creates an exam, enters and uploads the scores; families read their report. */
public class ResultTest extends ClassroomTestBase {

    /** Positions in the home menus. */
    private static final int TEA_RESULT = 3;
    /**
     * Position of the results entry in the parent's home menu; TEA_RESULT is the teacher's. If the
     * home menus are reordered, both values must follow, or the tests that start from the home
     * screen fail when next expects the results activity.
     */
    private static final int STU_RESULT = 4;

    /**
     * Full creation path: the results list, the add row, create-by-editing, and then the form. One
     * parent is added first so that the new exam's detail screen has exactly one student row to
     * check.
     */
    @Test
    public void teacherCreatesAnExamForTheClass() throws Exception {
        JsonObject teacher = teacherWithClass("13811600001");
        parentIn(teacher, "13811600002", "小明妈妈");
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_RESULT);
        ResultQueryTeacherActivity exams = next(main, ResultQueryTeacherActivity.class);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        tap(list.findViewById(R.id.tv_add_result));
        ResultCreateWayActivity way = next(exams, ResultCreateWayActivity.class);
        tap(way, R.id.tv_edit);
        ResultUploadActivity upload = next(way, ResultUploadActivity.class);

        type(upload, R.id.et_result_name, "期中考试");
        pickToday(upload);
        // The expected date is today's time formatted by DateUtil.getDateTo3String, so this check
        // holds only because the picker opens at the current day.
        assertEquals(DateUtil.getDateTo3String(System.currentTimeMillis()), text(upload, R.id.tv_select_time));
        tap(upload, R.id.layout_subject);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClassChooseDialog);
        // Index 1 in the subject dialog gives the subject text asserted next; which subject each
        // index gives follows the dialog's own list order.
        choose(1);
        assertEquals("数学", text(upload, R.id.tv_subjuect));
        pickClasses(upload, R.id.layout_class);
        // The expected class label joins a grade name with the phone number passed to
        // teacherWithClass for this test.
        assertEquals("一年级13811600001", text(upload, R.id.tv_classes_option));
        // The title bar's right button submits the form and sends the create request.
        tapTitleRight(upload);

        waitForToast("创建成功");
        ResultDetailTeacherActivity detail = next(upload, ResultDetailTeacherActivity.class);
        // The form finishes after it starts the detail screen, so going back does not return to a
        // filled form.
        assertTrue(upload.isFinishing());
        RecyclerView scores = detail.findViewById(R.id.recyclerView);
        waitForRows(scores, 1);
        assertEquals("小明妈妈", rowText(scores, 0, R.id.tv_student_name));
        assertEquals("期中考试", text(detail, R.id.tv_result_name));
        assertEquals("数学", text(detail, R.id.tv_subject_name));
        // The server must agree: the teacher's only exam carries the typed name and is still
        // unpublished, because creating it uploads no scores.
        JsonObject created = api("achievement/getList", "access-token", token(teacher))
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("期中考试", created.get("name").getAsString());
        assertEquals(0, created.get("publish").getAsInt());
    }

    /**
     * Each missing field is reported in turn: name, then date, then subject, then class. Every
     * step fills one more field, so the next toast names the next gap.
     */
    @Test
    public void examFormNeedsNameDateSubjectAndClassesBeforeAnyRequest() throws Exception {
        JsonObject teacher = teacherWithClass("13811600011");
        keepLogin(teacher);
        ResultUploadActivity upload = Robolectric.buildActivity(ResultUploadActivity.class).setup().get();
        tapTitleRight(upload);
        assertEquals("请输入考试名称", ShadowToast.getTextOfLatestToast());
        type(upload, R.id.et_result_name, "单元测验");
        tapTitleRight(upload);
        assertEquals("请选择考试时间", ShadowToast.getTextOfLatestToast());
        pickToday(upload);
        tapTitleRight(upload);
        assertEquals("请选择考试科目", ShadowToast.getTextOfLatestToast());
        tap(upload, R.id.layout_subject);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClassChooseDialog);
        // Any subject will do here; only whether one is chosen is checked.
        choose(0);
        tapTitleRight(upload);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        // Half a second of looper time gives any request the form might have sent a chance to
        // land. The unfinished form and the empty server list then show that none was made.
        idleFor(java.time.Duration.ofMillis(500));
        assertFalse(upload.isFinishing());
        assertEquals(0, api("achievement/getList", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    /**
     * The computer-upload entry opens a help page. Its title is checked, and shows searches the
     * content layout's whole view tree for a TextView holding the help string.
     */
    @Test
    public void computerUploadHelpPage() throws Exception {
        keepLogin(teacherWithClass("13811600021"));
        ResultCreateWayActivity way = Robolectric.buildActivity(ResultCreateWayActivity.class).setup().get();
        tap(way, R.id.tv_upload_pc);
        ResultPCUploadHelpActivity help = next(way, ResultPCUploadHelpActivity.class);
        assertEquals("电脑上传使用说明", text(help, R.id.lib_titlebar_title));
        assertTrue(shows(help.findViewById(R.id.layout_content), help.getString(R.string.result_pc_upload_help)));
    }

    /**
     * Two parents give two score rows. The teacher types a score into each, confirms the upload
     * dialog, and the exam becomes published and visible to families.
     */
    @Test
    public void teacherEntersScoresAndUploadsThemForFamilies() throws Exception {
        JsonObject teacher = teacherWithClass("13811600031");
        JsonObject mum = parentIn(teacher, "13811600032", "小红妈妈");
        JsonObject dad = parentIn(teacher, "13811600033", "小刚爸爸");
        int examId = exam(teacher, "期末考试", mum, dad);
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_RESULT);
        ResultQueryTeacherActivity exams = next(main, ResultQueryTeacherActivity.class);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertEquals("期末考试", rowText(list, 0, R.id.tv_title));
        // A freshly created exam is listed with the not-uploaded label, matching publish 0.
        assertEquals("未上传", rowText(list, 0, R.id.tv_publish));
        tapRow(list, 0);
        ResultDetailTeacherActivity detail = next(exams, ResultDetailTeacherActivity.class);
        RecyclerView scores = detail.findViewById(R.id.recyclerView);
        waitForRows(scores, 2);
        // The upload bar is shown on the detail screen of an unpublished exam.
        assertTrue(shown(scores.findViewById(R.id.tv_upload_bg)));

        ((EditText) row(scores, 0).findViewById(R.id.edit_result_num)).setText("92");
        ((EditText) row(scores, 1).findViewById(R.id.edit_result_num)).setText("78.5");
        // Upload asks for confirmation first; nothing is sent until the dialog's confirm button is
        // tapped.
        tap(scores.findViewById(R.id.tv_upload));
        YesOrNoDialog confirm = (YesOrNoDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否上传本次输入的成绩？", ((TextView) confirm.findViewById(R.id.dialog_yesorno_content)).getText().toString());
        tap(confirm.findViewById(R.id.dialog_yesorno_confirm));

        waitForToast("上传成功");
        // The detail screen closes after a successful upload.
        waitForFinish(detail);
        JsonObject saved = api("achievement/getInfo", "access-token", token(teacher), "achievement_id", examId);
        // publish becomes 1. The first entry of to_uids holds 92, the higher of 92 and 78.5,
        // because the server returns scores highest first.
        assertEquals(1, saved.get("publish").getAsInt());
        assertEquals("92", saved.getAsJsonArray("to_uids").get(0).getAsJsonObject().get("score").getAsString());
        // The father's own list holds exactly one exam, the one just published.
        JsonArray mine = api("achievement/studentGetList", "access-token", token(dad)).getAsJsonArray("list");
        assertEquals(1, mine.size());
    }

    /**
     * Opens the detail screen directly, with the exam id as extra bean and publish 0, as the list
     * would open an unpublished exam. Covers refusing an empty upload, the score limit,
     * cancelling, saving without publishing, and the sort toggle.
     */
    @Test
    public void scoresAreCheckedSortedAndSavedWithoutUploading() throws Exception {
        JsonObject teacher = teacherWithClass("13811600041");
        JsonObject mum = parentIn(teacher, "13811600042", "小丽妈妈");
        JsonObject dad = parentIn(teacher, "13811600043", "小军爸爸");
        int examId = exam(teacher, "月考", mum, dad);
        keepLogin(teacher);
        ResultDetailTeacherActivity detail = Robolectric.buildActivity(ResultDetailTeacherActivity.class,
                new Intent().putExtra("bean", examId).putExtra("publish", 0)).setup().get();
        RecyclerView scores = detail.findViewById(R.id.recyclerView);
        waitForRows(scores, 2);

        // nothing entered yet: uploading is refused
        tap(scores.findViewById(R.id.tv_upload));
        // Confirming with no score entered is refused with a toast instead of a request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yesorno_confirm));
        waitForToast("请先录入成绩再上传");
        // above 999 is not taken
        EditText first = row(scores, 0).findViewById(R.id.edit_result_num);
        // The limit is checked as the text changes: setText alone raises the toast, with no submit
        // needed.
        first.setText("1000");
        assertEquals("分数不能大于1000", ShadowToast.getTextOfLatestToast());
        // a lone point, as a decimal score is begun, is no score yet
        first.setText(".");
        // Once the lone point is replaced, the rows hold 60 for the first parent and 95 for the
        // second.
        first.setText("60");
        ((EditText) row(scores, 1).findViewById(R.id.edit_result_num)).setText("95");
        // cancelling the dialog saves nothing
        tapTitleRight(detail);
        // Cancel on the save dialog; 300 ms of idle time then shows that the server's first score
        // is still empty.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yesorno_cancel));
        idleFor(java.time.Duration.ofMillis(300));
        assertEquals("", scoreOf(teacher, examId, 0));

        tapTitleRight(detail);
        YesOrNoDialog confirm = (YesOrNoDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否保存本次输入的成绩？", ((TextView) confirm.findViewById(R.id.dialog_yesorno_content)).getText().toString());
        tap(confirm.findViewById(R.id.dialog_yesorno_confirm));
        // Confirming the save dialog stores the scores and closes the screen.
        waitForToast("保存成功");
        waitForFinish(detail);
        JsonObject saved = api("achievement/getInfo", "access-token", token(teacher), "achievement_id", examId);
        // Saving keeps publish at 0. The server orders scores highest first, so position 0 is 95
        // and position 1 is 60, even though 60 was typed into the first row.
        assertEquals(0, saved.get("publish").getAsInt());
        assertEquals("95", scoreOf(teacher, examId, 0));
        assertEquals("60", scoreOf(teacher, examId, 1));

        // the list is sorted highest first; the sort header turns it round
        ResultDetailTeacherActivity again = Robolectric.buildActivity(ResultDetailTeacherActivity.class,
                new Intent().putExtra("bean", examId).putExtra("publish", 0)).setup().get();
        RecyclerView sorted = again.findViewById(R.id.recyclerView);
        waitForRows(sorted, 2);
        // The reopened list starts highest first, so the father with 95 is at the top.
        assertEquals("小军爸爸", rowText(sorted, 0, R.id.tv_student_name));
        tap(sorted.findViewById(R.id.layout_sort));
        // After a tap on the sort header, the mother with 60 comes first, so the order is now
        // lowest first.
        waitFor(() -> "小丽妈妈".equals(rowText(sorted, 0, R.id.tv_student_name)));
        assertEquals("60", rowText(sorted, 0, R.id.edit_result_num));
    }

    /**
     * Three exams for one parent. A search for the word shared by two titles leaves two rows,
     * newest first, so the later of the two quizzes leads.
     */
    @Test
    public void teacherSearchesAndDeletesCheckedExams() throws Exception {
        JsonObject teacher = teacherWithClass("13811600051");
        JsonObject mum = parentIn(teacher, "13811600052", "小华妈妈");
        exam(teacher, "第一次测验", mum);
        exam(teacher, "第二次测验", mum);
        exam(teacher, "期中考试", mum);
        MainActivity main = startMain(teacher);
        openMenu(main, TEA_RESULT);
        ResultQueryTeacherActivity exams = next(main, ResultQueryTeacherActivity.class);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        waitForRows(list, 3);
        type(list, R.id.edit_search, "测验");
        tap(list.findViewById(R.id.tv_search));
        waitForRows(list, 2);
        assertEquals("第二次测验", rowText(list, 0, R.id.tv_title));

        tapTitleRight(exams);
        // The title bar's right button switches the list into edit mode, which shows the edit bar.
        assertTrue(shown(exams.findViewById(R.id.layout_notice_edit)));
        tap(exams, R.id.tv_notice_delete);
        // Delete with nothing checked only shows a toast.
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        tapRow(list, 0);
        // In edit mode, tapping a row checks it instead of opening the exam's detail, so no
        // activity is started.
        assertNull(shadowOf(exams).getNextStartedActivity());
        tap(exams, R.id.tv_notice_delete);
        waitForToast("删除成功");
        // With the search still applied, the only row left is the first quiz, and the server's
        // list drops from three exams to two.
        waitFor(() -> rows(list).size() == 1 && "第一次测验".equals(rowText(list, 0, R.id.tv_title)));
        assertFalse(shown(exams.findViewById(R.id.layout_notice_edit)));
        assertEquals(2, api("achievement/getList", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    /**
     * Only published exams reach a parent. One exam is scored and published, a second is created
     * but left unpublished, and the mother's list shows just the first.
     */
    @Test
    public void parentReadsTheReportOfAnUploadedExam() throws Exception {
        JsonObject teacher = teacherWithClass("13811600061");
        JsonObject mum = parentIn(teacher, "13811600062", "小亮妈妈");
        JsonObject dad = parentIn(teacher, "13811600063", "小强爸爸");
        int examId = exam(teacher, "期中考试", mum, dad);
        // The mother gets 90 and the father 81, so the report's average is (90 + 81) / 2 = 85.5,
        // with maximum 90 and minimum 81.
        enterScores(teacher, examId, mum, "90", dad, "81");
        api("achievement/publishUp", "access-token", token(teacher), "achievement_id", examId, "publish", 1);
        exam(teacher, "还没上传", mum, dad);
        MainActivity main = startMain(mum);
        openMenu(main, STU_RESULT);
        ResultQueryActivity results = next(main, ResultQueryActivity.class);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertEquals("期中考试", rowText(list, 0, R.id.tv_title));
        assertEquals("数学", rowText(list, 0, R.id.tv_subject));
        tapRow(list, 0);
        ResultDetailActivity report = next(results, ResultDetailActivity.class);

        // The grade shown is the viewing mother's own score, 90; waiting for it also waits for the
        // report's request to finish.
        waitFor(() -> "90".equals(text(report, R.id.tv_grade)));
        // The title joins the exam name and the subject with a space.
        assertEquals("期中考试 数学", text(report, R.id.lib_titlebar_title));
        assertEquals("85.5", text(report, R.id.tv_avg));
        assertEquals("90", text(report, R.id.tv_max));
        assertEquals("81", text(report, R.id.tv_min));
    }

    /**
     * Two published exams. The mother deletes row 1, which holds the exam created first because
     * the list is newest first, and the other one remains.
     */
    @Test
    public void parentRemovesAnExamFromTheirOwnList() throws Exception {
        JsonObject teacher = teacherWithClass("13811600071");
        JsonObject mum = parentIn(teacher, "13811600072", "小云妈妈");
        for (String name : new String[]{"语文测验", "数学测验"}) {
            int examId = exam(teacher, name, mum);
            enterScores(teacher, examId, mum, "88");
            api("achievement/publishUp", "access-token", token(teacher), "achievement_id", examId, "publish", 1);
        }
        MainActivity main = startMain(mum);
        openMenu(main, STU_RESULT);
        ResultQueryActivity results = next(main, ResultQueryActivity.class);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitForRows(list, 2);

        tapTitleRight(results);
        tap(results, R.id.tv_notice_delete);
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        tap(results, R.id.tv_notice_delete);
        waitForToast("删除成功");
        waitFor(() -> rows(list).size() == 1 && "数学测验".equals(rowText(list, 0, R.id.tv_title)));
        // Deleting ends edit mode, so the right title-bar text is back to its edit label.
        assertEquals("编辑", text(results, R.id.lib_titlebar_right_txt));
        // gone from the parent's list only
        assertEquals(2, api("achievement/getList", "access-token", token(teacher)).getAsJsonArray("list").size());
    }

    /**
     * A teacher opens a class member's results with the intent extras the member page sends: bean
     * is the member's uid, type is manager, and realname becomes the title.
     */
    @Test
    public void teacherReadsTheResultsOfAClassMember() throws Exception {
        JsonObject teacher = teacherWithClass("13811600081");
        JsonObject mum = parentIn(teacher, "13811600082", "小林妈妈");
        JsonObject dad = parentIn(teacher, "13811600083", "小东爸爸");
        int examId = exam(teacher, "期末考试", mum, dad);
        // Scores of 70 and 99 give the father his own grade of 99 and an average of (70 + 99) / 2
        // = 84.5.
        enterScores(teacher, examId, mum, "70", dad, "99");
        api("achievement/publishUp", "access-token", token(teacher), "achievement_id", examId, "publish", 1);
        keepLogin(teacher);
        // as the class member's page opens it
        Intent intent = new Intent().putExtra("bean", dad.get("uid").getAsInt())
                .putExtra("class_id", teacher.get("app_classes").getAsInt()).putExtra("type", "manager")
                .putExtra("realname", "小东爸爸");
        ResultQueryActivity results = Robolectric.buildActivity(ResultQueryActivity.class, intent).setup().get();
        assertEquals("小东爸爸", text(results, R.id.lib_titlebar_title));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        tapRow(list, 0);
        ResultDetailActivity report = next(results, ResultDetailActivity.class);
        waitFor(() -> "99".equals(text(report, R.id.tv_grade)));
        assertEquals("84.5", text(report, R.id.tv_avg));
    }

    /** A maths exam of the teacher for the given parents, as the upload screen creates it: its id. */
    private static int exam(JsonObject teacher, String name, JsonObject... parents) throws Exception {
        // to_uids is a JSON array with one entry per parent: uid, role 2 and the teacher's class
        // id. With no parents the array is empty.
        JsonArray people = new JsonArray();
        for (JsonObject parent : parents) {
            JsonObject person = new JsonObject();
            person.addProperty("uid", parent.get("uid").getAsInt());
            person.addProperty("role", 2);
            person.addProperty("class_id", teacher.get("app_classes").getAsInt());
            people.add(person);
        }
        // Without achievement_id, upAchievement creates an exam and returns its new id.
        // enterScores calls the same endpoint with an id, which changes that exam instead of
        // adding one, as the exam counts in the tests show.
        return api("achievement/upAchievement", "access-token", token(teacher), "name", name,
                "time", "2030-06-20", "subject_id", 2, "to_uids", people.toString())
                .get("achievement_id").getAsInt();
    }

    /** Enters scores (parent, score, ...) as the teacher's detail screen saves them. */
    private static void enterScores(JsonObject teacher, int examId, Object... parentsAndScores) throws Exception {
        // Arguments alternate a parent object and a score string, so their count must be even. An
        // odd count fails at the score lookup, and a wrong type fails with ClassCastException.
        JsonArray rows = new JsonArray();
        for (int i = 0; i < parentsAndScores.length; i += 2) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", ((JsonObject) parentsAndScores[i]).get("uid").getAsInt());
            row.addProperty("score", (String) parentsAndScores[i + 1]);
            rows.add(row);
        }
        // The exam is read back first so that its name, time and subject_id are sent unchanged
        // along with the new to_uids rows, which carry only uid and score.
        JsonObject exam = api("achievement/getInfo", "access-token", token(teacher), "achievement_id", examId);
        api("achievement/upAchievement", "access-token", token(teacher), "achievement_id", examId,
                "name", exam.get("name").getAsString(), "time", exam.get("time").getAsString(),
                "subject_id", exam.get("subject_id").getAsInt(), "to_uids", rows.toString());
    }

    /** The score at the position of the exam's list, highest first. */
    private static String scoreOf(JsonObject teacher, int examId, int position) throws Exception {
        // Positions follow the server's order of to_uids, highest score first, as the tests show;
        // an entry without a score reads as an empty string.
        return api("achievement/getInfo", "access-token", token(teacher), "achievement_id", examId)
                .getAsJsonArray("to_uids").get(position).getAsJsonObject().get("score").getAsString();
    }

    /** Whether a TextView under the view shows the text. */
    private static boolean shows(View view, String text) {
        // Searches depth first. A TextView matches on equal content, a group is searched child by
        // child and stops at the first match, and any other view counts as no match.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the exam date picker and keeps the day it opens at (today). */
    private static void pickToday(ResultUploadActivity upload) {
        tap(upload, R.id.tv_select_time);
        // The picker is found by its fragment tag "all" through the support fragment manager,
        // which the FragmentActivity cast gives access to. If no fragment has that tag, the lookup
        // returns null and the next line fails.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) upload).getSupportFragmentManager().findFragmentByTag("all");
        // Submitting without turning the wheels keeps the day the picker opened at.
        tap(picker.getDialog().findViewById(R.id.lib_picker_submit));
    }
}
