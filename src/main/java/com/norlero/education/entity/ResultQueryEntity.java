/*
 * Holds one page of exam records. Each has its id, names, subject, time and a published flag, plus
 * a tick used only on the device while editing the list.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of exam records.
 */
public class ResultQueryEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * An exam record; publish is 1 once the scores are uploaded; check is local only (ticked in
     * edit mode).
     */
    public static class ListBean {
        private int achievement_id;
        private String achievement_name;
        private String name;
        private String subject_name;
        private String time;
        /**
         * Read as an int. It is 1 once scores are uploaded, so test publish == 1 rather than
         * treating any non-zero value as published.
         */
        private int publish;
        /**
         * A local-only flag, so it starts false on each freshly parsed page and a reload clears
         * every tick.
         */
        private boolean check;

        public int getAchievement_id() {
            return achievement_id;
        }

        public String getAchievement_name() {
            return achievement_name;
        }

        public String getName() {
            return name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTime() {
            return time;
        }

        public int getPublish() {
            return publish;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
