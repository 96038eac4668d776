package com.commonlibrary.widget.recyclerviewwithfooter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 类描述：页面里用的 RecyclerView。
 * The app uses it as a plain RecyclerView (adapter, layout manager, item decorations); it adds
 * nothing of its own.
 */
public class RecyclerViewWithFooter extends RecyclerView {

    public RecyclerViewWithFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
