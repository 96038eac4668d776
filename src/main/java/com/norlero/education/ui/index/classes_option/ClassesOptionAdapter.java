/*
 * Binds ClassesGroupBean rows and their ClassesChildBean rows for the class picker. A tap on a
 * group row's check area flips the group flag and pushes it down to all of that group's children.
 * A tap on a child's icon or name flips only that child. Every toggle calls notifyDataSetChanged,
 * so each visible row is rebound from the beans, which are the single source of truth.
 */
package com.norlero.education.ui.index.classes_option;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

//选择班级使用
public class ClassesOptionAdapter extends
        BaseExpandableRecyclerViewAdapter<ClassesGroupBean,
                ClassesChildBean, ClassesOptionAdapter.GroupVH, ClassesOptionAdapter.ChildVH> {
    private Context mContext;
    /**
     * This is the caller's own list reference, so selections changed here are visible to whoever
     * passed it in.
     */
    public List<ClassesGroupBean> mList;

    public ClassesOptionAdapter(List<ClassesGroupBean> list) {
        super();
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public ClassesGroupBean getGroupItem(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        // The context is captured from the parent each time a group holder is created.
        mContext = parent.getContext();
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_classes_group, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_classes_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(final GroupVH holder, final ClassesGroupBean sampleGroupBean, boolean isExpand) {
        holder.nameTv.setText(sampleGroupBean.getName());
        // A non-expandable group uses INVISIBLE rather than GONE, so the arrow keeps its space and
        // the names stay aligned.
        if (sampleGroupBean.isExpandable()) {
            holder.foldIv.setVisibility(View.VISIBLE);
            holder.foldIv.setImageResource(isExpand ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding);
        } else {
            holder.foldIv.setVisibility(View.INVISIBLE);
        }
        // The group check mark is shown or hidden, not swapped for an unchecked image.
        holder.ivGroupCheckOut.setVisibility(sampleGroupBean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind and captures the currently bound bean, so a
        // recycled holder never toggles its previous group.
        holder.layout_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group flag is flipped first, then its new value is written to each child. A
                // group tapped while selected clears all of its children.
                sampleGroupBean.setSelected(!sampleGroupBean.isSelected());
                sampleGroupBean.checkAllChild(sampleGroupBean.isSelected());
                // A full refresh is used because the child rows of this group change along with
                // the group row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, final ClassesGroupBean groupBean, final ClassesChildBean sampleChildBean) {
        holder.child_item_name.setText(sampleChildBean.getName());
        holder.img_child_check.setImageResource(sampleChildBean.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        // The icon and the name both toggle the same child, so a tap on either one flips the
        // selection.
        holder.img_child_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleChildBean.setSelected(!sampleChildBean.isSelected());
                notifyDataSetChanged();
            }
        });
        holder.child_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleChildBean.setSelected(!sampleChildBean.isSelected());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * onExpandStatusChanged swaps the arrow as soon as the group expands or collapses, without
     * waiting for a rebind.
     */
    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        ImageView foldIv;
        TextView nameTv;
        ImageView ivGroupCheckOut;
        LinearLayout layout_check_out;

        GroupVH(View itemView) {
            super(itemView);
            foldIv = (ImageView) itemView.findViewById(R.id.group_item_indicator);
            nameTv = (TextView) itemView.findViewById(R.id.group_item_name);
            ivGroupCheckOut = (ImageView) itemView.findViewById(R.id.iv_group_check_out);
            layout_check_out = (LinearLayout) itemView.findViewById(R.id.layout_check_out);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
            foldIv.setImageResource(isExpanding ? R.mipmap.ic_arrow_expanding : R.mipmap.ic_arrow_folding);
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        TextView child_item_name;
        LinearLayout layout_child;
        ImageView img_child_check;

        ChildVH(View itemView) {
            super(itemView);
            child_item_name = (TextView) itemView.findViewById(R.id.child_item_name);
            layout_child = (LinearLayout) itemView.findViewById(R.id.layout_child);
            img_child_check = (ImageView) itemView.findViewById(R.id.img_child_check);
        }
    }
}
