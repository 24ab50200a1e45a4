/*
 * Snaps item by item after a drag and reports where it settled. onScrolled keeps the direction of
 * the last scroll step and the DRAGGING state marks a user drag. When the list goes IDLE,
 * onScrollStateChanged uses both to pick the item to align and scrolls to it. Flings are slowed by
 * a friction factor, move events can be switched off, and an optional ScrollCallback hears of drag
 * starts and settled positions.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DubbingRecyclerView extends RecyclerView {

    /**
     * Rewritten on every scroll step: true when the last step had dy > 0.
     */
    private boolean scrollingDown;
    private boolean dragging;
    /**
     * Multiplies both fling velocities. At the default 0.01, a 3000 px/s fling starts at 30 px/s,
     * and the int cast turns 90 px/s into 0.
     */
    private float flingFriction = 0.01f;
    private boolean scrollEnabled = true;
    private ScrollCallback scrollCallback;

    public DubbingRecyclerView(Context context) {
        super(context);
    }

    public DubbingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DubbingRecyclerView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is dropped, so down and up events still reach the children and taps
        // keep working while scrolling is off.
        if (!scrollEnabled && event.getAction() == MotionEvent.ACTION_MOVE)
            return false;
        return super.dispatchTouchEvent(event);
    }

    public void setmFlingFriction(float mFlingFriction) {
        this.flingFriction = mFlingFriction;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingFriction), (int) (velocityY * flingFriction));
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        switch (newState) {
            case SCROLL_STATE_IDLE: //滚动结束.
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                    View view = linearLayoutManager.findViewByPosition(firstVisiblePos);
                    if (view == null) {
                        dragging = false;
                        break;
                    }
                    int height = view.getHeight();
                    int top = view.getTop();
                    // The first visible item counts as aligned when its top is off by exactly the
                    // top padding or twice it, in either direction. In that case only the callback
                    // runs.
                    if (Math.abs(top) == getPaddingTop() || Math.abs(top) ==
                            getPaddingTop() * 2) {
                        if (scrollCallback != null)
                            scrollCallback.onPositionSettled(firstVisiblePos);
                    } else {
                        //没有粘滞.
                        float beyond = Math.abs(top);
                        // An offset of 5% of the item's height or more, e.g. 20 px for a 400 px
                        // item, snaps only if a drag led to this stop. Scrolling down goes to the
                        // next item and otherwise back to the first visible one. Only the upward
                        // case reports a settled position here.
                        if (beyond >= height * 0.05f) {
                            if (dragging) {
                                int targetPos = scrollingDown ? firstVisiblePos + 1 :
                                        firstVisiblePos;
                                smoothScrollToItem(targetPos);
                                if (!scrollingDown && scrollCallback != null)
                                    scrollCallback.onPositionSettled(firstVisiblePos);
                            }
                        } else {
                            // Under the 5% threshold the list snaps to the first visible item with
                            // no drag check and no callback.
                            smoothScrollToPosition(firstVisiblePos);
                        }
                    }
                }
                // Reset on every idle state, so the next snap needs a fresh drag.
                dragging = false;
                break;
            case SCROLL_STATE_DRAGGING: //拖动.
                if (scrollCallback != null) {
                    scrollCallback.onDragStarted();
                }
                dragging = true;
                break;
            case SCROLL_STATE_SETTLING: //非触摸滑动.
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollingDown = dy > 0;
    }

    /**
     * Targets at or above the first visible item, or past the last visible one, go through
     * smoothScrollToPosition. A visible target is reached by scrolling exactly its child's top,
     * with child indices taken as offsets from firstPos. E.g. firstPos 5 and target 6 use child 1,
     * and a top of 380 scrolls 380 px.
     */
    private void smoothScrollToItem(int targetPos) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) this.getLayoutManager();
            // 找到当前显示的第一个和最后一个.
            int firstPos = llm.findFirstVisibleItemPosition();
            int lastPos = llm.findLastVisibleItemPosition();
            if (targetPos <= firstPos) { //不可见.
                smoothScrollToPosition(targetPos);
            } else if (targetPos <= lastPos) {
                // 即将滚动到的target在itemView上,是可见的. 计算dy.
                int offset = getChildAt(targetPos - firstPos).getTop();
                smoothScrollBy(0, offset);
            } else {
                smoothScrollToPosition(targetPos);
            }
        }
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public interface ScrollCallback {
        void onPositionSettled(int pos);

        void onDragStarted();
    }

}
