/*
 * Binds FillHomeworkActivity's single list field to the ShadowListLayout in its layout and clears
 * it on unbind. The one-argument constructor searches the window decor view, so setContentView
 * must already have run. A second unbind throws because target is already null.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

public class FillHomeworkActivity_ViewBinding implements Unbinder
{
    private FillHomeworkActivity target;

    @UiThread
    public FillHomeworkActivity_ViewBinding(FillHomeworkActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FillHomeworkActivity_ViewBinding(FillHomeworkActivity target, View source)
    {
        this.target = target;

        target.slFillHomeworkList = Utils.findRequiredViewAsType(source, R.id.sl_fill_homework_list, "field 'slFillHomeworkList'", ShadowListLayout.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        FillHomeworkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slFillHomeworkList = null;
    }
}
