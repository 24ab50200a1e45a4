/*
 * Binds QualityMyClassFragment's RecyclerView and loading view from source by id. unbind nulls
 * both fields and clears the target reference.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class QualityMyClassFragment_ViewBinding implements Unbinder {
  private QualityMyClassFragment target;

  @UiThread
  public QualityMyClassFragment_ViewBinding(QualityMyClassFragment target, View source) {
    this.target = target;

    target.rv_my_class = Utils.findRequiredViewAsType(source, R.id.rv_my_class, "field 'rv_my_class'", RecyclerView.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoadingView'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualityMyClassFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_my_class = null;
    target.rlLoadingView = null;
  }
}
