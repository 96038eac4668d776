/*
 * Holds a list of help entries. Each entry pairs a help_id with a title, and getList returns the
 * held list itself, or null when none was assigned.
 */
package com.norlero.education.entity;

import java.util.List;

public class HelpEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int help_id;
        private String title;

        public int getHelp_id() {
            return help_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
