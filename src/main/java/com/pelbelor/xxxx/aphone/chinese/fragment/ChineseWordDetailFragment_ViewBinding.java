/*
 * Binds and unbinds the fragment's searchRecyclerView for ButterKnife. The constructor finds the
 * view in the source and fails if it is missing or of another type, and unbind clears the field.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ChineseWordDetailFragment_ViewBinding implements Unbinder {
    private ChineseWordDetailFragment target;

    @UiThread
    public ChineseWordDetailFragment_ViewBinding(ChineseWordDetailFragment target, View source) {
        this.target = target;

        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChineseWordDetailFragment target = this.target;
        // A second unbind call throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchRecyclerView = null;
    }
}
