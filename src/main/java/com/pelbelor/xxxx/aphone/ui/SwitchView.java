package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class SwitchView extends android.view.View {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
