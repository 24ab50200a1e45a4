/*
 * Draws a drawable resource as an inline icon whose side is 1.1 times the paint's text size, so it
 * scales with the surrounding text. getSize and draw each set the drawable's bounds from the same
 * factor, so the space reserved matches the icon drawn.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a line of text, sized to the text and centred on it.
 */
public class IconImageSpan extends ImageSpan {

    public IconImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // At a text size of 20 px this gives a 22 px square.
        int size = (int) (paint.getTextSize() * 1.1f);
        drawable.setBounds(0, 0, size, size);
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        int size = (int) (paint.getTextSize() * 1.1f);
        drawable.setBounds(0, 0, size, size);
        canvas.save();
        // Offsets the icon so its middle sits halfway between the line's top and bottom.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
