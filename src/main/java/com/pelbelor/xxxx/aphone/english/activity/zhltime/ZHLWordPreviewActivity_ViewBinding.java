/*
 * Binds the preview activity's views. The constructor looks up the list and the microphone view by
 * id into the activity's fields. It also routes back-button clicks to onViewClicked through a
 * debouncing listener, and unbind clears all of these again.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;

public class ZHLWordPreviewActivity_ViewBinding implements Unbinder {
    private ZHLWordPreviewActivity target;

    private View viewIvBack;

    @UiThread
    public ZHLWordPreviewActivity_ViewBinding(ZHLWordPreviewActivity target) {
        // Without a given root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZHLWordPreviewActivity_ViewBinding(final ZHLWordPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.previewRecycleView = Utils.findRequiredViewAsType(source, R.id.preview_recycleView, "field 'previewRecycleView'", RecyclerView.class);
        target.microPhoneBig = Utils.findRequiredViewAsType(source, R.id.micro_phone_big, "field 'microPhoneBig'", RecorderVisulizerView.class);
        // The view is kept so that unbind can detach its click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ZHLWordPreviewActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previewRecycleView = null;
        target.microPhoneBig = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
