/*
 * Draws a score gauge as a grey 270-degree track with a gradient fill on top and the rounded value
 * as centred text. The fill's sweep is shownValues' share of maxValues. setCurrentValues clamps
 * the target and animates shownValues toward it, and each animation frame invalidates so onDraw
 * repaints from the new value. The arc box is rebuilt on every draw from the view's current size,
 * so the gauge stays a centred square at any aspect.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A score gauge: a 270-degree arc, opening at the bottom, filled with a colour sweep from the
 * start as far as the current value's share of the maximum, with the value in its middle. The
 * fill runs up to a new value.
 */
public class ColorArcProgressBar extends View {
    /**
     * Angles run clockwise from 3 o'clock, so 135 is the lower left; with a 270 sweep the arc ends
     * at 45, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int[] colors = {Color.rgb(0x6C, 0xD3, 0xFF), Color.rgb(0x4C, 0xC2, 0x5C), Color.rgb(0xFF, 0xB7, 0x2B)};
    private float maxValues = 100f;
    private float currentValues;
    /**
     * The value drawn right now; it trails currentValues while an animation runs.
     */
    private float shownValues;

    public ColorArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(0x33, 0x99, 0x99, 0x99));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    public void setMaxValues(int maxValues) {
        setMaxValues((float) maxValues);
    }

    /** Runs the fill from the value shown now to the new value. */
    public void setCurrentValues(int currentValues) {
        // Clamps into 0..maxValues: with a maximum of 100, 130 becomes 100 and -5 becomes 0.
        this.currentValues = Math.max(0, Math.min(currentValues, maxValues));
        // Starts from shownValues rather than 0, so a new value set mid-run continues from where
        // the fill is.
        ValueAnimator animator = ValueAnimator.ofFloat(shownValues, this.currentValues);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValues = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // Insets the square by half the stroke so the stroke's outer edge stays inside the view;
        // e.g. a 200x300 view with an 8px stroke gives the box 4,54 to 196,246.
        arcRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // With a maximum of 100 and 40 shown, the fill sweeps 108 degrees; a maximum of 0 or less
        // draws no fill rather than dividing by it.
        float sweep = maxValues > 0 ? SWEEP_ANGLE * shownValues / maxValues : 0;
        if (sweep > 0) {
            SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors, null);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // A sweep gradient's colours begin and wrap at its angle 0; turning it to 125 degrees
            // puts that seam in the bottom gap, 10 degrees before the arc starts.
            matrix.setRotate(START_ANGLE - 10, arcRect.centerX(), arcRect.centerY());
            gradient.setLocalMatrix(matrix);
            progressPaint.setShader(gradient);
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }
        textPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting half of descent plus ascent centres the digits
        // vertically on the arc's centre.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(Math.round(shownValues)), arcRect.centerX(), baseline, textPaint);
    }
}
