package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The grid of a Chinese character's related small characters inside a scrolling page: it lays
 * out all its rows and leaves the scrolling to the page.
 */
public class ChineseWordRecycleView extends RecyclerView {

    public ChineseWordRecycleView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public ChineseWordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public ChineseWordRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
