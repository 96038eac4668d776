/*
 * Binds the activity's mRecyView field to the view with id recyclerView and clears that field on
 * unbind. The one-argument constructor searches the activity's window decor view, and
 * findRequiredViewAsType performs the lookup and the cast to RecyclerView.
 */
package com.norlero.education.ui.index.research;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ResearchAddQuestionActivity_ViewBinding implements Unbinder {
  private ResearchAddQuestionActivity target;

  @UiThread
  public ResearchAddQuestionActivity_ViewBinding(ResearchAddQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResearchAddQuestionActivity_ViewBinding(ResearchAddQuestionActivity target, View source) {
    this.target = target;

    target.mRecyView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResearchAddQuestionActivity target = this.target;
    // unbind may run only once; because target is nulled below, a second call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyView = null;
  }
}
