/*
 * Connects LWHomeActivity's view fields to the views in its layout, and sends clicks on the back,
 * grade-volume, multi-choose and play views to the activity's single onViewClicked method, which
 * tells them apart by view id. The constructor looks up each view by id, casts it to the field's
 * type and stores it on the activity. The four clickable views are also kept here so that unbind
 * can detach their listeners. unbind may run once after binding: it nulls the activity's view
 * fields and the listeners, and a second call throws.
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

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class LWHomeActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private LWHomeActivity target;

    /**
     * These clickable views are held only so that unbind can remove their listeners without
     * looking them up again.
     */
    private View tvBackView;
    private View tvGradeVolumeView;
    private View tvMultiChooseView;
    private View tvPlayView;

    @UiThread
    public LWHomeActivity_ViewBinding(LWHomeActivity target) {
        // Uses the window's decor view as the root, so every id below is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LWHomeActivity_ViewBinding(final LWHomeActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised when the id is absent from the layout,
        // so a missing required view fails here at bind time rather than later as a null field.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // dispatched, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_grade_volume, "field 'tvGradeVolume' and method 'onViewClicked'");
        target.tvGradeVolume = Utils.castView(view, R.id.tv_grade_volume, "field 'tvGradeVolume'", TextView.class);
        tvGradeVolumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_multi_choose, "field 'tvMultiChoose' and method 'onViewClicked'");
        target.tvMultiChoose = Utils.castView(view, R.id.tv_multi_choose, "field 'tvMultiChoose'", TextView.class);
        tvMultiChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_play, "field 'tvPlay' and method 'onViewClicked'");
        target.tvPlay = Utils.castView(view, R.id.tv_play, "field 'tvPlay'", TextView.class);
        tvPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RequestLoadingView.class);
        target.rlGroupName = Utils.findRequiredViewAsType(source, R.id.rl_group_name, "field 'rlGroupName'", RelativeLayout.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LWHomeActivity target = this.target;
        // Guards against a second unbind. target is cleared just below, before any field is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvGradeVolume = null;
        target.rlTitle = null;
        target.rvList = null;
        target.tvMultiChoose = null;
        target.rlPlay = null;
        target.tvPlay = null;
        target.mRlLoading = null;
        target.rlGroupName = null;
        target.tvGroupName = null;

        // Each listener captures the activity, so removing them lets the activity be collected
        // after unbind.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        tvGradeVolumeView.setOnClickListener(null);
        tvGradeVolumeView = null;
        tvMultiChooseView.setOnClickListener(null);
        tvMultiChooseView = null;
        tvPlayView.setOnClickListener(null);
        tvPlayView = null;
    }
}
