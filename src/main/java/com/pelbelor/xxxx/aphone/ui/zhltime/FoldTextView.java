package com.pelbelor.xxxx.aphone.ui.zhltime;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class FoldTextView extends android.widget.TextView {

    public FoldTextView(Context context) {
        super(context);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
