/*
 * Connects ChangeTypeActivity's annotated fields to views in its layout and sends clicks on the
 * three rows to onViewClicked. The one-argument constructor looks up the views under the activity
 * window's decor view, and the two-argument form searches any given root. unbind clears every
 * field and listener and may run only once per binding.
 */
package com.norlero.education.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ChangeTypeActivity_ViewBinding implements Unbinder {
  private ChangeTypeActivity target;

  /**
   * The row views are kept here so unbind can remove their click listeners later.
   */
  private View viewLine1;
  private View viewLine2;
  private View viewLine3;

  @UiThread
  public ChangeTypeActivity_ViewBinding(ChangeTypeActivity target) {
    // Uses the decor view as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeTypeActivity_ViewBinding(final ChangeTypeActivity target, View source) {
    this.target = target;

    target.changgetypeT1 = Utils.findRequiredViewAsType(source, R.id.changgetype_t1, "field 'changgetypeT1'", TextView.class);
    target.changgetypeImg1 = Utils.findRequiredViewAsType(source, R.id.changgetype_img1, "field 'changgetypeImg1'", ImageView.class);
    // Each row is looked up once and then used both as the field, cast to LinearLayout, and as the
    // click source; the required lookup fails at bind time if the id is absent.
    View view = Utils.findRequiredView(source, R.id.changgetype_line1, "field 'changgetypeLine1' and method 'onViewClicked'");
    target.changgetypeLine1 = Utils.castView(view, R.id.changgetype_line1, "field 'changgetypeLine1'", LinearLayout.class);
    viewLine1 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.changgetypeT2 = Utils.findRequiredViewAsType(source, R.id.changgetype_t2, "field 'changgetypeT2'", TextView.class);
    target.changgetypeImg2 = Utils.findRequiredViewAsType(source, R.id.changgetype_img2, "field 'changgetypeImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.changgetype_line2, "field 'changgetypeLine2' and method 'onViewClicked'");
    target.changgetypeLine2 = Utils.castView(view, R.id.changgetype_line2, "field 'changgetypeLine2'", LinearLayout.class);
    viewLine2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.changgetypeT3 = Utils.findRequiredViewAsType(source, R.id.changgetype_t3, "field 'changgetypeT3'", TextView.class);
    target.changgetypeImg3 = Utils.findRequiredViewAsType(source, R.id.changgetype_img3, "field 'changgetypeImg3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.changgetype_line3, "field 'changgetypeLine3' and method 'onViewClicked'");
    target.changgetypeLine3 = Utils.castView(view, R.id.changgetype_line3, "field 'changgetypeLine3'", LinearLayout.class);
    viewLine3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeTypeActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changgetypeT1 = null;
    target.changgetypeImg1 = null;
    target.changgetypeLine1 = null;
    target.changgetypeT2 = null;
    target.changgetypeImg2 = null;
    target.changgetypeLine2 = null;
    target.changgetypeT3 = null;
    target.changgetypeImg3 = null;
    target.changgetypeLine3 = null;

    // Removing each listener drops the views' reference to the activity through the anonymous
    // listener.
    viewLine1.setOnClickListener(null);
    viewLine1 = null;
    viewLine2.setOnClickListener(null);
    viewLine2 = null;
    viewLine3.setOnClickListener(null);
    viewLine3 = null;
  }
}
