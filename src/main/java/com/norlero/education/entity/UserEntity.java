/*
 * Holds one user's account data: ids, tokens, the role and id of the current class, names, contact
 * details, pictures and an auth flag. Profile edits change the object in place through the
 * setters. Because SPUtils stores the object whole, an edit persists only once the object is saved
 * again.
 */
package com.norlero.education.entity;

/**
 * A user as user/getUserInfo, user/updateInfo, user/loginByMobile and class_manage/getUserInfo
 * answer it; also stored whole by SPUtils. app_group is the role in the current class
 * (0 = no class yet, a visitor) and app_classes that class's id (0 = none).
 */
public class UserEntity {

    private int uid;
    /**
     * access_token and im_token have no setters, so new tokens arrive only in a freshly parsed
     * object.
     */
    private String access_token;
    private String im_token;
    /**
     * Check app_group against 0 before using app_classes as a class id, since 0 stands for no
     * class.
     */
    private int app_group;
    private int app_classes;
    private String classes_name;
    private String school_name;
    private String realname;
    private String username;
    private String mobile;
    private String email;
    private String avatar;
    private String dynamic_image;
    private int auth_off;

    public int getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getIm_token() {
        return im_token;
    }

    public int getApp_group() {
        return app_group;
    }

    public int getApp_classes() {
        return app_classes;
    }

    public String getClasses_name() {
        return classes_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * username and mobile have setters but no getters here. A changed value is visible only once
     * the object is stored or serialised.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDynamic_image() {
        return dynamic_image;
    }

    public void setDynamic_image(String dynamic_image) {
        this.dynamic_image = dynamic_image;
    }

    public int getAuth_off() {
        return auth_off;
    }
}
