/*
 * Finds CodeScanResultBookActivity's back, title, header, grid and loading views in the decor view
 * and assigns them to the activity's fields. It also sends back clicks to onViewClicked. unbind
 * nulls those fields and detaches the click listener. Each lookup is required, so a missing id or
 * wrong view class throws, with the field named in the message.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class CodeScanResultBookActivity_ViewBinding implements Unbinder {
  private CodeScanResultBookActivity target;

  private View tvBackView;

  @UiThread
  public CodeScanResultBookActivity_ViewBinding(CodeScanResultBookActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeScanResultBookActivity_ViewBinding(final CodeScanResultBookActivity target,
      View source) {
    this.target = target;

    View view;
    // The back view is found once, then cast for the field and reused as the click source.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    // Each remaining view is required; mRlLoading must be a RequestLoadingView or the cast throws.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.bookRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_recyclerView, "field 'bookRecyclerView'", RecyclerView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RequestLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeScanResultBookActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.rlHead = null;
    target.bookRecyclerView = null;
    target.mRlLoading = null;

    // Detaching the listener drops the back view's reference to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
