/*
 * Carries one post with its id, text, creation time, author, comments and attached files. Every
 * field is private with only a getter and no constructor or setter, so values are assigned outside
 * this class and unset fields read as 0 or null. The comment type points at nested classes of
 * ClassQuanEntity, so reshaping those classes also reshapes what each comment here holds.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One class-circle post opened from a message. Its comments reuse the user types of
 * ClassQuanEntity.
 */
public class ClassQuanMsgInfoEntity {
    private int dynamic_id;
    private String content;
    /**
     * Kept as text; nothing here parses or formats the time.
     */
    private String create_time;
    private UserBean user;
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

    public UserBean getUser() {
        return user;
    }

    public List<CommentsBean> getComments() {
        return comments;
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
        private String classes;

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }

        public String getClasses() {
            return classes;
        }
    }

    /**
     * A flat comment with no child list; a reply is shown only through reply_to_user.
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

    public static class FilesBean {
        /**
         * A plain int code with no meaning fixed in this class; 0 if never assigned.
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
