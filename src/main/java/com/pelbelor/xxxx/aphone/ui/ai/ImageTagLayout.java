package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class ImageTagLayout extends android.widget.FrameLayout {

    public ImageTagLayout(Context context) {
        super(context);
    }

    public ImageTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
