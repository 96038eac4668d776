/*
 * Holds the list of subjects. Each entry pairs a numeric subject_id with the name shown to the
 * user.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * Subjects (subject/getAllList).
 */
public class SubjectEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One subject.
     */
    public static class ListBean {

        private int subject_id;
        private String name;

        public int getSubject_id() {
            return subject_id;
        }

        public String getName() {
            return name;
        }
    }
}
