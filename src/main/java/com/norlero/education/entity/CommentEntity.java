/*
 * Holds an answer with its author and a two-level comment tree: each top-level CommentsBean has a
 * list of ChildrenBean replies. ChildrenBean has no child list of its own, so the tree never goes
 * deeper than two levels. Each level declares its own user type: UserBean and UserBeanX carry
 * avatar and realname, while UserBeanXX carries only realname, so a reply's author has no avatar
 * to show. All fields are read-only through getters.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * A topic answer with its comment tree.
 */
public class CommentEntity {
    /**
     * An int, so it reads as 0 rather than null when never assigned.
     */
    private int topic_answer_id;
    private String content;
    private UserBean user;
    private List<CommentsBean> comments;

    public int getTopic_answer_id() {
        return topic_answer_id;
    }

    public String getContent() {
        return content;
    }

    public UserBean getUser() {
        return user;
    }

    public List<CommentsBean> getComments() {
        return comments;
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

    public static class CommentsBean {
        private int comment_id;
        private String content;
        private UserBeanX user;
        /**
         * Replies to this comment; null when no list was assigned, so callers must check before
         * iterating.
         */
        private List<ChildrenBean> children;

        public int getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public UserBeanX getUser() {
            return user;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class UserBeanX {
            private String avatar;
            private String realname;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }
        }

        public static class ChildrenBean {
            private int comment_id;
            private String content;
            private ReplyToUserBean reply_to_user;
            private UserBeanXX user;

            public int getComment_id() {
                return comment_id;
            }

            public String getContent() {
                return content;
            }

            public ReplyToUserBean getReply_to_user() {
                return reply_to_user;
            }

            public UserBeanXX getUser() {
                return user;
            }

            /**
             * Names the user a reply answers, by uid and realname.
             */
            public static class ReplyToUserBean {
                private int uid;
                private String realname;

                public int getUid() {
                    return uid;
                }

                public String getRealname() {
                    return realname;
                }
            }

            /**
             * Only realname is held here; there is no avatar at this level.
             */
            public static class UserBeanXX {
                private String realname;

                public String getRealname() {
                    return realname;
                }
            }
        }
    }
}
