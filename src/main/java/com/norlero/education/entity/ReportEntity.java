package com.norlero.education.entity;

import java.util.List;

/**
 * The report reasons offered.
 */
public class ReportEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        /** The reason as shown to the user. */
        public String getName() {
            return name;
        }
    }
}
