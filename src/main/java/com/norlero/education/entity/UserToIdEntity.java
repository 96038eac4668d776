package com.norlero.education.entity;

/**
 * Name and avatar of a user looked up by id (user/getUserByUserId).
 */
public class UserToIdEntity {

    private int uid;
    private String realname;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }
}
