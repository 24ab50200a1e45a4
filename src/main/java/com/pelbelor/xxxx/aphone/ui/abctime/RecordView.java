package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class RecordView extends android.view.View {

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
