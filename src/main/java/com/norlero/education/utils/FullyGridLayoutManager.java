/*
 * A GridLayoutManager whose only change is refusing vertical scrolling, so the RecyclerView it
 * lays out never scrolls up or down by itself.
 */
package com.norlero.education.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在滚动视图里的网格：不自己滚动，高度随全部内容
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
