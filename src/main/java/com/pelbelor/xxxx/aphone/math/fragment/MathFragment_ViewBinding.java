/*
 * Connects MathFragment's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view by id and stores it in the fragment's field. For the
 * four clickable views it installs a debouncing listener that calls onViewClicked, and it keeps
 * those four views so unbind can detach the listeners. unbind clears every field and listener, and
 * it may run only once.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class MathFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses its null state to detect a second call.
     */
    private MathFragment target;
    /**
     * These views are kept only so unbind can remove the click listeners set in the constructor.
     */
    private View ivVipView;
    private View ivScanView;
    private View lottieClockInView;
    private View ivClockView;

    @UiThread
    public MathFragment_ViewBinding(MathFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.ivSignIn = Utils.findRequiredViewAsType(source, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_vip, "field 'ivVip' and method 'onViewClicked'");
        target.ivVip = Utils.castView(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        ivVipView = view;
        // The debouncing listener drops further clicks until the main thread re-enables it, so a
        // fast double tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The iv_scan view fills the ivMsg field.
        view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivMsg' and method 'onViewClicked'");
        target.ivMsg = Utils.castView(view, R.id.iv_scan, "field 'ivMsg'", ImageView.class);
        ivScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.lottie_clock_in, "field 'lottieClockIn' and method 'onViewClicked'");
        target.lottieClockIn = Utils.castView(view, R.id.lottie_clock_in, "field 'lottieClockIn'", LottieAnimationView.class);
        lottieClockInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_clock only gets a listener; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_clock, "method 'onViewClicked'");
        ivClockView = view;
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
        MathFragment target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.textTitle = null;
        target.ivSignIn = null;
        target.ivVip = null;
        target.ivMsg = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.lottieClockIn = null;
        // Listeners are removed so the views no longer hold a reference to the fragment through
        // them.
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
