/*
 * Binds GJEnglishFragment's title, tab strip, pager and three header buttons to views in the
 * inflated layout. Taps on sign-in, VIP and scan go through a debounced listener to onViewClicked.
 * unbind clears the fields and detaches the listeners.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;

public class GJEnglishFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, marking the bindings as cleared.
   */
  private GJEnglishFragment target;

  private View ivSignInView;
  private View ivVipView;
  private View ivScanView;

  @UiThread
  public GJEnglishFragment_ViewBinding(final GJEnglishFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has another
    // type.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_sign_in, "field 'ivSignIn' and method 'onViewClicked'");
    target.ivSignIn = Utils.castView(view, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
    ivSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'ivVip' and method 'onViewClicked'");
    target.ivVip = Utils.castView(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    ivVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivMsg' and method 'onViewClicked'");
    // The iv_scan view is stored in the field ivMsg, and its taps still reach onViewClicked.
    target.ivMsg = Utils.castView(view, R.id.iv_scan, "field 'ivMsg'", ImageView.class);
    ivScanView = view;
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
    GJEnglishFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ivSignIn = null;
    target.ivVip = null;
    target.ivMsg = null;

    // The stored views are kept so their listeners can be removed after the fragment fields are
    // nulled.
    ivSignInView.setOnClickListener(null);
    ivSignInView = null;
    ivVipView.setOnClickListener(null);
    ivVipView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
  }
}
