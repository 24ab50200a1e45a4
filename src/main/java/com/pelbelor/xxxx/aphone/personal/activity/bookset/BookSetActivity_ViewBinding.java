/*
 * Connects the views of BookSetActivity's layout to the activity's fields and sends clicks on
 * three of them to onViewClicked. The constructor looks up each id under a root view, casts it and
 * stores it on the target. For the back button, the OK button and the read layout, it also keeps
 * the view in a private field and attaches a debouncing listener. unbind undoes all of this: it
 * nulls every target field, detaches the three listeners and drops its own references, so it can
 * run only once per binding.
 */
package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class BookSetActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private BookSetActivity target;

  /**
   * This field, tvOkView and rjReadLayoutView keep the clickable views apart from the target's
   * fields, so unbind can still remove their listeners after those fields are nulled.
   */
  private View tvBackView;

  private View tvOkView;

  private View rjReadLayoutView;

  @UiThread
  public BookSetActivity_ViewBinding(BookSetActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookSetActivity_ViewBinding(final BookSetActivity target, View source) {
    this.target = target;

    View view;
    // Fetched as a plain View first because the same object is needed both as a typed field and as
    // a click source; the description string names the field and method in the error raised if the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    // Fails if the view found under tv_back is not a TextView.
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not run onViewClicked twice; all three clickable views share
    // onViewClicked, which must tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views the activity only reads or updates are found and cast in one step and get no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.gradeRecyclerView = Utils.findRequiredViewAsType(source, R.id.grade_recyclerView, "field 'gradeRecyclerView'", RecyclerView.class);
    target.editionTitle = Utils.findRequiredViewAsType(source, R.id.edition_title, "field 'editionTitle'", TextView.class);
    target.editionRecyclerView = Utils.findRequiredViewAsType(source, R.id.edition_recyclerView, "field 'editionRecyclerView'", RecyclerView.class);
    target.assistantTitle = Utils.findRequiredViewAsType(source, R.id.assistant_title, "field 'assistantTitle'", TextView.class);
    target.assistantRecyclerView = Utils.findRequiredViewAsType(source, R.id.assistant_recyclerView, "field 'assistantRecyclerView'", RecyclerView.class);
    target.volumeRecyclerView = Utils.findRequiredViewAsType(source, R.id.volume_recyclerView, "field 'volumeRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGradeTitle = Utils.findRequiredViewAsType(source, R.id.tv_grade_title, "field 'tvGradeTitle'", TextView.class);
    target.assistantLayout = Utils.findRequiredViewAsType(source, R.id.assistant_layout, "field 'assistantLayout'", LinearLayout.class);
    // A LinearLayout rather than a button is the click source here, so the whole row responds to
    // taps.
    view = Utils.findRequiredView(source, R.id.rj_read_layout, "field 'rjReadLayout' and method 'onViewClicked'");
    target.rjReadLayout = Utils.castView(view, R.id.rj_read_layout, "field 'rjReadLayout'", LinearLayout.class);
    rjReadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRjBook = Utils.findRequiredViewAsType(source, R.id.tv_rj_book, "field 'tvRjBook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookSetActivity target = this.target;
    // A second unbind fails here instead of nulling fields on an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the view tree be released even while the activity
    // object is still referenced; activity code that touches these fields after unbind sees null.
    target.tvBack = null;
    target.tvTitle = null;
    target.rlHead = null;
    target.mRlLoadingView = null;
    target.lottieAnimationView = null;
    target.llEmpty = null;
    target.sdvRequestLoading = null;
    target.llLoading = null;
    target.gradeRecyclerView = null;
    target.editionTitle = null;
    target.editionRecyclerView = null;
    target.assistantTitle = null;
    target.assistantRecyclerView = null;
    target.volumeRecyclerView = null;
    target.tvOk = null;
    target.tvGradeTitle = null;
    target.assistantLayout = null;
    target.rjReadLayout = null;
    target.tvRjBook = null;

    // Listeners are removed through the saved views because the target's fields are already null;
    // removing them also drops the anonymous listeners' references to the target.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    rjReadLayoutView.setOnClickListener(null);
    rjReadLayoutView = null;
  }
}
