package com.norlero.education.entity;

import java.util.List;

/**
 * The signed-in user's classes.
 */
public class MyClassEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A class; type 1 marks the classes shown in the header. The two-argument form carries a
     * changed name and background in event 103.
     */
    public static class ListBean {
        private int class_id;
        private int type;
        private String class_name;
        private String school_name;
        private String code;
        private String bgimg;

        public ListBean(String class_name, String bgimg) {
            this.class_name = class_name;
            this.bgimg = bgimg;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getType() {
            return type;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getCode() {
            return code;
        }

        public String getBgimg() {
            return bgimg;
        }
    }
}
