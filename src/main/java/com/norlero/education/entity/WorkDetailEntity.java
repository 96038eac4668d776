/*
 * Holds one homework as the detail request returns it: subject id and name, class, sender,
 * content, two time strings, a link, an int upload flag, four share fields and three lists.
 * Pictures sit in img_list and other attachments in file_list, and each entry carries file_id, the
 * shown file_name and the stored save_name. The class has getters only, so its values are set by
 * whatever fills the fields directly, and nothing here changes them afterwards.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * A homework. params is who it was sent to, in the form the send request takes (to_uids).
 */
public class WorkDetailEntity {
    private int subject_id;
    private String subject_name;
    private String class_name;
    private String send_realname;
    private String content;
    private String time;
    private String task_complete_time;
    private String link;
    private int is_upload_job;
    /**
     * The four share fields are returned as they come; none is checked or given a default here, so
     * any of them may be null.
     */
    private String share_title;
    private String share_desc;
    private String share_url;
    private String share_pic;
    /**
     * A list missing from the parsed data stays null, since no default is assigned, so callers
     * check before iterating.
     */
    private List<ImgListBean> img_list;
    private List<FileListBean> file_list;
    private List<UidEntity.ListBean> params;

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSend_realname() {
        return send_realname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTask_complete_time() {
        return task_complete_time;
    }

    public String getLink() {
        return link;
    }

    public int getIs_upload_job() {
        return is_upload_job;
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

    public List<FileListBean> getFile_list() {
        return file_list;
    }

    public List<UidEntity.ListBean> getParams() {
        return params;
    }

    /**
     * Same three fields as FileListBean, declared as its own type for img_list.
     */
    public static class ImgListBean {
        private int file_id;
        private String file_name;
        private String save_name;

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

    public static class FileListBean {
        private int file_id;
        private String file_name;
        private String save_name;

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
