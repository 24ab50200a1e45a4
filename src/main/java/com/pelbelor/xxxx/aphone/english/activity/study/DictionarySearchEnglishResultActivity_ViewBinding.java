/*
 * Wires the activity's bound view fields and its two click targets to views in the layout, and
 * clears them again on unbind. Each lookup is required, so a layout missing one of these ids makes
 * binding throw an exception that names the field. The two clickable views are kept here so unbind
 * can remove their listeners.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class DictionarySearchEnglishResultActivity_ViewBinding implements Unbinder {
    private DictionarySearchEnglishResultActivity target;

    /**
     * Kept only so unbind can detach the click listeners it set.
     */
    private View exitView;
    private View frameSearchView;

    @UiThread
    public DictionarySearchEnglishResultActivity_ViewBinding(DictionarySearchEnglishResultActivity target) {
        // The one-argument form binds against the window's decor view, which covers the whole
        // activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DictionarySearchEnglishResultActivity_ViewBinding(final DictionarySearchEnglishResultActivity target, View source) {
        this.target = target;

        target.searchText = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'searchText'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
        target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", TextView.class);
        exitView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.frame_search, "field 'frameSearch' and method 'onViewClicked'");
        target.frameSearch = Utils.castView(view, R.id.frame_search, "field 'frameSearch'", FrameLayout.class);
        frameSearchView = view;
        // Goes to the same handler as exit; onViewClicked tells the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerView, "field 'searchRecyclerView'", RecyclerView.class);
        target.expandedImageView = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'expandedImageView'", ImageView.class);
        target.expandedBg = Utils.findRequiredView(source, R.id.iv_big_bg, "field 'expandedBg'");

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DictionarySearchEnglishResultActivity target = this.target;
        // A second unbind throws; target is nulled first so any later call sees the cleared state.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchText = null;
        target.tvExit = null;
        target.frameSearch = null;
        target.searchRecyclerView = null;
        target.expandedImageView = null;
        target.expandedBg = null;
        target.mContainer = null;

        // The listeners are removed so these views no longer call into the activity after
        // unbinding.
        exitView.setOnClickListener(null);
        exitView = null;
        frameSearchView.setOnClickListener(null);
        frameSearchView = null;
    }
}
