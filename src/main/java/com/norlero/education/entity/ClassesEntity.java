package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of classes (classes/getList, classes/getAllList): count and list.
 * ListBean is also stored by SPUtils and passed as a Serializable extra.
 */
public class ClassesEntity {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One class; number is the class number, code its invitation code, bgimg its picture.
     */
    public static class ListBean implements Serializable {

        private int class_id;
        private String class_name;
        private String number;
        private String code;
        private String creat_name;
        private String bgimg;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getNumber() {
            return number;
        }

        public String getCode() {
            return code;
        }

        public String getCreat_name() {
            return creat_name;
        }

        public String getBgimg() {
            return bgimg;
        }
    }
}
