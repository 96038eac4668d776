/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * SMS codes, accounts, logins and the user's profile and roles.
 */
package com.norlero.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables: users (uid, mobile, password, realname, avatar, email, dynamic_image, im_token,
 * client_id, identity, app_group, app_classes, create_time), class_members (member_id, class_id,
 * uid, group_id, realname, auth), classes (class_id, class_name, school_id, school_name, ...),
 * feedback. A user's roles are its class memberships: group_id 1 teacher, 2 parent, 3 student.
 * app_group and app_classes name the membership in use; 0 and 0 mean none (a visitor, who has
 * picked the role "identity"). Login answers carry a new token for "access-token".
 */
final class UserApi {

    /** How long an SMS code stays good. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private UserApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("code/sendCode", UserApi::sendCode);
        routes.put("user/register", UserApi::register);
        routes.put("user/loginByAccount", UserApi::loginByAccount);
        routes.put("user/loginByMobile", UserApi::loginByMobile);
        routes.put("user/UserLogin", UserApi::userLogin);
        routes.put("user/forgetLoginPassword", UserApi::forgetLoginPassword);
        routes.put("user/getUserInfo", UserApi::getUserInfo);
        routes.put("user/getUserByUserId", UserApi::getUserByUserId);
        routes.put("user/updateInfo", UserApi::updateInfo);
        routes.put("user/changeRole", UserApi::changeRole);
        routes.put("user/changeClasses", UserApi::changeClasses);
        routes.put("user/feedBack", UserApi::feedBack);
        routes.put("user_group/identity", UserApi::identity);
        routes.put("class_manage/getUserInfo", UserApi::classManageGetUserInfo);
    }

    // ---- codes and accounts

    /** Makes and keeps a code for the mobile ("account" or "mobile"); there is no SMS. */
    static Object sendCode(Request req) {
        String mobile = mobile(req.any("account", "mobile"));
        String type = req.str("type");
        boolean registered = userByMobile(req, mobile) != null;
        if (type.equals("register_mobile") && registered) {
            throw new ApiError("该手机号已注册");
        }
        if (type.equals("find_password_mobile") && !registered) {
            throw new ApiError("该手机号未注册");
        }
        req.store.newCode(mobile, type);
        req.message("验证码已发送");
        return null;
    }

    /** New account from mobile, code, password and password_again; answers the logged-in user. */
    static Object register(Request req) {
        String mobile = mobile(req.str("mobile"));
        if (userByMobile(req, mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        String password = password(req);
        checkCode(req, mobile, req.str("code"));
        Map<String, Object> user = newUser(req, mobile);
        user.put("password", password);
        req.message("注册成功");
        return view(req, user, null, req.store.issueToken(Table.intOf(user, "uid")));
    }

    /** Login with account (the mobile) and password; answers the user with a new token. */
    static Object loginByAccount(Request req) {
        String account = req.any("account", "mobile", "username");
        if (account.isEmpty()) {
            throw new ApiError("请输入账号");
        }
        String password = req.required("password", "请输入密码");
        Map<String, Object> user = userByMobile(req, account);
        if (user == null) {
            throw new ApiError("账号不存在");
        }
        String stored = Table.strOf(user, "password");
        if (stored.isEmpty()) {
            throw new ApiError("该账号未设置密码，请用验证码登录");
        }
        if (!password.equals(stored) && !password.equalsIgnoreCase(md5(stored))) {
            throw new ApiError("密码错误");
        }
        req.message("登录成功");
        return view(req, user, currentMember(req, user), req.store.issueToken(Table.intOf(user, "uid")));
    }

    /** Login with mobile and SMS code (an unknown mobile gets an account); answers the user with a new token. */
    static Object loginByMobile(Request req) {
        Map<String, Object> user = loginWithCode(req);
        if (req.has("clientId")) {
            user.put("client_id", req.str("clientId"));
        }
        req.message("登录成功");
        return view(req, user, currentMember(req, user), req.store.issueToken(Table.intOf(user, "uid")));
    }

    /** Login with mobile and SMS code: {uid, access_token, im_token, is_set_pass, role:[{group_id}]}. */
    static Object userLogin(Request req) {
        Map<String, Object> user = loginWithCode(req);
        int uid = Table.intOf(user, "uid");
        List<Object> roles = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Map<String, Object> m : req.store.table("class_members").where("uid", uid)) {
            int group = Table.intOf(m, "group_id");
            if (!seen.contains(group)) {
                seen.add(group);
                roles.add(Table.row("group_id", group));
            }
        }
        req.message("登录成功");
        return Table.row("uid", uid,
                "access_token", req.store.issueToken(uid),
                "im_token", Table.strOf(user, "im_token"),
                "is_set_pass", Table.strOf(user, "password").isEmpty() ? 0 : 1,
                "role", roles);
    }

    /** New password from mobile, code, password and password_again. */
    static Object forgetLoginPassword(Request req) {
        String mobile = mobile(req.str("mobile"));
        Map<String, Object> user = userByMobile(req, mobile);
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        String password = password(req);
        checkCode(req, mobile, req.str("code"));
        user.put("password", password);
        req.message("密码已重置");
        return null;
    }

    private static Map<String, Object> loginWithCode(Request req) {
        String mobile = mobile(req.str("mobile"));
        checkCode(req, mobile, req.str("code"));
        Map<String, Object> user = userByMobile(req, mobile);
        return user != null ? user : newUser(req, mobile);
    }

    // ---- profile and roles

    /**
     * The user in the role in use. With "role" (the visitor's pick) the membership of that role is
     * taken when there is one, otherwise the user is a visitor of that role (app_group 0).
     */
    static Object getUserInfo(Request req) {
        Map<String, Object> user = req.user();
        int role = req.integer("role", 0);
        Map<String, Object> member;
        if (role > 0) {
            user.put("identity", role);
            member = memberOfGroup(req, user, role);
            use(user, member);
        } else {
            member = currentMember(req, user);
        }
        return view(req, user, member, req.token());
    }

    /** Another user's name and avatar, by "uid": {uid, realname, avatar}. */
    static Object getUserByUserId(Request req) {
        req.user();
        Map<String, Object> other = req.store.table("users").get(req.integer("uid", 0));
        if (other == null) {
            throw new ApiError("用户不存在");
        }
        return Table.row("uid", Table.intOf(other, "uid"),
                "realname", Table.strOf(other, "realname"),
                "avatar", req.pictureUrl(Table.strOf(other, "avatar")));
    }

    /**
     * Sets "avatar" and "realname"; the name is the one in class "class_id" (as role "rold") when
     * the user is in it, the account's own name otherwise. Answers the user.
     */
    static Object updateInfo(Request req) {
        Map<String, Object> user = req.user();
        if (req.has("avatar")) {
            user.put("avatar", req.str("avatar"));
        }
        if (req.has("realname")) {
            Map<String, Object> member = member(req, Table.intOf(user, "uid"),
                    req.integer("class_id", 0), req.integer("rold", 0));
            if (member != null) {
                member.put("realname", req.str("realname"));
            } else {
                user.put("realname", req.str("realname"));
            }
        }
        req.message("保存成功");
        return view(req, user, currentMember(req, user), req.token());
    }

    /** Switches to the role "app_group": {role_status} is 1, or 0 when the user has no such role. */
    static Object changeRole(Request req) {
        Map<String, Object> user = req.user();
        int group = req.integer("app_group", 0);
        Map<String, Object> member = memberOfGroup(req, user, group);
        if (member == null) {
            req.message("该用户并没有该角色");
            return Table.row("role_status", 0);
        }
        user.put("identity", group);
        use(user, member);
        req.message("切换成功");
        return Table.row("role_status", 1);
    }

    /** Switches to the class "class_id" (keeping the role when the user has it there). */
    static Object changeClasses(Request req) {
        Map<String, Object> user = req.user();
        int classId = req.integer("class_id", 0);
        Table members = req.store.table("class_members");
        int uid = Table.intOf(user, "uid");
        Map<String, Object> member = members.first("class_id", classId, "uid", uid,
                "group_id", Table.intOf(user, "app_group"));
        if (member == null) {
            member = members.first("class_id", classId, "uid", uid);
        }
        if (member == null) {
            throw new ApiError("您不在该班级中");
        }
        user.put("identity", Table.intOf(member, "group_id"));
        use(user, member);
        req.message("切换班级成功");
        return null;
    }

    /** Keeps the feedback "content". */
    static Object feedBack(Request req) {
        Map<String, Object> user = req.user();
        String content = req.required("content", "请输入内容");
        req.store.table("feedback").insert(Table.row("uid", Table.intOf(user, "uid"),
                "content", content, "create_time", now()));
        req.message("提交成功");
        return null;
    }

    /** Picks the role "identity" (one of the identities table); uses a membership of it if any. */
    static Object identity(Request req) {
        Map<String, Object> user = req.user();
        int identity = req.integer("identity", 0);
        if (req.store.table("identities").get(identity) == null) {
            throw new ApiError("请选择正确的身份");
        }
        user.put("identity", identity);
        use(user, memberOfGroup(req, user, identity));
        req.message("身份设置成功");
        return null;
    }

    /**
     * A user ("uid", default the caller) as member of class "class_id" (as role "rold" when
     * given): name, avatar, auth_off... With no class, the account as it is.
     */
    static Object classManageGetUserInfo(Request req) {
        Map<String, Object> me = req.user();
        int uid = req.integer("uid", Table.intOf(me, "uid"));
        Map<String, Object> user = req.store.table("users").get(uid);
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        int classId = req.integer("class_id", 0);
        Map<String, Object> member = null;
        if (classId > 0) {
            member = member(req, uid, classId, req.integer("rold", 0));
            if (member == null) {
                throw new ApiError("该用户不在此班级中");
            }
        }
        return view(req, user, member, uid == Table.intOf(me, "uid") ? req.token() : null);
    }

    // ---- shared helpers (other endpoints may use them)

    /**
     * The user as the app's UserEntity: in the given membership (null = none), with the token
     * (null leaves access_token and im_token out, for someone else's data).
     */
    static Map<String, Object> view(Request req, Map<String, Object> user, Map<String, Object> member, String token) {
        Map<String, Object> cls = member == null ? null
                : req.store.table("classes").get(Table.intOf(member, "class_id"));
        String ownName = Table.strOf(user, "realname");
        String classRealname = Table.strOf(member, "realname");
        return Table.row(
                "uid", Table.intOf(user, "uid"),
                "access_token", token,
                "im_token", token == null ? null : Table.strOf(user, "im_token"),
                "app_group", member == null ? 0 : Table.intOf(member, "group_id"),
                "app_classes", member == null ? 0 : Table.intOf(member, "class_id"),
                "classes_name", Table.strOf(cls, "class_name"),
                "school_name", Table.strOf(cls, "school_name"),
                "realname", classRealname.isEmpty() ? ownName : classRealname,
                "username", ownName,
                "mobile", Table.strOf(user, "mobile"),
                "email", Table.strOf(user, "email"),
                "avatar", req.pictureUrl(Table.strOf(user, "avatar")),
                "dynamic_image", req.pictureUrl(Table.strOf(user, "dynamic_image")),
                "auth_off", Table.strOf(member, "auth").isEmpty() ? 0 : 1);
    }

    /**
     * The membership in use. When app_group/app_classes no longer name one (none yet, or the user
     * left the class), the first membership of the picked role (any role when none is picked) is
     * taken; with none the user is a visitor (0, 0).
     */
    static Map<String, Object> currentMember(Request req, Map<String, Object> user) {
        int group = Table.intOf(user, "app_group");
        int classId = Table.intOf(user, "app_classes");
        Map<String, Object> member = group == 0 ? null
                : member(req, Table.intOf(user, "uid"), classId, group);
        if (member == null) {
            int identity = Table.intOf(user, "identity");
            member = identity > 0 ? memberOfGroup(req, user, identity)
                    : req.store.table("class_members").first("uid", Table.intOf(user, "uid"));
            use(user, member);
        }
        return member;
    }

    /** The user's membership of that role, in the class in use when possible; null when none. */
    static Map<String, Object> memberOfGroup(Request req, Map<String, Object> user, int group) {
        Table members = req.store.table("class_members");
        int uid = Table.intOf(user, "uid");
        Map<String, Object> member = members.first("uid", uid, "group_id", group,
                "class_id", Table.intOf(user, "app_classes"));
        return member != null ? member : members.first("uid", uid, "group_id", group);
    }

    /** The membership of user uid in the class (of that role when group > 0), or null. */
    static Map<String, Object> member(Request req, int uid, int classId, int group) {
        Table members = req.store.table("class_members");
        return group > 0 ? members.first("class_id", classId, "uid", uid, "group_id", group)
                : members.first("class_id", classId, "uid", uid);
    }

    /** Makes the membership (null = none) the one in use. */
    static void use(Map<String, Object> user, Map<String, Object> member) {
        user.put("app_group", member == null ? 0 : Table.intOf(member, "group_id"));
        user.put("app_classes", member == null ? 0 : Table.intOf(member, "class_id"));
    }

    static Map<String, Object> userByMobile(Request req, String mobile) {
        return req.store.table("users").first("mobile", mobile);
    }

    static Map<String, Object> newUser(Request req, String mobile) {
        Map<String, Object> user = req.store.table("users").insert(Table.row(
                "mobile", mobile,
                "password", "",
                "realname", "用户" + mobile.substring(mobile.length() - 4),
                "avatar", "",
                "email", "",
                "dynamic_image", "",
                "im_token", "",
                "client_id", "",
                "identity", 0,
                "app_group", 0,
                "app_classes", 0,
                "create_time", now()));
        // the IM service's token for the user: its IM user id, the uid, before the '@'
        user.put("im_token", Table.intOf(user, "uid") + "@" + req.store.randomHex(16));
        return user;
    }

    /** Refuses a code that was not sent to the mobile, is wrong or is too old; a good one is used up. */
    static void checkCode(Request req, String mobile, String code) {
        if (code.isEmpty()) {
            throw new ApiError("请输入验证码");
        }
        Store.Code sent = req.store.code(mobile);
        if (sent == null || !sent.code.equals(code)) {
            throw new ApiError("验证码错误");
        }
        if (System.currentTimeMillis() - sent.time > CODE_LIFETIME_MS) {
            req.store.dropCode(mobile);
            throw new ApiError("验证码已过期，请重新获取");
        }
        req.store.dropCode(mobile);
    }

    static String mobile(String mobile) {
        if (mobile.isEmpty()) {
            throw new ApiError("请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return mobile;
    }

    private static String password(Request req) {
        String password = req.required("password", "请输入密码");
        if (password.length() < 6 || password.length() > 12) {
            throw new ApiError("请输入6-12位的登录密码");
        }
        if (req.has("password_again") && !req.str("password_again").equals(password)) {
            throw new ApiError("两次输入密码不一致");
        }
        return password;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
