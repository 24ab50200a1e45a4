package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The recording button's ring: short strokes around the microphone background, coloured from
 * the top (clockwise or not) as far as the recording's progress (0 to 1) has come. While the
 * user speaks, the strokes grow with the volume (0 to 100).
 */
public class RecorderVisualizer extends View {
    private static final int LINE_COUNT = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgressColor = Color.rgb(0x4C, 0xC2, 0x5C);
    private int trackColor = Color.argb(0x40, 0x99, 0x99, 0x99);
    private float mProgressLineWidth;
    private float interval;
    private boolean clockwise = true;
    private float progress;
    private float linePadding;
    private int volume;

    public RecorderVisualizer(Context context) {
        super(context);
        init();
    }

    public RecorderVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecorderVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mProgressLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
        interval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setBackgroudnResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setmProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setmProgressLineWidthSP(int sp) {
        mProgressLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The gap in dp between the ring and the view's edge. */
    public void setIntervalDP(int dp) {
        interval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setProgressClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /** Progress from 0 to 1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void stopRecord() {
        setProgress(0f);
    }

    /** The gap in dp between the ring and the microphone in its middle. */
    public void setLinePaddingDp(int dp) {
        linePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The speaking volume, 0 to 100; the ring is redrawn at once whether or not animate is set. */
    public void setVolume(int volume, boolean animate) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void updateVolume(int volume, boolean animate) {
        setVolume(volume, animate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outerMax = Math.min(cx, cy) - interval - mProgressLineWidth / 2;
        float length = Math.max(mProgressLineWidth * 3, outerMax / 8);
        // room is left outside the strokes for them to grow to twice their length at full volume
        float inner = outerMax - 2 * length + linePadding;
        float outer = inner + (length - linePadding / 2) * (1 + volume / 100f);
        if (inner <= 0) {
            return;
        }
        paint.setStrokeWidth(mProgressLineWidth);
        int lit = Math.round(progress * LINE_COUNT);
        for (int i = 0; i < LINE_COUNT; i++) {
            double angle = Math.toRadians(-90 + (clockwise ? 1 : -1) * 360.0 * i / LINE_COUNT);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            paint.setColor(i < lit ? mProgressColor : trackColor);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, paint);
        }
    }
}
