/*
 * A RecyclerView whose horizontal fling velocity is multiplied by a caller-set factor before the
 * normal fling runs, while vertical velocity passes through unchanged.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpeedRecyclerView extends RecyclerView{

    /**
     * Stays 0.0 until setflingScale is called, which turns every horizontal fling velocity into 0.
     */
    private double flingScale;


    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setflingScale(double scale){
        flingScale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The cast truncates toward zero; velocityX 2001 with scale 0.5 becomes 1000.
        return super.fling((int)(velocityX * flingScale), velocityY);
    }
}
