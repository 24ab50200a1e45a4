package com.pelbelor.xxxx.aphone.ui.cropper;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class CropImageView extends android.widget.ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
