/*
 * Connects AccountSecurityActivity's annotated fields and click method to views in its layout, and
 * undoes that link on unbind. The constructor looks up each view by id, casts it to the field's
 * type and assigns it. The four clickable views also get a listener that forwards to
 * onViewClicked, and are kept in this object's own fields so unbind can remove those listeners.
 * The activity's layout must already be set when this is constructed, since every lookup here is
 * required.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
    private AccountSecurityActivity target;

    private View tvBackView;
    private View rlChangePhoneView;
    private View rlChangePasswordView;
    private View rlLogoutView;

    /**
     * Uses the window's decor view as the search root, so it covers the whole content set by
     * setContentView.
     */
    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception text when the id is absent or the view
        // has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // dispatched, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three views get only a field assignment and no listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvChangeTel = Utils.findRequiredViewAsType(source, R.id.tv_bind_tel, "field 'tvChangeTel'", TextView.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_change_phone, "field 'rlChangePhone' and method 'onViewClicked'");
        target.rlChangePhone = Utils.castView(view, R.id.rl_change_phone, "field 'rlChangePhone'", RelativeLayout.class);
        rlChangePhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_change_password, "field 'rlChangePassword' and method 'onViewClicked'");
        target.rlChangePassword = Utils.castView(view, R.id.rl_change_password, "field 'rlChangePassword'", RelativeLayout.class);
        rlChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onViewClicked'");
        target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
        rlLogoutView = view;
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
        AccountSecurityActivity target = this.target;
        // A second call fails fast instead of clearing fields twice; dropping the target reference
        // here means this object no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields and the views' listeners breaks the references in both
        // directions, so neither side keeps the other reachable.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvChangeTel = null;
        target.rlHead = null;
        target.rlChangePhone = null;
        target.rlChangePassword = null;
        target.rlLogout = null;

        tvBackView.setOnClickListener(null);
        tvBackView = null;
        rlChangePhoneView.setOnClickListener(null);
        rlChangePhoneView = null;
        rlChangePasswordView.setOnClickListener(null);
        rlChangePasswordView = null;
        rlLogoutView.setOnClickListener(null);
        rlLogoutView = null;
    }
}
