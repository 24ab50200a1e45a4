/*
 * Connects FamousTutorAdapter.ItemViewHolder to its row layout. The constructor finds six views by
 * id and assigns them to the holder's fields, and unbind sets all six back to null so the holder
 * no longer references them. Every lookup is required and typed, so a missing id, or a view of
 * another class under that id, makes construction throw.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;

public class FamousTutorAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FamousTutorAdapter.ItemViewHolder target;

  @UiThread
  public FamousTutorAdapter$ItemViewHolder_ViewBinding(FamousTutorAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvLogo = Utils.findRequiredViewAsType(source, R.id.tv_logo, "field 'tvLogo'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.ivBigIcon = Utils.findRequiredViewAsType(source, R.id.iv_big_icon, "field 'ivBigIcon'", ScaleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local lets the field be cleared before the views are, so a second
    // unbind finds null and throws.
    FamousTutorAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLogo = null;
    target.llTitle = null;
    target.tvGrade = null;
    target.tvVideoCount = null;
    target.tvPlayCount = null;
    target.ivBigIcon = null;
  }
}
