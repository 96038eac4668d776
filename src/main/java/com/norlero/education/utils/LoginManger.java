/*
 * Reads and writes the login state through SPUtils. saveUserInfo stores the four login values,
 * checkOnLine and the getters read them back, and loginOut overwrites them with empty values and
 * clears the stored user info. Being logged in means only that a non-empty token is stored.
 */
package com.norlero.education.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlero.education.base.App;
import com.norlero.education.ui.user.LoginQuickActivity;

/**
 * 登录状态管理：登录凭证、用户ID、身份和融云凭证都存于 SPUtils
 */
public class LoginManger {

    /**
     * Fetched with the application context on every call, so these static methods need no caller
     * context.
     */
    private static SPUtils sp() {
        return SPUtils.getInstance(App.getAppContext());
    }

    /**
     * 保存登录信息
     *
     * @param token      登录凭证，请求时作为 access-token 发送
     * @param uid        用户ID
     * @param identityID 身份（用户组）ID，0 表示还未选择身份
     * @param imToken    融云凭证
     */
    public static void saveUserInfo(String token, int uid, int identityID, String imToken) {
        SPUtils sp = sp();
        sp.setUserToken(token);
        sp.setUserID(uid);
        sp.setIdentityID(identityID);
        sp.setImToken(imToken);
    }

    /**
     * 是否已登录
     */
    public static boolean checkOnLine() {
        return !TextUtils.isEmpty(sp().getUserToken());
    }

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false
     */
    public static boolean checkOnLogin(Context context) {
        if (checkOnLine()) {
            return true;
        }
        Intent intent = new Intent(context, LoginQuickActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static String getUserToken() {
        return sp().getUserToken();
    }

    public static int getUserId() {
        return sp().getUserID();
    }

    public static int getIdentityID() {
        return sp().getIdentityID();
    }

    /**
     * 退出登录：清除登录凭证、用户、身份和融云凭证
     */
    public static void loginOut() {
        // The empty token makes checkOnLine false from here on; the user ID and identity both fall
        // to 0.
        saveUserInfo("", 0, 0, "");
        sp().setUserInfo(null);
    }
}
