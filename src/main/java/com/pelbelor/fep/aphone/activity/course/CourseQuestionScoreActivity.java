/*
 * Shows the result of a course quiz from the star, score, gold and resource passed to start().
 * initData reads the extras first and then fills the star bar and score text. It also starts a
 * handler loop that moves the round progress bar from 0 up to the score. The retry button either
 * opens QuestionResultActivity, when the resource's first question has model_id 14 or 15, or
 * restarts the resource in StudyGuideActivity; the next button goes back to StudyGuideActivity.
 * onDestroy stops the progress loop and releases the sound pool.
 */
package com.pelbelor.fep.aphone.activity.course;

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
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.activity.question.QuestionResultActivity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

/**
 * 课程答题成绩页面
 */
public class CourseQuestionScoreActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private ImageButton backButton;
    @ViewInject(R.id.progress)
    private RoundProgressBar progressBar;
    @ViewInject(R.id.tv_score)
    private TextView scoreView;
    @ViewInject(R.id.tv_total_score)
    private TextView totalScoreView;
    @ViewInject(R.id.rb_stars)
    private RatingBar ratingBar;
    @ViewInject(R.id.tv_fail_tip)
    private TextView failTipView;
    @ViewInject(R.id.iv_perfect)
    private ImageView perfectView;
    @ViewInject(R.id.tv_reward_gold)
    private TextView rewardGoldView;
    @ViewInject(R.id.btn_retry)
    private Button retryButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Created in initData and released in onDestroy; sounds play through playSound.
     */
    private SoundPool soundPool;
    /**
     * Ids returned by SoundPool.load; loading is asynchronous, so a play call made before loading
     * finishes may stay silent.
     */
    private int successSoundId, failSoundId;

    /**
     * The four extra keys are written by start() and read by readIntentExtras().
     */
    private static final String RESOURCE_KEY = "RESOURCE";
    private static final String STAR_KEY = "STAR";
    private static final String SCORE_KEY = "SCORE";
    private static final String GOLD_KEY = "GOLD";
    /**
     * 资源课程对象
     */
    private CourseResourceEntity resource;
    /**
     * 试卷对象
     */
    private PaperEntity paper;
    /**
     * 星星评价
     */
    private int star;
    /**
     * 得分
     */
    private int score;
    /**
     * 金币奖励
     */
    private int gold;
    /**
     * 圆形进度条当前进度
     */
    private int progressCounter;
    /**
     * This Handler is created on the main thread, so each step runs on the UI thread and may touch
     * progressBar.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressCounter++;
            // Each message raises the bar by 1 and schedules the next message 8 ms later until the
            // score is reached. With score 80 that is 80 steps, about 640 ms after the first 800
            // ms delay; with score 0 the first message only moves the counter to 1 and stops.
            if (progressCounter <= score) {
                progressBar.setProgress(progressCounter);
                sendEmptyMessageDelayed(0, 8);
            }
        }
    };
    /**
     * 是否展示成绩结果页
     */
    private boolean showResultText = false;

    /**
     * 跳转本Activity时，传值所用的方法
     */
    public static void start(Context context, CourseResourceEntity resource, int star, int score, int gold) {
        // resource must be serializable and non-null; readIntentExtras reads it back and
        // dereferences it straight away.
        Intent intent = new Intent(context, CourseQuestionScoreActivity.class);
        intent.putExtra(STAR_KEY, star);
        intent.putExtra(RESOURCE_KEY, resource);
        intent.putExtra(SCORE_KEY, score);
        intent.putExtra(GOLD_KEY, gold);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_question_score_activity);
        ViewUtils.inject(this);

        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must run first: showResultText, star and score are all set there and read below.
        readIntentExtras();
        if (showResultText) {
            retryButton.setText("查看做题结果");
        }

        //初始化progressBar
        progressBar.setMax(100);
        // The first progress step fires 800 ms after the screen is set up.
        progressHandler.sendEmptyMessageDelayed(0, 800);
        //初始化声音效果
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);

        //初始化星星
        ratingBar.setRating(star);
        //初始化成绩
        scoreView.setText(String.valueOf(score));
        // The label gives 100 as the full score, which matches progressBar.setMax(100) above.
        totalScoreView.setText("（满分100分）");

        //初始化其他组件
        failTipView.setVisibility(View.GONE);
        // The perfect badge, fail tip and gold text all start hidden; playRewardAnimation shows
        // rewardGoldView only while its animation runs.
        perfectView.setVisibility(View.GONE);
        rewardGoldView.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        star = getIntent().getIntExtra(STAR_KEY, 0);
        gold = getIntent().getIntExtra(GOLD_KEY, 0);
        score = getIntent().getIntExtra(SCORE_KEY, 0);
        resource = (CourseResourceEntity) getIntent().getSerializableExtra(RESOURCE_KEY);
        // An empty or null question list leaves showResultText false, so retry restarts the
        // resource.
        if (resource.qInfoEntities == null || resource.qInfoEntities.size() == 0)
            return;
        // Only the first question's model_id decides the mode; model_id 14 or 15 switches retry to
        // the results view.
        if (0 < resource.qInfoEntities.size() &&
                (resource.qInfoEntities.get(0).model_id == 14 || resource.qInfoEntities.get(0).model_id == 15)) {
            showResultText = true;
        }
    }

    /**
     * 延时播放声音
     */
    private void playSound(final int soundId) {
        // mainHandler comes from the base activity; the sound starts 500 ms after the call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending progress step, so the loop does not update the bar after the
        // activity is gone.
        progressHandler.removeCallbacksAndMessages(null);
        // Frees the loaded sounds; playSound must not run after this point.
        soundPool.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next://返回StudyGuide页
                // Next and retry both call startForResource; the boolean argument is the only
                // difference between them.
                StudyGuideActivity.startForResource(this, resource, false);
                finish();
                break;
            case R.id.btn_retry://查看做题结果，或重新学习当前资源
                if (showResultText) { //进入试题结果页
                    // The paper is rebuilt from the resource's course type, its module_id and the
                    // received score.
                    PaperEntity paper = new PaperEntity(PaperType.fromCourseType(resource.course_type), resource.module_id, score);
                    // This screen is not finished here, so returning from the results page lands
                    // back on this screen.
                    QuestionResultActivity.start(this, resource.qInfoEntities, paper);
                } else {
                    StudyGuideActivity.startForResource(this, resource, true);
                    finish();
                }
                break;
        }
    }

    /**
     * 播放奖励金币的动画
     */
    private void playRewardAnimation() {
        //创建动画的实例
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -650);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        //构造组合动画
        AnimationSet set = new AnimationSet(true);
        set.setDuration(3000);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        //监听动画播放时间
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rewardGoldView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewardGoldView.setVisibility(View.GONE);
            }
        });
        rewardGoldView.startAnimation(set);
    }

    /**
     * http REQUEST_CALLBACK METHOD
     */
    @Override
    public void onRequestSuccess(Request request, Response response) {
        // hideLoading runs on every response; the failure branch calls it a second time.
        hideLoading();
        if (response.isSuccess()) {
            // No request code is handled yet, so a successful response has no effect beyond hiding
            // the loader.
            switch (request.getRequestCode()) {
                default:
                    break;
            }
        } else {
            showToast(response.getMessage());
            hideLoading();
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // A transport failure hides the loader and shows the error text.
        hideLoading();
        showToast(error);
    }
}
