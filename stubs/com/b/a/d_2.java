// Stand-in under the scrambled name (com.b.a.d_2) of NineOldAndroids' AnimatorSet, handed to
// android.animation.AnimatorSet: a(anim) plays an animation and gives a builder whose b(other) plays
// another with it and c(other) after it; a() starts the set.
package com.b.a;

import android.animation.AnimatorSet;

public class d_2 extends a_2 {

    /** Orders animations against the one given to d_2.a(anim): b with it, c after it. */
    public class a_3 {
        private final AnimatorSet.Builder builder;

        a_3(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        public a_3 b(a_2 animation) {
            builder.with(animation.animator);
            return this;
        }

        public a_3 c(a_2 animation) {
            builder.before(animation.animator);
            return this;
        }
    }

    public d_2() {
        super(new AnimatorSet());
    }

    public a_3 a(a_2 animation) {
        return new a_3(((AnimatorSet) animator).play(animation.animator));
    }
}
