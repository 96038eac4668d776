/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * leave requests (leave/*).
 */
package com.norlero.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Table leaves (leave_id, uid: the applicant, class_id: the class the applicant was in, content,
 * begin_time, end_time, contacts, mobile, approver_uids: the receiving teachers, status, reason,
 * approved_by, create_time, hidden_uids: who deleted it from their own list). Status 3 is pending,
 * 1 approved, 2 refused, 4 withdrawn by the applicant. A parent or student of a class applies to
 * teachers of that class; only those teachers decide, once.
 * <p>
 * The class helpers at the end (membership, names, paging, times) are also used by TimetableApi
 * and ResultApi.
 */
final class LeaveApi {

    static final int PENDING = 3;
    static final int APPROVED = 1;
    static final int REFUSED = 2;
    static final int WITHDRAWN = 4;

    /** group_id of a teacher in class_members. */
    static final int TEACHER = 1;

    private LeaveApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("leave/add", LeaveApi::add);
        routes.put("leave/getList", LeaveApi::getList);
        routes.put("leave/msgGetList", LeaveApi::msgGetList);
        routes.put("leave/info", LeaveApi::info);
        routes.put("leave/edit", LeaveApi::edit);
        routes.put("leave/del", LeaveApi::del);
    }

    /**
     * A request of the caller (a parent or student in the class in use) from content, begin_time,
     * end_time ("yyyy-MM-dd HH:mm:ss"), contacts, mobile and approver_uid (teachers of that class,
     * comma-separated).
     */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> member = UserApi.currentMember(req, user);
        if (member == null) {
            throw new ApiError("请先加入班级");
        }
        if (Table.intOf(member, "group_id") == TEACHER) {
            throw new ApiError("只有家长或学生可以请假");
        }
        String content = req.required("content", "请输入请假理由");
        Date begin = dateTime(req.required("begin_time", "请选择开始时间"));
        Date end = dateTime(req.required("end_time", "请选择结束时间"));
        String contacts = req.required("contacts", "请输入联系人");
        String mobile = req.required("mobile", "请输入手机号码");
        if (begin.after(end)) {
            throw new ApiError("开始时间不能大于结束时间");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new ApiError("请输入正确的手机号");
        }
        int classId = Table.intOf(member, "class_id");
        List<Integer> approvers = ids(req.str("approver_uid"));
        if (approvers.isEmpty()) {
            throw new ApiError("请选择接收老师");
        }
        for (int uid : approvers) {
            if (!isTeacher(req, uid, classId)) {
                throw new ApiError("接收老师不是本班老师");
            }
        }
        req.store.table("leaves").insert(Table.row(
                "uid", Table.intOf(user, "uid"),
                "class_id", classId,
                "content", content,
                "begin_time", req.str("begin_time"),
                "end_time", req.str("end_time"),
                "contacts", contacts,
                "mobile", mobile,
                "approver_uids", approvers,
                "status", PENDING,
                "reason", "",
                "approved_by", 0,
                "create_time", now(),
                "hidden_uids", new ArrayList<Integer>()));
        req.message("申请成功");
        return null;
    }

    /**
     * A page (page, page_size) of requests with a status among "status" (comma-separated; all
     * when missing), newest first: {list}. With "uid" of someone else, that person's requests
     * (in "class_id" when given), for a teacher of their class; otherwise a teacher (in the role
     * in use) gets the requests sent to them, anyone else their own. Requests the caller deleted
     * are left out.
     */
    static Object getList(Request req) {
        Map<String, Object> user = req.user();
        int me = Table.intOf(user, "uid");
        int uid = req.integer("uid", 0);
        int classId = req.integer("class_id", 0);
        List<Integer> statuses = ids(req.str("status"));
        List<Map<String, Object>> found = new ArrayList<>();
        if (uid > 0 && uid != me) {
            if (classId > 0 && !isTeacher(req, me, classId)) {
                throw new ApiError("您不是该班级的老师");
            }
            for (Map<String, Object> leave : req.store.table("leaves").where("uid", uid)) {
                int leaveClass = Table.intOf(leave, "class_id");
                if ((classId == 0 || leaveClass == classId) && isTeacher(req, me, leaveClass)) {
                    found.add(leave);
                }
            }
        } else {
            Map<String, Object> member = UserApi.currentMember(req, user);
            boolean teacher = member != null && Table.intOf(member, "group_id") == TEACHER;
            for (Map<String, Object> leave : req.store.table("leaves").all()) {
                if (teacher ? isApprover(leave, me) : Table.intOf(leave, "uid") == me) {
                    found.add(leave);
                }
            }
        }
        return page(req, visible(found, statuses, me));
    }

    /** A page of the requests sent to the caller with a status among "status" (default 3, pending): {list}. */
    static Object msgGetList(Request req) {
        int me = Table.intOf(req.user(), "uid");
        List<Integer> statuses = ids(req.str("status"));
        if (statuses.isEmpty()) {
            statuses.add(PENDING);
        }
        return page(req, sentTo(req, me, statuses));
    }

    /** The requests sent to teacher uid with one of the statuses that the teacher has not deleted, newest first. */
    static List<Map<String, Object>> sentTo(Request req, int uid, List<Integer> statuses) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> leave : req.store.table("leaves").all()) {
            if (isApprover(leave, uid)) {
                found.add(leave);
            }
        }
        return visible(found, statuses, uid);
    }

    /** One request, "leave_id", for its applicant, its teachers or a teacher of its class. */
    static Object info(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> leave = leave(req);
        if (Table.intOf(leave, "uid") != me && !isApprover(leave, me)
                && !isTeacher(req, me, Table.intOf(leave, "class_id"))) {
            throw new ApiError("无权查看该请假");
        }
        return view(req, leave);
    }

    /** The decision of a receiving teacher on a pending request: "status" 1 or 2, "reason" (needed to refuse). */
    static Object edit(Request req) {
        int me = Table.intOf(req.user(), "uid");
        Map<String, Object> leave = leave(req);
        if (!isApprover(leave, me)) {
            throw new ApiError("您不是该请假的审批老师");
        }
        int status = req.integer("status", 0);
        if (status != APPROVED && status != REFUSED) {
            throw new ApiError("请选择审批结果");
        }
        checkPending(leave, "该请假已审批");
        if (status == REFUSED && !req.has("reason")) {
            throw new ApiError("请填写拒绝理由");
        }
        leave.put("status", status);
        leave.put("reason", req.str("reason"));
        leave.put("approved_by", me);
        leave.put("approve_time", now());
        req.message("审批成功");
        return null;
    }

    /**
     * "leave_id" (comma-separated). With "status" 4 the applicant withdraws a pending request;
     * otherwise each request leaves the caller's own list (the applicant's or a receiving
     * teacher's), and an applicant's pending one is withdrawn as well. Nothing changes unless
     * every request may go.
     */
    static Object del(Request req) {
        int me = Table.intOf(req.user(), "uid");
        List<Integer> ids = ids(req.str("leave_id"));
        if (ids.isEmpty()) {
            throw new ApiError("请勾选要删除的记录");
        }
        Table leaves = req.store.table("leaves");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> leave = leaves.get(id);
            if (leave == null) {
                throw new ApiError("该请假不存在");
            }
            chosen.add(leave);
        }
        if (req.integer("status", 0) == WITHDRAWN) {
            for (Map<String, Object> leave : chosen) {
                if (Table.intOf(leave, "uid") != me) {
                    throw new ApiError("只能撤销自己的请假");
                }
                checkPending(leave, "该请假已审批，不能撤销");
            }
            for (Map<String, Object> leave : chosen) {
                leave.put("status", WITHDRAWN);
            }
            req.message("撤销成功");
            return null;
        }
        for (Map<String, Object> leave : chosen) {
            if (Table.intOf(leave, "uid") != me && !isApprover(leave, me)) {
                throw new ApiError("只能删除自己的请假记录");
            }
        }
        for (Map<String, Object> leave : chosen) {
            if (Table.intOf(leave, "uid") == me && Table.intOf(leave, "status") == PENDING) {
                leave.put("status", WITHDRAWN);
            }
            hiddenUids(leave).add(me);
        }
        req.message("删除成功");
        return null;
    }

    // ---- requests

    private static Map<String, Object> leave(Request req) {
        Map<String, Object> leave = req.store.table("leaves").get(req.integer("leave_id", 0));
        if (leave == null) {
            throw new ApiError("该请假不存在");
        }
        return leave;
    }

    private static void checkPending(Map<String, Object> leave, String messageWhenDecided) {
        int status = Table.intOf(leave, "status");
        if (status == WITHDRAWN) {
            throw new ApiError("该请假已撤销");
        }
        if (status != PENDING) {
            throw new ApiError(messageWhenDecided);
        }
    }

    private static boolean isApprover(Map<String, Object> leave, int uid) {
        for (Object approver : (List<?>) leave.get("approver_uids")) {
            if (Table.same(approver, uid)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> hiddenUids(Map<String, Object> leave) {
        return (List<Object>) leave.get("hidden_uids");
    }

    /** The requests with one of the statuses (any when none given) that the user has not deleted, newest first. */
    private static List<Map<String, Object>> visible(List<Map<String, Object>> leaves, List<Integer> statuses, int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> leave : leaves) {
            boolean hidden = false;
            for (Object hider : hiddenUids(leave)) {
                hidden |= Table.same(hider, uid);
            }
            if (!hidden && (statuses.isEmpty() || statuses.contains(Table.intOf(leave, "status")))) {
                out.add(leave);
            }
        }
        out.sort(Comparator.comparingInt((Map<String, Object> leave) -> Table.intOf(leave, "leave_id")).reversed());
        return out;
    }

    private static Map<String, Object> page(Request req, List<Map<String, Object>> leaves) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> leave : page(req, leaves, 10)) {
            list.add(view(req, leave));
        }
        return Table.row("list", list);
    }

    /** A request as the app's LeaveEntity.ListBean; username and realname are the applicant's name in the class. */
    private static Map<String, Object> view(Request req, Map<String, Object> leave) {
        int uid = Table.intOf(leave, "uid");
        String name = name(req, uid, Table.intOf(leave, "class_id"));
        Map<String, Object> user = req.store.table("users").get(uid);
        return Table.row(
                "leave_id", Table.intOf(leave, "leave_id"),
                "username", name,
                "realname", name,
                "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                "content", Table.strOf(leave, "content"),
                "reason", Table.strOf(leave, "reason"),
                "contacts", Table.strOf(leave, "contacts"),
                "mobile", Table.strOf(leave, "mobile"),
                "begin_time", Table.strOf(leave, "begin_time"),
                "end_time", Table.strOf(leave, "end_time"),
                "create_time", Table.strOf(leave, "create_time"),
                "status", Table.intOf(leave, "status"));
    }

    // ---- shared helpers (TimetableApi and ResultApi use them too)

    /** Whether user uid is a teacher of the class. */
    static boolean isTeacher(Request req, int uid, int classId) {
        return classId > 0 && req.store.table("class_members").first("class_id", classId, "uid", uid,
                "group_id", TEACHER) != null;
    }

    /** The user's name in the class (a membership's realname), else the account's name. */
    static String name(Request req, int uid, int classId) {
        for (Map<String, Object> member : req.store.table("class_members").where("class_id", classId, "uid", uid)) {
            if (!Table.strOf(member, "realname").isEmpty()) {
                return Table.strOf(member, "realname");
            }
        }
        return Table.strOf(req.store.table("users").get(uid), "realname");
    }

    /** The numbers of a comma-separated list ("3,7", "3,7,"), each once, in order. */
    static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : text.split(",")) {
            String id = part.trim();
            if (id.matches("\\d+") && !ids.contains(Integer.parseInt(id))) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    /** The rows of page "page" (from 1) of "page_size" rows (default given, at most 100). */
    static <T> List<T> page(Request req, List<T> rows, int defaultSize) {
        int size = Math.min(100, Math.max(1, req.integer("page_size", defaultSize)));
        int page = Math.max(1, req.integer("page", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Now as "yyyy-MM-dd HH:mm", the app's time of an answer. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** A time the app sends, "yyyy-MM-dd HH:mm:ss" (or without seconds). */
    private static Date dateTime(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // the next pattern
            }
        }
        throw new ApiError("时间格式不正确");
    }
}
