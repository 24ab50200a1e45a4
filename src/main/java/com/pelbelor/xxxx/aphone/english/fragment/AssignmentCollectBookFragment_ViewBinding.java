/*
 * Connects the fragment's annotated view fields to the views in its layout, and clears them again.
 * The constructor looks up each id in the source view and assigns the matching field, and it fails
 * with an exception naming that field if the view is missing or of another type. unbind sets each
 * field back to null, so the fragment keeps no view references after its views are gone.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class AssignmentCollectBookFragment_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind and doubles as the marker that the bindings are already cleared.
   */
  private AssignmentCollectBookFragment target;

  @UiThread
  public AssignmentCollectBookFragment_ViewBinding(AssignmentCollectBookFragment target,
      View source) {
    this.target = target;

    // Each lookup searches only the given source view, which initViews passes as the fragment's
    // rootView.
    target.plvBooks = Utils.findRequiredViewAsType(source, R.id.plv_books, "field 'plvBooks'", PullableListView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignmentCollectBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second unbind call reaches the exception above
    // instead of running the clearing again.
    this.target = null;

    target.plvBooks = null;
    target.lottieAnimationView = null;
    target.tvTip = null;
    target.tvRetry = null;
    target.llEmpty = null;
    target.sdvRequestLoading = null;
    target.tvLoading = null;
    target.llLoading = null;
    target.mRlLoadingView = null;
  }
}
