/*
 * Binds the views of an AssignmentCollectVideoActivity layout to that activity's fields and later
 * clears them. The constructor looks up each id under a root view and writes the cast result
 * straight into the target's package-visible fields. unbind nulls the same twelve fields and drops
 * the target, so a binding instance can be unbound only once.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class AssignmentCollectVideoActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind
     * call is detected and rejected.
     */
    private AssignmentCollectVideoActivity target;

    @UiThread
    public AssignmentCollectVideoActivity_ViewBinding(AssignmentCollectVideoActivity target) {
        // Uses the window's decor view as the search root, so every bound id must be somewhere in
        // the activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssignmentCollectVideoActivity_ViewBinding(AssignmentCollectVideoActivity target, View source) {
        this.target = target;

        // Each lookup uses findRequiredViewAsType, which fails with an error naming the quoted
        // field if the id is absent or the view has another type. ib_back is bound as this
        // project's TextView, not as a button.
        target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.plvVideos = Utils.findRequiredViewAsType(source, R.id.plv_videos, "field 'plvVideos'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssignmentCollectVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer holds the activity once this call
        // returns.
        this.target = null;

        target.ibBack = null;
        target.rlTitle = null;
        target.lottieAnimationView = null;
        target.tvTip = null;
        target.tvRetry = null;
        target.llEmpty = null;
        target.sdvRequestLoading = null;
        target.tvLoading = null;
        target.llLoading = null;
        target.mRlLoadingView = null;
        target.tvTitle = null;
        target.plvVideos = null;
    }
}
