package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The people picked on the class option screen, handed back as a Serializable extra; the list goes
 * to the server as JSON (to_uids).
 */
public class UidEntity implements Serializable {
    private List<ListBean> list;
    private List<String> classNames;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public static class ListBean implements Serializable {
        private int uid;
        private int role;
        private int class_id;

        public ListBean(int uid, int role, int class_id) {
            this.uid = uid;
            this.role = role;
            this.class_id = class_id;
        }
    }
}
