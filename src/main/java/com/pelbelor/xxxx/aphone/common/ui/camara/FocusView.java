/*
 * Draws the same white frame on every redraw: eight anti-aliased lines form L-shaped corners of a
 * box from 10% to 90% of the width and 20% to 80% of the height. The paint is set up once in the
 * constructor and reused by onDraw.
 */
package com.pelbelor.xxxx.aphone.common.ui.camara;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame laid over the camera preview: four corner marks around the middle of the view, where
 * the page to photograph is to be aimed.
 */
public class FocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke is 3 density-independent pixels, so on a screen of density 2 the line is 6
        // pixels wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float left = w * 0.1f;
        float top = h * 0.2f;
        float right = w * 0.9f;
        float bottom = h * 0.8f;
        // The arm length comes from the shorter side so the marks stay in proportion. For a 1000
        // by 600 view the arm is 48 pixels and the box runs from (100,120) to (900,480).
        float mark = Math.min(w, h) * 0.08f;
        // Each corner is two lines from the corner point, one along the top or bottom edge and one
        // along the side. The right and bottom corners subtract mark so their arms point into the
        // box.
        canvas.drawLine(left, top, left + mark, top, paint);
        canvas.drawLine(left, top, left, top + mark, paint);
        canvas.drawLine(right, top, right - mark, top, paint);
        canvas.drawLine(right, top, right, top + mark, paint);
        canvas.drawLine(left, bottom, left + mark, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - mark, paint);
        canvas.drawLine(right, bottom, right - mark, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - mark, paint);
    }
}
