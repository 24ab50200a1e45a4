/*
 * Adds a picture header to a ListView and lets the user stretch it by touch. While the list is at
 * its top, downward drags grow the header, and lifting the finger snaps it back. setmHeaderHeight
 * must be called before setupHeader adds the header, and zoom and reports stay off while the
 * height is zero. Touch and scroll handling both report to one listener: a share from 0 to 1 as
 * the header scrolls off, 1 past it, or a negative share while stretched.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A list under a picture header: pulling the list down at its top stretches the picture, which
 * springs back on release. The header scroll listener hears how far the header has scrolled away
 * (0 to 1), or a negative share while it is pulled.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {
    private final FrameLayout headerContainer;
    private final SimpleDraweeView headerView;
    private int mHeaderHeight;
    /**
     * -1 marks that no drag is in progress, so a move with no preceding down event starts from its
     * own position.
     */
    private float lastY = -1;
    private OnHeaderScrollListener headerScrollListener;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerContainer = new FrameLayout(context);
        headerView = new SimpleDraweeView(context);
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The list listens to its own scrolling. A later setOnScrollListener from outside would
        // replace this and stop header reports.
        setOnScrollListener(this);
    }

    public void setmHeaderHeight(int headerHeight) {
        this.mHeaderHeight = headerHeight;
    }

    /** The picture at the top of the list. */
    public SimpleDraweeView getHeaderView() {
        return headerView;
    }

    /** The header's frame, for views laid over the picture. */
    public FrameLayout getHeaderContainer() {
        return headerContainer;
    }

    /** Puts the header, at its set height, at the top of the list. */
    public void setupHeader() {
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
        addHeaderView(headerContainer);
    }

    public void setHeaderScrollListener(OnHeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    private void setHeaderHeight(int height) {
        // The params exist only after setupHeader; before that this call does nothing.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
        if (params != null) {
            params.height = height;
            headerContainer.setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Stretching applies only while the header is fully at the top of the list. It
                // continues on an upward move while the header is still taller than normal, so the
                // header can shrink back.
                if (mHeaderHeight > 0 && getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0
                        && (dy > 0 || headerContainer.getHeight() > mHeaderHeight)) {
                    // Adds half the finger distance and holds the result between one and two
                    // header heights. With a header of 200, a current height of 260 and dy 40, the
                    // height becomes 280 and the listener hears -80/200 = -0.4.
                    int height = Math.max(mHeaderHeight, Math.min(mHeaderHeight * 2, (int) (headerContainer.getHeight() + dy / 2)));
                    setHeaderHeight(height);
                    if (headerScrollListener != null) {
                        headerScrollListener.onHeaderScroll(0, -(height - mHeaderHeight) * 1f / mHeaderHeight);
                    }
                    // Consuming the event keeps the list from scrolling while the header changes
                    // size.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Only a stretched header is reset, and the listener is told 0 so anything tied to
                // the stretch returns to rest.
                if (mHeaderHeight > 0 && headerContainer.getHeight() > mHeaderHeight) {
                    setHeaderHeight(mHeaderHeight);
                    if (headerScrollListener != null) {
                        headerScrollListener.onHeaderScroll(0, 0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerScrollListener == null || mHeaderHeight <= 0) {
            return;
        }
        View first = getChildAt(0);
        // With the header as the first child, its top offset gives the share scrolled away; a top
        // of -100 with a 200 px header reports 0.5.
        if (firstVisibleItem == 0 && first == headerContainer) {
            headerScrollListener.onHeaderScroll(0, Math.max(0, -first.getTop()) * 1f / mHeaderHeight);
        } else if (firstVisibleItem > 0) {
            // Once the header is off screen, the first visible position is passed with a share of
            // 1.
            headerScrollListener.onHeaderScroll(firstVisibleItem, 1f);
        }
    }

    public interface OnHeaderScrollListener {
        void onHeaderScroll(int pos, float per);
    }
}
