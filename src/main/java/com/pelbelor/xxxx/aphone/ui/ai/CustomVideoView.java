package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class CustomVideoView extends android.widget.VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
