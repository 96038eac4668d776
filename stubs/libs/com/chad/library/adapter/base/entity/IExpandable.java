// Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row that can unfold its sub rows right below it (expand, collapse and expandAll of
 * BaseMultiItemQuickAdapter).
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
