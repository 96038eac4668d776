/*
 * Connects the views of Ask4LeaveDetailActivity to its fields by id, sends clicks on the confirm
 * button to onViewClick, and undoes all of it in unbind. The one-argument constructor binds
 * against the activity's decor view, so the layout must already be set. Each lookup requires the
 * view to exist with the expected type. unbind may run only once.
 */
package com.norlero.education.ui.index.ask4leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.commonlibrary.widget.state_view.StateTextView;

public class Ask4LeaveDetailActivity_ViewBinding implements Unbinder {
  private Ask4LeaveDetailActivity target;

  /**
   * Kept apart from target.tv_confirm so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View tvConfirmView;

  @UiThread
  public Ask4LeaveDetailActivity_ViewBinding(Ask4LeaveDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Ask4LeaveDetailActivity_ViewBinding(final Ask4LeaveDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mGimgHeaderPic = Utils.findRequiredViewAsType(source, R.id.gimg_header_pic, "field 'mGimgHeaderPic'", GlideImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_time_start = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
    target.tv_time_end = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tv_time_end'", TextView.class);
    target.tv_contacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'tv_contacts'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    // Looked up as a plain View first so one reference serves the typed field cast, the stored
    // listener view and the listener itself.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onViewClick'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", StateTextView.class);
    tvConfirmView = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a fast double
    // tap on confirm reaches onViewClick once rather than posting the delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.img_status = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'img_status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Ask4LeaveDetailActivity target = this.target;
    // target is nulled before any field is cleared, so a second unbind always fails here instead
    // of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGimgHeaderPic = null;
    target.tv_name = null;
    target.tv_time_start = null;
    target.tv_time_end = null;
    target.tv_contacts = null;
    target.tv_mobile = null;
    target.tv_content = null;
    target.tv_reason = null;
    target.tv_confirm = null;
    target.img_status = null;

    // Removing the listener drops the view's reference, through the anonymous listener, to the
    // activity.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
