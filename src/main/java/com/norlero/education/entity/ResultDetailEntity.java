package com.norlero.education.entity;

import java.util.List;

/**
 * An exam record with one score row per student.
 */
public class ResultDetailEntity {
    private int achievement_id;
    private String name;
    private String time;
    private int subject_id;
    private String subject_name;
    private String class_name;
    private List<ToUidsBean> to_uids;

    public int getAchievement_id() {
        return achievement_id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public List<ToUidsBean> getTo_uids() {
        return to_uids;
    }

    /**
     * A student's score; the rows go back to the server as JSON, so uid is kept although nothing
     * reads it.
     */
    public static class ToUidsBean {
        private int uid;
        private String realname;
        private String score;

        public String getRealname() {
            return realname;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
