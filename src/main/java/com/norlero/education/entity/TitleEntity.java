/*
 * Holds one page of discussion topics, each only a numeric topic_id and its title, all read-only.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of discussion topics.
 */
public class TitleEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int topic_id;
        private String title;

        public int getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
