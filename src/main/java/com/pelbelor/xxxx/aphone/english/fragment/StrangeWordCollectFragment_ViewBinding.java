/*
 * Connects the fragment's annotated view fields to views found under a given root, and sends
 * clicks on the start and multi-choose views to onViewClicked. The constructor fills every field
 * through the required-view lookups and attaches the two click listeners. unbind reverses this: it
 * nulls every field and detaches both listeners. A second unbind throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class StrangeWordCollectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null then marks the bindings as already cleared.
   */
  private StrangeWordCollectFragment target;

  /**
   * Kept so that unbind can detach the listener even after the fragment field has been nulled.
   */
  private View tvHandleChooseView;

  private View tvStartView;

  @UiThread
  public StrangeWordCollectFragment_ViewBinding(final StrangeWordCollectFragment target,
      View source) {
    this.target = target;

    target.rvWords = Utils.findRequiredViewAsType(source, R.id.rv_words, "field 'rvWords'", RecyclerView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
    View view;
    // The description string names both the field and the click method, for use when the required
    // view is missing.
    view = Utils.findRequiredView(source, R.id.tv_handle_choose, "field 'tvHandleChoose' and method 'onViewClicked'");
    target.tvHandleChoose = Utils.castView(view, R.id.tv_handle_choose, "field 'tvHandleChoose'", android.widget.TextView.class);
    tvHandleChooseView = view;
    // A DebouncingOnClickListener filters clicks arriving in quick succession before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", android.widget.TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StrangeWordCollectFragment target = this.target;
    // A second unbind fails here rather than touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWords = null;
    target.lottieAnimationView = null;
    target.tvTip = null;
    target.tvRetry = null;
    target.llEmpty = null;
    target.sdvRequestLoading = null;
    target.tvLoading = null;
    target.llLoading = null;
    target.mRlLoadingView = null;
    target.tvHandleChoose = null;
    target.tvStart = null;

    // Removing the listeners drops their reference to the fragment.
    tvHandleChooseView.setOnClickListener(null);
    tvHandleChooseView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
