/*
 * Connects MouthCalculateResultActivity to its layout. Each bound field is looked up by id under a
 * source view, and the back, next and share views get click listeners that all call onViewClicked.
 * The clickable views are kept so unbind can detach their listeners, and unbind nulls every bound
 * field and may be called only once.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ListViewForScrollView;

public class MouthCalculateResultActivity_ViewBinding implements Unbinder {

    /**
     * Set to null in unbind; a null target marks the bindings as already cleared.
     */
    private MouthCalculateResultActivity target;

    private View tvBackView;
    private View tvNextView;
    private View tvShareView;

    @UiThread
    public MouthCalculateResultActivity_ViewBinding(MouthCalculateResultActivity activity) {
        // Uses the window's decor view as the root, so the views are found anywhere in the
        // activity's content.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MouthCalculateResultActivity_ViewBinding(final MouthCalculateResultActivity target, View source) {
        this.target = target;

        // findRequiredView fails with a message naming the field and method when the id is missing
        // from the layout.
        View view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener ignores further clicks until its re-enable post has run on the
        // main thread, so one burst of taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
        target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewForScrollView.class);
        target.svShoot = Utils.findRequiredViewAsType(source, R.id.sv_shoot, "field 'svShoot'", ListViewForScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MouthCalculateResultActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.tvNext = null;
        target.tvShare = null;
        target.listView = null;
        target.svShoot = null;

        // Listeners are removed so the views no longer hold a reference to the target.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
    }
}
