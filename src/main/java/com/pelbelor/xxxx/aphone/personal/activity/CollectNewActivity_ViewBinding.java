/*
 * Binds CollectNewActivity's tab layout and pager fields and routes clicks on ib_back to
 * click_ib_back through a debouncing listener. unbind nulls the fields, removes the click listener
 * and drops the target, so it can run only once.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;

public class CollectNewActivity_ViewBinding implements Unbinder {
    private CollectNewActivity target;
    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View ibBackView;

    @UiThread
    public CollectNewActivity_ViewBinding(CollectNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CollectNewActivity_ViewBinding(final CollectNewActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);

        // findRequiredView fails with an error naming click_ib_back if the layout has no ib_back
        // view.
        ibBackView = Utils.findRequiredView(source, R.id.ib_back, "method 'click_ib_back'");
        ibBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click_ib_back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.view_pager = null;

        ibBackView.setOnClickListener(null);
        ibBackView = null;
    }
}
