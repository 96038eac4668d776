/*
 * Holds one page of a class's member list. Each ListBean is one member with a uid, class_id, real
 * name, avatar and mobile, all read-only through getters.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of a class's members; count is the class total, not the page size.
 */
public class ClassManageEntity {
    /**
     * Defaults to 0 when not supplied, since it is an int field.
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One member row; the string fields are null when not supplied.
     */
    public static class ListBean {
        private int uid;
        private int class_id;
        private String realname;
        private String avatar;
        private String mobile;

        public int getUid() {
            return uid;
        }

        public int getClass_id() {
            return class_id;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
