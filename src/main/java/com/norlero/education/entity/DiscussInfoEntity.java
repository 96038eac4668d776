/*
 * Holds a page of answers. Each answer has an author, comments and like state. Of an answer's
 * fields, only like_count, like_id, like_if, ispen and the comment list have setters, so those can
 * be changed locally without reloading.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of answers to a discussion topic.
 */
public class DiscussInfoEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * An answer. like_if is 0 as served, 1 after a local like and 2 after a local unlike; ispen is
     * local only (comments expanded), never null.
     */
    public static class ListBean {
        private int topic_answer_id;
        private String content;
        /**
         * Has no setter, so it stays at the served value even when setComments swaps the list; it
         * need not match comments.size().
         */
        private int comment_count;
        private int like_count;
        /**
         * Set alongside like_if and like_count; an int, so it reads as 0 when no like id is held.
         */
        private int like_id;
        private int like_if;
        /**
         * Initialized to false, so an answer reads as collapsed until setIspen is called; as a
         * Boolean it must be unboxed by callers.
         */
        private Boolean ispen = false;
        private UserBean user;
        private List<CommentsBean> comments;

        public int getTopic_answer_id() {
            return topic_answer_id;
        }

        public String getContent() {
            return content;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getLike_id() {
            return like_id;
        }

        public void setLike_id(int like_id) {
            this.like_id = like_id;
        }

        public int getLike_if() {
            return like_if;
        }

        public void setLike_if(int like_if) {
            this.like_if = like_if;
        }

        public Boolean getIspen() {
            return ispen;
        }

        public void setIspen(Boolean ispen) {
            this.ispen = ispen;
        }

        public UserBean getUser() {
            return user;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        /**
         * Replaces the list reference as given; nothing here copies or merges with the old list.
         */
        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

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

        /**
         * A flat comment whose reply target and author reuse ClassQuanEntity's nested types, so a
         * change there changes both this and the other comment types that reuse them.
         */
        public static class CommentsBean {
            private int comment_id;
            private String content;
            private ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean reply_to_user;
            private ClassQuanEntity.ListBean.CommentsBean.UserBeanX user;

            public int getComment_id() {
                return comment_id;
            }

            public String getContent() {
                return content;
            }

            public ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean getReply_to_user() {
                return reply_to_user;
            }

            public ClassQuanEntity.ListBean.CommentsBean.UserBeanX getUser() {
                return user;
            }
        }
    }
}
