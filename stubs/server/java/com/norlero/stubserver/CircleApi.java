/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the class circle (dynamic*, user/updateDynamicImage) and the likes and comments that posts,
 * topic answers and drift bottles share (like/*, comment/add).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables dynamics (dynamic_id, uid: the author, class_id: the author's class then, content,
 * file_ids, to_uids: who may see it (empty: the class), obj_type 1 with obj_id: a shared article,
 * share_count, create_time), likes (like_id, uid, likeable_type: dynamic, topicAnswer or comment,
 * likeable_id), comments (comment_id, uid, commentable_type: dynamic, topicAnswer or minusBottle,
 * commentable_id, content, reply_to_comment_id, reply_to_user_id, root_id: the top comment of its
 * thread, create_time) and circle_backgrounds (background_id, image), seeded.
 */
final class CircleApi {

    private CircleApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("dynamic", CircleApi::list);
        routes.put("dynamic/add", CircleApi::add);
        routes.put("dynamic/view", CircleApi::view);
        routes.put("dynamic/getDefaultImg", CircleApi::defaultImages);
        routes.put("user/updateDynamicImage", CircleApi::updateDynamicImage);
        routes.put("like/add", CircleApi::likeAdd);
        routes.put("like/delete", CircleApi::likeDelete);
        routes.put("comment/add", CircleApi::commentAdd);
    }

    // ---- posts

    /** The posts the user may see, newest first, by "page" and "page_size": {list}. */
    static Object list(Request req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> visible = new ArrayList<>();
        List<Map<String, Object>> all = req.store.table("dynamics").all();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (canSee(req, user, all.get(i))) {
                visible.add(all.get(i));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> dynamic : page(req, visible, 20)) {
            list.add(post(req, user, dynamic));
        }
        return Table.row("list", list);
    }

    /**
     * Posts "content" with the uploaded "file_ids" (comma separated, at most 9) to the people of
     * "to_uids" (JSON [{uid, role, class_id}], none: the author's class); "obj_type" 1 with
     * "obj_id" shares an article.
     */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        String content = req.required("content", "请输入内容");
        List<Object> fileIds = new ArrayList<>();
        for (String id : req.str("file_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> file = req.store.table("files").get(id.trim());
            if (file == null) {
                throw new ApiError("文件不存在，请重新上传");
            }
            fileIds.add(Table.intOf(file, "file_id"));
        }
        if (fileIds.size() > 9) {
            throw new ApiError("最多只能发9张图片");
        }
        List<Object> toUids = new ArrayList<>();
        for (Map<String, Object> picked : jsonList(req.str("to_uids"))) {
            int uid = Table.intOf(picked, "uid");
            if (uid > 0 && !toUids.contains(uid)) {
                toUids.add(uid);
            }
        }
        Map<String, Object> dynamic = req.store.table("dynamics").insert(Table.row(
                "uid", Table.intOf(user, "uid"),
                "class_id", Table.intOf(user, "app_classes"),
                "content", content,
                "file_ids", fileIds,
                "to_uids", toUids,
                "obj_type", req.integer("obj_type", 0),
                "obj_id", req.integer("obj_id", 0),
                "share_count", 0,
                "create_time", UserApi.now()));
        req.message("发布成功");
        return Table.row("dynamic_id", Table.intOf(dynamic, "dynamic_id"));
    }

    /** The post "dynamic_id" with all its comments. */
    static Object view(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> dynamic = req.store.table("dynamics").get(req.integer("dynamic_id", 0));
        if (dynamic == null || !canSee(req, user, dynamic)) {
            throw new ApiError("该动态不存在或已删除");
        }
        return post(req, user, dynamic);
    }

    /** The default backgrounds: {list:[{save_name: the picture's URL}]}. */
    static Object defaultImages(Request req) {
        req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> background : req.store.table("circle_backgrounds").all()) {
            list.add(Table.row("save_name", req.pictureUrl(Table.strOf(background, "image"))));
        }
        return Table.row("list", list);
    }

    /** Sets the user's circle background "dynamic_image" (a URL or a served name): {url}. */
    static Object updateDynamicImage(Request req) {
        Map<String, Object> user = req.user();
        String image = req.required("dynamic_image", "请选择背景图片");
        user.put("dynamic_image", image);
        req.message("修改成功");
        return Table.row("url", req.pictureUrl(image));
    }

    static boolean canSee(Request req, Map<String, Object> user, Map<String, Object> dynamic) {
        int uid = Table.intOf(user, "uid");
        if (Table.intOf(dynamic, "uid") == uid) {
            return true;
        }
        List<?> toUids = (List<?>) dynamic.get("to_uids");
        if (toUids != null && !toUids.isEmpty()) {
            for (Object to : toUids) {
                if (Table.same(to, uid)) {
                    return true;
                }
            }
            return false;
        }
        int classId = Table.intOf(dynamic, "class_id");
        return classId > 0 && req.store.table("class_members").first("class_id", classId, "uid", uid) != null;
    }

    /** A post as the app's ClassQuanEntity.ListBean (and ClassQuanMsgInfoEntity). */
    static Map<String, Object> post(Request req, Map<String, Object> me, Map<String, Object> dynamic) {
        int id = Table.intOf(dynamic, "dynamic_id");
        Map<String, Object> author = req.store.table("users").get(Table.intOf(dynamic, "uid"));
        Map<String, Object> cls = req.store.table("classes").get(Table.intOf(dynamic, "class_id"));
        List<Object> files = new ArrayList<>();
        List<?> fileIds = (List<?>) dynamic.get("file_ids");
        if (fileIds != null) {
            for (Object fileId : fileIds) {
                Map<String, Object> file = req.store.table("files").get(fileId);
                if (file != null) {
                    files.add(Table.row("type", isVideo(Table.strOf(file, "file_name")) ? 2 : 1,
                            "url", Table.strOf(file, "url")));
                }
            }
        }
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> comment : req.store.table("comments").where("commentable_type", "dynamic", "commentable_id", id)) {
            comments.add(comment(req, comment));
        }
        Map<String, Object> like = req.store.table("likes").first("uid", Table.intOf(me, "uid"),
                "likeable_type", "dynamic", "likeable_id", id);
        String content = Table.strOf(dynamic, "content");
        return Table.row(
                "dynamic_id", id,
                "content", content,
                "create_time", time(Table.intOf(dynamic, "create_time")),
                "like_count", req.store.table("likes").where("likeable_type", "dynamic", "likeable_id", id).size(),
                "like_id", like == null ? 0 : Table.intOf(like, "like_id"),
                "like_if", 0,
                "share_count", Table.intOf(dynamic, "share_count"),
                "obj_type", Table.intOf(dynamic, "obj_type"),
                "obj_id", Table.intOf(dynamic, "obj_id"),
                "share_title", "班级圈",
                "share_desc", content,
                "share_url", req.server.baseUrl() + "/share/dynamic/" + id,
                "share_pic", files.isEmpty() ? "" : ((Map<?, ?>) files.get(0)).get("url"),
                "user", Table.row(
                        "uid", Table.intOf(author, "uid"),
                        "avatar", req.pictureUrl(Table.strOf(author, "avatar")),
                        "realname", realname(req, author, Table.intOf(dynamic, "class_id")),
                        "username", Table.strOf(author, "realname"),
                        "classes", Table.strOf(cls, "class_name")),
                "comments", comments,
                "files", files);
    }

    private static boolean isVideo(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".avi");
    }

    // ---- likes

    /** Likes "likeable_id" of "likeable_type" (dynamic, topicAnswer or comment): {like_id}. */
    static Object likeAdd(Request req) {
        Map<String, Object> user = req.user();
        String type = req.str("likeable_type");
        int id = req.integer("likeable_id", 0);
        Map<String, Object> target = likeable(req, type, id);
        if (target == null) {
            throw new ApiError("点赞的内容不存在");
        }
        int uid = Table.intOf(user, "uid");
        Table likes = req.store.table("likes");
        if (likes.first("uid", uid, "likeable_type", type, "likeable_id", id) != null) {
            throw new ApiError("您已经赞过了");
        }
        Map<String, Object> like = likes.insert(Table.row("uid", uid, "likeable_type", type,
                "likeable_id", id, "create_time", UserApi.now()));
        if (type.equals("dynamic")) {
            ChatApi.notify(req, Table.intOf(target, "uid"), "dynamic_comment", id, uid, "赞了你的动态");
        }
        req.message("点赞成功");
        return Table.row("like_id", Table.intOf(like, "like_id"));
    }

    /** Takes back the user's like "like_id". */
    static Object likeDelete(Request req) {
        Map<String, Object> user = req.user();
        Table likes = req.store.table("likes");
        Map<String, Object> like = likes.get(req.integer("like_id", 0));
        if (like == null || Table.intOf(like, "uid") != Table.intOf(user, "uid")) {
            throw new ApiError("您还没有点赞");
        }
        likes.delete("like_id", Table.intOf(like, "like_id"));
        req.message("已取消点赞");
        return null;
    }

    private static Map<String, Object> likeable(Request req, String type, int id) {
        switch (type) {
            case "dynamic":
                return req.store.table("dynamics").get(id);
            case "topicAnswer":
                return req.store.table("topic_answers").get(id);
            case "comment":
                return req.store.table("comments").get(id);
            default:
                return null;
        }
    }

    // ---- comments

    /**
     * Comments "content" on "commentable_id" of "commentable_type" (dynamic, topicAnswer or
     * minusBottle), as a reply to the comment "reply_to_comment_id" (0: to the item itself). Answers
     * the comment in the shape every caller reads.
     */
    static Object commentAdd(Request req) {
        Map<String, Object> user = req.user();
        String content = req.required("content", "请输入评论内容");
        String type = req.str("commentable_type");
        int id = req.integer("commentable_id", 0);
        Map<String, Object> target;
        String messageType;
        switch (type) {
            case "dynamic":
                target = req.store.table("dynamics").get(id);
                if (target != null && !canSee(req, user, target)) {
                    target = null;
                }
                messageType = "dynamic_comment";
                break;
            case "topicAnswer":
                target = req.store.table("topic_answers").get(id);
                messageType = "topic_comment";
                break;
            case "minusBottle":
                target = req.store.table("bottles").get(id);
                messageType = "minu_bottle_comment";
                break;
            default:
                target = null;
                messageType = "";
        }
        if (target == null) {
            throw new ApiError("评论的内容不存在");
        }
        Table comments = req.store.table("comments");
        int replyTo = req.integer("reply_to_comment_id", 0);
        Map<String, Object> replied = null;
        if (replyTo > 0) {
            replied = comments.get(replyTo);
            if (replied == null || !Table.same(replied.get("commentable_type"), type)
                    || Table.intOf(replied, "commentable_id") != id) {
                throw new ApiError("回复的评论不存在");
            }
        }
        int uid = Table.intOf(user, "uid");
        Map<String, Object> comment = comments.insert(Table.row(
                "uid", uid,
                "commentable_type", type,
                "commentable_id", id,
                "content", content,
                "reply_to_comment_id", replyTo,
                "reply_to_user_id", replied == null ? 0 : Table.intOf(replied, "uid"),
                "create_time", UserApi.now()));
        int root = replied == null ? Table.intOf(comment, "comment_id")
                : Table.intOf(replied, "root_id") > 0 ? Table.intOf(replied, "root_id") : replyTo;
        comment.put("root_id", root);
        int owner = Table.intOf(target, "uid");
        ChatApi.notify(req, owner, messageType, id, uid, content);
        if (replied != null && Table.intOf(replied, "uid") != owner) {
            ChatApi.notify(req, Table.intOf(replied, "uid"), messageType, id, uid, content);
        }
        req.message("评论成功");
        return comment(req, comment);
    }

    /**
     * A comment: comment_id, uid, content, reply_to_comment_id, reply_to_user_id, reply_to_user
     * ({uid, realname, username}, null when it answers the item), user ({uid, realname, username,
     * avatar}), is_self (1 when the item's owner wrote it), likes and children (empty).
     */
    static Map<String, Object> comment(Request req, Map<String, Object> comment) {
        Map<String, Object> author = req.store.table("users").get(Table.intOf(comment, "uid"));
        int replyUid = Table.intOf(comment, "reply_to_user_id");
        Map<String, Object> replyUser = replyUid == 0 ? null : req.store.table("users").get(replyUid);
        // on a post people go by their names in its class; elsewhere by their own
        int classId = Table.strOf(comment, "commentable_type").equals("dynamic")
                ? Table.intOf(req.store.table("dynamics").get(comment.get("commentable_id")), "class_id") : 0;
        String authorName = realname(req, author, classId);
        String replyName = replyUser == null ? "" : realname(req, replyUser, classId);
        return Table.row(
                "comment_id", Table.intOf(comment, "comment_id"),
                "uid", Table.intOf(comment, "uid"),
                "content", Table.strOf(comment, "content"),
                "reply_to_comment_id", Table.intOf(comment, "reply_to_comment_id"),
                "reply_to_user_id", replyUid,
                "reply_to_user", replyUser == null ? null : Table.row("uid", replyUid,
                        "realname", replyName, "username", Table.strOf(replyUser, "realname")),
                "user", Table.row("uid", Table.intOf(author, "uid"),
                        "realname", authorName, "username", Table.strOf(author, "realname"),
                        "avatar", req.pictureUrl(Table.strOf(author, "avatar"))),
                "is_self", isOwnerComment(req, comment) ? 1 : 0,
                "like_count", 0,
                "like_id", 0,
                "like_if", 0,
                "create_time", time(Table.intOf(comment, "create_time")),
                "children", new ArrayList<>());
    }

    private static boolean isOwnerComment(Request req, Map<String, Object> comment) {
        String type = Table.strOf(comment, "commentable_type");
        Map<String, Object> target = type.equals("minusBottle") ? req.store.table("bottles").get(comment.get("commentable_id"))
                : type.equals("topicAnswer") ? req.store.table("topic_answers").get(comment.get("commentable_id"))
                : req.store.table("dynamics").get(comment.get("commentable_id"));
        return target != null && Table.intOf(target, "uid") == Table.intOf(comment, "uid");
    }

    // ---- shared helpers

    /** The user's name in the class (the account's name when not in it). */
    static String realname(Request req, Map<String, Object> user, int classId) {
        Map<String, Object> member = req.store.table("class_members").first("class_id", classId,
                "uid", Table.intOf(user, "uid"));
        String name = Table.strOf(member, "realname");
        return name.isEmpty() ? Table.strOf(user, "realname") : name;
    }

    /** The rows of page "page" (from 1) of "page_size" rows (the default when not sent). */
    static <T> List<T> page(Request req, List<T> rows, int defaultSize) {
        int size = Math.max(1, req.integer("page_size", defaultSize));
        int page = Math.max(1, req.integer("page", 1));
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A time (seconds) as the app shows it: "2024-03-01 08:30". */
    static String time(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The objects of a JSON array parameter ("" or not an array: none). */
    static List<Map<String, Object>> jsonList(String json) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (json.isEmpty()) {
            return out;
        }
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(json);
        } catch (RuntimeException e) {
            throw new ApiError("参数格式错误");
        }
        if (!parsed.isJsonArray()) {
            return out;
        }
        for (JsonElement e : (JsonArray) parsed) {
            if (e.isJsonObject()) {
                out.add(Store.toMap(e.getAsJsonObject()));
            }
        }
        return out;
    }
}
