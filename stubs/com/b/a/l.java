// Stand-in under the scrambled name (com.b.a.l) of NineOldAndroids' ObjectAnimator, handed to
// android.animation.ObjectAnimator: a(target, property, values) animates a property of the target,
// a_(ms) sets the duration, a(evaluator) sets the evaluator.
package com.b.a;

import android.animation.ObjectAnimator;

public class l extends q {

    private l(ObjectAnimator animator) {
        super(animator);
    }

    public static l a(Object target, String propertyName, float... values) {
        return new l(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static l a(Object target, String propertyName, int... values) {
        return new l(ObjectAnimator.ofInt(target, propertyName, values));
    }

    public l a_(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a(e evaluator) {
        ((ObjectAnimator) animator).setEvaluator(evaluator.evaluator);
    }
}
