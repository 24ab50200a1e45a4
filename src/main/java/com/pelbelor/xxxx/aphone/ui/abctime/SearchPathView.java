package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class SearchPathView extends android.view.View {

    public SearchPathView(Context context) {
        super(context);
    }

    public SearchPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
