/*
 * Connects SentencesCreationActivity's view fields and its click handler to the views under a
 * given root; the one-argument constructor uses the activity window's decor view. Each required
 * view is looked up by id and cast, and ButterKnife's Utils throws if a view is missing or has the
 * wrong type, naming the quoted field. The back and title views also get debouncing click
 * listeners that call onViewClicked. unbind may run once: it nulls the fields and detaches both
 * listeners, and a second call throws IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

public class SentencesCreationActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks the bindings as cleared.
   */
  private SentencesCreationActivity target;

  /**
   * Kept so unbind can detach the click listeners from these two views.
   */
  private View tvBackClickListenerView;
  private View tvTitleClickListenerView;

  @UiThread
  public SentencesCreationActivity_ViewBinding(SentencesCreationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SentencesCreationActivity_ViewBinding(final SentencesCreationActivity target, View source
      ) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackClickListenerView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are bound as fields only, with no listeners.
    target.tvTitleNumber = Utils.findRequiredViewAsType(source, R.id.tv_title_number, "field 'tvTitleNumber'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.rvCreation = Utils.findRequiredViewAsType(source, R.id.rv_creation, "field 'rvCreation'", RecyclerView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentencesCreationActivity target = this.target;
    // Guards against a second unbind, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvTitleNumber = null;
    target.rlHead = null;
    target.rvCreation = null;
    target.lottieAnimationView = null;
    target.ivIcon = null;
    target.llEmpty = null;
    target.sdvRequestLoading = null;
    target.llLoading = null;
    target.rlLoading = null;

    // Detaching the listeners stops these views from calling back into the activity after
    // unbinding.
    tvBackClickListenerView.setOnClickListener(null);
    tvBackClickListenerView = null;
    tvTitleClickListenerView.setOnClickListener(null);
    tvTitleClickListenerView = null;
  }
}
