/*
 * Holds one page of surveys, each with its id, name and creation time kept as text. survey_id
 * tells the rows apart.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of surveys.
 */
public class ResearchQueryEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int survey_id;
        private String name;
        private String create_time;

        public int getSurvey_id() {
            return survey_id;
        }

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
