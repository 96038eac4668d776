/*
 * Holds one page of class invitations. Each has the class's id and name, a status code, and a
 * person's name and avatar. It is the same shape as a join request plus the class fields.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of class invitations.
 */
public class SysNoticeYzEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int classinfo_id;
        private int status;
        private String class_name;
        private String realname;
        private String avatar;

        public int getClassinfo_id() {
            return classinfo_id;
        }

        public int getStatus() {
            return status;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
