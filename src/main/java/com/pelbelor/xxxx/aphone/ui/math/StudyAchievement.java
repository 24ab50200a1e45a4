/*
 * Draws three five-pointed stars in a row, the earned ones in amber and the rest in light gray;
 * setScore sets how many are earned and redraws.
 */
package com.pelbelor.xxxx.aphone.ui.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The three stars a knowledge point earned, from its score (0 to 100): one star from 60, two
 * from 80, three from 90.
 */
public class StudyAchievement extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int stars;

    public StudyAchievement(Context context) {
        super(context);
    }

    public StudyAchievement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyAchievement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScore(int score) {
        // For example, 85 gives two stars and 59 gives none.
        stars = score >= 90 ? 3 : score >= 80 ? 2 : score >= 60 ? 1 : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell, a third of the width or the full height, whichever is
        // smaller; the stars start at the left edge.
        float cell = Math.min(getWidth() / 3f, getHeight());
        float radius = cell * 0.45f;
        for (int i = 0; i < 3; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Ten points every 36 degrees from straight up, alternating the outer radius and
                // an inner one of 0.45 of it, make the five tips.
                double angle = Math.toRadians(-90 + 36 * p);
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // Cells before the earned count are filled.
            paint.setColor(i < stars ? Color.rgb(0xFF, 0xC1, 0x07) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawPath(star, paint);
        }
    }
}
