package com.pelbelor.xxxx.aphone.common.ui.camara;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class CameraView extends android.widget.FrameLayout {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
