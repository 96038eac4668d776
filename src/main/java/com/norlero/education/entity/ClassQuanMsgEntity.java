package com.norlero.education.entity;

import java.util.List;

/**
 * One page of comment messages.
 */
public class ClassQuanMsgEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * relation_id is the post, bottle or topic answer the message is about.
     */
    public static class ListBean {
        private int relation_id;

        public int getRelation_id() {
            return relation_id;
        }
    }
}
