package com.norlero.education.entity;

import java.util.List;

/**
 * The schools of the user's classes (school/mySchool).
 */
public class MySchoolEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One school.
     */
    public static class ListBean {

        private String school_name;

        public String getSchool_name() {
            return school_name;
        }
    }
}
