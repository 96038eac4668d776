/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * discussion topics and their answers (topic*, topic_answer*), articles (enrich_station
 * channels and list), drift bottles (minus_bottle/*) and memos (remark/*).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables topics (topic_id, uid, title, create_time), topic_answers (topic_answer_id, topic_id,
 * uid, content, create_time), reports (report_id, uid, obj_type: topic or bottle, obj_id, type,
 * content, create_time), bottles (bottle_id, uid: 0 for the seeded ones, content, create_time),
 * remarks (record_id, uid, type: 1 a note, 2 a notice, 3 a homework, obj_id, content,
 * create_time), and the seeded channels (channel_id, name) and articles (article_id, channel_id,
 * title, cover, star, content), whose plain pages the server serves (channelPage, articlePage).
 * Report reasons come from report_types; the bottle page's picture is the seed object
 * "minus_bottle".
 */
final class NewsApi {

    private NewsApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("topic/getList", NewsApi::topics);
        routes.put("topic/add", NewsApi::addTopic);
        routes.put("topic/getReportType", NewsApi::reportTypes);
        routes.put("topic/report", NewsApi::reportTopic);
        routes.put("topic_answer", NewsApi::answers);
        routes.put("topic_answer/add", NewsApi::addAnswer);
        routes.put("topic_answer/view", NewsApi::answer);
        routes.put("enrich_station/getChannelList", NewsApi::channels);
        routes.put("enrich_station/getArticleList", NewsApi::articles);
        routes.put("minus_bottle/index", NewsApi::bottleIndex);
        routes.put("minus_bottle/add", NewsApi::addBottle);
        routes.put("minus_bottle/info", NewsApi::bottle);
        routes.put("minus_bottle/view", NewsApi::viewBottle);
        routes.put("minus_bottle/getReportType", NewsApi::reportTypes);
        routes.put("minus_bottle/report", NewsApi::reportBottle);
        routes.put("remark/remarkList", NewsApi::remarks);
        routes.put("remark/delRemark", NewsApi::deleteRemarks);
    }

    // ---- topics

    /**
     * The topics by "sort" (1: most answered first, 2: newest first, 3: oldest first), by page:
     * {list:[{topic_id, title, answer_count, create_time}]}.
     */
    static Object topics(Request req) {
        req.user();
        List<Map<String, Object>> rows = req.store.table("topics").all();
        Table answers = req.store.table("topic_answers");
        String sort = req.str("sort");
        if (sort.equals("3")) {
            rows.sort((a, b) -> Integer.compare(Table.intOf(a, "topic_id"), Table.intOf(b, "topic_id")));
        } else {
            rows.sort((a, b) -> Integer.compare(Table.intOf(b, "topic_id"), Table.intOf(a, "topic_id")));
            if (!sort.equals("2")) {
                rows.sort((a, b) -> Integer.compare(answers.where("topic_id", Table.intOf(b, "topic_id")).size(),
                        answers.where("topic_id", Table.intOf(a, "topic_id")).size()));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> topic : CircleApi.page(req, rows, 10)) {
            int id = Table.intOf(topic, "topic_id");
            list.add(Table.row("topic_id", id, "title", Table.strOf(topic, "title"),
                    "answer_count", answers.where("topic_id", id).size(),
                    "create_time", CircleApi.time(Table.intOf(topic, "create_time"))));
        }
        return Table.row("list", list);
    }

    /** Starts the topic "title" (a title is taken once). */
    static Object addTopic(Request req) {
        Map<String, Object> user = req.user();
        String title = req.required("title", "请输入话题名称");
        if (title.length() > 30) {
            throw new ApiError("话题名称不能超过30个字");
        }
        Table topics = req.store.table("topics");
        if (topics.first("title", title) != null) {
            throw new ApiError("该话题已存在");
        }
        topics.insert(Table.row("uid", Table.intOf(user, "uid"), "title", title, "create_time", UserApi.now()));
        req.message("提交成功");
        return null;
    }

    /** The reasons a topic or a bottle can be reported for: {list:[{type, name}]}. */
    static Object reportTypes(Request req) {
        req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> type : req.store.table("report_types").all()) {
            list.add(Table.pick(type, "type", "name"));
        }
        return Table.row("list", list);
    }

    static Object reportTopic(Request req) {
        return report(req, "topic", req.store.table("topics").get(req.integer("topic_id", 0)), "该话题不存在");
    }

    static Object reportBottle(Request req) {
        return report(req, "bottle", req.store.table("bottles").get(req.integer("bottle_id", 0)), "该漂流瓶不存在");
    }

    /** Keeps a report of the item for the reason "type" with "content" (once per user and item). */
    private static Object report(Request req, String objType, Map<String, Object> item, String missing) {
        Map<String, Object> user = req.user();
        if (item == null) {
            throw new ApiError(missing);
        }
        int type = req.integer("type", 0);
        if (req.store.table("report_types").get(type) == null) {
            throw new ApiError("请选择举报原因");
        }
        String content = req.str("content");
        if (content.length() > 1000) {
            throw new ApiError("举报说明不能超过1000个字");
        }
        int objId = Table.intOf(item, objType.equals("topic") ? "topic_id" : "bottle_id");
        Table reports = req.store.table("reports");
        int uid = Table.intOf(user, "uid");
        if (reports.first("uid", uid, "obj_type", objType, "obj_id", objId) != null) {
            throw new ApiError("您已经举报过了");
        }
        reports.insert(Table.row("uid", uid, "obj_type", objType, "obj_id", objId, "type", type,
                "content", content, "create_time", UserApi.now()));
        req.message("举报成功");
        return null;
    }

    // ---- answers

    /**
     * The answers to the topic "topic_id", newest first, with their comments: {list:[{
     * topic_answer_id, content, comment_count, like_count, like_id, like_if, user, comments}]}.
     */
    static Object answers(Request req) {
        Map<String, Object> user = req.user();
        int topicId = req.integer("topic_id", 0);
        if (req.store.table("topics").get(topicId) == null) {
            throw new ApiError("该话题不存在");
        }
        List<Map<String, Object>> rows = req.store.table("topic_answers").where("topic_id", topicId);
        List<Object> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> answer = rows.get(i);
            int id = Table.intOf(answer, "topic_answer_id");
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> comment : req.store.table("comments").where("commentable_type", "topicAnswer", "commentable_id", id)) {
                comments.add(CircleApi.comment(req, comment));
            }
            Map<String, Object> like = req.store.table("likes").first("uid", Table.intOf(user, "uid"),
                    "likeable_type", "topicAnswer", "likeable_id", id);
            list.add(Table.row(
                    "topic_answer_id", id,
                    "content", Table.strOf(answer, "content"),
                    "comment_count", comments.size(),
                    "like_count", req.store.table("likes").where("likeable_type", "topicAnswer", "likeable_id", id).size(),
                    "like_id", like == null ? 0 : Table.intOf(like, "like_id"),
                    "like_if", 0,
                    "user", person(req, Table.intOf(answer, "uid")),
                    "comments", comments));
        }
        return Table.row("list", list);
    }

    /** Answers the topic "topic_id" with "content". */
    static Object addAnswer(Request req) {
        Map<String, Object> user = req.user();
        int topicId = req.integer("topic_id", 0);
        if (req.store.table("topics").get(topicId) == null) {
            throw new ApiError("该话题不存在");
        }
        String content = req.required("content", "请输入内容");
        req.store.table("topic_answers").insert(Table.row("topic_id", topicId, "uid", Table.intOf(user, "uid"),
                "content", content, "create_time", UserApi.now()));
        req.message("发表成功");
        return null;
    }

    /**
     * The answer "topic_answer_id" with its comments as threads: {topic_answer_id, content, user,
     * comments:[{comment_id, content, user, children:[{comment_id, content, reply_to_user, user}]}]}.
     */
    static Object answer(Request req) {
        req.user();
        Map<String, Object> answer = req.store.table("topic_answers").get(req.integer("topic_answer_id", 0));
        if (answer == null) {
            throw new ApiError("该回答不存在");
        }
        int id = Table.intOf(answer, "topic_answer_id");
        return Table.row("topic_answer_id", id, "content", Table.strOf(answer, "content"),
                "user", person(req, Table.intOf(answer, "uid")),
                "comments", threads(req, "topicAnswer", id));
    }

    /** The comments on the item as threads: the top ones, each with its replies as children. */
    static List<Object> threads(Request req, String type, int id) {
        List<Map<String, Object>> all = req.store.table("comments").where("commentable_type", type, "commentable_id", id);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> top : all) {
            if (Table.intOf(top, "reply_to_comment_id") != 0) {
                continue;
            }
            Map<String, Object> thread = CircleApi.comment(req, top);
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> reply : all) {
                if (Table.intOf(reply, "reply_to_comment_id") != 0
                        && Table.intOf(reply, "root_id") == Table.intOf(top, "comment_id")) {
                    children.add(CircleApi.comment(req, reply));
                }
            }
            thread.put("children", children);
            out.add(thread);
        }
        return out;
    }

    private static Map<String, Object> person(Request req, int uid) {
        Map<String, Object> user = req.store.table("users").get(uid);
        return Table.row("uid", uid, "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                "realname", Table.strOf(user, "realname"));
    }

    // ---- articles

    /** The article channels: {list:[{name, url: the channel's page}]}. */
    static Object channels(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> channel : req.store.table("channels").all()) {
            list.add(Table.row("name", Table.strOf(channel, "name"),
                    "url", req.pageUrl("channel?channel_id=" + Table.intOf(channel, "channel_id"))));
        }
        return Table.row("list", list);
    }

    /** The page of channel "channel_id": its name and its articles, each a link to its page; null when none. */
    static String channelPage(Request req) {
        Map<String, Object> channel = req.store.table("channels").get(req.integer("channel_id", 0));
        if (channel == null) {
            return null;
        }
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> article : req.store.table("articles").where("channel_id", channel.get("channel_id"))) {
            items.append("<li><a href=\"").append(req.pageUrl("article?article_id=" + Table.intOf(article, "article_id")))
                    .append("\">").append(Table.strOf(article, "title")).append("</a></li>");
        }
        return html(Table.strOf(channel, "name"), "<ul>" + items + "</ul>");
    }

    /** The page of article "article_id": its title and text; null when none. */
    static String articlePage(Request req) {
        Map<String, Object> article = req.store.table("articles").get(req.integer("article_id", 0));
        return article == null ? null : html(Table.strOf(article, "title"), "<p>" + Table.strOf(article, "content") + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The articles, newest first, by page: {list:[{article_id, title, cover, star}]}. */
    static Object articles(Request req) {
        List<Map<String, Object>> rows = req.store.table("articles").all();
        List<Map<String, Object>> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> article : CircleApi.page(req, newest, 10)) {
            list.add(Table.row("article_id", Table.strOf(article, "article_id"),
                    "title", Table.strOf(article, "title"),
                    "cover", req.pictureUrl(Table.strOf(article, "cover")),
                    "star", Table.intOf(article, "star")));
        }
        return Table.row("list", list);
    }

    // ---- drift bottles

    /** The bottle page's picture: {pic}. */
    static Object bottleIndex(Request req) {
        Map<String, Object> index = req.store.object("minus_bottle");
        return Table.row("pic", req.pictureUrl(Table.strOf(index, "pic")));
    }

    /** Throws a bottle with "content": {bottle_id}. */
    static Object addBottle(Request req) {
        Map<String, Object> user = req.user();
        String content = req.required("content", "请输入内容");
        if (content.length() > 500) {
            throw new ApiError("内容不能超过500个字");
        }
        Map<String, Object> bottle = req.store.table("bottles").insert(Table.row("uid", Table.intOf(user, "uid"),
                "content", content, "create_time", UserApi.now()));
        req.message("瓶子已扔出");
        return Table.row("bottle_id", Table.intOf(bottle, "bottle_id"));
    }

    /**
     * The bottle after the one at "page" (0: the first; after the last comes the first again), with
     * its comments as threads: {page: its place, from 1, info:{bottle_id, uid, content, comments}}.
     */
    static Object bottle(Request req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> bottles = req.store.table("bottles").all();
        if (bottles.isEmpty()) {
            throw new ApiError("海里还没有漂流瓶");
        }
        int index = Math.max(0, req.integer("page", 0)) % bottles.size();
        return Table.row("page", index + 1, "info", bottleInfo(req, user, bottles.get(index)));
    }

    /** The bottle "bottle_id" (opened from a message about it): {bottle_id, uid, content, comments}. */
    static Object viewBottle(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> bottle = req.store.table("bottles").get(req.integer("bottle_id", 0));
        if (bottle == null) {
            throw new ApiError("该漂流瓶不存在");
        }
        return bottleInfo(req, user, bottle);
    }

    /** A bottle with its comments as threads, each top comment with its likes as the user sees them. */
    private static Map<String, Object> bottleInfo(Request req, Map<String, Object> user, Map<String, Object> bottle) {
        int id = Table.intOf(bottle, "bottle_id");
        List<Object> comments = threads(req, "minusBottle", id);
        for (Object o : comments) {
            @SuppressWarnings("unchecked")
            Map<String, Object> comment = (Map<String, Object>) o;
            int commentId = Table.intOf(comment, "comment_id");
            Map<String, Object> like = req.store.table("likes").first("uid", Table.intOf(user, "uid"),
                    "likeable_type", "comment", "likeable_id", commentId);
            comment.put("like_count", req.store.table("likes").where("likeable_type", "comment", "likeable_id", commentId).size());
            comment.put("like_id", like == null ? 0 : Table.intOf(like, "like_id"));
        }
        return Table.row("bottle_id", id, "uid", Table.intOf(bottle, "uid"),
                "content", Table.strOf(bottle, "content"), "comments", comments);
    }

    // ---- memos (remark/addRemark is NoticeApi's)

    /** The user's memos, newest first, by page: {list:[{record_id, type, obj_id, content, create_time}]}. */
    static Object remarks(Request req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> rows = req.store.table("remarks").where("uid", Table.intOf(user, "uid"));
        List<Map<String, Object>> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> remark : CircleApi.page(req, newest, 10)) {
            list.add(Table.row("record_id", Table.intOf(remark, "record_id"), "type", Table.intOf(remark, "type"),
                    "obj_id", Table.intOf(remark, "obj_id"), "content", Table.strOf(remark, "content"),
                    "create_time", CircleApi.time(Table.intOf(remark, "create_time"))));
        }
        return Table.row("list", list);
    }

    /** Deletes the user's memos "record_id" (comma separated). */
    static Object deleteRemarks(Request req) {
        Map<String, Object> user = req.user();
        Table remarks = req.store.table("remarks");
        int deleted = 0;
        for (String id : req.required("record_id", "请勾选要删除的记录").split(",")) {
            deleted += remarks.delete("record_id", id.trim(), "uid", Table.intOf(user, "uid"));
        }
        if (deleted == 0) {
            throw new ApiError("记录不存在");
        }
        req.message("删除成功");
        return null;
    }
}
