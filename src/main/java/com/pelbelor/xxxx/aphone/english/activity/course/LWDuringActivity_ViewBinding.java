/*
 * Binds LWDuringActivity's @BindView fields: the constructor looks up each id under a root view
 * and assigns the typed view to its field, and unbind sets those fields back to null.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;

public class LWDuringActivity_ViewBinding implements Unbinder {
    private LWDuringActivity target;

    @UiThread
    public LWDuringActivity_ViewBinding(LWDuringActivity target) {
        // Uses the window's decor view as the root, so setContentView must run first, as it does
        // before ButterKnife.bind in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LWDuringActivity_ViewBinding(LWDuringActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.tvCurrentNum = Utils.findRequiredViewAsType(source, R.id.tv_current_num, "field 'tvCurrentNum'", TextView.class);
        target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
        target.mAnimationCountdown = Utils.findRequiredViewAsType(source, R.id.animation_countdown, "field 'mAnimationCountdown'", LottieAnimationView.class);
        target.tvPlayHint = Utils.findRequiredViewAsType(source, R.id.tv_play_hint, "field 'tvPlayHint'", TextView.class);
        // mask is a plain View, so no type check is needed.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LWDuringActivity target = this.target;
        // Calling unbind a second time throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.tvCurrentNum = null;
        target.tvTotalCount = null;
        target.tvNext = null;
        target.mAnimationCountdown = null;
        target.tvPlayHint = null;
        target.mask = null;
    }
}
