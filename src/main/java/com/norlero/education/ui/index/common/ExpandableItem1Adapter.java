/*
 * Renders the same three-level class/group/person checklist as ExpandableItemAdapter, but shows
 * check marks only on rows that share the subtitle of the row last clicked. Every click handler
 * first stores the clicked entity's getSubTitle in the subTitle field, and most then call
 * notifyDataSetChanged so that convert redraws all rows against it. Rows with a different subtitle
 * draw unchecked even when their entity is selected, and the entity keeps its flag. Until the
 * first click subTitle is null, so the equals test fails for each row and no check is drawn.
 */
package com.norlero.education.ui.index.common;

import android.view.View;

import com.norlero.education.R;
import com.norlero.education.entity.Level0Item;
import com.norlero.education.entity.Level1Item;
import com.norlero.education.entity.Person;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ExpandableItem1Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = ExpandableItem1Adapter.class.getSimpleName();
    /**
     * Item types passed to addItemType. BaseMultiItemQuickAdapter picks each row's layout by
     * matching the entity's getItemType against these values.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;

    public ExpandableItem1Adapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
    }


    /**
     * Subtitle of the last clicked row. It is public, so a caller may set it to decide which rows
     * show their checks before any click.
     */
    public String subTitle;

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item lv0 = (Level0Item) item;
                holder.setText(R.id.title, lv0.title)
                        .setImageResource(R.id.iv, lv0.isExpanded() ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding);

                final String subTitle1 = lv0.getSubTitle();
                // The group check is visible only when the class is selected and belongs to the
                // active subtitle.
                if (subTitle1.equals(subTitle)) {
                    holder.setVisible(R.id.iv_group_check_out, lv0.isSelected());
                } else {
                    holder.setVisible(R.id.iv_group_check_out, false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subtitle is stored before the expand or collapse, and the full
                        // refresh afterwards redraws every row against the new value.
                        subTitle = lv0.getSubTitle();
                        int pos = holder.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.layout_check_out).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subTitle = lv0.getSubTitle();
                        int pos = holder.getAdapterPosition();
                        // Toggling a class pushes the same flag to all its groups and their
                        // persons. When the class becomes selected, its whole subtree is expanded
                        // without animation so the ticked rows are visible.
                        boolean selected = !lv0.isSelected();
                        lv0.setSelected(selected);
                        List<Level1Item> subItems = lv0.getSubItems();
                        for (Level1Item level1Item : subItems) {
                            level1Item.setSelected(selected);
                            List<Person> personList = level1Item.getSubItems();
                            if (personList != null) {
                                for (Person person : personList) {
                                    person.setSelected(selected);
                                }
                            }
                        }
                        if (lv0.isSelected()) {
                            expandAll(pos, false);
                        }
                        notifyDataSetChanged();
                    }
                });

                break;
            case TYPE_LEVEL_1:
                final Level1Item lv1 = (Level1Item) item;
                holder.setText(R.id.title, lv1.title)
                        .setImageResource(R.id.iv, lv1.isExpanded() ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding);
                final String lv1SubTitle = lv1.getSubTitle();

                if (lv1SubTitle.equals(this.subTitle)) {
                    holder.setImageResource(R.id.img_child_check, lv1.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
                } else {
                    holder.setImageResource(R.id.img_child_check, R.mipmap.ic_uncheck);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler only stores the subtitle and expands or collapses the group
                        // without animation; it issues no full refresh.
                        subTitle = lv1.getSubTitle();
                        int pos = holder.getAdapterPosition();
                        if (lv1.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                holder.getView(R.id.img_child_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subTitle = lv1.getSubTitle();
                        int pos = holder.getAdapterPosition();
                        // Toggles the group and copies the flag to each of its persons, then
                        // expands the group when it becomes selected.
                        boolean selected = !lv1.isSelected();
                        lv1.setSelected(selected);
                        List<Person> subItems = lv1.getSubItems();
                        if (subItems != null) {
                            for (Person person : subItems) {
                                person.setSelected(selected);
                            }
                        }
                        if (lv1.isSelected()) {
                            expand(pos, false);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_PERSON:
                final Person person = (Person) item;
                holder.setText(R.id.tv, person.name);

                final String subTitle2 = person.getSubTitle();

                // Example: after a row with subtitle A is clicked, a selected person with subtitle
                // B draws the unchecked icon until a row of B is clicked.
                if (subTitle2.equals(subTitle)) {
                    holder.setImageResource(R.id.img_child_check, person.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
                } else {
                    holder.setImageResource(R.id.img_child_check, R.mipmap.ic_uncheck);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the person itself toggles; its group and class flags stay as they
                        // were.
                        subTitle = person.getSubTitle();
                        person.setSelected(!person.isSelected());
                        notifyDataSetChanged();
                    }
                });

                break;
            default:
                break;
        }

    }

}
