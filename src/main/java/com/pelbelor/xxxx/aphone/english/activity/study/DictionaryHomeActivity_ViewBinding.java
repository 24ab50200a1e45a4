/*
 * Binds DictionaryHomeActivity's view fields to views found by id under a root view, and sends
 * clicks on the back button, search frame and type-more icon to the activity's onViewClicked. The
 * constructor does every lookup and listener hookup in one pass. unbind undoes it: it nulls the
 * activity's fields and detaches the three listeners. unbind may run only once per binding.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class DictionaryHomeActivity_ViewBinding implements Unbinder {
    private DictionaryHomeActivity target;

    /**
     * The three clickable views are kept here as well as in the activity, so unbind can still
     * detach their listeners after the activity fields are nulled.
     */
    private View tvBackView;
    private View searchEditFrameView;
    private View ivTypeMoreView;
    @UiThread
    public DictionaryHomeActivity_ViewBinding(DictionaryHomeActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DictionaryHomeActivity_ViewBinding(final DictionaryHomeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the description text
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener passes only the first of a burst of rapid taps through, so
        // onViewClicked runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTypeTips = Utils.findRequiredViewAsType(source, R.id.tv_type_tips, "field 'tvTypeTips'", TextView.class);
        target.categoryEnglish = Utils.findRequiredViewAsType(source, R.id.category_english, "field 'categoryEnglish'", RadioButton.class);
        target.categoryChinese = Utils.findRequiredViewAsType(source, R.id.category_chinese, "field 'categoryChinese'", RadioButton.class);
        target.categoryGroup = Utils.findRequiredViewAsType(source, R.id.category_group, "field 'categoryGroup'", RadioGroup.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.tvSearchEdit = Utils.findRequiredViewAsType(source, R.id.tv_search_edit, "field 'tvSearchEdit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_edit_frame, "field 'searchEditFrame' and method 'onViewClicked'");
        target.searchEditFrame = Utils.castView(view, R.id.search_edit_frame, "field 'searchEditFrame'", LinearLayout.class);
        searchEditFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.categoryRecycleView = Utils.findRequiredViewAsType(source, R.id.category_recycleView, "field 'categoryRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_type_more, "field 'ivTypeMore' and method 'onViewClicked'");
        target.ivTypeMore = Utils.castView(view, R.id.iv_type_more, "field 'ivTypeMore'", ImageView.class);
        ivTypeMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RequestLoadingView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DictionaryHomeActivity target = this.target;
        // target doubles as the "still bound" flag: the first unbind clears it, so a second call
        // throws here instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTypeTips = null;
        target.categoryEnglish = null;
        target.categoryChinese = null;
        target.categoryGroup = null;
        target.rlTitle = null;
        target.tvSearchEdit = null;
        target.searchEditFrame = null;
        target.categoryRecycleView = null;
        target.ivTypeMore = null;
        target.mRlLoading = null;
        target.tvTitle = null;

        // Dropping the listeners removes the views' references to the activity held through the
        // anonymous classes; each listener field is then nulled too.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        searchEditFrameView.setOnClickListener(null);
        searchEditFrameView = null;
        ivTypeMoreView.setOnClickListener(null);
        ivTypeMoreView = null;
    }
}
