/*
 * Runs a 100 ms scale animation down to 95% when a finger goes down, and back to full size when it
 * lifts or the gesture is cancelled. The event is then always passed to the superclass, so clicks
 * and the drawee's own touch handling work unchanged.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A banner or card image that shrinks a little while it is pressed, so a tap on it shows.
 */
public class ScaleDraweeView extends SimpleDraweeView {
    private static final float PRESSED_SCALE = 0.95f;

    public ScaleDraweeView(Context context) {
        super(context);
    }

    public ScaleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits. Moves and extra pointers leave the current scale
        // as it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
