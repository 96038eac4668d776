/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * classes and their members (classes/*, class_manage/*, teacher/getList), picking recipients
 * (classes/get_people, talk/select_people) and what the app shares
 * (app_config/getShareUrl).
 */
package com.norlero.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables classes (class_id, class_name, number: the class number, code: the 6-digit invitation
 * code, creat_name, uid: the creator, school_id, school_name, province, city, area, bgimg,
 * create_time) and class_members (member_id, class_id, uid, group_id: 1 teacher, 2 parent,
 * 3 student, realname: the name in the class, subject_name, auth: "" or rights such as "1,2",
 * create_time). Creating a class adds the membership at once and makes it the one in use; joining
 * one files a request that a teacher of the class agrees to (see ChatApi). The teachers of a class
 * manage its members. Seed tables grades (grade_id, name: the class names offered on creating a
 * class) and share_configs (type, share_title, share_desc, share_url, share_pic).
 */
final class ClassesApi {

    static final int TEACHER = 1;
    static final int PARENT = 2;
    static final int STUDENT = 3;

    private ClassesApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("classes/add", ClassesApi::add);
        routes.put("classes/getAllList", ClassesApi::getAllList);
        routes.put("classes/find", ClassesApi::find);
        routes.put("classes/join", ClassesApi::join);
        routes.put("classes/get_people", ClassesApi::getPeople);
        routes.put("class_manage/classByRole", ClassesApi::classByRole);
        routes.put("class_manage/removeJoin", ClassesApi::removeJoin);
        routes.put("class_manage/setAuth", ClassesApi::setAuth);
        routes.put("teacher/getList", ClassesApi::teachers);
        routes.put("talk/select_people", ClassesApi::selectPeople);
        routes.put("app_config/getShareUrl", ClassesApi::shareUrl);
    }

    // ---- classes

    /**
     * A new class from creat_name (the creator's name in it), province, city and area (area
     * codes), school_name, class_name and subject_name; the creator becomes its first teacher. A
     * school not in the list is added to it.
     */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        String creatName = req.required("creat_name", "请填写您的姓名");
        if (!req.has("province") || !req.has("city") || !req.has("area")) {
            throw new ApiError("请选择省/市/区/镇");
        }
        String schoolName = req.required("school_name", "请输入学校名称");
        String className = req.required("class_name", "请输入班级名称");
        String subjectName = req.required("subject_name", "请输入您在该班级教授的科目");
        Table schools = req.store.table("schools");
        Map<String, Object> school = schools.first("school_name", schoolName, "area", req.str("area"));
        if (school == null) {
            school = schools.insert(Table.row("school_name", schoolName, "province", req.str("province"),
                    "city", req.str("city"), "area", req.str("area")));
        }
        Table classes = req.store.table("classes");
        int schoolId = Table.intOf(school, "school_id");
        if (classes.first("school_id", schoolId, "class_name", className) != null) {
            throw new ApiError("该学校已有同名班级，请用班级邀请码加入");
        }
        int uid = Table.intOf(user, "uid");
        Map<String, Object> cls = classes.insert(Table.row(
                "class_name", className,
                "code", newInviteCode(req),
                "creat_name", creatName,
                "uid", uid,
                "school_id", schoolId,
                "school_name", schoolName,
                "province", req.str("province"),
                "city", req.str("city"),
                "area", req.str("area"),
                "bgimg", "class_bg.png",
                "create_time", UserApi.now()));
        cls.put("number", String.valueOf(100000 + Table.intOf(cls, "class_id")));
        Map<String, Object> member = addMember(req, Table.intOf(cls, "class_id"), uid, TEACHER, creatName, subjectName);
        user.put("identity", TEACHER);
        UserApi.use(user, member);
        req.message("创建班级成功");
        return null;
    }

    /** The names offered for a new class: {count, list:[{class_id, class_name}]}. */
    static Object getAllList(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> grade : req.store.table("grades").all()) {
            list.add(Table.row("class_id", Table.intOf(grade, "grade_id"), "class_name", Table.strOf(grade, "name")));
        }
        return Table.row("count", list.size(), "list", list);
    }

    /** The class of the invitation "code" (6 digits): {class_id, class_name, number, code, creat_name, bgimg}. */
    static Object find(Request req) {
        req.user();
        String code = req.str("code");
        if (!code.matches("\\d{6}")) {
            throw new ApiError("请输入6位数的班级邀请码");
        }
        Map<String, Object> cls = req.store.table("classes").first("code", code);
        if (cls == null) {
            throw new ApiError("没有找到该班级，请核对邀请码");
        }
        return classView(req, cls);
    }

    /**
     * Asks to join class "class_id" as "role" under the name "realname" (a teacher also gives
     * "subject_name"): a waiting request that a teacher of the class decides (see ChatApi).
     */
    static Object join(Request req) {
        Map<String, Object> user = req.user();
        int classId = Table.intOf(classOrFail(req, req.integer("class_id", 0)), "class_id");
        int role = req.integer("role", 0);
        if (req.store.table("identities").get(role) == null) {
            throw new ApiError("请选择正确的身份");
        }
        String realname = req.required("realname", "请填写您的姓名");
        String subjectName = req.str("subject_name");
        if (role == TEACHER && subjectName.isEmpty()) {
            throw new ApiError("请输入您在该班级教授的科目");
        }
        int uid = Table.intOf(user, "uid");
        if (UserApi.member(req, uid, classId, role) != null) {
            throw new ApiError("您已经是该班级的成员");
        }
        req.store.table("class_join_requests").insert(Table.row("class_id", classId, "uid", uid, "role", role,
                "realname", realname, "subject_name", subjectName, "status", ChatApi.WAITING, "create_time", UserApi.now()));
        req.message("加入班级申请已发送，请等候管理员验证");
        return null;
    }

    // ---- members

    /**
     * One page ("page" from 1, "page_size") of the members of class "class_id" in "role" whose
     * name holds "search": {count: all that match, list:[{uid, class_id, realname, avatar, mobile}]}.
     * Only members of the class may look.
     */
    static Object classByRole(Request req) {
        Map<String, Object> me = req.user();
        int classId = Table.intOf(classOrFail(req, req.integer("class_id", 0)), "class_id");
        requireMember(req, Table.intOf(me, "uid"), classId);
        int role = req.integer("role", 0);
        String search = req.str("search");
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> member : members(req, classId, role)) {
            if (nameOf(req, member).contains(search)) {
                matched.add(member);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> member : page(req, matched, 10)) {
            Map<String, Object> user = req.store.table("users").get(Table.intOf(member, "uid"));
            list.add(Table.row("uid", Table.intOf(member, "uid"),
                    "class_id", classId,
                    "realname", nameOf(req, member),
                    "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                    "mobile", Table.strOf(user, "mobile")));
        }
        return Table.row("count", matched.size(), "list", list);
    }

    /** A teacher of class "class_id" takes user "uid" out of it (every role held there). */
    static Object removeJoin(Request req) {
        Map<String, Object> me = req.user();
        Map<String, Object> cls = classOrFail(req, req.integer("class_id", 0));
        int classId = Table.intOf(cls, "class_id");
        requireTeacher(req, Table.intOf(me, "uid"), classId);
        int uid = req.integer("uid", 0);
        if (uid == Table.intOf(me, "uid")) {
            throw new ApiError("不能将自己移出班级");
        }
        if (uid == Table.intOf(cls, "uid")) {
            throw new ApiError("不能移出班级的创建者");
        }
        if (req.store.table("class_members").delete("class_id", classId, "uid", uid) == 0) {
            throw new ApiError("该用户不在此班级中");
        }
        req.message("移除成功");
        return null;
    }

    /** A teacher of class "class_id" sets the rights "auth" ("" or a list such as "1,2") of user "uid" there. */
    static Object setAuth(Request req) {
        Map<String, Object> me = req.user();
        int classId = Table.intOf(classOrFail(req, req.integer("class_id", 0)), "class_id");
        requireTeacher(req, Table.intOf(me, "uid"), classId);
        String auth = req.str("auth");
        if (!auth.isEmpty() && !auth.matches("[12](,[12])*")) {
            throw new ApiError("权限参数错误");
        }
        List<Map<String, Object>> targets = req.store.table("class_members")
                .where("class_id", classId, "uid", req.integer("uid", 0));
        if (targets.isEmpty()) {
            throw new ApiError("该用户不在此班级中");
        }
        for (Map<String, Object> member : targets) {
            member.put("auth", auth);
        }
        req.message("设置成功");
        return null;
    }

    /**
     * One page of the teachers of class "class_id" whose name holds "search": {count,
     * list:[{uid, username: the account's name, realname: the name in the class, avatar,
     * subject_name}]}. Only members of the class may look.
     */
    static Object teachers(Request req) {
        Map<String, Object> me = req.user();
        int classId = Table.intOf(classOrFail(req, req.integer("class_id", 0)), "class_id");
        requireMember(req, Table.intOf(me, "uid"), classId);
        String search = req.str("search");
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> member : members(req, classId, TEACHER)) {
            if (nameOf(req, member).contains(search)) {
                matched.add(member);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> member : page(req, matched, 20)) {
            Map<String, Object> user = req.store.table("users").get(Table.intOf(member, "uid"));
            list.add(Table.row("uid", Table.intOf(member, "uid"),
                    "username", Table.strOf(user, "realname"),
                    "realname", nameOf(req, member),
                    "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                    "subject_name", Table.strOf(member, "subject_name")));
        }
        return Table.row("count", matched.size(), "list", list);
    }

    // ---- recipients

    /**
     * The people of the caller's classes (only class "class_id" when given, only "role" when
     * given), the caller left out: {list:[{class_id, class_name, teachers, parents, students}]},
     * each person {uid, role, name, talk_group_join_id: 0, is_select: 0}; list is null when the
     * caller is in no class.
     */
    static Object getPeople(Request req) {
        Map<String, Object> me = req.user();
        int uid = Table.intOf(me, "uid");
        int classId = req.integer("class_id", 0);
        List<Integer> classIds = new ArrayList<>();
        if (classId > 0) {
            classOrFail(req, classId);
            requireMember(req, uid, classId);
            classIds.add(classId);
        } else {
            classIds = classIdsOf(req, uid);
        }
        return Table.row("list", people(req, classIds, uid, req.integer("role", 0), null));
    }

    /**
     * The people of the caller's classes, the caller left out, each marked whether in chat group
     * "talk_group_id" (is_select 1, with its talk_group_join_id) or not (0): the shape of
     * classes/get_people. Only the group's maker and members may look.
     */
    static Object selectPeople(Request req) {
        Map<String, Object> me = req.user();
        int uid = Table.intOf(me, "uid");
        Map<String, Object> group = req.store.table("talk_groups").get(req.integer("talk_group_id", 0));
        if (group == null) {
            throw new ApiError("该群不存在");
        }
        int groupId = Table.intOf(group, "talk_group_id");
        Table groupMembers = req.store.table("talk_group_members");
        if (Table.intOf(group, "uid") != uid && groupMembers.first("talk_group_id", groupId, "uid", uid) == null) {
            throw new ApiError("您不在该群中");
        }
        return Table.row("list", people(req, classIdsOf(req, uid), uid, 0, groupId));
    }

    // ---- sharing

    /** What the app shares for "type": {share_title, share_desc, share_url, share_pic}. */
    static Object shareUrl(Request req) {
        Map<String, Object> config = req.store.table("share_configs").get(req.integer("type", 0));
        if (config == null) {
            throw new ApiError("没有该分享配置");
        }
        return Table.row("share_title", Table.strOf(config, "share_title"),
                "share_desc", Table.strOf(config, "share_desc"),
                "share_url", Table.strOf(config, "share_url"),
                "share_pic", req.pictureUrl(Table.strOf(config, "share_pic")));
    }

    // ---- shared helpers (other endpoints may use them)

    /** A class as the app's ClassesEntity.ListBean: {class_id, class_name, number, code, creat_name, bgimg}. */
    static Map<String, Object> classView(Request req, Map<String, Object> cls) {
        return Table.row("class_id", Table.intOf(cls, "class_id"),
                "class_name", Table.strOf(cls, "class_name"),
                "number", Table.strOf(cls, "number"),
                "code", Table.strOf(cls, "code"),
                "creat_name", Table.strOf(cls, "creat_name"),
                "bgimg", req.pictureUrl(Table.strOf(cls, "bgimg")));
    }

    /** The class, refused when there is none. */
    static Map<String, Object> classOrFail(Request req, int classId) {
        Map<String, Object> cls = req.store.table("classes").get(classId);
        if (cls == null) {
            throw new ApiError("班级不存在");
        }
        return cls;
    }

    /** Refuses a user who is not in the class. */
    static void requireMember(Request req, int uid, int classId) {
        if (UserApi.member(req, uid, classId, 0) == null) {
            throw new ApiError("您不在该班级中");
        }
    }

    /** Refuses a user who is not a teacher of the class. */
    static void requireTeacher(Request req, int uid, int classId) {
        if (UserApi.member(req, uid, classId, TEACHER) == null) {
            throw new ApiError("只有本班老师可以管理班级成员");
        }
    }

    /** The member's name in the class, the account's name when it has none. */
    static String nameOf(Request req, Map<String, Object> member) {
        String name = Table.strOf(member, "realname");
        if (!name.isEmpty()) {
            return name;
        }
        return Table.strOf(req.store.table("users").get(Table.intOf(member, "uid")), "realname");
    }

    /** The ids of the classes the user is in, each once, in the order joined. */
    static List<Integer> classIdsOf(Request req, int uid) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> member : req.store.table("class_members").where("uid", uid)) {
            int classId = Table.intOf(member, "class_id");
            if (!ids.contains(classId) && req.store.table("classes").get(classId) != null) {
                ids.add(classId);
            }
        }
        return ids;
    }

    static Map<String, Object> addMember(Request req, int classId, int uid, int role, String realname, String subjectName) {
        return req.store.table("class_members").insert(Table.row(
                "class_id", classId,
                "uid", uid,
                "group_id", role,
                "realname", realname,
                "subject_name", subjectName,
                "auth", "",
                "create_time", UserApi.now()));
    }

    /** The members of the class in the role (any role for 0). */
    private static List<Map<String, Object>> members(Request req, int classId, int role) {
        Table members = req.store.table("class_members");
        return role > 0 ? members.where("class_id", classId, "group_id", role) : members.where("class_id", classId);
    }

    /** The classes with their teachers, parents and students (null when no class), leaving out uid. */
    private static List<Object> people(Request req, List<Integer> classIds, int uid, int role, Integer talkGroupId) {
        if (classIds.isEmpty()) {
            return null;
        }
        Table groupMembers = req.store.table("talk_group_members");
        List<Object> list = new ArrayList<>();
        for (int classId : classIds) {
            Map<String, Object> cls = req.store.table("classes").get(classId);
            List<Object> teachers = new ArrayList<>();
            List<Object> parents = new ArrayList<>();
            List<Object> students = new ArrayList<>();
            for (Map<String, Object> member : members(req, classId, role)) {
                int memberUid = Table.intOf(member, "uid");
                if (memberUid == uid) {
                    continue;
                }
                Map<String, Object> join = talkGroupId == null ? null
                        : groupMembers.first("talk_group_id", talkGroupId, "uid", memberUid);
                int group = Table.intOf(member, "group_id");
                Map<String, Object> person = Table.row("uid", memberUid,
                        "role", group,
                        "name", nameOf(req, member),
                        "talk_group_join_id", join == null ? 0 : Table.intOf(join, "talk_group_join_id"),
                        "is_select", join == null ? 0 : 1);
                if (group == TEACHER) {
                    teachers.add(person);
                } else if (group == PARENT) {
                    parents.add(person);
                } else if (group == STUDENT) {
                    students.add(person);
                }
            }
            list.add(Table.row("class_id", classId, "class_name", Table.strOf(cls, "class_name"),
                    "teachers", teachers, "parents", parents, "students", students));
        }
        return list;
    }

    /** The rows of page "page" (from 1) of "page_size" rows (the default when missing). */
    private static <T> List<T> page(Request req, List<T> rows, int defaultSize) {
        int page = Math.max(1, req.integer("page", 1));
        int size = req.integer("page_size", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        long from = (long) (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    /** A 6-digit invitation code no class has yet. */
    private static String newInviteCode(Request req) {
        Table classes = req.store.table("classes");
        while (true) {
            String code = req.store.randomHex(4);
            code = String.format("%06d", Long.parseLong(code, 16) % 1000000L);
            if (classes.first("code", code) == null) {
                return code;
            }
        }
    }
}
