package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class UserInfoSeekBar extends android.view.View {

    public UserInfoSeekBar(Context context) {
        super(context);
    }

    public UserInfoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
