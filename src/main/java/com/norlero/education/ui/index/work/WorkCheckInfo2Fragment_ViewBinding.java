/*
 * ButterKnife binding for WorkCheckInfo2Fragment: the constructor finds the recyclerView_pic view
 * in source and assigns it to the fragment's mRecyclerView, and unbind clears that field again.
 */
package com.norlero.education.ui.index.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class WorkCheckInfo2Fragment_ViewBinding implements Unbinder {
    private WorkCheckInfo2Fragment target;

    @UiThread
    public WorkCheckInfo2Fragment_ViewBinding(WorkCheckInfo2Fragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_pic, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkCheckInfo2Fragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
