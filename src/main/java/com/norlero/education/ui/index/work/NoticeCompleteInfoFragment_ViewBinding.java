/*
 * Binds the fragment's mRecyclerView to the recyclerView_pic view and throws when that view is
 * missing. unbind clears both the field and the held fragment, so a second unbind throws
 * IllegalStateException.
 */
package com.norlero.education.ui.index.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class NoticeCompleteInfoFragment_ViewBinding implements Unbinder {
  private NoticeCompleteInfoFragment target;

  @UiThread
  public NoticeCompleteInfoFragment_ViewBinding(NoticeCompleteInfoFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_pic, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeCompleteInfoFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
