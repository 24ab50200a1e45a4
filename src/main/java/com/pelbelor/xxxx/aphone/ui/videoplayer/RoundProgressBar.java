/*
 * Draws a round progress indicator: a filled background disc, a ring, and an arc that starts at
 * the top and sweeps through progress over max. In stroke style it can also show a percent label,
 * or the progress_stop1 bitmap when stopped. The constructor reads the colors, sizes, max, label
 * visibility and style from XML attributes. Progress, max and the stopped flag are read and
 * written under the view's lock, and setProgress and setStopped redraw through postInvalidate, so
 * they can be called from a worker thread.
 */
package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

public class RoundProgressBar extends View
{

    /**
     * Values of the style attribute: STYLE_STROKE draws the arc as part of a ring and allows the
     * label, STYLE_FILL draws a pie wedge with no label, and any other value draws no arc.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    /**
     * Static, so it is decoded once, the first time any instance draws while stopped, and then
     * shared by every instance.
     */
    private static Bitmap stopBitmap = null;
    private Paint paint;
    private int circleColor;
    private int bgColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textVisible;
    /**
     * Reused on every draw to hold the arc bounds; it is public, so outside code can read the
     * bounds from the last draw.
     */
    public RectF arcRect = new RectF();
    private int style;

    //是否处于停止状态
    private boolean stopped = false;

    public RoundProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                ContextCompat.getColor(context, R.color.round_download_color));
        bgColor = mTypedArray.getColor(R.styleable.RoundProgressBar_bgColor,
                ContextCompat.getColor(context, R.color.round_download_bg_color));
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                Color.WHITE);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 4);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsVisible, false);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        // The TypedArray has to be recycled once every attribute has been read.
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The width is used for both centre coordinates, so the drawing assumes a square view.
        float center = getWidth() / 2.0f;

        //设置大圆背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(center, center, center, paint); // 大圆

        // Pulls the ring in by one and a half stroke widths: width 100 with roundWidth 4 gives
        // center 50 and radius 44.
        float radius = center - roundWidth * 3 / 2;

        /**
         * 画圆圈
         */
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(center, center, radius, paint);

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The percent is truncated to an integer: progress 37 of max 120 is 30.8, shown as 30%.
        int percent = (int) (((float) progress / (float) max) * 100);//计算当前下载的百分比
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if (textVisible && percent >= 0 && style == STYLE_STROKE)
        {
            if (stopped)
            {
                if (null == stopBitmap)
                {
                    stopBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.progress_stop1);
                }

                // Integer halves centre the bitmap, so with odd sizes it can sit up to one pixel
                // off centre.
                canvas.drawBitmap(stopBitmap, getWidth() / 2 - stopBitmap.getWidth() /2,
                        (getHeight() - stopBitmap.getHeight()) /2 ,null);
            }
            else
            {
                canvas.drawText(percent + "%", center - textWidth / 2, textSize / 2 + center, paint); //画出进度百分比
            }

        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度的颜色

        arcRect.left = center - radius;
        arcRect.top = center - radius;
        arcRect.right = center + radius;
        arcRect.bottom = center + radius;

        switch (style)
        {
        case STYLE_STROKE:
        {
            paint.setStyle(Paint.Style.STROKE);
            // Angle 270 is the top of the circle and the sweep runs clockwise: progress 25 of max
            // 100 gives 90 degrees.
            canvas.drawArc(arcRect, 270, (float) (360 * progress) / max, false, paint);  //根据进度画圆弧
            break;
        }
        case STYLE_FILL:
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0)
            {
                canvas.drawArc(arcRect, 270, (float) (360 * progress) / max, true, paint);
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * postInvalidate lets the stopped flag switch between the label and the bitmap from any
     * thread.
     */
    public synchronized void setStopped(boolean stopped)
    {
        this.stopped = stopped;
        postInvalidate();
    }

    public synchronized boolean isStopped()
    {
        return stopped;
    }

    public synchronized int getMax()
    {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max)
    {
        // Zero is accepted; no redraw is posted here, so a new max shows only at the next draw.
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress()
    {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress)
    {
        // Shown before the check, so even a rejected negative value leaves the bar visible. From
        // another thread the change is posted, as only the UI thread may change a view.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            setVisibility(VISIBLE);
        }
        else
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(VISIBLE);
                }
            });
        }
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so 120 with max 100 is stored as 100.
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor()
    {
        return circleColor;
    }

    /**
     * The color setters, like setTextSize and setRoundWidth, do not ask for a redraw, so their
     * changes show at the next draw.
     */
    public void setCricleColor(int cricleColor)
    {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor()
    {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor)
    {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public float getRoundWidth()
    {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }

}
