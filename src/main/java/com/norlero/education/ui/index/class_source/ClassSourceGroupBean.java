/*
 * Wraps a name and a child list for the expandable adapter: the child count is the list size,
 * getChildAt answers null for an index at or past the end, and a group with no children is
 * reported as not expandable.
 */
package com.norlero.education.ui.index.class_source;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

/**
 * A group row of ClassSourceAdapter: its name and its child rows.
 */
public class ClassSourceGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<ClassSourceChildBean> {
    private List<ClassSourceChildBean> mList;
    private String mName;

    public ClassSourceGroupBean(List<ClassSourceChildBean> list, String name) {
        mList = list;
        mName = name;
    }

    @Override
    public int getChildCount() {
        // A null list would fail here, so the constructor needs a non-null one.
        return mList.size();
    }

    @Override
    public ClassSourceChildBean getChildAt(int childIndex) {
        // Example: with 3 children, index 3 or 5 gives null instead of throwing; a negative index
        // is not guarded.
        return mList.size() <= childIndex ? null : mList.get(childIndex);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    public List<ClassSourceChildBean> getList() {
        return mList;
    }

    public String getName() {
        return mName;
    }
}
