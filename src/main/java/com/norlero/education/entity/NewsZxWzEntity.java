/*
 * Holds one page of articles as plain read-only data: the page's list and, for each entry, its id,
 * title, cover picture and star value, with getters only and no logic.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of articles of a channel.
 */
public class NewsZxWzEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String article_id;
        private String title;
        private String cover;
        private int star;

        public String getArticle_id() {
            return article_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public int getStar() {
            return star;
        }
    }
}
