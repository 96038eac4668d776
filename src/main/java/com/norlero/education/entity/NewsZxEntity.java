/*
 * Holds the list of news channels. Each channel pairs a display name with a url string, and
 * neither is parsed or checked here.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * The channels of the news page.
 */
public class NewsZxEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
