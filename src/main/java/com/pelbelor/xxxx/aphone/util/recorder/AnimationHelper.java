/*
 * Plays a one-shot praise animation: the image is made visible, grows around its centre while
 * fading to transparent over 800 ms, and is hidden when the animation ends. The small praise
 * variants all go through playAgreeAnimation, which marks the button selected and grows the image
 * 1.6 times; the big button grows it 2.2 times and marks nothing.
 */
package com.pelbelor.xxxx.aphone.util.recorder;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The praise animation of the sentence works: the praise image rises out of the tapped button,
 * grows and fades; the button shows itself praised.
 */
public class AnimationHelper {

    private static final long DURATION_MS = 800;

    public static void playAgreeAnimation(Context context, ImageView gifView, View button) {
        if (button != null) {
            button.setSelected(true);
        }
        // A null button only skips the marking; the image still animates.
        play(gifView, 1.6f);
    }

    public static void showAgreeAnimation(Context context, ImageView gifView, View button) {
        playAgreeAnimation(context, gifView, button);
    }

    public static void playPraiseAnimation(Context context, ImageView gifView, View button) {
        playAgreeAnimation(context, gifView, button);
    }

    /** The big praise button: a larger animation, nothing to mark. */
    public static void playBigAgreeAnimation(Context context, ImageView gifView) {
        play(gifView, 2.2f);
    }

    private static void play(final ImageView gifView, float scale) {
        if (gifView == null) {
            return;
        }
        // Clearing first makes a repeated tap restart the animation from its beginning.
        gifView.clearAnimation();
        gifView.setVisibility(View.VISIBLE);
        // Shares one interpolator, so the scale and fade move together over the set's duration.
        AnimationSet set = new AnimationSet(true);
        // Pivots at half the view's own width and height, so it grows around its centre; 1.6f ends
        // 60% larger.
        set.addAnimation(new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION_MS);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not keep its end state, so without hiding, the image would
                // reappear at full size and opacity.
                gifView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        gifView.startAnimation(set);
    }
}
