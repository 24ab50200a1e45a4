/*
 * Measures the thumbnail and the container on screen, widens the start rectangle to the
 * container's aspect ratio, then animates the expanded image's position and scale from there to
 * the full container. A tap on the expanded image or the background plays the same path back. One
 * static animator, shared by every call, holds whichever zoom is running, so a new zoom or a tap
 * cancels it first. The zoom-out's end and its cancel both restore the thumbnail and hide the
 * expanded image and background, so those views are reset however it stops.
 */
package com.pelbelor.xxxx.aphone.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Zooms a thumbnail up to a full-size image laid over the page, and back when the full image or
 * its background is tapped (the usual "zoom a view" animation): the expanded image starts at the
 * thumbnail's bounds and grows to fill the container, keeping its aspect ratio; the thumbnail is
 * hidden meanwhile. The expanded image must already hold the picture.
 */
public class ImageZoomHelper {

    /**
     * Used for both the zoom-in and the zoom-out.
     */
    private static final long DURATION_MS = 300;

    /**
     * Shared by all calls and both directions; null when no zoom is running, and cleared by each
     * animation's end or cancel listener.
     */
    private static Animator currentAnimator;

    public static void zoomImageFromView(Activity activity, final View thumbView, View container,
                                         final View background, final ImageView expandedImageView) {
        // Without a thumbnail, container or expanded image there is nothing to measure or animate;
        // the background may be null throughout.
        if (thumbView == null || container == null || expandedImageView == null) {
            return;
        }
        // This must come before the visibility changes below: a cancelled zoom-out runs its
        // finish, which hides the expanded image and shows the thumbnail again.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        container.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles are shifted from screen coordinates to the container's, because the
        // animation sets the expanded image's X and Y straight to these values.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // A container with no visible size would make the ratios and the start scale below
        // infinite or NaN, so nothing is zoomed.
        if (finalBounds.width() == 0 || finalBounds.height() == 0) {
            return;
        }

        // Widen the start bounds to the final aspect ratio so the image does not stretch.
        final float startScale;
        // Example: a 100x100 thumbnail and a 400x800 container give 0.5 against 1, so the else
        // branch runs: startScale = 100/400 = 0.25, startHeight = 0.25*800 = 200, deltaHeight =
        // 50, and the start bounds grow to 100x200, the container's 1:2 shape.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // The int bounds take the float delta truncated to whole pixels by the compound
            // assignment.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Alpha rather than visibility hides the thumbnail, so its layout space stays and nothing
        // shifts behind the expanded image.
        thumbView.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);
        if (background != null) {
            background.setVisibility(View.VISIBLE);
        }
        // Scaling about the top-left corner lets X and Y alone place that corner at the start and
        // final bounds.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        // All four properties run together, so the position and the scale move in step.
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(DURATION_MS);
        set.setInterpolator(new DecelerateInterpolator());
        // Clearing the reference on end or cancel lets the next zoom or tap skip a cancel.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;

        View.OnClickListener zoomOut = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                AnimatorSet back = new AnimatorSet();
                // With one value each, these animate from wherever the image is now, so a tap
                // during the zoom-in reverses from that point.
                back.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale));
                back.setDuration(DURATION_MS);
                back.setInterpolator(new DecelerateInterpolator());
                back.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finish();
                    }

                    // Called on both end and cancel, so a zoom-out interrupted by a new zoom still
                    // restores the thumbnail and hides the overlay.
                    private void finish() {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        if (background != null) {
                            background.setVisibility(View.GONE);
                        }
                        currentAnimator = null;
                    }
                });
                back.start();
                currentAnimator = back;
            }
        };
        // Set on each call, replacing the previous listener, so the zoom-out returns to this
        // call's thumbnail and bounds.
        expandedImageView.setOnClickListener(zoomOut);
        if (background != null) {
            background.setOnClickListener(zoomOut);
        }
    }
}
