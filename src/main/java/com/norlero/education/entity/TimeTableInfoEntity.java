package com.norlero.education.entity;

import java.util.List;

/**
 * A class's lesson times.
 */
public class TimeTableInfoEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One lesson: section is its label, begin_time and end_time "HH:mm" or null. The whole list
     * goes back to the server as JSON.
     */
    public static class ListBean {
        private String section;
        private String begin_time;
        private String end_time;

        public ListBean() {
        }

        public ListBean(String section, String begin_time, String end_time) {
            this.section = section;
            this.begin_time = begin_time;
            this.end_time = end_time;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
