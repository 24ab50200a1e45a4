/*
 * Lets the user drag the content sideways past its scrolling edge on the side chosen in
 * setRefreshHeader, taking over only once onInterceptTouchEvent sees a mostly horizontal move at
 * that edge. From then on onTouchEvent shifts the content by half the finger's travel and hands
 * the header that pull as a share of triggerDistance. A release at or past triggerDistance sets
 * refreshing and calls the RefreshCallback, leaving the content shifted until stopRefreshing
 * settles it. Nothing is intercepted before setEnable(true), while refreshing, or with no header.
 */
package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a sideways-scrolling view (its first child): pulling past the content's start or end
 * moves the content aside and shows the refresh header there; letting go far enough tells the
 * RefreshCallback, which calls stopRefreshing when done.
 */
public class HorizontalRefreshLayout extends FrameLayout {
    public static final int START = 0;
    public static final int END = 1;
    private final int touchSlop;
    /**
     * 64dp in pixels: the pull needed to refresh, and also the header's width.
     */
    private final int triggerDistance;
    private RefreshTrigger header;
    private int headerSide = END;
    private RefreshCallback refreshCallback;
    /**
     * False until setEnable(true).
     */
    private boolean enable;
    private boolean refreshing;
    private float downX;
    private float downY;
    private boolean dragging;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** side: START (0) or END (1). */
    public void setRefreshHeader(RefreshTrigger header, int side) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        this.headerSide = side;
        // As wide as the trigger distance and set against the chosen side; it stays hidden until a
        // pull.
        LayoutParams params = new LayoutParams(triggerDistance, LayoutParams.MATCH_PARENT,
                (side == START ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        addView(header, params);
        header.setVisibility(INVISIBLE);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void stopRefreshing() {
        refreshing = false;
        settle();
    }

    /**
     * The first child that is not the header, or null.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The content can not scroll further the way the pull goes. */
    private boolean atEdge(float dx) {
        View content = content();
        if (content == null) {
            return false;
        }
        // END needs a pull toward the start (dx below 0) with no room left to scroll toward the
        // end; START is the mirror of that.
        return headerSide == END ? dx < 0 && !content.canScrollHorizontally(1)
                : dx > 0 && !content.canScrollHorizontally(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || refreshing || header == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only for a move past touch slop that is more horizontal than vertical
                // and begins at the edge; downX is reset so the pull counts from here, not from
                // touch-down.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && atEdge(dx)) {
                    dragging = true;
                    downX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel toward the header side, never below 0: with the header at END
        // and the finger 300 px left of downX, pull is 150. With triggerDistance at 192 px the
        // finger must travel 384 px.
        float pull = Math.max(0, (headerSide == END ? downX - ev.getX() : ev.getX() - downX) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View content = content();
                if (content != null) {
                    content.setTranslationX(headerSide == END ? -pull : pull);
                }
                header.setVisibility(VISIBLE);
                header.onPull(pull / triggerDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Without a callback nothing refreshes and the content settles back.
                if (pull >= triggerDistance && refreshCallback != null) {
                    refreshing = true;
                    if (headerSide == END) {
                        refreshCallback.onRightRefreshing();
                    } else {
                        refreshCallback.onLeftRefreshing();
                    }
                }
                // While refreshing, the content stays shifted with the header showing until
                // stopRefreshing.
                if (!refreshing) {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Slides the content back over 200 ms and hides the header.
     */
    private void settle() {
        View content = content();
        if (content != null) {
            content.animate().translationX(0).setDuration(200).start();
        }
        if (header != null) {
            header.setVisibility(INVISIBLE);
        }
    }
}
