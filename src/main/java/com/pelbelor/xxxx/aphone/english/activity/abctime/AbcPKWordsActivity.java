/*
 * Runs a timed word-matching PK game between the user (right card) and a replay of an opponent's
 * recorded answers (left card), then submits the outcome. The session is a chain of callbacks: the
 * countdown sound finishing loading starts the countdown animation, whose end starts the robot
 * intro, whose end shows the first question. Each card slide-in starts a 20-second timer and
 * schedules the opponent's recorded tap. Whichever card reports an answer first drives the
 * robot-arm animation, which scores the round and, 700 ms later, moves on or ends the game.
 * myScore, opponentScore, currentIndex, meAnswerCorrect and answers are shared by these callbacks;
 * the result goes out as request 406, followed by 407 for non-homework books or, after user
 * confirmation, 413 for homework.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.dialog.SuccessDialog;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.WordResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCPkWordCard;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.picturebook.QuizTimer;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * PK单词
 */

public class AbcPKWordsActivity extends BaseActivity implements RequestCallback {
    /**
     * Intent extra keys written by start and read back in initComponentEvent.
     */
    private static final String PK_RESULT_KEY = "wordpkresultentity";
    private static final String BOOK_BUNDLE_KEY = "ABCTimeBookEntity";
    public static final String BOOK_TYPE_KEY = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;
    @ViewInject(R.id.tv_number)
    ABCTimeTextView numberText;
    @ViewInject(R.id.animation_countdown)
    LottieAnimationView countdownAnim;
    @ViewInject(R.id.animation_win)
    LottieAnimationView winAnim;
    @ViewInject(R.id.pk_word_score_win)
    ABCTimeTextView scoreWinText;
    @ViewInject(R.id.animation_finish)
    LottieAnimationView finishAnim;
    @ViewInject(R.id.pk_word_score_lose)
    ABCTimeTextView scoreLoseText;
    @ViewInject(R.id.animation_robot)
    LottieAnimationView robotAnim;

    @ViewInject(R.id.left_card)
    ABCPkWordCard leftCard;
    @ViewInject(R.id.right_card)
    ABCPkWordCard rightCard;

    @ViewInject(R.id.rl_robot_right_hand)
    RelativeLayout robotRightHand;

    @ViewInject(R.id.rl_robot_left_hand)
    RelativeLayout robotLeftHand;
    @ViewInject(R.id.tv_score_red)
    ABCTimeTextView redScoreText;
    @ViewInject(R.id.tv_countdown)
    ABCTimeTextView countdownText;
    @ViewInject(R.id.tv_score_blue)
    ABCTimeTextView blueScoreText;
    @ViewInject(R.id.tv_word)
    ABCTimeTextView wordText;
    @ViewInject(R.id.iv_robot_read)
    ImageView robotReadIcon;
    @ViewInject(R.id.iv_robot_face)
    ImageView robotFaceIcon;

    @ViewInject(R.id.iv_head_abc_other_ex)
    SimpleDraweeView otherAvatar;
    @ViewInject(R.id.iv_head_abc_me_ex)
    SimpleDraweeView meAvatar;
    @ViewInject(R.id.iv_left_hand)
    ImageView leftHandIcon;
    @ViewInject(R.id.iv_right_hand)
    ImageView rightHandIcon;

    @ViewInject(R.id.ll_pk_over_homework)
    LinearLayout homeworkOverLayout;
    @ViewInject(R.id.pk_word_ok)
    ABCTimeTextView okButton;
    @ViewInject(R.id.pk_word_again)
    ABCTimeTextView againButton;
    @ViewInject(R.id.submit_pk_word)
    ABCTimeTextView submitButton;

    /**
     * Book type from the intent, 1 when the extra is absent; it is passed unchanged to every
     * request and to PkPrepareActivity on replay.
     */
    private int bookType = 1;

    /**
     * Per-question 20-second timer; a new one is created each time the cards finish sliding in,
     * and its finish skips the question through advanceQuestion.
     */
    private PkCountDownTimer countDownTimer;
    private AnimationSet robotMoveUpAnim;
    private TranslateAnimation cardSlideInAnim;
    private TranslateAnimation cardSlideOutAnim;
    private TranslateAnimation robotSlideInAnim;
    private TranslateAnimation handSlideInAnim;
    private TranslateAnimation handSlideOutAnim;

    private SoundPool countdownSound;
    private SoundPool rightSound;
    private SoundPool wrongSound;
    private SoundPool winSound;
    private SoundPool loseSound;
    private int countdownSoundId;
    private int rightSoundId;
    private int wrongSoundId;
    private int winSoundId;
    private int loseSoundId;

    /**
     * Round points; at most one side gains a point per round, in robotMoveUpAnim's start callback,
     * so a round that times out scores for nobody.
     */
    private int myScore;
    private int opponentScore;

    /**
     * Whether the current round's point goes to the user; set by whichever card reports an answer
     * result, inverted for the opponent's card.
     */
    private boolean meAnswerCorrect;
    /**
     * Index into both bookEntity.topic_quiz and answers, which hold one entry per quiz in the same
     * order.
     */
    private int currentIndex;
    /**
     * Created anew when each question's cards finish sliding in; it carries the opponent's delayed
     * tap and the 700 ms pause after scoring, and its pending callbacks are cleared when the user
     * answers, a question times out or the activity is destroyed.
     */
    private Handler handler;

    private ABCTimeBookEntity bookEntity;
    private QuizTimer questionTimer = new QuizTimer();// 答题时长计时器
    private SubmitEntity submitEntity = new SubmitEntity();
    /**
     * One entry per quiz, pre-filled with -1 for answer, time and correctness; an entry keeps real
     * values only when the user, not the opponent, answered that question.
     */
    private ArrayList<WordResultEntity> answers = new ArrayList<>();
    private SubmitPKResultEntity pkResultEntity;
    private StudyTimer totalTimer = new StudyTimer();// 全局计时器
    private AbcSimpleDialog submitDialog;
    //提交作业返回
    private AbcHomeworkResultEntity homeworkResult;
    // 退出对话框
    private AbcSimpleDialog giveUpDialog;
    private SuccessDialog successDialog;
    // 作业结果是否已经提交
    private boolean resultSubmitted;
    /**
     * startTime marks the last onResume; totalDuration sums foreground time across pause and
     * resume cycles and is reported in onDestroy.
     */
    private long startTime;
    private long totalDuration;
    /**
     * Set only by submitGiveUp; it suppresses the win or lose animation and makes the 407 response
     * close the screen.
     */
    private boolean exiting = false;// 是否正在退出该页面

    /**
     * @param pkResultEntity 起始页面得到的实体
     */
    public static void start(Context mContext, SubmitPKResultEntity pkResultEntity, ABCTimeBookEntity bookEntity, int viewType) {
        // Packs both entities as serializable extras plus the view type; initComponentEvent
        // dereferences both entities without null checks, so callers must supply them.
        Intent intent = new Intent(mContext, AbcPKWordsActivity.class);
        intent.putExtra(BOOK_BUNDLE_KEY, bookEntity);
        intent.putExtra(PK_RESULT_KEY, pkResultEntity);
        intent.putExtra(BOOK_TYPE_KEY, viewType);
        mContext.startActivity(intent);
    }

    /**
     * ViewUtils.inject binds the annotated fields by ID from the inflated layout, so it must
     * follow setContentView; initComponentEvent then reads the intent and sets listeners before
     * initComponentValue builds the animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abc_pk_word);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    /**
     * Resumes shared audio, the countdown sound pool and the overall study timer, and starts a new
     * foreground interval that onPause adds to totalDuration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayer.getInstance().resume();
        countdownSound.autoResume();
        totalTimer.resume();
        startTime = System.currentTimeMillis();
    }

    /**
     * Counterpart of onResume; e.g. a resume at clock time 10 000 ms and a pause at 55 000 ms add
     * 45 000 ms to totalDuration.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().pause();
        countdownSound.autoPause();

        //暂停全局计时器 可继续
        totalTimer.pause();
        //累计这次学习时间
        totalDuration += System.currentTimeMillis() - startTime;
    }

    /**
     * Releases each sound pool that was created (the win and lose pools exist only once a result
     * arrives) and cancels the question timer and queued handler callbacks, so no round logic runs
     * after destruction. It then logs the accumulated foreground time, flagged "0" for homework
     * books and "1" otherwise.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        if (countdownSound != null)
            countdownSound.release();
        if (rightSound != null)
            rightSound.release();
        if (wrongSound != null)
            wrongSound.release();
        if (winSound != null)
            winSound.release();
        if (loseSound != null)
            loseSound.release();
        if (countDownTimer != null)
            countDownTimer.cancel();
        titleBar.doNothing();
        totalTimer.stop();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // 记录单词学习时长的埋点
        OssUploader.appendEvent(new OssEventEntity(OssEvent.WORD_DURATION, bookEntity.homework_id > 0 ? "0" : "1", "" + bookEntity.id, bookEntity.book_name, String.valueOf(totalDuration), null, bookEntity.id + "", bookEntity.cat_name, bookEntity.scene));
    }

    /**
     * Besides reading the intent, this starts the whole session indirectly: initSounds loads the
     * countdown sound, and its load listener plays the countdown animation.
     */
    @Override
    public void initComponentEvent() {
        pkResultEntity = (SubmitPKResultEntity) getIntent().getSerializableExtra(PK_RESULT_KEY);
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(BOOK_BUNDLE_KEY);
        bookType = getIntent().getIntExtra(BOOK_TYPE_KEY, 1);
        // Each quiz gets a placeholder so answers.get(currentIndex) is valid for every question,
        // including ones that time out; e.g. 10 quizzes give 10 entries with user_answer, use_time
        // and is_right all -1.
        for (int i = 0; i < bookEntity.topic_quiz.size(); i++) {
            WordResultEntity entity = new WordResultEntity();
            entity.quiz_id = bookEntity.topic_quiz.get(i).id;
            entity.user_answer = -1;
            entity.use_time = -1;
            entity.is_right = -1;
            answers.add(entity);
        }

        //对手未作答的题，结果置为默认值
        for (int i = 0; i < pkResultEntity.quiz_answer.size(); i++) {
            // An opponent answer of 0 or less counts as skipped; setting use_time to -1 makes the
            // slide-in callback schedule no opponent tap for that question, so only the user or
            // the timer can end it.
            if (pkResultEntity.quiz_answer.get(i).user_answer <= 0) {
                pkResultEntity.quiz_answer.get(i).use_time = -1;
                pkResultEntity.quiz_answer.get(i).is_right = -1;
            }
        }

        updateIndexText();
        initTitleBar();
        initSounds();
        showGiveUpDialog();
        initSuccessDialog();

        otherAvatar.setImageURI(pkResultEntity.be_pk_user_avatar);
        meAvatar.setImageURI(OwnApplicationLike.getUserInfo().avatar_url);

        numberText.setOnClickListener(this);
        robotReadIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar.setBook(bookEntity);
        // Only a book with homework_id exactly 0 and no confirmed result asks before leaving,
        // because confirming submits a loss; homework books and finished games close directly.
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View view) {
                if (bookEntity.homework_id == 0) {
                    if (!resultSubmitted) {
                        if (giveUpDialog != null)
                            giveUpDialog.show(AbcPKWordsActivity.this);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * resetRound runs before the first question so both cards stay disabled until the slide-in
     * animation ends.
     */
    @Override
    public void initComponentValue() {
        resetRound();// 回合开启
        initAnimations();

    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // 左右卡片滑入
        cardSlideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);
        cardSlideOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        robotSlideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_robot_start);
        handSlideOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        handSlideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);
        robotMoveUpAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.move_up_robot);

        // The end of the robot intro starts the overall study timer, so the intro is not counted,
        // then reveals both avatars and shows the first question.
        robotAnim.addAnimatorListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                totalTimer.start();
                meAvatar.setVisibility(View.VISIBLE);
                otherAvatar.setVisibility(View.VISIBLE);
                //播放 move_in_abc 动画
                showCurrentQuestion();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The robot's hands are made visible only after they have slid into place.
        robotSlideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                robotRightHand.setVisibility(View.VISIBLE);
                robotLeftHand.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Second link of the start-up chain: plays the countdown sound as the animation starts,
        // then starts the robot intro and slides in both hands when it ends.
        countdownAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                countdownSound.play(countdownSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //开启机器人动画
                robotAnim.playAnimation();
                robotRightHand.startAnimation(robotSlideInAnim);
                robotLeftHand.startAnimation(robotSlideInAnim);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //机器人手臂上移时加分
        robotMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {
            // Scoring happens as the arm starts rising; e.g. at 3–2 with the user right, the blue
            // score becomes 4 and is_right becomes 1. Because a wrong opponent answer also sets
            // meAnswerCorrect, the user gains that point too.
            @Override
            public void onAnimationStart(Animation animation) {
                if (meAnswerCorrect) {
                    myScore += 1;
                    blueScoreText.setText(myScore + "");
                    rightSound.play(rightSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
                    answers.get(currentIndex).is_right = 1;
                } else {
                    opponentScore += 1;
                    redScoreText.setText(opponentScore + "");
                    wrongSound.play(wrongSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
                    answers.get(currentIndex).is_right = 0;
                }
                // When the opponent answered first, the entry is cleared back to -1 after scoring,
                // so the submitted list records only the user's own answers.
                if (answers.get(currentIndex).isMeSel == 0) {
                    answers.get(currentIndex).is_right = -1;
                    answers.get(currentIndex).use_time = -1;
                    answers.get(currentIndex).user_answer = -1;
                }
                // Cards slide out only when another question follows; on the last question they
                // are not animated out.
                if (currentIndex < bookEntity.topic_quiz.size() - 1) {
                    //移动，划出
                    leftCard.startAnimation(cardSlideOutAnim);
                    rightCard.startAnimation(cardSlideOutAnim);
                    countdownText.setVisibility(View.GONE);
                }
            }

            // After a 700 ms pause either the next round starts (reset, then index increment, then
            // redraw, since updateIndexText and showCurrentQuestion read currentIndex) or, at the
            // last index, size - 1 (e.g. 9 of 10), the end buttons appear and the result is
            // submitted.
            @Override
            public void onAnimationEnd(Animation animation) {
                //播放完成  下一题，如果还有
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //移动完成调用
                        if (currentIndex < bookEntity.topic_quiz.size() - 1) {
                            resetRound();// 回合开启
                            currentIndex++;
                            updateIndexText();
                            showCurrentQuestion();
                        } else {
                            // Homework books show the homework end layout and hide OK; other books
                            // show only OK.
                            if (bookEntity.homework_id > 0) {
                                homeworkOverLayout.setVisibility(View.VISIBLE);
                                okButton.setVisibility(View.GONE);
                            } else {
                                homeworkOverLayout.setVisibility(View.GONE);
                                okButton.setVisibility(View.VISIBLE);
                            }

                            leftCard.setImgEnabled(false);
                            rightCard.setImgEnabled(false);
                            submitResult();
                        }
                    }
                }, 700);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // At slide-in start the hands sweep in over blank cards; the answer images appear only
        // when handSlideInAnim ends.
        cardSlideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftHandIcon.startAnimation(handSlideInAnim);
                rightHandIcon.startAnimation(handSlideInAnim);
                leftCard.setCardBg(R.drawable.abc_left_card_bg_no);
                rightCard.setCardBg(R.drawable.abc_right_card_bg_no);
                leftCard.setImgVisiable(View.GONE);
                rightCard.setImgVisiable(View.GONE);
            }

            // Only the user's card is enabled; the left card is never enabled here and is instead
            // clicked in code by the replayed opponent tap below.
            @Override
            public void onAnimationEnd(Animation animation) {
                rightCard.setImgEnabled(true);
                // A null or empty opponent record closes the screen with a toast before any timer
                // starts.
                if (pkResultEntity == null || pkResultEntity.quiz_answer.size() <= 0) {
                    toast("对手数据有误，请重新匹配");
                    finish();
                    return;
                }
                // Starts the 20 000 ms countdown with 1 000 ms ticks and the user's stopwatch
                // together, so use_time counts from when the cards become clickable.
                countDownTimer = new PkCountDownTimer(20 * 1000, 1000);
                countDownTimer.start();
                questionTimer.start();
                handler = new Handler();
                // A recorded time of 0 or less schedules no opponent tap.
                if (pkResultEntity.quiz_answer.get(currentIndex).use_time == -1 || pkResultEntity.quiz_answer.get(currentIndex).use_time <= 0)
                    return;
                // Replays the opponent's choice after their recorded use_time in ms, e.g. 4 200 ms
                // after the cards settle; the user wins the round only by answering first, since
                // onMeChoose clears this pending callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int result = -1;
                        //这个循环是确定对手选择了第几个
                        for (int i = 0; i < bookEntity.topic_quiz.get(currentIndex).arrows.size(); i++) {
                            // Maps the stored answer id to the option's position on this card; if
                            // no option matches, result stays -1 and that value is passed to the
                            // card.
                            if (pkResultEntity.quiz_answer.get(currentIndex).user_answer == bookEntity.topic_quiz.get(currentIndex).arrows.get(i).id) {
                                result = i;
                                break;
                            }
                        }
                        // The user's card is locked before the opponent's click so both sides
                        // cannot answer the same round.
                        rightCard.setImgEnabled(false);
                        leftCard.setPerformClick(result);
                    }
                }, pkResultEntity.quiz_answer.get(currentIndex).use_time);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Once the hands are in, the cards get their normal backgrounds and images, then the hands
        // slide back out.
        handSlideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftCard.setCardBg(R.drawable.abc_pk_word_left_bg);
                rightCard.setCardBg(R.drawable.abc_pk_word_right_bg);
                leftCard.setImgVisiable(View.VISIBLE);
                rightCard.setImgVisiable(View.VISIBLE);
                leftHandIcon.startAnimation(handSlideOutAnim);
                rightHandIcon.startAnimation(handSlideOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //设置每张卡片的回调
        leftCard.setCallBack(new ABCPkWordCard.CardSelectListener() {
            // Left-card events come only from the replayed opponent tap.
            @Override
            public void onCardSelected(int position) {
                onOpponentChoose(position);
            }

            // The opponent being right means the user loses the point, so the flag is inverted; an
            // opponent mistake gives the user the point.
            @Override
            public void onAnswerResult(boolean isRight) {
                // 左侧卡片是对手的
                meAnswerCorrect = !isRight;
                showRobotReaction();
            }
        });
        rightCard.setCallBack(new ABCPkWordCard.CardSelectListener() {
            @Override
            public void onCardSelected(int position) {
                onMeChoose(position);
            }

            // The user's card reports the user's own correctness directly.
            @Override
            public void onAnswerResult(boolean isRight) {
                meAnswerCorrect = isRight;
                showRobotReaction();
            }
        });
    }

    /**
     * Shows the smiling face and raises the right arm for a user point, or the crying face and the
     * left arm for an opponent point; robotMoveUpAnim's listener then scores the round and
     * advances.
     */
    public void showRobotReaction() {
        robotFaceIcon.setVisibility(View.VISIBLE);
        robotReadIcon.setVisibility(View.GONE);
        wordText.setVisibility(View.GONE);
        if (meAnswerCorrect) {
            robotFaceIcon.setImageResource(R.drawable.abc_robot_smile);
            robotRightHand.startAnimation(robotMoveUpAnim);
        } else {
            robotFaceIcon.setImageResource(R.drawable.abc_robot_cry);
            robotLeftHand.startAnimation(robotMoveUpAnim);

        }
    }

    /**
     * Shows e.g. "3/10" with the current number at double size.
     */
    private void updateIndexText() {
        String text = (currentIndex + 1) + "/" + bookEntity.topic_quiz.size();
        SpannableString spanString = new SpannableString(text);
        RelativeSizeSpan span = new RelativeSizeSpan(2f);
        // The span length comes from the number's own digits, so "10/10" enlarges two characters.
        spanString.setSpan(span, 0, ("" + (currentIndex + 1)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        numberText.setText(spanString);
    }

    /**
     * Loads the current question into both cards, shows its word and plays its audio, then starts
     * the card slide-in that unlocks answering and schedules the opponent.
     */
    private void showCurrentQuestion() {
        // Re-stamps the quiz id, which equals the one set in initComponentEvent.
        answers.get(currentIndex).quiz_id = bookEntity.topic_quiz.get(currentIndex).id;
        leftCard.setImgURI(bookEntity.topic_quiz.get(currentIndex).arrows);
        rightCard.setImgURI(bookEntity.topic_quiz.get(currentIndex).arrows);
        wordText.setVisibility(View.VISIBLE);
        wordText.setText(bookEntity.topic_quiz.get(currentIndex).title);
        robotReadIcon.setVisibility(View.VISIBLE);

        AudioPlayer.getInstance().play(bookEntity.topic_quiz.get(currentIndex).audio_path, new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onPlayFinished() {

            }
        }, 0);
        leftCard.startAnimation(cardSlideInAnim);
        rightCard.startAnimation(cardSlideInAnim);
    }

    /**
     * 初始化音效
     */
    private void initSounds() {
        // Each sound gets its own pool; the countdown pool's load listener starts the countdown
        // animation and thus the session, while the right and wrong pools do nothing on load.
        countdownSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        countdownSoundId = countdownSound.load(this, R.raw.countdownmp3, 1);
        countdownSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                countdownAnim.playAnimation();
            }
        });
        rightSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = rightSound.load(this, R.raw.rightmp3, 1);
        rightSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
            }
        });
        wrongSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        wrongSoundId = wrongSound.load(this, R.raw.wrongmp3, 1);
        wrongSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {

            }
        });
    }

    /**
     * Created only when the final result arrives; once the win sound loads, the win animation is
     * shown and played, and its start plays the sound and shows the user's score.
     */
    private void initWinSound() {
        winSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        winSoundId = winSound.load(this, R.raw.youwinmp3, 1);
        winSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                winAnim.setVisibility(View.VISIBLE);
                winAnim.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        winSound.play(winSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
                        scoreWinText.setVisibility(View.VISIBLE);
                        scoreWinText.setText(myScore + "");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                winAnim.playAnimation();
            }
        });
    }

    /**
     * Loss counterpart of initWinSound, also showing the user's own score.
     */
    private void initLoseSound() {
        loseSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        loseSoundId = loseSound.load(this, R.raw.youlosemp3, 1);
        loseSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                finishAnim.setVisibility(View.VISIBLE);
                finishAnim.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        loseSound.play(loseSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
                        scoreLoseText.setVisibility(View.VISIBLE);
                        scoreLoseText.setText(myScore + "");

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                finishAnim.playAnimation();
            }

        });
    }

    /**
     * The robot icon replays the current word's audio; OK closes; "again" opens the PK preparation
     * screen with the same book and type and closes this one; submit asks for confirmation before
     * sending the homework.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_robot_read:
                AudioPlayer.getInstance().play(bookEntity.topic_quiz.get(currentIndex).audio_path, new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onPlayFinished() {

                    }
                }, 0);
                break;
            case R.id.pk_word_ok:
                finish();
                break;
            case R.id.pk_word_again:
                PkPrepareActivity.startWithSelect(AbcPKWordsActivity.this, bookType, bookEntity, 1);
                finish();
                break;
            case R.id.submit_pk_word:
                // The confirmation dialog is built once and reused; the early return still records
                // the click for analytics first.
                if (submitDialog != null) {
                    submitDialog.show(AbcPKWordsActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                submitDialog = new AbcSimpleDialog.Builder()
                        .setContent("作业只能提交一次，提交之后无法进行更改？").setLeftText("再想想")
                        .setRightText("确认提交")
                        .setListener(new AbcSimpleDialog.OnResultListener2() {
                            @Override
                            public void onResult(int result) {
                                switch (result) {
                                    case 1: // 右边按钮
                                        submitHomework();
                                        break;
                                }

                            }
                        }).build();
                submitDialog.show(AbcPKWordsActivity.this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 我选择了答案
     */
    private void onMeChoose(int position) {

        // Cards are locked at once so a second tap cannot answer twice.
        disableCards();// 不让用户继续点击
        answers.get(currentIndex).isMeSel = 1;
        // A stopwatch reading of 0 or less is replaced with 3 000 ms, so a user answer always
        // carries a positive time.
        if (questionTimer.getElapsedMillis() > 0)
            answers.get(currentIndex).use_time = questionTimer.getElapsedMillis();
        else answers.get(currentIndex).use_time = 3000;

        answers.get(currentIndex).user_answer = bookEntity.topic_quiz.get(currentIndex).arrows.get(position).id;
        // Cancels the opponent's scheduled tap and the countdown so neither can end this round
        // after the user's answer.
        handler.removeCallbacksAndMessages(null);
        countDownTimer.cancel();

        // The card receives the correct position (first option with is_answer == 1, or -1) to
        // display the result, and reports correctness back through onAnswerResult, which triggers
        // scoring.
        rightCard.setRightposition(findCorrectIndex());
        rightCard.showAnswerResult(position, bookEntity.topic_quiz.get(currentIndex).arrows, meAnswerCorrect);
    }

    /**
     * 机器人选择了答案
     *
     * @param position
     */
    private void onOpponentChoose(int position) {
        // The opponent answered first, so the user's entry is marked as not theirs and the
        // stopwatch and countdown stop.
        answers.get(currentIndex).isMeSel = 0;
        answers.get(currentIndex).use_time = -1;
        answers.get(currentIndex).user_answer = -1;
        disableCards();
        questionTimer.stop();
        countDownTimer.cancel();

        leftCard.setRightposition(findCorrectIndex());
        leftCard.showAnswerResult(position, bookEntity.topic_quiz.get(currentIndex).arrows, meAnswerCorrect);
    }

    /**
     * Runs when the 20-second countdown ends unanswered: the entry stays -1, no point is awarded,
     * and the game moves on as after a scored round but without the 700 ms pause or the cards
     * sliding out.
     */
    private void advanceQuestion() {
        answers.get(currentIndex).use_time = -1;
        answers.get(currentIndex).user_answer = -1;
        answers.get(currentIndex).is_right = -1;

        // Clearing the handler drops the opponent's pending tap so it cannot fire into the next
        // question.
        questionTimer.stop();
        // 停掉handler
        handler.removeCallbacksAndMessages(null);

        // The last question ends here as an answered one does: the end buttons show and the
        // result is sent, whose answer plays the win or lose animation.
        if (currentIndex < bookEntity.topic_quiz.size() - 1) {
            resetRound();// 回合开启
            currentIndex++;
            updateIndexText();
            showCurrentQuestion();
        } else {
            disableCards();
            if (bookEntity.homework_id > 0) {
                homeworkOverLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
            } else {
                homeworkOverLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
            }
            submitResult();
        }
    }

    /**
     * Returns the position of the first option marked is_answer == 1, or -1 when none is marked.
     */
    private int findCorrectIndex() {
        int rightPos = -1;
        for (int i = 0; i < bookEntity.topic_quiz.get(currentIndex).arrows.size(); i++) {
            if (bookEntity.topic_quiz.get(currentIndex).arrows.get(i).is_answer == 1) {
                rightPos = i;
                return rightPos;
            }
        }
        return rightPos;
    }

    /**
     * Clears both cards, the robot's face, speaker icon and word, and locks the cards until the
     * next slide-in ends.
     */
    private void resetRound() {
        leftCard.resetCardStates();
        rightCard.resetCardStates();
        robotFaceIcon.setVisibility(View.GONE);
        robotReadIcon.setVisibility(View.GONE);
        wordText.setVisibility(View.GONE);

        disableCards();// 新的回合开始，禁止卡片点击
    }

    private void disableCards() {
        leftCard.setImgEnabled(false);
        rightCard.setImgEnabled(false);
    }

    /**
     * 406 carries the PK result and leads to 407 for non-homework books; 413 is the homework
     * submission. A response that is not successful only shows its message and sends nothing
     * further.
     */
    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 406:
                    // 未主动退出时播放胜负动画
                    if (!exiting) {
                        // A tie plays the win animation, while submitResult records it as if_win
                        // 2.
                        if (myScore > opponentScore || myScore == opponentScore) {
                            initWinSound();
                        } else {
                            initLoseSound();
                        }
                    }
                    EventBus.getDefault().post(new DismissEvent());
                    // Only books with homework_id of 0 or less send 407 with the PK record id;
                    // homework books wait for the user's submit button.
                    if (bookEntity.homework_id <= 0)
                        execute(RequestFactory.create(407, pkResultEntity.record_id, bookType), AbcPKWordsActivity.this);

                    break;
                // Marks the result as submitted so the back button no longer offers the give-up
                // dialog, and closes the screen if the user was giving up.
                case 407:
                    resultSubmitted = true;
                    UserSessionSync.sync();

                    if (exiting)
                        finish();
                    break;

                // Shows the success dialog, whose dismissal closes the activity.
                case 413:// 作业提交
                    EventBus.getDefault().post(new CheckEvent());
                    EventBus.getDefault().post(new DismissEvent());
                    if (successDialog != null)
                        successDialog.show(AbcPKWordsActivity.this);
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * On failure 406 still sends 407 (non-homework) and plays the result animation, and a failed
     * 407 still counts as submitted so a give-up exit finishes; every failure also shows the error
     * text.
     */
    @Override
    public void onFailure(Request request, String errorMsg) {
        hideLoadingDialog();

        switch (request.getType()) {
            case 406:
                if (bookEntity.homework_id <= 0)
                    execute(RequestFactory.create(407, pkResultEntity.record_id, bookType), AbcPKWordsActivity.this);
                // 未主动退出时播放胜负动画
                if (!exiting) {
                    if (myScore > opponentScore || myScore == opponentScore) {
                        initWinSound();
                    } else {
                        initLoseSound();
                    }
                }
                break;
            case 407:
                resultSubmitted = true;
                UserSessionSync.sync();
                if (exiting)
                    finish();
                break;

        }
        toast(errorMsg);
    }


    /**
     * 创建退出确认框
     */
    public void showGiveUpDialog() {
        // Built once at start-up and shown from the back button; only the right-hand button
        // (result 1) submits the give-up.
        giveUpDialog = new AbcSimpleDialog.Builder()
                .setContent("啊哦，现在退出就输了哦~").setLeftText("取消")
                .setRightText("确认")
                .setListener(new AbcSimpleDialog.OnResultListener2() {
                    @Override
                    public void onResult(int result) {
                        switch (result) {
                            case 1: // 右边按钮
                                submitGiveUp();
                                break;
                        }

                    }
                }).build();

    }

    /**
     * 放弃PK，提交
     */
    private void submitGiveUp() {
        // A give-up is recorded as a loss with score 0 and the opponent at the full 10000, while
        // the answers given so far are still sent.
        exiting = true;
        showLoadingDialog();
        submitEntity.book_id = bookEntity.id;
        submitEntity.if_win = 0;
        submitEntity.score = 0;
        // 设置对手得分
        submitEntity.be_pk_score = 10000;
        totalTimer.pause();
        submitEntity.spend_time = totalTimer.getSpendTime();
        submitEntity.pk_record_id = pkResultEntity.record_id;
        submitEntity.user_answer = answers;
        //post数据到服务器
        execute(RequestFactory.create(406, submitEntity, bookType), AbcPKWordsActivity.this);
    }


    /**
     * Called after the last question from either the scoring path or the timeout path; the
     * submitEntity and bookEntity.spend_time it fills are later reused by submitHomework.
     */
    private void submitResult() {
        showLoadingDialog();
        submitEntity.book_id = bookEntity.id;
        // if_win is 1 for a win, 2 for a tie and 0 for a loss.
        if (myScore > opponentScore) {

            submitEntity.if_win = 1;
        } else if (myScore == opponentScore) {

            submitEntity.if_win = 2;
        } else {

            submitEntity.if_win = 0;
        }
        totalTimer.pause();
        bookEntity.spend_time = totalTimer.getSpendTime();
        submitEntity.spend_time = totalTimer.getSpendTime();
        // 将所有分数转为0-10000
        submitEntity.score = myScore * 10000 / bookEntity.topic_quiz.size();
        // Integer division truncates, e.g. 7 of 10 gives 7000 and 2 of 3 gives 6666.
        submitEntity.be_pk_score = opponentScore * 10000 / bookEntity.topic_quiz.size();
        submitEntity.pk_record_id = pkResultEntity.record_id;
        submitEntity.user_answer = answers;
        //post数据到服务器
        execute(RequestFactory.create(406, submitEntity, bookType), AbcPKWordsActivity.this);

        OssUploader.appendEvent(new OssEventEntity(OssEvent.PK_WORD_SUBMIT, bookEntity.homework_id > 0 ? "0" : "1", "" + bookEntity.id, bookEntity.book_name, "" + submitEntity.if_win, null, bookEntity.id + "", bookEntity.cat_name, bookEntity.scene));

    }

    /**
     * 作业提交
     */
    private void submitHomework() {
        // Relies on submitResult having filled submitEntity and bookEntity.spend_time; the score
        // sent is the same 0–10000 value.
        showLoadingDialog();
        homeworkResult = new AbcHomeworkResultEntity();
        homeworkResult.homework_id = bookEntity.homework_id;
        homeworkResult.homework_item_type = bookEntity.homework_item_type;
        homeworkResult.record_id = submitEntity.pk_record_id;
        // 都是10000分制的
        homeworkResult.score = submitEntity.score;
        homeworkResult.book_id = submitEntity.book_id;
        homeworkResult.spend_time = bookEntity.spend_time;
        homeworkResult.type = 4;
        execute(RequestFactory.create(413, homeworkResult, bookType), AbcPKWordsActivity.this);
        OssUploader.appendEvent(new OssEventEntity(OssEvent.PK_WORD_SUBMIT, bookEntity.homework_id > 0 ? "0" : "1", "" + bookEntity.id, bookEntity.book_name, "" + submitEntity.if_win, null, bookEntity.id + "", bookEntity.cat_name, bookEntity.scene));

    }

    /**
     * Non-cancelable, so the activity closes only through the dismiss listener.
     */
    private void initSuccessDialog() {
        successDialog = new SuccessDialog();
        successDialog.setMessage("提交成功");
        successDialog.setCancelable(false);
        successDialog.setDismissListener(new SuccessDialog.DismissListener() {
            @Override
            public void onDismiss() {
                AbcPKWordsActivity.this.finish();
            }
        });
    }

    /**
     * Drives the per-question countdown: the constructor shows the countdown text, each tick shows
     * whole seconds left (e.g. 14 600 ms shows 14), and finishing hides the text and skips the
     * question.
     */
    class PkCountDownTimer extends CountDownTimer {

        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countdownText.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countdownText != null) {
                countdownText.setText(millisUntilFinished / 1000 + "");
            }
        }

        /**
         * The null check on the view also guards the call to advanceQuestion.
         */
        @Override
        public void onFinish() {
            if (countdownText != null) {
                countdownText.setVisibility(View.GONE);
                advanceQuestion();
            }

        }
    }
}
