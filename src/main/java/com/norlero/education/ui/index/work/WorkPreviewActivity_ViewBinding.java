/*
 * Binds WorkPreviewActivity's annotated fields to views found under a root view, using
 * ButterKnife's generated-binding pattern. The constructor looks up each id and assigns the
 * activity's field, and the required-view lookups fail if an id is missing or has the wrong type.
 * Both link views also get a debouncing click listener that forwards to the activity's
 * onViewClicked, and they are kept in fields so unbind can detach those listeners. unbind clears
 * the target reference first, then nulls every bound field and removes the listeners, so a second
 * call fails its null check instead of repeating the work.
 */
package com.norlero.education.ui.index.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

import me.codeboy.android.aligntextview.AlignTextView;

public class WorkPreviewActivity_ViewBinding implements Unbinder {
  private WorkPreviewActivity target;

  private View workPreviewLink1View;
  private View workPreviewLink2View;

  @UiThread
  public WorkPreviewActivity_ViewBinding(WorkPreviewActivity target) {
    // Uses the window's decor view as the root, so every id is searched within the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkPreviewActivity_ViewBinding(final WorkPreviewActivity target, View source) {
    this.target = target;

    target.workPreviewTitle = Utils.findRequiredViewAsType(source, R.id.work_preview_title, "field 'workPreviewTitle'", TextView.class);
    target.workPreviewSubtitle = Utils.findRequiredViewAsType(source, R.id.work_preview_subtitle, "field 'workPreviewSubtitle'", TextView.class);
    target.workPreviewContent = Utils.findRequiredViewAsType(source, R.id.work_preview_content, "field 'workPreviewContent'", AlignTextView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    View view;
    // Finds the view untyped first because the same view serves as both a field and a click
    // source; castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.work_preview_link1, "field 'workPreviewLink1' and method 'onViewClicked'");
    target.workPreviewLink1 = Utils.castView(view, R.id.work_preview_link1, "field 'workPreviewLink1'", TextView.class);
    // Kept so unbind can remove this listener after the activity's fields are cleared.
    workPreviewLink1View = view;
    // The debouncing listener swallows rapid repeat clicks, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_preview_link2, "field 'workPreviewLink2' and method 'onViewClicked'");
    target.workPreviewLink2 = Utils.castView(view, R.id.work_preview_link2, "field 'workPreviewLink2'", TextView.class);
    workPreviewLink2View = view;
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
    WorkPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields so a later unbind call hits the check above.
    this.target = null;

    target.workPreviewTitle = null;
    target.workPreviewSubtitle = null;
    target.workPreviewContent = null;
    target.imageView2 = null;
    target.workPreviewLink1 = null;
    target.workPreviewLink2 = null;

    // Removing the listeners drops the anonymous classes' reference to target held by each view.
    workPreviewLink1View.setOnClickListener(null);
    workPreviewLink1View = null;
    workPreviewLink2View.setOnClickListener(null);
    workPreviewLink2View = null;
  }
}
