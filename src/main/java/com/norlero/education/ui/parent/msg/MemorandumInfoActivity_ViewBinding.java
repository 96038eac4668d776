/*
 * Butter Knife binding for MemorandumInfoActivity. It looks up the single detail text view by id
 * under a root view and assigns it to the activity's field. The root defaults to the window's
 * decor view. unbind clears the field and the stored target.
 */
package com.norlero.education.ui.parent.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class MemorandumInfoActivity_ViewBinding implements Unbinder {
  private MemorandumInfoActivity target;

  @UiThread
  public MemorandumInfoActivity_ViewBinding(MemorandumInfoActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemorandumInfoActivity_ViewBinding(MemorandumInfoActivity target, View source) {
    this.target = target;

    target.memorandumInfoT = Utils.findRequiredViewAsType(source, R.id.memorandum_info_t, "field 'memorandumInfoT'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemorandumInfoActivity target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memorandumInfoT = null;
  }
}
