/*
 * Connects CooperationActivity's @BindView fields to views in its layout and detaches them again.
 * The one-argument constructor looks views up under the activity window's decor view, so it must
 * run after the content view is set. Each lookup throws if the id is absent or the view has a
 * different type. unbind nulls the five fields and the stored target, so the activity no longer
 * holds references to those views.
 */
package com.norlero.education.ui.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class CooperationActivity_ViewBinding implements Unbinder {
    private CooperationActivity target;

    @UiThread
    public CooperationActivity_ViewBinding(CooperationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CooperationActivity_ViewBinding(CooperationActivity target, View source) {
        this.target = target;

        target.cooperationT1 = Utils.findRequiredViewAsType(source, R.id.cooperation_t1, "field 'cooperationT1'", TextView.class);
        target.cooperationT2 = Utils.findRequiredViewAsType(source, R.id.cooperation_t2, "field 'cooperationT2'", TextView.class);
        target.cooperationT3 = Utils.findRequiredViewAsType(source, R.id.cooperation_t3, "field 'cooperationT3'", TextView.class);
        target.cooperationT4 = Utils.findRequiredViewAsType(source, R.id.cooperation_t4, "field 'cooperationT4'", TextView.class);
        target.cooperationImg = Utils.findRequiredViewAsType(source, R.id.cooperation_img, "field 'cooperationImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CooperationActivity target = this.target;
        // A second unbind finds the target already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cooperationT1 = null;
        target.cooperationT2 = null;
        target.cooperationT3 = null;
        target.cooperationT4 = null;
        target.cooperationImg = null;
    }
}
