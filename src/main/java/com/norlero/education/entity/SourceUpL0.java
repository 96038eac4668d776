package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group header of the class source list (a file format or an upload period); its sub items are
 * the files.
 */
public class SourceUpL0 extends AbstractExpandableItem<SourceUpEntity.ListBean> implements MultiItemEntity {
    private String title;

    public SourceUpL0(String title) {
        this.title = title;
    }

    /**
     * Type 0, ClassSourceUploadAdapter.TYPE_LEVEL_0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getTitle() {
        return title;
    }
}
