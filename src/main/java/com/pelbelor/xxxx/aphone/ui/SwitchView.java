/*
 * Draws everything in onDraw from the opened flag: a pill-shaped track, green when open and light
 * grey when closed, and a white knob at one end. When a listener is set, a finger lift only
 * reports the request; the look stays the same until the listener calls setOpened. Without a
 * listener, the switch toggles itself.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a knob at the right when open. A tap asks the listener
 * to open or close it (onOpened / onClosed); the listener sets the new state with setOpened.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 dp wide and three fifths of that tall, for example 100 × 60 px at
        // density 2. resolveSize lets an exact or smaller at-most parent size win.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width * 3 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(opened ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is centred h/2 from one end so it fits the round cap. Its radius leaves a h/12
        // margin: h = 60 gives a 25 px knob with a 5 px gap.
        float radius = h / 2 - h / 12;
        float cx = opened ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift acts, and a disabled switch ignores it. Returning true for every event
        // keeps the down event, so the matching up arrives here.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            if (listener != null) {
                if (opened) {
                    listener.onClosed(this);
                } else {
                    listener.onOpened(this);
                }
            } else {
                setOpened(!opened);
            }
            // Called after the state handling, so any OnClickListener and accessibility click
            // events also fire.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnStateChangedListener {
        void onOpened(View view);

        void onClosed(View view);
    }
}
