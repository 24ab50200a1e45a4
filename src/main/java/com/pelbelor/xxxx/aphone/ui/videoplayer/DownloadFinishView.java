/*
 * Draws a filled circle in the color set by setColor, with a check mark on top whose length grows
 * as setAnim is called with larger values.
 */
package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

public class DownloadFinishView extends View
{
    private Paint paint = new Paint();
    private int color;
    private float progress;
    private Path path = new Path();

    public DownloadFinishView(Context context)
    {
        this(context, null);
    }

    public DownloadFinishView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DownloadFinishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        color = ContextCompat.getColor(context, R.color.round_download_bg_color);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        //设置大圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        // The radius and both centre coordinates come from the width alone, so the view is drawn
        // as if it were square.
        float centre = width / 2.0f;
        canvas.drawCircle(centre, centre, centre, paint);
        // Before any setAnim call, while width is 0, or before progress reaches the stroke's start,
        // only the circle is drawn.
        if (progress == 0 || progress < width * 0.2f)
        {
            return;
        }
        //设置动画
        path.reset();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke uses the color resource and not the color field, so it stops matching the
        // circle once setColor changes the circle's color.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.round_download_bg_color));
        path.moveTo(width * 0.2f, width * 0.5f);

        // With width 100 the mark starts at (20, 50) and runs down to (42.5, 72.5); past that
        // point it turns upward with slope -1 and reaches (77.5, 37.5) when progress is 77.5.
        if (progress >= width * 0.2f && progress <= width * 0.425f)
        {
            path.lineTo(progress, width * 0.5f + progress - width * 0.2f);
        }
        else
        {
            path.lineTo(width * 0.425f, width * 0.725f);
            path.lineTo(progress, width * 0.425f + (width * 0.725f - progress));
        }

        canvas.drawPath(path, paint);
    }

    public void setColor(int val)
    {
        color = val;
        invalidate();
    }

    public int getColor()
    {
        return color;
    }

    public void setAnim(float val)
    {
        // Turns a fraction of the width into an x coordinate; values from 0.2 to 0.775 draw the
        // whole mark.
        this.progress = val * getWidth();
        invalidate();
    }
}
