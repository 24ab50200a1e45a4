/*
 * Adjusts the nested flings that the app bar receives from its scrolling sibling before passing
 * them to AppBarLayout.Behavior. Each nested pre-scroll records the direction of its dy, and each
 * fling's vertical velocity sign is forced to match that direction.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据recyclerView的状态来改变appbarLayout的fling传递效果.
 *
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    private static final int FLING_POSITION_THRESHOLD = 3;
    private boolean scrollingDown;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                 View dsc, float velocityX, float velocityY, boolean consumed) {

        return handleNestedFling(coordinatorLayout, abl, dsc, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {

        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

    }

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                     View dsc, float velocityX, float velocityY, boolean consumed) {
        // 让appBarLayout和内容一起滚动
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown))
            velocityY = velocityY * -1;
        /** As fling is passed from RV to ABL, consumed is true and ABL opens and cannot scroll */
        if (dsc instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) dsc;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > FLING_POSITION_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, abl, dsc, velocityX, velocityY, consumed);
    }

    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                      View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A dy of 0 counts as not scrolling down.
        scrollingDown = dy > 0;
    }
}
