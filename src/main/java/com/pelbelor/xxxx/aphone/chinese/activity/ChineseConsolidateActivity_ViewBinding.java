/*
 * Connects the activity's four view fields to their layout views. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches the given view. Each lookup
 * fails with an exception if the view is missing or has a different type. unbind nulls the fields.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ChineseConsolidateActivity_ViewBinding implements Unbinder {
  private ChineseConsolidateActivity target;

  @UiThread
  public ChineseConsolidateActivity_ViewBinding(ChineseConsolidateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChineseConsolidateActivity_ViewBinding(ChineseConsolidateActivity target, View source) {
    this.target = target;

    target.seekBarCnPractice = Utils.findRequiredViewAsType(source, R.id.seekBar_cn_practice, "field 'seekBarCnPractice'", SeekBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", RelativeLayout.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChineseConsolidateActivity target = this.target;
    // A second unbind is rejected because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarCnPractice = null;
    target.tvProgress = null;
    target.viewContent = null;
    target.tvTop = null;
  }
}
