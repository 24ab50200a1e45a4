/*
 * Binds AiVideoExampleActivity's view fields by resource ID, checking that each view exists and
 * has the expected type. It also routes taps on the countdown label to onViewClicked through a
 * debouncing listener. The single-argument constructor uses the activity's decor view as the
 * search root. unbind nulls every bound field and detaches the click listener. A second call
 * throws, because target is cleared on the first.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ai.CustomVideoView;

public class AiVideoExampleActivity_ViewBinding implements Unbinder {
    private AiVideoExampleActivity target;

    /**
     * Kept so unbind can detach the click listener after the activity's own field has been nulled.
     */
    private View countDownView;

    @UiThread
    public AiVideoExampleActivity_ViewBinding(AiVideoExampleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AiVideoExampleActivity_ViewBinding(final AiVideoExampleActivity target, View source) {
        this.target = target;

        View view;
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
        target.mFlVideoview = Utils.findRequiredViewAsType(source, R.id.fl_videoview, "field 'mFlVideoview'", FrameLayout.class);
        target.mFlGif = Utils.findRequiredViewAsType(source, R.id.fl_gif, "field 'mFlGif'", FrameLayout.class);
        // One lookup serves both the field and the click handler, so the view is found untyped and
        // cast separately.
        view = Utils.findRequiredView(source, R.id.tv_countDown, "field 'mTvCountDown' and method 'onViewClicked'");
        target.mTvCountDown = Utils.castView(view, R.id.tv_countDown, "field 'mTvCountDown'", TextView.class);
        countDownView = view;
        // The debouncing listener drops rapid repeat taps, so onViewClicked is not run several
        // times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.loading = Utils.findRequiredViewAsType(source, R.id.gif_loading, "field 'loading'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiVideoExampleActivity target = this.target;
        // A null target means unbind already ran; target is cleared before the fields so a repeat
        // call fails fast.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;
        target.mFlVideoview = null;
        target.mFlGif = null;
        target.mTvCountDown = null;
        target.loading = null;

        countDownView.setOnClickListener(null);
        countDownView = null;
    }
}
