/*
 * Binds the fragment's slCircleList from the inflated view in the constructor and clears it on
 * unbind, which the fragment calls in onDestroyView through the Unbinder it keeps.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

public class InnerClassmateCircleFragment_ViewBinding implements Unbinder {
  private InnerClassmateCircleFragment target;

  @UiThread
  public InnerClassmateCircleFragment_ViewBinding(InnerClassmateCircleFragment target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view has another type.
    target.slCircleList = Utils.findRequiredViewAsType(source, R.id.sl_circle_list, "field 'slCircleList'", ShadowListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InnerClassmateCircleFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slCircleList = null;
  }
}
