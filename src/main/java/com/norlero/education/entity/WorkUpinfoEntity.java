/*
 * Holds what one student turned in: a remark and two lists, up_img and up_list, whose entries both
 * carry a shown file_name and a stored save_name, exposed through getters only.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * What one student uploaded for a homework.
 */
public class WorkUpinfoEntity {
    private String remark;
    private List<UpImgBean> up_img;
    private List<UpListBean> up_list;

    public String getRemark() {
        return remark;
    }

    public List<UpImgBean> getUp_img() {
        return up_img;
    }

    public List<UpListBean> getUp_list() {
        return up_list;
    }

    /**
     * Same two fields as UpListBean, declared as its own type for up_img.
     */
    public static class UpImgBean {
        private String file_name;
        private String save_name;

        public String getFile_name() {
            return file_name;
        }

        public String getSave_name() {
            return save_name;
        }
    }

    public static class UpListBean {
        private String file_name;
        private String save_name;

        public String getFile_name() {
            return file_name;
        }

        public String getSave_name() {
            return save_name;
        }
    }
}
