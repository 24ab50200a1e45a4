package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid layout that survives its adapter's data changing between layout passes: the
 * RecyclerView's "inconsistency detected" error is logged instead of crashing.
 */
public class ZHLGridLayoutManager extends GridLayoutManager {

    public ZHLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("ZHLGridLayoutManager", e.getMessage());
        }
    }
}
