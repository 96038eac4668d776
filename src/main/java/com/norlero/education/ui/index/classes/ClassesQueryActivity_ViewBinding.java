/*
 * Binds the activity's RecyclerView field to the view with id recycler_view_classes inside the
 * given root, which defaults to the window's decor view, and clears that field on unbind.
 */
package com.norlero.education.ui.index.classes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ClassesQueryActivity_ViewBinding implements Unbinder {
  private ClassesQueryActivity target;

  @UiThread
  public ClassesQueryActivity_ViewBinding(ClassesQueryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassesQueryActivity_ViewBinding(ClassesQueryActivity target, View source) {
    this.target = target;

    target.mRecyViewClasses = Utils.findRequiredViewAsType(source, R.id.recycler_view_classes, "field 'mRecyViewClasses'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassesQueryActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyViewClasses = null;
  }
}
