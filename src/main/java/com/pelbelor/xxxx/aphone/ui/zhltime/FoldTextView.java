/*
 * Animates its own horizontal offset back and forth without end from startMove. It restarts that
 * animation when reattached to a window and stops it on detach. fold ends the sway for good and
 * shrinks the view horizontally to nothing before hiding it.
 */
package com.pelbelor.xxxx.aphone.ui.zhltime;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The page-turn hint of a two-page spread: it sways from side to side over its parent while
 * shown (startMove), and folds away (fold) once the pupil has seen it.
 */
public class FoldTextView extends TextView {
    /**
     * Only its width is used, to size the sway.
     */
    private View parentView;
    private ObjectAnimator moveAnimator;

    public FoldTextView(Context context) {
        super(context);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The layout the hint moves over. */
    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    public void startMove() {
        setVisibility(VISIBLE);
        // Undoes the zero scale that fold leaves, so the hint can be shown again.
        setScaleX(1f);
        // A quarter of the room left in the parent: parent 800 and view 200 give 150, so it swings
        // from -150 to 150. With no parent or no room, it uses half its own width.
        float range = parentView != null && parentView.getWidth() > getWidth()
                ? (parentView.getWidth() - getWidth()) / 4f : getWidth() / 2f;
        if (moveAnimator != null) {
            // A second startMove replaces the running sway instead of adding another.
            moveAnimator.cancel();
        }
        moveAnimator = ObjectAnimator.ofFloat(this, "translationX", -range, range);
        moveAnimator.setDuration(1000);
        moveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        moveAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a sway cancelled by detaching; after fold the animator is null and nothing
        // restarts.
        if (moveAnimator != null && !moveAnimator.isStarted()) {
            moveAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void fold() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }
        animate().scaleX(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // Resets the offset the sway left behind, so a later startMove begins from the
                // centre.
                setTranslationX(0);
            }
        }).start();
    }
}
