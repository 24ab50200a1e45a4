package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class SectorButton extends android.widget.ImageView {

    public SectorButton(Context context) {
        super(context);
    }

    public SectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
