/*
 * Shows a non-cancelable dialog that counts 3, 2, 1 with a pulsing scale animation, then expands
 * its background, dismisses itself and notifies a finish listener. start() builds the shared pulse
 * animation once, shows the dialog and launches a background thread that posts one UI step every
 * 700 ms through a Handler. That thread only sleeps and posts, and every view change happens in
 * the posted runnables. cancelCountDown() interrupts the thread and hides the views at once. A
 * listener set any time before the final step ends is the one told of completion.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

public class CountDownDialog extends Dialog {

    private TextView countText;
    private View countBg;
    /**
     * Background drawable for the count area; 0 keeps the layout's own background.
     */
    private int bgRes;
    /**
     * Created with the dialog, so it posts to the looper of the thread that constructed the
     * dialog, normally the main thread; the count thread relies on it to reach the views.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on each start(); cancelCountDown() interrupts only the most recent thread.
     */
    private Thread countThread;
    private AnimationSet scaleAnim; // 缩放动画

    private OnCountDownFinishListener listener;

    public CountDownDialog(Context context) {
        super(context);
        init();
    }

    public CountDownDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public CountDownDialog(Context context, int theme, int bgRes) {
        super(context, theme);
        this.bgRes = bgRes;
        init();
    }

    public CountDownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Cancel is off so the back key cannot close the dialog mid-count; cancelCountDown() is
        // the way to stop it from code.
        setCancelable(false);
        setContentView(R.layout.newdialog_time_count_down);
        countText = (TextView) findViewById(R.id.tv_time_count);
        countBg = findViewById(R.id.rl_time_count_bg);
        if (bgRes != 0) {
            countBg.setBackgroundResource(bgRes);
        }
    }


    /**
     * 开始3，2，1倒计时显示，倒计时完成后自动执行dismiss()
     */
    public void start() {
        countText.setText("3");
        countText.setVisibility(View.VISIBLE);
        countBg.setVisibility(View.VISIBLE);
        // Built once and reused by every digit and by later start() calls.
        if (scaleAnim == null) {
            scaleAnim = new AnimationSet(false);
            // The two scales compose: the first grows the view to 1.6x over 350 ms, the second
            // starts at 350 ms and multiplies by 0.625, so 1.6 × 0.625 = 1.0 and the view is back
            // at its own size after 700 ms, matching the thread's sleep.
            Animation countTextScaleAnim = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation countTextScaleAnim2 = new ScaleAnimation(1.0f, 0.625f, 1.0f, 0.625f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            countTextScaleAnim.setDuration(350);
            countTextScaleAnim.setInterpolator(new AccelerateInterpolator());
            countTextScaleAnim2.setInterpolator(new DecelerateInterpolator());
            countTextScaleAnim2.setDuration(350);
            countTextScaleAnim2.setStartOffset(350);
            scaleAnim.addAnimation(countTextScaleAnim);
            scaleAnim.addAnimation(countTextScaleAnim2);
        }
        show();
        countThread = new Thread() {
            @Override
            public void run() {
                // The loop runs for 3, 2, 1 and 0, four posts 700 ms apart; the 0 step is the
                // finish and is never shown as text.
                int count = 3;
                while (count >= 0) {
                    final String text = String.valueOf(count);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Last step: the background grows to 1.7x in 200 ms, and the dialog
                            // closes only when that animation ends.
                            if (text.equals("0")) {
                                Animation backgroundScaleAnim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                backgroundScaleAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        countText.setVisibility(View.GONE);
                                        countBg.setVisibility(View.GONE);
                                        // Dismiss comes before the listener call, so the listener
                                        // runs with the dialog already closed.
                                        CountDownDialog.this.dismiss();
                                        if (listener != null) {
                                            listener.onFinish();
                                        }
                                    }
                                });
                                backgroundScaleAnim.setInterpolator(new AccelerateInterpolator(1.0f));
                                backgroundScaleAnim.setDuration(200);
                                countBg.startAnimation(backgroundScaleAnim);
                            } else {
                                countText.setText(text);
                                countBg.startAnimation(scaleAnim);
                            }
                        }
                    });
                    try {
                        Thread.sleep(700);
                        count--;
                    } catch (InterruptedException e) {
                        // An interrupt, as from cancelCountDown(), ends the loop early; steps
                        // already posted to the handler still run.
                        dismiss();
                        break;
                    }
                }
            }
        };
        countThread.start();
    }

    /**
     * 强制取消倒计时
     */
    public void cancelCountDown() {
        if (countThread != null) {
            countThread.interrupt();
        }
        // Stops the current animation on the background before both views are hidden.
        countBg.clearAnimation();
        countText.setVisibility(View.GONE);
        countBg.setVisibility(View.GONE);
        dismiss();
    }

    public void setListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener; both replace the single stored listener.
     */
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        setListener(listener);
    }

    /**
     * Alias of start().
     */
    public void startCountDown() {
        start();
    }

    public interface OnCountDownFinishListener {
        /**
         * 倒计时完成回调
         */
        void onFinish();
    }
}
