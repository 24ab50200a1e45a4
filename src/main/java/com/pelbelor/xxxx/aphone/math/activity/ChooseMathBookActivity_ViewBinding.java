/*
 * Binds the views of a ChooseMathBookActivity layout to the activity's fields and routes
 * confirm-button clicks to its onViewClicked(), then reverses both in unbind(). Every lookup is a
 * required one, so a layout that lacks any of these ids makes the constructor throw rather than
 * leave a field null. The binding is single use: unbind() may run once, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flexiblecalendar.view.NoScollerGridView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;

public class ChooseMathBookActivity_ViewBinding implements Unbinder {
  private ChooseMathBookActivity target;

  /**
   * The confirm view is kept here so that unbind() can detach its click listener. The listener
   * holds the activity.
   */
  private View btnConfirmView;

  @UiThread
  public ChooseMathBookActivity_ViewBinding(ChooseMathBookActivity target) {
    // With no explicit root, views are searched under the window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseMathBookActivity_ViewBinding(final ChooseMathBookActivity target, View source) {
    this.target = target;

    View view;
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    target.llExercise = Utils.findRequiredViewAsType(source, R.id.ll_exercise, "field 'llExercise'", LinearLayout.class);
    target.flExercise = Utils.findRequiredViewAsType(source, R.id.fl_exercise, "field 'flExercise'",FlowLayout.class);
    target.flbook = Utils.findRequiredViewAsType(source, R.id.fl_book_type, "field 'flbook'",FlowLayout.class);
    target.llGrade = Utils.findRequiredViewAsType(source, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
    target.mGvGrade = Utils.findRequiredViewAsType(source, R.id.gv_grade, "field 'mGvGrade'", NoScollerGridView.class);
    // The view is fetched untyped first because it serves two purposes: it is cast into
    // mBtnConfirm and it also receives the listener. The description string names both uses for
    // the error message.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so quick double taps call onViewClicked() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields are released, so a second unbind() finds null and
    // fails fast.
    ChooseMathBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlLoadingView = null;
    target.llExercise = null;
    target.flExercise = null;
    target.flbook = null;
    target.llGrade = null;
    target.mGvGrade = null;
    target.mBtnConfirm = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
