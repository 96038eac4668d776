/*
 * Attaches SetWorkTimeNextActivity's five view fields and its three click handlers to the inflated
 * views, and detaches them in unbind. The two time rows and the save button each get a debouncing
 * listener that forwards the tapped view to onViewClicked, which switches on its id. The two time
 * text views are bound by type with no listener.
 */
package com.norlero.education.ui.me.time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class SetWorkTimeNextActivity_ViewBinding implements Unbinder {
  private SetWorkTimeNextActivity target;

  /**
   * Kept only so unbind can remove the listeners. The text views have no entry here.
   */
  private View setworktimeNextStartView;
  private View setworktimeNextEndView;
  private View setworktimeNextSetView;

  @UiThread
  public SetWorkTimeNextActivity_ViewBinding(SetWorkTimeNextActivity target) {
    // Looks views up from the decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetWorkTimeNextActivity_ViewBinding(final SetWorkTimeNextActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws IllegalStateException carrying the given
    // description.
    view = Utils.findRequiredView(source, R.id.setworktime_next_start, "field 'setworktimeNextStart' and method 'onViewClicked'");
    target.setworktimeNextStart = Utils.castView(view, R.id.setworktime_next_start, "field 'setworktimeNextStart'", LinearLayout.class);
    setworktimeNextStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setworktime_next_end, "field 'setworktimeNextEnd' and method 'onViewClicked'");
    target.setworktimeNextEnd = Utils.castView(view, R.id.setworktime_next_end, "field 'setworktimeNextEnd'", LinearLayout.class);
    setworktimeNextEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setworktime_next_set, "field 'setworktimeNextSet' and method 'onViewClicked'");
    target.setworktimeNextSet = Utils.castView(view, R.id.setworktime_next_set, "field 'setworktimeNextSet'", Button.class);
    setworktimeNextSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These are the text views the pickers write into and upData reads. Binding them last is
    // harmless, since none of these lookups depends on another.
    target.setworktimeNextStartText = Utils.findRequiredViewAsType(source, R.id.setworktime_next_start_text, "field 'setworktimeNextStartText'", TextView.class);
    target.setworktimeNextEndText = Utils.findRequiredViewAsType(source, R.id.setworktime_next_end_text, "field 'setworktimeNextEndText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetWorkTimeNextActivity target = this.target;
    // A second unbind call is rejected here, before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setworktimeNextStart = null;
    target.setworktimeNextEnd = null;
    target.setworktimeNextSet = null;
    target.setworktimeNextStartText = null;
    target.setworktimeNextEndText = null;

    // Removing the listeners stops these views from referencing the activity captured by the
    // anonymous listeners.
    setworktimeNextStartView.setOnClickListener(null);
    setworktimeNextStartView = null;
    setworktimeNextEndView.setOnClickListener(null);
    setworktimeNextEndView = null;
    setworktimeNextSetView.setOnClickListener(null);
    setworktimeNextSetView = null;
  }
}
