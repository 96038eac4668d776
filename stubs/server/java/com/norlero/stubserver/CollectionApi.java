/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * class materials (collection/*) and collected articles (enrich_station/collect).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Table collections (collection_id, uid, type: 1 picture, 2 video, 3 document, 4 article,
 * file_id: a file of upload/add, article_id, title: the article's, record_id, hidden: the uids
 * that removed the row from their lists, create_time). A row with record_id 0 is kept in the
 * user's collection; a row with a record_id is one file sent to classes, and table
 * collection_records (record_id, uid: the sender, collection_id, to_uids: the receivers as the app
 * sends them, [{uid, role, class_id}], create_time) holds who it went to. Teachers see what they
 * sent in the history, everybody else what they received.
 * <p>
 * Answers are the app's SourceUpEntity: {list:[{record_id, collection_id, article_id, file_name,
 * file_ext, save_name: the file's URL, on_time: "yyyy-MM-dd HH:mm"}]}, newest first.
 */
final class CollectionApi {

    static final int PICTURE = 1;
    static final int VIDEO = 2;
    static final int DOCUMENT = 3;
    static final int ARTICLE = 4;
    /** class_members.group_id of a teacher. */
    static final int TEACHER = 1;

    private CollectionApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("collection/add", CollectionApi::add);
        routes.put("collection/getList", CollectionApi::getList);
        routes.put("collection/del", CollectionApi::del);
        routes.put("collection/sendClassByMobile", CollectionApi::sendClassByMobile);
        routes.put("collection/sendClass", CollectionApi::sendClass);
        routes.put("collection/historyCollection", CollectionApi::historyCollection);
        routes.put("collection/sendAgain", CollectionApi::sendAgain);
        routes.put("collection/teacherDelHistory", CollectionApi::teacherDelHistory);
        routes.put("enrich_station/collect", CollectionApi::collect);
    }

    // ---- the user's collection

    /** Keeps the uploaded files "files" (file ids, comma-separated) of "type" in the collection. */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        int type = fileType(req);
        Table collections = req.store.table("collections");
        for (Map<String, Object> file : ownFiles(req, user)) {
            collections.insert(Table.row("uid", Table.intOf(user, "uid"), "type", type,
                    "file_id", Table.intOf(file, "file_id"), "article_id", 0, "title", "",
                    "record_id", 0, "hidden", new ArrayList<Integer>(), "create_time", UserApi.now()));
        }
        req.message("上传成功");
        return null;
    }

    /** The user's collection of "type" whose name holds "search", paged by "page"/"page_size". */
    static Object getList(Request req) {
        Map<String, Object> user = req.user();
        int type = req.integer("type", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : req.store.table("collections").where(
                "uid", Table.intOf(user, "uid"), "record_id", 0, "type", type)) {
            rows.add(row);
        }
        return page(req, rows);
    }

    /**
     * Removes the rows "collection_id" (comma-separated) from the user's lists: a row of the own
     * collection goes, a row sent to or by the user is hidden for the user only.
     */
    static Object del(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Integer> ids = ids(req.str("collection_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        Table collections = req.store.table("collections");
        int done = 0;
        for (int id : ids) {
            Map<String, Object> row = collections.get(id);
            if (row == null) {
                continue;
            }
            if (Table.intOf(row, "record_id") == 0) {
                if (Table.intOf(row, "uid") == uid) {
                    collections.delete("collection_id", id);
                    done++;
                }
            } else if (Table.intOf(row, "uid") == uid || isReceiver(req, row, uid)) {
                hide(row, uid);
                done++;
            }
        }
        if (done == 0) {
            throw new ApiError("记录不存在");
        }
        req.message("删除成功");
        return null;
    }

    /** Collects the article "article_id", or uncollects it when collected: {is_collect}. */
    static Object collect(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Integer> ids = ids(req.str("article_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请选择文章");
        }
        Table collections = req.store.table("collections");
        int isCollect = 0;
        for (int id : ids) {
            Map<String, Object> kept = collections.first("uid", uid, "record_id", 0, "type", ARTICLE, "article_id", id);
            if (kept != null) {
                collections.delete("collection_id", Table.intOf(kept, "collection_id"));
                isCollect = 0;
            } else {
                collections.insert(Table.row("uid", uid, "type", ARTICLE, "file_id", 0, "article_id", id,
                        "title", articleTitle(req, id), "record_id", 0, "hidden", new ArrayList<Integer>(),
                        "create_time", UserApi.now()));
                isCollect = 1;
            }
        }
        req.message(isCollect == 1 ? "收藏成功" : "取消收藏");
        return Table.row("is_collect", isCollect);
    }

    // ---- sending to classes

    /** Sends the uploaded files "files" of "type" to the receivers "to_uids". */
    static Object sendClassByMobile(Request req) {
        Map<String, Object> user = req.user();
        int type = fileType(req);
        List<Map<String, Object>> receivers = receivers(req, user, req.str("to_uids"), "请选择接收班级");
        for (Map<String, Object> file : ownFiles(req, user)) {
            send(req, user, type, Table.intOf(file, "file_id"), receivers);
        }
        req.message("发送成功");
        return null;
    }

    /** Sends the rows "collection_id" of the user's collection to the receivers "to_uids". */
    static Object sendClass(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Integer> ids = ids(req.str("collection_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要上传的文件");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> row = req.store.table("collections").first(
                    "collection_id", id, "uid", uid, "record_id", 0);
            if (row == null) {
                throw new ApiError("文件不存在");
            }
            if (Table.intOf(row, "type") == ARTICLE) {
                throw new ApiError("文章不能发送到班级");
            }
            rows.add(row);
        }
        List<Map<String, Object>> receivers = receivers(req, user, req.str("to_uids"), "请选择接收班级");
        for (Map<String, Object> row : rows) {
            send(req, user, Table.intOf(row, "type"), Table.intOf(row, "file_id"), receivers);
        }
        req.message("发送成功");
        return null;
    }

    /** Sends the files of the user's records "record_ids" again, to the same receivers. */
    static Object sendAgain(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Integer> ids = ids(req.str("record_ids"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要发送的记录");
        }
        Table records = req.store.table("collection_records");
        Table collections = req.store.table("collections");
        List<Map<String, Object>> sent = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> record = records.first("record_id", id, "uid", uid);
            Map<String, Object> row = record == null ? null : collections.get(Table.intOf(record, "collection_id"));
            if (row == null) {
                throw new ApiError("记录不存在");
            }
            sent.add(record);
        }
        for (Map<String, Object> record : sent) {
            Map<String, Object> row = collections.get(Table.intOf(record, "collection_id"));
            List<Map<String, Object>> receivers = stillReceivers(req, uid, record);
            if (receivers.isEmpty()) {
                throw new ApiError("接收人已不在班级中");
            }
            send(req, user, Table.intOf(row, "type"), Table.intOf(row, "file_id"), receivers);
        }
        req.message("发送成功");
        return null;
    }

    /**
     * What the user sent (a teacher) or received (anybody else) of "type", without the rows the
     * user removed; "search" and paging as getList.
     */
    static Object historyCollection(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        int type = req.integer("type", 0);
        Map<String, Object> member = UserApi.currentMember(req, user);
        boolean teacher = Table.intOf(member, "group_id") == TEACHER;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : req.store.table("collections").where("type", type)) {
            if (Table.intOf(row, "record_id") == 0 || isHidden(row, uid)) {
                continue;
            }
            if (teacher ? Table.intOf(row, "uid") == uid : isReceiver(req, row, uid)) {
                rows.add(row);
            }
        }
        return page(req, rows);
    }

    /** Removes the rows "collection_ids" the teacher sent from the teacher's history. */
    static Object teacherDelHistory(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Integer> ids = ids(req.str("collection_ids"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        int done = 0;
        for (int id : ids) {
            Map<String, Object> row = req.store.table("collections").get(id);
            if (row != null && Table.intOf(row, "record_id") != 0 && Table.intOf(row, "uid") == uid) {
                hide(row, uid);
                done++;
            }
        }
        if (done == 0) {
            throw new ApiError("记录不存在");
        }
        req.message("删除成功");
        return null;
    }

    // ---- shared helpers (ResearchApi uses receivers)

    /**
     * The receivers of a JSON list [{uid, role, class_id}] as the app's class picker sends it, each
     * (uid, class_id) once. Refused when empty (with the message given), when the sender does not
     * teach one of the classes or when a receiver is not in the class named with them.
     */
    static List<Map<String, Object>> receivers(Request req, Map<String, Object> sender, String json, String whenEmpty) {
        JsonArray array;
        try {
            JsonElement parsed = json.isEmpty() ? null : new JsonParser().parse(json);
            array = parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (JsonParseException e) {
            throw new ApiError("接收人格式错误");
        }
        int senderUid = Table.intOf(sender, "uid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                throw new ApiError("接收人格式错误");
            }
            JsonObject o = e.getAsJsonObject();
            int uid = intOf(o, "uid");
            int classId = intOf(o, "class_id");
            Map<String, Object> cls = req.store.table("classes").get(classId);
            if (cls == null) {
                throw new ApiError("班级不存在");
            }
            if (UserApi.member(req, senderUid, classId, TEACHER) == null) {
                throw new ApiError("您不是" + Table.strOf(cls, "class_name") + "的老师");
            }
            Map<String, Object> member = UserApi.member(req, uid, classId, 0);
            if (member == null) {
                throw new ApiError("接收人不在" + Table.strOf(cls, "class_name") + "中");
            }
            boolean seen = false;
            for (Map<String, Object> r : out) {
                seen |= Table.intOf(r, "uid") == uid && Table.intOf(r, "class_id") == classId;
            }
            if (!seen) {
                int role = intOf(o, "role");
                out.add(Table.row("uid", uid, "role", role > 0 ? role : Table.intOf(member, "group_id"),
                        "class_id", classId));
            }
        }
        if (out.isEmpty()) {
            throw new ApiError(whenEmpty);
        }
        return out;
    }

    /** The numbers of a comma-separated list; empty parts and other text are left out. */
    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            String p = part.trim();
            if (p.matches("\\d{1,9}") && !out.contains(Integer.parseInt(p))) {
                out.add(Integer.parseInt(p));
            }
        }
        return out;
    }

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm". */
    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The URL of a file of upload/add, "" when there is none. */
    static String fileUrl(Request req, int fileId) {
        Map<String, Object> file = fileId == 0 ? null : req.store.table("files").get(fileId);
        return file == null ? "" : req.fileUrl(Table.strOf(file, "save_name"));
    }

    // ---- private helpers

    private static int fileType(Request req) {
        int type = req.integer("type", 0);
        if (type != PICTURE && type != VIDEO && type != DOCUMENT) {
            throw new ApiError("请选择上传类型");
        }
        return type;
    }

    /** The user's uploaded files named by "files"; refused when none or one is not theirs. */
    private static List<Map<String, Object>> ownFiles(Request req, Map<String, Object> user) {
        List<Integer> ids = ids(req.str("files"));
        if (ids.isEmpty()) {
            throw new ApiError("请选择要上传的文件");
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> file = req.store.table("files").first("file_id", id, "uid", Table.intOf(user, "uid"));
            if (file == null) {
                throw new ApiError("文件不存在");
            }
            files.add(file);
        }
        return files;
    }

    /** One file sent: its row and its record. */
    private static void send(Request req, Map<String, Object> user, int type, int fileId,
                             List<Map<String, Object>> receivers) {
        int uid = Table.intOf(user, "uid");
        int now = UserApi.now();
        Map<String, Object> record = req.store.table("collection_records").insert(Table.row(
                "uid", uid, "to_uids", new ArrayList<>(receivers), "create_time", now));
        Map<String, Object> row = req.store.table("collections").insert(Table.row("uid", uid, "type", type,
                "file_id", fileId, "article_id", 0, "title", "", "record_id", Table.intOf(record, "record_id"),
                "hidden", new ArrayList<Integer>(), "create_time", now));
        record.put("collection_id", Table.intOf(row, "collection_id"));
    }

    /** The receivers of the record that are still in the class, while the sender still teaches it. */
    private static List<Map<String, Object>> stillReceivers(Request req, int senderUid, Map<String, Object> record) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : receiversOf(record)) {
            int classId = Table.intOf(r, "class_id");
            if (UserApi.member(req, senderUid, classId, TEACHER) != null
                    && UserApi.member(req, Table.intOf(r, "uid"), classId, 0) != null) {
                out.add(r);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> receiversOf(Map<String, Object> record) {
        Object list = record == null ? null : record.get("to_uids");
        return list instanceof List ? (List<Map<String, Object>>) list : Collections.<Map<String, Object>>emptyList();
    }

    private static boolean isReceiver(Request req, Map<String, Object> row, int uid) {
        Map<String, Object> record = req.store.table("collection_records").get(Table.intOf(row, "record_id"));
        for (Map<String, Object> r : receiversOf(record)) {
            if (Table.intOf(r, "uid") == uid) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean isHidden(Map<String, Object> row, int uid) {
        Object hidden = row.get("hidden");
        return hidden instanceof List && ((List<Object>) hidden).contains(uid);
    }

    @SuppressWarnings("unchecked")
    private static void hide(Map<String, Object> row, int uid) {
        if (!isHidden(row, uid)) {
            ((List<Object>) row.get("hidden")).add(uid);
        }
    }

    /** The rows whose name holds "search", newest first, one page: {list}. */
    private static Object page(Request req, List<Map<String, Object>> rows) {
        String search = req.str("search");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> view = view(req, row);
            if (search.isEmpty() || Table.strOf(view, "file_name").contains(search)) {
                found.add(view);
            }
        }
        Collections.reverse(found);
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("page_size", 10));
        int from = Math.min(found.size(), (page - 1) * size);
        int to = Math.min(found.size(), from + size);
        return Table.row("list", new ArrayList<Object>(found.subList(from, to)));
    }

    /** A row as the app's SourceUpEntity.ListBean. */
    private static Map<String, Object> view(Request req, Map<String, Object> row) {
        boolean article = Table.intOf(row, "type") == ARTICLE;
        Map<String, Object> file = article ? null : req.store.table("files").get(Table.intOf(row, "file_id"));
        String name = article ? Table.strOf(row, "title") : Table.strOf(file, "file_name");
        return Table.row(
                "record_id", Table.intOf(row, "record_id"),
                "collection_id", Table.intOf(row, "collection_id"),
                "article_id", Table.intOf(row, "article_id"),
                "file_name", name,
                "file_ext", extension(name),
                "save_name", article ? "" : fileUrl(req, Table.intOf(row, "file_id")),
                "on_time", time(Table.intOf(row, "create_time")));
    }

    /** "Lesson 1.DOCX" -> "docx"; "" when the name has no extension. */
    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The title of the article from table "articles" (article_id, title) of the news endpoints;
     * an article that table does not hold is refused. Without that table the title stays "".
     */
    private static String articleTitle(Request req, int articleId) {
        Table articles;
        try {
            articles = req.store.table("articles");
        } catch (IllegalArgumentException e) {
            return "";
        }
        Map<String, Object> article = articles.get(articleId);
        if (article == null) {
            throw new ApiError("文章不存在");
        }
        return Table.strOf(article, "title");
    }

    private static int intOf(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
