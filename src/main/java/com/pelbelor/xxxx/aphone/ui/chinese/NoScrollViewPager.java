/*
 * ViewPager whose own touch handling can be switched off by the scrollDisabled flag.
 */
package com.pelbelor.xxxx.aphone.ui.chinese;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager
{

    private boolean scrollDisabled = true;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While scrollDisabled is true, this returns false without reaching the superclass, so
        // swipes neither page nor get intercepted from child views.
        return !scrollDisabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return !scrollDisabled && super.onInterceptTouchEvent(ev);
    }
}
