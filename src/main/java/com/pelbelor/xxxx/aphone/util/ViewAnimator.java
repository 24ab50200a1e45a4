/*
 * Keeps one animator for a view's bounds and one for a ScrollView's position in separate fields,
 * so a bounds animation and a scroll can run together. Each animate method calls c() on the
 * previous animator of its kind, stores a new one, hooks an update callback that maps the
 * animator's current Float onto the view, and then calls a().
 */
package com.pelbelor.xxxx.aphone.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.b.a.a_2;
import com.b.a.q;

/**
 * Animates the highlight of a book page's click region from one place and size to another, and
 * the page's scroll to a position. A new animation stops the running one.
 */
public class ViewAnimator {

    private q boundsAnimator;
    private q scrollAnimator;

    public void animateBounds(final View view, final float startLeft, final float startTop,
                              final float startWidth, final float startHeight, final float endLeft,
                              final float endTop, final float endWidth, final float endHeight,
                              a_2.a_3 listener, long duration) {
        if (boundsAnimator != null) {
            boundsAnimator.c();
        }
        boundsAnimator = q.b(0f, 1f).d(duration);
        boundsAnimator.a(new q.b_2() {
            @Override
            public void a(q animation) {
                // The value is used as a fraction f: each bound is start + (end − start) × f, so a
                // width going from 100 to 200 at f = 0.5 gives 150; the int casts truncate.
                float f = (Float) animation.u();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) (startWidth + (endWidth - startWidth) * f);
                params.height = (int) (startHeight + (endHeight - startHeight) * f);
                view.setLayoutParams(params);
                view.setX(startLeft + (endLeft - startLeft) * f);
                view.setY(startTop + (endTop - startTop) * f);
            }
        });
        if (listener != null) {
            boundsAnimator.a(listener);
        }
        boundsAnimator.a();
    }

    public void animateScroll(final ScrollView scrollView, final float from, final float to, long duration) {
        if (scrollAnimator != null) {
            scrollAnimator.c();
        }
        scrollAnimator = q.b(from, to).d(duration);
        scrollAnimator.a(new q.b_2() {
            @Override
            public void a(q animation) {
                // Only the vertical scroll follows the value, truncated to int; the horizontal
                // scroll is kept as it is.
                scrollView.scrollTo(scrollView.getScrollX(), (int) (float) (Float) animation.u());
            }
        });
        scrollAnimator.a();
    }

    public void cancel() {
        if (boundsAnimator != null) {
            boundsAnimator.c();
        }
        if (scrollAnimator != null) {
            scrollAnimator.c();
        }
    }
}
