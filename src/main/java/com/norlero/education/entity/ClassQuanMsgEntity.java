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
     * relation_id is the post, bottle or topic answer the message is about; content is the
     * comment, written by user at create_time.
     */
    public static class ListBean {
        private int relation_id;
        private String content;
        private String create_time;
        private UserBean user;

        public int getRelation_id() {
            return relation_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The comment's writer.
         */
        public static class UserBean {
            private String avatar;
            private String realname;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
