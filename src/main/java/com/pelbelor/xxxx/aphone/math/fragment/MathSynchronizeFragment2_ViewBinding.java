/*
 * Binds MathSynchronizeFragment2's rvContent and nsv fields to views found in the source view, and
 * clears them again on unbind.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class MathSynchronizeFragment2_ViewBinding implements Unbinder {
  private MathSynchronizeFragment2 target;

  @UiThread
  public MathSynchronizeFragment2_ViewBinding(MathSynchronizeFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MathSynchronizeFragment2 target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvContent = null;
    target.nsv = null;
  }
}
