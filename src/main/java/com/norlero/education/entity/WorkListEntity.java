/*
 * Wraps one page of homework rows in list. Each ListBean carries a task's ids, class and subject
 * names, content, sender, two time strings, a completion text and two int upload flags. Every
 * field except check has only a getter, so check is the one value a screen can change on a row.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of homework.
 */
public class WorkListEntity {
    /**
     * Stays null when the parsed data has no list, since no default is assigned.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A homework row. probability is the completion rate as display text; is_upload_job is 1 when
     * work must be uploaded, is_up_file 1 once it was; check is local only (ticked in edit mode).
     */
    public static class ListBean {
        private int task_id;
        private int class_id;
        private String classesName;
        private String subject_name;
        private String content;
        private String realname;
        private String time;
        private String send_time;
        private String probability;
        private int is_upload_job;
        private int is_up_file;
        /**
         * False until setCheck is called, unless the parsed data carries a check value.
         */
        private boolean check;

        public int getTask_id() {
            return task_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public String getClassesName() {
            return classesName;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getContent() {
            return content;
        }

        public String getRealname() {
            return realname;
        }

        public String getTime() {
            return time;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getProbability() {
            return probability;
        }

        public int getIs_upload_job() {
            return is_upload_job;
        }

        public int getIs_up_file() {
            return is_up_file;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
