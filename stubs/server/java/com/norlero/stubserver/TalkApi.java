/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * chat groups (talk/group_list, talk/group_view).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables talk_groups (talk_group_id, name, image, uid: the creator, class_id) and
 * talk_group_members (talk_group_join_id, talk_group_id, uid, role, class_id).
 */
final class TalkApi {

    private TalkApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("talk/group_list", TalkApi::groupList);
        routes.put("talk/group_view", TalkApi::groupView);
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
}
