package com.commonlibrary.widget.recyclerviewwithfooter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 类描述：页面里用的 RecyclerView。
 * The app uses it as a plain RecyclerView (adapter, layout manager, item decorations). It starts
 * with a vertical list layout, which the pages' file lists rely on (they set none); a page that
 * sets its own layout manager replaces it.
 */
public class RecyclerViewWithFooter extends RecyclerView {

    public RecyclerViewWithFooter(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
