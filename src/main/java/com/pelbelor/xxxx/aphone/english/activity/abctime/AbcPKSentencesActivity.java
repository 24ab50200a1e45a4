/*
 * Runs a two-round sentence duel over a book's pages. Each page becomes a turn, and a turn is one
 * of two kinds: played back on the left, using a recording from pkResult or the book's own audio,
 * or read aloud on the right and scored by the speech evaluator. initComponentEvent builds the
 * turn list and one empty result per page. The countdown sound's load starts the countdown
 * animation, and its end shows the first turn. From then on, the listeners of the bottom move-in
 * and move-out animations drive every turn: they advance currentIndex, swap sides after round one
 * and start the finish sequence after round two. Per-page scores are averaged against pkResult's
 * scores and sent as request type 405, then, outside homework, request type 407, before the result
 * page opens. Leaving through the exit dialog submits the partial scores as a loss.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.adapter.abctime.AbcPKSentenceAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.PlayerManager;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.StringUtil;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.picturebook.SpeechEvaluator;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class AbcPKSentencesActivity extends BaseActivity implements RequestCallback
{
    @ViewInject(R.id.title_bar) ABCTimeTitleBar          titleBar;
    @ViewInject(R.id.animation_countdown) LottieAnimationView countdownAnimation;
    @ViewInject(R.id.animation_reading) LottieAnimationView   readingAnimation;
    @ViewInject(R.id.animation_finish) LottieAnimationView   finishAnimation;

    @ViewInject(R.id.rv_pk_content_list) RecyclerView          contentList;
    @ViewInject(R.id.rl_content) RelativeLayout            contentLayout;
    @ViewInject(R.id.iv_left_hand) ImageView               leftHand;
    @ViewInject(R.id.iv_right_hand) ImageView               rightHand;
    @ViewInject(R.id.tv_pk_read_content) ABCTimeTextView readContent;

    @ViewInject(R.id.Ll_left_arms) RelativeLayout            leftArms;
    @ViewInject(R.id.left_progress) View                    leftProgress;
    @ViewInject(R.id.left_speak_btn) Button                  leftSpeakBtn;

    @ViewInject(R.id.Ll_right_arms) RelativeLayout            rightArms;
    @ViewInject(R.id.right_progress) View                    rightProgress;
    @ViewInject(R.id.right_speak_btn) Button                  rightSpeakBtn;

    @ViewInject(R.id.iv_head_abc_other_ex) SimpleDraweeView         otherAvatar;
    @ViewInject(R.id.iv_head_abc_me_ex) SimpleDraweeView         meAvatar;
    @ViewInject(R.id.LL_exchange) RelativeLayout            exchangeLayout;

    private TranslateAnimation bottomMoveInAnimation, bottomMoveOutAnimation;
    private TranslateAnimation rightMoveOutAnimation;
    private TranslateAnimation rightMoveInAnimation;
    private TranslateAnimation leftMoveOutAnimation;
    private TranslateAnimation leftMoveInAnimation;

    private SpeechEvaluator         speechEvaluator; // 语音评测
    private AbcPKSentenceAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * One entry per book page, built once in initComponentEvent; its is_me flags are flipped in
     * place between rounds, and currentIndex indexes into it.
     */
    private List<AbcListEntity> sentenceList          = new ArrayList<>(); // 所有句子
    /**
     * Backs the adapter's chat list: each finished turn appends the same entity object held in
     * sentenceList, and the list is cleared when the second round starts.
     */
    private List<AbcListEntity> chatList              = new ArrayList<>(); // 要显示的内容

    /**
     * Successful evaluations across both rounds; together with readCount it sets the height of a
     * side's progress bar as a share of sentenceList.size().
     */
    private int evaluateCount;
    private int readCount;
    /**
     * Index of the turn on screen. The move-out listener advances it, and the round switch resets
     * it to 0. appendCurrentToChat and onEvalResult read it, so both must run before the move-out
     * animation ends.
     */
    private int currentIndex = 0;
    /**
     * Selects what happens after the last turn: false means swap sides and restart at index 0,
     * true means play the finish animation and submit.
     */
    private boolean       inSecondRound;
    private int     countdownSoundId;
    private SoundPool countdownSoundPool, finishSoundPool;
    private int     finishSoundId;

    /**
     * Filled by submitFinal or submitOnExit and later passed to the result page, so it is only
     * meaningful after a submit has run.
     */
    private SubmitEntity              submitEntity    = new SubmitEntity();
    /**
     * One entry per page, parallel to sentenceList, starting with score 0 and empty strings. A
     * page that is never scored keeps 0 and pulls the average down.
     */
    private ArrayList<SentenceResultEntity> sentenceResults = new ArrayList<>();

    private SubmitPKResultEntity pkResult;
    private ABCTimeBookEntity    bookEntity;

    private final static String sentencesPkResultKey = "SentencesPKResultEntity";
    private final static String     bookEntityKey        = "ABCTimeBookEntity";
    public final static String EXTRA_BOOK_TYPE = "BOOK_TYPE";

    private StudyTimer timer         = new StudyTimer();
    /**
     * Set only once request type 407 has come back, either way; after that, the back button
     * finishes directly instead of showing the exit dialog.
     */
    private boolean    submitted;
    /**
     * Set by submitOnExit so that the 407 handlers finish without opening the result page.
     */
    private boolean    exiting       = false;
    /**
     * Default used when the intent carries no EXTRA_BOOK_TYPE; it is forwarded to every request
     * and to the result page.
     */
    private int        bookType      = 1;

    /**
     * pkResult and bookEntity travel as Serializable extras. initComponentEvent reads both back
     * without null checks, so callers must pass non-null values.
     */
    public static void start(Context context,SubmitPKResultEntity pkResult, ABCTimeBookEntity bookEntity ,int bookType){
        Intent intent = new Intent(context, AbcPKSentencesActivity.class);
        intent.putExtra(sentencesPkResultKey, pkResult);
        intent.putExtra(bookEntityKey, bookEntity);
        intent.putExtra(EXTRA_BOOK_TYPE,bookType);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 全屏并保持屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window flags and view injection must precede initComponentEvent, which reads the
        // injected views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abc_pk_sentences);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override protected void onResume()
    {
        super.onResume();
        AudioPlayer.getInstance().resume();
        countdownSoundPool.autoResume();
        timer.resume();
        // Marks the start of a foreground stretch; onPause adds the time since this point to
        // curDuration.
        resumeTime = System.currentTimeMillis();
    }

    @Override public void onPause()
    {
        super.onPause();
        AudioPlayer.getInstance().pause();
        countdownSoundPool.autoPause();
        timer.pause();
        // Adds this foreground stretch to the total that onDestroy reports as the sentence
        // duration event.
        curDuration += System.currentTimeMillis() - resumeTime;
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        timer.release();
        if(null != countdownSoundPool){
            countdownSoundPool.release();
        }
        if(null != finishSoundPool){
            finishSoundPool.release();
        }
        // The event's second argument is "0" when the book came from homework (homework_id > 0)
        // and "1" otherwise.
        titleBar.doNothing();

        //发送统计事件
        OssUploader.appendEvent(new OssEventEntity(OssEvent.SENTENCE_DURATION,
                bookEntity.homework_id > 0 ? "0" : "1",
                String.valueOf(bookEntity.id), bookEntity.book_name, String.valueOf(curDuration),
                null, String.valueOf(bookEntity.id), bookEntity.cat_name, bookEntity.scene));
    }

    @Override public void initComponentEvent()
    {
        // Reads all three extras back with the keys used in start; bookType falls back to 1.
        pkResult = (SubmitPKResultEntity) getIntent().getSerializableExtra(sentencesPkResultKey);
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(bookEntityKey);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE,1);

        BookZipManager manager = new BookZipManager(bookEntity);
        // Stays empty when the book has no unpacked resource, and then no entity gets
        // audio_url_local.
        String audioPath = "";
        if (manager.getBookResource() != null)
        {
            // Keeps only the directory of the first mp3 path, so every page's local file is
            // resolved next to it.
            audioPath = StringUtil.substringBeforeLast(manager.getBookResource().mp3.get(0).path, "/");
        }

        for (int i = 0; i < bookEntity.book_pages.size(); i++)
        {
            AbcListEntity entity = new AbcListEntity();
            entity.comment = bookEntity.book_pages.get(i).page_content;
            // audio_url is set only when pkResult has a result for this page. It takes the
            // recorded url if one exists, or otherwise the page's own audioPath; when the page has
            // no entry, it is left unset and playCurrentAudio falls back to audio_url_local.
            if (null != pkResult.sentence_result && pkResult.sentence_result.size() > i)
            {
                String audioUrl = pkResult.sentence_result.get(i).audio_url;
                if (!TextUtils.isEmpty(audioUrl))
                { // 如果有录音url，使用该url
                    entity.audio_url = audioUrl;
                }
                else
                { // 否则使用内部url
                    entity.audio_url = bookEntity.book_pages.get(i).audioPath;
                }
            }
            if (!TextUtils.isEmpty(audioPath))
            {
                // Page files are numbered from 1: index 0 maps to audioPath + "/p1.mp3", index 4
                // to "/p5.mp3".
                entity.audio_url_local = audioPath + "/" + "p" + (i + 1) + ".mp3";
            }
            // Alternates sides by index. With three pages, round one gives is_me 0, 1, 0, so only
            // page 1 is read on the right. Round two flips this to 1, 0, 1, so pages 0 and 2 are
            // read there, and each page is scored once.
            if (i % 2 == 0)
            {
                entity.is_me = 0;
            }
            else
            {
                entity.is_me = 1;
            }

            // Pre-filling one result per page lets onEvalResult write by currentIndex without
            // bounds growth, and lets the averages divide by the page count.
            SentenceResultEntity result = new SentenceResultEntity();
            result.audio_url = "";
            result.result_json = "";
            result.score = 0;
            sentenceResults.add(result);
            sentenceList.add(entity);
        }

        otherAvatar.setImageURI(pkResult.be_pk_user_avatar);
        meAvatar.setImageURI(OwnApplicationLike.getUserInfo().avatar_url);

        initTitleBar();
        // Only builds the dialog; the back button shows it later.
        showExitDialog();
        leftSpeakBtn.setOnClickListener(this);
        rightSpeakBtn.setOnClickListener(this);

        // Starts the async sound load; its completion callback starts the countdown animation,
        // whose listener is attached in initComponentValue.
        initCountdownSound();
    }

    private void initTitleBar()
    {
        titleBar.setBook(bookEntity);
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                // Homework books, and non-homework books already submitted, close at once. A
                // non-homework book that is not yet submitted asks first, and confirming submits
                // the partial result.
                if (bookEntity.homework_id == 0)
                {           //非通过作业进入的返回，需要先弹框

                    if (!submitted)
                    {
                        if (exitDialog != null) {
                            exitDialog.show(AbcPKSentencesActivity.this);
                        }
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    finish();
                }

            }
        });
    }

    private void initCountdownSound()
    {
        // Up to 10 streams on the system stream; the countdown animation is held back until the
        // sound has finished loading, so the two start together.
        countdownSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        countdownSoundId = countdownSoundPool.load(this, R.raw.countdownmp3, 1);
        countdownSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                countdownAnimation.playAnimation();
            }
        });
    }

    @Override public void initComponentValue()
    {
        initAdapter();
        initEvaluator();
        loadAnimations();

        // The countdown's end is the true start of play: the study timer starts and the first turn
        // is shown.
        countdownAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                countdownSoundPool.play(countdownSoundId, 0.5f, 0.7f, 3, 0, 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timer.start();
                showCurrentSentence();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Styles the card and arm backgrounds for the side that owns the current turn, enables that
     * side's speak button and disables the other. It then sets the sentence text and starts the
     * bottom move-in animation, whose listener continues the turn.
     */
    private void showCurrentSentence()
    {
        // is_me 0 puts the turn on the left, the played-back side, and only that side shows the
        // reading animation.
        if (sentenceList.get(currentIndex).is_me == 0)
        {  //左边的我
            contentLayout.setBackgroundResource(R.drawable.pk_left_card_bg);
            rightArms.setBackgroundResource(R.drawable.right_hand_bg_no);
            leftArms.setBackgroundResource(R.drawable.left_hand_bg);

            readingAnimation.setVisibility(View.VISIBLE);

            leftSpeakBtn.setEnabled(true);
            rightSpeakBtn.setEnabled(false);

        }
        else
        { //右边的对方
            readingAnimation.setVisibility(View.GONE);
            contentLayout.setBackgroundResource(R.drawable.pk_right_card_bg);
            rightArms.setBackgroundResource(R.drawable.right_hand_bg);
            leftArms.setBackgroundResource(R.drawable.left_hand_bg_no);

            rightSpeakBtn.setEnabled(true);
            leftSpeakBtn.setEnabled(false);
        }

        readContent.setText(sentenceList.get(currentIndex).comment);
        // Every turn begins here: the move-in listener either plays audio or leaves the right
        // button enabled for recording.
        contentLayout.startAnimation(bottomMoveInAnimation);
    }

    /**
     * Loads every slide animation and wires the two listeners that form the turn loop: move-in
     * starts a turn, and move-out ends it and picks the next step.
     */
    private void loadAnimations()
    {
        bottomMoveInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);
        bottomMoveOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        rightMoveOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_out_abc);
        rightMoveInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_in_abc);
        leftMoveOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.left_move_out_abc);
        leftMoveInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.left_move_in_abc);

        // Separate instances for the hand bounce, so the hands can animate while the card uses the
        // bottom move-in and move-out animations that carry the listeners.
        final TranslateAnimation bottomMoveOutBounceAbcAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        final TranslateAnimation bottomMoveInBounceAbcAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);

        bottomMoveInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)
            {
                // Only the active side's hand is shown and bounced in; the other hand's animation
                // is cleared so no stale slide keeps it on screen.
                if (sentenceList.get(currentIndex).is_me == 0)
                {
                    rightHand.setVisibility(View.GONE);
                    leftHand.setVisibility(View.VISIBLE);

                    leftHand.startAnimation(bottomMoveInBounceAbcAnimation);
                    rightHand.clearAnimation();
                }
                else
                {
                    rightHand.setVisibility(View.VISIBLE);
                    leftHand.setVisibility(View.GONE);

                    rightHand.startAnimation(bottomMoveInBounceAbcAnimation);
                    leftHand.clearAnimation();
                }
            }

            // The arms slide in, the active hand bounces out, and the side then acts: the left
            // plays audio, and the right waits for the user to press the speak button.
            @Override public void onAnimationEnd(Animation animation)
            {
                leftArms.startAnimation(leftMoveInAnimation);
                rightArms.startAnimation(rightMoveInAnimation);

                if (sentenceList.get(currentIndex).is_me == 0)
                {
                    leftHand.startAnimation(bottomMoveOutBounceAbcAnimation);
                    playCurrentAudio();
                }
                else
                {
                    rightHand.startAnimation(bottomMoveOutBounceAbcAnimation);
                    rightSpeakBtn.setEnabled(true);
                }
            }

            @Override public void onAnimationRepeat(Animation animation)
            {

            }
        });

        // Runs at the end of each turn: the arms slide out, and the right button is disabled so no
        // recording can start while the next card is chosen.
        bottomMoveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)
            {
                rightArms.startAnimation(rightMoveOutAnimation);
                leftArms.startAnimation(leftMoveOutAnimation);

                rightSpeakBtn.setEnabled(false);
            }

            @Override public void onAnimationEnd(Animation animation)
            {
                // With four pages, indexes 0 to 2 simply advance. At index 3 the next step depends
                // on inSecondRound: the first time it starts round two, the second time it
                // finishes.
                if (currentIndex < sentenceList.size() - 1)
                { // 还有句子
                    currentIndex++;
                    showCurrentSentence();
                }
                else if (inSecondRound)
                { // 已经结束互换
                    contentLayout.setVisibility(View.GONE);
                    contentList.setVisibility(View.GONE);
                    rightArms.setVisibility(View.GONE);
                    leftArms.setVisibility(View.GONE);

                    // The finish sound is loaded only now; its load callback shows and plays the
                    // finish animation. The animation's start plays the sound, and its end
                    // triggers submitFinal.
                    finishSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    finishSoundId = finishSoundPool.load(AbcPKSentencesActivity.this, R.raw.finishmp3, 1);
                    finishSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            finishAnimation.setVisibility(View.VISIBLE);
                            finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    finishSoundPool.play(finishSoundId, 0.5f, 0.7f, 3, 0, 1);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    submitFinal();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            finishAnimation.playAnimation();
                        }
                    });
                }
                else
                { // 第一轮结束
                    // Round two replays the same pages from index 0 with every side flipped, so
                    // the pages the user heard are now the ones recorded.
                    inSecondRound = true;
                    currentIndex = 0;
                    chatList.clear(); // 移除第一轮的句子
                    adapter.notifyDataSetChanged();

                    // 左右互换
                    for (int i = 0; i < sentenceList.size(); i++)
                    {
                        if (sentenceList.get(i).is_me == 0)
                        {
                            sentenceList.get(i).is_me = 1;
                        }
                        else
                        {
                            sentenceList.get(i).is_me = 0;
                        }
                    }
                    // 头像互换
                    exchangeLayout.setVisibility(View.VISIBLE);

                    // Shows the avatar-swap layout for one second before the swap animation
                    // starts.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            exchangeAvatars();
                        }
                    }, 1000);
                }
            }

            @Override public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Slides the two avatars past each other. When the left one's slide ends, it waits another
     * second, hides the swap layout and shows the first turn of round two.
     */
    private void exchangeAvatars()
    {
        TranslateAnimation rightMoveExchangeAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_exchange);
        TranslateAnimation leftMoveExchangeAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.left_move_exchange);
        otherAvatar.startAnimation(rightMoveExchangeAnimation);
        meAvatar.startAnimation(leftMoveExchangeAnimation);

        leftMoveExchangeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)
            {

            }

            @Override public void onAnimationEnd(Animation animation)
            {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exchangeLayout.setVisibility(View.GONE);
                        showCurrentSentence();
                    }
                }, 1000);
            }

            @Override public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * The evaluator is bound to rightSpeakBtn, so only right-side turns record. Its callbacks
     * pause other playback, start evaluation, report errors and store results.
     */
    private void initEvaluator()
    {
        speechEvaluator = new SpeechEvaluator(this, rightSpeakBtn);
        speechEvaluator.setListener(new SpeechEvaluator.EvaluatorListener() {
            @Override public void onPrepare()
            {
                if (PlayerManager.getInstance().isPlaying())
                {
                    PlayerManager.getInstance().pause();
                }
            }

            @Override public void onRecordStart()
            {  // 开始录音
                startRecording();
            }

            @Override public void onRecordError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error,
                    com.d.a.a.a.a.a_2.c_2 stopReason)
            {
                // Error codes -1001 and -1002 show the record permission tip and leave the
                // evaluator as is; any other code cancels it. Both paths then show the retry
                // toast.
                if (error.b == -1001 || error.b == -1002)
                {
                    DialogHelper.showRecordPermissionTip(AbcPKSentencesActivity.this, true);
                }
                else
                {
                    speechEvaluator.cancel();
                }
                onEvalError(error.b + "");
            }

            @Override public void onEvaluateFailed(com.d.a.a.a.a.a_2.a_3 player, Object result)
            {  // 评测失败
                onEvalError(result);
            }

            @Override public void onEvaluateSuccess(String resultJson, String audioUrl, com.d.a.a.a.a.a_2.a_3 player, Object result)
            {  // 评测成功
                // Counted before the result is stored, so updateRightProgress, called inside
                // onEvalResult, already sees the new count.
                evaluateCount++;
                onEvalResult(resultJson, audioUrl, result);
            }

            @Override public void onEvaluateEnd()
            {
                onEvalEnd();
            }

            @Override public void onProgress(int value)
            {

            }

            @Override public void onDuration(int value)
            {

            }

            @Override public void onCancel()
            {

            }
        });
    }

    private void startRecording()
    {
        if (sentenceList != null)
        {
            // Evaluates the current sentence's text, keyed by currentIndex, with the app-wide
            // score type and a limit argument of 10000.
            speechEvaluator.startEvaluate(currentIndex, sentenceList.get(currentIndex).comment, ScoreUtil.getScoreType(),
                    10000);
        }
        else
        {
            // 通知用户重试
            toast(getResources().getString(R.string.record_fail_check_retry));
            speechEvaluator.cancel();
        }
    }

    private void onEvalError(Object result)
    {
        Logger.debug("===============evalError=================");
        toast("录音失败，请重试");
    }

    /**
     * Turns the evaluation JSON into one integer score from 0 up, stores it with the audio url and
     * raw JSON under currentIndex, then ends the turn through onSentenceScored.
     */
    private void onEvalResult(String resultJson, String audioUrl, Object result)
    {
        PCResult pcResult = new PCResult();
        try
        {
            // A parse exception is caught, and the fresh PCResult built above is kept, so the
            // score stays 0.
            pcResult = Response.getGson().fromJson(resultJson, PCResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        int score = 0;
        if (pcResult.lines != null)
        {
            int value = 0;
            for (int i = 0; i < pcResult.lines.size(); i++)
            {
                // Each line's score is scaled by 100 and the running sum is truncated at every
                // step. For line scores 0.8 and 0.65, value goes 80, then 145, and the score is
                // 145 / 2 = 72.
                value = (int) (value + pcResult.lines.get(i).score * 100.0);
            }

            // 没有评分行时保持 0 分
            if (value != 0)
            {
                score = value / pcResult.lines.size();
            }
        }

        // 将当前的评测结果存储
        sentenceResults.get(currentIndex).audio_url = audioUrl;
        // Writing by index overwrites any earlier result for this page.
        sentenceResults.get(currentIndex).score = score;
        sentenceResults.get(currentIndex).result_json = resultJson;

        // 刷新进度条，移动动画
        onSentenceScored();
    }

    private void onEvalEnd()
    {
    }

    /**
     * Plays the left side's audio: the remote audio_url when set, or the page's local mp3
     * otherwise. On completion it stops the reading animation, counts the read, grows the left
     * bar, appends the turn to the chat and slides the card out, which starts the next turn.
     */
    private void playCurrentAudio()
    {
        readingAnimation.playAnimation();
        if (TextUtils.isEmpty(sentenceList.get(currentIndex).audio_url))
        {
            AudioPlayer.getInstance()
                    .play(sentenceList.get(currentIndex).audio_url_local, new MediaPlayerController.AudioPlayCallback() {
                        @Override public void onComplete()
                        {
                            readingAnimation.setVisibility(View.GONE);
                            if (readingAnimation.isAnimating())
                                readingAnimation.cancelAnimation();

                            // readCount and updateLeftProgress must come before the move-out
                            // starts, because its end listener may advance currentIndex.
                            readCount++;
                            updateLeftProgress();
                            appendCurrentToChat();
                            contentLayout.startAnimation(bottomMoveOutAnimation);
                        }
                    });
        }
        else
        {
            AudioPlayer.getInstance().playWithType(sentenceList.get(currentIndex).audio_url,
                    new MediaPlayerController.AudioPlayCallback() {
                        @Override public void onComplete()
                        {
                            readingAnimation.setVisibility(View.GONE);
                            if (readingAnimation.isAnimating())
                                readingAnimation.cancelAnimation();

                            readCount++;
                            updateLeftProgress();
                            appendCurrentToChat();
                            contentLayout.startAnimation(bottomMoveOutAnimation);
                        }
                    }, 0);
        }
    }

    private void initAdapter()
    {
        // The adapter shares chatList by reference, so later changes only need
        // notifyDataSetChanged.
        adapter = new AbcPKSentenceAdapter(this, chatList, pkResult.be_pk_user_avatar);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.setAdapter(adapter);
    }

    @SensorsDataInstrumented
    @Override public void onClick(View view)
    {
        switch (view.getId())
        {

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Ends a right-side turn. appendCurrentToChat still reads the old currentIndex because the
     * move-out end listener, which advances it, fires only after the animation has run.
     */
    private void onSentenceScored()
    {
        updateRightProgress();
        contentLayout.startAnimation(bottomMoveOutAnimation);
        appendCurrentToChat();
    }

    private void updateRightProgress()
    {
        // The bar fills up to 53% of the arm height. For an arm height of 400 and 6 pages, the cap
        // is 212, and 3 evaluations give 212 * 3 / 6 = 106. It is full once all pages have been
        // scored across both rounds.
        int currentHeight = (int) (rightArms.getHeight() * 0.53) * evaluateCount / sentenceList.size();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightProgress.getLayoutParams();
        params.height = currentHeight;
        rightProgress.setLayoutParams(params);
    }

    private void updateLeftProgress()
    {
        // Same formula as the right bar, driven by readCount; each page is played once across both
        // rounds, so the bar ends full.
        int currentHeight = (int) (leftArms.getHeight() * 0.53) * readCount / sentenceList.size();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftProgress.getLayoutParams();
        params.height = currentHeight;
        leftProgress.setLayoutParams(params);
    }

    private void appendCurrentToChat()
    {
        // Appends the entity itself, not a copy, and then scrolls to the newest item.
        chatList.add(sentenceList.get(currentIndex));
        adapter.notifyDataSetChanged();
        contentList.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override public void onSuccess(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {  // 成功
            // Request type 405 carries submitEntity, and request type 407 is sent with
            // pkResult.record_id; the result page opens only after 407 finishes.
            switch (request.getType())
            {
                case 405:
                    de.greenrobot.event.EventBus.getDefault().post(new DismissEvent());

                    // Homework books skip the 407 request and open the result page right after
                    // 405.
                    if(bookEntity.homework_id > 0){
                        //如果是作业，直接跳转到pk结果页
                        AbcPkResultActivity.start(AbcPKSentencesActivity.this,submitEntity,pkResult,bookEntity,bookType);
                        finish();
                    }else{
                        execute(
                                RequestFactory.create(407, pkResult.record_id,bookType),
                                this);
                    }
                    break;
                case 407:
                    // From here the back button no longer asks; when the exit dialog led here, the
                    // activity only finishes.
                    submitted = true;
                    UserSessionSync.refreshUserSession();
                    if (!exiting)
                        AbcPkResultActivity.start(AbcPKSentencesActivity.this, submitEntity, pkResult,bookEntity,bookType);
                    finish();
                    break;
            }
        }
        else
        {
            // A response that is not a success, for either request, still opens the result page,
            // even during an exit.
            AbcPkResultActivity.start(AbcPKSentencesActivity.this,submitEntity,pkResult,bookEntity,bookType);
            finish();
            toast(response.getMessage());
        }
    }

    @Override public void onFailure(Request request, String s)
    {
        hideLoadingDialog();
        switch (request.getType())
        {
            case 405:
                // A failed 405 still sends 407, so the flow reaches its final step either way.
                execute(RequestFactory.create(407, pkResult.record_id,bookType),AbcPKSentencesActivity.this);
                break;
            case 407:
                submitted = true;
                UserSessionSync.refreshUserSession();
                if (!exiting)
                    AbcPkResultActivity.start(AbcPKSentencesActivity.this, submitEntity, pkResult,bookEntity,bookType);
                finish();
                break;
        }
        // Shown for every failed request, after the type-specific handling.
        toast(s);
    }

    private AbcSimpleDialog exitDialog;
    /**
     * Builds the exit prompt once; result type 1 submits the current scores as a loss, and any
     * other type just closes the dialog.
     */
    public void showExitDialog()
    {
        exitDialog = new AbcSimpleDialog.Builder()
                .setContent("啊哦，现在退出就输了哦~")
                .setLeftText("取消")
                .setRightText("确认")
                .setListener(new AbcSimpleDialog.OnResultListener2() {

                    @Override
                    public void onResult(int type) {
                        if (type == 1){
                            submitOnExit();
                        }
                    }
                })
                .build();
    }


    /**
     * Computes both averages over all pages, unscored pages counting 0, forces if_win to 0 and
     * sends request type 405; unlike submitFinal, it sets no spend_time.
     */
    private void submitOnExit()
    {
        // Set first so that the 407 handlers finish without opening the result page.
        exiting = true;
        showLoadingDialog();
        int total = 0;
        int otherTotal = 0;
        for (int i = 0; i < sentenceResults.size(); i++)
        {
            total += sentenceResults.get(i).score;
            if(null != pkResult.sentence_result && pkResult.sentence_result.size() > i)
            {
                otherTotal += pkResult.sentence_result.get(i).score;
            }
        }

        // Integer division truncates: scores 80, 0 and 70 over three pages average 50.
        total = total / sentenceResults.size();
        otherTotal = otherTotal / sentenceResults.size();

        // 直接退出算输
        submitEntity.if_win = 0;
        // The opponent average is written back into pkResult so the result page can show it beside
        // submitEntity.score.
        pkResult.score = otherTotal;
        submitEntity.score = total;
        submitEntity.book_id = bookEntity.id;
        submitEntity.pk_record_id = pkResult.record_id;
        submitEntity.sentence_result = sentenceResults;
        execute(RequestFactory.create(405, submitEntity,bookType), this);
    }

    /**
     * Timestamp from onResume and the total foreground time in milliseconds; the total only grows
     * in onPause.
     */
    private long resumeTime;
    private long curDuration;

    /**
     * Averages both sides' per-page scores, sets if_win, records the study time and sends request
     * type 405. The reply continues in onSuccess or onFailure.
     */
    private void submitFinal()
    {
        showLoadingDialog();
        int total = 0;
        int otherTotal = 0;
        for (int i = 0; i < sentenceResults.size(); i++)
        {
            total += sentenceResults.get(i).score;
            if(null != pkResult.sentence_result && pkResult.sentence_result.size() > i)
            {
                otherTotal += pkResult.sentence_result.get(i).score;
            }
        }

        // Pages missing from pkResult count as 0 for the other side, but the divisor is always the
        // page count.
        total = total / sentenceResults.size();
        otherTotal = otherTotal / sentenceResults.size();

        // if_win is 1 for a higher average, 2 for a tie and 0 for a lower one. For example, 50
        // against 60 gives 0.
        if (total > otherTotal)
        {
            submitEntity.if_win = 1;
        }
        else if (total == otherTotal)
        {
            submitEntity.if_win = 2;
        }
        else
        {
            submitEntity.if_win = 0;
        }
        pkResult.score = otherTotal;
        submitEntity.score = total;
        submitEntity.book_id = bookEntity.id;
        submitEntity.pk_record_id = pkResult.record_id;
        submitEntity.sentence_result = sentenceResults;

        // Pausing first stops the timer, so both spend_time fields get the same value.
        timer.pause();
        bookEntity.spend_time = timer.getSpendTime();
        submitEntity.spend_time = timer.getSpendTime();
        //提交结果
        execute(RequestFactory.create(405, submitEntity,bookType), this);

        //发送统计事件
        OssUploader.appendEvent(new OssEventEntity(OssEvent.PK_SENTENCE_SUBMIT,
                bookEntity.homework_id > 0 ? "0" : "1",
                String.valueOf(bookEntity.id), bookEntity.book_name, String.valueOf(submitEntity.if_win),
                null, String.valueOf(bookEntity.id), bookEntity.cat_name, bookEntity.scene));
    }
}
