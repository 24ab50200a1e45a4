/*
 * Connects AllHomeworkActivity's view fields to the views in its layout and routes taps on the
 * back icon and the title to onViewClicked. The constructor looks up each required view under the
 * given root and casts it to the field's type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind then clears every field and listener and may run only once.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class AllHomeworkActivity_ViewBinding implements Unbinder
{
    private AllHomeworkActivity target;

    private View viewIvBack;

    private View viewTitle;

    @UiThread
    public AllHomeworkActivity_ViewBinding(AllHomeworkActivity target)
    {
        // With no root given, the window's decor view is searched, which holds the content set by
        // setContentView, so binding must come after that call.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllHomeworkActivity_ViewBinding(final AllHomeworkActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws with a message naming this field and method when the id is not
        // found, so the field is never left null.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // ButterKnife's debouncing listener drops taps that arrive in quick succession, so a rapid
        // double tap on back reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onViewClicked'");
        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        viewTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FrameLayout.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        AllHomeworkActivity target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.title = null;
        target.titleRight = null;
        target.layoutTitle = null;
        target.fragmentContainer = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTitle.setOnClickListener(null);
        viewTitle = null;
    }
}
