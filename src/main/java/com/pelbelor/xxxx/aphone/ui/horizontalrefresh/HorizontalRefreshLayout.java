package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class HorizontalRefreshLayout extends android.widget.FrameLayout {

    public HorizontalRefreshLayout(Context context) {
        super(context);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
