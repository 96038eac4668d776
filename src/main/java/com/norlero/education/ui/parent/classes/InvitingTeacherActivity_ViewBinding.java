/*
 * Wires InvitingTeacherActivity's views: each required view is found by id and cast into the
 * activity's fields, and clicks on the three share views are routed to onViewClicked. The
 * constructor must run after the activity's content view is set, since a missing id makes the
 * lookup throw. unbind clears the fields and listeners and may be called only once.
 */
package com.norlero.education.ui.parent.classes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class InvitingTeacherActivity_ViewBinding implements Unbinder {
  private InvitingTeacherActivity target;

  private View tvShareWecharView;

  private View tvShareQqView;

  private View tvShareMsgView;

  @UiThread
  public InvitingTeacherActivity_ViewBinding(InvitingTeacherActivity target) {
    // With only the activity given, views are searched from its window decor view, which covers
    // the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitingTeacherActivity_ViewBinding(final InvitingTeacherActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method so that a missing view yields a readable error.
    view = Utils.findRequiredView(source, R.id.tv_share_wechar, "field 'tvShareWechar' and method 'onViewClicked'");
    target.tvShareWechar = Utils.castView(view, R.id.tv_share_wechar, "field 'tvShareWechar'", TextView.class);
    // Kept so that unbind can remove the listener later.
    tvShareWecharView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap yields one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'onViewClicked'");
    target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
    tvShareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_msg, "field 'tvShareMsg' and method 'onViewClicked'");
    target.tvShareMsg = Utils.castView(view, R.id.tv_share_msg, "field 'tvShareMsg'", TextView.class);
    tvShareMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The intro text view has no click handler, so no view reference is kept for unbinding.
    target.tvInvitingContent = Utils.findRequiredViewAsType(source, R.id.tv_inviting_content, "field 'tvInvitingContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitingTeacherActivity target = this.target;
    // A second unbind throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShareWechar = null;
    target.tvShareQq = null;
    target.tvShareMsg = null;
    target.tvInvitingContent = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the activity.
    tvShareWecharView.setOnClickListener(null);
    tvShareWecharView = null;
    tvShareQqView.setOnClickListener(null);
    tvShareQqView = null;
    tvShareMsgView.setOnClickListener(null);
    tvShareMsgView = null;
  }
}
