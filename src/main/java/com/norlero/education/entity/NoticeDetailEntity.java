/*
 * Describes one notice in two ways: as read from the server, and as built on the device for a
 * preview, where setters fill the text fields and the picture and attachment lists. The class and
 * both nested beans implement Serializable so the whole object can travel as an Intent extra.
 * Every object stored in its fields and lists must stay serializable, or passing it fails.
 * send_realname, the share values and params have no setters, so a preview built on the device
 * leaves them null.
 */
package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A notice. NoticeSendActivity also fills one locally for the preview screen, which receives it as
 * a Serializable extra; the picture and attachment entries then hold local paths in save_name.
 */
public class NoticeDetailEntity implements Serializable {
    private String title;
    private String content;
    private String class_name;
    private String time;
    private String link;
    private String send_realname;
    private String share_title;
    private String share_desc;
    private String share_url;
    private String share_pic;
    private List<ImgListBean> img_list;
    private List<FileListBean> file_list;
    /**
     * The people the notice goes to, as the same uid, role and class_id entries that UidEntity
     * sends to the server.
     */
    private List<UidEntity.ListBean> params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSend_realname() {
        return send_realname;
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

    public List<ImgListBean> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<ImgListBean> img_list) {
        this.img_list = img_list;
    }

    public List<FileListBean> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<FileListBean> file_list) {
        this.file_list = file_list;
    }

    public List<UidEntity.ListBean> getParams() {
        return params;
    }

    /**
     * One picture. The two-argument constructor leaves file_id at its default, so an entry built
     * on the device reports file_id 0.
     */
    public static class ImgListBean implements Serializable {
        private int file_id;
        private String file_name;
        private String save_name;

        public ImgListBean(String file_name, String save_name) {
            this.file_name = file_name;
            this.save_name = save_name;
        }

        public int getFile_id() {
            return file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getSave_name() {
            return save_name;
        }
    }

    /**
     * Same shape as ImgListBean but for attachments. Because it is a separate type, an attachment
     * cannot be put into img_list by mistake.
     */
    public static class FileListBean implements Serializable {
        private int file_id;
        private String file_name;
        private String save_name;

        /**
         * save_name takes whatever the caller passes. For a preview that is a file on the device,
         * so code reading it must not assume a server address.
         */
        public FileListBean(String file_name, String save_name) {
            this.file_name = file_name;
            this.save_name = save_name;
        }

        public int getFile_id() {
            return file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getSave_name() {
            return save_name;
        }
    }
}
