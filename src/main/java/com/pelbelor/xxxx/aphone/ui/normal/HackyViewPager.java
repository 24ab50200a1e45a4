package com.pelbelor.xxxx.aphone.ui.normal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages still change through setCurrentItem.
 * Swiping works only while every flag allows it. Touch errors of zoomable children (multi-touch
 * pointer index errors) are swallowed.
 */
public class HackyViewPager extends ViewPager {
    public boolean scrollEnabled = true;
    public boolean canScroll = true;
    public boolean swipeEnabled = true;
    private boolean pagingEnabled = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setPagingScroll(boolean pagingScroll) {
        this.scrollEnabled = pagingScroll;
    }

    private boolean swipeAllowed() {
        return scrollEnabled && canScroll && swipeEnabled && pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAllowed()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeAllowed()) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
