/*
 * Finds the three list views of SelectTeacherActivity by id, stores them in its fields, and clears
 * them again later. The one-argument constructor searches the activity's decor view. Each lookup
 * fails if the id is missing or the view has another type. unbind nulls the fields and can succeed
 * only once.
 */
package com.norlero.education.ui.index.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;

public class SelectTeacherActivity_ViewBinding implements Unbinder {
    private SelectTeacherActivity target;

    @UiThread
    public SelectTeacherActivity_ViewBinding(SelectTeacherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectTeacherActivity_ViewBinding(SelectTeacherActivity target, View source) {
        this.target = target;

        target.mLoadDataLayout = Utils.findRequiredViewAsType(source, R.id.loading_data_layout, "field 'mLoadDataLayout'", LoadDataLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyTeachers = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyTeachers'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTeacherActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to these views.
        target.mLoadDataLayout = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyTeachers = null;
    }
}
