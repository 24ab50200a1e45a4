package com.pelbelor.xxxx.aphone.ui.floatbottom;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class EyeButton extends android.widget.FrameLayout {

    public EyeButton(Context context) {
        super(context);
    }

    public EyeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EyeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
