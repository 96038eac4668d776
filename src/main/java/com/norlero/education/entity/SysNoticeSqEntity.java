/*
 * Holds one page of join requests, each with its record id, a status code, and a person's name and
 * avatar. record_id is the key that tells requests apart.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of requests to join.
 */
public class SysNoticeSqEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int record_id;
        private int status;
        private String realname;
        private String avatar;

        public int getRecord_id() {
            return record_id;
        }

        public int getStatus() {
            return status;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
