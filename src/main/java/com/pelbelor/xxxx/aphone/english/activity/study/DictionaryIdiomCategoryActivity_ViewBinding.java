/*
 * Copies views from the activity's layout into the activity's fields and sends clicks on three of
 * them (tv_back, tv_zhan, tv_shou) to its onViewClicked method; unbind undoes all of this. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * root view it is given. Each lookup throws if its id is missing or the view has a different type,
 * so the layout must contain every id listed here. Call unbind once per binding; a second call
 * throws.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ExpandFlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class DictionaryIdiomCategoryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null here means the bindings are already
     * cleared.
     */
    private DictionaryIdiomCategoryActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * activity's own fields have been nulled.
     */
    private View backView;
    private View zhankaiView;
    private View shouqiView;

    @UiThread
    public DictionaryIdiomCategoryActivity_ViewBinding(DictionaryIdiomCategoryActivity target) {
        // Searching the decor view covers the whole window content, so this only works after
        // setContentView; before that, every required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DictionaryIdiomCategoryActivity_ViewBinding(final DictionaryIdiomCategoryActivity target, View source) {
        this.target = target;

        View view;
        // The description string only goes into the exception message when the view is missing or
        // has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // The debouncing listener ignores rapid repeat clicks; all three listeners call the same
        // onViewClicked, so that method has to tell the views apart by id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one step by findRequiredViewAsType.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.lvCategory = Utils.findRequiredViewAsType(source, R.id.lv_category, "field 'lvCategory'", ListView.class);
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl, "field 'flowLayout'", ExpandFlowLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.rvCategoryWords = Utils.findRequiredViewAsType(source, R.id.rv_category_words, "field 'rvCategoryWords'", RecyclerView.class);
        target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.sdvRequestLoading = Utils.findRequiredViewAsType(source, R.id.sdv_request_loading, "field 'sdvRequestLoading'", SimpleDraweeView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.mRlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingView'", RequestLoadingView.class);
        view = Utils.findRequiredView(source, R.id.tv_zhan, "field 'tvZhankai' and method 'onViewClicked'");
        target.tvZhankai = Utils.castView(view, R.id.tv_zhan, "field 'tvZhankai'", TextView.class);
        zhankaiView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shou, "field 'tvShouqi' and method 'onViewClicked'");
        target.tvShouqi = Utils.castView(view, R.id.tv_shou, "field 'tvShouqi'", TextView.class);
        shouqiView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the fields below be cleared after this.target is set to null.
        DictionaryIdiomCategoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind call hit the exception above
        // instead of running again.
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.lvCategory = null;
        target.flowLayout = null;
        target.appBarLayout = null;
        target.rvCategoryWords = null;
        target.coordinator = null;
        target.lottieAnimationView = null;
        target.tvTip = null;
        target.tvRetry = null;
        target.llEmpty = null;
        target.sdvRequestLoading = null;
        target.tvLoading = null;
        target.llLoading = null;
        target.mRlLoadingView = null;
        target.tvZhankai = null;
        target.tvShouqi = null;

        // Each anonymous listener captures the activity, so removing it stops the view from
        // holding a reference to the activity after unbind.
        backView.setOnClickListener(null);
        backView = null;
        zhankaiView.setOnClickListener(null);
        zhankaiView = null;
        shouqiView.setOnClickListener(null);
        shouqiView = null;
    }
}
