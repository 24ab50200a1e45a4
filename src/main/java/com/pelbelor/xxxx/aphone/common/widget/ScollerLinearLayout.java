/*
 * A LinearLayout whose content the user can drag up or down and which, on release, animates back
 * to scroll offset zero. onInterceptTouchEvent watches moves over child views and claims the
 * gesture once a move is mostly vertical. onTouchEvent then scrolls by each finger delta and, on
 * release or cancel, starts the Scroller, which computeScroll steps frame by frame. Both touch
 * methods write lastTouchX and lastTouchY in raw screen coordinates, so the first move handled
 * after a claim continues from the position the intercept pass last saw.
 */
package com.pelbelor.xxxx.aphone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 支持Scoller滑动的列布局
 */
public class ScollerLinearLayout extends LinearLayout {
    /**
     * Runs the return to offset zero; computeScroll reads its position each frame, and a new DOWN
     * aborts it so the finger takes over from the current offset.
     */
    private Scroller scroller;
    /**
     * Last raw screen position of the finger, written by both touch methods and used by
     * onTouchEvent as the base for each move delta.
     */
    private int lastTouchX;
    private int lastTouchY;
    private int touchSlop;
    private float downX;
    private float downY;
    /**move时上次拦截的事件 */
    private int lastInterceptX = 0;
    private int lastInterceptY = 0;

    /**无布局参数，代码动态 */
    public ScollerLinearLayout(Context context) {
        this(context, null);
    }

    /**由attr则新建时则会调用该方法 */
    public ScollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);// 在invalidate()方法和computeScroll()方法中实现滚动功能
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        // Raw screen coordinates, the same space as the values onInterceptTouchEvent stores, so
        // deltas taken across the two methods line up.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手抬起，手再次摸到
                if (!scroller.isFinished()) {
                    // 取消任何的相对滑动
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                lastTouchY = y;
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                consume = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: last y 400, now 430 gives dY 30, and scrollBy(0, -30) lowers scrollY by
                // 30 so the content moves down with the finger; only the vertical delta is
                // applied.
                int dY = y - lastTouchY;
                int dX = x - lastTouchX;
                lastTouchX = x;
                lastTouchY = y;
                scrollBy(0, -dY);
                consume = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:// 事件被父布局拦截
                // 返回初始位置滚动
                scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY(), 1000);
                invalidate();
                consume = true;
                break;
            default:
                // Other actions, such as extra pointers, get the default LinearLayout handling.
                consume = super.onTouchEvent(event);
                break;
        }
        return consume;
    }

    /**
     * 事件拦截，纵向滑动时拦截
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // View-local coordinates, used only for the vertical-versus-horizontal test against
        // lastInterceptX and lastInterceptY.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {// 上次还未结束，又接着DOWN，则直接结束
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastInterceptX;
                int dy = y - lastInterceptY;
                // Claims the gesture when the move since the last intercept pass is more vertical
                // than horizontal and over 2 pixels; (3, 10) claims, (10, 1) and (0, 2) do not.
                // Returning here skips the updates below, so lastTouchX and lastTouchY keep the
                // previous event as the base for onTouchEvent's first move.
                if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 2) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Raw positions feed onTouchEvent, which may get moves without its own DOWN once the
        // gesture is claimed; local ones feed the next comparison above.
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        lastInterceptX = x;
        lastInterceptY = y;
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 若为true则说明还没有结束
     */
    @Override public void computeScroll() {
        // computeScrollOffset is true while the animation runs and updates getCurrX and getCurrY;
        // each step scrolls there and invalidates to get another call, until it returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

}
