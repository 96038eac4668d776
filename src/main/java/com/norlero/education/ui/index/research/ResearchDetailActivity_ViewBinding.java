/*
 * Assigns and clears the five view fields of ResearchDetailActivity. The constructor finds each
 * view by id under a root view and casts it to the field's type, and unbind nulls them again and
 * drops the activity reference.
 */
package com.norlero.education.ui.index.research;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ResearchDetailActivity_ViewBinding implements Unbinder {
  private ResearchDetailActivity target;

  @UiThread
  public ResearchDetailActivity_ViewBinding(ResearchDetailActivity target) {
    // Takes the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResearchDetailActivity_ViewBinding(ResearchDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another view type, and its message
    // names the field.
    target.mRecyView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyView'", RecyclerView.class);
    target.researchDetailTitle = Utils.findRequiredViewAsType(source, R.id.research_detail_title, "field 'researchDetailTitle'", TextView.class);
    target.researchDetailClass = Utils.findRequiredViewAsType(source, R.id.research_detail_class, "field 'researchDetailClass'", TextView.class);
    target.researchDetailTime = Utils.findRequiredViewAsType(source, R.id.research_detail_time, "field 'researchDetailTime'", TextView.class);
    target.researchDetailNum = Utils.findRequiredViewAsType(source, R.id.research_detail_num, "field 'researchDetailNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResearchDetailActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyView = null;
    target.researchDetailTitle = null;
    target.researchDetailClass = null;
    target.researchDetailTime = null;
    target.researchDetailNum = null;
  }
}
