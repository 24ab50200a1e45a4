/*
 * Wires the four child views of a MathFenshuView to its fields by id and clears them again on
 * unbind. Both constructors expect the views to be present under source, and unbind may be called
 * only once.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class MathFenshuView_ViewBinding implements Unbinder {
  private MathFenshuView target;

  @UiThread
  public MathFenshuView_ViewBinding(MathFenshuView target) {
    this(target, target);
  }

  @UiThread
  public MathFenshuView_ViewBinding(MathFenshuView target, View source) {
    this.target = target;

    // The required lookups throw if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvFenzi = Utils.findRequiredViewAsType(source, R.id.tv_fenzi, "field 'tvFenzi'", TextView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvFenmu = Utils.findRequiredViewAsType(source, R.id.tv_fenmu, "field 'tvFenmu'", TextView.class);
    target.llFenshu = Utils.findRequiredViewAsType(source, R.id.ll_fenshu, "field 'llFenshu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MathFenshuView target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFenzi = null;
    target.viewLine = null;
    target.tvFenmu = null;
    target.llFenshu = null;
  }
}
