/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * exam results (achievement/*).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables achievements (achievement_id, uid: the teacher who entered it, name, time "yyyy-MM-dd",
 * subject_id, class_ids, publish: 1 once uploaded for the families to see, create_time),
 * achievement_scores (score_id, achievement_id, uid, class_id, realname, score: the number as
 * text, "" until entered) and achievement_hidden (hidden_id, achievement_id, uid: someone who
 * deleted it from their own list). Each parent or student picked for an exam gets a score row of
 * their own; the average, highest and lowest are worked out from the scores entered.
 */
final class ResultApi {

    private static final BigDecimal MAX_SCORE = new BigDecimal(999);

    private ResultApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("achievement/upAchievement", ResultApi::upAchievement);
        routes.put("achievement/getInfo", ResultApi::getInfo);
        routes.put("achievement/publishUp", ResultApi::publishUp);
        routes.put("achievement/getList", ResultApi::getList);
        routes.put("achievement/studentGetList", ResultApi::studentGetList);
        routes.put("achievement/getMyReport", ResultApi::getMyReport);
        routes.put("achievement/del", ResultApi::del);
    }

    /**
     * Without "achievement_id": a new exam from name, time, subject_id and to_uids (JSON list of
     * the people picked, {uid, role, class_id}; teachers of the class each of them is in). With it:
     * the exam's name, time, subject and the scores in to_uids ({uid, score}), by the teacher who
     * entered it. Answers the exam as getInfo does.
     */
    static Object upAchievement(Request req) {
        int me = Table.intOf(req.user(), "uid");
        String name = req.required("name", "请输入考试名称");
        String time = req.required("time", "请选择考试时间");
        checkDay(time);
        int subjectId = req.integer("subject_id", 0);
        if (req.store.table("subjects").get(subjectId) == null) {
            throw new ApiError("请选择考试科目");
        }
        List<JsonObject> people = people(req);
        Map<String, Object> achievement;
        if (req.integer("achievement_id", 0) > 0) {
            achievement = own(req, me);
            Table scores = req.store.table("achievement_scores");
            int id = Table.intOf(achievement, "achievement_id");
            List<Object[]> changes = new ArrayList<>();
            for (JsonObject person : people) {
                Map<String, Object> row = scores.first("achievement_id", id, "uid", number(person, "uid"));
                if (row == null) {
                    throw new ApiError("成绩名单已变更，请刷新后重试");
                }
                changes.add(new Object[]{row, score(text(person, "score"))});
            }
            for (Object[] change : changes) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) change[0];
                row.put("score", change[1]);
            }
            req.message("保存成功");
        } else {
            achievement = create(req, me, people);
            req.message("创建成功");
        }
        achievement.put("name", name);
        achievement.put("time", time);
        achievement.put("subject_id", subjectId);
        return detail(req, achievement, "desc");
    }

    /** The exam "achievement_id" with every score, ordered by "order" (desc, default, or asc; unentered last). */
    static Object getInfo(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> achievement = achievement(req);
        if (Table.intOf(achievement, "uid") != me && !teachesOneOf(req, me, achievement)) {
            throw new ApiError("无权查看该成绩");
        }
        return detail(req, achievement, req.str("order"));
    }

    /** Uploads ("publish" 1, default) or takes back (0) the exam for the families; it needs a score entered. */
    static Object publishUp(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> achievement = own(req, me);
        int publish = req.integer("publish", 1);
        if (publish != 0 && publish != 1) {
            throw new ApiError("参数错误");
        }
        if (publish == 1 && filledScores(req, achievement).isEmpty()) {
            throw new ApiError("请先录入成绩再上传");
        }
        achievement.put("publish", publish);
        req.message(publish == 1 ? "上传成功" : "已取消上传");
        return detail(req, achievement, "desc");
    }

    /** A page of the exams the caller entered, newest first, whose name or subject holds "search": {list}. */
    static Object getList(Request req) {
        int me = Table.intOf(req.user(), "uid");
        String search = req.str("search");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> achievement : req.store.table("achievements").where("uid", me)) {
            if (search.isEmpty() || Table.strOf(achievement, "name").contains(search)
                    || subjectName(req, achievement).contains(search)) {
                found.add(achievement);
            }
        }
        found.sort(Comparator.comparingInt((Map<String, Object> a) -> Table.intOf(a, "achievement_id")).reversed());
        return list(req, LeaveApi.page(req, found, 10));
    }

    /**
     * A page of the uploaded exams with a score of "uid" (default the caller; someone else's for
     * a teacher of their class), in "class_id" when given, latest exam first: {list}.
     */
    static Object studentGetList(Request req) {
        int me = Table.intOf(req.user(), "uid");
        int uid = req.integer("uid", 0) > 0 ? req.integer("uid", 0) : me;
        int classId = req.integer("class_id", 0);
        if (uid != me && classId > 0 && !LeaveApi.isTeacher(req, me, classId)) {
            throw new ApiError("您不是该班级的老师");
        }
        Table achievements = req.store.table("achievements");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : req.store.table("achievement_scores").where("uid", uid)) {
            int rowClass = Table.intOf(row, "class_id");
            Map<String, Object> achievement = achievements.get(Table.intOf(row, "achievement_id"));
            if (achievement == null || Table.intOf(achievement, "publish") != 1 || found.contains(achievement)
                    || (classId > 0 && rowClass != classId)
                    || (uid != me && !LeaveApi.isTeacher(req, me, rowClass))
                    || (uid == me && hidden(req, achievement, me))) {
                continue;
            }
            found.add(achievement);
        }
        found.sort(Comparator.comparing((Map<String, Object> a) -> Table.strOf(a, "time"))
                .thenComparingInt(a -> Table.intOf(a, "achievement_id")).reversed());
        return list(req, LeaveApi.page(req, found, 10));
    }

    /**
     * The score of "uid" (default the caller) in the exam "achievement_id" with the average,
     * highest and lowest of the scores entered: {title, my_score, avg, max, min}. Families see an
     * exam once it is uploaded.
     */
    static Object getMyReport(Request req) {
        int me = Table.intOf(req.user(), "uid");
        int uid = req.integer("uid", 0) > 0 ? req.integer("uid", 0) : me;
        Map<String, Object> achievement = achievement(req);
        int id = Table.intOf(achievement, "achievement_id");
        boolean entered = Table.intOf(achievement, "uid") == me;
        Map<String, Object> row = req.store.table("achievement_scores").first("achievement_id", id, "uid", uid);
        if (row == null) {
            throw new ApiError(uid == me ? "没有您的成绩" : "没有该学生的成绩");
        }
        if (uid != me && !entered && !LeaveApi.isTeacher(req, me, Table.intOf(row, "class_id"))) {
            throw new ApiError("无权查看该成绩");
        }
        if (Table.intOf(achievement, "publish") != 1 && !entered) {
            throw new ApiError("成绩尚未发布");
        }
        List<BigDecimal> scores = filledScores(req, achievement);
        String avg = "-";
        String max = "-";
        String min = "-";
        if (!scores.isEmpty()) {
            BigDecimal sum = BigDecimal.ZERO;
            BigDecimal high = scores.get(0);
            BigDecimal low = scores.get(0);
            for (BigDecimal score : scores) {
                sum = sum.add(score);
                high = high.max(score);
                low = low.min(score);
            }
            avg = plain(sum.divide(new BigDecimal(scores.size()), 1, RoundingMode.HALF_UP));
            max = plain(high);
            min = plain(low);
        }
        String score = Table.strOf(row, "score");
        return Table.row(
                "title", Table.strOf(achievement, "name") + " " + subjectName(req, achievement),
                "my_score", score.isEmpty() ? "未录入" : score,
                "avg", avg,
                "max", max,
                "min", min);
    }

    /**
     * "achievement_id" (comma-separated): the teacher who entered an exam deletes it with its
     * scores; someone with a score in it removes it from their own list. Nothing changes unless
     * every exam may go.
     */
    static Object del(Request req) {
        int me = Table.intOf(req.user(), "uid");
        List<Integer> ids = LeaveApi.ids(req.str("achievement_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        Table achievements = req.store.table("achievements");
        Table scores = req.store.table("achievement_scores");
        for (int id : ids) {
            Map<String, Object> achievement = achievements.get(id);
            if (achievement == null) {
                throw new ApiError("该成绩不存在");
            }
            if (Table.intOf(achievement, "uid") != me && scores.first("achievement_id", id, "uid", me) == null) {
                throw new ApiError("只能删除自己的成绩记录");
            }
        }
        Table hidden = req.store.table("achievement_hidden");
        for (int id : ids) {
            if (Table.intOf(achievements.get(id), "uid") == me) {
                achievements.delete("achievement_id", id);
                scores.delete("achievement_id", id);
                hidden.delete("achievement_id", id);
            } else if (hidden.first("achievement_id", id, "uid", me) == null) {
                hidden.insert(Table.row("achievement_id", id, "uid", me));
            }
        }
        req.message("删除成功");
        return null;
    }

    // ---- exams

    private static Map<String, Object> create(Request req, int me, List<JsonObject> people) {
        Table members = req.store.table("class_members");
        List<Integer> classIds = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject person : people) {
            int uid = number(person, "uid");
            int classId = number(person, "class_id");
            if (!LeaveApi.isTeacher(req, me, classId)) {
                throw new ApiError("您不是所选班级的老师");
            }
            Map<String, Object> member = members.first("class_id", classId, "uid", uid, "group_id", number(person, "role"));
            if (member == null) {
                member = members.first("class_id", classId, "uid", uid);
            }
            if (member == null) {
                throw new ApiError("所选人员不在该班级中");
            }
            if (Table.intOf(member, "group_id") == LeaveApi.TEACHER || seen.contains(uid)) {
                continue;
            }
            seen.add(uid);
            if (!classIds.contains(classId)) {
                classIds.add(classId);
            }
            rows.add(Table.row("uid", uid, "class_id", classId,
                    "realname", LeaveApi.name(req, uid, classId), "score", ""));
        }
        if (rows.isEmpty()) {
            throw new ApiError("请选择参加考试的学生");
        }
        Map<String, Object> achievement = req.store.table("achievements").insert(Table.row(
                "uid", me, "class_ids", classIds, "publish", 0, "create_time", LeaveApi.now()));
        Table scores = req.store.table("achievement_scores");
        for (Map<String, Object> row : rows) {
            row.put("achievement_id", Table.intOf(achievement, "achievement_id"));
            scores.insert(row);
        }
        return achievement;
    }

    private static Map<String, Object> achievement(Request req) {
        Map<String, Object> achievement = req.store.table("achievements").get(req.integer("achievement_id", 0));
        if (achievement == null) {
            throw new ApiError("该成绩不存在");
        }
        return achievement;
    }

    /** The exam "achievement_id", which the caller must have entered. */
    private static Map<String, Object> own(Request req, int me) {
        Map<String, Object> achievement = achievement(req);
        if (Table.intOf(achievement, "uid") != me) {
            throw new ApiError("只有录入该成绩的老师可以修改");
        }
        return achievement;
    }

    private static boolean teachesOneOf(Request req, int uid, Map<String, Object> achievement) {
        for (Object classId : (List<?>) achievement.get("class_ids")) {
            if (LeaveApi.isTeacher(req, uid, ((Number) classId).intValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hidden(Request req, Map<String, Object> achievement, int uid) {
        return req.store.table("achievement_hidden").first("achievement_id",
                Table.intOf(achievement, "achievement_id"), "uid", uid) != null;
    }

    private static String subjectName(Request req, Map<String, Object> achievement) {
        return Table.strOf(req.store.table("subjects").get(Table.intOf(achievement, "subject_id")), "name");
    }

    /** The scores entered in the exam. */
    private static List<BigDecimal> filledScores(Request req, Map<String, Object> achievement) {
        List<BigDecimal> out = new ArrayList<>();
        for (Map<String, Object> row : req.store.table("achievement_scores").where("achievement_id",
                Table.intOf(achievement, "achievement_id"))) {
            if (!Table.strOf(row, "score").isEmpty()) {
                out.add(new BigDecimal(Table.strOf(row, "score")));
            }
        }
        return out;
    }

    /** The exam as the app's ResultDetailEntity, scores in the order asked ("asc", else high to low). */
    private static Map<String, Object> detail(Request req, Map<String, Object> achievement, String order) {
        boolean ascending = "asc".equals(order);
        List<Map<String, Object>> rows = req.store.table("achievement_scores").where("achievement_id",
                Table.intOf(achievement, "achievement_id"));
        rows.sort((a, b) -> {
            String x = Table.strOf(a, "score");
            String y = Table.strOf(b, "score");
            if (x.isEmpty() || y.isEmpty()) {
                return x.isEmpty() == y.isEmpty() ? Table.intOf(a, "score_id") - Table.intOf(b, "score_id")
                        : x.isEmpty() ? 1 : -1;
            }
            int byScore = new BigDecimal(x).compareTo(new BigDecimal(y));
            return byScore != 0 ? (ascending ? byScore : -byScore) : Table.intOf(a, "score_id") - Table.intOf(b, "score_id");
        });
        List<Object> toUids = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            toUids.add(Table.pick(row, "uid", "realname", "score"));
        }
        StringBuilder classNames = new StringBuilder();
        for (Object classId : (List<?>) achievement.get("class_ids")) {
            if (classNames.length() > 0) {
                classNames.append("，");
            }
            classNames.append(Table.strOf(req.store.table("classes").get(classId), "class_name"));
        }
        return Table.row(
                "achievement_id", Table.intOf(achievement, "achievement_id"),
                "name", Table.strOf(achievement, "name"),
                "time", Table.strOf(achievement, "time"),
                "subject_id", Table.intOf(achievement, "subject_id"),
                "subject_name", subjectName(req, achievement),
                "class_name", classNames.toString(),
                "publish", Table.intOf(achievement, "publish"),
                "to_uids", toUids);
    }

    /** Exams as the app's ResultQueryEntity: {list}. */
    private static Map<String, Object> list(Request req, List<Map<String, Object>> achievements) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> achievement : achievements) {
            list.add(Table.row(
                    "achievement_id", Table.intOf(achievement, "achievement_id"),
                    "name", Table.strOf(achievement, "name"),
                    "achievement_name", Table.strOf(achievement, "name"),
                    "subject_name", subjectName(req, achievement),
                    "time", Table.strOf(achievement, "time"),
                    "publish", Table.intOf(achievement, "publish")));
        }
        return Table.row("list", list);
    }

    // ---- parameters

    /** The objects of the JSON list "to_uids". */
    private static List<JsonObject> people(Request req) {
        String json = req.required("to_uids", "请选择班级");
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(json);
        } catch (JsonParseException e) {
            throw new ApiError("成绩数据格式不正确");
        }
        if (!parsed.isJsonArray()) {
            throw new ApiError("成绩数据格式不正确");
        }
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement e : (JsonArray) parsed) {
            if (!e.isJsonObject()) {
                throw new ApiError("成绩数据格式不正确");
            }
            people.add(e.getAsJsonObject());
        }
        return people;
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }

    private static int number(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A score as stored: "" for none, else a number from 0 to 999 without needless zeros ("95.50" gives "95.5"). */
    private static String score(String text) {
        if (text.isEmpty()) {
            return "";
        }
        if (!text.matches("\\d+(\\.\\d+)?")) {
            throw new ApiError("成绩必须是0到999之间的数字");
        }
        BigDecimal score = new BigDecimal(text);
        if (score.compareTo(MAX_SCORE) > 0) {
            throw new ApiError("分数不能大于999");
        }
        return plain(score);
    }

    private static String plain(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    private static void checkDay(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(day);
        } catch (ParseException e) {
            throw new ApiError("考试时间格式不正确");
        }
    }
}
