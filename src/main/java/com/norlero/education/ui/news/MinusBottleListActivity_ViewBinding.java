/*
 * Connects MinusBottleListActivity's annotated fields to views found under a root view, and routes
 * clicks on the back, message and edit buttons to its onViewClicked. Every lookup is required, so
 * the layout must already contain each id. unbind releases the fields and listeners exactly once.
 */
package com.norlero.education.ui.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class MinusBottleListActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null. A null target means the bindings were already released.
   */
  private MinusBottleListActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View classquanHeaderBackView;
  private View minusbottlelistXxView;
  private View minusbottlelistBjView;

  @UiThread
  public MinusBottleListActivity_ViewBinding(MinusBottleListActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinusBottleListActivity_ViewBinding(final MinusBottleListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.classquan_header_back, "field 'classquanHeaderBack' and method 'onViewClicked'");
    target.classquanHeaderBack = Utils.castView(view, R.id.classquan_header_back, "field 'classquanHeaderBack'", FrameLayout.class);
    classquanHeaderBackView = view;
    // The debouncing listener turns rapid repeat taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minusbottlelist_xx, "field 'minusbottlelistXx' and method 'onViewClicked'");
    target.minusbottlelistXx = Utils.castView(view, R.id.minusbottlelist_xx, "field 'minusbottlelistXx'", FrameLayout.class);
    minusbottlelistXxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The red dot has no click handler, so it is bound as a plain View without a cast.
    target.minusbottlelistXxRed = Utils.findRequiredView(source, R.id.minusbottlelist_xx_red, "field 'minusbottlelistXxRed'");
    view = Utils.findRequiredView(source, R.id.minusbottlelist_bj, "field 'minusbottlelistBj' and method 'onViewClicked'");
    target.minusbottlelistBj = Utils.castView(view, R.id.minusbottlelist_bj, "field 'minusbottlelistBj'", FrameLayout.class);
    minusbottlelistBjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.minusbottlelistBar = Utils.findRequiredViewAsType(source, R.id.minusbottlelist_bar, "field 'minusbottlelistBar'", FrameLayout.class);
    target.minusbottlelistPager = Utils.findRequiredViewAsType(source, R.id.minusbottlelist_pager, "field 'minusbottlelistPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinusBottleListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classquanHeaderBack = null;
    target.minusbottlelistXx = null;
    target.minusbottlelistXxRed = null;
    target.minusbottlelistBj = null;
    target.minusbottlelistBar = null;
    target.minusbottlelistPager = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity.
    classquanHeaderBackView.setOnClickListener(null);
    classquanHeaderBackView = null;
    minusbottlelistXxView.setOnClickListener(null);
    minusbottlelistXxView = null;
    minusbottlelistBjView.setOnClickListener(null);
    minusbottlelistBjView = null;
  }
}
