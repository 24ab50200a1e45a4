/*
 * Connects ChineseFragment's annotated fields and click handler to the views in its layout, and
 * later disconnects them. The constructor looks up each view by id, failing if one is missing or
 * of the wrong type, and stores it in the fragment. It also routes clicks on the member, scan,
 * clock and Lottie clock-in views to onViewClicked through debouncing listeners. unbind clears the
 * fragment's view fields and removes those listeners, and may run only once per binding.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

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

public class ChineseFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that is how a second unbind call is detected.
     */
    private ChineseFragment target;

    /**
     * The four clickable views are kept here because unbind clears the fragment's own fields but
     * still has to remove their listeners.
     */
    private View view2131755496;
    private View view2131756655;
    private View view2131756656;
    private View view2131756654;

    @UiThread
    public ChineseFragment_ViewBinding(final ChineseFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws with the quoted field description when the id is absent from
        // the layout, so a layout change shows up at bind time.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.ivSignIn = Utils.findRequiredViewAsType(source, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_vip, "field 'ivVip' and method 'onViewClicked'");
        target.ivVip = Utils.castView(view, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        view2131756655 = view;
        // The debouncing wrapper drops rapid repeat taps; all four views share onViewClicked,
        // which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
        target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
        view2131756656 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_clock, "field 'ivClock' and method 'onViewClicked'");
        target.ivClock = Utils.castView(view, R.id.iv_clock, "field 'ivClock'", ImageView.class);
        view2131755496 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lottie_clock_in, "field 'lottieClockIn' and method 'onViewClicked'");
        target.lottieClockIn = Utils.castView(view, R.id.lottie_clock_in, "field 'lottieClockIn'", LottieAnimationView.class);
        view2131756654 = view;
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
        ChineseFragment target = this.target;
        // A second unbind fails here rather than working on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.ivSignIn = null;
        target.ivVip = null;
        target.ivScan = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.ivClock = null;
        target.lottieClockIn = null;

        // Listeners are detached so the views no longer refer back to the fragment through them.
        view2131756655.setOnClickListener(null);
        view2131756655 = null;
        view2131756656.setOnClickListener(null);
        view2131756656 = null;

        view2131755496.setOnClickListener(null);
        view2131755496 = null;
        view2131756654.setOnClickListener(null);
        view2131756654 = null;

    }
}
