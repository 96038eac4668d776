// Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * A row of a multi-type list. Its type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
