package com.norlero.education.entity;

import java.util.List;

/**
 * The chat groups the user is in (talk/group_list).
 */
public class GroupListEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One chat group.
     */
    public static class ListBean {

        private int talk_group_id;
        private String name;

        public int getTalk_group_id() {
            return talk_group_id;
        }

        public String getName() {
            return name;
        }
    }
}
