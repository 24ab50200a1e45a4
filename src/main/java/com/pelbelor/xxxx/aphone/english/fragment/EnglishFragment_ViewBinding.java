/*
 * Connects EnglishFragment to its inflated layout. The constructor finds each view by id, stores
 * it in the fragment's field, and gives the VIP, scan, clock and Lottie clock-in views a debounced
 * click listener that calls onViewClicked. unbind reverses this by clearing the fields and
 * detaching the listeners.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;

public class EnglishFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private EnglishFragment target;

  /**
   * Held separately so unbind can still detach their listeners after the fragment's fields are
   * cleared.
   */
  private View ivVipView;
  private View ivScanView;
  private View ivClockView;
  private View lottieClockView;

  @UiThread
  public EnglishFragment_ViewBinding(final EnglishFragment target, View source) {
    this.target = target;

    // The quoted description goes into the error raised when a required view is missing or of the
    // wrong type.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // ivSignIn is bound as a field only, so it gets no click listener here.
    target.ivSignIn = Utils.findRequiredViewAsType(source, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'ivVip' and method 'onViewClicked'");
    target.ivVip = Utils.castView(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    ivVipView = view;
    // The debouncing listener filters rapid repeat taps before doClick forwards the view to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.abl = Utils.findRequiredViewAsType(source, R.id.abl, "field 'abl'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clock, "field 'ivClock' and method 'onViewClicked'");
    target.ivClock = Utils.castView(view, R.id.iv_clock, "field 'ivClock'", ImageView.class);
    ivClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottie_clock_in, "field 'lottieClockIn' and method 'onViewClicked'");
    target.lottieClockIn = Utils.castView(view, R.id.lottie_clock_in, "field 'lottieClockIn'", LottieAnimationView.class);
    lottieClockView = view;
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
    EnglishFragment target = this.target;
    // A second unbind fails here instead of touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.ivSignIn = null;
    target.ivVip = null;
    target.ivScan = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.abl = null;
    target.ivClock = null;
    target.lottieClockIn = null;

    // Detaching listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    ivVipView.setOnClickListener(null);
    ivVipView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    ivClockView.setOnClickListener(null);
    ivClockView = null;
    lottieClockView.setOnClickListener(null);
    lottieClockView = null;
  }
}
