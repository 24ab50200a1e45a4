/*
 * Connects UnitConverDetailActivity's two extra LaTeX views to the inflated layout. The base
 * binding wires the shared views first, then these two are looked up by id with ButterKnife's
 * required-view check, and unbind clears them before handing off to the base.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;

public class UnitConverDetailActivity_ViewBinding extends BaseMathPracticeActivity_ViewBinding
{
  private UnitConverDetailActivity target;

  @UiThread
  public UnitConverDetailActivity_ViewBinding(UnitConverDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnitConverDetailActivity_ViewBinding(UnitConverDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ltvCurrentAfter = Utils.findRequiredViewAsType(source, R.id.ltv_current_after, "field 'ltvCurrentAfter'", LaTexTextView.class);
    target.ltvNextAfter = Utils.findRequiredViewAsType(source, R.id.ltv_next_after, "field 'ltvNextAfter'", LaTexTextView.class);
  }

  @Override
  public void unbind() {
    UnitConverDetailActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ltvCurrentAfter = null;
    target.ltvNextAfter = null;

    super.unbind();
  }
}
