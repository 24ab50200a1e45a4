package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The card carousel pager: neighbouring cards show beside the current one (it does not clip
 * them) and are scaled by the page transformer the callers set.
 */
public class ScaleViewPager extends ViewPager {

    public ScaleViewPager(Context context) {
        super(context);
        setClipChildren(false);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
