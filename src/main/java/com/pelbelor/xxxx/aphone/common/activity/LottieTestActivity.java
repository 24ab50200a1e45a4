/*
 * Test screen that shows one LottieAnimationView and controls it through LottieController.
 * onCreate finds the view and then builds the controller around it. After that, onPause calls
 * play, onResume calls pause and onStop calls stop on that controller.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.LottieController;

import zhl.common.base.BaseActivity;

public class LottieTestActivity extends BaseActivity {
    private LottieAnimationView animationView;
    private LottieController lottieHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottie_test);

        animationView = (LottieAnimationView) findViewById(R.id.animation_view);

        // Must follow findViewById; otherwise the controller would be built with a null
        // animationView.
        setupHelper();
    }

    private void setupHelper() {
        // setup lottie animator
        lottieHelper = new LottieController(this, animationView);

        initPlaceholder();
    }

    /**
     * No extras are passed; the screen reads nothing from its intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LottieTestActivity.class);
        context.startActivity(intent);
    }

    private void initPlaceholder() {

    }

    @Override
    public void onPause() {
        super.onPause();
        lottieHelper.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lottieHelper.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lottieHelper.stop();
    }
}
