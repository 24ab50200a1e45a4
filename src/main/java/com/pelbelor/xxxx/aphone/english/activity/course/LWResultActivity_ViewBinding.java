/*
 * Binds the views of LWResultActivity and wires its click handlers, in the style of ButterKnife's
 * view binders. The constructor looks up every bound view in the source view, which defaults to
 * the window's decor view, and assigns it to the activity field. The back, restart and photo-check
 * views also get debouncing click listeners that forward to onViewClicked. unbind clears the
 * fields and listeners, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class LWResultActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it also serves as the already-cleared marker.
   */
  private LWResultActivity target;

  /**
   * Click-bound views are kept so unbind can detach their listeners.
   */
  private View backView;
  private View restartView;
  private View photoCheckView;

  @UiThread
  public LWResultActivity_ViewBinding(LWResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LWResultActivity_ViewBinding(final LWResultActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.topWhite = Utils.findRequiredView(source, R.id.top_white, "field 'topWhite'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    // One required lookup serves both the field and the click binding; a missing view throws with
    // the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap cannot call
    // onViewClicked twice, for example finishing the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_re_start, "field 'tvReStart' and method 'onViewClicked'");
    target.tvReStart = Utils.castView(view, R.id.tv_re_start, "field 'tvReStart'", TextView.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_check, "field 'tvPhotoCheck' and method 'onViewClicked'");
    target.tvPhotoCheck = Utils.castView(view, R.id.tv_photo_check, "field 'tvPhotoCheck'", TextView.class);
    photoCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LWResultActivity target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a reentrant call hits the check above.
    this.target = null;

    target.ivHead = null;
    target.topWhite = null;
    target.appBarLayout = null;
    target.rvList = null;
    target.coordinator = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.tvReStart = null;
    target.tvPhotoCheck = null;
    target.rlRoot = null;

    // Removing listeners stops the views from holding references back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    photoCheckView.setOnClickListener(null);
    photoCheckView = null;
  }
}
