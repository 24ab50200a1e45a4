/*
 * Measures itself with the width the parent offers and a height of width × 4/3, ignoring the
 * height spec; for example, 300 px wide gives 400 px tall.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A book cover frame that keeps the cover's 3:4 shape: its height follows its width.
 */
public class ScaleImageView extends ImageView {
    private static final float HEIGHT_RATIO = 4f / 3f;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width carries no usable size, so the ordinary ImageView measuring is used
        // instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The cast truncates: 100 px wide gives 133 px tall.
        setMeasuredDimension(width, (int) (width * HEIGHT_RATIO));
    }
}
