/*
 * Binds the activity's RecyclerView field to the recycler_view_classes view and sets it back to
 * null on unbind.
 */
package com.norlero.education.ui.parent.classes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ClassesQueryParActivity_ViewBinding implements Unbinder {
    private ClassesQueryParActivity target;

    @UiThread
    public ClassesQueryParActivity_ViewBinding(ClassesQueryParActivity target) {
        // Without an explicit source view, the lookup runs in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClassesQueryParActivity_ViewBinding(ClassesQueryParActivity target, View source) {
        this.target = target;

        target.mRecyViewClasses = Utils.findRequiredViewAsType(source, R.id.recycler_view_classes, "field 'mRecyViewClasses'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassesQueryParActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyViewClasses = null;
    }
}
