/*
 * Binds the three annotated views of TeachingAssistantFragment by id and releases them. The
 * constructor looks each one up as a required view of its type, and unbind nulls the fields and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class TeachingAssistantFragment_ViewBinding implements Unbinder {
  private TeachingAssistantFragment target;

  @UiThread
  public TeachingAssistantFragment_ViewBinding(TeachingAssistantFragment target, View source) {
    this.target = target;

    // Throws if an id is absent from source, naming the field in its message.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.rvTeachAssistant = Utils.findRequiredViewAsType(source, R.id.rv_teach_assistant, "field 'rvTeachAssistant'", RecyclerView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachingAssistantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsv = null;
    target.rvTeachAssistant = null;
    target.rlLoading = null;
  }
}
