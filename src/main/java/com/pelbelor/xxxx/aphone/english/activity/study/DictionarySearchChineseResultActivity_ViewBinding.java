/*
 * Copies the result page's views into the activity's fields and sends clicks on the search frame
 * and exit button to onViewClicked; unbind clears the fields and listeners. Construction throws if
 * any id is missing or has the wrong type, and unbind throws if it is called twice.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;

public class DictionarySearchChineseResultActivity_ViewBinding implements Unbinder {
    private DictionarySearchChineseResultActivity target;

    /**
     * Kept so unbind can detach the click listeners after the activity's fields are nulled.
     */
    private View frameSearchView;
    private View exitView;

    @UiThread
    public DictionarySearchChineseResultActivity_ViewBinding(DictionarySearchChineseResultActivity target) {
        // Searching the decor view only finds these ids after setContentView has been called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DictionarySearchChineseResultActivity_ViewBinding(final DictionarySearchChineseResultActivity target, View source) {
        this.target = target;

        View view;
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.frame_search, "field 'frameSearch' and method 'onViewClicked'");
        target.frameSearch = Utils.castView(view, R.id.frame_search, "field 'frameSearch'", FrameLayout.class);
        frameSearchView = view;
        // Both debouncing listeners call the same onViewClicked, which tells the views apart by
        // id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
        target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", TextView.class);
        exitView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        // The line field is a plain View, so no cast step is needed.
        target.line = Utils.findRequiredView(source, R.id.tabLayout_line, "field 'line'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DictionarySearchChineseResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind call throw instead of running again.
        this.target = null;

        target.tvSearch = null;
        target.frameSearch = null;
        target.tvExit = null;
        target.tabLayout = null;
        target.line = null;
        target.viewPager = null;

        // The anonymous listeners capture the activity, so detaching them stops the views from
        // holding a reference to it.
        frameSearchView.setOnClickListener(null);
        frameSearchView = null;
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
