package com.pelbelor.xxxx.aphone.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * A stressed word of a sentence: the word in the given colour, with the stress mark drawn over
 * it, as wide as the word and a fifth of the line's height.
 */
public class StressSpan extends ReplacementSpan {
    private final int color;
    private final Drawable mark;

    public StressSpan(int color, Drawable mark) {
        this.color = color;
        this.mark = mark;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int width = Math.round(paint.measureText(text, start, end));
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int markHeight = Math.max(1, (fm.descent - fm.ascent) / 5);
        int markBottom = y + fm.ascent;
        mark.setBounds((int) x, markBottom - markHeight, (int) x + width, markBottom);
        mark.draw(canvas);
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(oldColor);
    }
}
