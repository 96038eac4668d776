/*
 * Butter Knife binding for MemorandumAddActivity. The constructors look up the editor and counter
 * views by id under a root view (the window's decor view by default) and assign them to the
 * activity's fields. unbind nulls those fields again. Any missing view or wrong type fails at bind
 * time through findRequiredViewAsType.
 */
package com.norlero.education.ui.parent.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class MemorandumAddActivity_ViewBinding implements Unbinder {
  private MemorandumAddActivity target;

  @UiThread
  public MemorandumAddActivity_ViewBinding(MemorandumAddActivity target) {
    // Binds against the whole window, so it must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemorandumAddActivity_ViewBinding(MemorandumAddActivity target, View source) {
    this.target = target;

    target.classquansendContent = Utils.findRequiredViewAsType(source, R.id.classquansend_content, "field 'classquansendContent'", EditText.class);
    target.tv_text_num = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tv_text_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemorandumAddActivity target = this.target;
    // A second unbind throws, because the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classquansendContent = null;
    target.tv_text_num = null;
  }
}
