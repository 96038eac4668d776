package com.norlero.education.entity;

import java.util.List;

/**
 * Answer to an upload: one entry per uploaded file, in upload order.
 */
public class FileEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int file_id;
        private String url;

        public int getFile_id() {
            return file_id;
        }

        public String getUrl() {
            return url;
        }
    }
}
