package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The lower panel of a composite question, holding its sub-questions; it grows with its content
 * up to the height set by setMaxContentHeight.
 */
public class QBottomView extends LinearLayout {
    private int maxContentHeight;

    public QBottomView(Context context) {
        super(context);
    }

    public QBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The tallest the panel may be, in pixels (0: no limit). */
    public void setMaxContentHeight(int maxContentHeight) {
        this.maxContentHeight = maxContentHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxContentHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxContentHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxContentHeight,
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
