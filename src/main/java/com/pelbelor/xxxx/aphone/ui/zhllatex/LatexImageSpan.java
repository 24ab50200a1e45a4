/*
 * Draws a bitmap inline in text, centred on its line, and tells an ImageWidthListener the width
 * the first time layout measures the span.
 */
package com.pelbelor.xxxx.aphone.ui.zhllatex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class LatexImageSpan extends ImageSpan {
    private ImageWidthListener listener;
    private int position;
    /**
     * Set on the first getSize call so the listener hears about each span only once.
     */
    private boolean reported;

    public LatexImageSpan(Context context, Bitmap bitmap, ImageWidthListener listener, int position) {
        super(context, bitmap);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (listener != null && !reported) {
            reported = true;
            listener.onWidthMeasured(position, rect.right);
        }
        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            // Shrinks the text band to half the font height, centred in the image: with an image
            // 60 high and a font 40 high, top is 20 and bottom is 40, so an ascent of -40 and a
            // descent of 20 make the line exactly 60 tall.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            // Centres the image between the line's top and bottom: a line from 100 to 180 with an
            // image 60 high is drawn from 110.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
