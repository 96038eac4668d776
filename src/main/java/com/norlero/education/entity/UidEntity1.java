/*
 * Carries the people picked for a discussion group back from the picking screen and on to the
 * server. It matches UidEntity, but each entry also holds talk_group_join_id. classNames can be
 * set but has no getter here, so only the list is read back through this class.
 */
package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The people picked for a discussion group, handed back as a Serializable extra; the list goes to
 * the server as JSON.
 */
public class UidEntity1 implements Serializable {
    private List<ListBean> list;
    private List<String> classNames;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public static class ListBean implements Serializable {
        private int uid;
        private int role;
        private int class_id;
        /**
         * Set through the constructor and read by getTalk_group_join_id. role has no getter, so it
         * travels only inside the JSON.
         */
        private int talk_group_join_id;

        public ListBean(int uid, int role, int class_id, int talk_group_join_id) {
            this.uid = uid;
            this.role = role;
            this.class_id = class_id;
            this.talk_group_join_id = talk_group_join_id;
        }

        public int getUid() {
            return uid;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getTalk_group_join_id() {
            return talk_group_join_id;
        }
    }
}
