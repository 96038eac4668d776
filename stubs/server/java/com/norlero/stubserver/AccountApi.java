/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the account's password, e-mail and logout (user/changePassword, user/bindEmail, user/logout).
 */
package com.norlero.stubserver;

import java.util.Map;

/**
 * Works on the users table of {@link UserApi} (password, email) and on the login tokens.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/changePassword", AccountApi::changePassword);
        routes.put("user/bindEmail", AccountApi::bindEmail);
        routes.put("user/logout", AccountApi::logout);
    }

    /** New password from old_password, password and password_again (6-12 characters). */
    static Object changePassword(Request req) {
        Map<String, Object> user = req.user();
        String old = req.required("old_password", "请输入原密码");
        String stored = Table.strOf(user, "password");
        if (stored.isEmpty()) {
            throw new ApiError("该账号未设置密码，请通过忘记密码设置");
        }
        if (!old.equals(stored)) {
            throw new ApiError("原密码错误");
        }
        String password = req.required("password", "请输入新密码");
        if (password.length() < 6 || password.length() > 12) {
            throw new ApiError("请输入6-12位的登录密码");
        }
        if (req.has("password_again") && !req.str("password_again").equals(password)) {
            throw new ApiError("两次输入密码不一致");
        }
        if (password.equals(stored)) {
            throw new ApiError("新密码不能与原密码相同");
        }
        user.put("password", password);
        req.message("密码修改成功");
        return null;
    }

    /** Sets the account's "email"; one address belongs to one account. */
    static Object bindEmail(Request req) {
        Map<String, Object> user = req.user();
        String email = req.required("email", "请输入邮箱");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError("请输入正确的邮箱");
        }
        Map<String, Object> owner = req.store.table("users").first("email", email);
        if (owner != null && owner != user) {
            throw new ApiError("该邮箱已被其他账号绑定");
        }
        user.put("email", email);
        req.message("绑定成功");
        return null;
    }

    /** Ends the login of the token sent; an unknown or missing token is already logged out. */
    static Object logout(Request req) {
        req.store.dropToken(req.token());
        req.message("已退出登录");
        return null;
    }
}
