/*
 * Looks up the required ShadowListLayout under R.id.sl_homework_list in the source view and stores
 * it in the fragment's slHomeworkList field; unbind clears that field again.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

public class DoneHomeWorkFragemnt_ViewBinding implements Unbinder {
  private DoneHomeWorkFragemnt target;

  @UiThread
  public DoneHomeWorkFragemnt_ViewBinding(DoneHomeWorkFragemnt target, View source) {
    this.target = target;

    target.slHomeworkList = Utils.findRequiredViewAsType(source, R.id.sl_homework_list, "field 'slHomeworkList'", ShadowListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneHomeWorkFragemnt target = this.target;
    // unbind works once: the target is dropped below, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slHomeworkList = null;
  }
}
