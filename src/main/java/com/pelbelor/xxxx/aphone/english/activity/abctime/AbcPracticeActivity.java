/*
 * Runs a two-round read-aloud contest over a picture book's pages, in which sentences alternate
 * between a recorded narrator voice and the user's own speech, which is evaluated and scored.
 * initComponentEvent turns the book pages into entries. A countdown animation then starts a chain
 * of steps that advances currentIndex one sentence at a time: showCurrentSentence, the card and
 * hand animations, audio playback or speech evaluation, and finally bottomMoveOutAnim's end
 * listener. After round one the is_me roles are swapped and the list restarts, so the user is
 * asked to read each sentence in one of the two rounds. After round two the per-sentence scores
 * are averaged and submitted, and either request outcome opens AbcPracticeResultActivity;
 * foreground time and the score are also reported through OssUploader.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.adapter.abctime.AbcPracticeAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookAudioPlayer;
import com.pelbelor.xxxx.aphone.util.picturebook.SpeechEvaluator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * @className AbcPracticeActivity
 * description  abc时光机参与pk
 */

public class AbcPracticeActivity extends BaseActivity implements RequestCallback{

    /**
     * Intent key for the book type; initComponentEvent reads it with a default of 1.
     */
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";

    /**
     * Intent key for the book, which is put as a Serializable and read back with
     * getSerializableExtra.
     */
    private static final String EXTRA_BOOK_ENTITY = "ABCTimeBookEntity";

    // 页面组件
    @ViewInject(R.id.title_bar) ABCTimeTitleBar titleBar;
    /**
     * Played only once the countdown sound has finished loading; its end listener shows the first
     * sentence.
     */
    @ViewInject(R.id.animation_countdown) LottieAnimationView countdownAnim;
    /**
     * Made visible only after the last sentence of round two.
     */
    @ViewInject(R.id.animation_finish) LottieAnimationView finishAnim;

    /**
     * Lists the sentences already finished in the current round, backed by shownEntries.
     */
    @ViewInject(R.id.rv_pk_content_list) RecyclerView contentList;
    @ViewInject(R.id.rl_content) RelativeLayout contentLayout;
    @ViewInject(R.id.iv_left_hand) ImageView leftHand;
    @ViewInject(R.id.iv_right_hand) ImageView rightHand;
    @ViewInject(R.id.tv_pk_read_content) ABCTimeTextView contentText;

    @ViewInject(R.id.Ll_left_arms) LinearLayout leftArms;
    @ViewInject(R.id.left_progress) View leftProgress;
    @ViewInject(R.id.left_speak_btn) Button leftSpeakBtn;
    @ViewInject(R.id.Ll_right_arms) LinearLayout rightArms;
    /**
     * Its height is set by resizeProgress after each successfully evaluated user sentence.
     */
    @ViewInject(R.id.right_progress) View rightProgress;
    @ViewInject(R.id.right_speak_btn) Button rightSpeakBtn;
    @ViewInject(R.id.iv_head_abc_other_ex) SimpleDraweeView otherHead;
    @ViewInject(R.id.iv_head_abc_me_ex) SimpleDraweeView meHead;
    /**
     * Shown between the rounds while the two head images swap places.
     */
    @ViewInject(R.id.LL_exchange) RelativeLayout exchangeLayout;

    // 音效
    private SoundPool soundPool;
    /**
     * Created only when round two ends; onDestroy releases it if it exists.
     */
    private SoundPool finishSoundPool;
    private int countdownSoundId;
    private int finishSoundId;

    private LinearLayoutManager layoutManager;
    private AbcPracticeAdapter adapter;

    private AbcSimpleDialog exitDialog;
    
    /**
     * Holds one entry per book page in page order; the is_me flag of each entry is flipped when
     * round two starts.
     */
    private List<AbcListEntity> entries = new ArrayList<AbcListEntity>();
    /**
     * Shared with the adapter, so every add or clear must be followed by notifyDataSetChanged;
     * round two clears it.
     */
    private List<AbcListEntity> shownEntries = new ArrayList<>();

    // 录音相关
    private int currentIndex = 0;
    /**
     * Bound to rightSpeakBtn; its callbacks drive scoring and advancing on the user's sentences.
     */
    private SpeechEvaluator speechRecorder;

    // 动画池
    private TranslateAnimation bottomMoveInAnim;
    private TranslateAnimation rightMoveInAnim;
    private TranslateAnimation bottomMoveOutAnim;
    private TranslateAnimation rightMoveOutAnim;

    /**
     * Incremented on every successful evaluation and never reset, so it counts user sentences
     * scored across both rounds and scales the progress bar.
     */
    private int errorCount;

    private SubmitEntity submitEntity = new SubmitEntity();
    /**
     * Holds one result per page, at the same index as entries; each round fills the indexes where
     * is_me is 1 at that time.
     */
    private ArrayList<SentenceResultEntity> sentenceResults = new ArrayList<>();

    private boolean secondRound; // 是否第二回合

    /**
     * Started only for homework books (homework_id > 0), but paused and resumed with the activity
     * lifecycle in every case.
     */
    private StudyTimer practiceTimer = new StudyTimer();

    /**
     * Set only when the submit request fails; the back button then finishes without asking.
     */
    private boolean submitted;

    private ABCTimeBookEntity bookEntity;

    private int bookType = 1;

    private long resumeTime;

    /**
     * Adds up foreground time from each onResume to the next onPause; for example, resuming at
     * 10,000 ms and pausing at 25,000 ms adds 15,000.
     */
    private long durationMillis;// 学习时长

    /**
     * 开启ABC时光机跟读PK页
     */
    public static void startPractice(Context activity, ABCTimeBookEntity bookEntity, int bookType) {
        Intent intent = new Intent(activity, AbcPracticeActivity.class);
        intent.putExtra(EXTRA_BOOK_ENTITY, bookEntity);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持页面常亮
        setContentView(R.layout.activity_abc_practice);

        // Must run before the init methods, because they use the @ViewInject fields.
        ViewUtils.inject(this);

        // initComponentEvent reads the intent and builds entries; initComponentValue then sets up
        // the list, the recorder, the animations and the countdown listener.
        initComponentEvent();
        initComponentValue();
    }

    @Override protected void onResume() {
        super.onResume();
        // Resumes the shared player that onPause paused.
        PictureBookAudioPlayer.getInstance().resume();

        if (null != soundPool) soundPool.autoResume();

        practiceTimer.resume();

        resumeTime = System.currentTimeMillis();
    }

    @Override public void onPause() {
        super.onPause();
        PictureBookAudioPlayer.getInstance().pause();

        if (null != soundPool) soundPool.autoPause();

        practiceTimer.pause();

        // Adds the time since the matching onResume to the total.
        durationMillis += System.currentTimeMillis() - resumeTime;
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        PictureBookAudioPlayer.getInstance().release();

        practiceTimer.destroy();

        if (null != soundPool) soundPool.release();
        if (null != finishSoundPool) finishSoundPool.release();

        // After the media is released, the total foreground time is sent to OSS; the second field
        // is "0" for homework books and "1" otherwise.
        titleBar.release();

        // 上传时长到oss
        OssUploader.upload(new OssEventEntity(OssEvent.PRACTICE_DURATION, bookEntity.homework_id > 0 ? "0" : "1",
                bookEntity.id + "", bookEntity.book_name, String.valueOf(durationMillis), null,
                bookEntity.id + "", bookEntity.cat_name, bookEntity.scene));
    }

    @Override public void initComponentEvent() {

        // bookEntity is used throughout the screen, including onDestroy, so the intent must carry
        // it.
        bookEntity = (ABCTimeBookEntity) this.getIntent().getSerializableExtra(EXTRA_BOOK_ENTITY);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 1);

        String audioRootPath = "";

        BookZipManager zipManager = new BookZipManager(bookEntity);
        // Page audio is taken from the directory of the first mp3 resource; when no resource
        // exists, audioRootPath stays empty and audio_url is left unset.
        if (zipManager.getBookResource() != null) {
            String relativePath = zipManager.getBookResource().mp3.get(0).path;
            audioRootPath = CommonUtils.substringBeforeLast(relativePath, "/");
        }

        for (int i = 0; i < bookEntity.book_pages.size(); i++) {
            AbcListEntity item = new AbcListEntity();
            item.comment = bookEntity.book_pages.get(i).page_content;
            if (!TextUtils.isEmpty(audioRootPath)) {
                // Page index i maps to p(i+1).mp3; for example, index 0 plays p1.mp3 and index 2
                // plays p3.mp3.
                item.audio_url = audioRootPath + "/p" + (i + 1) + ".mp3";
            }

            // In round one, indexes 0, 2, 4… play narrator audio and 1, 3, 5… are recorded by the
            // user; round two swaps these roles.
            if ((i % 2) == 0) {// 奇数页aibi 偶数页me
                item.is_me = 0;
            } else {
                item.is_me = 1;
            }
            // Adds one result slot per page so that sentenceResults stays index-aligned with
            // entries.
            sentenceResults.add(new SentenceResultEntity());
            entries.add(item);
        }

        otherHead.setActualImageResource(R.drawable.abc_practice_head);
        meHead.setImageURI(ImageUrlHelper.getImageUrl(OwnApplicationLike.getUserInfo().avatar_url));

        initTitleBar();

        // Only builds the dialog here; the back button shows it.
        showExitDialog();

        leftSpeakBtn.setOnClickListener(this);
        rightSpeakBtn.setOnClickListener(this);

        // The countdown waits for this sound to load, and the load callback arrives on the main
        // thread after onCreate has attached the countdown listener.
        initSound();
    }

    private void initTitleBar(){
        titleBar.setBook(bookEntity);
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View view) {
                if (bookEntity.homework_id == 0) {// 非作业pk，未提交时弹出退出确认框
                    if (!submitted) {
                        if (null != exitDialog) {
                            exitDialog.show(AbcPracticeActivity.this);
                        }
                    } else {
                        finish();
                    }
                } else {// 作业PK时，点击返回直接退出答题
                    finish();
                }
            }
        });
    }

    private void initSound(){
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        countdownSoundId = soundPool.load(this, R.raw.countdownmp3, 1);
        // Only one sample is loaded into this pool, so the countdown animation is started once.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                countdownAnim.playAnimation();
            }
        });
    }

    @Override public void initComponentValue() {
        initList();

        initRecorder();

        initAnimations();

        countdownAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // Plays the countdown sound once, with no loop and normal rate, at left volume 0.5
                // and right volume 0.7.
                soundPool.play(countdownSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
            }

            @Override public void onAnimationEnd(Animator animation) {
                // Only homework books are timed; the elapsed time is copied to spend_time at
                // submit.
                if (bookEntity.homework_id > 0) {
                    practiceTimer.start(); // 开始计时
                }

                // The chain of sentences starts here, with currentIndex still 0.
                showCurrentSentence(); // 第一句
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showCurrentSentence() {
        // Picks the left card for a narrator sentence and the right card for a user sentence.
        if (entries.get(currentIndex).is_me == 0) {
            contentLayout.setBackgroundResource(R.drawable.pk_left_card_bg);
        } else {
            contentLayout.setBackgroundResource(R.drawable.pk_right_card_bg);
        }
        contentText.setText(entries.get(currentIndex).comment);
        // Everything that follows is decided by this animation's listener in initAnimations.
        contentLayout.startAnimation(bottomMoveInAnim); // 字升起
    }

    private void initAnimations() {
        // 字升起
        bottomMoveInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);
        // 字升出
        bottomMoveOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        // 右侧录音区退出
        rightMoveOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_out_abc);
        // 右侧录音区进入
        rightMoveInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_in_abc);
        // 手移出
        final TranslateAnimation moveOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_out_abc);
        // 手移入
        final TranslateAnimation moveInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.bottom_move_in_abc);

        // The hands use their own animation instances, because starting bottomMoveInAnim on a hand
        // would fire this listener a second time.
        bottomMoveInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // Shows and animates only the hand on the reader's side, and stops the animation
                // on the other hand.
                if (entries.get(currentIndex).is_me == 0) {
                    rightHand.setVisibility(View.GONE);
                    leftHand.setVisibility(View.VISIBLE);
                    leftHand.startAnimation(moveInAnim);
                    rightHand.clearAnimation();
                } else {
                    rightHand.setVisibility(View.VISIBLE);
                    leftHand.setVisibility(View.GONE);
                    rightHand.startAnimation(moveInAnim);
                    leftHand.clearAnimation();
                }
            }

            @Override public void onAnimationEnd(Animation animation) {
                // A narrator sentence continues in playAudio's completion callback; a user
                // sentence waits for a SpeechEvaluator callback once the record area has slid in
                // and the button is enabled.
                if (entries.get(currentIndex).is_me == 0) {
                    leftHand.startAnimation(moveOutAnim);

                    playAudio(entries.get(currentIndex).audio_url);
                } else {
                    rightHand.startAnimation(moveOutAnim);
                    rightArms.startAnimation(rightMoveInAnim);

                    rightSpeakBtn.setEnabled(true); // 等待录音
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomMoveOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // Disables recording while the card leaves, so no evaluation can start for a
                // sentence that is already done.
                rightSpeakBtn.setEnabled(false);
            }

            @Override public void onAnimationEnd(Animation animation) {
                // If more sentences remain in this round, advance by one and show the next; for
                // example, with 6 entries, index 5 falls through to the end-of-round branches.
                if (currentIndex < entries.size() - 1) {
                    currentIndex++;
                    showCurrentSentence();
                } else if (secondRound) {// 做完了
                    contentLayout.setVisibility(View.GONE);
                    rightArms.setVisibility(View.GONE);
                    contentList.setVisibility(View.GONE);

                    // The finish pool is created here, and the finish animation plays only after
                    // its sound has loaded.
                    finishSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    finishSoundId = finishSoundPool.load(AbcPracticeActivity.this, R.raw.finishmp3, 1);
                    finishSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            finishAnim.setVisibility(View.VISIBLE);
                            finishAnim.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    finishSoundPool.play(finishSoundId, 0.5f, 0.7f, 3, 0, 1.0f);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showLoadingDialog();
                                    // Averages over all pages with integer division; for example,
                                    // scores 80, 60, 90 and 75 sum to 305, and 305 / 4 gives 76.
                                    int sumScore = 0;
                                    for (int i = 0; i < sentenceResults.size(); i++) {
                                        sumScore += sentenceResults.get(i).score;
                                    }

                                    int averageScore = sumScore / sentenceResults.size();
                                    submitEntity.score = averageScore;
                                    submitEntity.book_id = bookEntity.id;
                                    submitEntity.sentence_result = sentenceResults;

                                    // The timer is paused before its value is read, so spend_time
                                    // holds the homework time up to this point.
                                    if (bookEntity.homework_id > 0) {
                                        practiceTimer.pause(); // 暂停计时
                                        bookEntity.spend_time = practiceTimer.getSpendTime();
                                    }

                                    // Request type 404 is matched in onSuccess and onFailure,
                                    // which both go on to the result screen.
                                    execute(RequestFactory.create(404, submitEntity, 2, bookType), AbcPracticeActivity.this);

                                    // 上传成绩到oss
                                    OssUploader.upload(new OssEventEntity(OssEvent.PRACTICE_SUBMIT, bookEntity.homework_id > 0 ? "0" : "1",
                                            bookEntity.id + "", bookEntity.book_name, "" + submitEntity.score, null,
                                            bookEntity.id + "", bookEntity.cat_name, bookEntity.scene));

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

                } else {// 开始第二回合
                    // Resets the state for round two: flags the round, restarts at index 0 and
                    // empties the visible list.
                    secondRound = true;
                    currentIndex = 0;
                    shownEntries.clear();
                    adapter.notifyDataSetChanged();
                    // Swaps each sentence's role, so the narrator now reads the sentences the user
                    // read in round one.
                    for (int i = 0; i < entries.size(); i++) {
                        if (entries.get(i).is_me == 0) {
                            entries.get(i).is_me = 1;
                        } else {
                            entries.get(i).is_me = 0;
                        }
                    }

                    exchangeLayout.setVisibility(View.VISIBLE);
                    // Waits 1000 ms with the exchange overlay shown before the heads swap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playExchangeAnimation();
                        }
                    }, 1000);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playExchangeAnimation() {
        // Moves the two head images toward each other's side to show the role swap.
        final TranslateAnimation rightIn = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_exchange);
        final TranslateAnimation leftIn = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.left_move_exchange);

        otherHead.startAnimation(rightIn);
        meHead.startAnimation(leftIn);

        // Only leftIn's end drives the next step; 1000 ms later the overlay hides and round two
        // starts at sentence 0.
        leftIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exchangeLayout.setVisibility(View.GONE);
                        showCurrentSentence();
                    }
                }, 1000);

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void initRecorder() {
        // The evaluator is tied to rightSpeakBtn, which is enabled only while a user sentence is
        // waiting.
        speechRecorder = new SpeechEvaluator(this, rightSpeakBtn);
        speechRecorder.setEvaluatorListener(new SpeechEvaluator.EvaluatorListener() {

            @Override public void onPrepare() {
                // Stops any AudioPlayer playback before recording begins.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }
            }

            @Override public void onStartRecord() {
                startRecording();
            }

            @Override public void onRecordBegin() {

            }

            @Override public void onVolumeChanged(int soundLevel) {

            }

            @Override public void onRecordError(AudioRecorder audioRecorder, RecordError error, AudioRecorder.RecordStopReason stopReason) {

                // For error codes -1001 and -1002 the record-permission tip is shown instead of
                // resetting the recorder; either way the current result is cleared through
                // onEvalError.
                if (error.code != -1001 && error.code != -1002) {
                    speechRecorder.reset(); // 重置录音控件
                } else {
                    DialogHelper.showRecordPermissionTip(AbcPracticeActivity.this, true);
                }

                onEvalError("" + error.code);
            }

            @Override public void onEvaluateError(AudioRecorder.RecordPlayer recordPlayer, Object object) {
                onEvalError(object);
            }

            @Override public void onEvaluateSuccess(String resultJson, String audioUrl, AudioRecorder.RecordPlayer recordPlayer, Object object) {
                // Counts this success before scoring, so resizeProgress in onSentenceFinished
                // already includes the current sentence.
                errorCount += 1;
                onEvalSuccess(resultJson, audioUrl, object);
            }

            @Override
            public void onRecordTime(int recordTime) {

            }

            @Override public void onRecordStop() {
                AbcPracticeActivity.this.onRecordStop();
            }
        });
    }

    private void startRecording() {
        if (null != entries) {
            // Passes the current index, the sentence text, the score type and 10 * 1000 to the
            // evaluator.
            speechRecorder.startEvaluate(currentIndex, entries.get(currentIndex).comment, ScoreUtil.getScoreType(), 10 * 1000);
        } else {
            toast(getResources().getString(R.string.record_fail_check_retry));
            speechRecorder.reset();
        }
    }

    private void onEvalError(Object object) {
        Logger.debug("===============evalError=================");

        // Clears the slot but does not advance currentIndex, so the same sentence stays on screen
        // to be read again.
        sentenceResults.get(currentIndex).score = 0;
        sentenceResults.get(currentIndex).result_json = "";
        sentenceResults.get(currentIndex).audio_url = "";

        toast("录音失败，请重试");
    }

    private void onEvalSuccess(String resultJson, String audioUrl, Object object) {
        PCResult pcResult = new PCResult();
        try {
            // If parsing throws, the PCResult constructed above is used instead.
            pcResult = Response.getGson().fromJson(resultJson, PCResult.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        int wordScore = 0;
        // Each line score is multiplied by 100 and the total is averaged with integer division;
        // for example, 0.85 and 0.60 give 85 + 60 = 145, and 145 / 2 gives 72.
        if (pcResult.lines != null && !pcResult.lines.isEmpty()) {
            int sumWordScore = 0;
            for (int i = 0; i < pcResult.lines.size(); i++) {
                sumWordScore += pcResult.lines.get(i).score * 100.0;
            }

            wordScore = sumWordScore / pcResult.lines.size();
        }

        // Stores the result at the index of the sentence that was just read, overwriting anything
        // from an earlier attempt.
        sentenceResults.get(currentIndex).audio_url = audioUrl;
        sentenceResults.get(currentIndex).score = wordScore;
        sentenceResults.get(currentIndex).result_json = resultJson;

        onSentenceFinished();
    }

    private void onRecordStop() {

    }

    private void playAudio(String url) {
        PictureBookAudioPlayer.getInstance().play(url, new MediaPlayerController.AudioPlayCallback() {
            @Override public void onComplete() {// 播放结束
                // The narrator sentence is added to the list only after its audio finishes, and
                // then the card leaves, which advances to the next sentence.
                appendCurrentEntry();
                contentLayout.startAnimation(bottomMoveOutAnim);
            }
        });
    }

    private void initList() {
        // The adapter reads shownEntries directly; appendCurrentEntry and the round-two reset both
        // notify it.
        adapter = new AbcPracticeAdapter(this, shownEntries);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.setAdapter(adapter);
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSentenceFinished() {
        // Resizes the progress bar first, then sends the card and the record area out and adds the
        // sentence to the list; bottomMoveOutAnim's end then advances.
        resizeProgress();
        contentLayout.startAnimation(bottomMoveOutAnim);
        rightArms.startAnimation(rightMoveOutAnim);
        appendCurrentEntry();
    }

    // 根据已读句数调整进度条高度
    private void resizeProgress() {
        // Fills up to 54% of the arm height in proportion to sentences scored; for example, a
        // height of 500 gives 270, and with errorCount 3 and 10 entries, 270 * 3 / 10 = 81.
        int scalar = (int) (rightArms.getHeight() * 0.54) * errorCount / entries.size();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightProgress.getLayoutParams();
        lp.height = scalar;
        rightProgress.setLayoutParams(lp);
    }

    private void appendCurrentEntry() {
        // Appends the sentence at currentIndex and scrolls the list to show it as the last row.
        shownEntries.add(entries.get(currentIndex));
        adapter.notifyDataSetChanged();
        contentList.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        // Only request type 404 is handled when the response succeeds: DismissEvent is posted, the
        // result screen opens and this screen finishes.
        if (response.isSuccess()) {
            switch (request.getType()) {
            case 404:
                // 提交成功，退出答题界面
                EventBus.getDefault().post(new DismissEvent());
                AbcPracticeResultActivity.start(this, submitEntity, bookEntity, bookType);
                finish();
                break;
            }
        } else {// 跳页面
            // An unsuccessful response still opens the result screen, and the server message is
            // shown as a toast.
            AbcPracticeResultActivity.start(this, submitEntity, bookEntity, bookType);
            finish();
            toast(response.getMessage());
        }
    }

    @Override public void onFailure(Request request, String errorInfo) {

        hideLoadingDialog();

        switch (request.getType()) {
        case 404:
            // Marks the score as submitted so that the back button no longer shows the exit
            // dialog.
            submitted = true;

            EventBus.getDefault().post(new DismissEvent());

            // 退出答题界面
            AbcPracticeResultActivity.start(this, submitEntity, bookEntity, bookType);
            finish();
            break;
        }

        // Shows the error text for every request type, including after the submit case has
        // finished the screen.
        toast(errorInfo);

    }

    public void showExitDialog(){
        // Builds the exit dialog with a "cancel" and a "confirm" button; the screen finishes only
        // when the result is 1, and any other result just closes the dialog.
        exitDialog = new AbcSimpleDialog.Builder().setContent("啊哦，现在退出就输了哦~")
                .setLeftText("取消").setRightText("确认")
                .setListener(new AbcSimpleDialog.OnResultListener2() {
                    @Override
                    public void onResult(int which) {
                        if(which == 1){
                            finish();
                        }
                    }
                }).build();
    }
}
