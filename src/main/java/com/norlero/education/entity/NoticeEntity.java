/*
 * Holds one page of notice rows. Each row mixes server fields with a check flag that only the
 * device sets, so ticking rows changes these objects in place, and the ticks last only as long as
 * this list.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of notices.
 */
public class NoticeEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A notice row. msg_type 2 is urgent and 3 a survey; check is local only (ticked in edit mode).
     */
    public static class ListBean {
        private int notice_id;
        private int class_id;
        private int msg_type;
        private int status;
        private String title;
        private String realname;
        private String content;
        private String time;
        private String send_time;
        /**
         * Defaults to false on every parsed row, and setCheck is its only writer. Rows reused for
         * a new edit session keep earlier ticks unless they are cleared.
         */
        private boolean check;

        public int getNotice_id() {
            return notice_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getRealname() {
            return realname;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getSend_time() {
            return send_time;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
