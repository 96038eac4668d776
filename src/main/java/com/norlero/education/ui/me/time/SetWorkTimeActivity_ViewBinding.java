/*
 * Attaches SetWorkTimeActivity's fields and click handlers to its inflated views, and detaches
 * them again in unbind. The constructor looks up each required id, casts it to the field's type
 * and stores the clickable ones. It then installs debouncing listeners that forward to the
 * activity's onViewClicked methods. unbind may run at most once, after which the activity's view
 * fields are null and no listener on these views still points at the activity.
 */
package com.norlero.education.ui.me.time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class SetWorkTimeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null also marks the binding as already
   * cleared.
   */
  private SetWorkTimeActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. Image views need no
   * entry because nothing listens on them.
   */
  private View setworktimeNextView;
  private View setworktimeLine1View;
  private View setworktimeLine2View;
  private View setworktimeLine3View;
  private View setworktimeLine4View;
  private View setworktimeLine5View;
  private View setworktimeLine6View;
  private View setworktimeLine7View;

  @UiThread
  public SetWorkTimeActivity_ViewBinding(SetWorkTimeActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetWorkTimeActivity_ViewBinding(final SetWorkTimeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is absent.
    // castView likewise throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.setworktime_next, "field 'setworktimeNext', method 'onViewClicked', and method 'onViewClicked'");
    target.setworktimeNext = Utils.castView(view, R.id.setworktime_next, "field 'setworktimeNext'", Button.class);
    setworktimeNextView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
    // thread re-enables it, so a quick double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both overloads run on every tap of this button, no-argument first, because each carries
        // an @OnClick for this id.
        target.onViewClicked();
        target.onViewClicked(p0);
      }
    });
    // Tick images are looked up by type only and get no listener.
    target.setworktimeImg1 = Utils.findRequiredViewAsType(source, R.id.setworktime_img1, "field 'setworktimeImg1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line1, "field 'setworktimeLine1' and method 'onViewClicked'");
    target.setworktimeLine1 = Utils.castView(view, R.id.setworktime_line1, "field 'setworktimeLine1'", LinearLayout.class);
    setworktimeLine1View = view;
    // Each row forwards the tapped view, so the activity tells the rows apart by view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg2 = Utils.findRequiredViewAsType(source, R.id.setworktime_img2, "field 'setworktimeImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line2, "field 'setworktimeLine2' and method 'onViewClicked'");
    target.setworktimeLine2 = Utils.castView(view, R.id.setworktime_line2, "field 'setworktimeLine2'", LinearLayout.class);
    setworktimeLine2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg3 = Utils.findRequiredViewAsType(source, R.id.setworktime_img3, "field 'setworktimeImg3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line3, "field 'setworktimeLine3' and method 'onViewClicked'");
    target.setworktimeLine3 = Utils.castView(view, R.id.setworktime_line3, "field 'setworktimeLine3'", LinearLayout.class);
    setworktimeLine3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg4 = Utils.findRequiredViewAsType(source, R.id.setworktime_img4, "field 'setworktimeImg4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line4, "field 'setworktimeLine4' and method 'onViewClicked'");
    target.setworktimeLine4 = Utils.castView(view, R.id.setworktime_line4, "field 'setworktimeLine4'", LinearLayout.class);
    setworktimeLine4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg5 = Utils.findRequiredViewAsType(source, R.id.setworktime_img5, "field 'setworktimeImg5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line5, "field 'setworktimeLine5' and method 'onViewClicked'");
    target.setworktimeLine5 = Utils.castView(view, R.id.setworktime_line5, "field 'setworktimeLine5'", LinearLayout.class);
    setworktimeLine5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg6 = Utils.findRequiredViewAsType(source, R.id.setworktime_img6, "field 'setworktimeImg6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line6, "field 'setworktimeLine6' and method 'onViewClicked'");
    target.setworktimeLine6 = Utils.castView(view, R.id.setworktime_line6, "field 'setworktimeLine6'", LinearLayout.class);
    setworktimeLine6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setworktimeImg7 = Utils.findRequiredViewAsType(source, R.id.setworktime_img7, "field 'setworktimeImg7'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_line7, "field 'setworktimeLine7' and method 'onViewClicked'");
    target.setworktimeLine7 = Utils.castView(view, R.id.setworktime_line7, "field 'setworktimeLine7'", LinearLayout.class);
    setworktimeLine7View = view;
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
    // The target is copied into a local first, so the null check rejects a second call before any
    // field is touched.
    SetWorkTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields by the activity throws NullPointerException instead of
    // acting on detached views.
    target.setworktimeNext = null;
    target.setworktimeImg1 = null;
    target.setworktimeLine1 = null;
    target.setworktimeImg2 = null;
    target.setworktimeLine2 = null;
    target.setworktimeImg3 = null;
    target.setworktimeLine3 = null;
    target.setworktimeImg4 = null;
    target.setworktimeLine4 = null;
    target.setworktimeImg5 = null;
    target.setworktimeLine5 = null;
    target.setworktimeImg6 = null;
    target.setworktimeLine6 = null;
    target.setworktimeImg7 = null;
    target.setworktimeLine7 = null;

    // Removing each listener drops the anonymous listener's hold on the activity, which it
    // captured through the final target parameter.
    setworktimeNextView.setOnClickListener(null);
    setworktimeNextView = null;
    setworktimeLine1View.setOnClickListener(null);
    setworktimeLine1View = null;
    setworktimeLine2View.setOnClickListener(null);
    setworktimeLine2View = null;
    setworktimeLine3View.setOnClickListener(null);
    setworktimeLine3View = null;
    setworktimeLine4View.setOnClickListener(null);
    setworktimeLine4View = null;
    setworktimeLine5View.setOnClickListener(null);
    setworktimeLine5View = null;
    setworktimeLine6View.setOnClickListener(null);
    setworktimeLine6View = null;
    setworktimeLine7View.setOnClickListener(null);
    setworktimeLine7View = null;
  }
}
