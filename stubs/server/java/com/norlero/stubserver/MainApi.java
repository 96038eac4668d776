/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the main tabs, the "me" pages and the system pages (track_point/classes,
 * track_point/information, app_config/tellWe, help, help/view, setting/*, classes/getList,
 * classes/edit, classes/classMove, classes/classOut, enrich_station/getArticleInfo).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables it reads and writes (records keyed as the app reads them):
 * <ul>
 * <li>classes and class_members (see {@link ClassesApi}): uid is the teacher who owns a class,
 * creat_name the owner's name; group_id 1 is a teacher.</li>
 * <li>track_points (track_id, uid, class_id, key: collection, achievement, leave, course or
 * schedule): something new in a section of the home menu the user has not opened yet. The
 * endpoints of those sections set and clear them with {@link #mark} and {@link #clear}.</li>
 * <li>settings (setting_id, uid, type: "work_time", week: days "0".."6" comma-separated, 0 is
 * Sunday, start_time and end_time "HH:mm").</li>
 * <li>notices with notice_receivers (see {@link NoticeApi}) and tasks with task_receivers (see
 * {@link TaskApi}): what the user received and has not read or handed in yet.</li>
 * <li>messages (see {@link ChatApi}): an unread minu_bottle_comment is a new answer to the
 * user's drift bottle.</li>
 * <li>articles (see {@link NewsApi}: article_id, title, cover, content) and collections (see
 * {@link CollectionApi}: an article the user keeps is a row of type 4 with record_id 0).</li>
 * </ul>
 * Seed object tell_we (app_config/tellWe).
 */
final class MainApi {

    static final int TEACHER = 1;
    /** collections.type of an article. */
    static final int ARTICLE = 4;

    private MainApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("track_point/classes", MainApi::trackClasses);
        routes.put("track_point/information", MainApi::trackInformation);
        routes.put("app_config/tellWe", MainApi::tellWe);
        routes.put("help", MainApi::help);
        routes.put("help/view", MainApi::helpView);
        routes.put("setting/save", MainApi::settingSave);
        routes.put("setting/get_work_time", MainApi::getWorkTime);
        routes.put("setting/delete", MainApi::settingDelete);
        routes.put("classes/getList", MainApi::classes);
        routes.put("classes/edit", MainApi::classEdit);
        routes.put("classes/classMove", MainApi::classMove);
        routes.put("classes/classOut", MainApi::classOut);
        routes.put("enrich_station/getArticleInfo", MainApi::articleInfo);
    }

    // ---- unread marks

    /**
     * The marks of the home menu for the class in use: {notify, new_file, up_file, collection,
     * achievement, leave, course, schedule}. notify is an unread notice, new_file an unread
     * homework, up_file a homework still to hand in; the others are marks.
     */
    static Object trackClasses(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        UserApi.currentMember(req, user);
        int classId = Table.intOf(user, "app_classes");
        boolean unreadNotice = anySent(req, req.store.table("notice_receivers").where(
                "uid", uid, "class_id", classId, "is_read", 2, "deleted", 0));
        boolean unreadTask = false;
        boolean toHandIn = false;
        for (Map<String, Object> received : req.store.table("task_receivers").where(
                "uid", uid, "class_id", classId, "deleted", 0)) {
            Map<String, Object> task = req.store.table("tasks").get(Table.intOf(received, "task_id"));
            if (task == null || !NoticeApi.sent(task)) {
                continue;
            }
            unreadTask |= Table.intOf(received, "is_read") == 2;
            toHandIn |= Table.intOf(task, "is_upload_job") == 1 && Table.intOf(received, "is_up_file") != 1;
        }
        return Table.row(
                "notify", unreadNotice,
                "new_file", unreadTask,
                "up_file", toHandIn,
                "collection", marked(req, uid, classId, "collection"),
                "achievement", marked(req, uid, classId, "achievement"),
                "leave", marked(req, uid, classId, "leave"),
                "course", marked(req, uid, classId, "course"),
                "schedule", marked(req, uid, classId, "schedule"));
    }

    /** Whether one of the notice_receivers rows is of a notice already sent (not one still pending). */
    static boolean anySent(Request req, List<Map<String, Object>> receivers) {
        boolean sent = false;
        for (Map<String, Object> received : receivers) {
            Map<String, Object> notice = req.store.table("notices").get(Table.intOf(received, "notice_id"));
            sent |= notice != null && NoticeApi.sent(notice);
        }
        return sent;
    }

    /** The mark of the news tab: {bottle}, an answer to the user's drift bottle not read yet. */
    static Object trackInformation(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        return Table.row("bottle", req.store.table("messages").first("uid", uid,
                "message_type", "minu_bottle_comment", "is_read", 0) != null);
    }

    /** Marks the section "key" of the class as holding something new for the user. */
    static void mark(Store store, int uid, int classId, String key) {
        Table marks = store.table("track_points");
        if (marks.first("uid", uid, "class_id", classId, "key", key) == null) {
            marks.insert(Table.row("uid", uid, "class_id", classId, "key", key));
        }
    }

    /** The user has seen the section "key" of the class. */
    static void clear(Store store, int uid, int classId, String key) {
        store.table("track_points").delete("uid", uid, "class_id", classId, "key", key);
    }

    private static boolean marked(Request req, int uid, int classId, String key) {
        return req.store.table("track_points").first("uid", uid, "class_id", classId, "key", key) != null;
    }

    // ---- app configuration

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

    /** The user's name in the class (the account's name when the class gives none). */
    private static String name(Request req, int uid, int classId) {
        Map<String, Object> member = UserApi.member(req, uid, classId, 0);
        String inClass = Table.strOf(member, "realname");
        return inClass.isEmpty() ? Table.strOf(req.store.table("users").get(uid), "realname") : inClass;
    }

    // ---- classes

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

    private static Map<String, Object> classView(Request req, Map<String, Object> cls, int uid) {
        return Table.row("class_id", Table.intOf(cls, "class_id"),
                "class_name", Table.strOf(cls, "class_name"),
                "school_name", Table.strOf(cls, "school_name"),
                "number", Table.strOf(cls, "number"),
                "code", Table.strOf(cls, "code"),
                "creat_name", Table.strOf(cls, "creat_name"),
                "bgimg", req.pictureUrl(Table.strOf(cls, "bgimg")),
                "type", Table.intOf(cls, "uid") == uid ? 1 : 2);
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
        cls.put("creat_name", name(req, to, Table.intOf(cls, "class_id")));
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

    // ---- articles

    /**
     * The article "article_id" and how to share it: {article_id, title, link_url: its page,
     * is_collect: 1 when the user keeps it, share_title, share_desc, share_url, share_pic}.
     */
    static Object articleInfo(Request req) {
        Map<String, Object> article = req.store.table("articles").get(req.integer("article_id", 0));
        if (article == null) {
            throw new ApiError("文章不存在");
        }
        int articleId = Table.intOf(article, "article_id");
        Map<String, Object> user = req.userOrNull();
        boolean kept = user != null && req.store.table("collections").first("uid", Table.intOf(user, "uid"),
                "record_id", 0, "type", ARTICLE, "article_id", articleId) != null;
        String page = req.pageUrl("article?article_id=" + articleId);
        return Table.row("article_id", articleId,
                "title", Table.strOf(article, "title"),
                "link_url", page,
                "is_collect", kept ? 1 : 0,
                "share_title", Table.strOf(article, "title"),
                "share_desc", Table.strOf(article, "content"),
                "share_url", page,
                "share_pic", req.pictureUrl(Table.strOf(article, "cover")));
    }
}
