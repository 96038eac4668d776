/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the user's messages (message/*, track_point/message), requests to join a class
 * (classes/joinmsg, classes/setjoinmsg, classes/delJoinMsg) and requests for rights
 * (app_config/getAuthList, app_config/setConfig).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tables messages (message_id, uid: who gets it, message_type: dynamic_comment, topic_comment,
 * minu_bottle_comment or system, relation_id: the post, topic answer or bottle, from_uid, title,
 * content, is_read, create_time), class_join_requests (classinfo_id, class_id, uid, role,
 * realname, subject_name, status: 3 waiting, 1 agreed, 2 refused, create_time; classes/join
 * files them) and auth_requests (record_id, class_id, uid, status as above, create_time). A class
 * is managed by its members of group 1 (teachers).
 */
final class ChatApi {

    static final int WAITING = 3;
    static final int AGREED = 1;
    static final int REFUSED = 2;

    private ChatApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("message/comment", ChatApi::comments);
        routes.put("message/comment_count", ChatApi::commentCount);
        routes.put("message/delete", ChatApi::delete);
        routes.put("message/system", ChatApi::system);
        routes.put("track_point/message", ChatApi::trackPoint);
        routes.put("classes/joinmsg", ChatApi::joinRequests);
        routes.put("classes/setjoinmsg", ChatApi::decideJoin);
        routes.put("classes/delJoinMsg", ChatApi::clearJoinRequests);
        routes.put("app_config/getAuthList", ChatApi::authRequests);
        routes.put("app_config/setConfig", ChatApi::setConfig);
    }

    /** Leaves a message for uid (none for one's own doing, nor for nobody). */
    static void notify(Request req, int uid, String type, int relationId, int fromUid, String content) {
        if (uid <= 0 || uid == fromUid) {
            return;
        }
        req.store.table("messages").insert(Table.row("uid", uid, "message_type", type,
                "relation_id", relationId, "from_uid", fromUid, "title", "", "content", content,
                "is_read", 0, "create_time", UserApi.now()));
    }

    /** A system message for uid. */
    static void system(Request req, int uid, String title, String content) {
        req.store.table("messages").insert(Table.row("uid", uid, "message_type", "system",
                "relation_id", 0, "from_uid", 0, "title", title, "content", content,
                "is_read", 0, "create_time", UserApi.now()));
    }

    private static List<Map<String, Object>> mine(Request req, Map<String, Object> user, String type) {
        List<Map<String, Object>> rows = req.store.table("messages").where("uid", Table.intOf(user, "uid"), "message_type", type);
        List<Map<String, Object>> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return newest;
    }

    /**
     * The user's messages of "message_type" (default dynamic_comment), newest first, by page; they
     * count as read from then on: {list:[{message_id, relation_id, message_type, content,
     * create_time, is_read, user:{uid, realname, avatar}}]}.
     */
    static Object comments(Request req) {
        Map<String, Object> user = req.user();
        String type = req.has("message_type") ? req.str("message_type") : "dynamic_comment";
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : CircleApi.page(req, mine(req, user, type), 20)) {
            Map<String, Object> from = req.store.table("users").get(Table.intOf(message, "from_uid"));
            // about a post, people go by their names in its class
            int classId = type.equals("dynamic_comment")
                    ? Table.intOf(req.store.table("dynamics").get(message.get("relation_id")), "class_id") : 0;
            list.add(Table.row(
                    "message_id", Table.intOf(message, "message_id"),
                    "relation_id", Table.intOf(message, "relation_id"),
                    "message_type", type,
                    "content", Table.strOf(message, "content"),
                    "create_time", CircleApi.time(Table.intOf(message, "create_time")),
                    "is_read", Table.intOf(message, "is_read"),
                    "user", Table.row("uid", Table.intOf(from, "uid"),
                            "realname", CircleApi.realname(req, from, classId),
                            "avatar", req.pictureUrl(Table.strOf(from, "avatar")))));
            message.put("is_read", 1);
        }
        return Table.row("list", list);
    }

    /** How many of the user's messages of "message_type" are unread: {count}. */
    static Object commentCount(Request req) {
        Map<String, Object> user = req.user();
        return Table.row("count", unread(req, user, req.required("message_type", "缺少消息类型")));
    }

    private static int unread(Request req, Map<String, Object> user, String type) {
        return req.store.table("messages").where("uid", Table.intOf(user, "uid"), "message_type", type, "is_read", 0).size();
    }

    /** Clears the user's messages of "message_type". */
    static Object delete(Request req) {
        Map<String, Object> user = req.user();
        String type = req.required("message_type", "缺少消息类型");
        req.store.table("messages").delete("uid", Table.intOf(user, "uid"), "message_type", type);
        req.message("清空成功");
        return null;
    }

    /**
     * The user's system messages, newest first, by page (read from then on), with the number of
     * join requests waiting in the classes the user manages: {authMessageCount, list:[{type,
     * title, content, create_time}]}.
     */
    static Object system(Request req) {
        Map<String, Object> user = req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : CircleApi.page(req, mine(req, user, "system"), 20)) {
            list.add(Table.row("type", 1, "title", Table.strOf(message, "title"),
                    "content", Table.strOf(message, "content"),
                    "create_time", CircleApi.time(Table.intOf(message, "create_time"))));
            message.put("is_read", 1);
        }
        int waiting = 0;
        for (Map<String, Object> request : requestsOfMyClasses(req, user, "class_join_requests")) {
            if (Table.intOf(request, "status") == WAITING) {
                waiting++;
            }
        }
        return Table.row("authMessageCount", waiting, "list", list);
    }

    /**
     * Which kinds of message have something new: dynamic, topic, system (unread messages), notify
     * (received notices not read yet), leave (leave requests waiting for the user's decision),
     * system_apply (requests for rights waiting), system_auth (join requests waiting); interflow
     * is false here.
     */
    static Object trackPoint(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        boolean apply = false;
        for (Map<String, Object> request : requestsOfMyClasses(req, user, "auth_requests")) {
            apply |= Table.intOf(request, "status") == WAITING;
        }
        boolean auth = false;
        for (Map<String, Object> request : requestsOfMyClasses(req, user, "class_join_requests")) {
            auth |= Table.intOf(request, "status") == WAITING;
        }
        return Table.row(
                "dynamic", unread(req, user, "dynamic_comment") > 0,
                "interflow", false,
                "notify", MainApi.anySent(req, req.store.table("notice_receivers").where("uid", uid, "is_read", 2, "deleted", 0)),
                "leave", !LeaveApi.sentTo(req, uid, Collections.singletonList(LeaveApi.PENDING)).isEmpty(),
                "topic", unread(req, user, "topic_comment") > 0,
                "system_auth", auth,
                "system_apply", apply,
                "system", unread(req, user, "system") > 0);
    }

    // ---- join requests

    /** The classes the user teaches (is a member of group 1). */
    static List<Integer> managedClasses(Request req, Map<String, Object> user) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> member : req.store.table("class_members").where("uid", Table.intOf(user, "uid"), "group_id", ClassesApi.TEACHER)) {
            ids.add(Table.intOf(member, "class_id"));
        }
        return ids;
    }

    /** The requests of the table for the classes the user manages, newest first. */
    static List<Map<String, Object>> requestsOfMyClasses(Request req, Map<String, Object> user, String table) {
        List<Integer> classes = managedClasses(req, user);
        List<Map<String, Object>> rows = req.store.table(table).all();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (classes.contains(Table.intOf(rows.get(i), "class_id"))) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    /** The requests to join the user's classes: {list:[{classinfo_id, status, class_name, realname, avatar}]}. */
    static Object joinRequests(Request req) {
        Map<String, Object> user = req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> request : requestsOfMyClasses(req, user, "class_join_requests")) {
            Map<String, Object> applicant = req.store.table("users").get(Table.intOf(request, "uid"));
            Map<String, Object> cls = req.store.table("classes").get(Table.intOf(request, "class_id"));
            String name = Table.strOf(request, "realname");
            list.add(Table.row(
                    "classinfo_id", Table.intOf(request, "classinfo_id"),
                    "status", Table.intOf(request, "status"),
                    "class_name", Table.strOf(cls, "class_name"),
                    "realname", name.isEmpty() ? Table.strOf(applicant, "realname") : name,
                    "avatar", req.pictureUrl(Table.strOf(applicant, "avatar"))));
        }
        return Table.row("list", list);
    }

    /**
     * Agrees to ("status" 1) or refuses (2) the waiting request "classinfo_id"; agreeing adds the
     * member and makes the membership the joiner's one in use.
     */
    static Object decideJoin(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> request = req.store.table("class_join_requests").get(req.integer("classinfo_id", 0));
        if (request == null || !managedClasses(req, user).contains(Table.intOf(request, "class_id"))) {
            throw new ApiError("该申请不存在");
        }
        if (Table.intOf(request, "status") != WAITING) {
            throw new ApiError("该申请已处理");
        }
        int status = req.integer("status", 0);
        if (status != AGREED && status != REFUSED) {
            throw new ApiError("请选择同意或拒绝");
        }
        request.put("status", status);
        int classId = Table.intOf(request, "class_id");
        int uid = Table.intOf(request, "uid");
        int role = Table.intOf(request, "role");
        String className = Table.strOf(req.store.table("classes").get(classId), "class_name");
        if (status == AGREED) {
            Map<String, Object> member = UserApi.member(req, uid, classId, role);
            if (member == null) {
                member = ClassesApi.addMember(req, classId, uid, role, Table.strOf(request, "realname"), Table.strOf(request, "subject_name"));
            }
            Map<String, Object> joiner = req.store.table("users").get(uid);
            joiner.put("identity", role);
            UserApi.use(joiner, member);
            system(req, uid, "加入班级", "您加入" + className + "的申请已通过");
            req.message("已同意");
        } else {
            system(req, uid, "加入班级", "您加入" + className + "的申请被拒绝");
            req.message("已拒绝");
        }
        return null;
    }

    /** Clears the handled requests of the user's classes (waiting ones stay). */
    static Object clearJoinRequests(Request req) {
        Map<String, Object> user = req.user();
        for (Map<String, Object> request : requestsOfMyClasses(req, user, "class_join_requests")) {
            if (Table.intOf(request, "status") != WAITING) {
                req.store.table("class_join_requests").delete("classinfo_id", Table.intOf(request, "classinfo_id"));
            }
        }
        req.message("清空成功");
        return null;
    }

    // ---- requests for rights

    /** The requests for rights in the user's classes, by page: {list:[{record_id, status, realname, avatar}]}. */
    static Object authRequests(Request req) {
        Map<String, Object> user = req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> request : CircleApi.page(req, requestsOfMyClasses(req, user, "auth_requests"), 20)) {
            Map<String, Object> applicant = req.store.table("users").get(Table.intOf(request, "uid"));
            list.add(Table.row(
                    "record_id", Table.intOf(request, "record_id"),
                    "status", Table.intOf(request, "status"),
                    "realname", CircleApi.realname(req, applicant, Table.intOf(request, "class_id")),
                    "avatar", req.pictureUrl(Table.strOf(applicant, "avatar"))));
        }
        return Table.row("list", list);
    }

    /**
     * With "record_id": grants ("notice" 1) or refuses (0) that waiting request for rights; a grant
     * gives the member the rights ("auth"). Without: keeps the user's own settings ("sound",
     * "shock", "notice", "task").
     */
    static Object setConfig(Request req) {
        Map<String, Object> user = req.user();
        if (!req.has("record_id")) {
            for (String key : new String[]{"sound", "shock", "notice", "task"}) {
                if (req.has(key)) {
                    user.put("config_" + key, req.str(key));
                }
            }
            req.message("设置成功");
            return null;
        }
        Map<String, Object> request = req.store.table("auth_requests").get(req.integer("record_id", 0));
        if (request == null || !managedClasses(req, user).contains(Table.intOf(request, "class_id"))) {
            throw new ApiError("该申请不存在");
        }
        if (Table.intOf(request, "status") != WAITING) {
            throw new ApiError("该申请已处理");
        }
        boolean grant = req.str("notice").equals("1");
        request.put("status", grant ? AGREED : REFUSED);
        int uid = Table.intOf(request, "uid");
        if (grant) {
            Map<String, Object> member = UserApi.member(req, uid, Table.intOf(request, "class_id"), 0);
            if (member != null) {
                member.put("auth", "notice,task");
            }
            system(req, uid, "申请权限", "您的权限申请已通过");
            req.message("已同意");
        } else {
            system(req, uid, "申请权限", "您的权限申请被拒绝");
            req.message("已拒绝");
        }
        return null;
    }
}
