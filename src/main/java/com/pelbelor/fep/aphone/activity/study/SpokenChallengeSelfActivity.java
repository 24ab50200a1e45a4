/*
 * Runs a timed speaking duel for one lesson. The user's live recordings are scored against a
 * stored high-score record whose per-sentence audio and scores arrive in the LessonPKResultEntity
 * extra. The screen moves through PkState FINDING, PREPARE, PK and FINISH: a short matching
 * screen, a download of the record's audio, header animations and a countdown, then two rounds
 * through the sentence list. The ListView drives each round: scrollToNextSentence advances
 * currentIndex, the scroll listener posts that index to handler once scrolling stops, and handler
 * either plays the record's audio or starts a recording for that row, depending on the row's side
 * and isUserTurn. Each finished playback or evaluation calls showScore, whose animation ends by
 * scrolling to the next row, until the closing spacer row swaps roles once and then submits the
 * result as request 108 and opens the result page.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.d;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.dao.LessonDao2;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.spoken.LessonEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonPKResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.EmigratedEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.paper.ChallengeType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisulizerView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

public class SpokenChallengeSelfActivity extends BaseActivity implements
        com.unisound.edu.record.b_2.b_3, RequestCallback {

    /**
     * Intent extra keys shared by loadPkAndStart, which writes them, and initData, which reads
     * them back.
     */
    private final static String LEVEL_ENTITY_KEY = "levelEntity";
    private final static String PK_INFO_KEY = "pkInfo";
    /**
     * A per-sentence score on the 0–100 display scale must exceed this to extend
     * consecutiveCorrect and play rightSoundId; a user score of exactly 84 resets the streak.
     */
    private final static int SCORE_THRESHOLD = 84;

    @ViewInject(R.id.rl_button_container)
    private RelativeLayout buttonContainer;

    @ViewInject(R.id.rv_talk_recorder)
    private RecorderVisulizerView talkRecorder;

    private AudioPlayer audioPlayer;
    private MediaPlayerManager.PlaybackListener playListener;
    private TalkAdapter adapter;
    /**
     * True in round one, where left rows play the record's audio and right rows record the user;
     * the handler's END branch sets it false for round two, which swaps those roles and also which
     * avatar getView binds on each side.
     */
    private boolean isUserTurn = true;
    private ArrayList<LessonSentenceEntity> sentences;
    private CountDownDialog2 countDownDialog;
    /**
     * One-based row position of the sentence in play: row p holds sentences.get(p - 1), so code
     * indexing sentences or sentence_score uses currentIndex - 1. scrollToNextSentence increments
     * it before each scroll.
     */
    private int currentIndex;
    /**
     * Milliseconds used both by smoothScrollBy and by the alpha animations that accompany each
     * scroll.
     */
    private int scrollDuration = 1500;
    /**
     * Run of user scores above SCORE_THRESHOLD, shown in specialTime as "× n"; reset by any lower
     * user score and when the countdown finishes.
     */
    private int consecutiveCorrect = 0;
    /**
     * Set by computeResult: 1 when the new average beats pkResult.total_score, -1 on a tie, 0 when
     * lower; passed to the result page and used to decide whether the completion sound plays.
     */
    private int resultState;
    private PkState state;
    private ObjectAnimator animator;
    /**
     * True when submitResult came from the end of round two, false when it came from onStop;
     * decides whether a failed submit shows the retry dialog or goes straight to the result page.
     */
    private boolean submitPending;
    /**
     * Skip-loading prompt built lazily by showSkipDialog for the close icon; startPkAnimation
     * dismisses it if it is showing.
     */
    private ConfirmDialog loadFailDialog;
    /**
     * Output stream for the current recording's file; opened on the first audio frame and closed
     * and nulled by closeRecordStream, so each recording writes through a fresh stream.
     */
    private FileOutputStream recordStream;
    /**
     * Millisecond timestamp used both for the stored recording span and for the auto-stop check in
     * c; reset in startRecording and again in the int callback a.
     */
    private long recordStartTime;
    /**
     * Set from AudioUtil.getRecordDuration for the current sentence's English text; once the time
     * since recordStartTime exceeds it, the callback c stops the recording.
     */
    private int minRecordMillis;
    /**
     * Cleared in onPause so a recording stopped by leaving the screen is not sent for evaluation;
     * startRecording and the auto-stop in c set it true again.
     */
    private boolean recordingAllowed = true;
    /**
     * Object returned by com.unisound.edu.record.e.a; nulled when the recording callbacks b or the
     * error callback run, after which stopRecording skips the call on it.
     */
    d recorder;

    @ViewInject(R.id.ll_find_rival)
    private LinearLayout findRivalLayout;

    @ViewInject(R.id.tv_prepare_title)
    private TextView prepareTitle;

    @ViewInject(R.id.sdv_user_header)
    private SimpleDraweeView userHeader;

    @ViewInject(R.id.iv_pk_icon)
    private ImageView pkIcon;

    @ViewInject(R.id.iv_find_loading)
    private ImageView findLoadingIcon;

    @ViewInject(R.id.sdv_rival_header)
    private SimpleDraweeView rivalHeader;

    @ViewInject(R.id.tv_user_name)
    private TextView userName;

    @ViewInject(R.id.tv_rival_name)
    private TextView rivalName;

    @ViewInject(R.id.tv_rival_record)
    private TextView rivalRecord;

    @ViewInject(R.id.tv_prepare_tip)
    private TextView prepareTip;

    @ViewInject(R.id.iv_close)
    private ImageView closeIcon;

    @ViewInject(R.id.iv_pk_top_icon)
    private ImageView pkTopIcon;

    @ViewInject(R.id.sdv_user_top_header)
    private SimpleDraweeView userTopHeader;

    @ViewInject(R.id.sdv_rival_top_header)
    private SimpleDraweeView rivalTopHeader;

    @ViewInject(R.id.tv_special_time)
    private TextView specialTime;

    @ViewInject(R.id.pb_user_score)
    private ProgressBar userScoreBar;

    @ViewInject(R.id.pb_rival_score)
    private ProgressBar rivalScoreBar;

    @ViewInject(R.id.tv_top_user_score)
    private TextView topUserScore;

    @ViewInject(R.id.tv_top_rival_score)
    private TextView topRivalScore;

    @ViewInject(R.id.lv_talk_item_container)
    private ListView talkList;

    @ViewInject(R.id.sdv_change_left)
    private SimpleDraweeView leftChangeAvatar;

    @ViewInject(R.id.sdv_change_right)
    private SimpleDraweeView rightChangeAvatar;

    @ViewInject(R.id.rl_change_role)
    private RelativeLayout changeRoleLayout;

    /**
     * Pool for the per-sentence success sound and the completion sound; released in onDestroy.
     */
    private SoundPool soundPool;
    private int rightSoundId;
    private int completeSoundId;
    private LessonEntity lesson;
    /**
     * The stored record being challenged: its audio_url, audio_span_times and sentence_score
     * arrays are indexed by sentence, and total_score is on the same hundredfold scale as
     * result.last_score.
     */
    private LessonPKResultEntity pkResult;
    /**
     * Submission payload; computeResult refills it from the per-sentence last_* fields.
     */
    private LessonResultEntity result;

    /**
     * Phase of the screen: the delayed close-icon check and the LoadingEvent handler act only in
     * FINDING or PREPARE, the skip button only outside PK, and onStop submits unless the state is
     * FINISH.
     */
    private enum PkState {
        FINDING, PREPARE, PK, FINISH
    }

    /**
     * Public entry point; the record is fetched before the activity starts, so it launches only
     * with a non-null record.
     */
    public static void start(zhl.common.base.BaseActivity activity, LessonEntity lesson) {
        loadPkAndStart(activity, lesson);
    }

    /**
     * Sends request 185 for the lesson; only a successful response carrying data starts this
     * activity, with the lesson and the record as serializable extras. A null record, an
     * unsuccessful response or a network failure shows a toast and leaves the caller where it is.
     */
    private static void loadPkAndStart(final zhl.common.base.BaseActivity activity,
                                       final LessonEntity lesson) {
        activity.showLoading();
        RequestSender.send(RequestFactory.create(185,
                lesson.lesson_id), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                activity.hideLoading();
                if (response.isSuccess()) {
                    LessonPKResultEntity pkInfo = (LessonPKResultEntity) response.getData();
                    if (pkInfo == null) {
                        CommonUtils.showToast(activity, "未找到高分记录,请重试！");
                    } else {
                        Intent intent = new Intent(activity, SpokenChallengeSelfActivity.class);
                        intent.putExtra(LEVEL_ENTITY_KEY, lesson);
                        intent.putExtra(PK_INFO_KEY, pkInfo);
                        activity.startActivity(intent);
                    }
                } else {
                    CommonUtils.showToast(activity, response.getMessage());
                    activity.hideLoading();
                }
            }

            @Override
            public void onFailure(Request request, String msg) {
                CommonUtils.showToast(activity, "网络连接失败，请重试");
                activity.hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering on the default EventBus is what lets onEventMainThread receive
        // LoadingEvents; onDestroy unregisters and clears the keep-screen-on flag set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_challenge_self_activity);
        ViewUtils.inject(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        ScreenLockHelper.getInstance().setKeepScreenOn(true);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        // The list is disabled so only code moves it, through smoothScrollBy and setSelection.
        talkList.setEnabled(false);
        talkRecorder.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // After ten seconds, if the screen is still waiting for the download, the close icon
        // appears so the user can skip loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state.equals(PkState.PREPARE) || state.equals(PkState.FINDING)) {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        }, 1000 * 10);

        // Each time a scroll settles, the current row's position is posted as the message what to
        // handler, which plays or records that row; the bound check keeps positions past the last
        // row from being posted.
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && currentIndex < adapter.getCount()) {
                    handler.sendEmptyMessage(currentIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    public void initData() {
        // Up to 10 simultaneous streams on the system stream; load returns the ids that playSound
        // uses later.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);

        lesson = (LessonEntity) getIntent().getSerializableExtra(LEVEL_ENTITY_KEY);
        pkResult = (LessonPKResultEntity) getIntent().getSerializableExtra(PK_INFO_KEY);
        // Without a lesson there is nothing to show, so the activity closes at once; pkResult is
        // not checked here.
        if (lesson == null) {
            finish();
        } else {
            result = new LessonResultEntity();
            result.lesson_id = lesson.lesson_id;
            result.uid = OwnApplicationLike.getUserId();
            LogUtil.log("pkcourse", "" + lesson.lesson_id);
            sentences = (ArrayList<LessonSentenceEntity>) LessonDao2.getInstance().getSentences(
                    lesson.lesson_id);
            // Clearing every sentence's last_* fields means computeResult only sees values
            // produced during this run.
            for (int i = 0; i < sentences.size(); i++) {
                sentences.get(i).last_audio_path = "";
                sentences.get(i).last_audio_span_time = 0;
                sentences.get(i).last_audio_url = "";
                sentences.get(i).last_yun_json = "";
                sentences.get(i).last_score = 0;
            }
            // Each sentence adds at most 100 to a bar, so the maximum is sentences × 100; five
            // sentences give 500.
            rivalScoreBar.setMax(sentences.size() * 100);
            userScoreBar.setMax(sentences.size() * 100);
            rivalScoreBar.setProgress(0);
            userScoreBar.setProgress(0);
            // These run before showFindingRival, whose delayed chain later uses the audio
            // listener, the countdown dialog, the adapter and the recorder view.
            initAudio();
            initCountDownDialog();
            adapter = new TalkAdapter();
            talkList.setAdapter(adapter);
            initRecorder();
            // pic load
            if (CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
                // Both the user and the rival slots show the current user's avatar, falling back
                // to default_head when the user has none.
                userTopHeader.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
                userHeader.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
                leftChangeAvatar.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
                rivalHeader.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
                rivalTopHeader.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
                rightChangeAvatar.setImageURI(ImageUrlUtil.fromRes(R.drawable.default_head));
            } else {
                userTopHeader.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                userHeader.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                leftChangeAvatar.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                rivalHeader.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                rivalTopHeader.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                rightChangeAvatar.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            }
            // name
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().real_name)) {
                // Both name labels show the user's real name, or the user id when the name is
                // empty.
                userName.setText(OwnApplicationLike.getUserInfo().real_name);
                rivalName.setText(OwnApplicationLike.getUserInfo().real_name);
            } else {
                userName.setText(String.valueOf(OwnApplicationLike.getUserId()));
                rivalName.setText(String.valueOf(OwnApplicationLike.getUserId()));
            }
            // total_score is kept ×100, so 8550 is shown as 85 by integer division.
            rivalRecord.setText(String.valueOf(pkResult.total_score / 100));
            // Starts the phase chain: FINDING now, PREPARE plus the audio download after 1.5 s, PK
            // once the download succeeds or is skipped.
            showFindingRival();
        }
    }

    private void initAudio() {
        // One shared player and one completion listener serve every playback of the record's
        // audio.
        audioPlayer = AudioPlayer.getInstance();
        playListener = new MediaPlayerManager.PlaybackListener() {
            @Override
            public void onCompletion() {
                // Resets the arc on child 0, the row being played, and reports the record's score
                // for that sentence; showScore's animation then moves on to the next row.
                SpokenChallengeSelfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkAdapter.TalkViewHolder holder = (TalkAdapter.TalkViewHolder) talkList.getChildAt(0).getTag();
                        holder.scoreArc.setProgress(0.0F, false);
                        showScore((int) pkResult.sentence_score[currentIndex - 1], false);
                    }
                });
            }
        };
    }

    /**
     * Adds score to the chosen side's bar, shows "+score分" and updates the user's streak; after a
     * 300 ms slide-in and a 500 ms pause it calls scrollToNextSentence, which leads to the next
     * row being played or recorded. isMe selects the user's bar and label, otherwise the record's.
     */
    private void showScore(final int score, final boolean isMe) {
        final ProgressBar progress = isMe ? userScoreBar : rivalScoreBar;
        final TextView view = isMe ? topUserScore : topRivalScore;
        progress.setProgress(progress.getProgress() + score);
        view.setText("+" + score + "分");
        // Example: a user score of 88 increments consecutiveCorrect, plays the sound and makes
        // specialTime visible at animation start, but only scores above 90 also run the animation
        // on specialTime and the fade-out on it.
        if (score > SCORE_THRESHOLD) {
            if (isMe) {
                consecutiveCorrect++;
                specialTime.setText("× " + consecutiveCorrect);
                playSound(rightSoundId);
            }
        } else {
            if (isMe) {
                consecutiveCorrect = 0;
            }
        }
        // The label slides up from two of its own heights below its place while fading from 0.7 to
        // full opacity.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1f);
        AnimationSet animation = new AnimationSet(true);
        animation.setDuration(300);
        animation.addAnimation(translateAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (score > SCORE_THRESHOLD && isMe) {
                    specialTime.setVisibility(View.VISIBLE);
                } else {
                    specialTime.setVisibility(View.INVISIBLE);
                }
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Half a second after the label lands, the list advances and the label slides
                // away.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNextSentence();
                        fadeOutScore(view, score > 90 && isMe);
                    }
                }, 500);
            }
        });
        view.startAnimation(animation);
        if (score > 90 && isMe) {
            specialTime.startAnimation(animation);
        }
    }

    /**
     * Slides the label up by two of its heights while fading to 0.3 over 200 ms, then hides it and
     * specialTime; deleteSpecial runs the same animation on specialTime when showScore animated it
     * in.
     */
    private void fadeOutScore(final TextView view, boolean deleteSpecial) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -2f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        AnimationSet animation = new AnimationSet(true);
        animation.setDuration(200);
        animation.addAnimation(translateAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                specialTime.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(animation);
        if (deleteSpecial) {
            specialTime.startAnimation(animation);
        }
    }

    /**
     * The visualiser starts hidden; startRecording shows it, while stopRecording, playSentence and
     * the callback b hide it.
     */
    private void initRecorder() {
        talkRecorder.setBackgroudnResource(R.drawable.bg_mic_orange);
        talkRecorder.setVisibility(View.GONE);
        talkRecorder.setShowProgress(true);
        talkRecorder.setProgressClockwise(true);
        talkRecorder.setmProgressLineWidthSP(2);
        talkRecorder.setmProgressColor(getResources().getColor(R.color.content_yellow_bg));
        talkRecorder.setIntervalDP(3);
    }

    /**
     * Shows the matching layout with only the user's side and the spinning loader, then after 1.5
     * s switches to the prepare layout and starts the download.
     */
    private void showFindingRival() {
        resetPkViews();
        hideRivalViews();
        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);
        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.GONE);
        rivalHeader.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);
        rivalName.setVisibility(View.GONE);
        rivalRecord.setVisibility(View.GONE);
        prepareTip.setVisibility(View.GONE);
        // Expects the ImageView's drawable to be an AnimationDrawable; the cast throws otherwise.
        AnimationDrawable anim = (AnimationDrawable) findLoadingIcon.getDrawable();
        anim.start();
        state = PkState.FINDING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrepareViews();
                loadPkAudio();
            }
        }, 1000 * 1 + 500);
    }

    /**
     * Hides every top-bar element; used by both pre-duel layouts and by showResultEnter.
     */
    private void hideRivalViews() {
        userTopHeader.setVisibility(View.INVISIBLE);
        rivalTopHeader.setVisibility(View.INVISIBLE);
        specialTime.setVisibility(View.INVISIBLE);
        userScoreBar.setVisibility(View.INVISIBLE);
        pkTopIcon.setVisibility(View.INVISIBLE);
        rivalScoreBar.setVisibility(View.INVISIBLE);
        topUserScore.setVisibility(View.INVISIBLE);
        topRivalScore.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as showFindingRival with the rival side, the VS icon and the tips shown; state
     * PREPARE keeps the close icon and LoadingEvent handling active.
     */
    private void showPrepareViews() {
        resetPkViews();
        hideRivalViews();
        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);
        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.VISIBLE);
        rivalHeader.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        rivalName.setVisibility(View.VISIBLE);
        rivalRecord.setVisibility(View.VISIBLE);
        prepareTip.setVisibility(View.VISIBLE);
        state = PkState.PREPARE;
    }

    /**
     * Leaves the matching layout: each top avatar flies in from its large avatar's window position
     * while scaling from 1.1 to 1.0 over 500 ms, and when the user's set ends the bars and list
     * appear and the countdown starts. Reached from finishRunnable after a successful download, or
     * from either skip button.
     */
    private void startPkAnimation() {
        findRivalLayout.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        if (loadFailDialog != null) {
            loadFailDialog.dismissDialog();
        }

        // getLocationInWindow fills [x, y]; each start offset is large avatar minus top avatar, so
        // the top avatar begins over the large one and ends at offset 0. A large header at (100,
        // 600) and a top header at (40, 80) start at (60, 520).
        int[] userTranslate = new int[2];
        int[] userLocation = new int[2];
        int[] rivalTranslate = new int[2];
        int[] rivalLocation = new int[2];
        userTopHeader.getLocationInWindow(userTranslate);
        rivalTopHeader.getLocationInWindow(rivalTranslate);
        userHeader.getLocationInWindow(userLocation);
        rivalHeader.getLocationInWindow(rivalLocation);
        TranslateAnimation userTranslateAnimation = new TranslateAnimation(0, userLocation[0]
                - userTranslate[0], 0, 0, 0, userLocation[1] - userTranslate[1], 0, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        TranslateAnimation rivalTranslateAnimation = new TranslateAnimation(0, rivalLocation[0]
                - rivalTranslate[0], 0, 0, 0, rivalLocation[1] - rivalTranslate[1], 0, 0);

        AnimationSet userAnimationSet = new AnimationSet(true);
        userAnimationSet.setDuration(500);
        userAnimationSet.addAnimation(userTranslateAnimation);
        userAnimationSet.addAnimation(scaleAnimation);
        AnimationSet rivalAnimationSet = new AnimationSet(true);
        rivalAnimationSet.addAnimation(rivalTranslateAnimation);
        rivalAnimationSet.addAnimation(scaleAnimation);
        rivalAnimationSet.setDuration(500);
        // Only the user's set has a listener, so the countdown starts once, after 500 ms.
        userAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                userTopHeader.setVisibility(View.VISIBLE);
                rivalTopHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userScoreBar.setVisibility(View.VISIBLE);
                pkTopIcon.setVisibility(View.VISIBLE);
                rivalScoreBar.setVisibility(View.VISIBLE);
                talkList.setVisibility(View.VISIBLE);
                countDownDialog.startCountDown();
            }
        });
        userTopHeader.startAnimation(userAnimationSet);
        rivalTopHeader.startAnimation(rivalAnimationSet);
        // Setting PK here makes the skip button and the LoadingEvent handler ignore further
        // triggers.
        state = PkState.PK;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onCloseClicked();
                break;
            case R.id.rv_talk_recorder:
                // Tapping the visualiser ends the recording early; the score then comes through
                // the callback b and the evaluator.
                stopRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog on first use and shows it every time.
     */
    private void onCloseClicked() {
        if (loadFailDialog == null) {
            showSkipDialog();
        }
        loadFailDialog.showDialog();
    }

    private void showSkipDialog() {
        loadFailDialog = new ConfirmDialog(this);
        loadFailDialog.setMessage("PK数据可能加载失败，是否跳过加载？")
                .setPositiveButton("跳过加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFailDialog.dismissDialog();
                        // Once the duel has started, skipping does nothing; otherwise the pending
                        // finishRunnable is removed so startPkAnimation is not run a second time
                        // by it.
                        if (!state.equals(PkState.PK)) {
                            handler.removeCallbacks(finishRunnable);
                            startPkAnimation();
                        }
                    }
                }).setNegativeButton("我再等等", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailDialog.dismissDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here; leaving the screen by other means goes through onPause
        // and onStop, which submit the partial result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopRecording() {
        talkRecorder.setVisibility(View.GONE);
        if (recorder != null) {
            recorder.a();
        }
    }

    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog);
        // When the countdown ends, round one starts from the top spacer: counters reset, the
        // button area appears, and the first scroll raises currentIndex to 1.
        countDownDialog.setListener(new CountDownDialog2.CountDownListener() {
            @Override
            public void onFinish() {
                consecutiveCorrect = 0;
                currentIndex = 0;
                isUserTurn = true;
                buttonContainer.setVisibility(View.VISIBLE);
                scrollToNextSentence();
            }
        });
    }

    /**
     * Advances one row: increments currentIndex, scrolls by the first child's bottom plus one
     * pixel so that child fully leaves the top, and fades it. The scroll listener then posts
     * currentIndex to handler when the list is idle. Needs at least one laid-out child.
     */
    private void scrollToNextSentence() {
        currentIndex++;
        // The extra pixel pushes the next row into child index 0, which handler, playSentence and
        // the completion listener all read as the current row.
        int delta = talkList.getChildAt(0).getBottom();
        talkList.getChildAt(0).setVisibility(View.INVISIBLE);
        talkList.smoothScrollBy(delta + 1, scrollDuration);
        animator = ObjectAnimator.ofFloat(talkList.getChildAt(0),
                "alpha", new float[]{1, 0});
        animator.setDuration(scrollDuration);
        animator.start();
        // fades in the next two rows once the list has laid them out
        new Thread() {
            // Poll state for this helper thread: each of the two rows is faded at most once, and
            // polling stops after about one second.
            private boolean isRunning = true;
            private boolean isFirstAnimation = false;
            private boolean isSecondAnimation = false;
            private int totalSleep = 0;

            @Override
            public void run() {
                while (isRunning) {
                    // A row found after the scroll started gets only the remaining time: found
                    // after 200 ms, it fades over 1500 − 200 = 1300 ms. The next row goes from 0.4
                    // to full, the one after from 0 to 0.4 as a dim preview.
                    if (talkList.getChildAt(1) != null && !isFirstAnimation) {
                        final View view = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(view,
                                        "alpha", new float[]{0.4f, 1});
                                animator.setDuration(scrollDuration - totalSleep);
                                animator.start();
                                isFirstAnimation = true;
                            }
                        });
                        isFirstAnimation = true;
                    }
                    if (talkList.getChildAt(2) != null && !isSecondAnimation) {
                        final View view = talkList.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(view,
                                        "alpha", new float[]{0, 0.4f});
                                animator.setDuration(scrollDuration - totalSleep);
                                animator.start();
                                isFirstAnimation = true;
                            }
                        });
                        isSecondAnimation = true;
                        // The loop ends as soon as the third row has been handled.
                        break;
                    }
                    // Stops after more than 1000 ms, for example near the end of the list where no
                    // third row exists.
                    if (totalSleep > 1000) {
                        totalSleep = 0;
                        isRunning = false;
                        break;
                    }
                    SystemClock.sleep(50);
                    totalSleep += 50;
                }
            }

        }.start();
    }

    /**
     * Shows the role-change overlay between rounds and fades it over 2 s; resetPkViews hides it
     * again when round two starts.
     */
    private void showResultEnter() {
        changeRoleLayout.setVisibility(View.VISIBLE);
        hideRivalViews();
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(2000);
        changeRoleLayout.startAnimation(animation);
    }

    /**
     * Restores the top bar after the overlay and cancels any overlay animation still running.
     */
    private void resetPkViews() {
        changeRoleLayout.setVisibility(View.GONE);
        changeRoleLayout.clearAnimation();
        rivalTopHeader.setVisibility(View.VISIBLE);
        userTopHeader.setVisibility(View.VISIBLE);
        userScoreBar.setVisibility(View.VISIBLE);
        pkTopIcon.setVisibility(View.VISIBLE);
        rivalScoreBar.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the record's audio for row position: the downloaded record file if present, with its
     * span time; otherwise the sentence's standard audio; with neither, it waits one second and
     * shows the record's score directly. A helper thread mirrors playback progress on the current
     * row's arc.
     */
    private void playSentence(final int position) {
        talkRecorder.setVisibility(View.GONE);

        // The span time stays 0 when the record has no entry for this sentence; position 3 needs
        // audio_span_times.length > 2.
        int spanTime = 0;
        if (pkResult.audio_span_times != null
                && pkResult.audio_span_times.length > position - 1) {
            spanTime = pkResult.audio_span_times[position - 1];
        }
        if (FileUtil.exists(AppPaths.getPkAudioPath(sentences.get(position - 1).sentence_id))) {
            audioPlayer.play(AppPaths.getPkAudioPath(sentences.get(
                    position - 1).sentence_id), spanTime, playListener);
        } else if (FileUtil.exists(AppPaths.getStandardAudioPath(sentences
                .get(position - 1).standard_audio_id))) {
            audioPlayer.play(AppPaths.getStandardAudioPath(sentences.get(
                    position - 1).standard_audio_id), playListener);
            toast("对手音频不存在，为您播放标准音频");
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScore((int) pkResult.sentence_score[currentIndex - 1], false);
                }
            }, 1000);
        }

        // Polls every 100 ms while the player reports playing and sets the arc to currentPosition
        // / duration, so 1500 of 3000 ms gives 0.5; it ends as soon as isPlaying returns false.
        new Thread() {
            @Override
            public void run() {
                final TalkAdapter.TalkViewHolder holder = (TalkAdapter.TalkViewHolder) talkList.getChildAt(0).getTag();
                while (audioPlayer.isPlaying() && holder != null) {
                    holder.scoreArc.setProgress(audioPlayer.getCurrentPosition() * 1.0F
                            / audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * Receives row positions from the scroll listener; the current row is always child 0 of the
     * list. onPause and onStop replace this field with a plain Handler, so messages sent after
     * that are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            // Left rows are the record's in round one and the user's in round two, right rows the
            // reverse; the row text turns orange to mark the active sentence.
            if (adapter.getItemViewType(position) == TalkAdapter.TYPE_LEFT) {
                ((TalkAdapter.TalkViewHolder) talkList.getChildAt(0).getTag()).talkText.setTextColor(getResources()
                        .getColor(R.color.common_txt_orange));
                if (isUserTurn) {
                    playSentence(position);
                } else {
                    startRecording(position);
                }
            } else if (adapter.getItemViewType(position) == TalkAdapter.TYPE_RIGHT) {
                ((TalkAdapter.TalkViewHolder) talkList.getChildAt(0).getTag()).talkText.setTextColor(getResources()
                        .getColor(R.color.common_txt_orange));
                if (isUserTurn) {
                    startRecording(position);
                } else {
                    playSentence(position);
                }
            } else if (adapter.getItemViewType(position) == TalkAdapter.TYPE_END) {
                // At the closing spacer in round one the overlay appears and roles swap;
                // currentIndex and the list go back to the top, and after 2 s the first row of
                // round two scrolls in. At the closing spacer in round two the result is submitted
                // with foreground true.
                if (isUserTurn) {
                    if (position == adapter.getCount() - 1) {
                        showResultEnter();
                        isUserTurn = false;
                    }
                    currentIndex = 0;
                    talkList.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetPkViews();
                            scrollToNextSentence();
                        }
                    }, 2000);
                } else {
                    submitResult(true);
                }
            }
        }
    };

    /**
     * who is a row position, so the statistics event uses sentence who - 1. The new recorder gets
     * this activity as its b_2.b_3 callback, the visualiser is shown and the timing reset.
     */
    private void startRecording(int who) {
        Statistics.onEvent(1, sentences.get(who - 1).sentence_id);
        recorder = com.unisound.edu.record.e.a(this, AudioUtil.getRecordConfig(), this);
        talkRecorder.setVisibility(View.VISIBLE);
        recordStartTime = System.currentTimeMillis();
        recordingAllowed = true;
    }

    /**
     * Rebuilds result from every sentence: span times, evaluation urls and JSON strings joined
     * with "￥", the average last_score, the star rating and resultState. Scores 9000, 8000 and
     * 7000 average to 8000; against a total_score of 7500 the change is 500 and resultState
     * becomes 1.
     */
    private void computeResult() {
        result.last_score = 0;
        result.audio_span_times = "";
        result.last_score_urls = "";
        result.last_score_jsons = "";
        for (int i = 0; i < sentences.size(); i++) {
            result.audio_span_times += sentences.get(i).last_audio_span_time
                    + "￥";
            result.last_score_urls += sentences.get(i).last_audio_url + "￥";
            result.last_score_jsons += sentences.get(i).last_yun_json + "￥";
            result.last_score += sentences.get(i).last_score;
        }
        // Each loop pass appends one separator, so dropping the last character leaves n − 1
        // separators between n values; this and the division below assume at least one sentence.
        result.audio_span_times = result.audio_span_times.substring(0,
                result.audio_span_times.length() - 1);
        result.last_score_urls = result.last_score_urls.substring(0,
                result.last_score_urls.length() - 1);
        result.last_score_jsons = result.last_score_jsons.substring(0,
                result.last_score_jsons.length() - 1);
        result.last_score = result.last_score / sentences.size();
        // last_score / 100 puts the average on the 0–100 scale, so 8000 becomes 80.
        result.star = ScoreUtil.getStar(result.last_score / 100,
                ScoreUtil.StarLevel.Emigrated);
        int change = result.last_score - pkResult.total_score;
        if (change > 0) {
            resultState = 1;
        } else if (change == 0) {
            resultState = -1;
        } else {
            resultState = 0;
        }
    }

    private void submitResult(boolean foreground) {
        // foreground is kept in submitPending for the response handlers, and state FINISH keeps
        // onStop from submitting again.
        submitPending = foreground;
        if (pkResult == null) {
            finish();
        } else {
            computeResult();
            state = PkState.FINISH;
            // Request 108 carries the result, the challenge type and the evaluation rate as an
            // integer percentage, so a rate of 0.9 gives 90.
            execute(RequestFactory.create(108, result,
                    ChallengeType.ChallengeSelf, (int) (ScoreUtil.getRate() * 100)), this);
        }
    }

    private void openResultPage() {
        // Opens the result page, then closes this activity two seconds later.
        SpokenChallengeSelfResultActivity.start(SpokenChallengeSelfActivity.this, lesson, pkResult.total_score, result.last_score, resultState);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        // Cancels every pending message and runnable on handler, including finishRunnable and the
        // close-icon check, and swaps in a plain Handler so a scroll that settles later no longer
        // plays or records. recordingAllowed is cleared before stopping so the interrupted
        // recording is not evaluated.
        handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        audioPlayer.stop();
        recordingAllowed = false;
        stopRecording();
        super.onPause();
    }

    @Override
    public void onStop() {
        handler = new Handler();
        // Leaving mid-duel submits whatever has been scored so far with foreground false, so a
        // failure there goes straight to the result page.
        if (!state.equals(PkState.FINISH)) {
            submitResult(false);
        }
        super.onStop();
    }

    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        ScreenLockHelper.getInstance().setKeepScreenOn(false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        audioPlayer.release();
        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoading();
        // For request 108, a win or tie plays the completion sound, then EmigratedEvent is posted
        // and the result page opened; an unsuccessful response is toasted and handled like a
        // network failure.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 108:
                    if (resultState == 1 || resultState == -1) {
                        playSound(completeSoundId);
                    }
                    de.greenrobot.event.EventBus.getDefault().post(
                            new EmigratedEvent(EmigratedEvent.EmigratedState.EMIGRATED));
                    openResultPage();
                    break;
            }
        } else {
            toast(response.getMessage());
            switch (request.getType()) {
                case 108:
                    if (!submitPending) {
                        openResultPage();
                    } else {
                        if (submitFailDialog == null) {
                            showSubmitFailDialog();
                        }
                        submitFailDialog.showDialog();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoading();
        // A foreground submit that fails offers a retry; a background one from onStop opens the
        // result page anyway.
        switch (request.getType()) {
            case 108:
                if (!submitPending) {
                    openResultPage();
                } else {
                    if (submitFailDialog == null) {
                        showSubmitFailDialog();
                    }
                    submitFailDialog.showDialog();
                }
                break;
        }
    }

    /**
     * Retry prompt for request 108, built once by showSubmitFailDialog and then reused.
     */
    private ConfirmDialog submitFailDialog;

    private void showSubmitFailDialog() {
        submitFailDialog = new ConfirmDialog(mContext);
        submitFailDialog.setTitle("提交挑战结果失败，是否重试？");
        submitFailDialog.setMessage("不提交不会计入记录哦！");
        // Confirm resends the same result; cancel gives up and opens the result page.
        submitFailDialog.setPositiveButton(R.string.sys_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute(RequestFactory.create(108, result,
                        ChallengeType.ChallengeSelf, (int) (ScoreUtil.getRate() * 100)),
                        SpokenChallengeSelfActivity.this);
                submitFailDialog.dismissDialog();
            }
        }).setNegativeButton(R.string.sys_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResultPage();
                submitFailDialog.dismissDialog();
            }
        });
    }

    /**
     * Posted 3 s after a successful download; removed by the skip button and by onPause.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            startPkAnimation();
        }
    };

    /**
     * Queues one download per record audio url, each keyed by the sentence id at the same index,
     * keeping only as many urls as there are sentences. onEventMainThread reads the download state
     * from CacheCleaner under the same pk_id.
     */
    private void loadPkAudio() {
        // With no record audio there is nothing to play against, so the activity closes.
        if (pkResult.audio_url == null || pkResult.audio_url.length == 0) {
            toast("未获取到Pk音频");
            finish();
        } else {
            FileUtil.prepareDir(AppPaths.getPkAudioDir());
            ArrayList<ResourceFileEn> files = new ArrayList<ResourceFileEn>();
            for (int i = 0; i < pkResult.audio_url.length; i++) {
                if (sentences.size() > i) {
                    ResourceFileEn file = new ResourceFileEn();
                    file.id = sentences.get(i).sentence_id;
                    file.type = -10001;
                    file.url = pkResult.audio_url[i];
                    files.add(file);
                }
            }
            DownloadManager.create(pkResult.pk_id).download(files, this);
        }
    }

    /**
     * Acts only while the screen waits in FINDING or PREPARE and a CacheCleaner entry exists for
     * this pk_id. Failure offers skip or reload; success removes the entry and starts the duel 3 s
     * later through finishRunnable.
     */
    public void onEventMainThread(LoadingEvent event) {
        CacheCleaner cacher = CacheCleaner.get((long) pkResult.pk_id);
        if (cacher == null
                || !(state.equals(PkState.PREPARE) || state
                .equals(PkState.FINDING))) {
            return;
        }
        if (cacher.getState().equals(LoadingEvent.DownloadState.LOADING)) {
            // still loading, wait for the next event
        } else if (cacher.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("最高分音频音频加载失败，是否跳过加载？");
            dialog.setNegativeButton("跳过加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    // Removing the entry makes later events for this pk_id return early.
                    CacheCleaner.remove(pkResult.pk_id);
                    startPkAnimation();
                }
            }).setPositiveButton("重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    loadPkAudio();
                }
            });
            dialog.showDialog();
        } else if (cacher.getState().equals(LoadingEvent.DownloadState.PAUSE)) {
            // paused, nothing to do
        } else if (cacher.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
            CacheCleaner.remove(pkResult.pk_id);
            handler.postDelayed(finishRunnable, 3000);
        }
    }

    @Override
    public void a(com.unisound.edu.record.b_2 recorder, byte[] audioFrame, byte[] cContext) {
        // Appends the frame bytes to the current sentence's record file, opening the stream if
        // closeRecordStream left it null; write errors are only logged.
        try {
            if (recordStream == null) {
                recordStream = new FileOutputStream(getRecordFile(sentences
                        .get(currentIndex - 1)));
            }
            recordStream.write(audioFrame, 0, audioFrame.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(com.unisound.edu.record.b_2 recorder, com.unisound.edu.record.f error) {
        // Closes the file and drops the recorder. Codes -1001 and -1002 open ExpandCourseDialog
        // and go no further; any other code shows a toast and starts a new recording for the same
        // row.
        closeRecordStream();
        this.recorder = null;
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExpandCourseDialog.show(SpokenChallengeSelfActivity.this, true);
                    talkRecorder.updateVolume(0, false);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("录音失败，请重试");
                    talkRecorder.updateVolume(0, false);
                    startRecording(currentIndex);
                }
            });
        }
    }

    @Override
    public void a(com.unisound.edu.record.b_2 recorder, int audioTime) {
        // Restarts the timing here and sets the auto-stop delay from the current sentence's text.
        recordStartTime = System.currentTimeMillis();
        minRecordMillis = AudioUtil.getRecordDuration(sentences.get(
                currentIndex - 1).english_text);
    }

    @Override
    public void b(com.unisound.edu.record.b_2 recorder, int audioTime) {
        // Hides the visualiser, closes the file and stores the span time in the sentence; unless
        // onPause cleared recordingAllowed, it sends the file and evaluation text to PcEvaluator
        // tagged with the sentence index, and the evaluator callbacks call showScore to keep the
        // loop going.
        LogUtil.log("onStop", "onStop");
        talkRecorder.updateVolume(0, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                talkRecorder.setVisibility(View.GONE);
            }
        });
        closeRecordStream();
        this.recorder = null;

        // The span is measured from recordStartTime, so a stop 3200 ms after the last reset stores
        // 3200.
        sentences.get(currentIndex - 1).last_audio_span_time = (int) (System
                .currentTimeMillis() - recordStartTime);
        if (recordingAllowed) {
            PcEvaluator.evaluate(
                    new PcEvaluator.EvalRequest()
                            .setRate(ScoreUtil.getRate())
                            .setText(AudioUtil.getEvalText(
                                    sentences.get(currentIndex - 1).english_text,
                                    sentences.get(currentIndex - 1).remark_text))
                            .setAudioPath(getRecordFile(sentences.get(currentIndex - 1))
                                    .getAbsolutePath()).setTag(currentIndex - 1),
                    pcCallback);
        }
        LogUtil.log("onStop", "finish");
    }

    /**
     * Works on the sentence index carried in the request tag rather than on currentIndex, so the
     * result lands on the sentence that was recorded.
     */
    private PcEvaluator.EvalCallback pcCallback = new PcEvaluator.EvalCallback() {
        @Override
        public void onSuccess(String cId, String fileUrl, PcEvaluator.EvalRequest cContext) {
            PCResult pcresult = new PCResult();
            // If parsing throws, the freshly constructed PCResult is kept, and without lines the
            // score stays 0.
            try {
                pcresult = Response.getGson().fromJson(cId,
                        PCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LessonSentenceEntity sentence = sentences.get((Integer) cContext.getTag());
            sentence.last_yun_json = cId;
            sentence.last_audio_url = fileUrl;
            sentence.last_score = 0;
            // last_score becomes the mean of the line scores times 100, stored as an int; line
            // scores 80 and 90 give (8000 + 9000) / 2 = 8500.
            if (pcresult.lines != null && pcresult.lines.size() > 0) {
                for (int i = 0; i < pcresult.lines.size(); i++) {
                    sentence.last_score += pcresult.lines.get(i).score * 100.0;
                }
                sentence.last_score = sentence.last_score
                        / pcresult.lines.size();

            }
            // Refreshing result after each sentence keeps it current for a submit from onStop;
            // showScore receives last_score / 100, so 8500 becomes 85.
            computeResult();
            final int score = sentence.last_score / 100;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScore(score, true);
                }
            });
        }

        @Override
        public void onFailure(String errorMsg, PcEvaluator.EvalRequest cContext) {
            // A failed evaluation clears the sentence's results and counts it as 0 for the user,
            // so the duel still moves on.
            sentences.get((Integer) cContext.getTag()).last_yun_json = "";
            sentences.get((Integer) cContext.getTag()).last_audio_url = "";
            sentences.get((Integer) cContext.getTag()).last_score = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("网络连接失败，请检查你的网络设置");
                    showScore(0, true);
                }
            });
        }
    };

    @Override
    public void c(com.unisound.edu.record.b_2 recorder, int audioTime) {
        // Updates the visualiser level and, once the elapsed time passes minRecordMillis, stops
        // the recording on the UI thread.
        talkRecorder.updateVolume(audioTime, true);
        if (System.currentTimeMillis() - recordStartTime > minRecordMillis) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordingAllowed = true;
                    stopRecording();
                }
            });
        }
    }

    private void closeRecordStream() {
        // Nulling after close lets the next recording open a new stream.
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordStream = null;
        }
    }

    private File getRecordFile(LessonSentenceEntity sentence) {
        // Returns the file in the record directory named by the sentence's lesson_id, creating the
        // directory and an empty file when missing; creation errors are only logged.
        File file = new File(AppPaths.getRecordDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        File recordFile = new File(AppPaths.getRecordDir(),
                sentence.lesson_id + "");

        if (!recordFile.exists()) {
            try {
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recordFile;
    }

    /**
     * Rows are a spacer at position 0, one row per sentence at 1..n, and a spacer at n + 1; the
     * spacers are blank views as tall as the list, so every sentence row can be scrolled to the
     * top.
     */
    public class TalkAdapter extends BaseAdapter {

        /**
         * TYPE_LEFT and TYPE_RIGHT equal 0 and 1, so the toggle in getItemViewType is returned
         * directly as the type.
         */
        private static final int TYPE_END = 2;
        private static final int TYPE_LEFT = 0;
        private static final int TYPE_RIGHT = 1;
        private String lastAvatarUrl;
        private int avatarToggle = 0;
        private ObjectAnimator animator;

        @Override
        public Object getItem(int position) {
            return getSentence(position);
        }

        @Override
        public int getCount() {
            // Two extra rows for the spacers; a null sentence list gives an empty list.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // With sentence avatars A, A, B, A: position 1 is LEFT; position 2 sees A again, so
            // LEFT; position 3 sees B and toggles to RIGHT; position 4 sees A and toggles back to
            // LEFT. The walk restarts from the first sentence on each call.
            if (position == 0 || position == getCount() - 1) {
                type = TYPE_END;
            } else if (position == 1) {
                type = TYPE_LEFT;
            } else {
                // the side flips every time the speaker's avatar changes
                lastAvatarUrl = sentences.get(0).avatar_url;
                avatarToggle = 0;
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url.equals(lastAvatarUrl)) {
                        lastAvatarUrl = sentences.get(i - 1).avatar_url;
                        avatarToggle = (avatarToggle + 1) % 2;
                    }
                }
                type = avatarToggle;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        public LessonSentenceEntity getSentence(int position) {
            // Maps a row position to its sentence; only valid for sentence rows 1..n, not the
            // spacers.
            return sentences.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused per type because getViewTypeCount returns 3. Every
            // returned row is made transparent by a 1 ms alpha animation, so it stays hidden until
            // scrollToNextSentence fades it in.
            int type = getItemViewType(position);
            if (type == TYPE_END) {
                if (convertView == null) {
                    convertView = new View(SpokenChallengeSelfActivity.this);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
                }
                // The view id is set to the row position.
                convertView.setId(position);
            } else if (type == TYPE_LEFT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.spoken_emigrated_left_item, parent, false);
                    convertView.setTag(new TalkViewHolder(convertView));
                }
                TalkViewHolder holder = (TalkViewHolder) convertView.getTag();
                holder.talkText.setTextColor(getResources().getColor(
                        R.color.common_txt_black));
                holder.scoreArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.scoreArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    // Round one puts the record's avatar on left rows and the user's on right
                    // rows; round two swaps them, matching the handler's choice of play or record.
                    if (isUserTurn) {
                        bindBeAvatar(holder, position);
                    } else {
                        bindUserAvatar(holder);
                    }
                }
                convertView.setId(position);
            } else if (type == TYPE_RIGHT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.spoken_emigrated_right_item, parent, false);
                    convertView.setTag(new TalkViewHolder(convertView));
                }
                TalkViewHolder holder = (TalkViewHolder) convertView.getTag();
                holder.talkText.setTextColor(getResources().getColor(
                        R.color.common_txt_black));
                holder.scoreArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.scoreArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    if (isUserTurn) {
                        bindUserAvatar(holder);
                    } else {
                        bindBeAvatar(holder, position);
                    }
                }
                convertView.setId(position);
            }
            animator = ObjectAnimator.ofFloat(convertView, "alpha",
                    new float[]{0, 0});
            animator.setDuration(1);
            animator.start();
            convertView.setVisibility(View.VISIBLE);
            return convertView;
        }

        private void bindBeAvatar(TalkViewHolder holder, int position) {
            // Resets the arc and shows the record holder's avatar, or a fixed drawable resource
            // when that url is empty.
            holder.scoreArc.setStyle(0);
            holder.scoreArc.setProgress(0.0F, false);
            if (!CommonUtils.isEmpty((Object) pkResult.be_pk_avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.fromUrl(pkResult.be_pk_avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        private void bindUserAvatar(TalkViewHolder holder) {
            // Resets the arc and shows the current user's avatar, with the same fixed fallback
            // resource.
            holder.scoreArc.setStyle(0);
            holder.scoreArc.setProgress(0.0F, false);
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        /**
         * Cached child views of a sentence row, stored as the row's tag; handler, playSentence and
         * the completion listener read it from child 0.
         */
        public class TalkViewHolder {
            ProgressArc scoreArc;
            TextView talkText;
            SimpleDraweeView avatarView;

            public TalkViewHolder(View view) {
                scoreArc = (ProgressArc) view.findViewById(R.id.pa_icon);
                talkText = (TextView) view.findViewById(R.id.tv_talk);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_user_icon);
            }
        }
    }
}
