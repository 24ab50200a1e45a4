/*
 * Drives one page of a four-step picture-taking guide. The subject id in the arguments (0 to 3)
 * selects the hint text, the overlays, the paper scale and the demonstration animation for the
 * page. initViews binds the views and reads both the id and the hosting activity's pending step.
 * initData then builds the two frame animations and calls showStep, which lays out the page and
 * starts its animation only when the page is the pending step. Becoming visible restarts the
 * animation and becoming invisible restores the still layout. Each animation is built once and
 * started by its own handler one second after a stop that cancels any run, clears that handler's
 * queue and resets the animated property, so repeated starts do not stack.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;

public class AiGuideFragment extends BaseVpFragment {
    /**
     * Bundle key under which newInstance stores the step index that initViews reads back.
     */
    public static final String subjectIdKey = "SUBJECT_ID_KEY";

    /**
     * The index travels in the arguments, so it is kept when the framework recreates the fragment.
     */
    public static AiGuideFragment newInstance(int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putInt(subjectIdKey, subjectId);
        AiGuideFragment fragment = new AiGuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private PhotoView tableView;
    private TextView petSayText;
    private ImageView paperView;
    private View downShadowView;
    private ImageView targetView;
    private View lightShadowView;
    private ImageView downView;
    private ImageView resultView;
    private ImageView petView;
    private PercentRelativeLayout orientationLayout;

    private ObjectAnimator rotationAnimator;
    private ObjectAnimator colorAnimator;
    private ValueAnimator scaleAnimator;

    private int subjectId;
    /**
     * Enlarged size of the paper and table images for steps 1 to 3, and the end value of the step
     * 0 scale animation, which starts at 1.
     */
    private float scale = 1.454f;
    /**
     * Step the hosting activity is waiting on; showStep starts an animation only on the page whose
     * subject id equals it, and other pages wait for onVisible.
     */
    private int activityStep = 0;
    /**
     * Set in initData, so onVisible and onInvisible do nothing before the page's data is set up.
     */
    private boolean shouldAnimate;
    /**
     * Each animation has its own handler, so stopping one clears only its own delayed start; all
     * four bind to the looper of the thread that constructs the fragment.
     */
    private Handler resultHandler = new Handler();
    private Handler rotationHandler = new Handler();
    private Handler scaleHandler = new Handler();
    private Handler lightHandler = new Handler();
    private PercentRelativeLayout petLayout;

    /**
     * Two one-second frames shown in the result image once the finger demonstration has finished.
     */
    public AnimationDrawable resultAnimation;

    /**
     * Two one-second frames of a finger on the capture button, shown in the bottom image.
     */
    public AnimationDrawable takeFingerAnimation;

    {
        // Keeps step 0 as the page when no arguments are set.
        subjectId = 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ai_guide_item;
    }

    @Override
    public void initViews() {
        petSayText = (TextView) rootView.findViewById(R.id.tv_pet_say);
        tableView = (PhotoView) rootView.findViewById(R.id.pv_table);
        orientationLayout = (PercentRelativeLayout) rootView.findViewById(R.id.rl_orientation);
        targetView = (ImageView) rootView.findViewById(R.id.iv_target);
        paperView = (ImageView) rootView.findViewById(R.id.iv_paper);
        lightShadowView = rootView.findViewById(R.id.v_light_shadow);
        resultView = (ImageView) rootView.findViewById(R.id.iv_result);
        downView = (ImageView) rootView.findViewById(R.id.iv_down);
        downShadowView = rootView.findViewById(R.id.v_down_shadow);

        petView = (ImageView) rootView.findViewById(R.id.iv_pet);
        petLayout = (PercentRelativeLayout) rootView.findViewById(R.id.rl_pet);

        if (getArguments() != null) {
            subjectId = getArguments().getInt(subjectIdKey, 0);
        }
        // The host must be an AiTakePictureActivity or this cast throws; a null activity leaves
        // activityStep at 0.
        AiTakePictureActivity activity = (AiTakePictureActivity) getActivity();
        if (activity != null) {
            activityStep = activity.pendingMode;
        }
        // The measured height is only known after layout, so the margin is computed in a posted
        // runnable.
        petView.post(new Runnable() {
            @Override
            public void run() {
                // The offset is a fixed fraction of the pet image height: a 220 px image gives
                // (int)(220 × 0.18181819) = 40, so a margin of −40 pushes the pet layout 40 px
                // past its bottom edge.
                int offSet = (int) (petView.getMeasuredHeight() * 0.18181819f);
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) petLayout.getLayoutParams();
                layoutParams.bottomMargin = -offSet;
                petLayout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void initData() {
        shouldAnimate = true;
        takeFingerAnimation = new AnimationDrawable();
        takeFingerAnimation.addFrame(getResources().getDrawable(R.drawable.ai_guide_take_fingure_up), 1000);
        takeFingerAnimation.addFrame(getResources().getDrawable(R.drawable.ai_guide_take_fingure_down), 1000);
        // One-shot, so each drawable stops on its last frame instead of looping; the two frames
        // total the 2000 ms that startTakePictureAnimation waits.
        takeFingerAnimation.setOneShot(true);
        resultAnimation = new AnimationDrawable();
        resultAnimation.addFrame(getResources().getDrawable(R.drawable.ai_guide_result_1), 1000);
        resultAnimation.addFrame(getResources().getDrawable(R.drawable.ai_guide_result_2), 1000);
        resultAnimation.setOneShot(true);
        // showStep reads every bound view, so the views must already be bound when this runs.
        showStep();
    }

    @Override
    public void onDestroy() {
        // Drops the queued one-second starts and the two-second result reveal, so none of them
        // runs after destruction.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (rotationHandler != null) {
            rotationHandler.removeCallbacksAndMessages(null);
        }
        if (scaleHandler != null) {
            scaleHandler.removeCallbacksAndMessages(null);
        }
        if (lightHandler != null) {
            lightHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        // Each start stops the same animation first, so repeated visibility changes never run it
        // twice at once.
        if (shouldAnimate) {
            startStepAnimation();
        }
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        // Cancels all three timed animations and the reveal, not just this step's, then redraws
        // the still layout so the page is clean when shown again.
        if (shouldAnimate) {
            resetStepViews();
        }
        super.onInvisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Draws the same still layout as showStep without starting anything; for an id outside 0 to 3
     * only the stops and the final hint apply.
     */
    private void resetStepViews() {
        // Order matters: stopScaleAnimation forces scale 1, so the branches below must reapply the
        // step's scale afterwards.
        stopRotationAnimation();
        stopScaleAnimation();
        stopLightAnimation();
        // Applied before the branches so the reveal is cancelled; steps 0 to 2 then overwrite the
        // text, the overlays and the bottom image.
        showFinalHint();
        if (subjectId == 0) {
            petSayText.setText("首先，作业本大小需 和取景框一致！");
            targetView.setVisibility(View.VISIBLE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(1f);
            paperView.setScaleY(1f);
            tableView.setScale(1f);
        } else if (subjectId == 1) {
            petSayText.setText("其次，作业本请保持 水平垂直！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.VISIBLE);
            lightShadowView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
        } else if (subjectId == 2) {
            petSayText.setText("然后，请保持光线明亮！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
        } else if (subjectId == 3) {
            petSayText.setText("最后，点击拍照按钮 检查本页内容！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
            downView.setImageResource(R.drawable.ai_guide_take_fingure_up);
        }
    }

    /**
     * An id outside 0 to 3 leaves the views as inflated and starts nothing.
     */
    private void showStep() {
        if (subjectId == 0) {
            petSayText.setText("首先，作业本大小需 和取景框一致！");
            targetView.setVisibility(View.VISIBLE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(1f);
            paperView.setScaleY(1f);
            tableView.setScale(1f);
            if (activityStep == subjectId) {
                startScaleAnimation();
            }
        } else if (subjectId == 1) {
            petSayText.setText("其次，作业本请保持 水平垂直！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.VISIBLE);
            lightShadowView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
            // Step 1 keeps the enlarged scale while only the paper rotates, since
            // startRotationAnimation never changes scale.
            if (activityStep == subjectId) {
                startRotationAnimation();
            }
        } else if (subjectId == 2) {
            petSayText.setText("然后，请保持光线明亮！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            downView.setImageResource(R.drawable.ai_guide_bottom);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
            if (activityStep == subjectId) {
                startLightAnimation();
            }
        } else if (subjectId == 3) {
            petSayText.setText("最后，点击拍照按钮 检查本页内容！");
            targetView.setVisibility(View.GONE);
            orientationLayout.setVisibility(View.GONE);
            lightShadowView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            downShadowView.setVisibility(View.GONE);
            paperView.setScaleX(scale);
            paperView.setScaleY(scale);
            tableView.setScale(scale);
            downView.setImageResource(R.drawable.ai_guide_take_fingure_up);
            if (activityStep == subjectId) {
                startTakePictureAnimation();
            }
        }
    }

    private void startStepAnimation() {
        if (subjectId == 0) {
            startScaleAnimation();
        } else if (subjectId == 1) {
            startRotationAnimation();
        } else if (subjectId == 2) {
            startLightAnimation();
        } else if (subjectId == 3) {
            startTakePictureAnimation();
        }
    }

    /**
     * Shows the finger on the button, and 2000 ms later, when both one-second frames have played,
     * reveals the result animation and its shadow and switches the bottom image back.
     */
    private void startTakePictureAnimation() {
        // Resets the hint and cancels any earlier reveal, so a restart cannot fire two reveals.
        showFinalHint();
        if (takeFingerAnimation != null) {
            downView.setImageDrawable(takeFingerAnimation);
            takeFingerAnimation.start();
            if (resultHandler != null) {
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        petSayText.setText("点击这里，查看识别 结果吧！");
                        resultView.setVisibility(View.VISIBLE);
                        resultView.setImageDrawable(resultAnimation);
                        resultAnimation.start();
                        downView.setImageResource(R.drawable.ai_guide_bottom);
                        downShadowView.setVisibility(View.VISIBLE);
                    }
                }, 2000l);
            }
        }
    }

    /**
     * Fades the light shadow from translucent black to transparent over three seconds, starting
     * one second after the call.
     */
    private void startLightAnimation() {
        if (colorAnimator == null) {
            // The "BackgroundColor" property resolves to setBackgroundColor; ArgbEvaluator blends
            // each colour channel separately, whereas plain int interpolation would pass through
            // unrelated colours.
            colorAnimator = ObjectAnimator.ofInt(lightShadowView, "BackgroundColor", new int[]{Color.parseColor("#38000000"), Color.parseColor("#00000000")});
            colorAnimator.setDuration(3000);
            colorAnimator.setEvaluator(new ArgbEvaluator());
        }
        // Stopping right after building also sets the shadow to the starting colour, so every run
        // fades from the same shade.
        stopLightAnimation();
        if (lightHandler != null) {
            lightHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorAnimator.start();
                }
            }, 1000l);
        }
    }

    /**
     * Grows the paper and the table image together from 1 to scale over three seconds, starting
     * one second after the call.
     */
    private void startScaleAnimation() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(1f, this.scale);
            scaleAnimator.setDuration(3000);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    paperView.setScaleX(value);
                    paperView.setScaleY(value);
                    tableView.setScale(value);
                }
            });
        }
        // Cancels any run and any queued start and resets both images to scale 1, so the animation
        // begins from its first value.
        stopScaleAnimation();
        if (scaleHandler != null) {
            scaleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scaleAnimator.start();
                }
            }, 1000l);
        }
    }

    /**
     * Rocks the paper for three seconds, starting one second after the call, and settles it at 0
     * degrees.
     */
    private void startRotationAnimation() {
        if (rotationAnimator == null) {
            // Swings narrow by 5 degrees per pair, from ±30 down to ±5, and end at 0; the
            // keyframes are evenly spaced in the animated fraction, and the bounce interpolator
            // remaps time onto them.
            rotationAnimator = ObjectAnimator.ofFloat(paperView, "rotation", new float[]{-30f, 30f, -25f, 25f, -20f, 20f, -15f, 15f, -10f, 10f, -5f, 5f, 0f});
            rotationAnimator.setDuration(3000);
            rotationAnimator.setInterpolator(new BounceInterpolator());
        }
        stopRotationAnimation();
        if (rotationHandler != null) {
            rotationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotationAnimator.start();
                }
            }, 1000l);
        }
    }

    private void stopScaleAnimation() {
        // The null check lets each stop run before its animator has ever been built.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (scaleHandler != null) {
            scaleHandler.removeCallbacksAndMessages(null);
        }
        paperView.setScaleX(1f);
        paperView.setScaleY(1f);
        tableView.setScale(1f);
    }

    private void stopRotationAnimation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
        if (rotationHandler != null) {
            rotationHandler.removeCallbacksAndMessages(null);
        }
        // Puts the paper back upright, so a later start or still layout shows it unrotated.
        paperView.setRotation(0f);
    }

    private void stopLightAnimation() {
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        // Restores the starting shade, because a cancelled fade leaves whatever colour it had
        // reached.
        lightShadowView.setBackgroundColor(Color.parseColor("#38000000"));
        if (lightHandler != null) {
            lightHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shared by the final step and by every reset: it sets the last hint, shows the light shadow
     * and the finger-up image, and hides the result and its shadow.
     */
    private void showFinalHint() {
        petSayText.setText("最后，点击拍照按钮 检查本页内容！");
        lightShadowView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        downShadowView.setVisibility(View.GONE);
        downView.setImageResource(R.drawable.ai_guide_take_fingure_up);
        // Clears the pending two-second reveal, so a result cannot appear over a page that was
        // just reset.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }
}
