package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The teachers to choose from.
 */
public class TeacherEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * check is local only (ticked on the selection screen). The ticked ones go back to the leave
     * form as a Serializable extra.
     */
    public static class ListBean implements Serializable {
        private int uid;
        private String username;
        private String realname;
        private String avatar;
        private boolean check;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
