/*
 * Binds LWParentDuringActivity's title bar, play control, list, mask and countdown animation to
 * views in the activity's window, and sends clicks on the back and play views to its onViewClicked
 * method. The back and play views are kept so that unbind can detach their listeners; unbind also
 * nulls every bound field on the activity and throws if called again.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;

public class LWParentDuringActivity_ViewBinding implements Unbinder {

    private LWParentDuringActivity target;

    private View tvBackView;
    private View tvPlayView;

    @UiThread
    public LWParentDuringActivity_ViewBinding(LWParentDuringActivity target) {
        // Searches the decor view, so ids resolve anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LWParentDuringActivity_ViewBinding(final LWParentDuringActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // dispatched, so one tap toggles play or pause only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_play, "field 'tvPlay' and method 'onViewClicked'");
        target.tvPlay = Utils.castView(view, R.id.tv_play, "field 'tvPlay'", TextView.class);
        tvPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        // The mask is bound as a plain View, with no cast, since any view type fits the field.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.mAnimationCountdown = Utils.findRequiredViewAsType(source, R.id.animation_countdown, "field 'mAnimationCountdown'", LottieAnimationView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LWParentDuringActivity target = this.target;
        // A second unbind throws; the activity reference is dropped right after this check so that
        // the check holds on the next call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.tvPlay = null;
        target.rvList = null;
        target.mask = null;
        target.mAnimationCountdown = null;

        // Each listener captures the activity, so removing them lets it be collected after unbind.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        tvPlayView.setOnClickListener(null);
        tvPlayView = null;
    }
}
