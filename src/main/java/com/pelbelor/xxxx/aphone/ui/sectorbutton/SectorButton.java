/*
 * Draws one wedge of a circle fitted to its own bounds, at the start and sweep angles its
 * PieLayout gives it, with an optional icon placed along the wedge's middle angle. Pressing
 * redraws the wedge in a darker shade. containsAngle lets the layout map a touch angle to this
 * wedge.
 */
package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One sector of a PieLayout: its slice of the circle in its colour (darker while pressed), with
 * its icon in the middle of the slice. Its index is its place in the pie.
 */
public class SectorButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int index;
    private final int color;
    private final Drawable icon;
    private float startAngle;
    private float sweepAngle;

    public SectorButton(Context context, int index, int iconRes, int color) {
        super(context);
        this.index = index;
        this.color = color;
        // A resource id of 0 means no icon, and onDraw then draws the wedge alone.
        this.icon = iconRes == 0 ? null : context.getResources().getDrawable(iconRes);
    }

    public int getIndex() {
        return index;
    }

    void setAngles(float startAngle, float sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        // Redraws because the wedge shrinks whenever another button is added to the pie.
        invalidate();
    }

    /** Whether the angle (degrees, clockwise from 3 o'clock, 0 to 360) falls in this slice. */
    boolean containsAngle(float angle) {
        // Brings the offset from the start into 0 to 360 whatever the sign of the angle: with
        // start -90 and sweep 90, an atan2 angle of -45 gives 45 and is inside, while 170 gives
        // 260 and is not.
        float relative = ((angle - startAngle) % 360 + 360) % 360;
        return relative < sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        paint.setColor(isPressed() ? darker(color) : color);
        // useCenter true draws a closed pie wedge rather than an arc strip.
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
        if (icon != null) {
            double middle = Math.toRadians(startAngle + sweepAngle / 2);
            // The icon centre sits 0.3 of the size from the middle, which is 60% of the radius,
            // and the icon's side is size/5: a 500px circle gives a 100px icon 150px out.
            float r = size * 0.3f;
            int cx = (int) (oval.centerX() + r * Math.cos(middle));
            int cy = (int) (oval.centerY() + r * Math.sin(middle));
            int half = (int) (size / 10);
            icon.setBounds(cx - half, cy - half, cx + half, cy + half);
            icon.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed state picks the colour in onDraw, so any state change must trigger a redraw.
        invalidate();
    }

    private static int darker(int color) {
        // Scales each channel by 4/5, so 200 becomes 160; the result is opaque whatever the alpha
        // of the input.
        return Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }
}
