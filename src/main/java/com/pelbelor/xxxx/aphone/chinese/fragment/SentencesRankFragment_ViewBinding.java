/*
 * Binds the fragment's RecyclerView and loading view by id when constructed, and sets both to null
 * on unbind. findRequiredViewAsType fails when the layout lacks either id. unbind clears target
 * before the views, so a second call throws IllegalStateException instead of touching the fragment
 * again.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

public class SentencesRankFragment_ViewBinding implements Unbinder
{
    private SentencesRankFragment target;

    @UiThread
    public SentencesRankFragment_ViewBinding(SentencesRankFragment target, View source)
    {
        this.target = target;

        target.rvRankFragment = Utils.findRequiredViewAsType(source, R.id.rv_rank_fragment, "field 'rvRankFragment'", RecyclerView.class);
        target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RequestLoadingView.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        SentencesRankFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRankFragment = null;
        target.rlLoading = null;
    }
}
