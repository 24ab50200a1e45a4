/*
 * Draws a thin white 3x3 grid over a text view's normal content. Every constructor builds the
 * paint once, and onDraw reuses it on each draw.
 */
package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import zhl.common.utils.CommonUtils;

/**
 * 功   能：带网格的textview
 */
public class CameraGridTextView extends AppCompatTextView {
    private Paint gridPaint;

    public CameraGridTextView(Context context) {
        super(context);
        initPaint();
    }

    public CameraGridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CameraGridTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint(){
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        gridPaint=new Paint();
        gridPaint.setStrokeWidth(CommonUtils.dp2px(getContext(),0.5f));
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the grid lines lie on top of it.
        super.onDraw(canvas);
        //设置每个格子的宽高
        int mCellWidth = getWidth() / 3;
        // Integer division: in a 1000 px wide view the cells are 333 px, the vertical lines fall
        // at 333 and 666, and the last column gets the leftover pixel.
        int mCellHeight = getHeight() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(0, i * mCellHeight, getWidth(), i * mCellHeight, gridPaint);
        }
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, getHeight(), gridPaint);
        }
    }
}
