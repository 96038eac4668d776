package com.norlero.education.ui.parent.classes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

/**
 * Binds the four TextViews of InvitingTeacherActivity and sends clicks on the three share views to
 * onViewClicked.
 */
public class InvitingTeacherActivity_ViewBinding implements Unbinder {
  private InvitingTeacherActivity target;

  private View view2131297715;

  private View view2131297708;

  private View view2131297707;

  @UiThread
  public InvitingTeacherActivity_ViewBinding(InvitingTeacherActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitingTeacherActivity_ViewBinding(final InvitingTeacherActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout. The text names the field and method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.tv_share_wechar, "field 'tvShareWechar' and method 'onViewClicked'");
    target.tvShareWechar = Utils.castView(view, R.id.tv_share_wechar, "field 'tvShareWechar'", TextView.class);
    view2131297715 = view;
    // Debounced: a click that arrives while the previous one is still being handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'onViewClicked'");
    target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
    view2131297708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_msg, "field 'tvShareMsg' and method 'onViewClicked'");
    target.tvShareMsg = Utils.castView(view, R.id.tv_share_msg, "field 'tvShareMsg'", TextView.class);
    view2131297707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInvitingContent = Utils.findRequiredViewAsType(source, R.id.tv_inviting_content, "field 'tvInvitingContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitingTeacherActivity target = this.target;
    // Calling unbind a second time is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShareWechar = null;
    target.tvShareQq = null;
    target.tvShareMsg = null;
    target.tvInvitingContent = null;

    // Clearing the listeners stops the views from keeping the activity reachable after unbind.
    view2131297715.setOnClickListener(null);
    view2131297715 = null;
    view2131297708.setOnClickListener(null);
    view2131297708 = null;
    view2131297707.setOnClickListener(null);
    view2131297707 = null;
  }
}
