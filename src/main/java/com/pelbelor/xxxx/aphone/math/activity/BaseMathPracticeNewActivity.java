/*
 * Runs a timed mental-math practice screen. It fetches a course of questions and the learner's
 * pinecone balance, slides away an intro overlay, and then times the session while abstract
 * subclass hooks load and reload each question. Answers come back through handleAnswer, which
 * records per-question status, updates a progress grid and drops an animated nut for a right
 * answer. After the last question it submits the results and opens a result dialog, whose next
 * button requests share content. elapsedSeconds is ticked by a Timer that starts only after the
 * overlay finishes, and it is cached on pause so a resume continues the count. Subclasses supply
 * the layout and question hooks, and this class reads currentNumber as the 1-based number of the
 * question on screen.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.dialog.CommonShareDialog;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeLeaveDialog;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeResultDialog;
import com.pelbelor.xxxx.aphone.event.ClearEvent;
import com.pelbelor.xxxx.aphone.request.CalculationCatalogRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.adapter.MathPracticeProgressAdapter;
import com.pelbelor.xxxx.aphone.math.entity.MathPineconeEntity;
import com.pelbelor.xxxx.aphone.math.entity.MathPracticeProgressEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthSubmitResultEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.ItemListener;
import com.pelbelor.xxxx.aphone.util.GuideHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Receives the course (656), balance (659) and share-list (27) responses in onResponse, and is the
 * listener that the leave dialog calls back through onLeave.
 */
public abstract class BaseMathPracticeNewActivity extends StatisticsBaseActivity implements RequestCallback, MathPracticeLeaveDialog.LeaveListener {
    /**
     * Each sound key maps to the id that initSounds gets from SoundPool.load, stored in soundIds.
     */
    private static final String RIGHT_SOUND_KEY = "MP_RIGHT_SOUND";

    private static final String WRONG_SOUND_KEY = "MP_WRONG_SOUND";

    private static final String TREE_SHAKE_SOUND_KEY = "MP_TREE_SHAKE_SOUND";

    private static final String KEY_SOUND_KEY = "MP_KEY_SOUND";

    private static final String FALL_NUT_SOUND_KEY = "MP_FALL_NUT_SOUND";

    private static final String EXCHANGE_SUCCESS_SOUND_KEY = "MP_EXCHANGE_SUCCESS_SOUND";

    private static final String RESULT_SOUND_KEY = "MP_RESULT_SOUND";

    /**
     * Key inside the "bundle" intent extra that holds the DetailsBean; without it no course
     * request is made and the loading overlay is never shown.
     */
    public static final String CARRY_CATALOG_BEAN_KEY = "CARRY_CATALOG_BEAN_KEY_MOUTH";

    @BindView(R.id.tv_all_nut)
    TextView tvAllNut;

    @BindView(R.id.rl_top_tree)
    RelativeLayout rlTopTree;

    @BindView(R.id.iv_top_in_tree)
    ImageView ivTopInTree;

    @BindView(R.id.iv_top_out_tree)
    ImageView ivTopOutTree;

    @BindView(R.id.rv_progress)
    RecyclerView rvProgress;

    @BindView(R.id.ll_current_question)
    LinearLayout llCurrentQuestion;

    @BindView(R.id.iv_notice)
    ImageView ivNotice;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.bg_view)
    View bgView;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @BindView(R.id.rl_basket)
    RelativeLayout rlBasket;

    @BindView(R.id.ll_basket)
    LinearLayout llBasket;

    @BindView(R.id.iv_fall_nut_1)
    ImageView ivFallNut1;

    @BindView(R.id.iv_fall_leaf)
    ImageView ivFallLeaf;

    @BindView(R.id.sv_shu_ques)
    ScrollView svShuQues;

    @BindView(R.id.ll_boat)
    LinearLayout llBoat;

    @BindView(R.id.ll_car)
    LinearLayout llCar;

    /**
     * Catalog entry passed in by the caller; it is null when the intent has no bundle, so readers
     * check it before use.
     */
    public MouthCalculateItemEntity.DetailsBean detailsBean;

    /**
     * resetNotice cancels whichever of these two animators is running before it restores the idle
     * notice icon.
     */
    protected ValueAnimator noticeAnimator, noticeBlinkAnimator;

    /**
     * Shuffled x offsets, one per question, built in setupProgressList; dropNut picks entry
     * currentNumber - 1, so each question's nut lands in its own slot.
     */
    public List<Integer> positions;

    public int headerOffset = 0;

    public int playCount;

    /**
     * itemSpacing is contentWidth split evenly across the questions, and startOffset is a 20dp
     * left inset; together they place the nut slots.
     */
    public int itemSpacing, startOffset;

    /**
     * Incremented on the Timer's background thread and read on the main thread when the submit
     * body is built and when onPause caches it.
     */
    private int elapsedSeconds;

    public boolean isFinished = false;

    public int currentIndex;

    public Animation wobbleAnimation;

    /**
     * 1-based number of the current question, used for progress index currentNumber - 1 and for
     * the end-of-course test currentNumber == questions.size().
     */
    public int currentNumber;

    /**
     * Built once in initComponentValue on rlTopTree and restarted by each startTreeShake call.
     */
    public Animator treeShakeAnimator;

    /**
     * Stays null until a 656 response with at least one question arrives, so timer caching,
     * tracking and the result dialog skip or rely on it accordingly.
     */
    public MouthCalculateDetailEntity course;

    public List<MouthCalculateDetailEntity.QuestionsBean> questions;

    public MouthCalculateDetailEntity.QuestionsBean currentQuestion;

    public MouthCalculateDetailEntity.QuestionsBean pendingQuestion;

    public RelativeLayout loadingView;
    public AppCompatTextView titleText;
    public AudioPlayer audioPlayer = AudioPlayer.getInstance();
    public Random random = new Random();
    /**
     * Screen y of the placeholder nut, captured on its first layout; fall distances are measured
     * from nutScreenY + nutHeight down to groundY.
     */
    public int nutScreenY = 0;
    public int groundY = 0;
    /**
     * Screen width minus 82dp, the horizontal band that nut slots and leaves are spread over.
     */
    public int contentWidth = 0;
    public int nutHeight = 0;
    /**
     * Bounce tracking for the nut animated most recently; dropNut resets both fields, so nuts in
     * flight at the same time share them.
     */
    public int lastAnimatedValue = -1;
    public boolean nutLanded = false;

    /**
     * Set once the submit succeeds; startTimer then no longer creates a timer, so the clock stays
     * stopped on the result screen.
     */
    private boolean resultSubmitted = false;
    /**
     * pineconeCount is the balance shown in tvAllNut, which the server value divided by 100 seeds
     * and each right answer increments when pinecones are allowed; changeRate is only passed
     * through to the result dialog.
     */
    public int pineconeCount, changeRate;

    private SoundPool soundPool;
    /**
     * Sound ids from SoundPool.load; the play methods unbox these, so every key looked up must
     * have been loaded in initSounds.
     */
    private Map<String, Integer> soundIds;
    /**
     * One entry per question, filled in setupProgressList with status 1 and changed to 3 (right)
     * or 2 (wrong) by updateProgressStatus.
     */
    private List<MathPracticeProgressEntity> progressEntities = new ArrayList<>();
    private MathPracticeProgressAdapter progressAdapter;

    /**
     * handler carries the delayed text clears from shakeText; onDestroy empties both handlers so
     * no queued runnable touches views after destroy.
     */
    public Handler handler = new Handler();
    public Handler uiHandler = new Handler();
    /**
     * Sent with the share request; it starts at 45 and becomes 46 once a result dialog's next
     * button sees fewer correct answers than questions, and it never goes back to 45.
     */
    int nextStep = 45;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so startTimer always replaces it with
     * a new instance.
     */
    private Timer timer = new Timer();

    protected int selectedIndex = -1;
    public ViewPropertyAnimatorCompat loadingAnimator;
    /**
     * Set when the loading overlay finishes sliding out; until then startTimer does nothing, so
     * onResume during the overlay does not start the clock.
     */
    private boolean loadingFinished = false;
    public float progressScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initView and initComponentValue because both use the bound
        // fields; sounds load last, so a sound requested before initSounds would hit a null
        // soundPool.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setStatusBarEnabled(false);
        // Makes the hardware volume keys control the music stream, which is the stream the
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initView();
        initComponentValue();
        initSounds();
    }

    @Override
    protected void onResume() {
        // On the first resume loadingFinished is still false, so this call is a no-op; on later
        // resumes it reloads the cached seconds and restarts ticking.
        startTimer();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while the screen is hidden; the next startTimer creates a fresh timer.
        timer.cancel();
        if (course != null) {
            // Caches the count under a key built from catalog and record ids, so the next
            // startTimer can continue from the same value.
            HawkCacheUtil.put(buildTimeCacheKey(course.catalog_id + "" + course.record_id), elapsedSeconds);
        }
    }


    private String buildTimeCacheKey(String id) {
        // For example, catalog_id 12 and record_id 345 produce the key "time_cache_key_12345".
        return "time_cache_key_" + id;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    private void initSounds() {
        soundIds = new HashMap<>();
        // Allows up to 10 sounds to play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // load returns at once and decodes in the background; a play issued before decoding
        // completes can be silent.
        soundIds.put(RIGHT_SOUND_KEY, soundPool.load(this, R.raw.math_practice_right_sound, 1));
        soundIds.put(WRONG_SOUND_KEY, soundPool.load(this, R.raw.math_practice_wrong_sound, 1));
        soundIds.put(TREE_SHAKE_SOUND_KEY, soundPool.load(this, R.raw.math_practice_tree_shake_sound, 1));
        soundIds.put(KEY_SOUND_KEY, soundPool.load(this, R.raw.math_practice_key_sound, 1));
        soundIds.put(FALL_NUT_SOUND_KEY, soundPool.load(this, R.raw.math_practice_fall_sound, 1));
        soundIds.put(EXCHANGE_SUCCESS_SOUND_KEY, soundPool.load(this, R.raw.math_practice_exchange_success, 1));
        soundIds.put(RESULT_SOUND_KEY, soundPool.load(this, R.raw.math_practice_result_sound, 1));
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // contentWidth and nutHeight feed setupProgressList, dropNut and dropLeaf, so they are set
        // before any of those can run.
        contentWidth = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 82f);
        startOffset = CommonUtils.dp2px(this, 20f);
        nutHeight = CommonUtils.dp2px(this, 48f);

        initTreeShakeAnimator(rlTopTree);
        initWobbleAnimation();

        // The placeholder nut has no screen position until it is laid out, so its y is read on the
        // first global layout.
        ivFallNut1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means nutScreenY is recorded once and later layout
                // passes do not change it.
                ivFallNut1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] l = new int[2];
                ivFallNut1.getLocationOnScreen(l);
                nutScreenY = l[1];
            }
        });
        // Pull the tree up when it would overlap the basket area
        rlTopTree.post(new Runnable() {
            @Override
            public void run() {
                // post defers this until rlTopTree and rlBasket have been laid out, so their
                // screen positions are real.
                int[] l = new int[2];
                rlTopTree.getLocationOnScreen(l);
                // The tree is treated as 152dp tall, so topT is the screen y of its bottom edge.
                int i = CommonUtils.dp2px(BaseMathPracticeNewActivity.this, 152f);
                int topT = l[1] + i;
                int[] l1 = new int[2];
                rlBasket.getLocationOnScreen(l1);
                int result = l1[1] - topT;
                // When the gap from the tree's bottom to the basket is positive but at most 173dp,
                // the tree is moved up by 173dp minus the gap; a 100dp gap gives a topMargin of
                // -73dp, and a gap of 0 or less, or more than 173dp, leaves the margin unchanged.
                if (result > 0 && result <= CommonUtils.dp2px(BaseMathPracticeNewActivity.this, 173f)) {
                    int padding = CommonUtils.dp2px(BaseMathPracticeNewActivity.this, 173f) - result;
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlTopTree.getLayoutParams();
                    rp.topMargin = -padding;
                    rlTopTree.setLayoutParams(rp);
                }
            }
        });

        // The course is only requested when the caller passed a DetailsBean; the balance request
        // below is sent either way.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            detailsBean = (MouthCalculateItemEntity.DetailsBean) bundle.getSerializable(CARRY_CATALOG_BEAN_KEY);
            if (detailsBean != null) {
                showLoadingAnimation();
                // Shows the overlay and requests the course for this catalog in the math subject;
                // the reply is handled in onResponse under code 656.
                execute(RequestFactory.create(656, detailsBean.catalog_id, SubjectEnum.MATH.getSubjectId()), this);
            }
        }


        // Requests the pinecone balance, handled under code 659.
        execute(RequestFactory.create(659), this);

    }

    private void applyRuleTypeTheme() {
        // Rule type 1 switches colors, tree art and leaf art and swaps the basket and boat rows
        // for the vertical question layout and car; types 0 and 2 keep the default layout and only
        // record the entry event, and any other value changes nothing.
        int ruleType = course.rule_type;
        if (ruleType == 1) {
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_shu_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_shu_bg));
            ivTopInTree.setImageResource(R.drawable.math_practice_shu_top_in);
            ivTopOutTree.setImageResource(R.drawable.math_practice_shu_top_out);
            svShuQues.setVisibility(View.VISIBLE);
            llBasket.setVisibility(View.GONE);
            llBoat.setVisibility(View.GONE);
            llCurrentQuestion.setVisibility(View.GONE);
            llCar.setVisibility(View.VISIBLE);
            ivFallLeaf.setImageResource(R.drawable.math_practice_shu_leaf);
            SensorsEventTracker.trackPracticeEnterRule1(String.valueOf(course.catalog_id));
        } else if (ruleType == 0) {
            SensorsEventTracker.trackPracticeEnterRule0(String.valueOf(course.catalog_id));
        } else if (ruleType == 2) {
            SensorsEventTracker.trackPracticeEnterRule2(String.valueOf(course.catalog_id));
        }
    }

    private void showLoadingAnimation() {
        // Inflated with no parent, so the full-screen LayoutParams are supplied when it is added
        // to mRootView below.
        loadingView = (RelativeLayout) LayoutInflater.from(BaseMathPracticeNewActivity.this).inflate(R.layout.math_practice_loading_layout, null);
        ImageView ivQuesLoad = (ImageView) loadingView.findViewById(R.id.iv_ques_load);
        // A non-empty themeColor must be a color string that Color.parseColor accepts; anything
        // else makes it throw.
        if (!TextUtils.isEmpty(detailsBean.themeColor)) {
            loadingView.setBackgroundColor(Color.parseColor(detailsBean.themeColor));
        } else {
            loadingView.setBackgroundColor(Color.parseColor("#8BC750"));
        }
        if (detailsBean.resId != 0) {
            ivQuesLoad.setImageResource(detailsBean.resId);
        } else {
            ivQuesLoad.setImageResource(R.drawable.math_practice_loading_1);
        }
        mRootView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Moving up by the full screen height takes the overlay completely off the top, with a
        // 300ms pause first and 700ms of accelerating motion.
        loadingAnimator = ViewCompat.animate(loadingView)
                .translationY(-CommonUtils.getScreenHeight(BaseMathPracticeNewActivity.this))
                .setInterpolator(new AccelerateInterpolator()).setDuration(700).setStartDelay(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The overlay is removed when it has slid away, and from then on
                        // startTimer is allowed to run.
                        mRootView.removeView(loadingView);
                        loadingFinished = true;
                        // The guide flag defaults to true, meaning the guide has not yet been
                        // shown for this rule type and user; once it has, the timer starts
                        // straight away.
                        if (!HawkCacheUtil.get(buildGuideKey(detailsBean.rule_type), true)) {
                            startTimer();
                        } else {
                            try {
                                // Posting waits until ivNotice is laid out so that
                                // getLocationOnScreen gives its real position.
                                ivNotice.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] l = new int[2];
                                        ivNotice.getLocationOnScreen(l);
                                        // The guide is placed 16dp above the notice icon.
                                        int top = l[1] - CommonUtils.dp2px(BaseMathPracticeNewActivity.this, 16f);
                                        // The flag is cleared before the guide opens, so the guide
                                        // appears at most once per rule type and user even if this
                                        // screen closes early.
                                        HawkCacheUtil.put(buildGuideKey(detailsBean.rule_type), false);
                                        ivNotice.setImageResource(R.drawable.math_practice_notice_yes);
                                        // The last-but-one argument is true only for rule type 1.
                                        GuideHelper.show(BaseMathPracticeNewActivity.this, (ViewGroup) getWindow().getDecorView(), top, detailsBean.rule_type == 1, new ItemListener() {
                                            @Override
                                            public void onItemAdded(Object item, int position) {
                                                ivNotice.setImageResource(R.drawable.math_practice_notice_no);
                                                // In the guide path the clock starts only when the
                                                // guide reports onItemAdded, which is also when the
                                                // notice icon goes back to its idle image.
                                                startTimer();
                                            }

                                            @Override
                                            public void onItemRemoved(Object item, int position) {
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                });
        loadingAnimator.start();
    }

    public void initTreeShakeAnimator(View target) {
        // For 1000ms the target swings 20px left and right every 10% of the run while it is scaled
        // up 1.1 times, and it returns to x 0 and scale 1 at the end; "ScaleX" and "ScaleY"
        // resolve to the view's setScaleX and setScaleY setters.
        treeShakeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofKeyframe("translationX",
                        Keyframe.ofFloat(0.0f, 0),
                        Keyframe.ofFloat(0.1f, -20),
                        Keyframe.ofFloat(0.2f, 20),
                        Keyframe.ofFloat(0.3f, -20),
                        Keyframe.ofFloat(0.4f, 20),
                        Keyframe.ofFloat(0.5f, -20),
                        Keyframe.ofFloat(0.6f, 20),
                        Keyframe.ofFloat(0.7f, -20),
                        Keyframe.ofFloat(0.8f, 20),
                        Keyframe.ofFloat(0.9f, -20),
                        Keyframe.ofFloat(1f, 0)
                ),
                PropertyValuesHolder.ofKeyframe("ScaleX",
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 1.1f),
                        Keyframe.ofFloat(0.2f, 1.1f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1.0f)
                ),
                PropertyValuesHolder.ofKeyframe("ScaleY",
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 1.1f),
                        Keyframe.ofFloat(0.2f, 1.1f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1.0f)
                )
        );
        treeShakeAnimator.setDuration(1000);
    }


    public void initWobbleAnimation() {
        // Moves the view horizontally between -3px and 3px, and CycleInterpolator(4) repeats the
        // swing four times within the 500ms run.
        wobbleAnimation = new TranslateAnimation(-3, 3, 0, 0);
        wobbleAnimation.setInterpolator(new CycleInterpolator(4));
        wobbleAnimation.setDuration(500);
    }


    public void showNoticeYes() {
        // Only the image changes here; resetNotice is what also stops the notice animators and
        // removes the click listener.
        ivNotice.setImageDrawable(getResources().getDrawable(R.drawable.math_practice_notice_yes));
    }

    public void resetNotice() {
        // Both animators are cancelled before the icon is reset, so no running animation changes
        // the notice after this returns.
        if (noticeBlinkAnimator != null && noticeBlinkAnimator.isRunning()) {
            noticeBlinkAnimator.cancel();
        }
        if (noticeAnimator != null && noticeAnimator.isRunning()) {
            noticeAnimator.cancel();
        }
        ivNotice.setOnClickListener(null);
        ivNotice.setImageDrawable(getResources().getDrawable(R.drawable.math_practice_notice_no));
    }

    public void startTreeShake() {
        // Each call restarts the one shared animator and plays the shake sound, so quick repeat
        // calls do not stack shakes.
        treeShakeAnimator.start();
        playTreeShakeSound();
    }

    public abstract void loadFirstQuestion();

    public abstract void reloadCurrentQuestion();


    public void dropLeaf() {
        // Picks a random x in [0, contentWidth - 6dp); random.nextInt throws if that bound is not
        // positive.
        ivFallLeaf.setTranslationX(random.nextInt(contentWidth - CommonUtils.dp2px(this, 6f)));
        ivFallLeaf.setTranslationY(0);
        ivFallLeaf.setAlpha(1f);

        // The leaf falls the same base distance as a nut, from nutScreenY + nutHeight down to
        // groundY, while it fades out over 1000ms.
        int targetY = groundY - (nutScreenY + nutHeight);
        ViewCompat.animate(ivFallLeaf)
                .translationY(targetY)
                .alpha(0f)
                .setDuration(1000)
                .start();
    }


    // Shakes the text, then clears it once the shake is over
    public void shakeText(TextView text) {
        // The 500ms delay below matches the wobble's 500ms duration, so the text clears as the
        // shake ends; the wobble instance is shared, so starting it on another view restarts it.
        text.startAnimation(wobbleAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                text.setText("");
            }
        }, 500);
    }

    public void dropNut() {
        // The visible balance only grows when the catalog entry allows pinecones; the progress
        // cell and the nut animation run in both cases.
        if (detailsBean != null && detailsBean.isCanGetPinecone) {
            tvAllNut.setText(String.valueOf(++pineconeCount));
        }
        updateProgressStatus(true);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(CommonUtils.dp2px(this, 42f), CommonUtils.dp2px(this, 48f));
        View inflate = getLayoutInflater().inflate(R.layout.math_practice_fall_down_nut, null);
        ImageView ivFallNut = (ImageView) inflate;
        ivFallNut.setLayoutParams(rp);
        // Child index sets drawing order in rlRoot, so the nut is drawn above the first 4 or 1
        // children and below the rest; rlRoot must already have at least that many children or
        // addView throws.
        int appendIndex = (this instanceof MathPracticeShuDetailActivity) ? 4 : 1;
        rlRoot.addView(ivFallNut, appendIndex);
        lastAnimatedValue = -1;
        nutLanded = false;
        startTreeShake();
        if (positions != null) {
            // Without positions, which happens when the course failed to load, the nut falls at x
            // 0.
            ivFallNut.setTranslationX(positions.get(currentNumber - 1));
        }
        // The fall ends at the ground line plus a random extra of up to two-thirds of the nut
        // height, so nuts come to rest at slightly different depths.
        ObjectAnimator set = ObjectAnimator.ofFloat(ivFallNut, "translationY", 0, groundY - (nutScreenY + nutHeight) + random.nextInt(nutHeight * 2 / 3));
        set.setDuration(800);
        set.setInterpolator(new BounceInterpolator());
        set.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // BounceInterpolator overshoots and falls back, so the animated value shrinks
                // right after the nut reaches the ground for the first time.
                int current = ((Float) animation.getAnimatedValue()).intValue();
                // A falling value means the nut bounced off the ground
                if (current < lastAnimatedValue) {
                    if (!nutLanded) {
                        nutLanded = true;
                        playFallNutSound();
                    }
                    // Every bounce frame gives the nut a new random rotation, while the landing
                    // sound plays only on the first one.
                    ivFallNut.setRotation(random.nextInt(360));
                }
                lastAnimatedValue = current;
            }
        });
        set.start();
    }

    public void updateProgressStatus(boolean right) {
        try {
            // Index currentNumber - 1 maps the 1-based question number to its cell; an
            // out-of-range number or an adapter that is not yet built throws, and the catch
            // swallows it.
            progressEntities.get(currentNumber - 1).status = right ? 3 : 2;
            progressAdapter.notifyItemChanged(currentNumber - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The pool is released and nulled, so any play call reached after this is skipped by its
        // null check instead of using a released pool.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (treeShakeAnimator != null) {
            treeShakeAnimator.cancel();
            treeShakeAnimator.removeAllListeners();
        }
        // AudioPlayer is a shared singleton, so stopping and releasing it here also ends playback
        // started from any other place.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        rlTopTree.clearAnimation();
        if(loadingAnimator != null){
            loadingAnimator.cancel();
        }
        if(loadingView != null){
            loadingView.clearAnimation();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (course != null) {
            // onDestroy resets the cache that onPause filled, so a new visit to this catalog and
            // record starts from zero.
            HawkCacheUtil.put(buildTimeCacheKey(course.catalog_id + "" + course.record_id), 0);
        }
    }

    public void playWrongSound() {
        if (soundPool != null) {
            // Full left and right volume, priority 0, no loop and normal rate; the other play
            // methods differ only in the key.
            soundPool.play(soundIds.get(WRONG_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playRightSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(RIGHT_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playTreeShakeSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(TREE_SHAKE_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playKeySound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playFallNutSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(FALL_NUT_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playExchangeSuccessSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(EXCHANGE_SUCCESS_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    public void playResultSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(RESULT_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Every failed response hides the loading dialog and shows the server message, whatever
        // the request code.
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 27:
                    hideLoadingDialog();
                    final List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) response.getData();
                    try {
                        if (shareList != null && shareList.size() > 0) {
                            UserEntity ue = OwnApplicationLike.getUserInfo();
                            for (SocializeShareEntity sse : shareList) {
                                // Each share URL gets the math subject id, the user's URL-encoded
                                // real name, avatar URL and a topic_status of "0" while nextStep
                                // is still 45, and "1" otherwise.
                                sse.share_url = UrlParamUtil.appendSubjectId(sse.share_url, SubjectEnum.MATH.getSubjectId()) + "&real_name=" + URLEncoder.encode(ue.real_name, "utf-8") + "&avatar_url=" + ue.avatar_url + "&topic_status=" + (nextStep == 45 ? "0" : "1");
                            }
                            ShareUrlUtil.prepareShareList(shareList);

                            final String typeName = CalculationCatalogRequest.getRuleTypeName(course.rule_type);
                            // A single entry opens a platform picker and shares that entry;
                            // several entries are handed to ShareHelper together.
                            if (shareList.size() == 1) {
                                CommonShareDialog.newInstance(new CommonShareDialog.ShareListener() {
                                    @Override
                                    public void onPlatformSelected(SHARE_MEDIA platform) {
                                        ShareHelper.share(shareList.get(0), platform, BaseMathPracticeNewActivity.this, new ShareResultListener(String.valueOf(course.catalog_id), typeName));
                                    }
                                }).show(getSupportFragmentManager());
                            } else {
                                ShareHelper.share(shareList, BaseMathPracticeNewActivity.this, new ShareResultListener(String.valueOf(course.catalog_id), typeName));
                            }
                        } else {
                            // An empty share list only shows a retry toast; the share dialog is
                            // not opened.
                            toast("分享内容获取失败，请重试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 656:
                    // The local variable shadows the field, so this.course is set only after the
                    // checks below pass.
                    MouthCalculateDetailEntity course = (MouthCalculateDetailEntity) response.getData();
                    // A missing or empty question list shows a no-data toast and leaves course,
                    // questions and the progress grid unset.
                    if (course == null || course.questions == null || course.questions.isEmpty()) {
                        hideLoadingDialog();
                        toast("暂无数据");
                        return;
                    }
                    this.course = course;
                    // course must be set before the theme and questions are set before the grid,
                    // because applyRuleTypeTheme and setupProgressList read them, and the grid
                    // must exist before loadFirstQuestion.
                    applyRuleTypeTheme();
                    questions = this.course.questions;
                    setupProgressList();
                    loadFirstQuestion();
                    hideLoadingDialog();
                    break;
                case 659:
                    hideLoadingDialog();
                    MathPineconeEntity pineconeEntity = (MathPineconeEntity) response.getData();
                    if (pineconeEntity != null) {
                        // The server amount is integer-divided by 100, so 250 shows as 2.
                        pineconeCount = pineconeEntity.pine_cone / 100;
                        changeRate = pineconeEntity.change_rate;
                        tvAllNut.setText(String.valueOf(pineconeCount));
                    }
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    private void setupProgressList() {
        // With questions present, each gets a slot centered in its band; progressEntities is
        // appended to rather than replaced, so calling this twice would double the grid.
        if (questions != null && !questions.isEmpty()) {
            positions = new ArrayList<>();
            // For example, contentWidth 600px, startOffset 40px and 5 questions give itemSpacing
            // 120 and centers at 100, 220, 340, 460 and 580 before shuffling.
            itemSpacing = contentWidth / questions.size();
            for (int i = 0; i < questions.size(); i++) {
                positions.add(startOffset + itemSpacing / 2 + itemSpacing * i);
                progressEntities.add(new MathPracticeProgressEntity(i + 1, 1));
            }
            // Shuffling links each question number to a random slot, so nuts do not fall from left
            // to right in order.
            Collections.shuffle(positions);
        }
        // The progress grid shows five question cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        rvProgress.setLayoutManager(layoutManager);
        progressAdapter = new MathPracticeProgressAdapter(R.layout.math_practice_ques_progress, progressEntities);
        rvProgress.setAdapter(progressAdapter);
    }


    @Override
    public void onError(Request request, String error) {
        toast(error);
        hideLoadingDialog();
    }

    public void showResultDialog(int earnCount, int allCount, int changeRate, boolean enableNut) {
        // course must be non-null here; this is reached only after a successful submit, which
        // needed a loaded course.
        SensorsEventTracker.trackResultShow(String.valueOf(course.rule_type), String.valueOf(course.catalog_id));
        MathPracticeResultDialog.newInstance(new MathPracticeResultDialog.ResultListener() {
            @Override
            public void onNext() {
                playKeySound();
                // Any question not marked correct moves nextStep to 46, and the change persists
                // for later share requests.
                if (questions != null && countCorrect() < questions.size()) {
                    nextStep = 46;
                }
                // The share list request goes out with nextStep, and its reply is handled in
                // onResponse under code 27.
                executeLoadingCanStop(RequestFactory.create(27, nextStep), BaseMathPracticeNewActivity.this);
            }

            @Override
            public void onExit() {
                playKeySound();
                finish();
            }

        }, earnCount, allCount, changeRate, enableNut, course, countCorrect(), tvTime.getText().toString()).show(this);
        // The result sound plays as the dialog is shown, after tracking has been recorded.
        playResultSound();
    }

    public void handleAnswer(boolean right) {
        // A right answer counts in the grid through dropNut; a wrong one only marks the grid cell.
        if (right) {
            dropNut();
        } else {
            updateProgressStatus(false);
        }
        // Callers pass false only for a right answer typed after it was revealed (a wrong one
        // plays the wrong sound there), so the right sound plays either way.
        playRightSound();
        if (questions != null) {
            if (!questions.isEmpty()) {
                // Every question with the current id is updated, so duplicate ids would all change
                // together.
                for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
                    if (currentQuestion.id == questionsBean.id) {
                        if (right) {
                            questionsBean.status = 1;
                            // An error_state of 1 set by an earlier wrong try stays, so a question
                            // answered wrongly once is still reported as an error after it is
                            // answered correctly.
                            if (questionsBean.error_state != 1) {
                                questionsBean.error_state = 0;
                            }
                        } else {
                            questionsBean.status = 0;
                            questionsBean.error_state = 1;
                        }
                    }
                }
            }
            // After the last question the session is submitted instead of moving on; any earlier
            // question goes to reloadCurrentQuestion.
            if (currentNumber == questions.size()) {
                MouthCalculateSubmitEntity body = new MouthCalculateSubmitEntity();
                body.correct_cnt = countCorrect();
                // The submitted time is the displayed count at the moment of the last answer.
                body.cost_time = elapsedSeconds;
                body.record_id = course.record_id;
                body.subject_id = SubjectEnum.MATH.getSubjectId();
                body.catalog_id = course.catalog_id;
                body.catalog_name = course.catalog_name;
                body.rule_type = course.rule_type;
                body.questions = questions;
                showLoadingDialog();
                // Stops the clock as the submit starts, so waiting for the server is not counted.
                if (timer != null) {
                    timer.cancel();
                }
                execute(RequestFactory.create(657, body), new RequestCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        hideLoadingDialog();
                        if (!response.isSuccess()) {
                            toast(response.getMessage());
                            return;
                        }
                        // Set only after success; after a failure the toast shows and no result
                        // dialog opens.
                        resultSubmitted = true;
                        MouthSubmitResultEntity submitResultEntity = (MouthSubmitResultEntity) response.getData();
                        SensorsEventTracker.trackResultSubmit(CalculationCatalogRequest.getRuleTypeName(course.rule_type));

                        // Broadcasts a ClearEvent on the default EventBus once results are saved.
                        de.greenrobot.event.EventBus.getDefault().post(new ClearEvent());
                        // Earned pinecones are the returned amount divided by 100, or 0 when the
                        // response has no body.
                        showResultDialog(submitResultEntity != null ? submitResultEntity.pine_cone / 100 : 0, pineconeCount, changeRate, detailsBean.isCanGetPinecone);
                    }

                    @Override
                    public void onError(Request request, String error) {
                        toast(error);
                        hideLoadingDialog();
                    }
                });
            } else {
                reloadCurrentQuestion();
            }
        }
    }

    private int countCorrect() {
        // A question counts as correct only when its status is exactly 1; null or empty lists give
        // 0.
        int correct = 0;
        if (questions != null) {
            if (!questions.isEmpty()) {
                for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
                    correct = questionsBean.status == 1 ? correct + 1 : correct;
                }
            }
        }
        return correct;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always opens the leave dialog.
        showLeaveDialog();
    }

    public void showLeaveDialog() {
        // The dialog is told whether pinecones are at stake, which is false when no catalog entry
        // was passed.
        boolean enableNut = detailsBean != null && detailsBean.isCanGetPinecone;
        MathPracticeLeaveDialog.newInstance(this, enableNut).show(this);
    }

    /** "离开" in the leave dialog, also when the dialog was made again after a configuration change. */
    @Override
    public void onLeave() {
        // Leave tracking is recorded only for a loaded course of rule type 0, 1 or 2; the screen
        // closes in every case.
        if (course != null) {
            int rule_type = course.rule_type;
            if (rule_type == 1) {
                SensorsEventTracker.trackPracticeLeaveRule1(String.valueOf(course.catalog_id));
            } else if (rule_type == 0) {
                SensorsEventTracker.trackPracticeLeaveRule0(String.valueOf(course.catalog_id));
            } else if (rule_type == 2) {
                SensorsEventTracker.trackPracticeLeaveRule2(String.valueOf(course.catalog_id));
            }
        }
        finish();
    }


    private void updateTimerText() {
        // For example, 3725 seconds gives hour 1, minute 2 and second 5, shown as "01:02:05"; 125
        // seconds has no hour part and shows as "02:05".
        int hour = elapsedSeconds / (60 * 60);
        int minute = (elapsedSeconds - hour * 60 * 60) / 60;
        int second = (elapsedSeconds - hour * 60 * 60 - minute * 60);
        String hourStr = "", minuteStr = "", secondStr = "";

        if (hour > 0) {
            hourStr = hour + ":";
            if (hour < 10) {
                hourStr = "0" + hour + ":";
            }
        }
        if (hour == 0) {
            hourStr = "";
        }

        minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }

        secondStr = second + "";
        if (second < 10) {
            secondStr = "0" + second;
        }

        String finalHourStr = hourStr;
        String finalMinuteStr = minuteStr;
        String finalSecondStr = secondStr;
        // This runs on the Timer's thread, so the text change is posted to the UI thread.
        OwnApplicationLike.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(finalHourStr + finalMinuteStr + ":" + finalSecondStr);
            }
        });
    }

    private String buildGuideKey(int ruleType) {
        // The key combines rule type and user id, so each user sees each rule type's guide once.
        return "math_new_guide" + ruleType + OwnApplicationLike.getUserId();
    }

    private void startTimer() {
        // The count is reloaded from the cache on every start, which is how a pause and resume
        // continue the session total.
        if (loadingFinished) {
            if (course != null) {
                elapsedSeconds = HawkCacheUtil.get(buildTimeCacheKey(course.catalog_id + "" + course.record_id), 0);
            } else {
                elapsedSeconds = 0;
            }
            // After a successful submit the clock is never restarted, even on a later resume.
            if (!resultSubmitted) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Fixed rate with zero delay means the first tick runs at once, so a cached 10
                // seconds shows as 00:11 right away and then rises once per second.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        elapsedSeconds++;
                        updateTimerText();
                    }
                }, 0, 1000);
            }
        }
    }
}
