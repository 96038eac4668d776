/*
 * Connects the activity's annotated fields to the views in its layout and routes clicks on the
 * class chooser, picture picker and file picker views to onViewClick. unbind later clears the
 * fields and listeners so the views no longer reach the activity.
 */
package com.norlero.education.ui.index.class_source;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;

public class SourceNativeUpActivity_ViewBinding implements Unbinder {
  private SourceNativeUpActivity target;

  private View tvClassesOptionView;

  private View tvSelectPicView;

  private View tvSelectFileView;

  @UiThread
  public SourceNativeUpActivity_ViewBinding(SourceNativeUpActivity target) {
    // Uses the window's decor view as the root that every view is looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SourceNativeUpActivity_ViewBinding(final SourceNativeUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description text is used in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_classes_option, "field 'tv_classes_option' and method 'onViewClick'");
    target.tv_classes_option = Utils.castView(view, R.id.tv_classes_option, "field 'tv_classes_option'", TextView.class);
    tvClassesOptionView = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so double
    // taps do not open a picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mRecyclerViewPic = Utils.findRequiredViewAsType(source, R.id.recycler_view_pic, "field 'mRecyclerViewPic'", RecyclerViewWithFooter.class);
    target.mRecyclerViewFile = Utils.findRequiredViewAsType(source, R.id.recycler_view_file, "field 'mRecyclerViewFile'", RecyclerViewWithFooter.class);
    target.layout_pic = Utils.findRequiredView(source, R.id.layout_pic, "field 'layout_pic'");
    target.layout_file = Utils.findRequiredView(source, R.id.layout_file, "field 'layout_file'");
    view = Utils.findRequiredView(source, R.id.tv_select_pic, "field 'tv_select_pic' and method 'onViewClick'");
    target.tv_select_pic = Utils.castView(view, R.id.tv_select_pic, "field 'tv_select_pic'", TextView.class);
    tvSelectPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The file picker view has no field, so only its view reference is kept here for removing the
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.tv_select_file, "method 'onViewClick'");
    tvSelectFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceNativeUpActivity target = this.target;
    // A second call fails, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_classes_option = null;
    target.mRecyclerViewPic = null;
    target.mRecyclerViewFile = null;
    target.layout_pic = null;
    target.layout_file = null;
    target.tv_select_pic = null;

    // Listeners are removed and the references dropped so the views no longer hold the activity.
    tvClassesOptionView.setOnClickListener(null);
    tvClassesOptionView = null;
    tvSelectPicView.setOnClickListener(null);
    tvSelectPicView = null;
    tvSelectFileView.setOnClickListener(null);
    tvSelectFileView = null;
  }
}
