/*
 * Binds the class/group/person tree built by ClassesOptionActivity to three row layouts and lets
 * the user expand branches and tick recipients. Tapping a row expands or collapses a class or
 * group. The check areas flip selection downward only: a class to its groups and persons, a group
 * to its persons, and a person to itself, with nothing propagating upward. Each check handler ends
 * with notifyDataSetChanged so that convert redraws all icons from the entity flags, which
 * actionRightClickEvent later reads.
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

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();
    /**
     * View types mapped to layouts in the constructor. Each entity's getItemType must return one
     * of these values for its row to bind here.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item lv0 = (Level0Item) item;
                // The group check appears only for a selected class. Ticking every person by hand
                // does not set it, so in that case the class name is not reported.
                holder.setText(R.id.title, lv0.title)
                        .setImageResource(R.id.iv, lv0.isExpanded() ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding)
                        .setVisible(R.id.iv_group_check_out, lv0.isSelected());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after rows above have expanded or collapsed.
                        int pos = holder.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                holder.getView(R.id.layout_check_out).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        // Every group and person under the class takes the new flag, and a newly
                        // selected class is fully expanded without animation so its ticked rows
                        // show.
                        boolean selected = !lv0.isSelected();
                        lv0.setSelected(selected);
                        List<Level1Item> subItems = lv0.getSubItems();
                        // getSubItems is iterated without a null check, so each class row needs
                        // its group list; getData adds two or three groups to every class.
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
                        .setImageResource(R.id.iv, lv1.isExpanded() ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding)
                        .setImageResource(R.id.img_child_check, lv1.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // Copies the group's new flag to each person, leaving the class flag
                        // untouched. A class can therefore show no check while all its groups are
                        // ticked.
                        boolean selected = !lv1.isSelected();
                        lv1.setSelected(selected);
                        List<Person> subItems = lv1.getSubItems();
                        if (subItems != null) {
                            for (Person person : subItems) {
                                person.setSelected(selected);
                            }
                        }
                        int pos = holder.getAdapterPosition();
                        if (lv1.isSelected()) {
                            expand(pos, false);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_PERSON:
                final Person person = (Person) item;
                holder.setText(R.id.tv, person.name)
                        .setImageResource(R.id.img_child_check, person.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips only this person; the full refresh redraws its icon.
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
