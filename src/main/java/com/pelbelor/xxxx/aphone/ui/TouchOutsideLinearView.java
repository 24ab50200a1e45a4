package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout around a card pager that is narrower than the screen: touches beside the pager
 * are handed to it, so the whole strip swipes the cards.
 */
public class TouchOutsideLinearView extends LinearLayout {
    private View view;

    public TouchOutsideLinearView(Context context) {
        super(context);
    }

    public TouchOutsideLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchOutsideLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (view != null) {
            return view.dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
