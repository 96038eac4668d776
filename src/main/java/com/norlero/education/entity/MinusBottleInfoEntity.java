/*
 * Holds one pager entry: a page number and a bottle with its comments. Each comment holds a list
 * of replies. CommentsBean alone has a constructor with arguments, so a comment can be built in
 * code; like state and the child list have setters for local changes. Replies keep their users as
 * untyped Objects.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of the bottle pager: the bottle with its comments.
 */
public class MinusBottleInfoEntity {
    /**
     * An int, so it reads as 0 when never assigned.
     */
    private int page;
    private InfoBean info;

    public int getPage() {
        return page;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * A bottle; uid is its owner.
     */
    public static class InfoBean {
        private int bottle_id;
        /**
         * Owner id of the bottle; compare with a comment's uid to tell who wrote what.
         */
        private int uid;
        private String content;
        private List<CommentsBean> comments;

        public int getBottle_id() {
            return bottle_id;
        }

        public int getUid() {
            return uid;
        }

        public String getContent() {
            return content;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        /**
         * A comment on the bottle with its replies. like_if is 0 as served, 1 after a local like
         * and 2 after a local unlike.
         */
        public static class CommentsBean {
            /**
             * All int ids here read as 0 rather than null when never assigned.
             */
            private int comment_id;
            private int reply_to_comment_id;
            private int uid;
            private String content;
            private int reply_to_user_id;
            private int is_self;
            private int like_count;
            private int like_id;
            private int like_if;
            private Object reply_to_user;
            private List<ChildrenBean> children;

            /**
             * Takes the fields in declaration order; eight of the eleven parameters are int, so
             * arguments passed in the wrong order still compile and silently land in the wrong
             * fields. children is stored as the given list itself, so later changes the caller
             * makes to that list show here.
             */
            public CommentsBean(int comment_id, int reply_to_comment_id, int uid, String content,
                    int reply_to_user_id, int is_self, int like_count, int like_id, int like_if,
                    Object reply_to_user, List<ChildrenBean> children) {
                this.comment_id = comment_id;
                this.reply_to_comment_id = reply_to_comment_id;
                this.uid = uid;
                this.content = content;
                this.reply_to_user_id = reply_to_user_id;
                this.is_self = is_self;
                this.like_count = like_count;
                this.like_id = like_id;
                this.like_if = like_if;
                this.reply_to_user = reply_to_user;
                this.children = children;
            }

            public int getComment_id() {
                return comment_id;
            }

            public int getUid() {
                return uid;
            }

            public String getContent() {
                return content;
            }

            public int getReply_to_user_id() {
                return reply_to_user_id;
            }

            public int getIs_self() {
                return is_self;
            }

            public int getLike_count() {
                return like_count;
            }

            /**
             * like_count, like_id and like_if each have a setter, so a local like or unlike can
             * update the count, the like's id and the state together without refetching.
             */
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

            /**
             * Returns the live list; adding a reply to it changes this comment directly, and it
             * may be null if none was given.
             */
            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * Replaces the reference wholesale; the old list is not merged or copied.
             */
            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * A reply; is_self is 0 unless the bottle's owner wrote it. reply_to_user and user are
             * read but not looked into, so they stay untyped.
             */
            public static class ChildrenBean {
                /**
                 * Has no constructor or setters, so a reply can only be read.
                 */
                private int comment_id;
                private int uid;
                private String content;
                private int reply_to_user_id;
                private int is_self;
                private Object reply_to_user;
                private Object user;

                public int getComment_id() {
                    return comment_id;
                }

                public int getUid() {
                    return uid;
                }

                public String getContent() {
                    return content;
                }

                public int getReply_to_user_id() {
                    return reply_to_user_id;
                }

                public int getIs_self() {
                    return is_self;
                }

                /**
                 * Typed Object, so any use needs a cast or toString; nothing here checks the
                 * runtime type.
                 */
                public Object getReply_to_user() {
                    return reply_to_user;
                }

                public Object getUser() {
                    return user;
                }
            }
        }
    }
}
