/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * notices (notice/*) and memos of notices and homework (remark/addRemark).
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables notices (notice_id, uid: the sender, title, content: as the app sends it, unicode-escaped,
 * link, msg_type: 1 normal, 2 urgent, send_type: 1 now, 2 at "time", time: yyyy-MM-dd HH:mm:ss,
 * img and file: lists of file ids, msg_deleted: 1 once the sender removed it from the message list,
 * create_time), notice_receivers (receiver_id, notice_id, uid, role, class_id, is_read: 1 read,
 * 2 unread, read_time, deleted: 1 once the receiver removed it from their lists), notice_reminds
 * (remind_id, notice_id, class_id, uid, remind_type: 1 SMS, 2 app, from_uid, create_time) and
 * remarks (record_id, uid, type: 1 a note, 2 a notice, 3 a homework, obj_id, content, fiels, imgs,
 * create_time), the memo records that remark/remarkList shows.
 * <p>
 * A notice sent at a later time is "pending" (status 1) until then: only its sender sees it, and
 * only then can it be edited; after that it is sent (status 2). Recipients are the people picked on
 * the class option screen, as JSON [{uid, role, class_id}] in "to_uids"; the sender must teach in
 * each class and each recipient must be a member of it.
 */
final class NoticeApi {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String DAY = "yyyy-MM-dd";
    static final int TEACHER = 1;

    private NoticeApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("notice/add", NoticeApi::add);
        routes.put("notice/getList", NoticeApi::getList);
        routes.put("notice/msgGetList", NoticeApi::msgGetList);
        routes.put("notice/info", NoticeApi::info);
        routes.put("notice/msgDel", NoticeApi::msgDel);
        routes.put("notice/teacherNoticeDel", NoticeApi::teacherNoticeDel);
        routes.put("notice/studentNoticeDel", NoticeApi::studentNoticeDel);
        routes.put("notice/noticeInfoList", NoticeApi::noticeInfoList);
        routes.put("notice/remindUser", NoticeApi::remindUser);
        routes.put("notice/noticeRate", NoticeApi::noticeRate);
        routes.put("remark/addRemark", NoticeApi::addRemark);
    }

    // ---- sending

    /**
     * Sends a notice, or with "notice_id" changes a pending one of the caller (its recipients are
     * replaced): to_uids, title, content, img and file (comma-separated file ids), link, msg_type,
     * send_type and time.
     */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Map<String, Object>> recipients = recipients(req, uid);
        String title = req.required("title", "请输入标题");
        if (title.length() > 30) {
            throw new ApiError("标题不能超过30个字");
        }
        String content = req.str("content");
        if (decode(content).trim().isEmpty()) {
            throw new ApiError("请输入内容");
        }
        List<Integer> img = fileIds(req, "img");
        List<Integer> file = fileIds(req, "file");
        int msgType = req.integer("msg_type", 1);
        if (msgType != 1 && msgType != 2) {
            throw new ApiError("请选择通知类型");
        }
        int sendType = req.integer("send_type", 1);
        String time = sendTime(req, sendType);

        Table notices = req.store.table("notices");
        Map<String, Object> notice;
        int noticeId = req.integer("notice_id", 0);
        if (noticeId > 0) {
            notice = notices.get(noticeId);
            if (notice == null || Table.intOf(notice, "uid") != uid) {
                throw new ApiError("通知不存在");
            }
            if (sent(notice)) {
                throw new ApiError("通知已发送，不能修改");
            }
            req.store.table("notice_receivers").delete("notice_id", noticeId);
        } else {
            notice = notices.insert(Table.row("uid", uid, "msg_deleted", 0, "create_time", UserApi.now()));
            noticeId = Table.intOf(notice, "notice_id");
        }
        notice.put("title", title);
        notice.put("content", content);
        notice.put("link", req.str("link"));
        notice.put("msg_type", msgType);
        notice.put("send_type", sendType);
        notice.put("time", time);
        notice.put("img", img);
        notice.put("file", file);
        Table receivers = req.store.table("notice_receivers");
        for (Map<String, Object> r : recipients) {
            receivers.insert(Table.row("notice_id", noticeId, "uid", r.get("uid"), "role", r.get("role"),
                    "class_id", r.get("class_id"), "is_read", 2, "read_time", "", "deleted", 0));
        }
        req.message(sent(notice) ? "发送成功" : "已保存，将于" + time + "发送");
        return null;
    }

    // ---- lists

    /**
     * One page of notices: list_type 1 those the caller received (sent ones, not removed by the
     * caller), 2 those the caller sent (pending ones too), one row each; filtered by is_read ("1,2",
     * 1 read, 2 unread; received only), msg_type ("" all) and search (title or content). {list}
     */
    static Object getList(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Object> rows = new ArrayList<>();
        if (req.integer("list_type", 1) == 2) {
            for (Map<String, Object> notice : sentBy(req, uid)) {
                List<Integer> classes = classesOf(req, notice);
                rows.add(row(req, notice, classes.isEmpty() ? 0 : classes.get(0)));
            }
        } else {
            rows.addAll(received(req, uid));
        }
        return Table.row("list", page(req, rows));
    }

    /**
     * Notice messages: list_type 2 the sent notices of the caller, one row per class (for the
     * read rates of each class), less those removed with msgDel; list_type 1 as getList. {list}
     */
    static Object msgGetList(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        List<Object> rows = new ArrayList<>();
        if (req.integer("list_type", 1) == 2) {
            for (Map<String, Object> notice : sentBy(req, uid)) {
                if (!sent(notice) || Table.intOf(notice, "msg_deleted") == 1) {
                    continue;
                }
                for (int classId : classesOf(req, notice)) {
                    rows.add(row(req, notice, classId));
                }
            }
        } else {
            rows.addAll(received(req, uid));
        }
        return Table.row("list", page(req, rows));
    }

    private static List<Map<String, Object>> sentBy(Request req, int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Integer> msgTypes = intSet(req.str("msg_type"));
        String search = req.str("search");
        for (Map<String, Object> notice : req.store.table("notices").where("uid", uid)) {
            if ((msgTypes.isEmpty() || msgTypes.contains(Table.intOf(notice, "msg_type"))) && matches(notice, search)) {
                out.add(notice);
            }
        }
        sortByTime(out, "notice_id");
        return out;
    }

    private static List<Object> received(Request req, int uid) {
        Set<Integer> isRead = intSet(req.str("is_read"));
        Set<Integer> msgTypes = intSet(req.str("msg_type"));
        String search = req.str("search");
        Table notices = req.store.table("notices");
        List<Map<String, Object>> found = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Map<String, Object> r : req.store.table("notice_receivers").where("uid", uid, "deleted", 0)) {
            int noticeId = Table.intOf(r, "notice_id");
            Map<String, Object> notice = notices.get(noticeId);
            if (notice == null || !sent(notice) || seen.contains(noticeId)) {
                continue;
            }
            if ((isRead.isEmpty() || isRead.contains(Table.intOf(r, "is_read")))
                    && (msgTypes.isEmpty() || msgTypes.contains(Table.intOf(notice, "msg_type")))
                    && matches(notice, search)) {
                seen.add(noticeId);
                found.add(r);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : byNoticeTime(req, found)) {
            rows.add(row(req, notices.get(r.get("notice_id")), Table.intOf(r, "class_id")));
        }
        return ResearchApi.withReceived(req, uid, rows);
    }

    /** Receiver records ordered as their notices, newest first. */
    private static List<Map<String, Object>> byNoticeTime(Request req, List<Map<String, Object>> receivers) {
        Table notices = req.store.table("notices");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : receivers) {
            items.add(notices.get(r.get("notice_id")));
        }
        sortByTime(items, "notice_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> notice : items) {
            for (Map<String, Object> r : receivers) {
                if (Table.same(r.get("notice_id"), notice.get("notice_id"))) {
                    out.add(r);
                    break;
                }
            }
        }
        return out;
    }

    /** The app's NoticeEntity.ListBean. */
    static Map<String, Object> row(Request req, Map<String, Object> notice, int classId) {
        return Table.row("notice_id", Table.intOf(notice, "notice_id"),
                "class_id", classId,
                "msg_type", Table.intOf(notice, "msg_type"),
                "status", sent(notice) ? 2 : 1,
                "title", Table.strOf(notice, "title"),
                "realname", nameIn(req, Table.intOf(notice, "uid"), classId),
                "content", Table.strOf(notice, "content"),
                "time", Table.strOf(notice, "time"),
                "send_time", Table.strOf(notice, "time"));
    }

    // ---- one notice

    /**
     * A notice, for its sender or a recipient (who then has read it): the app's NoticeDetailEntity,
     * with its pictures and attachments ({file_id, file_name, save_name: the URL}) and its
     * recipients as the send request takes them (params).
     */
    static Object info(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        Map<String, Object> notice = visibleNotice(req, uid, req.integer("notice_id", 0));
        for (Map<String, Object> r : req.store.table("notice_receivers").where("notice_id", notice.get("notice_id"), "uid", uid)) {
            if (Table.intOf(r, "is_read") != 1) {
                r.put("is_read", 1);
                r.put("read_time", format(new Date(), DATE_TIME));
            }
        }
        List<Integer> classes = classesOf(req, notice);
        List<Object> images = files(req, notice.get("img"));
        String title = Table.strOf(notice, "title");
        return Table.row("title", title,
                "content", Table.strOf(notice, "content"),
                "class_name", classNames(req, classes),
                "time", Table.strOf(notice, "time"),
                "link", Table.strOf(notice, "link"),
                "send_realname", nameIn(req, Table.intOf(notice, "uid"), classes.isEmpty() ? 0 : classes.get(0)),
                "share_title", title,
                "share_desc", Table.strOf(notice, "content"),
                "share_url", Table.strOf(notice, "link"),
                "share_pic", images.isEmpty() ? "" : ((Map<?, ?>) images.get(0)).get("save_name"),
                "img_list", images,
                "file_list", files(req, notice.get("file")),
                "params", params(req.store.table("notice_receivers").where("notice_id", notice.get("notice_id"))));
    }

    private static Map<String, Object> visibleNotice(Request req, int uid, int noticeId) {
        Map<String, Object> notice = req.store.table("notices").get(noticeId);
        if (notice == null) {
            throw new ApiError("通知不存在");
        }
        if (Table.intOf(notice, "uid") == uid) {
            return notice;
        }
        if (!sent(notice) || req.store.table("notice_receivers").first("notice_id", noticeId, "uid", uid) == null) {
            throw new ApiError("通知不存在");
        }
        return notice;
    }

    // ---- deleting

    /** Takes notices off the caller's notice messages (msgGetList list_type 2): notice_json. */
    static Object msgDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        List<Map<String, Object>> own = new ArrayList<>();
        for (int noticeId : noticeIds(req)) {
            Map<String, Object> notice = req.store.table("notices").get(noticeId);
            if (notice == null || Table.intOf(notice, "uid") != uid) {
                throw new ApiError("通知不存在");
            }
            own.add(notice);
        }
        for (Map<String, Object> notice : own) {
            notice.put("msg_deleted", 1);
        }
        req.message("删除成功");
        return null;
    }

    /**
     * Deletes notices for a teacher: those the caller sent are deleted for everyone, those the
     * caller received leave the caller's lists. notice_json: [{notice_id, notice_type}].
     */
    static Object teacherNoticeDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        List<Integer> ids = noticeIds(req);
        for (int noticeId : ids) {
            Map<String, Object> notice = req.store.table("notices").get(noticeId);
            if (notice == null || (Table.intOf(notice, "uid") != uid
                    && req.store.table("notice_receivers").first("notice_id", noticeId, "uid", uid) == null)) {
                throw new ApiError("通知不存在");
            }
        }
        ResearchApi.leave(req, uid);
        for (int noticeId : ids) {
            Map<String, Object> notice = req.store.table("notices").get(noticeId);
            if (Table.intOf(notice, "uid") == uid) {
                req.store.table("notices").delete("notice_id", noticeId);
                req.store.table("notice_receivers").delete("notice_id", noticeId);
                req.store.table("notice_reminds").delete("notice_id", noticeId);
            } else {
                leave(req, noticeId, uid);
            }
        }
        req.message("删除成功");
        return null;
    }

    /** Takes received notices off the caller's lists: notice_json: [{notice_id, notice_type}]. */
    static Object studentNoticeDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        List<Integer> ids = noticeIds(req);
        for (int noticeId : ids) {
            if (req.store.table("notice_receivers").first("notice_id", noticeId, "uid", uid) == null) {
                throw new ApiError("通知不存在");
            }
        }
        ResearchApi.leave(req, uid);
        for (int noticeId : ids) {
            leave(req, noticeId, uid);
        }
        req.message("删除成功");
        return null;
    }

    private static void leave(Request req, int noticeId, int uid) {
        for (Map<String, Object> r : req.store.table("notice_receivers").where("notice_id", noticeId, "uid", uid)) {
            r.put("deleted", 1);
        }
    }

    /** The notice ids of notice_json that are notices (notice_type 1; 2 are surveys, not kept here). */
    private static List<Integer> noticeIds(Request req) {
        JsonArray array = jsonArray(req.str("notice_json"), "请勾选要删除的记录");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = object(e);
            int type = o.has("notice_type") ? o.get("notice_type").getAsInt() : 1;
            int id = o.has("notice_id") ? o.get("notice_id").getAsInt() : 0;
            if (type == 1 && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // ---- who read it

    /**
     * Read figures of a notice in one class, for its sender: {allpeople, seePeople, noSeePeople,
     * noProbability (0 to 1), list: one page of those who have not read it, {uid, realname, avatar,
     * mobile}}.
     */
    static Object noticeInfoList(Request req) {
        Map<String, Object> notice = ownNotice(req);
        int classId = req.integer("class_id", 0);
        List<Map<String, Object>> all = receiversIn(req, notice, classId);
        List<Object> unread = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (Table.intOf(r, "is_read") != 1) {
                unread.add(person(req, Table.intOf(r, "uid"), classId));
            }
        }
        int seen = all.size() - unread.size();
        return Table.row("allpeople", all.size(),
                "seePeople", seen,
                "noSeePeople", unread.size(),
                "noProbability", share(unread.size(), all.size()),
                "list", page(req, unread));
    }

    /**
     * Reminds those of a class who have not read the notice: send_uid (comma-separated uids, or
     * empty for all of them), remind_type (1 SMS, 2 app), notice_id, class_id.
     */
    static Object remindUser(Request req) {
        Map<String, Object> notice = ownNotice(req);
        int classId = req.integer("class_id", 0);
        List<Map<String, Object>> all = receiversIn(req, notice, classId);
        List<Integer> targets = new ArrayList<>();
        Set<Integer> wanted = intSet(req.str("send_uid"));
        if (wanted.isEmpty()) {
            for (Map<String, Object> r : all) {
                if (Table.intOf(r, "is_read") != 1) {
                    targets.add(Table.intOf(r, "uid"));
                }
            }
            if (targets.isEmpty()) {
                throw new ApiError("所有成员都已查看");
            }
        } else {
            for (int uid : wanted) {
                Map<String, Object> r = null;
                for (Map<String, Object> x : all) {
                    if (Table.intOf(x, "uid") == uid) {
                        r = x;
                    }
                }
                if (r == null) {
                    throw new ApiError("该成员不是通知的接收人");
                }
                if (Table.intOf(r, "is_read") == 1) {
                    throw new ApiError("该成员已查看通知");
                }
                targets.add(uid);
            }
        }
        int remindType = req.integer("remind_type", 2);
        int from = Table.intOf(notice, "uid");
        for (int uid : targets) {
            req.store.table("notice_reminds").insert(Table.row("notice_id", notice.get("notice_id"), "class_id", classId,
                    "uid", uid, "remind_type", remindType, "from_uid", from, "create_time", UserApi.now()));
        }
        req.message("提醒成功");
        return null;
    }

    private static Map<String, Object> ownNotice(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Map<String, Object> notice = req.store.table("notices").get(req.integer("notice_id", 0));
        if (notice == null || Table.intOf(notice, "uid") != uid) {
            throw new ApiError("通知不存在");
        }
        return notice;
    }

    private static List<Map<String, Object>> receiversIn(Request req, Map<String, Object> notice, int classId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Map<String, Object> r : req.store.table("notice_receivers").where("notice_id", notice.get("notice_id"), "class_id", classId)) {
            if (seen.add(Table.intOf(r, "uid"))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * How one member ("uid", default the caller) of a class read the notices sent to them there
     * between start_time and end_time (yyyy-MM-dd, both days included), for that member or a
     * teacher of the class: the app's NoticeWclEntity.
     */
    static Object noticeRate(Request req) {
        int classId = req.integer("class_id", 0);
        int member = memberForRate(req, classId);
        long[] range = range(req);
        Table notices = req.store.table("notices");
        List<Object> seeList = new ArrayList<>();
        List<Object> noSeeList = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Map<String, Object> r : req.store.table("notice_receivers").where("uid", member, "class_id", classId)) {
            Map<String, Object> notice = notices.get(r.get("notice_id"));
            long at = millis(notice);
            if (notice != null && sent(notice) && at >= range[0] && at < range[1] && seen.add(Table.intOf(r, "notice_id"))) {
                mine.add(r);
            }
        }
        for (Map<String, Object> r : byNoticeTime(req, mine)) {
            Map<String, Object> row = row(req, notices.get(r.get("notice_id")), classId);
            (Table.intOf(r, "is_read") == 1 ? seeList : noSeeList).add(row);
        }
        int all = mine.size();
        return Table.row("allCount", all,
                "seeListCount", seeList.size(),
                "noSeeListCount", noSeeList.size(),
                "seeListCountProbability", share(seeList.size(), all),
                "noSeeListCountProbability", share(noSeeList.size(), all),
                "seeList", seeList,
                "noSeeList", noSeeList);
    }

    // ---- memos

    /**
     * Keeps a memo of the caller: a notice ("notice_id"), a homework ("task_id") or a note
     * ("content", with "fiels" and "imgs"). A notice or homework is kept once.
     */
    static Object addRemark(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Table remarks = req.store.table("remarks");
        int type;
        int objId;
        String content;
        if (req.integer("notice_id", 0) > 0) {
            Map<String, Object> notice = visibleNotice(req, uid, req.integer("notice_id", 0));
            type = 2;
            objId = Table.intOf(notice, "notice_id");
            content = Table.strOf(notice, "title");
        } else if (req.integer("task_id", 0) > 0) {
            Map<String, Object> task = TaskApi.visibleTask(req, uid, req.integer("task_id", 0));
            type = 3;
            objId = Table.intOf(task, "task_id");
            content = TaskApi.subjectName(req, task) + "作业";
        } else {
            content = req.str("content");
            if (decode(content).trim().isEmpty()) {
                throw new ApiError("请填写内容");
            }
            type = 1;
            objId = 0;
        }
        if (type != 1 && remarks.first("uid", uid, "type", type, "obj_id", objId) != null) {
            throw new ApiError("已在备忘录中");
        }
        remarks.insert(Table.row("uid", uid, "type", type, "obj_id", objId, "content", content,
                "fiels", req.str("fiels"), "imgs", req.str("imgs"),
                "create_time", UserApi.now()));
        req.message("已加入备忘录");
        return null;
    }

    // ---- shared with TaskApi

    /**
     * The recipients of "to_uids" ([{uid, role, class_id}]), each once: the sender must teach in
     * each class and each recipient must be a member of it.
     */
    static List<Map<String, Object>> recipients(Request req, int sender) {
        String json = req.str("to_uids");
        if (json.isEmpty() || json.equals("[]")) {
            throw new ApiError("请选择接收班级");
        }
        JsonArray array = jsonArray(json, "请选择接收班级");
        Table members = req.store.table("class_members");
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : array) {
            JsonObject o = object(e);
            int uid = o.has("uid") ? o.get("uid").getAsInt() : 0;
            int role = o.has("role") ? o.get("role").getAsInt() : 0;
            int classId = o.has("class_id") ? o.get("class_id").getAsInt() : 0;
            if (members.first("class_id", classId, "uid", sender, "group_id", TEACHER) == null) {
                throw new ApiError("您不是该班级的老师，不能发送");
            }
            if (members.first("class_id", classId, "uid", uid) == null) {
                throw new ApiError("接收人不在该班级中");
            }
            if (seen.add(uid + "/" + role + "/" + classId)) {
                out.add(Table.row("uid", uid, "role", role, "class_id", classId));
            }
        }
        return out;
    }

    /** Recipients as the send request takes them: [{uid, role, class_id}]. */
    static List<Object> params(List<Map<String, Object>> receivers) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : receivers) {
            out.add(Table.row("uid", Table.intOf(r, "uid"), "role", Table.intOf(r, "role"), "class_id", Table.intOf(r, "class_id")));
        }
        return out;
    }

    /** The ids of uploaded files in a comma-separated parameter; unknown ones are refused. */
    static List<Integer> fileIds(Request req, String name) {
        List<Integer> ids = new ArrayList<>();
        for (String part : req.str(name).split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("文件不存在");
            }
            if (req.store.table("files").get(id) == null) {
                throw new ApiError("文件不存在");
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Stored files as the app lists them: [{file_id, file_name, save_name: the URL}]. */
    static List<Object> files(Request req, Object ids) {
        List<Object> out = new ArrayList<>();
        if (!(ids instanceof List)) {
            return out;
        }
        for (Object id : (List<?>) ids) {
            Map<String, Object> file = req.store.table("files").get(id);
            if (file != null) {
                out.add(Table.row("file_id", Table.intOf(file, "file_id"),
                        "file_name", Table.strOf(file, "file_name"),
                        "save_name", req.fileUrl(Table.strOf(file, "save_name"))));
            }
        }
        return out;
    }

    /** The send time of send_type 1 (now) or 2 (the "time" given). */
    static String sendTime(Request req, int sendType) {
        if (sendType == 2) {
            String time = req.str("time");
            if (parse(time) == null) {
                throw new ApiError("请选择正确的发送时间");
            }
            return format(parse(time), DATE_TIME);
        }
        if (sendType != 1) {
            throw new ApiError("请选择发送方式");
        }
        return format(new Date(), DATE_TIME);
    }

    /** Whether a notice or homework is out: sent now, or its time has come. */
    static boolean sent(Map<String, Object> item) {
        return Table.intOf(item, "send_type") != 2 || millis(item) <= System.currentTimeMillis();
    }

    static long millis(Map<String, Object> item) {
        Date date = parse(Table.strOf(item, "time"));
        return date == null ? 0 : date.getTime();
    }

    /** Newest first (by time, then by id). */
    static void sortByTime(List<Map<String, Object>> items, String idKey) {
        items.sort((a, b) -> {
            int byTime = Long.compare(millis(b), millis(a));
            return byTime != 0 ? byTime : Integer.compare(Table.intOf(b, idKey), Table.intOf(a, idKey));
        });
    }

    /** yyyy-MM-dd HH:mm:ss (or without seconds, or a day); null when not a time. */
    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", DAY}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                Date date = format.parse(text.trim());
                if (format.format(date).equals(text.trim())) {
                    return date;
                }
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** [start, end) in ms of start_time and end_time (days, both included); open when not given. */
    static long[] range(Request req) {
        long start = Long.MIN_VALUE;
        long end = Long.MAX_VALUE;
        if (req.has("start_time")) {
            Date date = parse(req.str("start_time"));
            if (date == null) {
                throw new ApiError("请选择正确的开始时间");
            }
            start = date.getTime();
        }
        if (req.has("end_time")) {
            Date date = parse(req.str("end_time"));
            if (date == null) {
                throw new ApiError("请选择正确的结束时间");
            }
            end = date.getTime() + 24L * 60 * 60 * 1000;
        }
        if (start >= end) {
            throw new ApiError("开始时间不能晚于结束时间");
        }
        return new long[]{start, end};
    }

    /** The member whose figures are asked ("uid", default the caller): the caller or a teacher of the class. */
    static int memberForRate(Request req, int classId) {
        int me = Table.intOf(req.user(), "uid");
        int uid = req.integer("uid", 0);
        if (uid == 0 || uid == me) {
            return me;
        }
        if (req.store.table("class_members").first("class_id", classId, "uid", me, "group_id", TEACHER) == null) {
            throw new ApiError("您不是该班级的老师，不能查看");
        }
        if (req.store.table("class_members").first("class_id", classId, "uid", uid) == null) {
            throw new ApiError("该成员不在此班级中");
        }
        return uid;
    }

    /** The classes of an item's recipients, in the order they were given. */
    static List<Integer> classesOf(Request req, Map<String, Object> item) {
        boolean task = item.containsKey("task_id");
        List<Map<String, Object>> receivers = task
                ? req.store.table("task_receivers").where("task_id", item.get("task_id"))
                : req.store.table("notice_receivers").where("notice_id", item.get("notice_id"));
        Set<Integer> classes = new LinkedHashSet<>();
        for (Map<String, Object> r : receivers) {
            classes.add(Table.intOf(r, "class_id"));
        }
        return new ArrayList<>(classes);
    }

    static String className(Request req, int classId) {
        return Table.strOf(req.store.table("classes").get(classId), "class_name");
    }

    static String classNames(Request req, List<Integer> classes) {
        StringBuilder sb = new StringBuilder();
        for (int classId : classes) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(className(req, classId));
        }
        return sb.toString();
    }

    /** A user's name in the class (the class's name for them, else the account's). */
    static String nameIn(Request req, int uid, int classId) {
        String name = Table.strOf(req.store.table("class_members").first("class_id", classId, "uid", uid), "realname");
        return name.isEmpty() ? Table.strOf(req.store.table("users").get(uid), "realname") : name;
    }

    /** A member as the rate lists show one: {uid, realname, avatar, mobile}. */
    static Map<String, Object> person(Request req, int uid, int classId) {
        Map<String, Object> user = req.store.table("users").get(uid);
        return Table.row("uid", uid, "realname", nameIn(req, uid, classId),
                "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                "mobile", Table.strOf(user, "mobile"));
    }

    /** part / all, 0 when all is 0, rounded to 2 places. */
    static double share(int part, int all) {
        return all == 0 ? 0 : Math.round(part * 100.0 / all) / 100.0;
    }

    /** One page of rows by "page" (from 1) and "page_size" (10 by default). */
    static List<Object> page(Request req, List<Object> rows) {
        int page = Math.max(1, req.integer("page", 1));
        int size = req.integer("page_size", 10);
        if (size <= 0) {
            size = 10;
        }
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** "1,2" as numbers; empty for "". */
    static Set<Integer> intSet(String text) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String part : Arrays.asList(text.split(","))) {
            try {
                if (!part.trim().isEmpty()) {
                    out.add(Integer.parseInt(part.trim()));
                }
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误");
            }
        }
        return out;
    }

    static JsonArray jsonArray(String json, String messageWhenEmpty) {
        if (json.isEmpty()) {
            throw new ApiError(messageWhenEmpty);
        }
        JsonElement e;
        try {
            e = new JsonParser().parse(json);
        } catch (JsonParseException ex) {
            throw new ApiError("参数错误");
        }
        if (!e.isJsonArray()) {
            throw new ApiError("参数错误");
        }
        if (e.getAsJsonArray().size() == 0) {
            throw new ApiError(messageWhenEmpty);
        }
        return e.getAsJsonArray();
    }

    private static JsonObject object(JsonElement e) {
        if (!e.isJsonObject()) {
            throw new ApiError("参数错误");
        }
        return e.getAsJsonObject();
    }

    /** Whether the title or the (decoded) content holds the search text; true for no search. */
    static boolean matches(Map<String, Object> item, String search) {
        if (search == null || search.isEmpty()) {
            return true;
        }
        String s = search.toLowerCase(Locale.ROOT);
        return Table.strOf(item, "title").toLowerCase(Locale.ROOT).contains(s)
                || decode(Table.strOf(item, "content")).toLowerCase(Locale.ROOT).contains(s);
    }

    /** The app's unicode escapes (\\uXXXX) back to text; other text stays. */
    static String decode(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(text.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }
}
