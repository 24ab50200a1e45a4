/*
 * Draws an optional foreground drawable with a stroked arc on top that starts at twelve o'clock
 * and sweeps clockwise in proportion to the progress. setProgress records a start value, a target
 * and a start time, and each onDraw interpolates between them from the elapsed time; in animate
 * style onDraw keeps invalidating until the target is reached. The view's size falls back to the
 * drawable's intrinsic size, and the arc rectangle is fixed in onMeasure. A listener, if set,
 * hears the interpolated progress on each draw in animate or static style where it is above zero.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

public class ProgressArc extends View {
    private Paint paint;
    /**
     * Zero means no drawable loaded; the setForegroundResource methods compare against it to skip
     * reloading the same id.
     */
    private int foregroundResId;

    /**
     * Private insets used only for the foreground drawable's bounds, separate from the View's own
     * padding.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Canvas angles grow clockwise from three o'clock, so -90 starts the arc at the top.
     */
    private static final int START_ANGLE = -90;
    private static final float FULL_ANGLE = 360;
    private static final int MAX_PROGRESS = 100;

    /**
     * With STYLE_NONE no arc is drawn, only the foreground drawable.
     */
    public static final int STYLE_NONE = -1;
    public static final int STYLE_ANIMATE = 0;
    public static final int STYLE_STATIC = 1;

    private Drawable foregroundDrawable;
    /**
     * Kept apart from paint because drawProgress reapplies it to the paint on each draw.
     */
    private int progressColor = getResources().getColor(R.color.common_txt_orange);
    private RectF rect;
    /**
     * currentProgress is the value last drawn; startProgress and targetProgress bound the running
     * interpolation.
     */
    private float currentProgress;
    private float targetProgress;
    private float sweepAngle;
    /**
     * Set by setProgress; duration is 100 ms when animated and 0 otherwise.
     */
    private long startTime;
    private long duration;
    private boolean useCenter = false;
    private int style = STYLE_NONE;

    private ProgressChangeListener progressChangeListener;

    public ProgressArc(Context context) {
        super(context);
        initPaint();
    }

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public interface ProgressChangeListener {
        void onProgress(float progress);
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }


    public void setForegroundResource(int foregroundResId) {
        if (this.foregroundResId != foregroundResId) {
            this.foregroundResId = foregroundResId;
            this.foregroundDrawable = getResources().getDrawable(this.foregroundResId);
            invalidateView();
        }
    }

    /**
     * Same as setForegroundResource, but an id of 0 clears the drawable instead of loading it.
     * Since the id starts at 0, passing 0 before any other id changes nothing.
     */
    public void setForegroundResourceWithZero(int foregroundResId) {
        if (this.foregroundResId != foregroundResId) {
            this.foregroundResId = foregroundResId;
            if(this.foregroundResId == 0)
            {
                this.foregroundDrawable = null;
            }
            else
            {
                this.foregroundDrawable = getResources().getDrawable(this.foregroundResId);
            }

            invalidateView();
        }
    }

    /**
     * Also used by onMeasure to inset the arc rectangle and by onDraw to inset the drawable.
     */
    private int lineWidth = 6;// pixcel

    public void setLineWidthPX(int width) {
        lineWidth = width;
        // The arc rectangle is set in onMeasure, so a new width changes its inset only after the
        // next measure.
        paint.setStrokeWidth(lineWidth);
    }

    public void setLineWidthDP(int width) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example 4 dp at density 2.0 gives 8 px; fractions are truncated.
        lineWidth = (int) (width * metrics.density);
        paint.setStrokeWidth(lineWidth);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        paint.setColor(progressColor);
    }

    public void setStyle(int style) {
        this.style = style;
        if (this.style == STYLE_STATIC) {
            invalidateView();
        }
    }

    public void setProgress(float progress, boolean animation) {
        // An unchanged value returns without restarting the animation.
        if (this.currentProgress == progress) {
            return;
        }
        this.targetProgress = progress;
        // A target of 0 drops straight to zero, so the arc never animates down to empty.
        if (this.targetProgress == 0) {
            this.currentProgress = 0;
        }
        // Interpolation starts from wherever the arc was last drawn, so a new target set
        // mid-animation continues from the shown value.
        this.startProgress = this.currentProgress;
        this.startTime = System.currentTimeMillis();
        if (animation) {
            this.duration = 100;// msec
        } else {
            this.duration = 0;
        }

        invalidateView();
    }

    private void invalidateView() {
        postInvalidate();
    }

    private float startProgress;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        useCenter = false;

        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without a drawable, any measure spec other than EXACTLY produces size 0.
        int widthNeed = (foregroundDrawable == null ? 0 : foregroundDrawable.getIntrinsicWidth());
        int heightNeed = (foregroundDrawable == null ? 0 : foregroundDrawable.getIntrinsicHeight());

        // EXACTLY keeps the given size, AT_MOST caps the drawable size by it, and UNSPECIFIED
        // takes the drawable size; e.g. AT_MOST 80 with a 120 px drawable gives 80.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthNeed, widthSize);
            } else {
                widthSize = widthNeed;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(heightNeed, heightSize);
            } else {
                heightSize = heightNeed;
            }
        }

        // Insetting by half the stroke keeps the stroke inside the view; with width 100 and
        // lineWidth 6 the rect spans 3 to 97.
        rect.left = (lineWidth / 2);
        rect.top = (lineWidth / 2);
        rect.right = widthSize - (lineWidth / 2);
        rect.bottom = heightSize - (lineWidth / 2);

        this.setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (foregroundDrawable != null) {
            // The drawable is inset by the full stroke width plus the custom padding, so it sits
            // inside the ring.
            foregroundDrawable.setBounds(lineWidth + paddingLeft, lineWidth + paddingTop,
                    getMeasuredWidth() - lineWidth - paddingRight, getMeasuredHeight() - lineWidth - paddingBottom);
            this.foregroundDrawable.draw(canvas);
        }
        drawProgress(canvas);
    }

    protected void drawProgress(Canvas canvas) {
        if (this.style == STYLE_ANIMATE || this.style == STYLE_STATIC) {
            long curTime = System.currentTimeMillis();

            float animatePercent = 0;
            // A target of exactly 100 skips interpolation and draws the target at once.
            if (targetProgress == 100) {
                animatePercent = 1;
            } else {
                if ((curTime - startTime) < 0) {
                    animatePercent = 0;
                } else if ((curTime - startTime) > duration) {
                    animatePercent = 1;
                } else {
                    // Example: 50 ms into a 100 ms animation from 0.2 to 0.6 gives 0.5, so
                    // currentProgress becomes 0.4.
                    animatePercent = (float) (curTime - startTime) / duration;
                }
            }
            // Color, style and shader are set again on every draw, so changes made to the paint
            // elsewhere do not carry into the arc.
            paint.setColor(this.progressColor);
            paint.setStyle(Paint.Style.STROKE);
            this.paint.setShader(null);

            currentProgress = startProgress + (targetProgress - startProgress) * animatePercent;
            // Progress is a fraction of a full turn: 0.25 sweeps 90 degrees and 1 sweeps 360.
            sweepAngle = (currentProgress) * FULL_ANGLE;
            canvas.drawArc(rect, START_ANGLE, sweepAngle, useCenter, paint);

            // Only the animate style schedules the next frame; static style advances one step per
            // redraw requested from outside.
            if (animatePercent != 1 && style == STYLE_ANIMATE) {
                invalidate();
            }
            // Zero is not reported, and in animate style the listener fires on every frame.
            if(currentProgress > 0)
            {
                notifyProgress(currentProgress);
            }
        }
    }

    private void notifyProgress(float currentProgress) {
        if(this.progressChangeListener != null)
        {
            this.progressChangeListener.onProgress(currentProgress);
        }
    }

    //设置内边距
    public void setIntervalPX(int px) {
        // The padding setters do not request a redraw, so changes show on the next draw.
        paddingLeft = px;
        paddingRight = px;
        paddingBottom = px;
        paddingTop = px;
    }

    //设置内边距
    public void setPaddingPX(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        this.paddingTop = top;
    }

    //设置内边距
    public void setPaddingDP(int left, int top, int right, int bottom) {
        // Values are truncated, e.g. 3 dp at density 1.5 gives 4 px.
        double density = getResources().getDisplayMetrics().density;
        this.paddingLeft = (int) (left * density);
        this.paddingRight = (int) (right * density);
        this.paddingBottom = (int) (bottom * density);
        this.paddingTop = (int) (top * density);
    }


    //设置内边距
    public void setIntervalDP(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One converted value is shared by all four sides.
        paddingTop = (int) (dp * metrics.density);
        paddingLeft = paddingTop;
        paddingRight = paddingTop;
        paddingBottom = paddingTop;
    }
}
