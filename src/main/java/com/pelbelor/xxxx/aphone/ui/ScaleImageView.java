package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class ScaleImageView extends android.widget.ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
