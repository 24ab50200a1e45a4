package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView for an HTML question trunk that is never taller than the height set by setMaxHeight.
 */
public class MaxHeightWebView extends WebView {
    private int maxHeight;

    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** In pixels; 0 for no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
