/*
 * Draws a solid red dot at half the radius inside a translucent red ring whose alpha pulses, and
 * redraws itself every 50 ms for as long as the view is visible.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording mark of the picture-book reading page: a red dot in a pale ring that pulses while
 * it is shown.
 */
public class RecordView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long shownAt;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pulse's clock starts at the first draw and is never reset.
        if (shownAt == 0) {
            shownAt = System.currentTimeMillis();
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The sine maps elapsed time into 0..1 with a period of about 1.26 seconds (2π × 200 ms),
        // so the ring's alpha swings between 0x40 and 0x80.
        float pulse = (float) ((Math.sin((System.currentTimeMillis() - shownAt) / 200.0) + 1) / 2);
        paint.setColor(Color.argb((int) (0x40 + 0x40 * pulse), 0xFF, 0x45, 0x45));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0xFF, 0x45, 0x45));
        canvas.drawCircle(cx, cy, radius / 2, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
