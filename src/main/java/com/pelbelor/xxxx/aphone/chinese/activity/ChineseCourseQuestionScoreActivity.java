/*
 * Shows the result of an in-class question set. The star count, score, reward gold and course
 * resource arrive as intent extras through start() and are read back in readExtras().
 * initComponentValue fills the rating bar and score text, loads a success sound and a fail sound
 * into a SoundPool, and starts progressHandler, which counts the round progress bar up to the
 * score. The back button closes the screen, and the retry button reopens
 * ChinesePracticeQuestionActivity with the same resource.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

/**
 * Description: 课堂做题结束后的分数页面
 */
public class ChineseCourseQuestionScoreActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra keys shared by start() and readExtras(). A key changed in one place must
     * change in the other, or the read falls back to its default: 0 for the numbers and null for
     * the resource.
     */
    private static final String EXTRA_RESOURCE = "RESOURCE";
    private static final String EXTRA_STAR = "STAR";
    private static final String EXTRA_SCORE = "SCORE";
    private static final String EXTRA_GOLD = "GOLD";
    @ViewInject(R.id.tv_back)
    private ImageButton backButton;
    @ViewInject(R.id.progress)
    private RoundProgressBar progressBar;
    @ViewInject(R.id.tv_score)
    private TextView scoreText;
    @ViewInject(R.id.tv_total_score)
    private TextView totalScoreText;
    @ViewInject(R.id.rb_stars)
    private RatingBar starsRatingBar;
    @ViewInject(R.id.tv_fail_tip)
    private TextView failTipText;
    @ViewInject(R.id.iv_perfect)
    private ImageView perfectImage;
    @ViewInject(R.id.tv_reward_gold)
    private TextView rewardGoldText;
    @ViewInject(R.id.btn_retry)
    private Button retryButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Created in initComponentValue and released in onDestroy; the two ids are the handles that
     * load returned, and playSound passes one of them to play.
     */
    private SoundPool soundPool;
    private int successSoundId;
    private int failSoundId;

    private CourseResourceEntity resourceEntity;
    private PaperEntity paperEntity;
    
    private int starCount;
    private int score;
    private int gold;
    private int progress;

    /**
     * Each message adds one to progress and, while progress does not pass score, sets the bar and
     * posts the next message 8 ms later. With score 85 the bar goes through 1 to 85 in about 680
     * ms after the first 800 ms delay, and the message that makes progress 86 ends the chain. With
     * score 0 the first message makes progress 1, and nothing is drawn.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progress++;
            if (progress <= score) {
                progressBar.setProgress(progress);
                sendEmptyMessageDelayed(0, 8);
            }
        }
    };

    // 是否查看做题结果
    private boolean showViewResult = false;

    /**
     * All four values travel as intent extras and are read back in readExtras(). resource
     * must be non-null, because readExtras() reads its fields without a check.
     */
    public static void start(Context packageContext, CourseResourceEntity resource, int starCount, int totalScore, int rewardGold) {
        Intent intent = new Intent(packageContext, ChineseCourseQuestionScoreActivity.class);
        intent.putExtra(EXTRA_STAR, starCount);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra(EXTRA_SCORE, totalScore);
        intent.putExtra(EXTRA_GOLD, rewardGold);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_question_score_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
        // The next button stays registered for clicks, but onClick has no case for it, and here it
        // is hidden.
        nextButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // Must run first, because showViewResult, starCount and score are all read below.
        readExtras();
        if (showViewResult) {
            retryButton.setText("查看做题结果");
        }

        // 播放分数动画
        progressBar.setMax(100);
        // With a maximum of 100, the bar shows the score as a share of the full 100 marks named in
        // totalScoreText; the first counting step runs 800 ms after this call.
        progressHandler.sendEmptyMessageDelayed(0, 800);

        // 初始化音频资源
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);

        // 设置页面信息
        starsRatingBar.setRating(starCount);
        scoreText.setText(String.valueOf(score));
        totalScoreText.setText("（满分100分）");
        // All three start hidden; in this class only playRewardGoldAnimation makes the gold text
        // visible, and only while its animation runs.
        failTipText.setVisibility(View.GONE);
        perfectImage.setVisibility(View.GONE);
        rewardGoldText.setVisibility(View.GONE);
    }
    private void readExtras() {
        starCount = getIntent().getIntExtra(EXTRA_STAR, 0);
        gold = getIntent().getIntExtra(EXTRA_GOLD, 0);
        score = getIntent().getIntExtra(EXTRA_SCORE, 0);
        resourceEntity = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_RESOURCE);
        // 第一题 model_id 为 14 或 15 时，重做按钮改为查看做题结果
        if (resourceEntity.qInfoEntities != null && resourceEntity.qInfoEntities.size() != 0 ) {
            // Only the first question decides: with model_id 14 or 15 the retry button gets the
            // result label, while any other model_id or an empty list keeps the default label.
            if (0 < resourceEntity.qInfoEntities.size() && (resourceEntity.qInfoEntities.get(0).model_id  == 14 || resourceEntity.qInfoEntities.get(0).model_id == 15)) {
                showViewResult = true;
            }
        }
    }

    /**
     * Posts the play call to the inherited handler 500 ms later, at full left and right volume,
     * priority 0, no loop and normal rate.
     */
    private void playSound(final int soundId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued counting message, so handleMessage cannot touch progressBar after the
        // activity is gone.
        progressHandler.removeCallbacksAndMessages(null);
        soundPool.release();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_retry:
                // 原题重做
                ChinesePracticeQuestionActivity.start(this, resourceEntity);
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 金币奖励动画
     */
    private void playRewardGoldAnimation() {
        // Moves the gold text 650 pixels upward while fading it from full opacity to 0.3. The 3000
        // ms set on the AnimationSet applies to both children, and true makes them share the set's
        // interpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -650);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(3000);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The text is visible only between the start and the end of the animation.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rewardGoldText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewardGoldText.setVisibility(View.GONE);
            }
        });
        rewardGoldText.startAnimation(animationSet);
    }
    
    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        // A successful response matches no request type, so only the loading dialog is hidden; an
        // unsuccessful one also shows its message.
        if (response.isSuccess()) {
            switch (request.getType()) {
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

}
