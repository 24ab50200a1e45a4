/*
 * Moves a magnifier glyph, a stroked circle with a short handle, along a closed path. startSearch
 * runs a linear, endlessly repeating animator whose value is the fraction of the path travelled.
 * Each frame stores that value in progress and invalidates, and onDraw places the glyph at that
 * fraction of the path's length. Nothing is drawn until setPath has given a path of non-zero
 * length.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The "finding an opponent" animation: a magnifier going round and round the set path until its
 * animator (handed to the callback) is cancelled. The callback hears when the search starts and
 * when the animation ends.
 */
public class SearchPathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] position = new float[2];
    private PathMeasure pathMeasure;
    private float progress;

    public SearchPathView(Context context) {
        super(context);
        init();
    }

    public SearchPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }

    public void setPath(Path path) {
        // Measured as closed, so the length includes the segment back to the start and each lap
        // ends where the next begins.
        pathMeasure = new PathMeasure(path, true);
    }

    public void startSearch(final SearchPathCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // One lap takes 1.5 seconds and repeats forever, so the animator ends only when the caller
        // stops it.
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (callback != null) {
                    callback.onSearchEnd();
                }
            }
        });
        // The callback gets the animator before it starts; the view keeps no field for it, so the
        // caller's reference is what stops the search.
        if (callback != null) {
            callback.onAnimatorReady(animator);
        }
        animator.start();
        if (callback != null) {
            callback.onSearchStart();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pathMeasure == null || pathMeasure.getLength() == 0) {
            return;
        }
        // E.g. a 400px path at progress 0.25 puts the glyph's centre 100px along it.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);
        // The lens radius is four stroke widths, 16dp at the 4dp stroke; the handle runs
        // diagonally down-right from 0.7 to 1.6 radii.
        float radius = paint.getStrokeWidth() * 4;
        canvas.drawCircle(position[0], position[1], radius, paint);
        canvas.drawLine(position[0] + radius * 0.7f, position[1] + radius * 0.7f,
                position[0] + radius * 1.6f, position[1] + radius * 1.6f, paint);
    }

    public interface SearchPathCallback {
        void onAnimatorReady(ValueAnimator animation);

        void onSearchStart();

        void onSearchEnd();
    }
}
