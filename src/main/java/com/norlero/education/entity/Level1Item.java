package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A role group row (teachers, parents or students) of the recipient tree; its sub items are people.
 * subTitle is the key ExpandableItem1Adapter compares, so that adapter needs it non-null.
 */
public class Level1Item extends AbstractExpandableItem<Person> implements MultiItemEntity {
    public String title;
    private String subTitle;
    private boolean selected;

    public Level1Item(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public Level1Item(String title, String subTitle, boolean selected) {
        this.title = title;
        this.subTitle = subTitle;
        this.selected = selected;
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
     * Type 1, the adapters' TYPE_LEVEL_1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
