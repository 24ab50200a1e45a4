/*
 * Binds the HomeworkResultActivity layout's views to the activity's fields and wires the back icon
 * and the rest button to the same onViewClicked(View) handler. The clicked view is passed through,
 * so the activity can switch on its id. All lookups are required, so a missing id throws during
 * construction. unbind() nulls every field and detaches both listeners. A second unbind() throws.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class HomeworkResultActivity_ViewBinding implements Unbinder {
  private HomeworkResultActivity target;

  /**
   * The back and rest views are held here only so that unbind() can remove their listeners.
   */
  private View backView;

  private View restView;

  @UiThread
  public HomeworkResultActivity_ViewBinding(HomeworkResultActivity target) {
    // The decor view is the search root when the binding is created from the activity alone.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeworkResultActivity_ViewBinding(final HomeworkResultActivity target, View source) {
    this.target = target;

    View view;
    // Both iv_back and btn_rest are first found as plain Views, because each view is both stored
    // in a field and given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is forwarded, and onViewClicked() tells back from rest by v.getId().
        // Both listeners share one handler, so this is what keeps their actions apart.
        target.onViewClicked(v);
      }
    });
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'mTvGold'", TextView.class);
    target.mTvCurrentScore = Utils.findRequiredViewAsType(source, R.id.tv_current_score, "field 'mTvCurrentScore'", TextView.class);
    target.mTvGetGold = Utils.findRequiredViewAsType(source, R.id.tv_get_gold, "field 'mTvGetGold'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_rest, "field 'mBtnRest' and method 'onViewClicked'");
    target.mBtnRest = Utils.castView(view, R.id.btn_rest, "field 'mBtnRest'", Button.class);
    restView = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled, which
    // keeps the navigation in onViewClicked() from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target first makes any later unbind() hit the IllegalStateException.
    HomeworkResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvResult = null;
    target.mTvContent = null;
    target.mIvResult = null;
    target.mTvScore = null;
    target.mTvGold = null;
    target.mTvCurrentScore = null;
    target.mTvGetGold = null;
    target.mBtnRest = null;

    // Removing the listeners releases the anonymous classes, and with them the captured activity.
    backView.setOnClickListener(null);
    backView = null;
    restView.setOnClickListener(null);
    restView = null;
  }
}
