package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class PullToZoomListView extends android.widget.ListView {

    public PullToZoomListView(Context context) {
        super(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
