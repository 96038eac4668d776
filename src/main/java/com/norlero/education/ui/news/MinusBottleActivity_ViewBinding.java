/*
 * Binds the five view fields of MinusBottleActivity and routes clicks on minusbottle_back,
 * minusbottle_sm and minusbottle_go to its onViewClicked. The views come from the given root, or
 * from the window's decor view in the one-argument form. unbind clears these fields and click
 * listeners and may run only once.
 */
package com.norlero.education.ui.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.glideimageview.GlideImageView;

public class MinusBottleActivity_ViewBinding implements Unbinder {
  private MinusBottleActivity target;

  private View minusbottleBackView;

  private View minusbottleSmView;

  private View minusbottleGoView;

  @UiThread
  public MinusBottleActivity_ViewBinding(MinusBottleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinusBottleActivity_ViewBinding(final MinusBottleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, and
    // castView checks that the view is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.minusbottle_back, "field 'minusbottleBack' and method 'onViewClicked'");
    target.minusbottleBack = Utils.castView(view, R.id.minusbottle_back, "field 'minusbottleBack'", FrameLayout.class);
    // Kept so unbind can remove this view's click listener.
    minusbottleBackView = view;
    // The debouncing listener passes each accepted click to onViewClicked, which then switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minusbottle_sm, "field 'minusbottleSm' and method 'onViewClicked'");
    target.minusbottleSm = Utils.castView(view, R.id.minusbottle_sm, "field 'minusbottleSm'", FrameLayout.class);
    minusbottleSmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // minusbottleBar and minusbottleBg are bound without click handlers, so unbind has no listener
    // to remove from them.
    target.minusbottleBar = Utils.findRequiredViewAsType(source, R.id.minusbottle_bar, "field 'minusbottleBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.minusbottle_go, "field 'minusbottleGo' and method 'onViewClicked'");
    target.minusbottleGo = Utils.castView(view, R.id.minusbottle_go, "field 'minusbottleGo'", ImageView.class);
    minusbottleGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.minusbottleBg = Utils.findRequiredViewAsType(source, R.id.minusbottle_bg, "field 'minusbottleBg'", GlideImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinusBottleActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's fields so they no longer refer to the views.
    target.minusbottleBack = null;
    target.minusbottleSm = null;
    target.minusbottleBar = null;
    target.minusbottleGo = null;
    target.minusbottleBg = null;

    // Removes each click listener, which holds a reference to the activity, before dropping the
    // stored view.
    minusbottleBackView.setOnClickListener(null);
    minusbottleBackView = null;
    minusbottleSmView.setOnClickListener(null);
    minusbottleSmView = null;
    minusbottleGoView.setOnClickListener(null);
    minusbottleGoView = null;
  }
}
