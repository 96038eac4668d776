/*
 * Binds the teacher result screen's list view to its field, looking it up by id either in the
 * activity's decor view or in a given root view. unbind clears the field again and may run only
 * once, because a second call throws IllegalStateException.
 */
package com.norlero.education.ui.index.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;

public class ResultDetailTeacherActivity_ViewBinding implements Unbinder {
    private ResultDetailTeacherActivity target;

    @UiThread
    public ResultDetailTeacherActivity_ViewBinding(ResultDetailTeacherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResultDetailTeacherActivity_ViewBinding(ResultDetailTeacherActivity target, View source) {
        this.target = target;

        // Fails at bind time if the id is missing or the view is not a RecyclerViewWithFooter.
        target.mRecyView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyView'", RecyclerViewWithFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResultDetailTeacherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyView = null;
    }
}
