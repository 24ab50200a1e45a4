/*
 * Looks up four view fields of FrameHomeActivity in a layout root, sets them, and clears them
 * again when unbind runs. The single-argument constructor searches the activity's window decor
 * view. A missing id or a view of the wrong type makes construction throw. No listeners are
 * attached, so unbind only nulls the fields.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.floatbottom.EyeButton;

public class FrameHomeActivity_ViewBinding implements Unbinder {
  private FrameHomeActivity target;

  @UiThread
  public FrameHomeActivity_ViewBinding(FrameHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FrameHomeActivity_ViewBinding(FrameHomeActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.eyeButton = Utils.findRequiredViewAsType(source, R.id.eye_button, "field 'eyeButton'", EyeButton.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameHomeActivity target = this.target;
    // Catches a repeated unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.radioGroup = null;
    target.eyeButton = null;
    target.llRoot = null;
  }
}
