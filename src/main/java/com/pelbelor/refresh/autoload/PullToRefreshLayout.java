/*
 * Places the head view directly above the content, and shifts both down by pullDistance during
 * layout, so the head moves by changing pullDistance and requesting a new layout. Touches are
 * intercepted only when a downward move exceeds the touch slop while the content can't scroll up.
 * onTouchEvent then adds half the finger travel and switches between init and release-to-refresh
 * by comparing the pull with the head's measured height. On release, the head either animates to
 * that height and the listener is called, or animates back to zero. refreshFinish shows the result
 * text, and a posted runnable then closes the head.
 */
package com.pelbelor.refresh.autoload;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one content view (the first child from the layout) under a head view that the user
 * pulls down while the content is scrolled to its top. Pulled past the head's height and let go,
 * the layout stays open showing "refreshing" and calls its {@link OnRefreshListener}; the caller
 * closes it with {@link #refreshFinish(int)} (0 succeeded, anything else failed).
 * The head view carries the app's id "head_view", so callers can find and colour it.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Called on release past the threshold, after the state has become refreshing; the head stays
     * open until refreshFinish.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * INIT is idle or a pull shorter than the head; RELEASE_TO_REFRESH is a pull of at least the
     * head's height; REFRESHING holds the head open; DONE shows the result until closeAfterResult
     * runs.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /** How long the result text stays before the head closes. */
    private static final long RESULT_SHOW_TIME = 800;
    /** Finger travel is halved, so the head follows the pull with some resistance. */
    private static final float PULL_RATIO = 0.5f;

    private final LinearLayout headView;
    private final ProgressBar refreshingBar;
    private final TextView stateText;
    private View contentView;

    private OnRefreshListener onRefreshListener;
    private boolean refreshEnabled = true;
    private int state = STATE_INIT;
    /**
     * Offset in pixels, never below zero, that onLayout applies to the head and the content; touch
     * moves and backAnimator change it.
     */
    private float pullDistance;
    /**
     * lastY is the previous touch point, used for incremental pulling; downY is where the gesture
     * began, used for the slop test.
     */
    private float lastY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator backAnimator;
    /**
     * State is set to INIT before animating so that the animator's update resets the head text
     * only once pullDistance reaches 0, and the result text stays in view while the head closes.
     */
    private final Runnable closeAfterResult = new Runnable() {
        @Override
        public void run() {
            state = STATE_INIT;
            animateTo(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        // The head's measured height, at least 60dp, is both the pull needed to refresh and the
        // height held open while refreshing.
        headView.setMinimumHeight((int) (60 * density));
        // getIdentifier returns 0 when the app has no such id, and the head then keeps no id.
        int headId = getResources().getIdentifier("head_view", "id", context.getPackageName());
        if (headId != 0) {
            headView.setId(headId);
        }
        refreshingBar = new ProgressBar(context);
        int barSize = (int) (20 * density);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barSize, barSize);
        barParams.rightMargin = (int) (8 * density);
        headView.addView(refreshingBar, barParams);
        stateText = new TextView(context);
        stateText.setTextSize(14);
        headView.addView(stateText);
        // The head is added in the constructor, so children inflated from the layout come after it
        // and content() has to skip it.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateHead();
    }

    /** The content: the first child besides the head view. */
    private View content() {
        // Once found, the content is cached; while there is no other child it stays null and the
        // search is repeated on the next call.
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setRefreshEnable(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setCanRefresh(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setAutoLoadEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    /** Ends the running refresh: 0 succeeded, any other value failed. */
    public void refreshFinish(int result) {
        // Cancels a close still pending from an earlier call, so two calls in a row close the head
        // only once, after the latest.
        removeCallbacks(closeAfterResult);
        // With no refresh running and the head closed there is nothing to show or close, so only
        // the text is reset.
        if (state != STATE_REFRESHING && pullDistance == 0) {
            state = STATE_INIT;
            updateHead();
            return;
        }
        // DONE stops onInterceptTouchEvent from starting another pull while the result is shown.
        state = STATE_DONE;
        stateText.setText(result == 0 ? "刷新成功" : "刷新失败");
        refreshingBar.setVisibility(GONE);
        postDelayed(closeAfterResult, RESULT_SHOW_TIME);
    }

    /** Stops the pending close and any running animation; called when the screen goes away. */
    public void release() {
        removeCallbacks(closeAfterResult);
        if (backAnimator != null) {
            backAnimator.cancel();
        }
    }

    private boolean contentAtTop() {
        // content() fills contentView, so contentView is set whenever the first test is false;
        // with no content, any downward move counts as a pull.
        return content() == null || !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or showing the result, touches pass through to the children.
        if (!refreshEnabled || state == STATE_REFRESHING || state == STATE_DONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move past the slop from downY starts a drag; lastY is reset here
                // so the slop distance is not added to the pull, and with a 16px slop a 20px move
                // starts the pull at 0.
                if (!dragging && dy > touchSlop && contentAtTop()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims a down that no child consumed, so the moves that follow reach this view
                // while refresh is enabled.
                return refreshEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // Half the finger travel is added: a 30px move down adds 15; a move up shrinks the
                // pull, and the clamp stops it at 0.
                pullDistance = Math.max(0, pullDistance + (ev.getY() - lastY) * PULL_RATIO);
                lastY = ev.getY();
                // With a head measured at 120px, a finger pull of 240px reaches the threshold and
                // the text changes to the release prompt.
                state = pullDistance >= headView.getMeasuredHeight() ? STATE_RELEASE_TO_REFRESH : STATE_INIT;
                updateHead();
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE_TO_REFRESH) {
                    state = STATE_REFRESHING;
                    updateHead();
                    // Animates to the head's height whether the pull went beyond it or stopped
                    // exactly there, so the head is held fully open while refreshing.
                    animateTo(headView.getMeasuredHeight());
                    if (onRefreshListener != null) {
                        // The state is already REFRESHING, so a refreshFinish called from inside
                        // the listener goes straight to showing the result.
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The previous animator is cancelled so two animations don't both write pullDistance.
     */
    private void animateTo(float target) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // Starts from the current pullDistance, so the head moves from wherever it is now.
        backAnimator = ValueAnimator.ofFloat(pullDistance, target);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullDistance = (Float) animation.getAnimatedValue();
                // Resets the text only when the head is fully closed in INIT, which keeps the
                // result text in view during the closing animation.
                if (pullDistance == 0 && state == STATE_INIT) {
                    updateHead();
                }
                requestLayout();
            }
        });
        backAnimator.start();
    }

    /**
     * DONE has no branch, so the text set by refreshFinish stays.
     */
    private void updateHead() {
        refreshingBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_RELEASE_TO_REFRESH) {
            stateText.setText("释放立即刷新");
        } else if (state == STATE_REFRESHING) {
            stateText.setText("正在刷新...");
        } else if (state == STATE_INIT) {
            stateText.setText("下拉刷新");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        // Only the content sets the size; the head sits above the top edge while closed.
        if (content() != null) {
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) pullDistance;
        int width = r - l;
        // The head's bottom edge is at the offset: at 0 it lies entirely above the view, and at
        // the head's height it is fully shown.
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every visible child other than the head is laid out at the offset, not only the
            // content.
            if (child != headView && child.getVisibility() != GONE) {
                child.layout(0, offset, width, offset + child.getMeasuredHeight());
            }
        }
    }
}
