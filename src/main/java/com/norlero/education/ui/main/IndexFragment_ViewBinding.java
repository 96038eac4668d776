/*
 * Wires the index fragment's views and click handlers to its inflated layout. The constructor
 * looks up each required view by id and stores it in the fragment's fields. The change-class,
 * my-class and avatar views also get a debounced listener that forwards every click to the
 * fragment's onViewClick. Those three views are kept here so unbind can detach their listeners
 * after it clears the fragment's fields.
 */
package com.norlero.education.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.glideimageview.GlideImageView;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  /**
   * Held only so unbind can remove the listener set in the constructor; the same holds for the two
   * fields below.
   */
  private View tvChangeClassView;

  private View tvMyClassView;

  private View ivAvatarView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the quoted text names the
    // field in the message.
    target.mTvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mTvClassName'", TextView.class);
    View view;
    // Looked up first as a plain View so the same instance can be cast for the field, saved for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_change_class, "field 'mTvChangeClass' and method 'onViewClick'");
    target.mTvChangeClass = Utils.castView(view, R.id.tv_change_class, "field 'mTvChangeClass'", TextView.class);
    tvChangeClassView = view;
    // The debouncing listener filters rapid repeated taps. All three views share the single
    // onViewClick handler, which tells them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_class, "field 'mTvMyClass' and method 'onViewClick'");
    target.mTvMyClass = Utils.castView(view, R.id.tv_my_class, "field 'mTvMyClass'", TextView.class);
    tvMyClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'mRvMenu'", RecyclerView.class);
    target.mSvIndex = Utils.findRequiredViewAsType(source, R.id.sv_index, "field 'mSvIndex'", ScrollView.class);
    target.mCvIndex = Utils.findRequiredViewAsType(source, R.id.cv_index, "field 'mCvIndex'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onViewClick'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", GlideImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvNickName'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layout_card = Utils.findRequiredViewAsType(source, R.id.layout_card, "field 'layout_card'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Unbinding twice fails here, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClassName = null;
    target.mTvChangeClass = null;
    target.mTvMyClass = null;
    target.mRvMenu = null;
    target.mSvIndex = null;
    target.mCvIndex = null;
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mSwipeRefreshLayout = null;
    target.layout_card = null;

    // Listeners are removed after the fields are cleared. Each listener captures the fragment, so
    // leaving one in place would keep the fragment reachable from its view.
    tvChangeClassView.setOnClickListener(null);
    tvChangeClassView = null;
    tvMyClassView.setOnClickListener(null);
    tvMyClassView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
  }
}
