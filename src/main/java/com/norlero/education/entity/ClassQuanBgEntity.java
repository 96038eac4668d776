/*
 * Lists the default backgrounds offered for the class circle, each given only by its save_name.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * The default class-circle backgrounds.
 */
public class ClassQuanBgEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String save_name;

        public String getSave_name() {
            return save_name;
        }
    }
}
