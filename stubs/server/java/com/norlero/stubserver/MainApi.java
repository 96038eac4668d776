/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the main tabs, the "me" pages and the system pages (track_point/*, app_config/getShareUrl,
 * app_config/tellWe, help, help/view, setting/*, task/countUserTask, notice/noticeRate,
 * teacher/getList, classes/getList, classes/edit, classes/classMove, classes/classOut,
 * enrich_station/getArticleInfo, enrich_station/collect, dynamic/add).
 */
package com.norlero.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables it reads and writes (records keyed as the app reads them):
 * <ul>
 * <li>classes (class_id, class_name, school_name, code: the invitation code, number, bgimg,
 * uid: the teacher who owns the class) and class_members (see {@link UserApi}); group_id 1 is a
 * teacher.</li>
 * <li>track_points (track_id, uid, class_id: 0 for none, key): an unread mark of a user, e.g.
 * key "dynamic" for a new class-circle post. Other endpoints set and clear them with
 * {@link #mark} and {@link #clear}.</li>
 * <li>settings (setting_id, uid, type: "work_time", week: days "0".."6" comma-separated, 0 is
 * Sunday, start_time and end_time "HH:mm").</li>
 * <li>tasks (task_id, class_id, uid: the teacher who sent it, subject_name, content,
 * is_upload_job, send_time) with task_users (task_user_id, task_id, uid: a receiver, is_see,
 * is_up_file); notices (notice_id, class_id, uid: the sender, msg_type, title, content,
 * send_time) with notice_users (notice_user_id, notice_id, uid: a receiver, is_see). send_time
 * is "yyyy-MM-dd HH:mm" or seconds.</li>
 * <li>articles (article_id, title, cover, link_url, share_title, share_desc, share_url,
 * share_pic), seeded; collections (an article kept by a user: collection_id, uid, type 4,
 * article_id, title, file_id 0, record_id 0, hidden, create_time); dynamics (class-circle posts:
 * dynamic_id, uid, class_id, content, obj_type, obj_id, file_ids, to_uids, share_*, create_time).</li>
 * </ul>
 * Seed objects: share_urls (app_config/getShareUrl, by type) and tell_we (app_config/tellWe).
 */
final class MainApi {

    static final int TEACHER = 1;
    static final int ARTICLE = 4;

    private MainApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("track_point/classes", MainApi::trackClasses);
        routes.put("track_point/message", MainApi::trackMessage);
        routes.put("track_point/information", MainApi::trackInformation);
        routes.put("app_config/getShareUrl", MainApi::getShareUrl);
        routes.put("app_config/tellWe", MainApi::tellWe);
        routes.put("help", MainApi::help);
        routes.put("help/view", MainApi::helpView);
        routes.put("setting/save", MainApi::settingSave);
        routes.put("setting/get_work_time", MainApi::getWorkTime);
        routes.put("setting/delete", MainApi::settingDelete);
        routes.put("task/countUserTask", MainApi::countUserTask);
        routes.put("notice/noticeRate", MainApi::noticeRate);
        routes.put("teacher/getList", MainApi::teachers);
        routes.put("classes/getList", MainApi::classes);
        routes.put("classes/edit", MainApi::classEdit);
        routes.put("classes/classMove", MainApi::classMove);
        routes.put("classes/classOut", MainApi::classOut);
        routes.put("enrich_station/getArticleInfo", MainApi::articleInfo);
        routes.put("enrich_station/collect", MainApi::collect);
        routes.put("dynamic/add", MainApi::dynamicAdd);
    }

    // ---- unread marks

    /**
     * The marks of the home menu for the class in use: {notify, new_file, up_file, collection,
     * achievement, leave, course, schedule}. notify is an unseen notice, new_file an unseen
     * homework, up_file a homework still to hand in; the others are marks.
     */
    static Object trackClasses(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        UserApi.currentMember(req, user);
        int classId = Table.intOf(user, "app_classes");
        boolean unseenTask = false;
        boolean toHandIn = false;
        for (Map<String, Object> received : req.store.table("task_users").where("uid", uid)) {
            Map<String, Object> task = req.store.table("tasks").get(Table.intOf(received, "task_id"));
            if (task == null || Table.intOf(task, "class_id") != classId) {
                continue;
            }
            unseenTask |= Table.intOf(received, "is_see") == 0;
            toHandIn |= Table.intOf(task, "is_upload_job") == 1 && Table.intOf(received, "is_up_file") == 0;
        }
        return Table.row(
                "notify", unseenNotice(req, uid, classId),
                "new_file", unseenTask,
                "up_file", toHandIn,
                "collection", marked(req, uid, classId, "collection"),
                "achievement", marked(req, uid, classId, "achievement"),
                "leave", marked(req, uid, classId, "leave"),
                "course", marked(req, uid, classId, "course"),
                "schedule", marked(req, uid, classId, "schedule"));
    }

    /**
     * The marks of the message tab, over all the user's classes: {dynamic, interflow, notify,
     * leave, topic, system_auth, system_apply, system}; notify is an unseen notice.
     */
    static Object trackMessage(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        return Table.row(
                "dynamic", marked(req, uid, -1, "dynamic"),
                "interflow", marked(req, uid, -1, "interflow"),
                "notify", unseenNotice(req, uid, -1),
                "leave", marked(req, uid, -1, "leave"),
                "topic", marked(req, uid, -1, "topic"),
                "system_auth", marked(req, uid, -1, "system_auth"),
                "system_apply", marked(req, uid, -1, "system_apply"),
                "system", marked(req, uid, -1, "system"));
    }

    /** The mark of the news tab: {bottle}, a drift-bottle answer not read yet. */
    static Object trackInformation(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        return Table.row("bottle", marked(req, uid, -1, "bottle"));
    }

    /** Marks "key" unread for the user (classId 0 when it belongs to no class). */
    static void mark(Store store, int uid, int classId, String key) {
        Table marks = store.table("track_points");
        if (marks.first("uid", uid, "class_id", classId, "key", key) == null) {
            marks.insert(Table.row("uid", uid, "class_id", classId, "key", key));
        }
    }

    /** Marks "key" unread for every member of the class except the user "exceptUid". */
    static void markClass(Store store, int classId, int exceptUid, String key) {
        List<Integer> done = new ArrayList<>();
        for (Map<String, Object> member : store.table("class_members").where("class_id", classId)) {
            int uid = Table.intOf(member, "uid");
            if (uid != exceptUid && !done.contains(uid)) {
                done.add(uid);
                mark(store, uid, classId, key);
            }
        }
    }

    /** Clears the user's marks "key" (of the class, or of all classes when classId is -1). */
    static void clear(Store store, int uid, int classId, String key) {
        if (classId < 0) {
            store.table("track_points").delete("uid", uid, "key", key);
        } else {
            store.table("track_points").delete("uid", uid, "class_id", classId, "key", key);
        }
    }

    private static boolean marked(Request req, int uid, int classId, String key) {
        Table marks = req.store.table("track_points");
        return classId < 0 ? marks.first("uid", uid, "key", key) != null
                : marks.first("uid", uid, "class_id", classId, "key", key) != null;
    }

    private static boolean unseenNotice(Request req, int uid, int classId) {
        for (Map<String, Object> received : req.store.table("notice_users").where("uid", uid, "is_see", 0)) {
            Map<String, Object> notice = req.store.table("notices").get(Table.intOf(received, "notice_id"));
            if (notice != null && (classId < 0 || Table.intOf(notice, "class_id") == classId)) {
                return true;
            }
        }
        return false;
    }

    // ---- app configuration

    /** What to share for "type" (4 the app, 6 inviting a teacher, 7 a class code): {share_title, share_desc, share_url, share_pic}. */
    static Object getShareUrl(Request req) {
        String type = req.required("type", "请指定分享类型");
        Object share = req.store.object("share_urls").get(type);
        if (!(share instanceof Map)) {
            throw new ApiError("没有该分享内容");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) share;
        return Table.row("share_title", Table.strOf(row, "share_title"),
                "share_desc", Table.strOf(row, "share_desc"),
                "share_url", Table.strOf(row, "share_url"),
                "share_pic", req.pictureUrl(Table.strOf(row, "share_pic")));
    }

    /** How to reach the company: {phone_1, phone_2, emaill, tell_we_text, tell_we_img}. */
    static Object tellWe(Request req) {
        Map<String, Object> tell = req.store.object("tell_we");
        tell.put("tell_we_img", req.pictureUrl(Table.strOf(tell, "tell_we_img")));
        return Table.pick(tell, "phone_1", "phone_2", "emaill", "tell_we_text", "tell_we_img");
    }

    /** The help entries: {list:[{help_id, title}]}. */
    static Object help(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> help : req.store.table("help").all()) {
            list.add(Table.pick(help, "help_id", "title"));
        }
        return Table.row("list", list);
    }

    /** The help entry "help_id", a picture: {help_id, title, pic}. */
    static Object helpView(Request req) {
        Map<String, Object> help = req.store.table("help").get(req.integer("help_id", 0));
        if (help == null) {
            throw new ApiError("该帮助内容不存在");
        }
        return Table.row("help_id", Table.intOf(help, "help_id"), "title", Table.strOf(help, "title"),
                "pic", req.pictureUrl(Table.strOf(help, "pic")));
    }

    // ---- working time

    /** Keeps the user's working days "week" and hours "start_time"-"end_time" (type work_time), replacing the old ones. */
    static Object settingSave(Request req) {
        Map<String, Object> user = req.user();
        String type = req.str("type").isEmpty() ? "work_time" : req.str("type");
        if (!type.equals("work_time")) {
            throw new ApiError("不支持该设置");
        }
        String week = req.required("week", "请选择工作日");
        List<String> days = new ArrayList<>();
        for (String day : week.split(",")) {
            String d = day.trim();
            if (!d.matches("[0-6]")) {
                throw new ApiError("请选择正确的工作日");
            }
            if (!days.contains(d)) {
                days.add(d);
            }
        }
        days.sort(null);
        String start = time(req.required("start_time", "请选择开始时间"));
        String end = time(req.required("end_time", "请选择结束时间"));
        if (start.compareTo(end) > 0) {
            throw new ApiError("开始时间必须小于结束时间");
        }
        int uid = Table.intOf(user, "uid");
        Table settings = req.store.table("settings");
        settings.delete("uid", uid, "type", type);
        settings.insert(Table.row("uid", uid, "type", type, "week", String.join(",", days),
                "start_time", start, "end_time", end));
        req.message("保存成功");
        return null;
    }

    /** The user's working time: {setting_id, week, start_time, end_time}, all "" when none is set. */
    static Object getWorkTime(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Map<String, Object> setting = req.store.table("settings").first("uid", uid, "type", "work_time");
        if (setting == null) {
            return Table.row("setting_id", "", "week", "", "start_time", "", "end_time", "");
        }
        return Table.row("setting_id", String.valueOf(Table.intOf(setting, "setting_id")),
                "week", Table.strOf(setting, "week"),
                "start_time", Table.strOf(setting, "start_time"),
                "end_time", Table.strOf(setting, "end_time"));
    }

    /** Removes the user's setting "setting_id". */
    static Object settingDelete(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Table settings = req.store.table("settings");
        Map<String, Object> setting = settings.get(req.integer("setting_id", 0));
        if (setting == null || Table.intOf(setting, "uid") != uid) {
            throw new ApiError("没有该工作时间设置");
        }
        settings.delete("setting_id", Table.intOf(setting, "setting_id"));
        req.message("已取消工作时间");
        return null;
    }

    private static String time(String value) {
        if (!value.matches("\\d{1,2}:\\d{2}")) {
            throw new ApiError("请选择正确的时间");
        }
        String[] parts = value.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        if (hour > 23 || minute > 59) {
            throw new ApiError("请选择正确的时间");
        }
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    // ---- feedback rates

    /**
     * The homework user "uid" received in class "class_id" from "start_time" to "end_time"
     * (yyyy-MM-dd, both days included): counts and shares of the handed in, the seen but not
     * handed in and the unseen ones, with the lists of the last two.
     */
    static Object countUserTask(Request req) {
        int[] who = classAndUser(req);
        String[] range = range(req);
        Table tasks = req.store.table("tasks");
        int all = 0;
        int up = 0;
        List<Object> seen = new ArrayList<>();
        List<Object> unseen = new ArrayList<>();
        for (Map<String, Object> received : req.store.table("task_users").where("uid", who[1])) {
            Map<String, Object> task = tasks.get(Table.intOf(received, "task_id"));
            if (task == null || Table.intOf(task, "class_id") != who[0] || !inRange(task, range)) {
                continue;
            }
            all++;
            if (Table.intOf(received, "is_up_file") == 1) {
                up++;
            } else if (Table.intOf(received, "is_see") == 1) {
                seen.add(taskView(req, task, received));
            } else {
                unseen.add(taskView(req, task, received));
            }
        }
        return Table.row(
                "allCount", all,
                "upPeopleCount", up,
                "noUpPeopleSeeCount", seen.size(),
                "noUpPeopleNoSeeCount", unseen.size(),
                "upPeopleCountProbability", share(up, all),
                "noUpPeopleSeeProbability", share(seen.size(), all),
                "noUpPeopleNoSeeProbability", share(unseen.size(), all),
                "noUpPeopleSeeList", seen,
                "noUpPeopleNoSeeList", unseen);
    }

    /**
     * The notices user "uid" received in class "class_id" from "start_time" to "end_time": counts
     * and shares of the seen and unseen ones, with both lists.
     */
    static Object noticeRate(Request req) {
        int[] who = classAndUser(req);
        String[] range = range(req);
        Table notices = req.store.table("notices");
        List<Object> seen = new ArrayList<>();
        List<Object> unseen = new ArrayList<>();
        for (Map<String, Object> received : req.store.table("notice_users").where("uid", who[1])) {
            Map<String, Object> notice = notices.get(Table.intOf(received, "notice_id"));
            if (notice == null || Table.intOf(notice, "class_id") != who[0] || !inRange(notice, range)) {
                continue;
            }
            (Table.intOf(received, "is_see") == 1 ? seen : unseen).add(noticeView(req, notice));
        }
        int all = seen.size() + unseen.size();
        return Table.row(
                "allCount", all,
                "seeListCount", seen.size(),
                "noSeeListCount", unseen.size(),
                "seeListCountProbability", share(seen.size(), all),
                "noSeeListCountProbability", share(unseen.size(), all),
                "seeList", seen,
                "noSeeList", unseen);
    }

    /** {class_id, uid}: the caller must be in the class and "uid" (default the caller) too. */
    private static int[] classAndUser(Request req) {
        Map<String, Object> me = req.user();
        int myUid = Table.intOf(me, "uid");
        int classId = req.integer("class_id", 0);
        if (req.store.table("classes").get(classId) == null) {
            throw new ApiError("班级不存在");
        }
        if (UserApi.member(req, myUid, classId, 0) == null) {
            throw new ApiError("您不在该班级中");
        }
        int uid = req.integer("uid", 0);
        if (uid == 0) {
            uid = myUid;
        }
        if (UserApi.member(req, uid, classId, 0) == null) {
            throw new ApiError("该用户不在此班级中");
        }
        return new int[]{classId, uid};
    }

    /** {start, end} as yyyy-MM-dd; refused when missing, malformed or reversed. */
    private static String[] range(Request req) {
        String start = day(req.required("start_time", "请选择开始时间"));
        String end = day(req.required("end_time", "请选择结束时间"));
        if (start.compareTo(end) > 0) {
            throw new ApiError("开始时间不能晚于结束时间");
        }
        return new String[]{start, end};
    }

    private static String day(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.format(format.parse(value));
        } catch (ParseException e) {
            throw new ApiError("请选择正确的时间");
        }
    }

    private static boolean inRange(Map<String, Object> row, String[] range) {
        String sent = sendTime(row);
        if (sent.length() < 10) {
            return false;
        }
        String day = sent.substring(0, 10);
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }

    /** send_time as "yyyy-MM-dd HH:mm" (stored as such or as seconds). */
    static String sendTime(Map<String, Object> row) {
        Object value = row.get("send_time");
        if (value instanceof Number) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                    .format(new Date(((Number) value).longValue() * 1000L));
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static float share(int part, int all) {
        return all == 0 ? 0f : (float) part / all;
    }

    private static Map<String, Object> taskView(Request req, Map<String, Object> task, Map<String, Object> received) {
        Map<String, Object> cls = req.store.table("classes").get(Table.intOf(task, "class_id"));
        String sent = sendTime(task);
        return Table.row("task_id", Table.intOf(task, "task_id"),
                "class_id", Table.intOf(task, "class_id"),
                "classesName", Table.strOf(cls, "class_name"),
                "subject_name", Table.strOf(task, "subject_name"),
                "content", Table.strOf(task, "content"),
                "realname", name(req, Table.intOf(task, "uid"), Table.intOf(task, "class_id")),
                "time", sent,
                "send_time", sent,
                "probability", "",
                "is_upload_job", Table.intOf(task, "is_upload_job"),
                "is_up_file", Table.intOf(received, "is_up_file"));
    }

    private static Map<String, Object> noticeView(Request req, Map<String, Object> notice) {
        String sent = sendTime(notice);
        return Table.row("notice_id", Table.intOf(notice, "notice_id"),
                "class_id", Table.intOf(notice, "class_id"),
                "msg_type", Table.intOf(notice, "msg_type"),
                "status", Table.intOf(notice, "status"),
                "title", Table.strOf(notice, "title"),
                "realname", name(req, Table.intOf(notice, "uid"), Table.intOf(notice, "class_id")),
                "content", Table.strOf(notice, "content"),
                "time", sent,
                "send_time", sent);
    }

    /** The user's name in the class (the account's name when the class gives none). */
    private static String name(Request req, int uid, int classId) {
        Map<String, Object> member = UserApi.member(req, uid, classId, 0);
        String inClass = Table.strOf(member, "realname");
        return inClass.isEmpty() ? Table.strOf(req.store.table("users").get(uid), "realname") : inClass;
    }

    // ---- classes

    /**
     * The teachers of class "class_id" other than the caller, named as "search" says when given,
     * by "page"/"page_size": {list:[{uid, username, realname, avatar}]}.
     */
    static Object teachers(Request req) {
        int me = Table.intOf(req.user(), "uid");
        int classId = req.integer("class_id", 0);
        if (req.store.table("classes").get(classId) == null) {
            throw new ApiError("班级不存在");
        }
        if (UserApi.member(req, me, classId, 0) == null) {
            throw new ApiError("您不在该班级中");
        }
        String search = req.str("search");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Map<String, Object> member : req.store.table("class_members").where("class_id", classId, "group_id", TEACHER)) {
            int uid = Table.intOf(member, "uid");
            Map<String, Object> user = req.store.table("users").get(uid);
            if (uid == me || user == null || seen.contains(uid)) {
                continue;
            }
            String realname = name(req, uid, classId);
            if (!search.isEmpty() && !realname.contains(search) && !Table.strOf(user, "realname").contains(search)) {
                continue;
            }
            seen.add(uid);
            rows.add(Table.row("uid", uid, "username", Table.strOf(user, "realname"), "realname", realname,
                    "avatar", req.pictureUrl(Table.strOf(user, "avatar"))));
        }
        return Table.row("list", page(req, rows));
    }

    /**
     * The classes of the user in the role in use (all roles when none is in use), the class in
     * use first, by "page"/"page_size": {count, list:[{class_id, class_name, school_name, number,
     * code, creat_name, bgimg, type: 1 the user owns it, 2 joined}]}.
     */
    static Object classes(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        UserApi.currentMember(req, user);
        int group = Table.intOf(user, "app_group");
        int current = Table.intOf(user, "app_classes");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        Table members = req.store.table("class_members");
        for (Map<String, Object> member : group > 0 ? members.where("uid", uid, "group_id", group) : members.where("uid", uid)) {
            int classId = Table.intOf(member, "class_id");
            Map<String, Object> cls = req.store.table("classes").get(classId);
            if (cls == null || seen.contains(classId)) {
                continue;
            }
            seen.add(classId);
            Map<String, Object> row = classView(req, cls, uid);
            if (classId == current) {
                rows.add(0, row);
            } else {
                rows.add(row);
            }
        }
        return Table.row("count", rows.size(), "list", page(req, rows));
    }

    static Map<String, Object> classView(Request req, Map<String, Object> cls, int uid) {
        int owner = Table.intOf(cls, "uid");
        return Table.row("class_id", Table.intOf(cls, "class_id"),
                "class_name", Table.strOf(cls, "class_name"),
                "school_name", Table.strOf(cls, "school_name"),
                "number", Table.strOf(cls, "number"),
                "code", Table.strOf(cls, "code"),
                "creat_name", owner == 0 ? "" : name(req, owner, Table.intOf(cls, "class_id")),
                "bgimg", req.pictureUrl(Table.strOf(cls, "bgimg")),
                "type", owner == uid ? 1 : 2);
    }

    /** A teacher of class "class_id" renames it ("class_name") and/or sets its picture ("bgimg"). */
    static Object classEdit(Request req) {
        Map<String, Object> cls = teacherClass(req);
        if (!req.has("class_name") && !req.has("bgimg")) {
            throw new ApiError("请输入班级名称");
        }
        if (req.has("class_name")) {
            cls.put("class_name", req.str("class_name"));
        }
        if (req.has("bgimg")) {
            cls.put("bgimg", req.str("bgimg"));
        }
        req.message("修改成功");
        return null;
    }

    /** The owner hands class "class_id" over to "uid", another teacher of the class. */
    static Object classMove(Request req) {
        Map<String, Object> cls = teacherClass(req);
        int me = Table.intOf(req.user(), "uid");
        if (Table.intOf(cls, "uid") != me) {
            throw new ApiError("只有班级的创建者可以转让班级");
        }
        int to = req.integer("uid", 0);
        if (to == me) {
            throw new ApiError("不能转让给自己");
        }
        if (UserApi.member(req, to, Table.intOf(cls, "class_id"), TEACHER) == null) {
            throw new ApiError("请选择本班的老师");
        }
        cls.put("uid", to);
        req.message("转让成功");
        return null;
    }

    /**
     * The caller leaves class "class_id" (every role in it). The owner must first hand the class
     * over while other teachers are in it; an owner who is its only teacher dissolves it.
     * Answers {end_class}: 1 when the caller is in no class any more.
     */
    static Object classOut(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        int classId = req.integer("class_id", 0);
        Map<String, Object> cls = req.store.table("classes").get(classId);
        if (cls == null) {
            throw new ApiError("班级不存在");
        }
        Table members = req.store.table("class_members");
        if (members.first("class_id", classId, "uid", uid) == null) {
            throw new ApiError("您不在该班级中");
        }
        if (Table.intOf(cls, "uid") == uid) {
            for (Map<String, Object> teacher : members.where("class_id", classId, "group_id", TEACHER)) {
                if (Table.intOf(teacher, "uid") != uid) {
                    throw new ApiError("请先将班级转让给其他老师");
                }
            }
            members.delete("class_id", classId);
            req.store.table("classes").delete("class_id", classId);
            req.message("班级已解散");
        } else {
            members.delete("class_id", classId, "uid", uid);
            req.message("已退出班级");
        }
        req.store.table("track_points").delete("uid", uid, "class_id", classId);
        UserApi.currentMember(req, user);
        return Table.row("end_class", members.first("uid", uid) == null ? 1 : 0);
    }

    /** Class "class_id", which the caller teaches; refused otherwise. */
    private static Map<String, Object> teacherClass(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> cls = req.store.table("classes").get(req.integer("class_id", 0));
        if (cls == null) {
            throw new ApiError("班级不存在");
        }
        if (UserApi.member(req, me, Table.intOf(cls, "class_id"), TEACHER) == null) {
            throw new ApiError("只有本班老师可以管理班级");
        }
        return cls;
    }

    private static List<Map<String, Object>> page(Request req, List<Map<String, Object>> rows) {
        int size = req.integer("page_size", 0);
        if (size <= 0) {
            return rows;
        }
        int from = Math.max(0, (req.integer("page", 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<Map<String, Object>>()
                : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- articles and the class circle

    /** The article "article_id": {article_id, title, link_url, is_collect, share_title, share_desc, share_url, share_pic}. */
    static Object articleInfo(Request req) {
        Map<String, Object> article = article(req, req.integer("article_id", 0));
        Map<String, Object> user = req.userOrNull();
        boolean kept = user != null && req.store.table("collections").first("uid", Table.intOf(user, "uid"),
                "record_id", 0, "type", ARTICLE, "article_id", Table.intOf(article, "article_id")) != null;
        return Table.row("article_id", Table.intOf(article, "article_id"),
                "title", Table.strOf(article, "title"),
                "link_url", Table.strOf(article, "link_url"),
                "is_collect", kept ? 1 : 0,
                "share_title", Table.strOf(article, "share_title"),
                "share_desc", Table.strOf(article, "share_desc"),
                "share_url", Table.strOf(article, "share_url"),
                "share_pic", req.pictureUrl(Table.strOf(article, "share_pic")));
    }

    /** Keeps the article "article_id" in the user's collection, or takes it out when kept: {is_collect}. */
    static Object collect(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        if (!req.has("article_id")) {
            throw new ApiError("请选择文章");
        }
        Map<String, Object> article = article(req, req.integer("article_id", 0));
        int articleId = Table.intOf(article, "article_id");
        Table collections = req.store.table("collections");
        Map<String, Object> kept = collections.first("uid", uid, "record_id", 0, "type", ARTICLE, "article_id", articleId);
        if (kept != null) {
            collections.delete("collection_id", Table.intOf(kept, "collection_id"));
            req.message("取消收藏");
            return Table.row("is_collect", 0);
        }
        collections.insert(Table.row("uid", uid, "type", ARTICLE, "file_id", 0, "article_id", articleId,
                "title", Table.strOf(article, "title"), "record_id", 0, "hidden", new ArrayList<Integer>(),
                "create_time", UserApi.now()));
        req.message("收藏成功");
        return Table.row("is_collect", 1);
    }

    private static Map<String, Object> article(Request req, int articleId) {
        Map<String, Object> article = req.store.table("articles").get(articleId);
        if (article == null) {
            throw new ApiError("文章不存在");
        }
        return article;
    }

    /**
     * A class-circle post in the class in use: "content", the uploaded files "file_ids" (comma-
     * separated), the receivers "to_uids" as sent, or a shared article (obj_type 1, obj_id its
     * id). The other members of the class get the "dynamic" mark.
     */
    static Object dynamicAdd(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        UserApi.currentMember(req, user);
        int classId = Table.intOf(user, "app_classes");
        if (classId == 0) {
            throw new ApiError("请先加入班级或创建班级");
        }
        int objType = req.integer("obj_type", 0);
        List<Integer> fileIds = new ArrayList<>();
        for (String id : req.str("file_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    fileIds.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError("文件不存在");
                }
            }
        }
        for (int id : fileIds) {
            if (req.store.table("files").get(id) == null) {
                throw new ApiError("文件不存在");
            }
        }
        Map<String, Object> post = Table.row("uid", uid, "class_id", classId, "content", req.str("content"),
                "obj_type", objType, "obj_id", 0, "file_ids", fileIds, "to_uids", req.str("to_uids"),
                "share_title", "", "share_desc", "", "share_url", "", "share_pic", "",
                "create_time", UserApi.now());
        if (objType == 1) {
            Map<String, Object> article = article(req, req.integer("obj_id", 0));
            post.put("obj_id", Table.intOf(article, "article_id"));
            post.put("share_title", Table.strOf(article, "share_title"));
            post.put("share_desc", Table.strOf(article, "share_desc"));
            post.put("share_url", Table.strOf(article, "share_url"));
            post.put("share_pic", Table.strOf(article, "share_pic"));
        } else if (req.str("content").isEmpty() && fileIds.isEmpty()) {
            throw new ApiError("请输入内容");
        }
        req.store.table("dynamics").insert(post);
        markClass(req.store, classId, uid, "dynamic");
        req.message("发布成功");
        return null;
    }
}
