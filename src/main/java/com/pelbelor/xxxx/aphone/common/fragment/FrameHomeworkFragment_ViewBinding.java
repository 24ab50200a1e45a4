/*
 * Binds FrameHomeworkFragment's slHomeworkList from the inflated view when ButterKnife.bind runs,
 * and clears the field again on unbind.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

public class FrameHomeworkFragment_ViewBinding implements Unbinder {
  private FrameHomeworkFragment target;

  @UiThread
  public FrameHomeworkFragment_ViewBinding(FrameHomeworkFragment target, View source) {
    this.target = target;

    // Throws if sl_homework_list is missing from the view or is not a ShadowListLayout.
    target.slHomeworkList = Utils.findRequiredViewAsType(source, R.id.sl_homework_list, "field 'slHomeworkList'", ShadowListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameHomeworkFragment target = this.target;
    // A second unbind throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slHomeworkList = null;
  }
}
