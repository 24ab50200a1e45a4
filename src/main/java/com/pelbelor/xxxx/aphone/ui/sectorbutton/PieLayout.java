package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class PieLayout extends android.view.ViewGroup {

    public PieLayout(Context context) {
        super(context);
    }

    public PieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
