package com.pelbelor.xxxx.aphone.common.ui.camara;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class FocusView extends android.view.View {

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
