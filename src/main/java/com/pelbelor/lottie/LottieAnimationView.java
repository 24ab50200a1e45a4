package com.pelbelor.lottie;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's Lottie view: Lottie's own view, under the name that layouts and the program's classes use.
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
}
