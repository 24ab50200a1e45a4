package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recording ring under the name the dubbing, reading and speaking screens use; it is the
 * RecorderVisualizer.
 */
public class RecorderVisulizerView extends RecorderVisualizer {

    public RecorderVisulizerView(Context context) {
        super(context);
    }

    public RecorderVisulizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecorderVisulizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
