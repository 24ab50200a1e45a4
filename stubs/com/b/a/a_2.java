// Stand-in under the scrambled name (com.b.a.a_2) of the property-animation library's Animator
// (NineOldAndroids): a() starts, c() cancels, b(ms) sets the duration, a(interpolator) and a(listener)
// set those. Handed to android.animation, which does the same work. a_3 is its listener: a start,
// b end, c cancel, d repeat.
package com.b.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public class a_2 {

    /** Animator listener: a start, b end, c cancel, d repeat. */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);

        void d(a_2 animation);
    }

    protected final Animator animator;

    protected a_2(Animator animator) {
        this.animator = animator;
    }

    public void a() {
        animator.start();
    }

    public void c() {
        animator.cancel();
    }

    public a_2 b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a(final a_3 listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(a_2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(a_2.this);
            }
        });
    }
}
