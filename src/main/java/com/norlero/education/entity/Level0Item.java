package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A class row of the recipient tree; its sub items are role groups. subTitle is the key
 * ExpandableItem1Adapter compares, so that adapter needs it non-null.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    public String title;
    private String subTitle;
    private boolean selected;

    public Level0Item(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public Level0Item(String title, String subTitle, boolean selected) {
        this.title = title;
        this.subTitle = subTitle;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Type 0, the adapters' TYPE_LEVEL_0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
