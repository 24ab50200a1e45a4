/*
 * Draws a light grey pill across the whole view and, over it, an orange pill whose width is the
 * progress share of the width, capped at the full width. Values are only clamped when drawn; they
 * are stored as given, except that negative progress becomes 0.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The profile completeness bar: a rounded track filled as far as progress / maxProgress.
 */
public class UserInfoSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int maxProgress = 100;

    public UserInfoSeekBar(Context context) {
        super(context);
    }

    public UserInfoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // A maxProgress of 0 or below draws no fill. For example, progress 30 of 120 on a 400 px
        // view gives 0.25, which is a 100 px fill.
        float share = maxProgress > 0 ? Math.min(1f, progress * 1f / maxProgress) : 0;
        if (share > 0) {
            // The fill is never narrower than its height, so a small share still draws as a full
            // circle. For example, 0.01 of 400 px is 4 px, which becomes 20 px when h is 20.
            rect.set(0, 0, Math.max(h, getWidth() * share), h);
            paint.setColor(Color.rgb(0xFF, 0xB7, 0x2B));
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        }
    }
}
