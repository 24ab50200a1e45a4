/*
 * Binds ParentFragment's views from the source view and routes clicks on four views to its
 * onViewClicked, following ButterKnife's Unbinder form. The constructor finds each required view,
 * assigns it to the fragment's fields and keeps its own references to the clickable views. unbind
 * clears both sets of references. Each click listener is a DebouncingOnClickListener.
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

public class ParentFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and then used to detect a second unbind.
     */
    private ParentFragment target;

    /**
     * These references are kept here so unbind can detach the listeners. The two clock views have
     * no field on the fragment.
     */
    private View ivVipView;
    private View ivScanView;
    private View lottieClockInView;
    private View ivClockView;

    @UiThread
    public ParentFragment_ViewBinding(final ParentFragment target, View source) {
        this.target = target;
        // Each required lookup throws if the id is missing from the layout; the string names the
        // binding in that error.
        target.textTitle = Utils.findRequiredViewAsType(source,R.id.text_title,"field 'textTitle'", TextView.class);
        target.ivSignIn = Utils.findRequiredViewAsType(source,R.id.iv_sign_in,"field 'ivSignIn'", ImageView.class);
        View scanView;
        // The same view fills the field and acts as a click source.
        target.ivVip = Utils.castView(scanView = Utils.findRequiredView(source,R.id.iv_vip,"field 'ivVip' and method 'onViewClicked'"), R.id.iv_vip, "field 'ivVip'", ImageView.class);
        ivVipView = scanView;
        ivVipView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
        View scanView2;
        // The iv_scan view is stored in the field ivMsg.
        target.ivMsg = Utils.castView(scanView2 = Utils.findRequiredView(source,R.id.iv_scan,"field 'ivMsg' and method 'onViewClicked'"), R.id.iv_scan, "field 'ivMsg'", ImageView.class);
        ivScanView = scanView2;
        ivScanView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        // lottie_clock_in and iv_clock are bound only for clicks, and both call the same handler.
        lottieClockInView = Utils.findRequiredView(source, R.id.lottie_clock_in, "method 'onViewClicked'");
        lottieClockInView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
           public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
        ivClockView = Utils.findRequiredView(source, R.id.iv_clock, "method 'onViewClicked'");
        ivClockView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view_arg) {
                target.onViewClicked(view_arg);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ParentFragment target = this.target;
        // A second call throws here, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.textTitle = null;
        target.ivSignIn = null;
        target.ivVip = null;
        target.ivMsg = null;
        target.tabLayout = null;
        target.viewPager = null;
        // Removing the listeners stops these views from calling into the fragment after unbinding.
        ivVipView.setOnClickListener(null);
        ivVipView = null;
        ivScanView.setOnClickListener(null);
        ivScanView = null;
        lottieClockInView.setOnClickListener(null);
        lottieClockInView = null;
        ivClockView.setOnClickListener(null);
        ivClockView = null;
    }
}
