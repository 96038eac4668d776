package com.norlero.education.entity;

import java.util.List;

/**
 * Answer of user/UserLogin: is_set_pass is 1 once the account has a password, and role lists
 * the groups (1 teacher, 2 parent, 3 student) the user holds in classes.
 */
public class IsRegisterEntity {

    private int uid;
    private String access_token;
    private String im_token;
    private int is_set_pass;
    private List<RoleBean> role;

    public int getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getIm_token() {
        return im_token;
    }

    public int getIs_set_pass() {
        return is_set_pass;
    }

    public List<RoleBean> getRole() {
        return role;
    }

    /**
     * One role of the user.
     */
    public static class RoleBean {

        private int group_id;

        public int getGroup_id() {
            return group_id;
        }
    }
}
