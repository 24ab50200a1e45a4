// Stand-in under the scrambled name (com.b.a.q) of NineOldAndroids' ValueAnimator, handed to
// android.animation.ValueAnimator: b(values) animates between floats, d(ms) sets the duration,
// a(listener) gets each frame (b_2.a), u() is the current value.
package com.b.a;

import android.animation.ValueAnimator;

public class q extends a_2 {

    /** Called on each frame. */
    public interface b_2 {
        void a(q animation);
    }

    protected q(ValueAnimator animator) {
        super(animator);
    }

    public static q b(float... values) {
        return new q(ValueAnimator.ofFloat(values));
    }

    public q d(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a(final b_2 listener) {
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(q.this);
            }
        });
    }

    public Object u() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }
}
