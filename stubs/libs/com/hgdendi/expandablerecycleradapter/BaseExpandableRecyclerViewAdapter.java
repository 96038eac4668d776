// Stand-in for the ExpandableRecyclerViewAdapter library (not served here): only the members this app calls.
package com.hgdendi.expandablerecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter of groups that fold and unfold. Each group is one row, followed by its
 * children's rows while it is unfolded; all groups start folded. Tapping a group row that
 * isExpandable() folds or unfolds it and tells its holder through onExpandStatusChanged.
 * <p>
 * Optionally a header row comes first (setHeaderViewProducer) and, while there are no groups, an
 * empty row stands in for them (setEmptyViewProducer).
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>,
        ChildBean,
        GroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder,
        ChildViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = 0x00000a01;
    private static final int TYPE_HEADER = 0x00000a02;
    private static final int TYPE_GROUP = 0x00000a03;
    private static final int TYPE_CHILD = 0x00000a04;

    /** The unfolded groups. */
    private final Set<GroupBean> mExpandGroupSet = new HashSet<>();

    private ViewProducer mEmptyViewProducer;
    private ViewProducer mHeaderViewProducer;
    private boolean mShowHeaderViewWhenEmpty;

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    /**
     * @param isExpanding whether the group is unfolded
     */
    public abstract void onBindGroupViewHolder(GroupViewHolder holder, GroupBean groupBean, boolean isExpanding);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, GroupBean groupBean, ChildBean childBean);

    /**
     * The row shown instead of the groups while there are none.
     */
    public void setEmptyViewProducer(ViewProducer emptyViewProducer) {
        if (mEmptyViewProducer != emptyViewProducer) {
            mEmptyViewProducer = emptyViewProducer;
            notifyDataSetChanged();
        }
    }

    /**
     * The row shown before the groups; with showWhenEmpty false it is left out while there are
     * no groups.
     */
    public void setHeaderViewProducer(ViewProducer headerViewProducer, boolean showWhenEmpty) {
        mShowHeaderViewWhenEmpty = showWhenEmpty;
        if (mHeaderViewProducer != headerViewProducer) {
            mHeaderViewProducer = headerViewProducer;
            notifyDataSetChanged();
        }
    }

    private boolean isGroupExpanding(GroupBean groupBean) {
        return mExpandGroupSet.contains(groupBean);
    }

    private int getHeaderCount() {
        if (mHeaderViewProducer == null) {
            return 0;
        }
        return getGroupCount() > 0 || mShowHeaderViewWhenEmpty ? 1 : 0;
    }

    private boolean isShowingEmpty() {
        return getGroupCount() == 0 && mEmptyViewProducer != null;
    }

    /**
     * How many rows a group takes: itself, plus its children while unfolded.
     */
    private int getRowCount(GroupBean groupBean) {
        return 1 + (isGroupExpanding(groupBean) ? groupBean.getChildCount() : 0);
    }

    @Override
    public int getItemCount() {
        int count = getHeaderCount();
        if (isShowingEmpty()) {
            return count + 1;
        }
        for (int i = 0; i < getGroupCount(); i++) {
            count += getRowCount(getGroupItem(i));
        }
        return count;
    }

    /**
     * The group and child index of a row: {group, -1} for a group row, {group, child} for a
     * child row, null for the header or empty row.
     */
    private int[] translatePosition(int position) {
        int rest = position - getHeaderCount();
        if (rest < 0 || isShowingEmpty()) {
            return null;
        }
        for (int i = 0; i < getGroupCount(); i++) {
            int rows = getRowCount(getGroupItem(i));
            if (rest < rows) {
                return new int[]{i, rest - 1};
            }
            rest -= rows;
        }
        return null;
    }

    /**
     * The adapter position of a group's own row.
     */
    private int getGroupAdapterPosition(int groupIndex) {
        int position = getHeaderCount();
        for (int i = 0; i < groupIndex; i++) {
            position += getRowCount(getGroupItem(i));
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        if (isShowingEmpty()) {
            return TYPE_EMPTY;
        }
        int[] index = translatePosition(position);
        return index != null && index[1] >= 0 ? TYPE_CHILD : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return mHeaderViewProducer.onCreateViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            return mEmptyViewProducer.onCreateViewHolder(parent);
        } else if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(parent, 0);
        }
        final GroupViewHolder holder = onCreateGroupViewHolder(parent, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            mHeaderViewProducer.onBindViewHolder(holder);
            return;
        } else if (viewType == TYPE_EMPTY) {
            mEmptyViewProducer.onBindViewHolder(holder);
            return;
        }
        int[] index = translatePosition(position);
        if (index == null) {
            return;
        }
        GroupBean groupBean = getGroupItem(index[0]);
        if (viewType == TYPE_GROUP) {
            onBindGroupViewHolder((GroupViewHolder) holder, groupBean, isGroupExpanding(groupBean));
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, groupBean, groupBean.getChildAt(index[1]));
        }
    }

    /**
     * Folds or unfolds the group of the tapped row, moving its children's rows in or out.
     */
    private void toggle(GroupViewHolder holder) {
        int[] index = translatePosition(holder.getAdapterPosition());
        if (index == null || index[1] >= 0) {
            return;
        }
        GroupBean groupBean = getGroupItem(index[0]);
        if (!groupBean.isExpandable()) {
            return;
        }
        int groupPosition = getGroupAdapterPosition(index[0]);
        int childCount = groupBean.getChildCount();
        if (isGroupExpanding(groupBean)) {
            mExpandGroupSet.remove(groupBean);
            notifyItemRangeRemoved(groupPosition + 1, childCount);
            holder.onExpandStatusChanged(this, false);
        } else {
            mExpandGroupSet.add(groupBean);
            notifyItemRangeInserted(groupPosition + 1, childCount);
            holder.onExpandStatusChanged(this, true);
        }
    }

    /**
     * A group row's data: its children and whether it can unfold.
     */
    public interface BaseGroupBean<ChildBean> {

        int getChildCount();

        ChildBean getChildAt(int childIndex);

        boolean isExpandable();
    }

    /**
     * Holder of a group row.
     */
    public static abstract class BaseGroupViewHolder extends RecyclerView.ViewHolder {

        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called when a tap folds or unfolds this row's group, before any rebind.
         */
        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }
}
