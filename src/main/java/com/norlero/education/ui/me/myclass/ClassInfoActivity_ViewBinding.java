/*
 * Binds ClassInfoActivity's view fields to views found under a source view, and sends clicks on
 * four of them to the activity's onViewClicked. The constructor looks up each view by resource id
 * and casts it to the field's type. It keeps its own reference to each clickable view so unbind
 * can remove the listeners later. unbind clears the activity's fields and those listeners, and
 * only the first call succeeds; a second call throws.
 */
package com.norlero.education.ui.me.myclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlero.education.R;

public class ClassInfoActivity_ViewBinding implements Unbinder {
  private ClassInfoActivity target;

  /**
   * The clickable views are held here, apart from the target's fields, because unbind nulls the
   * target's fields before it removes these listeners.
   */
  private View classinfoHeadView;

  private View classinfoChangenameView;

  private View classinfoSetView;

  private View classinfoOutView;

  @UiThread
  public ClassInfoActivity_ViewBinding(ClassInfoActivity target) {
    // Searches from the window's decor view, so each id can sit anywhere in the activity's
    // inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassInfoActivity_ViewBinding(final ClassInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent, so a layout missing any of
    // these ids fails at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.classinfo_head, "field 'classinfoHead' and method 'onViewClicked'");
    target.classinfoHead = Utils.castView(view, R.id.classinfo_head, "field 'classinfoHead'", LinearLayout.class);
    classinfoHeadView = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double tap
    // reaches onViewClicked once. The pressed view is passed on so the activity can tell which row
    // was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classinfoName = Utils.findRequiredViewAsType(source, R.id.classinfo_name, "field 'classinfoName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.classinfo_changename, "field 'classinfoChangename' and method 'onViewClicked'");
    target.classinfoChangename = Utils.castView(view, R.id.classinfo_changename, "field 'classinfoChangename'", LinearLayout.class);
    classinfoChangenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.classinfo_set, "field 'classinfoSet' and method 'onViewClicked'");
    target.classinfoSet = Utils.castView(view, R.id.classinfo_set, "field 'classinfoSet'", LinearLayout.class);
    classinfoSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.classinfo_out, "field 'classinfoOut' and method 'onViewClicked'");
    target.classinfoOut = Utils.castView(view, R.id.classinfo_out, "field 'classinfoOut'", LinearLayout.class);
    classinfoOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // classinfoName and classinfoImg get no listener, so unbind only nulls these two fields.
    target.classinfoImg = Utils.findRequiredViewAsType(source, R.id.classinfo_img, "field 'classinfoImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassInfoActivity target = this.target;
    // target is cleared first, so a repeated unbind throws here instead of working on
    // already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classinfoHead = null;
    target.classinfoName = null;
    target.classinfoChangename = null;
    target.classinfoSet = null;
    target.classinfoOut = null;
    target.classinfoImg = null;

    // Removing the listeners drops the anonymous listeners, which capture target, from the views.
    classinfoHeadView.setOnClickListener(null);
    classinfoHeadView = null;
    classinfoChangenameView.setOnClickListener(null);
    classinfoChangenameView = null;
    classinfoSetView.setOnClickListener(null);
    classinfoSetView = null;
    classinfoOutView.setOnClickListener(null);
    classinfoOutView = null;
  }
}
