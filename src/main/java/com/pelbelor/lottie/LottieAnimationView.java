package com.pelbelor.lottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's Lottie view: Lottie's own view, with the short names the list rows call to start
 * the animation and to listen for its end.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays the animation from its start. */
    public void y() {
        playAnimation();
    }

    /** Adds a listener for the animation's start, end, cancel and repeat. */
    public void d(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }
}
