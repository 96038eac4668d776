/*
 * Connects ResearchSendActivity's annotated fields and click handler to the views under a root
 * view. Each required view is looked up by id and cast to its field type. The three clickable rows
 * forward clicks to onViewClick through debouncing listeners. The binder keeps the target and
 * those three views so that unbind, which may run only once, can null every field and detach the
 * listeners.
 */
package com.norlero.education.ui.index.research;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.ClearEditText;
import com.suke.widget.SwitchButton;

public class ResearchSendActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null after unbind, which lets a second unbind call be
   * detected.
   */
  private ResearchSendActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View tvResearchEndtimeView;
  private View tvClassesOptionView;
  private View tvAddQuestionView;

  @UiThread
  public ResearchSendActivity_ViewBinding(ResearchSendActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResearchSendActivity_ViewBinding(final ResearchSendActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyView'", RecyclerView.class);
    // The description string names the field and method and is used in the exception if no view
    // with this id exists.
    view = Utils.findRequiredView(source, R.id.tv_research_endtime, "field 'tv_research_endtime' and method 'onViewClick'");
    target.tv_research_endtime = Utils.castView(view, R.id.tv_research_endtime, "field 'tv_research_endtime'", TextView.class);
    tvResearchEndtimeView = view;
    // The debouncing listener ignores further clicks until it resets, so a quick double tap
    // cannot, for example, open the class picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_classes_option, "field 'tvClassesOption' and method 'onViewClick'");
    target.tvClassesOption = Utils.castView(view, R.id.tv_classes_option, "field 'tvClassesOption'", TextView.class);
    tvClassesOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add_question, "field 'tvAddQuestion' and method 'onViewClick'");
    target.tvAddQuestion = Utils.castView(view, R.id.tv_add_question, "field 'tvAddQuestion'", TextView.class);
    tvAddQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.textView33 = Utils.findRequiredViewAsType(source, R.id.textView33, "field 'textView33'", TextView.class);
    target.textView34 = Utils.findRequiredViewAsType(source, R.id.textView34, "field 'textView34'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.textView35 = Utils.findRequiredViewAsType(source, R.id.textView35, "field 'textView35'", TextView.class);
    target.switchButton1 = Utils.findRequiredViewAsType(source, R.id.switch_button1, "field 'switchButton1'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResearchSendActivity target = this.target;
    // A second unbind throws instead of clearing fields on an activity that is no longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyView = null;
    target.tv_research_endtime = null;
    target.tvClassesOption = null;
    target.etTitle = null;
    target.tvAddQuestion = null;
    target.textView33 = null;
    target.textView34 = null;
    target.switchButton = null;
    target.textView35 = null;
    target.switchButton1 = null;

    // Removing the listeners keeps the views from holding the target through the anonymous click
    // classes.
    tvResearchEndtimeView.setOnClickListener(null);
    tvResearchEndtimeView = null;
    tvClassesOptionView.setOnClickListener(null);
    tvClassesOptionView = null;
    tvAddQuestionView.setOnClickListener(null);
    tvAddQuestionView = null;
  }
}
