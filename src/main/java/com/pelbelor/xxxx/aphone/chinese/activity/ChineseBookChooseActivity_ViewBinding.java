/*
 * Connects ChineseBookChooseActivity's view fields to the views in its layout and routes the
 * confirm button's clicks to onViewClicked. The constructor looks up each id in the source view,
 * failing if a required view is absent or of the wrong type, and keeps the button so unbind can
 * detach its listener. Unbind may run once: it nulls the target, every bound field and the
 * listener.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flexiblecalendar.view.NoScollerGridView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;

public class ChineseBookChooseActivity_ViewBinding implements Unbinder {
  private ChineseBookChooseActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnConfirmView;

  @UiThread
  public ChineseBookChooseActivity_ViewBinding(ChineseBookChooseActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChineseBookChooseActivity_ViewBinding(final ChineseBookChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    target.llExercise = Utils.findRequiredViewAsType(source, R.id.ll_exercise, "field 'llExercise'", LinearLayout.class);
    target.flExercise = Utils.findRequiredViewAsType(source, R.id.fl_exercise, "field 'flExercise'", FlowLayout.class);
    target.llGrade = Utils.findRequiredViewAsType(source, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
    target.mGvGrade = Utils.findRequiredViewAsType(source, R.id.gv_grade, "field 'mGvGrade'", NoScollerGridView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    // The debounced listener ignores a click arriving right after another, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvGradeType = Utils.findRequiredViewAsType(source, R.id.tv_chinese_grade_type, "field 'tvGradeType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChineseBookChooseActivity target = this.target;
    // Clearing target first makes any second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlLoadingView = null;
    target.llExercise = null;
    target.flExercise = null;
    target.llGrade = null;
    target.mGvGrade = null;
    target.mBtnConfirm = null;
    target.tvGradeType = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
