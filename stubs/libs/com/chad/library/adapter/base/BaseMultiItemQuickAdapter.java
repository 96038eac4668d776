// Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseQuickAdapter whose rows pick their layout by their item type (addItemType). Rows that are
 * {@link IExpandable} can unfold their sub rows right below them (expand, collapse, expandAll);
 * a folded row keeps the expanded flags of its sub rows, so unfolding it again shows them as they
 * were.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /**
     * Rows whose getItemType() gives type use this layout.
     */
    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        int layoutResId = layouts == null ? 0 : layouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout was added with addItemType for item type " + viewType);
        }
        return layoutResId;
    }

    // ---- expandable rows ----

    /**
     * Unfolds the row at that adapter position (header row counted, as from
     * holder.getAdapterPosition()) and animates the sub rows in.
     *
     * @return how many rows were inserted
     */
    public int expand(int position) {
        return expand(position, true);
    }

    /**
     * Unfolds the row at that adapter position; without animate the whole list is rebound.
     */
    public int expand(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (!expandable.isExpanded()) {
            List<T> rows = flatten(expandable);
            mData.addAll(dataPosition + 1, rows);
            count = rows.size();
            expandable.setExpanded(true);
        }
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Folds the row at that adapter position and animates its sub rows out.
     *
     * @return how many rows were removed
     */
    public int collapse(int position) {
        return collapse(position, true);
    }

    /**
     * Folds the row at that adapter position; without animate the whole list is rebound.
     */
    public int collapse(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = removeShownSubRows(dataPosition, expandable);
        expandable.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Unfolds the row at that adapter position and every expandable row beneath it, at any depth.
     *
     * @return how many rows now show beneath it
     */
    public int expandAll(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int removed = expandSubtree(dataPosition, expandable);
        int count = expandable.getSubItems() == null ? 0 : flatten(expandable).size();
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, removed);
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Unfolds every expandable row of the list, at any depth, and rebinds the list.
     */
    public void expandAll() {
        // From the end, so unfolding a row does not move the rows still to visit.
        for (int i = mData.size() - 1; i >= 0; i--) {
            T item = mData.get(i);
            if (item instanceof IExpandable) {
                expandSubtree(i, (IExpandable) item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the whole tree under the row at that data position, every level unfolded.
     *
     * @return how many rows had shown beneath it before
     */
    private int expandSubtree(int dataPosition, IExpandable expandable) {
        int removed = expandable.isExpanded() ? removeShownSubRows(dataPosition, expandable) : 0;
        setExpandedDeep(expandable);
        mData.addAll(dataPosition + 1, flatten(expandable));
        return removed;
    }

    private void setExpandedDeep(IExpandable expandable) {
        expandable.setExpanded(true);
        List<?> subItems = expandable.getSubItems();
        if (subItems == null) {
            return;
        }
        for (Object subItem : subItems) {
            if (subItem instanceof IExpandable) {
                setExpandedDeep((IExpandable) subItem);
            }
        }
    }

    private IExpandable getExpandable(int dataPosition) {
        T item = getItem(dataPosition);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    /**
     * The rows an unfolded row shows beneath it: each sub row, followed by its own rows when it
     * is unfolded too.
     */
    @SuppressWarnings("unchecked")
    private List<T> flatten(IExpandable expandable) {
        List<T> rows = new ArrayList<>();
        List<?> subItems = expandable.getSubItems();
        if (subItems == null) {
            return rows;
        }
        for (Object subItem : subItems) {
            rows.add((T) subItem);
            if (subItem instanceof IExpandable && ((IExpandable) subItem).isExpanded()) {
                rows.addAll(flatten((IExpandable) subItem));
            }
        }
        return rows;
    }

    /**
     * Removes the rows shown beneath an unfolded row at that data position.
     *
     * @return how many were removed
     */
    private int removeShownSubRows(int dataPosition, IExpandable expandable) {
        if (!expandable.isExpanded()) {
            return 0;
        }
        int count = Math.min(flatten(expandable).size(), mData.size() - dataPosition - 1);
        if (count > 0) {
            mData.subList(dataPosition + 1, dataPosition + 1 + count).clear();
        }
        return count;
    }
}
