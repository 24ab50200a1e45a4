/*
 * Connects an EnglishBookChooseFragment to its layout's views and wires the confirm button to the
 * fragment's onViewClicked. Six views are only looked up and assigned. The confirm button is also
 * kept in confirmView, so unbind can detach its click listener after nulling all seven fragment
 * fields. unbind may run only once; a second call throws because the target is already cleared.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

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

public class EnglishBookChooseFragment_ViewBinding implements Unbinder {
  private EnglishBookChooseFragment target;

  /**
   * The confirm button is held separately because the fragment's mBtnConfirm is set to null in
   * unbind, yet the listener still has to be removed from the view.
   */
  private View confirmView;

  @UiThread
  public EnglishBookChooseFragment_ViewBinding(final EnglishBookChooseFragment target,
      View source) {
    this.target = target;

    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    target.llExercise = Utils.findRequiredViewAsType(source, R.id.ll_exercise, "field 'llExercise'", LinearLayout.class);
    target.flExercise = Utils.findRequiredViewAsType(source, R.id.fl_exercise, "field 'flExercise'", FlowLayout.class);
    target.flBook = Utils.findRequiredViewAsType(source, R.id.fl_book_type, "field 'flBook'", FlowLayout.class);
    target.llGrade = Utils.findRequiredViewAsType(source, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
    target.mGvGrade = Utils.findRequiredViewAsType(source, R.id.gv_grade, "field 'mGvGrade'", NoScollerGridView.class);
    View view;
    // Looked up as a plain View first so the same reference serves both the typed field and the
    // listener; the text names the field and the method for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    // The debouncing listener drops clicks that arrive too soon after a previous one, which keeps
    // a double tap from sending the save request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnglishBookChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlLoadingView = null;
    target.llExercise = null;
    target.flExercise = null;
    target.flBook = null;
    target.llGrade = null;
    target.mGvGrade = null;
    target.mBtnConfirm = null;

    // Removing the listener stops a later click from calling into a fragment whose views are gone.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
