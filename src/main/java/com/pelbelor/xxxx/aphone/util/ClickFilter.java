/*
 * Decides whether a click repeats the last reference click on the same view within an interval the
 * caller passes in. The reference time and view id live in static fields shared by every caller.
 */
package com.pelbelor.xxxx.aphone.util;

import android.view.View;

public class ClickFilter
{
    private static long lastClickTime;
    private static int lastViewId;

    private static Long zero = 0L;
    private final static Long minIntervalMillis = 1000L;

    /**
     * 防抖动点击事件
     *
     * @param v              click 的view
     * @param intervalMillis 判定为重复点击的时间间隔
     * @return true 表示同一个view在间隔内的重复点击
     */
    public static boolean isDebouncedClick(View v, long intervalMillis)
    {
        boolean isDebouncedClick = false;
        int viewId = v.getId();
        long thisClickTime = System.currentTimeMillis();
        // abs keeps the difference positive even if the wall clock has moved backwards since the
        // reference click.
        long timeDifference = Math.abs(thisClickTime - lastClickTime);
        if (timeDifference < intervalMillis && viewId == lastViewId)
        {
            // A repeat under 50 ms returns false but, unlike other non-repeats, leaves the
            // reference in place. With a 1000 ms interval, a second click 30 ms later gives false
            // and one 300 ms later gives true.
            if (timeDifference >= 50L)
            {
                isDebouncedClick = true;
            }
        }
        else
        {
            lastClickTime = thisClickTime;
            lastViewId = viewId;
        }
        return isDebouncedClick;
    }
}
