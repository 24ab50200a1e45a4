/*
 * Connects the fragment's annotated fields and its click handler to the inflated layout. The
 * constructor finds four views and stores them in the fragment's fields, then attaches click
 * listeners to four clickable views, each forwarding to onViewClicked. unbind reverses this: it
 * nulls the fragment's fields, detaches the listeners and drops its own references. Calling unbind
 * twice throws.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class MathSynchronizeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private MathSynchronizeFragment target;

    /**
     * References to the clickable views, kept only so that unbind can detach their listeners.
     */
    private View viewTextExamination;
    private View viewTextCollect;
    private View viewTextDropPoints;
    private View viewBtnStudy;

    @UiThread
    public MathSynchronizeFragment_ViewBinding(final MathSynchronizeFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view is not of the given class; the
        // description string names the field in that error.
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        target.viewNotify = Utils.findRequiredViewAsType(source, R.id.view_notify, "field 'viewNotify'", LinearLayout.class);
        target.tvLastLearn = Utils.findRequiredViewAsType(source, R.id.tv_scxd, "field 'tvLastLearn'", TextView.class);
        target.tvBookInfo = Utils.findRequiredViewAsType(source, R.id.tv_jc, "field 'tvBookInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_examination, "method 'onViewClicked'");
        viewTextExamination = view;
        // The debouncing listener ignores a click that comes right after another one, so a quick
        // double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_collect, "method 'onViewClicked'");
        viewTextCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_drop_points, "method 'onViewClicked'");
        viewTextDropPoints = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_study, "method 'onViewClicked'");
        viewBtnStudy = view;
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
        // Reads target and clears it before doing any other work, so a second call finds null and
        // throws instead of clearing twice.
        MathSynchronizeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewFlipper = null;
        target.viewNotify = null;
        target.tvLastLearn = null;
        target.tvBookInfo = null;

        // Removing each listener releases the anonymous class that captured target, so the views
        // no longer keep the fragment reachable.
        viewTextExamination.setOnClickListener(null);
        viewTextExamination = null;
        viewTextCollect.setOnClickListener(null);
        viewTextCollect = null;
        viewTextDropPoints.setOnClickListener(null);
        viewTextDropPoints = null;
        viewBtnStudy.setOnClickListener(null);
        viewBtnStudy = null;
    }
}
