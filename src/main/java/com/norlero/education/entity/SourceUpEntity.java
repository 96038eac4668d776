/*
 * Holds one page of file or article rows for the class source list. Each row reports item type 1,
 * so a multi-type adapter draws it as a file under a SourceUpL0 header, which reports type 0. The
 * same bean serves records, collections and articles, so a row may carry record_id, collection_id
 * or article_id. Any id the server leaves out stays 0.
 */
package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One page of class source records, collections or articles.
 */
public class SourceUpEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A file or article. on_time starts with a yyyy-MM-dd date; selected is local only (ticked in
     * edit mode).
     */
    public static class ListBean implements MultiItemEntity {
        private int record_id;
        private int collection_id;
        private int article_id;
        private String file_name;
        private String file_ext;
        private String save_name;
        /**
         * A yyyy-MM-dd prefix is ten characters long, so substring(0, 10) yields the date. A value
         * shorter than ten characters would throw there.
         */
        private String on_time;
        private boolean selected;

        /**
         * Type 1, ClassSourceUploadAdapter.TYPE_LEVEL_1.
         */
        @Override
        public int getItemType() {
            // Fixed for every row. It must differ from the header's 0, or the adapter would draw
            // files with the header layout.
            return 1;
        }

        public int getRecord_id() {
            return record_id;
        }

        public int getCollection_id() {
            return collection_id;
        }

        public int getArticle_id() {
            return article_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_ext() {
            return file_ext;
        }

        public String getSave_name() {
            return save_name;
        }

        public String getOn_time() {
            return on_time;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only writer of selected, which defaults to false on every parsed row.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
