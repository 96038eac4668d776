/*
 * Holds a page of leave requests, each with the requester's names and avatar, text, contact, time
 * span and status. Only the local check flag can be changed, through setCheck; every other field
 * is read-only.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of leave requests.
 */
public class LeaveEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A leave request. status is 1 approved, 2 refused, 3 pending; check is local only (ticked in
     * edit mode).
     */
    public static class ListBean {
        private int leave_id;
        /**
         * username and realname are kept apart, so either can be shown.
         */
        private String username;
        private String realname;
        private String avatar;
        private String content;
        private String reason;
        private String contacts;
        private String mobile;
        /**
         * Begin, end and create times are kept as raw strings, with no parsing or ordering checks
         * between them.
         */
        private String begin_time;
        private String end_time;
        private String create_time;
        /**
         * An int, so an unassigned status reads as 0, which matches none of the values 1, 2 or 3.
         */
        private int status;
        /**
         * Starts false for every request, so nothing is ticked when a page is first built.
         */
        private boolean check;

        public int getLeave_id() {
            return leave_id;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getReason() {
            return reason;
        }

        public String getContacts() {
            return contacts;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
