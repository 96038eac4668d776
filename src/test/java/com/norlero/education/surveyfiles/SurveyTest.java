/*
 * Drives the survey screens end to end under Robolectric and checks what they do against the API
 * the app calls. Most tests first build their data through api calls: question() posts questions
 * and returns their ids, and sendSurvey() joins those ids into a comma list and posts a survey
 * that ends a day later. A screen is then reached through Main's menu, or built directly after
 * keepLogin. Screens chain in a fixed order: next() yields the activity a click started, and
 * returnResult() must run after that activity finishes so its answer reaches the caller. Toasts,
 * tick images and survey/info's people_num and choose_per values are the checks.
 */
package com.norlero.education.surveyfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.ui.index.research.ResearchActivity;
import com.norlero.education.ui.index.research.ResearchAddQuestionActivity;
import com.norlero.education.ui.index.research.ResearchDetail2Activity;
import com.norlero.education.ui.index.research.ResearchDetailActivity;
import com.norlero.education.ui.index.research.ResearchQueryActivity;
import com.norlero.education.ui.index.research.ResearchSendActivity;
import com.norlero.education.ui.parent.notice.NoticeQueryParActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Surveys: a teacher writes and sends one, lists them and sees the answers; receivers answer. */
public class SurveyTest extends SurveyFilesTestBase {

    /**
     * Menu position handed to openMenu to reach ResearchActivity from Main.
     */
    private static final int MENU_SURVEY = 6;

    /**
     * Walks the whole sending flow through the UI, then reads the survey back through the API as
     * the receiving parent.
     */
    @Test
    public void teacherWritesQuestionsAndSendsTheSurveyToTheClass() throws Exception {
        JsonObject teacher = teacherWithClass("13800150001");
        JsonObject parent = memberOf(teacher, "13800150002", 2, "李妈妈");
        MainActivity main = startMain(teacher);
        ResearchActivity research = openMenu(main, MENU_SURVEY, ResearchActivity.class);
        research.findViewById(R.id.tv_send_research).performClick();
        ResearchSendActivity send = next(research, ResearchSendActivity.class);

        type(send, R.id.et_title, "春游调查");
        send.findViewById(R.id.tv_research_endtime).performClick();
        TimingChooseDialog time = waitForDialog(TimingChooseDialog.class);
        // The first WheelView found depth-first in the dialog is moved to its second item, so the
        // end time is not the dialog's default; the sending-rules test below shows the default
        // being refused as not in the future.
        find(time.getWindow().getDecorView(), WheelView.class).setCurrentItem(1);
        time.findViewById(R.id.dialog_timingchoose_confirm).performClick();

        send.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(send, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0); // the classes and their people come ticked
        rightButton(classes).performClick();
        // The chosen classes reach the send screen only as the activity result, so the label
        // checked next is filled only after this call; it reads the class name followed by the
        // teacher's phone number.
        returnResult(send, classes);
        assertEquals("一年级13800150001", text(send, R.id.tv_classes_option));

        // one answer, with a picture on the second option
        send.findViewById(R.id.tv_add_question).performClick();
        ResearchAddQuestionActivity first = next(send, ResearchAddQuestionActivity.class);
        RecyclerView options = first.findViewById(R.id.recyclerView);
        ((EditText) row(options, 0).findViewById(R.id.et_title)).setText("去哪里春游？");
        first.findViewById(R.id.tv_add_option).performClick();
        first.findViewById(R.id.tv_add_option).performClick();
        ((EditText) row(options, 1).findViewById(R.id.editText3)).setText("公园");
        ((EditText) row(options, 2).findViewById(R.id.editText3)).setText("动物园");
        // The picture button of option B starts the picture selector; pickMedia then answers that
        // request with crop set, so the cropped path is the file's own path.
        row(options, 2).findViewById(R.id.img_pic_option).performClick();
        pickMedia(first, true, file("zoo.png", "a picture of the zoo"));
        rightButton(first).performClick();
        // The question reaches the send screen only through the result of this finished activity,
        // so returnResult must wait for the finish.
        waitFor(first::isFinishing);
        returnResult(send, first);

        // several answers
        send.findViewById(R.id.tv_add_question).performClick();
        ResearchAddQuestionActivity second = next(send, ResearchAddQuestionActivity.class);
        options = second.findViewById(R.id.recyclerView);
        ((EditText) row(options, 0).findViewById(R.id.et_title)).setText("带什么？");
        second.findViewById(R.id.tv_add_option).performClick();
        second.findViewById(R.id.tv_add_option).performClick();
        row(options, 1).findViewById(R.id.iv_delete).performClick(); // A goes, and B moves up to be A
        second.findViewById(R.id.tv_add_option).performClick();
        // Lays out the list again so the relabelled rows are in place before their labels are
        // read; after add, add, delete and add, two options remain, labelled A and B.
        layout(options);
        assertEquals("[A, B]", texts(options, R.id.tv_answer_option).toString());
        ((EditText) row(options, 1).findViewById(R.id.editText3)).setText("水");
        ((EditText) row(options, 2).findViewById(R.id.editText3)).setText("零食");
        ((SwitchButton) second.findViewById(R.id.switch_button1)).setChecked(true);
        rightButton(second).performClick();
        waitFor(second::isFinishing);
        returnResult(send, second);

        RecyclerView questions = send.findViewById(R.id.recyclerView);
        // Questions on the send screen are numbered by position, so the second shows as "2."
        // before its text.
        assertEquals("2.带什么？", text(row(questions, 1).findViewById(R.id.tv_title)));
        rightButton(send).performClick();
        waitFor(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // the parent can open it: both questions, the picture on the zoo
        JsonObject sent = api("survey/myAddSurvey", "access-token", token(teacher))
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // The survey id comes from the teacher's sent list, whose first entry is the survey just
        // sent.
        JsonObject survey = api("survey/info", "access-token", token(parent), "survey_id", sent.get("survey_id").getAsInt());
        assertEquals("春游调查", survey.get("name").getAsString());
        JsonArray asked = survey.getAsJsonArray("questions");
        assertEquals(2, asked.size());
        JsonObject where = asked.get(0).getAsJsonObject();
        assertEquals(0, where.get("multi_select").getAsInt());
        assertEquals("动物园", where.getAsJsonArray("items").get(1).getAsJsonObject().get("desc").getAsString());
        // Only option B carried a picture: its file_name holds an uploaded path under /files/,
        // while option A's stays empty.
        assertTrue(where.getAsJsonArray("items").get(1).getAsJsonObject().get("file_name").getAsString().contains("/files/"));
        assertEquals("", where.getAsJsonArray("items").get(0).getAsJsonObject().get("file_name").getAsString());
        assertEquals(1, asked.get(1).getAsJsonObject().get("multi_select").getAsInt());
    }

    @Test
    public void teacherListsTheSentSurveysAndSeesTheAnswers() throws Exception {
        JsonObject teacher = teacherWithClass("13800150011");
        JsonObject parent = memberOf(teacher, "13800150012", 2, "王爸爸");
        int question = question(teacher, "午餐好吃吗？", false, "好吃", "一般");
        int surveyId = sendSurvey(teacher, "午餐调查", receivers(parent), question);
        // The id of the first option, 好吃, is read back so the submit call below can name it.
        int good = api("survey/info", "access-token", token(parent), "survey_id", surveyId).getAsJsonArray("questions")
                .get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("item_id").getAsInt();
        // question_result is a JSON array string whose question_id and item_ids are both quoted;
        // one parent picking the first option gives one answer.
        api("survey/submit", "access-token", token(parent), "survey_id", surveyId,
                "question_result", "[{\"question_id\":\"" + question + "\",\"item_ids\":\"" + good + "\"}]");

        MainActivity main = startMain(teacher);
        ResearchActivity research = openMenu(main, MENU_SURVEY, ResearchActivity.class);
        research.findViewById(R.id.tv_query_research).performClick();
        ResearchQueryActivity list = next(research, ResearchQueryActivity.class);
        View sent = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals("午餐调查", text(sent.findViewById(R.id.tv_title)));
        sent.performClick();
        ResearchDetailActivity detail = next(list, ResearchDetailActivity.class);

        // The answer count loads after the screen opens, so the test waits for it to end with the
        // one answer submitted.
        waitFor(() -> text(detail, R.id.research_detail_num).endsWith("1"));
        assertEquals("调查班级：一年级13800150011", text(detail, R.id.research_detail_class));
        RecyclerView answers = row(detail.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerView);
        assertEquals("A.好吃", text(row(answers, 0).findViewById(R.id.tv_answer_a)));
        // One answer out of one picked 好吃, so it shows 100% and 一般 shows 0%.
        assertEquals("100%", text(row(answers, 0).findViewById(R.id.tv_answer_percent_a)));
        assertEquals("0%", text(row(answers, 1).findViewById(R.id.tv_answer_percent_a)));
        // On the teacher's own detail screen the title bar's right text stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.lib_titlebar_right_txt).getVisibility());
    }

    @Test
    public void parentAnswersTheSurveyFromTheNotices() throws Exception {
        JsonObject teacher = teacherWithClass("13800150021");
        JsonObject parent = memberOf(teacher, "13800150022", 2, "赵妈妈");
        int surveyId = sendSurvey(teacher, "兴趣班调查", receivers(parent),
                question(teacher, "报哪个班？", false, "美术", "音乐"),
                question(teacher, "哪几天有空？", true, "周六", "周日", "周三"));

        MainActivity main = startMain(parent);
        NoticeQueryParActivity notices = openMenu(main, MENU_PARENT_NOTICES, NoticeQueryParActivity.class);
        // The survey is expected as row 1 of the first tab page of the parent's notices.
        View survey = row(page(notices, 0), 1);
        assertEquals("兴趣班调查", text(survey.findViewById(R.id.tv_title)));
        survey.performClick();
        ResearchDetailActivity answer = next(notices, ResearchDetailActivity.class);
        RecyclerView questions = answer.findViewById(R.id.recyclerView);
        RecyclerView which = row(questions, 0).findViewById(R.id.recyclerView);
        // Both options of the single-choice question are clicked; after reloading only the second
        // is ticked, so the later click replaces the earlier one.
        row(which, 0).performClick();
        row(which, 1).performClick();
        RecyclerView days = row(questions, 1).findViewById(R.id.recyclerView);
        // The multiple-choice question keeps both picks, days 0 and 2, which the API later reports
        // as 100%, 0%, 100%.
        row(days, 0).performClick();
        row(days, 2).performClick();
        assertEquals("提交", text(rightButton(answer)));
        rightButton(answer).performClick();

        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the submit the screen hides its right text, which shows the survey as answered.
        waitFor(() -> answer.findViewById(R.id.lib_titlebar_right_txt).getVisibility() == View.GONE);
        // reloaded: the own answers stay ticked
        RecyclerView answered = row(questions, 0).findViewById(R.id.recyclerView);
        assertEquals(R.mipmap.ic_uncheck, tick(row(answered, 0)));
        assertEquals(R.mipmap.ic_check_out, tick(row(answered, 1)));
        JsonObject result = api("survey/info", "access-token", token(teacher), "survey_id", surveyId);
        assertEquals(1, result.get("people_num").getAsInt());
        // The single-choice result follows the replaced pick: 0% for 美术 and 100% for 音乐, out of
        // one person.
        assertEquals("[0%, 100%]", percents(result, 0));
        assertEquals("[100%, 0%, 100%]", percents(result, 1));
    }

    @Test
    public void aQuestionNeedsItsTextAndOptionsWithContent() throws Exception {
        keepLogin(teacherWithClass("13800150031"));
        // keepLogin lets the screen be built directly, without going through Main.
        ResearchAddQuestionActivity add = Robolectric.buildActivity(ResearchAddQuestionActivity.class).setup().get();
        RecyclerView options = add.findViewById(R.id.recyclerView);
        EditText title = row(options, 0).findViewById(R.id.et_title);
        // A title of spaces alone is refused, so the check looks past whitespace.
        title.setText("   ");
        rightButton(add).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());

        title.setText("几点到校？");
        rightButton(add).performClick();
        assertEquals("请添加选项", ShadowToast.getTextOfLatestToast());

        // an option with neither a text nor a picture is refused by the server
        add.findViewById(R.id.tv_add_option).performClick();
        rightButton(add).performClick();
        waitFor(() -> "请填写选项A的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // twelve options at most (A to L)
        for (int i = 0; i < 11; i++) add.findViewById(R.id.tv_add_option).performClick();
        // Scrolls past the last of the thirteen rows (title plus twelve options) so the row
        // labelled L gets laid out.
        options.scrollToPosition(13);
        waitFor(() -> texts(options, R.id.tv_answer_option).contains("L"));
        // A thirteenth option is refused with a toast.
        add.findViewById(R.id.tv_add_option).performClick();
        assertEquals("无法继续添加选项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendingNeedsTitleEndTimeClassesAndQuestionsAndAFutureEnd() throws Exception {
        JsonObject teacher = teacherWithClass("13800150041");
        memberOf(teacher, "13800150042", 2, "钱妈妈");
        keepLogin(teacher);
        ResearchSendActivity send = Robolectric.buildActivity(ResearchSendActivity.class).setup().get();
        // Each press of the right text stops at the first missing field, in the order title, end
        // time, classes, questions.
        rightButton(send).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_title, "校服尺码");
        rightButton(send).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        // today, at this very minute: already over when it is sent
        send.findViewById(R.id.tv_research_endtime).performClick();
        // Confirming without turning a wheel keeps the default, which per the comment above is the
        // current minute.
        waitForDialog(TimingChooseDialog.class).findViewById(R.id.dialog_timingchoose_confirm).performClick();
        rightButton(send).performClick();
        assertEquals("选择班级", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(send, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        returnResult(send, classes);
        rightButton(send).performClick();
        assertEquals("请先添加问题", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.tv_add_question).performClick();
        ResearchAddQuestionActivity add = next(send, ResearchAddQuestionActivity.class);
        RecyclerView options = add.findViewById(R.id.recyclerView);
        ((EditText) row(options, 0).findViewById(R.id.et_title)).setText("穿几号？");
        add.findViewById(R.id.tv_add_option).performClick();
        ((EditText) row(options, 1).findViewById(R.id.editText3)).setText("120");
        rightButton(add).performClick();
        waitFor(add::isFinishing);
        returnResult(send, add);
        rightButton(send).performClick();
        // This check needs the request, so the test waits for the toast; the send screen stays
        // open.
        waitFor(() -> "结束时间必须晚于当前时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void everyQuestionNeedsAnAnswerAndAnEndedSurveyTakesNone() throws Exception {
        JsonObject teacher = teacherWithClass("13800150051");
        JsonObject student = memberOf(teacher, "13800150052", 3, "小红");
        int surveyId = sendSurvey(teacher, "读书调查", receivers(student),
                question(teacher, "每天读书吗？", false, "读", "不读"),
                question(teacher, "读多久？", false, "半小时", "一小时"));
        keepLogin(student);
        ResearchDetailActivity answer = openSurvey(surveyId);
        RecyclerView questions = answer.findViewById(R.id.recyclerView);
        // Only the first of the two questions gets an answer, so submitting is refused before
        // anything is sent.
        row(row(questions, 0).findViewById(R.id.recyclerView), 0).performClick();
        rightButton(answer).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        // Idling for 100 ms lets any request finish before people_num is read, so the zero shows
        // that no answer was stored.
        idleFor(Duration.ofMillis(100));
        assertEquals(0, api("survey/info", "access-token", token(teacher), "survey_id", surveyId).get("people_num").getAsInt());

        // end_time is kept in seconds; setting it sixty seconds before now ends the survey without
        // waiting.
        server.store().table("surveys").get(surveyId).put("end_time", System.currentTimeMillis() / 1000 - 60);
        ResearchDetailActivity ended = openSurvey(surveyId);
        // Waits for the title to load so the right text is checked only after the ended survey has
        // been read.
        waitFor(() -> text(ended, R.id.research_detail_title).equals("读书调查"));
        assertEquals(View.GONE, ended.findViewById(R.id.lib_titlebar_right_txt).getVisibility());
    }

    /**
     * ResearchDetail2Activity is declared but started by no screen of the app; it is opened here
     * with the extras the notice lists give the survey screen.
     */
    @Test
    public void theOtherSurveyScreenTakesAnswersToo() throws Exception {
        JsonObject teacher = teacherWithClass("13800150061");
        JsonObject student = memberOf(teacher, "13800150062", 3, "小刚");
        int surveyId = sendSurvey(teacher, "运动会调查", receivers(student),
                question(teacher, "参加哪项？", true, "跑步", "跳远", "跳绳"));
        keepLogin(student);
        // The id goes in as a string and the type as an empty string, the same extras openSurvey
        // uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchDetail2Activity.class)
                .putExtra("id", surveyId + "").putExtra("type", "");
        ResearchDetail2Activity answer = Robolectric.buildActivity(ResearchDetail2Activity.class, intent).setup().get();
        RecyclerView sports = row(answer.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerView);
        // The second and third sports are picked on a multiple-choice question, which the API
        // reports as 0%, 100%, 100%.
        row(sports, 1).performClick();
        row(sports, 2).performClick();
        rightButton(answer).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[0%, 100%, 100%]", percents(api("survey/info", "access-token", token(teacher),
                "survey_id", surveyId), 0));
    }

    @Test
    public void theSentListLoadsTenAtATime() throws Exception {
        JsonObject teacher = teacherWithClass("13800150071");
        JsonObject parent = memberOf(teacher, "13800150072", 2, "何妈妈");
        // Eleven surveys are sent in order, so 调查1 is the oldest and 调查11 the newest.
        for (int i = 1; i <= 11; i++) {
            sendSurvey(teacher, "调查" + i, receivers(parent), question(teacher, "问题" + i, false, "是", "否"));
        }
        keepLogin(teacher);
        ResearchQueryActivity list = Robolectric.buildActivity(ResearchQueryActivity.class).setup().get();
        RecyclerView surveys = list.findViewById(R.id.recyclerView);
        // The list shows the newest survey first.
        assertEquals("调查11", text(row(surveys, 0).findViewById(R.id.tv_title)));
        // Scrolling to the end loads more; 调查1 appears only then, and the adapter holds exactly
        // eleven entries, none repeated.
        surveys.scrollToPosition(10);
        waitFor(() -> texts(surveys, R.id.tv_title).contains("调查1"));
        assertEquals(11, ((BaseQuickAdapter<?, ?>) surveys.getAdapter()).getData().size());
    }

    @Test
    public void anOpenedSurveyMovesToTheReadNoticesAndLeavesThemWhenDeleted() throws Exception {
        JsonObject teacher = teacherWithClass("13800150081");
        JsonObject parent = memberOf(teacher, "13800150082", 2, "林爸爸");
        int surveyId = sendSurvey(teacher, "家访时间", receivers(parent), question(teacher, "哪天方便？", false, "周一", "周二"));
        // The parent reads the survey through survey/info before any screen opens; the checks
        // below find it in the read tab and the first tab empty.
        api("survey/info", "access-token", token(parent), "survey_id", surveyId);
        keepLogin(parent);
        NoticeQueryParActivity notices = Robolectric.buildActivity(NoticeQueryParActivity.class).setup().get();
        ((ViewPager) notices.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView read = page(notices, 1);
        waitFor(() -> texts(read, R.id.tv_title).contains("家访时间"));
        assertTrue(texts(page(notices, 0), R.id.tv_title).isEmpty());

        // The title bar's right text is pressed before row 1 is picked and deleted.
        rightButton(notices).performClick();
        row(read, 1).performClick();
        notices.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ((BaseQuickAdapter<?, ?>) read.getAdapter()).getData().isEmpty());
        // The API's notice list with these filters comes back empty as well, so the delete reached
        // the server and not just the adapter.
        assertEquals(0, api("notice/getList", "access-token", token(parent), "list_type", 1, "is_read", "1,2")
                .getAsJsonArray("list").size());
    }

    // ---- helpers

    private static final int MENU_PARENT_NOTICES = 0;

    /** A question written by the teacher: its id. */
    static int question(JsonObject teacher, String desc, boolean several, String... options) throws Exception {
        // Options are sent as a JSON array string under item, each with its text and item_file_id
        // set to 0.
        JsonArray items = new JsonArray();
        for (String option : options) {
            JsonObject item = new JsonObject();
            item.addProperty("item_desc", option);
            item.addProperty("item_file_id", 0);
            items.add(item);
        }
        // several becomes multi_select 1, otherwise 0.
        return api("survey/addQuestion", "access-token", token(teacher), "desc", desc, "item", items.toString(),
                "multi_select", several ? 1 : 0).get("question_id").getAsInt();
    }

    /** A survey of the questions sent to the receivers until tomorrow: its id. */
    static int sendSurvey(JsonObject teacher, String name, String receivers, int... questionIds) throws Exception {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas, with none before the first: ids 5 and 7 give "5,7".
        for (int id : questionIds) ids.append(ids.length() == 0 ? "" : ",").append(id);
        // The end time is formatted as yyyy-MM-dd HH:mm:ss, 86,400,000 ms (one day) from now, so
        // surveys sent here are still open while a test runs.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        return api("survey/addSurvey", "access-token", token(teacher), "name", name, "to_user", receivers,
                "question_ids", ids, "is_anonymous", 0, "is_show", 0, "end_time", end)
                .get("survey_id").getAsInt();
    }

    /**
     * The choose_per strings of one question's items, in item order, as a list's text, for example
     * "[0%, 100%]".
     */
    static String percents(JsonObject survey, int question) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement item : survey.getAsJsonArray("questions").get(question).getAsJsonObject().getAsJsonArray("items")) {
            out.add(item.getAsJsonObject().get("choose_per").getAsString());
        }
        return out.toString();
    }

    /** The picture of an option's tick. */
    static int tick(View option) {
        ImageView tick = option.findViewById(R.id.item_research_question_tiem1_img);
        // The shadow gives the resource id the drawable was created from, which the tests compare
        // with the mipmap ids of the tick images.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /** The survey screen as a receiver's notice list opens it. */
    static ResearchDetailActivity openSurvey(int surveyId) {
        // The same extras as the parent-side test passes, with the id as a string and an empty
        // type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchDetailActivity.class)
                .putExtra("id", surveyId + "").putExtra("type", "");
        return Robolectric.buildActivity(ResearchDetailActivity.class, intent).setup().get();
    }
}
