/*
 * Assigns and clears the five view fields of ResearchDetail2Activity. The constructor finds each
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

public class ResearchDetail2Activity_ViewBinding implements Unbinder {
  private ResearchDetail2Activity target;

  @UiThread
  public ResearchDetail2Activity_ViewBinding(ResearchDetail2Activity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResearchDetail2Activity_ViewBinding(ResearchDetail2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the text
    // names the field in that message.
    target.mRecyView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyView'", RecyclerView.class);
    target.researchDetailTitle = Utils.findRequiredViewAsType(source, R.id.research_detail_title, "field 'researchDetailTitle'", TextView.class);
    target.researchDetailClass = Utils.findRequiredViewAsType(source, R.id.research_detail_class, "field 'researchDetailClass'", TextView.class);
    target.researchDetailTime = Utils.findRequiredViewAsType(source, R.id.research_detail_time, "field 'researchDetailTime'", TextView.class);
    target.researchDetailNum = Utils.findRequiredViewAsType(source, R.id.research_detail_num, "field 'researchDetailNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResearchDetail2Activity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyView = null;
    target.researchDetailTitle = null;
    target.researchDetailClass = null;
    target.researchDetailTime = null;
    target.researchDetailNum = null;
  }
}
