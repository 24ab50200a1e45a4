/*
 * Binds QualityFragment's views. The constructor looks up each view by id in source, stores it in
 * the fragment's field, and gives the four clickable views click listeners that forward to
 * onViewClicked. The clickable views are also kept here so unbind can detach their listeners.
 * unbind nulls the fragment's view fields and the kept views, and a second call throws
 * IllegalStateException.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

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

public class QualityFragment_ViewBinding implements Unbinder {
  private QualityFragment target;

  /**
   * These four views are kept because unbind must remove their listeners. lottie_clock_in and
   * iv_clock have no field in the fragment, so this class holds the only reference to them.
   */
  private View vipView;
  private View scanView;
  private View clockInView;
  private View clockView;

  @UiThread
  public QualityFragment_ViewBinding(final QualityFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent or the view has another type. The quoted text
    // names the binding in that error.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.ivSignIn = Utils.findRequiredViewAsType(source, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
    // One lookup serves both the ivVip field and the click listener, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'ivVip' and method 'onViewClicked'");
    target.ivVip = Utils.castView(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    vipView = view;
    // The debouncing listener filters rapid repeated clicks before the fragment's onViewClicked
    // receives the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivMsg' and method 'onViewClicked'");
    target.ivMsg = Utils.castView(view, R.id.iv_scan, "field 'ivMsg'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.lottie_clock_in, "method 'onViewClicked'");
    clockInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clock, "method 'onViewClicked'");
    clockView = view;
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
    QualityFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.ivSignIn = null;
    target.ivVip = null;
    target.ivMsg = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer point at the fragment.
    vipView.setOnClickListener(null);
    vipView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    clockInView.setOnClickListener(null);
    clockInView = null;
    clockView.setOnClickListener(null);
    clockView = null;
  }
}
