/*
 * Assigns StrokeItemView's eight view fields from views looked up by id in a source view, and
 * clears them on unbind. The one-argument constructor uses the target itself as the source. Each
 * lookup throws if the id is missing or the view has another type, and the quoted field name is
 * used in the message. unbind works once: it drops the target reference and nulls all eight
 * fields, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;

public class StrokeItemView_ViewBinding implements Unbinder {
  private StrokeItemView target;

  @UiThread
  public StrokeItemView_ViewBinding(StrokeItemView target) {
    // Delegates with the target as its own source view, so lookups search the target's children.
    this(target, target);
  }

  @UiThread
  public StrokeItemView_ViewBinding(StrokeItemView target, View source) {
    this.target = target;

    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", LottieAnimationView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.flRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    StrokeItemView target = this.target;
    // The target is null only after a previous unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call reaches the guard above.
    this.target = null;

    target.lottieView = null;
    target.llTop = null;
    target.tvBottom = null;
    target.ivBottom = null;
    target.llBottom = null;
    target.rlItem = null;
    target.flRight = null;
    target.ivRight = null;
  }
}
