package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * An item row of a notice or homework detail: type 1 a link, 2 a picture, 4 an attachment, each
 * described by its Video.
 */
public class SectionMultipleItem extends SectionMultiEntity<Video> implements MultiItemEntity {
    private Video video;
    private int itemType;
    private boolean isMore;

    public SectionMultipleItem(int itemType, Video video) {
        super(video);
        this.video = video;
        this.itemType = itemType;
    }

    /**
     * Nothing sets it, so the header's more view stays hidden.
     */
    public boolean isMore() {
        return isMore;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Video getVideo() {
        return video;
    }
}
