/*
 * Connects ShareYqmActivity's fields to views in its layout and sends clicks on the wx, qq, dx and
 * tzd rows to onViewClicked. The constructor fills the activity's fields from a root view. It also
 * keeps each clickable row in a field of its own, so unbind can detach that row's listener later.
 * unbind clears the activity fields and these rows, and it may run only once.
 */
package com.norlero.education.ui.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.TitleBarLayout;

public class ShareYqmActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private ShareYqmActivity target;

  private View shareyqmWxView;

  private View shareyqmQqView;

  private View shareyqmDxView;

  private View shareyqmTzdView;

  @UiThread
  public ShareYqmActivity_ViewBinding(ShareYqmActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareYqmActivity_ViewBinding(final ShareYqmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.titlebar1 = Utils.findRequiredViewAsType(source, R.id.titlebar1, "field 'titlebar1'", TitleBarLayout.class);
    target.shareyqmYqm = Utils.findRequiredViewAsType(source, R.id.shareyqm_yqm, "field 'shareyqmYqm'", TextView.class);
    target.shareyqmContent = Utils.findRequiredViewAsType(source, R.id.shareyqm_content, "field 'shareyqmContent'", TextView.class);
    // The description names both the field and the click method, because a missing view breaks
    // both bindings.
    view = Utils.findRequiredView(source, R.id.shareyqm_wx, "field 'shareyqmWx' and method 'onViewClicked'");
    target.shareyqmWx = Utils.castView(view, R.id.shareyqm_wx, "field 'shareyqmWx'", LinearLayout.class);
    shareyqmWxView = view;
    // The debouncing listener ignores further clicks until its re-enable step has run on the main
    // thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareyqm_qq, "field 'shareyqmQq' and method 'onViewClicked'");
    target.shareyqmQq = Utils.castView(view, R.id.shareyqm_qq, "field 'shareyqmQq'", LinearLayout.class);
    shareyqmQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareyqm_dx, "field 'shareyqmDx' and method 'onViewClicked'");
    target.shareyqmDx = Utils.castView(view, R.id.shareyqm_dx, "field 'shareyqmDx'", LinearLayout.class);
    shareyqmDxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareyqm_tzd, "field 'shareyqmTzd' and method 'onViewClicked'");
    target.shareyqmTzd = Utils.castView(view, R.id.shareyqm_tzd, "field 'shareyqmTzd'", LinearLayout.class);
    shareyqmTzdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ShareYqmActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar1 = null;
    target.shareyqmYqm = null;
    target.shareyqmContent = null;
    target.shareyqmWx = null;
    target.shareyqmQq = null;
    target.shareyqmDx = null;
    target.shareyqmTzd = null;

    // Clearing the listeners drops the anonymous listeners' references to the activity held by the
    // rows.
    shareyqmWxView.setOnClickListener(null);
    shareyqmWxView = null;
    shareyqmQqView.setOnClickListener(null);
    shareyqmQqView = null;
    shareyqmDxView.setOnClickListener(null);
    shareyqmDxView = null;
    shareyqmTzdView.setOnClickListener(null);
    shareyqmTzdView = null;
  }
}
