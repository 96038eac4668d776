/*
 * Holds the member list of a group plus an owner flag for the viewer. Each member carries ids, a
 * role code, a profile with avatar and realname, and a local tick state. is_select is the only
 * field with a setter, so ticking members on screen changes nothing else.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * The members of a discussion group; is_group_owner is 1 when the signed-in user owns it.
 */
public class GroupMemberEntity {
    /**
     * An int flag; it reads as 0 when never assigned, which is treated the same as not owner
     * wherever 1 is tested.
     */
    private int is_group_owner;
    private List<ListBean> list;

    public int getIs_group_owner() {
        return is_group_owner;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A member; is_select is 1 when ticked (set locally on the removal screen).
     */
    public static class ListBean {
        private int uid;
        /**
         * A plain int code whose values this class does not define.
         */
        private int role;
        private int class_id;
        private int talk_group_join_id;
        /**
         * Java's default for int is 0, so every member starts unticked until setIs_select(1) is
         * called.
         */
        private int is_select;
        private UserBean user;

        public int getUid() {
            return uid;
        }

        public int getRole() {
            return role;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getTalk_group_join_id() {
            return talk_group_join_id;
        }

        public int getIs_select() {
            return is_select;
        }

        public void setIs_select(int is_select) {
            this.is_select = is_select;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String avatar;
            private String realname;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
