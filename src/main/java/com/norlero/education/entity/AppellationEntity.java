package com.norlero.education.entity;

import java.util.List;

/**
 * Titles a parent can take in a class, e.g. father or mother (appellation/index).
 */
public class AppellationEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One title.
     */
    public static class ListBean {

        private String word;

        public String getWord() {
            return word;
        }
    }
}
