/*
 * Binds the community fragment's picture grid to its layout view and clears that reference on
 * unbind. The constructor must receive the inflated root before the field is used, and unbind may
 * run only once.
 */
package com.norlero.education.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlero.education.R;
import com.commonlibrary.widget.imageview.PicturesLayout;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  @UiThread
  public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
    this.target = target;

    target.picturesLayout = Utils.findRequiredViewAsType(source, R.id.layout_ref_images, "field 'picturesLayout'", PicturesLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    // A second unbind call fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picturesLayout = null;
  }
}
