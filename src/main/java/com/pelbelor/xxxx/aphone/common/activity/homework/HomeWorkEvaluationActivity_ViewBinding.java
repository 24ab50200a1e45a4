/*
 * Wires HomeWorkEvaluationActivity's list field and its back button. The constructor finds the
 * required ShadowListLayout and back icon under the root view, and a tap on the back icon calls
 * onViewClicked through a debouncing listener. unbind clears the list field and the listener, and
 * it throws if called a second time.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

public class HomeWorkEvaluationActivity_ViewBinding implements Unbinder
{
    private HomeWorkEvaluationActivity target;

    private View viewIvBack;

    @UiThread
    public HomeWorkEvaluationActivity_ViewBinding(HomeWorkEvaluationActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeWorkEvaluationActivity_ViewBinding(final HomeWorkEvaluationActivity target, View source)
    {
        this.target = target;

        View view;
        target.slEvaluationList = Utils.findRequiredViewAsType(source, R.id.sl_evaluation_list, "field 'slEvaluationList'", ShadowListLayout.class);
        // The back icon has no field in the activity, so it is kept here only so unbind can remove
        // its click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        HomeWorkEvaluationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slEvaluationList = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
