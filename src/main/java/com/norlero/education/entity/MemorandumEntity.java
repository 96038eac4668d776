package com.norlero.education.entity;

import java.util.List;

/**
 * One page of memo records.
 */
public class MemorandumEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A memo record. type 1 is a note shown from content, 2 a notice and 3 a homework, both opened
     * by obj_id; check is local only (ticked in edit mode).
     */
    public static class ListBean {
        private int record_id;
        private int type;
        private int obj_id;
        private String content;
        private String create_time;
        private boolean check;

        public int getRecord_id() {
            return record_id;
        }

        public int getType() {
            return type;
        }

        public int getObj_id() {
            return obj_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
