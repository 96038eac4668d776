/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * homework (task/*).
 */
package com.norlero.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables tasks (task_id, uid: the teacher, subject_id, content: as the app sends it, link,
 * send_type: 1 now, 2 at "time", time: yyyy-MM-dd HH:mm:ss, task_complete_time, is_upload_job: 1
 * when the work must be uploaded, img and file: lists of file ids, msg_deleted: 1 once the teacher
 * removed it from the completion list, create_time), task_receivers (task_receiver_id, task_id,
 * uid, role, class_id, is_read: 1 read, 2 unread, read_time, is_up_file: 1 once done or submitted,
 * up_time, remark, up_img and up_file: the submitted file ids, deleted: 1 once the receiver removed
 * it from their lists) and task_reminds (remind_id, task_id, class_id, uid, remind_type, from_uid,
 * create_time).
 * <p>
 * As with notices, homework for a later time is pending (send_type 2 in the lists) and seen only
 * by its teacher until then. The lists of task/getList are the teacher's own homework, one row per
 * class, when the caller's role in use is teacher, and the homework the caller received otherwise.
 */
final class TaskApi {

    private TaskApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("task/add", TaskApi::add);
        routes.put("task/getList", TaskApi::getList);
        routes.put("task/msgGetList", TaskApi::msgGetList);
        routes.put("task/msgDel", TaskApi::msgDel);
        routes.put("task/info", TaskApi::info);
        routes.put("task/upInfo", TaskApi::upInfo);
        routes.put("task/submitTask", TaskApi::submitTask);
        routes.put("task/studentTaskDel", TaskApi::studentTaskDel);
        routes.put("task/teacherTaskDel", TaskApi::teacherTaskDel);
        routes.put("task/taskInfoList", TaskApi::taskInfoList);
        routes.put("task/taskInfoUpList", TaskApi::taskInfoUpList);
        routes.put("task/remindUser", TaskApi::remindUser);
        routes.put("task/countUserTask", TaskApi::countUserTask);
    }

    // ---- publishing

    /**
     * Publishes homework, or with "task_id" changes a pending one of the caller (its recipients
     * are replaced): to_uids, subject_id, task_complete_time, content, img and file (comma-separated
     * file ids), link, is_upload_job, send_type and time.
     */
    static Object add(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        List<Map<String, Object>> recipients = NoticeApi.recipients(req, uid);
        int subjectId = req.integer("subject_id", 0);
        if (req.store.table("subjects").get(subjectId) == null) {
            throw new ApiError("请选择科目");
        }
        String completeTime = req.str("task_complete_time");
        if (completeTime.isEmpty()) {
            throw new ApiError("请选择作业完成时间");
        }
        Date complete = NoticeApi.parse(completeTime);
        if (complete == null) {
            throw new ApiError("请选择正确的作业完成时间");
        }
        String content = req.str("content");
        if (NoticeApi.decode(content).trim().isEmpty()) {
            throw new ApiError("请输入内容");
        }
        List<Integer> img = NoticeApi.fileIds(req, "img");
        List<Integer> file = NoticeApi.fileIds(req, "file");
        int sendType = req.integer("send_type", 1);
        String time = NoticeApi.sendTime(req, sendType);
        if (complete.getTime() <= NoticeApi.parse(time).getTime()) {
            throw new ApiError("作业完成时间要晚于发送时间");
        }
        int isUploadJob = req.integer("is_upload_job", 0) == 1 ? 1 : 0;

        Table tasks = req.store.table("tasks");
        Map<String, Object> task;
        int taskId = req.integer("task_id", 0);
        if (taskId > 0) {
            task = tasks.get(taskId);
            if (task == null || Table.intOf(task, "uid") != uid) {
                throw new ApiError("作业不存在");
            }
            if (NoticeApi.sent(task)) {
                throw new ApiError("作业已发送，不能修改");
            }
            req.store.table("task_receivers").delete("task_id", taskId);
        } else {
            task = tasks.insert(Table.row("uid", uid, "msg_deleted", 0, "create_time", UserApi.now()));
            taskId = Table.intOf(task, "task_id");
        }
        task.put("subject_id", subjectId);
        task.put("content", content);
        task.put("link", req.str("link"));
        task.put("send_type", sendType);
        task.put("time", time);
        task.put("task_complete_time", NoticeApi.format(complete, NoticeApi.DATE_TIME));
        task.put("is_upload_job", isUploadJob);
        task.put("img", img);
        task.put("file", file);
        Table receivers = req.store.table("task_receivers");
        for (Map<String, Object> r : recipients) {
            receivers.insert(Table.row("task_id", taskId, "uid", r.get("uid"), "role", r.get("role"),
                    "class_id", r.get("class_id"), "is_read", 2, "read_time", "", "is_up_file", 0,
                    "up_time", "", "remark", "", "up_img", new ArrayList<Integer>(), "up_file", new ArrayList<Integer>(),
                    "deleted", 0));
        }
        req.message(NoticeApi.sent(task) ? "发送成功" : "已保存，将于" + time + "发送");
        return null;
    }

    // ---- lists

    /**
     * One page of homework. For a teacher (role in use) their own, one row per class, filtered by
     * send_type (1 sent, 2 pending) and is_upload_job; for others what they received, filtered by
     * is_read (1 read, 2 unread), is_up_file (1 done) and is_upload_job. Both by search (subject or
     * content). {list}: the app's WorkListEntity.ListBean.
     */
    static Object getList(Request req) {
        Map<String, Object> user = req.user();
        int uid = Table.intOf(user, "uid");
        Map<String, Object> member = UserApi.currentMember(req, user);
        List<Object> rows;
        if (Table.intOf(member, "group_id") == NoticeApi.TEACHER) {
            rows = teacherRows(req, uid, false);
        } else {
            rows = receivedRows(req, uid);
        }
        return Table.row("list", NoticeApi.page(req, rows));
    }

    /** The teacher's sent homework for the completion figures, one row per class, less those removed with msgDel. {list} */
    static Object msgGetList(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        return Table.row("list", NoticeApi.page(req, teacherRows(req, uid, true)));
    }

    private static List<Object> teacherRows(Request req, int uid, boolean messages) {
        Set<Integer> sendTypes = NoticeApi.intSet(req.str("send_type"));
        Set<Integer> uploadJob = NoticeApi.intSet(req.str("is_upload_job"));
        String search = req.str("search");
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> task : req.store.table("tasks").where("uid", uid)) {
            int state = NoticeApi.sent(task) ? 1 : 2;
            if (messages && (state != 1 || Table.intOf(task, "msg_deleted") == 1)) {
                continue;
            }
            if ((sendTypes.isEmpty() || sendTypes.contains(state))
                    && (uploadJob.isEmpty() || uploadJob.contains(Table.intOf(task, "is_upload_job")))
                    && matches(req, task, search)) {
                own.add(task);
            }
        }
        NoticeApi.sortByTime(own, "task_id");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> task : own) {
            for (int classId : NoticeApi.classesOf(req, task)) {
                List<Map<String, Object>> all = receiversIn(req, task, classId);
                int done = 0;
                for (Map<String, Object> r : all) {
                    done += Table.intOf(r, "is_up_file") == 1 ? 1 : 0;
                }
                Map<String, Object> row = row(req, task, classId);
                row.put("probability", Math.round(NoticeApi.share(done, all.size()) * 100) + "%");
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Object> receivedRows(Request req, int uid) {
        Set<Integer> isRead = NoticeApi.intSet(req.str("is_read"));
        Set<Integer> upFile = NoticeApi.intSet(req.str("is_up_file"));
        Set<Integer> uploadJob = NoticeApi.intSet(req.str("is_upload_job"));
        String search = req.str("search");
        List<Map<String, Object>> tasks = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : req.store.table("task_receivers").where("uid", uid, "deleted", 0)) {
            Map<String, Object> task = req.store.table("tasks").get(r.get("task_id"));
            if (task == null || !NoticeApi.sent(task) || tasks.contains(task)) {
                continue;
            }
            if ((isRead.isEmpty() || isRead.contains(Table.intOf(r, "is_read")))
                    && (upFile.isEmpty() || upFile.contains(Table.intOf(r, "is_up_file")))
                    && (uploadJob.isEmpty() || uploadJob.contains(Table.intOf(task, "is_upload_job")))
                    && matches(req, task, search)) {
                tasks.add(task);
                mine.add(r);
            }
        }
        NoticeApi.sortByTime(tasks, "task_id");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            Map<String, Object> r = mine.get(indexOf(mine, task));
            Map<String, Object> row = row(req, task, Table.intOf(r, "class_id"));
            row.put("is_up_file", Table.intOf(r, "is_up_file"));
            rows.add(row);
        }
        return rows;
    }

    private static int indexOf(List<Map<String, Object>> receivers, Map<String, Object> task) {
        for (int i = 0; i < receivers.size(); i++) {
            if (Table.same(receivers.get(i).get("task_id"), task.get("task_id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The app's WorkListEntity.ListBean (probability and is_up_file filled by the caller). */
    static Map<String, Object> row(Request req, Map<String, Object> task, int classId) {
        return Table.row("task_id", Table.intOf(task, "task_id"),
                "class_id", classId,
                "classesName", NoticeApi.className(req, classId),
                "subject_name", subjectName(req, task),
                "content", Table.strOf(task, "content"),
                "realname", NoticeApi.nameIn(req, Table.intOf(task, "uid"), classId),
                "time", Table.strOf(task, "time"),
                "send_time", Table.strOf(task, "time"),
                "probability", "",
                "is_upload_job", Table.intOf(task, "is_upload_job"),
                "is_up_file", 0);
    }

    private static boolean matches(Request req, Map<String, Object> task, String search) {
        return search.isEmpty() || subjectName(req, task).contains(search) || NoticeApi.matches(task, search);
    }

    // ---- one homework

    /**
     * A homework, for its teacher or a recipient (who then has read it): the app's
     * WorkDetailEntity, with pictures, attachments and recipients (params).
     */
    static Object info(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Map<String, Object> task = visibleTask(req, uid, req.integer("task_id", 0));
        for (Map<String, Object> r : req.store.table("task_receivers").where("task_id", task.get("task_id"), "uid", uid)) {
            if (Table.intOf(r, "is_read") != 1) {
                r.put("is_read", 1);
                r.put("read_time", NoticeApi.format(new Date(), NoticeApi.DATE_TIME));
            }
        }
        List<Integer> classes = NoticeApi.classesOf(req, task);
        List<Object> images = NoticeApi.files(req, task.get("img"));
        String subject = subjectName(req, task);
        return Table.row("subject_id", Table.intOf(task, "subject_id"),
                "subject_name", subject,
                "class_name", NoticeApi.classNames(req, classes),
                "send_realname", NoticeApi.nameIn(req, Table.intOf(task, "uid"), classes.isEmpty() ? 0 : classes.get(0)),
                "content", Table.strOf(task, "content"),
                "time", Table.strOf(task, "time"),
                "task_complete_time", Table.strOf(task, "task_complete_time"),
                "link", Table.strOf(task, "link"),
                "is_upload_job", Table.intOf(task, "is_upload_job"),
                "share_title", subject + "作业",
                "share_desc", Table.strOf(task, "content"),
                "share_url", Table.strOf(task, "link"),
                "share_pic", images.isEmpty() ? "" : ((Map<?, ?>) images.get(0)).get("save_name"),
                "img_list", images,
                "file_list", NoticeApi.files(req, task.get("file")),
                "params", NoticeApi.params(req.store.table("task_receivers").where("task_id", task.get("task_id"))));
    }

    static Map<String, Object> visibleTask(Request req, int uid, int taskId) {
        Map<String, Object> task = req.store.table("tasks").get(taskId);
        if (task == null) {
            throw new ApiError("作业不存在");
        }
        if (Table.intOf(task, "uid") == uid) {
            return task;
        }
        if (!NoticeApi.sent(task) || req.store.table("task_receivers").first("task_id", taskId, "uid", uid) == null) {
            throw new ApiError("作业不存在");
        }
        return task;
    }

    static String subjectName(Request req, Map<String, Object> task) {
        return Table.strOf(req.store.table("subjects").get(Table.intOf(task, "subject_id")), "name");
    }

    /** What a member ("uid") submitted, for the teacher or that member: {remark, up_img, up_list}. */
    static Object upInfo(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> task = req.store.table("tasks").get(req.integer("task_id", 0));
        int uid = req.integer("uid", me);
        if (task == null || (Table.intOf(task, "uid") != me && uid != me)) {
            throw new ApiError("作业不存在");
        }
        Map<String, Object> r = submission(req, task, uid);
        if (r == null) {
            throw new ApiError("该成员不是作业的接收人");
        }
        if (Table.intOf(r, "is_up_file") != 1) {
            throw new ApiError("该成员还未提交作业");
        }
        return Table.row("remark", NoticeApi.decode(Table.strOf(r, "remark")),
                "up_img", NoticeApi.files(req, r.get("up_img")),
                "up_list", NoticeApi.files(req, r.get("up_file")));
    }

    private static Map<String, Object> submission(Request req, Map<String, Object> task, int uid) {
        Map<String, Object> done = req.store.table("task_receivers").first("task_id", task.get("task_id"), "uid", uid, "is_up_file", 1);
        return done != null ? done : req.store.table("task_receivers").first("task_id", task.get("task_id"), "uid", uid);
    }

    /**
     * Hands in homework: task_id with img and file_id (comma-separated file ids) and remark; work
     * that must be uploaded needs a picture. With batch_complete 1, marks done all the caller's
     * open homework that needs no upload.
     */
    static Object submitTask(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Table receivers = req.store.table("task_receivers");
        String now = NoticeApi.format(new Date(), NoticeApi.DATE_TIME);
        if (req.integer("batch_complete", 0) == 1) {
            int count = 0;
            for (Map<String, Object> r : receivers.where("uid", uid, "is_up_file", 0)) {
                Map<String, Object> task = req.store.table("tasks").get(r.get("task_id"));
                if (task != null && NoticeApi.sent(task) && Table.intOf(task, "is_upload_job") == 0) {
                    r.put("is_up_file", 1);
                    r.put("is_read", 1);
                    r.put("up_time", now);
                    count++;
                }
            }
            if (count == 0) {
                throw new ApiError("没有可一键完成的作业");
            }
            req.message("批量完成成功");
            return null;
        }
        Map<String, Object> task = visibleTask(req, uid, req.integer("task_id", 0));
        List<Map<String, Object>> mine = receivers.where("task_id", task.get("task_id"), "uid", uid);
        if (mine.isEmpty()) {
            throw new ApiError("作业不存在");
        }
        List<Integer> img = NoticeApi.fileIds(req, "img");
        List<Integer> file = NoticeApi.fileIds(req, "file_id");
        if (Table.intOf(task, "is_upload_job") == 1 && img.isEmpty()) {
            throw new ApiError("上传作业必须添加图片");
        }
        for (Map<String, Object> r : mine) {
            r.put("is_up_file", 1);
            r.put("is_read", 1);
            r.put("up_time", now);
            r.put("remark", req.str("remark"));
            r.put("up_img", img);
            r.put("up_file", file);
        }
        req.message("提交成功");
        return null;
    }

    // ---- deleting

    /** Takes received homework off the caller's lists: task_id (comma-separated ids). */
    static Object studentTaskDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Set<Integer> ids = NoticeApi.intSet(req.str("task_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        for (int taskId : ids) {
            if (req.store.table("task_receivers").first("task_id", taskId, "uid", uid) == null) {
                throw new ApiError("作业不存在");
            }
        }
        for (int taskId : ids) {
            for (Map<String, Object> r : req.store.table("task_receivers").where("task_id", taskId, "uid", uid)) {
                r.put("deleted", 1);
            }
        }
        req.message("删除成功");
        return null;
    }

    /**
     * Deletes the caller's homework for classes: task_json [{task_id, class_id}]; homework left
     * with no class is deleted.
     */
    static Object teacherTaskDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        List<int[]> pairs = new ArrayList<>();
        for (JsonElement e : NoticeApi.jsonArray(req.str("task_json"), "请勾选要删除的记录")) {
            if (!e.isJsonObject()) {
                throw new ApiError("参数错误");
            }
            JsonObject o = e.getAsJsonObject();
            int taskId = o.has("task_id") ? o.get("task_id").getAsInt() : 0;
            int classId = o.has("class_id") ? o.get("class_id").getAsInt() : 0;
            Map<String, Object> task = req.store.table("tasks").get(taskId);
            if (task == null || Table.intOf(task, "uid") != uid) {
                throw new ApiError("作业不存在");
            }
            pairs.add(new int[]{taskId, classId});
        }
        for (int[] pair : pairs) {
            req.store.table("task_receivers").delete("task_id", pair[0], "class_id", pair[1]);
            req.store.table("task_reminds").delete("task_id", pair[0], "class_id", pair[1]);
            if (req.store.table("task_receivers").first("task_id", pair[0]) == null) {
                req.store.table("tasks").delete("task_id", pair[0]);
            }
        }
        req.message("删除成功");
        return null;
    }

    /** Takes the caller's homework off the completion list (msgGetList): task_id (comma-separated ids). */
    static Object msgDel(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Set<Integer> ids = NoticeApi.intSet(req.str("task_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (int taskId : ids) {
            Map<String, Object> task = req.store.table("tasks").get(taskId);
            if (task == null || Table.intOf(task, "uid") != uid) {
                throw new ApiError("作业不存在");
            }
            own.add(task);
        }
        for (Map<String, Object> task : own) {
            task.put("msg_deleted", 1);
        }
        req.message("删除成功");
        return null;
    }

    // ---- figures

    /** Completion of a homework in a class (task_id, class_id), for its teacher: see {@link #figures}. */
    static Object taskInfoList(Request req) {
        return figures(req, 0);
    }

    /** As taskInfoList, with list holding those whose is_up_file (default 0) matches. */
    static Object taskInfoUpList(Request req) {
        return figures(req, req.integer("is_up_file", 0));
    }

    /**
     * The app's WorkUploadRateEntity: allpeople, useUpPeople (done), noUpPeople, noUpPeopleSee,
     * noUpPeopleNoSee, probability (done share), seeProbability and noSeeProbability (not done,
     * read or not), list (one page of those whose is_up_file is upFile) and noReadyList (one page
     * of those not done); people as {uid, realname, avatar, mobile}.
     */
    private static Object figures(Request req, int upFile) {
        Map<String, Object> task = ownTask(req);
        int classId = req.integer("class_id", 0);
        List<Map<String, Object>> all = receiversIn(req, task, classId);
        List<Object> list = new ArrayList<>();
        List<Object> notReady = new ArrayList<>();
        int done = 0;
        int seen = 0;
        for (Map<String, Object> r : all) {
            Map<String, Object> person = NoticeApi.person(req, Table.intOf(r, "uid"), classId);
            boolean isDone = Table.intOf(r, "is_up_file") == 1;
            if (isDone) {
                done++;
            } else {
                notReady.add(person);
                if (Table.intOf(r, "is_read") == 1) {
                    seen++;
                }
            }
            if ((isDone ? 1 : 0) == upFile) {
                list.add(person);
            }
        }
        int notDone = all.size() - done;
        return Table.row("allpeople", all.size(),
                "useUpPeople", done,
                "noUpPeople", notDone,
                "noUpPeopleSee", seen,
                "noUpPeopleNoSee", notDone - seen,
                "probability", NoticeApi.share(done, all.size()),
                "seeProbability", NoticeApi.share(seen, all.size()),
                "noSeeProbability", NoticeApi.share(notDone - seen, all.size()),
                "list", NoticeApi.page(req, list),
                "noReadyList", NoticeApi.page(req, notReady));
    }

    /**
     * Reminds members of a class who have not done the homework: task_id, class_id, send_uid
     * (comma-separated, or empty for all of them), remind_type.
     */
    static Object remindUser(Request req) {
        Map<String, Object> task = ownTask(req);
        int classId = req.integer("class_id", 0);
        Set<Integer> wanted = NoticeApi.intSet(req.str("send_uid"));
        List<Map<String, Object>> all = receiversIn(req, task, classId);
        if (wanted.isEmpty()) {
            for (Map<String, Object> r : all) {
                if (Table.intOf(r, "is_up_file") != 1) {
                    wanted.add(Table.intOf(r, "uid"));
                }
            }
            if (wanted.isEmpty()) {
                throw new ApiError("所有成员都已完成作业");
            }
        }
        for (int uid : wanted) {
            boolean found = false;
            for (Map<String, Object> r : all) {
                if (Table.intOf(r, "uid") == uid) {
                    found = true;
                    if (Table.intOf(r, "is_up_file") == 1) {
                        throw new ApiError("该成员已完成作业");
                    }
                }
            }
            if (!found) {
                throw new ApiError("该成员不是作业的接收人");
            }
        }
        for (int uid : wanted) {
            req.store.table("task_reminds").insert(Table.row("task_id", task.get("task_id"), "class_id", classId, "uid", uid,
                    "remind_type", req.integer("remind_type", 2), "from_uid", task.get("uid"), "create_time", UserApi.now()));
        }
        req.message("提醒成功");
        return null;
    }

    /**
     * How one member ("uid", default the caller) of a class did the homework sent to them there
     * between start_time and end_time (days, both included), for that member or a teacher of the
     * class: the app's WorkWclEntity.
     */
    static Object countUserTask(Request req) {
        int classId = req.integer("class_id", 0);
        int member = NoticeApi.memberForRate(req, classId);
        long[] range = NoticeApi.range(req);
        List<Map<String, Object>> tasks = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : req.store.table("task_receivers").where("uid", member, "class_id", classId)) {
            Map<String, Object> task = req.store.table("tasks").get(r.get("task_id"));
            long at = NoticeApi.millis(task);
            if (task != null && NoticeApi.sent(task) && at >= range[0] && at < range[1] && !tasks.contains(task)) {
                tasks.add(task);
                mine.add(r);
            }
        }
        NoticeApi.sortByTime(tasks, "task_id");
        int done = 0;
        List<Object> seenList = new ArrayList<>();
        List<Object> unseenList = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            Map<String, Object> r = mine.get(indexOf(mine, task));
            Map<String, Object> row = row(req, task, classId);
            row.put("is_up_file", Table.intOf(r, "is_up_file"));
            if (Table.intOf(r, "is_up_file") == 1) {
                done++;
            } else if (Table.intOf(r, "is_read") == 1) {
                seenList.add(row);
            } else {
                unseenList.add(row);
            }
        }
        int all = tasks.size();
        return Table.row("allCount", all,
                "upPeopleCount", done,
                "noUpPeopleSeeCount", seenList.size(),
                "noUpPeopleNoSeeCount", unseenList.size(),
                "upPeopleCountProbability", NoticeApi.share(done, all),
                "noUpPeopleSeeProbability", NoticeApi.share(seenList.size(), all),
                "noUpPeopleNoSeeProbability", NoticeApi.share(unseenList.size(), all),
                "noUpPeopleSeeList", seenList,
                "noUpPeopleNoSeeList", unseenList);
    }

    private static Map<String, Object> ownTask(Request req) {
        int uid = Table.intOf(req.user(), "uid");
        Map<String, Object> task = req.store.table("tasks").get(req.integer("task_id", 0));
        if (task == null || Table.intOf(task, "uid") != uid) {
            throw new ApiError("作业不存在");
        }
        return task;
    }

    /** The recipients of a homework in a class, each person once. */
    private static List<Map<String, Object>> receiversIn(Request req, Map<String, Object> task, int classId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Map<String, Object> r : req.store.table("task_receivers").where("task_id", task.get("task_id"), "class_id", classId)) {
            if (seen.add(Table.intOf(r, "uid"))) {
                out.add(r);
            }
        }
        return out;
    }
}
