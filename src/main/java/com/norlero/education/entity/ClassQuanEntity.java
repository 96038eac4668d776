/*
 * Carries one page of class-circle posts. Each ListBean is a post with its author, its comment
 * list and its attached files, plus share fields and like state. Most fields are read-only.
 * Setters on like_count, like_id, like_if, comments and ispen let a post's like state, comments
 * and expanded flag be changed in place without reloading the page.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of class-circle posts.
 */
public class ClassQuanEntity {
    /**
     * Null when not supplied, since the field has no initial value.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A post. like_if is 0 as served, 1 after a local like and 2 after a local unlike; ispen is
     * local only (comments expanded), never null.
     */
    public static class ListBean {
        private int dynamic_id;
        private String content;
        private String create_time;
        /**
         * like_count, like_id and like_if all have setters, so a local like or unlike can update
         * all three together.
         */
        private int like_count;
        private int like_id;
        /**
         * Reading the like state needs all three values: 0 comes only from the server, while 1 and
         * 2 come only from local changes.
         */
        private int like_if;
        private int share_count;
        private int obj_type;
        private int obj_id;
        private String share_title;
        private String share_desc;
        private String share_url;
        private String share_pic;
        /**
         * Boxed and initialised to false, so each post starts with its comments collapsed until
         * setIspen changes it.
         */
        private Boolean ispen = false;
        private UserBean user;
        /**
         * Comments can be replaced as a whole through setComments. Files has no setter and keeps
         * what was served.
         */
        private List<CommentsBean> comments;
        private List<FilesBean> files;

        public int getDynamic_id() {
            return dynamic_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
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

        public int getShare_count() {
            return share_count;
        }

        public int getObj_type() {
            return obj_type;
        }

        public int getObj_id() {
            return obj_id;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_pic() {
            return share_pic;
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

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        /**
         * The post's author; classes is a single string, not a list.
         */
        public static class UserBean {
            private String avatar;
            private String realname;
            private String username;
            private String classes;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }

            public String getUsername() {
                return username;
            }

            public String getClasses() {
                return classes;
            }
        }

        /**
         * A comment; reply_to_user is null or empty when it answers the post itself.
         */
        public static class CommentsBean {
            private int comment_id;
            private int uid;
            private String content;
            /**
             * user is the comment's writer; reply_to_user, when present, names the person being
             * answered.
             */
            private ReplyToUserBean reply_to_user;
            private UserBeanX user;

            public int getComment_id() {
                return comment_id;
            }

            public int getUid() {
                return uid;
            }

            public String getContent() {
                return content;
            }

            public ReplyToUserBean getReply_to_user() {
                return reply_to_user;
            }

            public UserBeanX getUser() {
                return user;
            }

            /**
             * ReplyToUserBean carries a uid so the person answered can be identified, while
             * UserBeanX has only names. The writer's id is the uid on CommentsBean itself.
             */
            public static class ReplyToUserBean {
                private int uid;
                private String realname;
                private String username;

                public int getUid() {
                    return uid;
                }

                public String getRealname() {
                    return realname;
                }

                public String getUsername() {
                    return username;
                }
            }

            public static class UserBeanX {
                private String realname;
                private String username;

                public String getRealname() {
                    return realname;
                }

                public String getUsername() {
                    return username;
                }
            }
        }

        /**
         * type 1 is a picture; any other type is a video.
         */
        public static class FilesBean {
            /**
             * Defaults to 0 when absent, which counts as a video under the rule above.
             */
            private int type;
            private String url;

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
