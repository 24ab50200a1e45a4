/*
 * Shows the score screen for a finished course question set. start packs stars, score, gold and
 * the course resource into the intent; readExtras unpacks them. initComponentValue then fills the
 * star bar and score text, loads two result sounds and starts a ring animation that counts up to
 * the score. Retry relaunches the resource, or opens the question result view when the first
 * question has model id 14 or 15. Next launches the resource with false and closes this screen.
 * onDestroy drops pending animation steps and releases the sound pool.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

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
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

public class CourseQuestionScoreActivity extends StatisticsBaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private ImageButton   backButton;
    @ViewInject(R.id.progress)
    private RoundProgressBar progressBar;
    @ViewInject(R.id.tv_score)
    private TextView         scoreText;
    @ViewInject(R.id.tv_total_score)
    private TextView         totalScoreText;
    @ViewInject(R.id.rb_stars)
    private RatingBar        starsBar;
    @ViewInject(R.id.tv_fail_tip)
    private TextView         failTipText;
    @ViewInject(R.id.iv_perfect)
    private ImageView        perfectImage;
    @ViewInject(R.id.tv_reward_gold)
    private TextView         rewardGoldText;
    @ViewInject(R.id.btn_retry)
    private Button           retryButton;
    @ViewInject(R.id.btn_next)
    private Button           nextButton;
    /**
     * Holds the two result sounds; created in initComponentValue and released in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * Ids returned by soundPool.load, passed later to playSound.
     */
    private int successSoundId;
    private int failSoundId;
    private CourseResourceEntity resource;
    private PaperEntity  paper;
    private int          stars;
    private int          score;
    private int          gold;
    /**
     * Current value of the counting ring; it starts at 0 and is raised one step per handler
     * message.
     */
    private int          animatedProgress;
    /**
     * Each message raises animatedProgress by one, draws it while it is at most score, and posts
     * the next message 8 ms later. For a score of 80 that is 80 steps of about 8 ms each. With a
     * score of 0 the first message already gives 1, so nothing is drawn and the chain stops.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            animatedProgress++;
            if (animatedProgress <= score) {
                progressBar.setProgress(animatedProgress);
                this.sendEmptyMessageDelayed(0, 8);
            }
        }
    };
    /**
     * True when the first question's model id is 14 or 15; it switches retry from redoing the
     * resource to viewing the results.
     */
    private boolean      isResultMode = false;
    private static final String RESOURCE_KEY = "RESOURCE";
    private static final String STAR_KEY     = "STAR";
    private static final String SCORE_KEY    = "SCORE";
    private static final String GOLD_KEY     = "GOLD";


    /**
     * grade is stored under SCORE_KEY and becomes score here, which both the ring animation and
     * the text show.
     */
    public static void start(Context context, CourseResourceEntity resourceEntity, int stars, int grade, int gold) {
        Intent intent = new Intent(context, CourseQuestionScoreActivity.class);
        intent.putExtra(STAR_KEY, stars);
        intent.putExtra(RESOURCE_KEY, resourceEntity);
        intent.putExtra(SCORE_KEY, grade);
        intent.putExtra(GOLD_KEY, gold);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_question_score_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }


    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }


    @Override
    public void initComponentValue() {
        // Extras must be read first, because isResultMode, stars and score below depend on them.
        readExtras();

        if (isResultMode) {
            retryButton.setText("查看做题结果");
        }

        // The ring counts toward score on a 0 to 100 scale, matching the fixed "out of 100" label.
        progressBar.setMax(100);
        // The first step waits 800 ms (300 * 2 + 200); after that steps follow every 8 ms.
        progressHandler.sendEmptyMessageDelayed(0, 300 * 2 + 200);
        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);
        starsBar.setRating(stars);
        scoreText.setText(String.valueOf(score));
        totalScoreText.setText("（满分100分）");
        failTipText.setVisibility(View.GONE);
        perfectImage.setVisibility(View.GONE);
        rewardGoldText.setVisibility(View.GONE);
    }


    private void readExtras() {
        stars = getIntent().getIntExtra(STAR_KEY, 0);
        gold = getIntent().getIntExtra(GOLD_KEY, 0);
        score = getIntent().getIntExtra(SCORE_KEY, 0);
        // start always supplies a resource; if the extra were missing, the field access on the
        // next line would throw.
        resource = (CourseResourceEntity) getIntent().getSerializableExtra(RESOURCE_KEY);

        if ((resource.qInfoEntities != null && resource.qInfoEntities.size() != 0) && 0 < resource.qInfoEntities.size()) {
            // Only the first question's model_id decides result mode.
            if (resource.qInfoEntities.get(0).model_id == 14 || resource.qInfoEntities.get(0).model_id == 15) {
                isResultMode = true;
            }
        }
    }


    /**
     * 通过Handler执行播放声音方法
     */
    private void playSound(final int soundId) {
        // The sound plays 500 ms after the call, on the inherited handler.
        handler.postDelayed(new Runnable() {
            public void run() {

                // 声音ID，左声道音量，右声道音量，优先级，循环次数，速率
                // 第一个参数是声音ID，也就是我们在第一步中load的声音
                // 第二个是左声道音量
                // 第三个是右声道音量
                // 第四个是优先级
                // 第五个是循环次数
                // 第六个是回放速度，该值在0.5-2.0之间。1为正常速度
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the counting chain so no later message updates the ring after the screen is
        // destroyed.
        progressHandler.removeCallbacksAndMessages(null);
        // Frees the loaded sounds; the pool cannot play after this.
        soundPool.release();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                // false relaunches the resource in the non-retry mode, while retry below passes
                // true.
                StudyGuideActivity.launchResource(this, resource, false);
                finish();
                break;
            case R.id.btn_retry:
                //再做一次

                if (isResultMode) {
                    // The paper reuses the resource's course type, converted by fromLegacyCode,
                    // plus its module id and the score shown here.
                    PaperEntity paperEntity = new PaperEntity(ReadingTaskType.fromLegacyCode(resource.course_type), resource.module_id, score);
                    // This screen is not finished here, so it stays underneath the result view.
                    QuestionResultActivity.start(this, resource.qInfoEntities, paperEntity);
                } else {
                    StudyGuideActivity.launchResource(this, resource, true);
                    finish();
                }
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void animateRewardGold() {

        // Moves the gold text 650 pixels upward while the alpha animation fades it to 30%, both
        // over the 3000 ms set on the group.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -650);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(3000);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The gold text is shown only while the animation runs and is hidden again when it
                // ends.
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
    public void onRequestResult(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            int requestID = request.getRequestId();
            // No request id is handled yet, so a successful response has no effect.
            switch (requestID) {
                default:
                    break;
            }
        } else {
            // Failures show the server message as a toast.
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }


    @Override
    public void onRequestError(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }
}
