package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class RefreshTrigger extends android.widget.FrameLayout {

    public RefreshTrigger(Context context) {
        super(context);
    }

    public RefreshTrigger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshTrigger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
