/*
 * Binds NoticePreview2Activity's annotated views from a root view and sends clicks on
 * work_preview_link1 and tv_quit to the activity's onViewClicked. The constructor looks up each
 * required view and casts it to its field type, and it keeps the two clickable views in fields.
 * unbind nulls the activity's fields and removes both listeners, and it may run only once per
 * binding.
 */
package com.norlero.education.ui.index.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;

import me.codeboy.android.aligntextview.AlignTextView;

public class NoticePreview2Activity_ViewBinding implements Unbinder {
  private NoticePreview2Activity target;

  /**
   * Kept so unbind can detach the listener; the field on the activity is nulled separately.
   */
  private View workPreviewLink1View;

  private View tvQuitView;

  @UiThread
  public NoticePreview2Activity_ViewBinding(NoticePreview2Activity target) {
    // Uses the window's decor view as the root, so every id must be somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticePreview2Activity_ViewBinding(final NoticePreview2Activity target, View source) {
    this.target = target;

    View view;
    target.workPreviewTitle = Utils.findRequiredViewAsType(source, R.id.work_preview_title, "field 'workPreviewTitle'", TextView.class);
    target.workPreviewSubtitle = Utils.findRequiredViewAsType(source, R.id.work_preview_subtitle, "field 'workPreviewSubtitle'", TextView.class);
    target.workPreviewContent = Utils.findRequiredViewAsType(source, R.id.work_preview_content, "field 'workPreviewContent'", AlignTextView.class);
    // This view is found once and serves both as the workPreviewLink1 field and as a click source.
    // The description names both uses for the library's error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.work_preview_link1, "field 'workPreviewLink1' and method 'onViewClicked'");
    target.workPreviewLink1 = Utils.castView(view, R.id.work_preview_link1, "field 'workPreviewLink1'", TextView.class);
    workPreviewLink1View = view;
    // The library's debouncing listener ignores a click that arrives while an earlier one is still
    // being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerViewPic = Utils.findRequiredViewAsType(source, R.id.recyclerView_pic, "field 'mRecyclerViewPic'", RecyclerViewWithFooter.class);
    target.mRecyclerViewFile = Utils.findRequiredViewAsType(source, R.id.recyclerView_file, "field 'mRecyclerViewFile'", RecyclerViewWithFooter.class);
    // tv_quit has no field on the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.tv_quit, "method 'onViewClicked'");
    tvQuitView = view;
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
    NoticePreview2Activity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workPreviewTitle = null;
    target.workPreviewSubtitle = null;
    target.workPreviewContent = null;
    target.workPreviewLink1 = null;
    target.mRecyclerViewPic = null;
    target.mRecyclerViewFile = null;

    workPreviewLink1View.setOnClickListener(null);
    workPreviewLink1View = null;
    tvQuitView.setOnClickListener(null);
    tvQuitView = null;
  }
}
