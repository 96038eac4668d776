/*
 * Connects WorkTimeActivity's annotated view fields and click handler to views found under a root
 * view, and later undoes those links. The constructor looks up each view by id, fails on any
 * required view that is missing, and casts it to the field's type. It also attaches debounced
 * click listeners to the change, set and cancel views, and each listener forwards to
 * onViewClicked. Those three views are kept in fields so that unbind can remove their listeners
 * after clearing the target's references; unbind may run only once.
 */
package com.norlero.education.ui.me.time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.norlero.education.view.DateLinearLayout;

public class WorkTimeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private WorkTimeActivity target;

  private View viewWorktimeTimeChange;

  private View viewWorktimeSet;

  private View viewWorktimeTimeCancel;

  @UiThread
  public WorkTimeActivity_ViewBinding(WorkTimeActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkTimeActivity_ViewBinding(final WorkTimeActivity target, View source) {
    this.target = target;

    View view;
    target.worktimeDate = Utils.findRequiredViewAsType(source, R.id.worktime_date, "field 'worktimeDate'", DateLinearLayout.class);
    target.worktimeTimestart = Utils.findRequiredViewAsType(source, R.id.worktime_timestart, "field 'worktimeTimestart'", TextView.class);
    target.worktimeTimeend = Utils.findRequiredViewAsType(source, R.id.worktime_timeend, "field 'worktimeTimeend'", TextView.class);
    // This view is both a field and a click source, so it is found once and reused for both roles.
    view = Utils.findRequiredView(source, R.id.worktime_time_change, "field 'worktimeTimeChange' and method 'onViewClicked'");
    target.worktimeTimeChange = Utils.castView(view, R.id.worktime_time_change, "field 'worktimeTimeChange'", TextView.class);
    viewWorktimeTimeChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.worktime_set, "field 'worktimeSet' and method 'onViewClicked'");
    target.worktimeSet = Utils.castView(view, R.id.worktime_set, "field 'worktimeSet'", TextView.class);
    viewWorktimeSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.worktimeItem1 = Utils.findRequiredViewAsType(source, R.id.worktime_item1, "field 'worktimeItem1'", LinearLayout.class);
    target.worktimeItem2 = Utils.findRequiredViewAsType(source, R.id.worktime_item2, "field 'worktimeItem2'", LinearLayout.class);
    // The cancel view has no field on the activity, only a click listener. This local field is
    // therefore the only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.worktime_time_cancel, "method 'onViewClicked'");
    viewWorktimeTimeCancel = view;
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
    WorkTimeActivity target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.worktimeDate = null;
    target.worktimeTimestart = null;
    target.worktimeTimeend = null;
    target.worktimeTimeChange = null;
    target.worktimeSet = null;
    target.worktimeItem1 = null;
    target.worktimeItem2 = null;

    // Removing the listeners stops these views from reaching the activity through the anonymous
    // listeners that capture it.
    viewWorktimeTimeChange.setOnClickListener(null);
    viewWorktimeTimeChange = null;
    viewWorktimeSet.setOnClickListener(null);
    viewWorktimeSet = null;
    viewWorktimeTimeCancel.setOnClickListener(null);
    viewWorktimeTimeCancel = null;
  }
}
