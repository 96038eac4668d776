/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * surveys (survey/*).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables survey_questions (question_id, uid: who wrote it, desc, multi_select: 0 one answer, 1
 * several, survey_id: 0 until a survey takes it, create_time), survey_items (item_id,
 * question_id, desc, file_id: its picture, a file of upload/add, or 0), surveys (survey_id, uid:
 * the sender, name, to_user: the receivers as the app sends them, [{uid, role, class_id}],
 * question_ids, is_anonymous, is_show: 1 shows the results to the receivers, end_time: seconds,
 * create_time, readers: the receivers who opened it, left: those who took it off their notice
 * lists) and survey_answers (answer_id, survey_id, question_id, uid, item_ids).
 * A question is written first (survey/addQuestion), then sent in a survey to the parents and
 * students picked in the teacher's classes; each receiver answers once, before the end time.
 * Receivers find their surveys in their notice lists (msg_type 3), see NoticeApi.
 */
final class ResearchApi {

    /** The most options a question can have (the app's letters A to L). */
    static final int MAX_ITEMS = 12;
    static final String LETTERS = "ABCDEFGHIJKL";
    /** The msg_type of a survey in the notice lists. */
    static final int SURVEY_MSG_TYPE = 3;

    private ResearchApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("survey/addQuestion", ResearchApi::addQuestion);
        routes.put("survey/addSurvey", ResearchApi::addSurvey);
        routes.put("survey/myAddSurvey", ResearchApi::myAddSurvey);
        routes.put("survey/info", ResearchApi::info);
        routes.put("survey/submit", ResearchApi::submit);
    }

    /**
     * A question "desc" with its options "item" (JSON [{item_desc, item_file_id}]; an option needs
     * a text or a picture) and "multi_select" ("1" several answers): {question_id}.
     */
    static Object addQuestion(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        String desc = req.required("desc", "请输入问题");
        if (desc.length() > 1000) {
            throw new ApiError("问题不能超过1000字");
        }
        JsonArray items = jsonArray(req.str("item"), "选项格式错误");
        if (items.size() == 0) {
            throw new ApiError("请添加选项");
        }
        if (items.size() > MAX_ITEMS) {
            throw new ApiError("最多只能添加" + MAX_ITEMS + "个选项");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isJsonObject()) {
                throw new ApiError("选项格式错误");
            }
            JsonObject item = items.get(i).getAsJsonObject();
            String text = string(item, "item_desc");
            int fileId = integer(item, "item_file_id");
            if (fileId != 0 && req.store.table("files").first("file_id", fileId, "uid", uid) == null) {
                throw new ApiError("选项" + LETTERS.charAt(i) + "的图片不存在");
            }
            if (text.isEmpty() && fileId == 0) {
                throw new ApiError("请填写选项" + LETTERS.charAt(i) + "的内容");
            }
            rows.add(Table.row("desc", text, "file_id", fileId));
        }
        Map<String, Object> question = req.store.table("survey_questions").insert(Table.row(
                "uid", uid, "desc", desc, "multi_select", "1".equals(req.str("multi_select")) ? 1 : 0,
                "survey_id", 0, "create_time", UserApi.now()));
        int questionId = Table.intOf(question, "question_id");
        for (Map<String, Object> row : rows) {
            row.put("question_id", questionId);
            req.store.table("survey_items").insert(row);
        }
        req.message("添加成功");
        return Table.row("question_id", questionId);
    }

    /**
     * Sends the survey "name" with the user's new questions "question_ids" (comma-separated, in
     * that order) to the receivers "to_user" until "end_time" ("yyyy-MM-dd HH:mm:ss"), with
     * "is_anonymous" and "is_show" ("1" or "0"): {survey_id}.
     */
    static Object addSurvey(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        String name = req.required("name", "请输入标题");
        if (name.length() > 50) {
            throw new ApiError("标题不能超过50字");
        }
        long end = seconds(req.required("end_time", "请选择结束时间"));
        if (end <= UserApi.now()) {
            throw new ApiError("结束时间必须晚于当前时间");
        }
        List<Map<String, Object>> receivers = CollectionApi.receivers(req, user, req.str("to_user"), "请选择班级");
        List<Integer> questionIds = CollectionApi.ids(req.str("question_ids"));
        if (questionIds.isEmpty()) {
            throw new ApiError("请先添加问题");
        }
        List<Map<String, Object>> questions = new ArrayList<>();
        for (int id : questionIds) {
            Map<String, Object> question = req.store.table("survey_questions").first("question_id", id, "uid", uid);
            if (question == null) {
                throw new ApiError("问题不存在");
            }
            if (Table.intOf(question, "survey_id") != 0) {
                throw new ApiError("问题已在其他调查中");
            }
            questions.add(question);
        }
        Map<String, Object> survey = req.store.table("surveys").insert(Table.row(
                "uid", uid, "name", name, "to_user", receivers, "question_ids", questionIds,
                "is_anonymous", "1".equals(req.str("is_anonymous")) ? 1 : 0,
                "is_show", "1".equals(req.str("is_show")) ? 1 : 0,
                "end_time", end, "create_time", UserApi.now()));
        for (Map<String, Object> question : questions) {
            question.put("survey_id", Table.intOf(survey, "survey_id"));
        }
        req.message("发送成功");
        return Table.row("survey_id", Table.intOf(survey, "survey_id"));
    }

    /** The surveys the user sent, newest first, paged: {list:[{survey_id, name, create_time, end_time}]}. */
    static Object myAddSurvey(Request req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> surveys = req.store.table("surveys").where("uid", Table.intOf(user, "uid"));
        Collections.reverse(surveys);
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("page_size", 10));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < surveys.size() && i < page * size; i++) {
            Map<String, Object> survey = surveys.get(i);
            list.add(Table.row("survey_id", Table.intOf(survey, "survey_id"),
                    "name", Table.strOf(survey, "name"),
                    "create_time", CollectionApi.time(Table.intOf(survey, "create_time")),
                    "end_time", CollectionApi.time(endTime(survey))));
        }
        return Table.row("list", list);
    }

    /**
     * The survey "survey_id" for its sender or a receiver: {name, create_time, end_time,
     * people_num: how many answered, is_survey: 0 while the user can still answer, class:
     * [{class_name}], questions: [{question_id, desc, multi_select, items: [{item_id, desc,
     * file_name: the picture's URL, choose_per: "40%" of those who answered the question (the
     * sender always sees it, the receivers when is_show is 1), is_choose: the user's answer}]}]}.
     */
    static Object info(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        Map<String, Object> survey = survey(req);
        boolean sender = Table.intOf(survey, "uid") == uid;
        boolean receiver = isReceiver(survey, uid);
        if (!sender && !receiver) {
            throw new ApiError("您没有查看该调查的权限");
        }
        if (receiver) {
            addUid(survey, "readers", uid);
        }
        int surveyId = Table.intOf(survey, "survey_id");
        Table answers = req.store.table("survey_answers");
        boolean answered = answers.first("survey_id", surveyId, "uid", uid) != null;
        boolean showResult = sender || Table.intOf(survey, "is_show") == 1;

        List<Object> questions = new ArrayList<>();
        for (int questionId : questionIds(survey)) {
            Map<String, Object> question = req.store.table("survey_questions").get(questionId);
            List<Map<String, Object>> questionAnswers = answers.where("survey_id", surveyId, "question_id", questionId);
            List<Integer> mine = new ArrayList<>();
            for (Map<String, Object> answer : questionAnswers) {
                if (Table.intOf(answer, "uid") == uid) {
                    mine = itemIds(answer);
                }
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> item : req.store.table("survey_items").where("question_id", questionId)) {
                int itemId = Table.intOf(item, "item_id");
                int chosen = 0;
                for (Map<String, Object> answer : questionAnswers) {
                    if (itemIds(answer).contains(itemId)) {
                        chosen++;
                    }
                }
                String per = questionAnswers.isEmpty() ? "0%"
                        : Math.round(chosen * 100.0 / questionAnswers.size()) + "%";
                items.add(Table.row("item_id", itemId,
                        "desc", Table.strOf(item, "desc"),
                        "file_name", CollectionApi.fileUrl(req, Table.intOf(item, "file_id")),
                        "choose_per", showResult ? per : "",
                        "is_choose", mine.contains(itemId) ? 1 : 0));
            }
            questions.add(Table.row("question_id", questionId,
                    "desc", Table.strOf(question, "desc"),
                    "multi_select", Table.intOf(question, "multi_select"),
                    "items", items));
        }

        List<Object> classes = new ArrayList<>();
        List<Integer> classIds = new ArrayList<>();
        for (Map<String, Object> r : receivers(survey)) {
            int classId = Table.intOf(r, "class_id");
            if (!classIds.contains(classId)) {
                classIds.add(classId);
                classes.add(Table.row("class_name",
                        Table.strOf(req.store.table("classes").get(classId), "class_name")));
            }
        }
        List<Integer> people = new ArrayList<>();
        for (Map<String, Object> answer : answers.where("survey_id", surveyId)) {
            if (!people.contains(Table.intOf(answer, "uid"))) {
                people.add(Table.intOf(answer, "uid"));
            }
        }
        boolean open = receiver && !answered && !ended(survey);
        return Table.row("name", Table.strOf(survey, "name"),
                "create_time", CollectionApi.time(Table.intOf(survey, "create_time")),
                "end_time", CollectionApi.time(endTime(survey)),
                "people_num", people.size(),
                "is_survey", open ? 0 : 1,
                "class", classes,
                "questions", questions);
    }

    /**
     * A receiver's answers to the survey "survey_id": "question_result", JSON [{question_id,
     * item_ids: "12,15"}], one for every question; once, before the end time.
     */
    static Object submit(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        Map<String, Object> survey = survey(req);
        int surveyId = Table.intOf(survey, "survey_id");
        if (!isReceiver(survey, uid)) {
            throw new ApiError("您不在该调查的范围内");
        }
        if (ended(survey)) {
            throw new ApiError("调查已结束");
        }
        Table answers = req.store.table("survey_answers");
        if (answers.first("survey_id", surveyId, "uid", uid) != null) {
            throw new ApiError("您已提交过该调查");
        }
        List<Integer> questionIds = questionIds(survey);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> answeredIds = new ArrayList<>();
        for (JsonElement e : jsonArray(req.str("question_result"), "提交格式错误")) {
            if (!e.isJsonObject()) {
                throw new ApiError("提交格式错误");
            }
            JsonObject result = e.getAsJsonObject();
            int questionId = integer(result, "question_id");
            if (!questionIds.contains(questionId)) {
                throw new ApiError("问题不存在");
            }
            if (answeredIds.contains(questionId)) {
                throw new ApiError("问题重复作答");
            }
            List<Integer> itemIds = CollectionApi.ids(string(result, "item_ids"));
            if (itemIds.isEmpty()) {
                throw new ApiError("请填写完整");
            }
            for (int itemId : itemIds) {
                if (req.store.table("survey_items").first("item_id", itemId, "question_id", questionId) == null) {
                    throw new ApiError("选项不存在");
                }
            }
            Map<String, Object> question = req.store.table("survey_questions").get(questionId);
            if (Table.intOf(question, "multi_select") == 0 && itemIds.size() > 1) {
                throw new ApiError("单选题只能选择一个选项");
            }
            answeredIds.add(questionId);
            rows.add(Table.row("survey_id", surveyId, "question_id", questionId, "uid", uid,
                    "item_ids", itemIds, "create_time", UserApi.now()));
        }
        if (answeredIds.size() < questionIds.size()) {
            throw new ApiError("请填写完整");
        }
        for (Map<String, Object> row : rows) {
            answers.insert(row);
        }
        req.message("提交成功");
        return null;
    }

    // ---- in the notice lists

    /**
     * The notice rows of a received list with the surveys the user received added as rows of
     * msg_type 3 (notice_id: the survey's id), all newest first. A survey is unread (is_read 2)
     * until its receiver opened it, and filtered by "is_read", "msg_type" and "search" (its name)
     * like the notices; surveys the user took off the lists are left out.
     */
    @SuppressWarnings("unchecked")
    static List<Object> withReceived(Request req, int uid, List<Object> noticeRows) {
        Set<Integer> isRead = NoticeApi.intSet(req.str("is_read"));
        Set<Integer> msgTypes = NoticeApi.intSet(req.str("msg_type"));
        String search = req.str("search");
        if (!msgTypes.isEmpty() && !msgTypes.contains(SURVEY_MSG_TYPE)) {
            return noticeRows;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object row : noticeRows) {
            rows.add((Map<String, Object>) row);
        }
        for (Map<String, Object> survey : req.store.table("surveys").all()) {
            int classId = receiverClass(survey, uid);
            if (classId == 0 || uids(survey, "left").contains(uid)) {
                continue;
            }
            int read = uids(survey, "readers").contains(uid) ? 1 : 2;
            String name = Table.strOf(survey, "name");
            if ((isRead.isEmpty() || isRead.contains(read)) && (search.isEmpty() || name.contains(search))) {
                String time = NoticeApi.format(new Date(Table.intOf(survey, "create_time") * 1000L), NoticeApi.DATE_TIME);
                rows.add(Table.row("notice_id", Table.intOf(survey, "survey_id"),
                        "class_id", classId,
                        "msg_type", SURVEY_MSG_TYPE,
                        "status", 2,
                        "title", name,
                        "realname", NoticeApi.nameIn(req, Table.intOf(survey, "uid"), classId),
                        "content", "截止时间：" + CollectionApi.time(endTime(survey)),
                        "time", time,
                        "send_time", time));
            }
        }
        NoticeApi.sortByTime(rows, "notice_id");
        return new ArrayList<Object>(rows);
    }

    /**
     * Takes the received surveys of "notice_json" ([{notice_id, notice_type}], notice_type 2 for
     * a survey) off the caller's notice lists; refused when the caller did not receive one.
     */
    static void leave(Request req, int uid) {
        List<Map<String, Object>> left = new ArrayList<>();
        for (JsonElement e : jsonArray(req.str("notice_json"), "请勾选要删除的记录")) {
            if (!e.isJsonObject()) {
                throw new ApiError("请勾选要删除的记录");
            }
            JsonObject o = e.getAsJsonObject();
            if (integer(o, "notice_type") != 2) {
                continue;
            }
            Map<String, Object> survey = req.store.table("surveys").get(integer(o, "notice_id"));
            if (survey == null || !isReceiver(survey, uid)) {
                throw new ApiError("调查不存在");
            }
            left.add(survey);
        }
        for (Map<String, Object> survey : left) {
            addUid(survey, "left", uid);
        }
    }

    // ---- helpers

    private static Map<String, Object> survey(Request req) {
        Map<String, Object> survey = req.store.table("surveys").get(req.integer("survey_id", 0));
        if (survey == null) {
            throw new ApiError("调查不存在");
        }
        return survey;
    }

    private static boolean ended(Map<String, Object> survey) {
        return endTime(survey) <= UserApi.now();
    }

    /** The end time in seconds (kept as a long: it may lie past 2038). */
    private static long endTime(Map<String, Object> survey) {
        return ((Number) survey.get("end_time")).longValue();
    }

    private static boolean isReceiver(Map<String, Object> survey, int uid) {
        for (Map<String, Object> r : receivers(survey)) {
            if (Table.intOf(r, "uid") == uid) {
                return true;
            }
        }
        return false;
    }

    /** The class in which the user received the survey, 0 when not a receiver. */
    private static int receiverClass(Map<String, Object> survey, int uid) {
        for (Map<String, Object> r : receivers(survey)) {
            if (Table.intOf(r, "uid") == uid) {
                return Table.intOf(r, "class_id");
            }
        }
        return 0;
    }

    /** The uids kept in the survey's list under key (readers: opened it, left: took it off the lists). */
    private static List<Integer> uids(Map<String, Object> survey, String key) {
        return numbers(survey.get(key));
    }

    @SuppressWarnings("unchecked")
    private static void addUid(Map<String, Object> survey, String key, int uid) {
        if (!(survey.get(key) instanceof List)) {
            survey.put(key, new ArrayList<Integer>());
        }
        if (!uids(survey, key).contains(uid)) {
            ((List<Object>) survey.get(key)).add(uid);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> receivers(Map<String, Object> survey) {
        Object list = survey.get("to_user");
        return list instanceof List ? (List<Map<String, Object>>) list : Collections.<Map<String, Object>>emptyList();
    }

    private static List<Integer> questionIds(Map<String, Object> survey) {
        return numbers(survey.get("question_ids"));
    }

    private static List<Integer> itemIds(Map<String, Object> answer) {
        return numbers(answer.get("item_ids"));
    }

    private static List<Integer> numbers(Object list) {
        List<Integer> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (o instanceof Number) {
                    out.add(((Number) o).intValue());
                }
            }
        }
        return out;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or without the seconds) as seconds since the epoch. */
    private static long seconds(String time) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(time).getTime() / 1000L;
            } catch (ParseException e) {
                // the next pattern
            }
        }
        throw new ApiError("结束时间格式错误");
    }

    private static JsonArray jsonArray(String json, String whenWrong) {
        try {
            JsonElement parsed = json.isEmpty() ? new JsonArray() : new JsonParser().parse(json);
            if (!parsed.isJsonArray()) {
                throw new ApiError(whenWrong);
            }
            return parsed.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new ApiError(whenWrong);
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static int integer(JsonObject o, String key) {
        String value = string(o, key);
        return value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
    }
}
