/*
 * Adapts a list of groups, each holding child entries, to an expandable RecyclerView. Each group
 * row shows a name and an arrow, and the arrow is shown only when the group is expandable. Child
 * rows show a name, a divider and a checkbox. The checkbox is visible only in edit mode, and the
 * divider is hidden on the last child of a group. GroupVH swaps the arrow icon when a group opens
 * or closes.
 */
package com.norlero.education.ui.index.class_source;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class ClassSourceAdapter extends BaseExpandableRecyclerViewAdapter<ClassSourceGroupBean,
        ClassSourceChildBean, ClassSourceAdapter.GroupVH, ClassSourceAdapter.ChildVH> {

    private Context mContext;
    /**
     * Holds the caller's list itself, so group counts and items follow changes the caller makes to
     * it.
     */
    private List<ClassSourceGroupBean> mList;
    private boolean mIsEdit;

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    /**
     * Setting the flag does not rebind rows. The checkboxes change only when each child row is
     * bound again.
     */
    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }

    public ClassSourceAdapter(List<ClassSourceGroupBean> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public ClassSourceGroupBean getGroupItem(int position) {
        return mList.get(position);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        mContext = parent.getContext();
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_source_group, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_source_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, ClassSourceGroupBean sampleGroupBean, boolean isExpanding) {
        holder.nameTv.setText(sampleGroupBean.getName());
        if (sampleGroupBean.isExpandable()) {
            holder.foldIv.setVisibility(View.VISIBLE);
            holder.foldIv.setImageResource(isExpanding ? R.mipmap.ic_class_source_down : R.mipmap.ic_class_source_right);
        } else {
            // INVISIBLE keeps the arrow's space, so names in expandable and non-expandable groups
            // stay aligned.
            holder.foldIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, ClassSourceGroupBean groupBean, ClassSourceChildBean sampleChildBean) {
        holder.nameTv.setText(sampleChildBean.getName());
        holder.checkbox_edit.setChecked(sampleChildBean.isSelected());
        List<ClassSourceChildBean> classSourceChildBeans = groupBean.getList();
        // The last row is found by comparing names with the group's final child. Any child whose
        // name equals that child's name also loses its divider. For children A, B, A, both rows
        // named A hide the line.
        if (classSourceChildBeans.get(classSourceChildBeans.size() - 1).getName().equals(sampleChildBean.getName())) {
            holder.line_child.setVisibility(View.GONE);
        } else {
            holder.line_child.setVisibility(View.VISIBLE);
        }
        holder.checkbox_edit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
    }

    static class GroupVH extends BaseGroupViewHolder {
        TextView nameTv;
        ImageView foldIv;

        GroupVH(View itemView) {
            super(itemView);
            foldIv = itemView.findViewById(R.id.group_item_indicator);
            nameTv = itemView.findViewById(R.id.group_item_name);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
            foldIv.setImageResource(isExpanding ? R.mipmap.ic_class_source_down : R.mipmap.ic_class_source_right);
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        TextView nameTv;
        LinearLayout layout_child;
        CheckBox checkbox_edit;
        View line_child;

        ChildVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.child_item_name);
            layout_child = itemView.findViewById(R.id.layout_child);
            checkbox_edit = itemView.findViewById(R.id.checkbox_edit);
            line_child = itemView.findViewById(R.id.line_child);
        }
    }
}
