/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * each class's timetable and school-day schedule (course/*, schedule/*).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables class_courses (class_id, list: one row per lesson, {one..seven}: the subject of each
 * weekday, "" for none) and class_schedules (class_id, list: {section, begin_time, end_time},
 * times "HH:mm" or "" when not set). Members of a class read them; its teachers replace them.
 */
final class TimetableApi {

    /** The weekday keys of a timetable row, Monday to Sunday. */
    private static final String[] DAYS = {"one", "two", "three", "four", "five", "six", "seven"};
    private static final int MAX_LESSONS = 20;
    private static final int MAX_SECTIONS = 30;

    private TimetableApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("course/info", TimetableApi::courseInfo);
        routes.put("course/add", TimetableApi::courseAdd);
        routes.put("schedule/info", TimetableApi::scheduleInfo);
        routes.put("schedule/add", TimetableApi::scheduleAdd);
    }

    /** The timetable of "class_id" (0: the class in use): {list}, empty when none is set. */
    static Object courseInfo(Request req) {
        Map<String, Object> saved = req.store.table("class_courses").get(readableClass(req));
        return Table.row("list", saved == null ? new ArrayList<>() : copy(saved));
    }

    /**
     * Replaces the timetable of "class_id" by "content", the JSON list of rows {one..seven};
     * empty rows at the end are dropped. For teachers of the class. Answers {list}.
     */
    static Object courseAdd(Request req) {
        int classId = writableClass(req, "只有本班老师可以编辑课程表");
        List<Object> rows = new ArrayList<>();
        for (JsonObject row : rows(req, "课程表")) {
            Map<String, Object> lesson = Table.row();
            for (String day : DAYS) {
                String subject = text(row, day);
                if (subject.length() > 20) {
                    throw new ApiError("课程名称不能超过20个字");
                }
                lesson.put(day, subject);
            }
            rows.add(lesson);
        }
        while (!rows.isEmpty() && isEmptyLesson(rows.get(rows.size() - 1))) {
            rows.remove(rows.size() - 1);
        }
        if (rows.size() > MAX_LESSONS) {
            throw new ApiError("课程表最多" + MAX_LESSONS + "节课");
        }
        Map<String, Object> saved = save(req.store.table("class_courses"), classId, rows);
        req.message("保存成功");
        return Table.row("list", copy(saved));
    }

    /** The school-day schedule of "class_id" (0: the class in use): {list}, empty when none is set. */
    static Object scheduleInfo(Request req) {
        Map<String, Object> saved = req.store.table("class_schedules").get(readableClass(req));
        return Table.row("list", saved == null ? new ArrayList<>() : copy(saved));
    }

    /**
     * Replaces the schedule of "class_id" by "content", the JSON list of {section, begin_time,
     * end_time}: a row with a start needs a later end; rows with neither a name nor times are
     * dropped. For teachers of the class. Answers {list}.
     */
    static Object scheduleAdd(Request req) {
        int classId = writableClass(req, "只有本班老师可以设置作息时间");
        List<Object> rows = new ArrayList<>();
        for (JsonObject row : rows(req, "作息时间")) {
            String section = text(row, "section");
            String begin = time(text(row, "begin_time"));
            String end = time(text(row, "end_time"));
            if (section.isEmpty() && begin.isEmpty() && end.isEmpty()) {
                continue;
            }
            String name = section.isEmpty() ? "第" + (rows.size() + 1) + "行" : section;
            if (begin.isEmpty() && !end.isEmpty()) {
                throw new ApiError("请选择" + name + "的开始时间");
            }
            if (!begin.isEmpty() && end.isEmpty()) {
                throw new ApiError("请选择" + name + "的结束时间");
            }
            if (!begin.isEmpty() && end.compareTo(begin) <= 0) {
                throw new ApiError(name + "：结束时间必须大于开始时间");
            }
            if (section.length() > 20) {
                throw new ApiError("课节名称不能超过20个字");
            }
            rows.add(Table.row("section", section, "begin_time", begin, "end_time", end));
        }
        if (rows.size() > MAX_SECTIONS) {
            throw new ApiError("作息时间最多" + MAX_SECTIONS + "行");
        }
        Map<String, Object> saved = save(req.store.table("class_schedules"), classId, rows);
        req.message("保存成功");
        return Table.row("list", copy(saved));
    }

    // ---- helpers

    /** "class_id", or the class in use when 0; the caller must be in it. */
    private static int readableClass(Request req) {
        Map<String, Object> user = req.user();
        int classId = req.integer("class_id", 0);
        if (classId == 0) {
            Map<String, Object> member = UserApi.currentMember(req, user);
            if (member == null) {
                throw new ApiError("请先加入班级");
            }
            classId = Table.intOf(member, "class_id");
        }
        if (req.store.table("class_members").first("class_id", classId, "uid", Table.intOf(user, "uid")) == null) {
            throw new ApiError("您不在该班级中");
        }
        return classId;
    }

    /** "class_id", of which the caller must be a teacher. */
    private static int writableClass(Request req, String refusal) {
        Map<String, Object> user = req.user();
        int classId = req.integer("class_id", 0);
        if (classId == 0) {
            throw new ApiError("请先选择班级");
        }
        if (!LeaveApi.isTeacher(req, Table.intOf(user, "uid"), classId)) {
            throw new ApiError(refusal);
        }
        return classId;
    }

    /** The objects of the JSON list "content" (a null entry is an empty row). */
    private static List<JsonObject> rows(Request req, String what) {
        String content = req.required("content", "请填写" + what);
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(content);
        } catch (JsonParseException e) {
            throw new ApiError(what + "格式不正确");
        }
        if (!parsed.isJsonArray()) {
            throw new ApiError(what + "格式不正确");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : (JsonArray) parsed) {
            if (e.isJsonNull()) {
                rows.add(new JsonObject());
            } else if (e.isJsonObject()) {
                rows.add(e.getAsJsonObject());
            } else {
                throw new ApiError(what + "格式不正确");
            }
        }
        return rows;
    }

    /** The text of a key, trimmed; "" when missing or null. */
    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (!value.isJsonPrimitive()) {
            throw new ApiError("数据格式不正确");
        }
        return value.getAsString().trim();
    }

    /** A time as "HH:mm" ("8:5" too), or "" for none. */
    private static String time(String text) {
        if (text.isEmpty()) {
            return "";
        }
        String[] parts = text.split(":");
        if (parts.length != 2 || !parts[0].matches("\\d{1,2}") || !parts[1].matches("\\d{1,2}")
                || Integer.parseInt(parts[0]) > 23 || Integer.parseInt(parts[1]) > 59) {
            throw new ApiError("时间格式不正确：" + text);
        }
        return String.format("%02d:%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static boolean isEmptyLesson(Object row) {
        for (Object subject : ((Map<?, ?>) row).values()) {
            if (!String.valueOf(subject).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> save(Table table, int classId, List<Object> rows) {
        Map<String, Object> saved = table.get(classId);
        if (saved == null) {
            saved = table.insert(Table.row("class_id", classId));
        }
        saved.put("list", rows);
        saved.put("update_time", LeaveApi.now());
        return saved;
    }

    /** A copy of the stored rows, so an answer is never the stored list itself. */
    private static List<Object> copy(Map<String, Object> saved) {
        List<Object> out = new ArrayList<>();
        for (Object row : (List<?>) saved.get("list")) {
            out.add(new LinkedHashMap<>((Map<?, ?>) row));
        }
        return out;
    }
}
