package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class ChineseWordRecycleView extends android.support.v7.widget.RecyclerView {

    public ChineseWordRecycleView(Context context) {
        super(context);
    }

    public ChineseWordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChineseWordRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
