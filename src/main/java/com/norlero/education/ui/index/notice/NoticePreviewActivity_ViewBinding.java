/*
 * Binds NoticePreviewActivity's mRecyclerView to the view with id recyclerView_pic under the given
 * root, and clears that field again in unbind.
 */
package com.norlero.education.ui.index.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class NoticePreviewActivity_ViewBinding implements Unbinder {
  private NoticePreviewActivity target;

  @UiThread
  public NoticePreviewActivity_ViewBinding(NoticePreviewActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticePreviewActivity_ViewBinding(NoticePreviewActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_pic, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticePreviewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
