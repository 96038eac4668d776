/*
 * Binds NoticeOrderActivity's views and click handler from a root view, and clears them on unbind.
 * Each required lookup fails with the quoted field description when the id is absent. The save
 * button's listener calls onViewClicked through a DebouncingOnClickListener, which ignores rapid
 * repeat taps.
 */
package com.norlero.education.ui.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class NoticeOrderActivity_ViewBinding implements Unbinder {
  private NoticeOrderActivity target;

  private View setworktimeNextView;

  @UiThread
  public NoticeOrderActivity_ViewBinding(NoticeOrderActivity target) {
    // When only the activity is given, the window's decor view serves as the root for every
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeOrderActivity_ViewBinding(final NoticeOrderActivity target, View source) {
    this.target = target;

    View view;
    target.tzdYqm = Utils.findRequiredViewAsType(source, R.id.tzd_yqm, "field 'tzdYqm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setworktime_next, "field 'setworktimeNext' and method 'onViewClicked'");
    target.setworktimeNext = Utils.castView(view, R.id.setworktime_next, "field 'setworktimeNext'", TextView.class);
    // The raw view is kept so unbind can detach its listener.
    setworktimeNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.cardViewImg = Utils.findRequiredViewAsType(source, R.id.card_view_img, "field 'cardViewImg'", CardView.class);
    target.noticeOrderClassName = Utils.findRequiredViewAsType(source, R.id.notice_order_class_name, "field 'noticeOrderClassName'", TextView.class);
    target.noticeOrderName = Utils.findRequiredViewAsType(source, R.id.notice_order_name, "field 'noticeOrderName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeOrderActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tzdYqm = null;
    target.setworktimeNext = null;
    target.cardViewImg = null;
    target.noticeOrderClassName = null;
    target.noticeOrderName = null;

    // Removing the listener stops later clicks from reaching the released activity.
    setworktimeNextView.setOnClickListener(null);
    setworktimeNextView = null;
  }
}
