/*
 * Keeps the app's session and cached data in one private SharedPreferences file, reached through a
 * lazily created singleton. Plain values (tokens, IDs, phone, sound flag, push client ID) are
 * written with the matching put call. Entity objects and lists are turned into JSON strings with
 * Gson and parsed back when read. Every setter writes through the single editor made in the
 * constructor and commits at once. Getters read from the same preferences and return a fixed
 * default when the key is absent.
 */
package com.norlero.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.GroupListEntity;
import com.norlero.education.entity.UserEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SPUtils {

    /**
     * Name of the preferences file; changing it would leave every value saved under the old name
     * unread.
     */
    private static final String preName = "yxsoftsp.info";

    /**
     * Keys under which each value is stored; renaming one makes values saved earlier unreachable
     * through its getter.
     */
    private static final String SPLASHAD_LOCALPATH = "SPLASHAD_LOCALPATH";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String IDENTITY_ID = "IDENTITY_ID";
    private static final String VISITOR_ID = "VISITOR_ID";
    private static final String IM_TOKEN = "IM_TOKEN";
    private static final String LOGIN_PHONE = "LOGIN_PHONE";
    private static final String CLASS_INFO = "CLASS_INFO";
    private static final String MY_CLASS_LIST = "MY_CLASS_LIST";
    private static final String USER_INFO = "USER_INFO";
    private static final String GROUP = "GROUP";
    private static final String JP_IS_OPEN_SOUND = "JP_IS_OPEN_SOUND";
    private static final String GETUI_CLIENT_ID = "GETUI_CLIENT_ID";


    /**
     * volatile so a thread that sees a non-null instance also sees its fully built fields, which
     * the double-checked lock in getInstance relies on.
     */
    private static volatile SPUtils instance = null;
    private SharedPreferences settings;
    /**
     * Created once and reused by every setter; each put is followed by commit, so no change is
     * left pending in it.
     */
    private SharedPreferences.Editor editor;

    private final Gson gson = new Gson();


    /**
     * Only the preferences handle is kept, not the Context itself.
     */
    private SPUtils(Context context) {
        settings = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * 获取SPUtils实例
     *
     * @param context Context
     */
    public static SPUtils getInstance(Context context) {

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each building an instance. Only the Context
        // passed on the first successful call is used, and later Context arguments are ignored.
        if (instance == null) {

            synchronized (SPUtils.class) {

                if (instance == null) {

                    instance = new SPUtils(context);

                }
            }
        }

        return instance;
    }

    /**
     * 设置启动广告本地地址
     */
    public void setSplashAdLocalPath(String localPath) {

        editor.putString(SPLASHAD_LOCALPATH, localPath);
        // commit writes synchronously and its boolean result is ignored; every setter below
        // follows the same pattern.
        editor.commit();

    }

    /**
     * 获取启动广告本地地址
     */
    public String getSplashAdLocalPath() {

        // Returns "" when no path has been stored.
        return settings.getString(SPLASHAD_LOCALPATH, "");

    }

    /**
     * 设置登录凭证
     */
    public void setUserToken(String userToken) {

        editor.putString(USER_TOKEN, userToken);
        editor.commit();

    }

    /**
     * 获取登录凭证
     */
    public String getUserToken() {

        return settings.getString(USER_TOKEN, "");

    }

    /**
     * 设置UserId
     */
    public void setUserID(int userID) {

        editor.putInt(USER_ID, userID);
        editor.commit();

    }

    /**
     * 获取UserId
     */
    public int getUserID() {

        // 0 means no user ID has been stored; the identity and visitor IDs use the same default.
        return settings.getInt(USER_ID, 0);

    }

    /**
     * 设置身份ID
     */
    public void setIdentityID(int identityID) {

        editor.putInt(IDENTITY_ID, identityID);
        editor.commit();

    }

    /**
     * 获取身份ID
     */
    public int getIdentityID() {

        return settings.getInt(IDENTITY_ID, 0);

    }

    /**
     * 设置游客ID
     */
    public void setVisitorId(int visitorId) {

        editor.putInt(VISITOR_ID, visitorId);
        editor.commit();

    }

    /**
     * 获取游客ID
     */
    public int getVisitorId() {

        return settings.getInt(VISITOR_ID, 0);

    }

    /**
     * 获取IM登陆密钥
     */
    public String geImToken() {

        return settings.getString(IM_TOKEN, "");

    }

    /**
     * 设置IM登陆密钥
     */
    public void setImToken(String im_Token) {

        editor.putString(IM_TOKEN, im_Token);
        editor.commit();

    }

    /**
     * 设置登录手机号码
     */
    public void setLoginPhone(String loginPhone) {

        editor.putString(LOGIN_PHONE, loginPhone);
        editor.commit();

    }

    /**
     * 获取登录手机号码
     */
    public String getLoginPhone() {

        return settings.getString(LOGIN_PHONE, "");
    }

    /**
     * 设置班级信息
     */
    public void setClassInfo(ClassesEntity.ListBean classInfo) {

        // A null classInfo is stored as the JSON text null, which reads back as null.
        final String json = new Gson().toJson(classInfo);
        editor.putString(CLASS_INFO, json);
        editor.commit();

    }

    /**
     * 获取班级信息
     */
    public ClassesEntity.ListBean getClassInfo() {

        String classInfoStr = settings.getString(CLASS_INFO, "");
        // With nothing stored the string is "", for which Gson returns null, so callers get null
        // rather than an empty object.
        ClassesEntity.ListBean classInfo = gson.fromJson(classInfoStr, ClassesEntity.ListBean.class);

        return classInfo;

    }

    /**
     * 设置我的班级信息列表
     */
    public void setMyClassList(List<ClassesEntity.ListBean> classesEntityList) {

        String myClassList = gson.toJson(classesEntityList);

        editor.putString(MY_CLASS_LIST, myClassList);
        editor.commit();
    }

    /**
     * 获取我的班级信息列表
     */
    public List<ClassesEntity.ListBean> getMyClassList() {

        String myClassList = settings.getString(MY_CLASS_LIST, "");

        // The TypeToken keeps the element type so Gson builds ListBean objects rather than generic
        // maps; the result is null when no list was saved.
        List<ClassesEntity.ListBean> classList = gson.fromJson(
                myClassList, new TypeToken<List<ClassesEntity.ListBean>>() {
                }.getType()
        );

        return classList;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserEntity userEntity) {

        // 非游客身份时清除游客ID
        if (userEntity != null && userEntity.getApp_group() != 0) {
            // The reset is its own commit, made before the user JSON is written; a null entity or
            // app_group 0 leaves the visitor ID untouched.
            setVisitorId(0);
        }

        String userInfo = gson.toJson(userEntity);
        editor.putString(USER_INFO, userInfo);
        editor.commit();
    }

    /**
     * 获取用户信息
     */
    public UserEntity getUserInfo() {

        String s = settings.getString(USER_INFO, "");

        // Returns null when no user was saved, since the stored string is then "".
        UserEntity userEntity = gson.fromJson(s,
                new TypeToken<UserEntity>() {
                }.getType());

        return userEntity;
    }


    /**
     * 设置超级群组
     */
    public void setGroup(List<GroupListEntity.ListBean> list) {

        String json = gson.toJson(list);
        editor.putString(GROUP, json);
        editor.commit();

    }

    /**
     * 获取超级群组
     */
    public List<GroupListEntity.ListBean> getGroup() {

        String s = settings.getString(GROUP, "");
        // Returns null when no group list was saved, for the same reason as getMyClassList.
        List<GroupListEntity.ListBean> list = gson.fromJson(s,
                new TypeToken<List<GroupListEntity.ListBean>>() {
                }.getType());

        return list;
    }

    /**
     * 设置声音
     */
    public void setIsOpenSound(int isOpenSound) {

        editor.putInt(JP_IS_OPEN_SOUND, isOpenSound);
        editor.commit();

    }

    /**
     * 获取声音
     */
    public int getIsOpenSound() {

        // Defaults to 1 when never set, so the flag reads as 1 until a value is saved.
        return settings.getInt(JP_IS_OPEN_SOUND, 1);
    }

    /**
     * 设置GETUI_CLIENT_ID
     */
    public void setClientID(String clientID) {

        editor.putString(GETUI_CLIENT_ID, clientID);
        editor.commit();
    }

    /**
     * 获取GETUI_CLIENT_ID
     */
    public String getClientID() {

        // Unlike the other string getters, the default here is "0" rather than "".
        return settings.getString(GETUI_CLIENT_ID, "0");
    }
}
