/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * discussion groups (talk/*).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables talk_groups (talk_group_id, name, image, uid: the creator, class_id) and
 * talk_group_members (talk_group_join_id, talk_group_id, uid, role, class_id). The creator is a
 * member too; only the creator (the owner) removes members or dismisses the group.
 */
final class TalkApi {

    private TalkApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("talk/group_list", TalkApi::groupList);
        routes.put("talk/group_view", TalkApi::groupView);
        routes.put("talk/add_group", TalkApi::addGroup);
        routes.put("talk/get_group_join", TalkApi::members);
        routes.put("talk/join_group", TalkApi::joinGroup);
        routes.put("talk/quit_group", TalkApi::quitGroup);
        routes.put("talk/dismiss_group", TalkApi::dismissGroup);
    }

    /** The groups the user made or is in: {list:[{talk_group_id, name, image}]}. */
    static Object groupList(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Table members = req.store.table("talk_group_members");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> group : req.store.table("talk_groups").all()) {
            int id = Table.intOf(group, "talk_group_id");
            if (Table.intOf(group, "uid") == uid || members.first("talk_group_id", id, "uid", uid) != null) {
                list.add(groupView(req, group));
            }
        }
        return Table.row("list", list);
    }

    /** The group "talk_group_id": {talk_group_id, name, image}. */
    static Object groupView(Request req) {
        req.user();
        Map<String, Object> group = req.store.table("talk_groups").get(req.integer("talk_group_id", 0));
        if (group == null) {
            throw new ApiError("该群不存在");
        }
        return groupView(req, group);
    }

    static Map<String, Object> groupView(Request req, Map<String, Object> group) {
        return Table.row("talk_group_id", Table.intOf(group, "talk_group_id"),
                "name", Table.strOf(group, "name"),
                "image", req.pictureUrl(Table.strOf(group, "image")));
    }

    /**
     * Makes the group "name" of the caller and the people of "to_uids" (JSON [{uid, role,
     * class_id}]): {talk_group_id}.
     */
    static Object addGroup(Request req) {
        Map<String, Object> user = req.user();
        String name = req.required("name", "请输入群名称");
        List<Map<String, Object>> picked = CircleApi.jsonList(req.str("to_uids"));
        if (picked.isEmpty()) {
            throw new ApiError("请选择群成员");
        }
        int uid = Table.intOf(user, "uid");
        Map<String, Object> group = req.store.table("talk_groups").insert(Table.row("name", name,
                "image", "", "uid", uid, "class_id", Table.intOf(user, "app_classes")));
        int id = Table.intOf(group, "talk_group_id");
        addMember(req, id, uid, Table.intOf(user, "app_group"), Table.intOf(user, "app_classes"));
        for (Map<String, Object> person : picked) {
            addMember(req, id, Table.intOf(person, "uid"), Table.intOf(person, "role"), Table.intOf(person, "class_id"));
        }
        req.message("创建成功");
        return Table.row("talk_group_id", id);
    }

    /**
     * The members of the group "talk_group_id", the owner first: {is_group_owner, list:[{uid,
     * role, class_id, talk_group_join_id, user:{avatar, realname}}]}.
     */
    static Object members(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> group = memberGroup(req, user, req.integer("talk_group_id", 0));
        int owner = Table.intOf(group, "uid");
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = req.store.table("talk_group_members").where("talk_group_id", Table.intOf(group, "talk_group_id"));
        rows.sort((a, b) -> Boolean.compare(Table.intOf(b, "uid") == owner, Table.intOf(a, "uid") == owner));
        for (Map<String, Object> member : rows) {
            Map<String, Object> person = req.store.table("users").get(Table.intOf(member, "uid"));
            list.add(Table.row(
                    "uid", Table.intOf(member, "uid"),
                    "role", Table.intOf(member, "role"),
                    "class_id", Table.intOf(member, "class_id"),
                    "talk_group_join_id", Table.intOf(member, "talk_group_join_id"),
                    "is_select", 0,
                    "user", Table.row("avatar", req.pictureUrl(Table.strOf(person, "avatar")),
                            "realname", CircleApi.realname(req, person, Table.intOf(member, "class_id")))));
        }
        return Table.row("is_group_owner", owner == Table.intOf(user, "uid") ? 1 : 0, "list", list);
    }

    /** Adds the people of "to_uids" (JSON [{uid, role, class_id}]) to the group "talk_group_id". */
    static Object joinGroup(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> group = memberGroup(req, user, req.integer("talk_group_id", 0));
        List<Map<String, Object>> picked = CircleApi.jsonList(req.str("to_uids"));
        if (picked.isEmpty()) {
            throw new ApiError("请选择群成员");
        }
        for (Map<String, Object> person : picked) {
            addMember(req, Table.intOf(group, "talk_group_id"), Table.intOf(person, "uid"),
                    Table.intOf(person, "role"), Table.intOf(person, "class_id"));
        }
        req.message("添加成功");
        return null;
    }

    /**
     * With "group_join_ids" (comma separated talk_group_join_id): the owner removes those members
     * of the group "group_id". Without: the caller leaves it (the owner dismisses instead).
     */
    static Object quitGroup(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        Map<String, Object> group = memberGroup(req, user, req.integer("group_id", 0));
        int id = Table.intOf(group, "talk_group_id");
        Table members = req.store.table("talk_group_members");
        if (!req.has("group_join_ids")) {
            if (Table.intOf(group, "uid") == uid) {
                throw new ApiError("群主不能退出，请解散讨论组");
            }
            members.delete("talk_group_id", id, "uid", uid);
            req.message("已退出讨论组");
            return null;
        }
        if (Table.intOf(group, "uid") != uid) {
            throw new ApiError("您不是群主");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String joinId : req.str("group_join_ids").split(",")) {
            Map<String, Object> member = members.first("talk_group_join_id", joinId.trim(), "talk_group_id", id);
            if (member == null) {
                throw new ApiError("该成员不在群中");
            }
            if (Table.intOf(member, "uid") == uid) {
                throw new ApiError("不能删除自己");
            }
            out.add(member);
        }
        for (Map<String, Object> member : out) {
            members.delete("talk_group_join_id", Table.intOf(member, "talk_group_join_id"));
        }
        req.message("删除成功");
        return null;
    }

    /** The owner dismisses the group "talk_group_id". */
    static Object dismissGroup(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> group = memberGroup(req, user, req.integer("talk_group_id", 0));
        if (Table.intOf(group, "uid") != Table.intOf(user, "uid")) {
            throw new ApiError("只有群主可以解散讨论组");
        }
        int id = Table.intOf(group, "talk_group_id");
        req.store.table("talk_group_members").delete("talk_group_id", id);
        req.store.table("talk_groups").delete("talk_group_id", id);
        req.message("讨论组已解散");
        return null;
    }

    /** The group, refused when it is gone or the user is not in it. */
    private static Map<String, Object> memberGroup(Request req, Map<String, Object> user, int id) {
        Map<String, Object> group = req.store.table("talk_groups").get(id);
        if (group == null) {
            throw new ApiError("该群不存在");
        }
        int uid = Table.intOf(user, "uid");
        if (Table.intOf(group, "uid") != uid && req.store.table("talk_group_members").first("talk_group_id", id, "uid", uid) == null) {
            throw new ApiError("您已不在该群");
        }
        return group;
    }

    private static void addMember(Request req, int groupId, int uid, int role, int classId) {
        Table members = req.store.table("talk_group_members");
        if (uid <= 0 || members.first("talk_group_id", groupId, "uid", uid) != null) {
            return;
        }
        if (req.store.table("users").get(uid) == null) {
            throw new ApiError("用户不存在");
        }
        members.insert(Table.row("talk_group_id", groupId, "uid", uid, "role", role, "class_id", classId));
    }
}
