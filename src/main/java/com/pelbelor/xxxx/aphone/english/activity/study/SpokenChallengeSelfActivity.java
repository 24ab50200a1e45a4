/*
 * Runs a two-round spoken PK in which the user reads a lesson's dialogue against the lesson's
 * high-score record, which is fetched before launch and then downloaded as one audio file per
 * sentence. The screen goes from a finding animation to a prepare view, waits for that download
 * (or a skip), animates the score headers into place and counts down. Each time the sentence list
 * stops scrolling, the current position goes to the handler, which either plays the record's audio
 * and adds its stored score or shows the recorder and adds the user's evaluated score; in the
 * second round the two sides swap lines. After the trailing blank row of the second round, the
 * per-sentence results are joined, averaged and submitted, and the result page opens. Pausing
 * parks the handler and resuming puts it back, while stopping before the end submits whatever has
 * been scored so far.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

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
import android.view.LayoutInflater;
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

import com.b.a.l;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.dialog.CountDownDialog2;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 口语挑战自己
 */
public class SpokenChallengeSelfActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra key for the lesson; loadHighScoreAndStart writes it and initComponentValue
     * reads it back.
     */
    private static final String LEVEL_ENTITY_KEY = "levelEntity";
    /**
     * Intent extra key for the high-score record that the user plays against.
     */
    private static final String PK_INFO_KEY = "pkInfo";
    /**
     * The test is a strict greater-than, so a displayed 84 resets the streak and an 85 extends it.
     */
    private static final int GOOD_SCORE = 84;        //超过此分数累计连击

    @ViewInject(R.id.rv_talk_recorder)
    private RecorderVisulizerView recorderView;
    @ViewInject(R.id.rl_button_container)
    private RelativeLayout buttonContainer;
    @ViewInject(R.id.rl_change_role)
    private RelativeLayout changeRoleLayout;
    @ViewInject(R.id.sdv_change_left)
    private SimpleDraweeView changeLeft;
    @ViewInject(R.id.sdv_change_right)
    private SimpleDraweeView changeRight;
    @ViewInject(R.id.ll_find_rival)
    private LinearLayout findRivalLayout;
    @ViewInject(R.id.tv_prepare_title)
    private TextView prepareTitle;
    @ViewInject(R.id.sdv_user_header)
    private SimpleDraweeView userHeader;
    @ViewInject(R.id.iv_pk_icon)
    private ImageView pkIcon;
    @ViewInject(R.id.iv_find_loading)
    private ImageView findLoading;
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

    /**
     * Result sent with request 108; buildResult refills it from the sentences, with scores kept in
     * hundredths of a point.
     */
    private LessonResultEntity resultEntity;
    private SoundPool soundPool;
    /**
     * Ids returned by soundPool.load; only lessonCompleteSoundId is played, after a won or drawn
     * submit.
     */
    private int rightSoundId, lessonCompleteSoundId;
    private LessonEntity lessonEntity;      //课程信息
    private LessonPKResultEntity pkResultEntity;  //对手PK成绩
    private AudioPlayer audioPlayer;          //音频播放
    private SentenceAdapter adapter;
    private ArrayList<LessonSentenceEntity> sentences;
    private CountDownDialog2 countDownDialog; //开始前的倒计时
    /**
     * Also the adapter position of the row being handled, so the sentence is
     * sentences[currentIndex - 1]; it is 0 before the first scroll and again before each round.
     */
    private int currentIndex; //当前正在朗读的句子索引
    private int winState;   //PK胜负状态，1：胜利 0：失败  -1平局
    /**
     * Moves FINDING, PREPARE, PK, FINISH; the close icon, the skip dialog, the download event and
     * onStop all branch on it.
     */
    private ChallengeState state;
    private l animator;
    private MediaPlayerController.AudioPlayCallback playCallback;
    /**
     * Set by submitResult; when false, a failed submit skips the retry dialog and opens the result
     * page directly.
     */
    private boolean retryable;
    private MessageDialog retryDialog;
    private MessageDialog skipDialog;     //跳过加载提示框
    /**
     * Holds GuideHelper's return value; while it is false, the guide is asked for again on each
     * recording turn.
     */
    private boolean guideShown;

    /**
     * 是否为第一轮（换角色前）
     */
    private boolean practicing = true;
    /**
     * Milliseconds used both for each list scroll and for the row animations started alongside it.
     */
    private int scrollDuration = 1500;
    private AudioRecorder recorder;
    /**
     * Count of consecutive user scores above GOOD_SCORE; reset at each countdown and by any lower
     * user score.
     */
    private int streak = 0;

    /**
     * tag is the 0-based sentence index that evaluateCurrentSentence hands to recorder.evaluate.
     */
    private void onRecordFailed(final Object tag /* 索引 */) {
        showRecordRetryDialog(tag);
    }
    /**
     * The dialog cannot be cancelled, so the user must choose retrying or moving on before the
     * challenge continues.
     */
    private void showRecordRetryDialog(final Object tag /* 索引 */) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        // Retry only dismisses the dialog, leaving the recorder view as it is for another attempt.
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Continue gives up on this sentence: its stored result is cleared, zero is
                // counted, and the list moves on.
                recorderView.setVisibility(View.GONE);

                //如果继续不重试, 先删除如果有的信息
                sentences.get((Integer) tag).last_yun_json = "";
                sentences.get((Integer) tag).last_audio_url = "";
                sentences.get((Integer) tag).last_score = 0;

                // Counting zero adds nothing to the user's bar, but it still shows "+0分" and
                // resets the streak.
                showScore(0, true);
                scrollToNextSentence();

                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Turns the evaluation JSON into a whole-point score for the sentence at tag, stores the raw
     * JSON and audio URL on it, and shows the score.
     */
    private void onScoreResult(String yunJson, String url, final Object tag /* 索引 */) {
        recorderView.setVisibility(View.GONE);

        PCResult pcResult = new PCResult();
        try {
            // If parsing throws, the freshly built PCResult stays in use.
            pcResult = Response.getGson().fromJson(yunJson, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final LessonSentenceEntity entity = sentences.get((Integer) tag);
        entity.last_yun_json = yunJson;
        entity.last_audio_url = url;
        // Reset before summing, because a retried sentence may already hold a score.
        entity.last_score = 0;

        // Averages line scores in hundredths; for example, lines of 80.5 and 90 give 8050 + 9000 =
        // 17050, divided by 2 = 8525. The compound int assignment truncates at each step.
        if (pcResult.lines != null && pcResult.lines.size() > 0) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                entity.last_score += pcResult.lines.get(i).score * 100.0;
            }

            entity.last_score /= pcResult.lines.size();
        }

        // Rebuilding after every sentence keeps resultEntity and winState current, so a submit
        // from onStop carries the partial run.
        buildResult();

        // Hundredths back to whole points: 8525 gives 85, which is added to the user's bar.
        int score = entity.last_score / 100;
        showScore(score, true);

        recorder.setScore(score);

    }

    /**
     * 启动口语挑战自己界面
     */
    public static void start(BaseActivity activity, LessonEntity lessonEntity) {
        // Entry point for other screens; the activity opens only after the high-score record has
        // loaded.
        loadHighScoreAndStart(activity, lessonEntity);
    }

    /**
     * 获取高分结果后启动
     */
    private static void loadHighScoreAndStart(final BaseActivity activity, final LessonEntity lessonEntity) {
        // The loading dialog stays up until request 185 answers; every branch of both callbacks
        // hides it again.
        activity.showLoadingDialog();

        // Request 185 is keyed by the lesson id, and its data is read as the LessonPKResultEntity
        // that this screen plays against.
        RequestSender.send(RequestFactory.create(185, lessonEntity.lesson_id),
                new RequestCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        activity.hideLoadingDialog();
                        if (response.isSuccess()) {
                            LessonPKResultEntity pkResultEntity = (LessonPKResultEntity) response.getData();

                            // A successful response without data is treated as no record: only a
                            // toast is shown, and nothing is launched.
                            if (pkResultEntity == null) {
                                CommonUtils.showToast(activity, "未找到高分记录,请重试！");
                            } else {
                                Intent intent = new Intent(activity, SpokenChallengeSelfActivity.class);
                                intent.putExtra(LEVEL_ENTITY_KEY, lessonEntity);
                                intent.putExtra(PK_INFO_KEY, pkResultEntity);
                                activity.startActivity(intent);
                            }
                        } else {
                            CommonUtils.showToast(activity, response.getMessage());
                            activity.hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Request request, String errorDesp) {
                        CommonUtils.showToast(activity, "网络连接失败，请重试");
                        activity.hideLoadingDialog();
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_challenge_self_activity);
        ViewUtils.inject(this);
        // Registration is what delivers download LoadState events to onEventMainThread; onDestroy
        // unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
        AppLifecycleHelper.getInstance().setActive(true);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // The list is disabled, so every scroll comes from scrollToNextSentence and not from the
        // user.
        talkList.setEnabled(false);
        closeIcon.setOnClickListener(this);

        // After ten seconds the close icon appears, but only if the PK has not begun, giving a way
        // into the skip dialog while the download hangs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state.equals(ChallengeState.PREPARE) || state.equals(ChallengeState.FINDING)) {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        }, 10 * 1000);
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Each finished scroll sends currentIndex as the message code, so the handler acts
                // on the row just brought to the top; the bound stops at the last, blank row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && currentIndex < adapter.getCount()) {
                    handler.sendEmptyMessage(currentIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        // The recorder reports through the listener below; its tag is the sentence index passed in
        // evaluateCurrentSentence.
        recorder = new AudioRecorder(this, recorderView, true);
        recorder.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordStart() {
                //录音期间不允许播放录音
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }

                // Recording goes ahead only while currentIndex points at a real sentence (1 to
                // size); otherwise a toast is shown and the recording is cancelled.
                if (sentences != null
                        && sentences.size() > 0
                        && currentIndex > 0 && currentIndex <= sentences.size() && sentences.get(currentIndex - 1) != null) {
                } else {
                    toast(getResources().getString(R.string.record_fail_check_retry));

                    recorder.cancel();
                }
            }

            @Override
            public void onRecordFinish() {
                // A finished recording is scored at once, against the sentence at currentIndex.
                evaluateCurrentSentence();
            }

            @Override
            public void onRecordStop() {

            }

            @Override
            public void onAudioSpanTime(int spanTime) {
                // The recorded length is kept on the sentence and later joined into
                // resultEntity.audio_span_times.
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex - 1).last_audio_span_time = spanTime;
                }
            }

            @Override
            public void onRecordError(com.d.a.a.a.a.a_2 engine, com.d.a.a.a.a.d_2 error,
                    com.d.a.a.a.a.a_2.c_2 stopType, com.d.a.a.a.a.a_2.a_3 audioType, Object tag, int spanTime) {
                if (error != null) {
                    // These two error codes show the record-permission tip instead of the retry
                    // dialog.
                    if (error.b == -1001 || error.b == -1002) {
                        DialogHelper.showRecordPermissionTip(SpokenChallengeSelfActivity.this, true);
                    } else {
                        onRecordFailed(tag);
                    }
                } else {
                    // With no error object, the span time is still kept before the retry dialog
                    // opens.
                    if (currentIndex > 0 && currentIndex <= sentences.size()) {
                        sentences.get(currentIndex - 1).last_audio_span_time = spanTime;
                    }

                    onRecordFailed(tag);
                }
            }

            @Override
            public void onEvaluateResult(String yunJson, String audioUrl, com.d.a.a.a.a.a_2.a_3 audioType, Object tag, int spanTime) {
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex - 1).last_audio_span_time = spanTime;
                }
                SpokenChallengeSelfActivity.this.onScoreResult(yunJson, audioUrl, tag);
            }

            @Override
            public void onTimeout() {
                // When recording times out, the list moves on without a score for this sentence.
                scrollToNextSentence();
            }
        });

        // Up to 10 streams at once on the system stream; both effects load at priority 1.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1); // 加载音效
        lessonCompleteSoundId = soundPool.load(this, R.raw.lesson_complete, 1); // 加载音效

        lessonEntity = (LessonEntity) getIntent().getSerializableExtra(LEVEL_ENTITY_KEY);
        pkResultEntity = (LessonPKResultEntity) getIntent().getSerializableExtra(PK_INFO_KEY);

        // Without a lesson there are no sentences to show, so the screen closes at once.
        if (lessonEntity == null) {
            finish();
        } else {
            resultEntity = new LessonResultEntity();
            resultEntity.lesson_id = lessonEntity.lesson_id;
            resultEntity.uid = OwnApplicationLike.getUserId();
            Logger.log("pkcourse", lessonEntity.lesson_id + "");
            // Every sentence's result fields are cleared, so nothing carried over from the DAO is
            // submitted again.
            sentences = (ArrayList<LessonSentenceEntity>) LessonSentenceDao.getInstance().findSentences(lessonEntity.lesson_id);
            for (int i = 0; i < sentences.size(); i++) {
                sentences.get(i).last_audio_path = "";
                sentences.get(i).last_audio_span_time = 0;
                sentences.get(i).last_audio_url = "";
                sentences.get(i).last_yun_json = "";
                sentences.get(i).last_score = 0;
            }
            // Each sentence can add at most 100 points to a bar; five sentences give a maximum of
            // 500.
            rivalScoreBar.setMax(100 * sentences.size());
            userScoreBar.setMax(100 * sentences.size());
            rivalScoreBar.setProgress(0);
            userScoreBar.setProgress(0);

            initAudioCallbacks();
            initCountDownDialog();

            adapter = new SentenceAdapter();
            talkList.setAdapter(adapter);

            initRecorderView();

            // Both the user's and the rival's headers, top and change-role, are given the current
            // user's avatar, or the default head when it is empty.
            if (CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
                userTopHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
                userHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
                changeLeft.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));

                rivalHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
                rivalTopHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
                changeRight.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            } else {
                userTopHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                userHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                changeLeft.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));

                rivalHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                rivalTopHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
                changeRight.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            }

            // Both names show the user's real name, or the user id when no name is set.
            if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
                userName.setText(OwnApplicationLike.getUserInfo().real_name);
                rivalName.setText(OwnApplicationLike.getUserInfo().real_name);
            } else {
                userName.setText(OwnApplicationLike.getUserId() + "");
                rivalName.setText(OwnApplicationLike.getUserId() + "");
            }

            // total_score is in hundredths, so 8525 is shown as 85.
            rivalRecord.setText(pkResultEntity.total_score / 100 + "");

            // Starts the chain: finding, then prepare plus the audio download, then the PK
            // animation.
            showFindingState();
        }
    }

    /**
     * playCallback is shared by every playSentence call; when the record's audio finishes, it
     * clears the arc and shows the record's score.
     */
    private void initAudioCallbacks() {
        audioPlayer = AudioPlayer.getInstance();

        playCallback = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onComplete() {
                // The work moves to the UI thread because it touches list rows and score views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 is the row scrolled to the top, which is the sentence just
                        // played.
                        SentenceAdapter.ViewHolder holder = (SentenceAdapter.ViewHolder) talkList.getChildAt(0).getTag();
                        holder.progressArc.setProgress(0, false);

                        // sentence_score holds one stored score per sentence, indexed by the
                        // 0-based sentence index; the int cast drops any fraction.
                        showScore(
                                (int) pkResultEntity.sentence_score[currentIndex - 1],
                                false);
                    }
                });
            }
        };
    }

    /**
     * @param score  分数值
     * @param isUser 用户的PK分数
     */
    private void showScore(final int score, final boolean isUser) {
        // Adds score to one side's bar and floats a "+N分" label in; only a rival score then
        // schedules the move to the next sentence.
        final ProgressBar bar = isUser ? userScoreBar : rivalScoreBar;
        final TextView view = isUser ? topUserScore : topRivalScore;

        // Progress builds up across sentences and is never cleared here, so the bar shows the
        // running total.
        bar.setProgress(bar.getProgress() + score);
        view.setText("+" + score + "分");

        // Example: user scores 88, 90 and 70 leave the streak at 1, then 2 ("× 2"), then 0.
        if (score > GOOD_SCORE) {
            if (isUser) {
                streak++;

                specialTime.setText("× " + streak);
            }
        } else {
            if (isUser) {
                streak = 0;
            }
        }

        // The label slides up from two of its own heights below into place while fading in from
        // 0.7 alpha, over 300 ms.
        final TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 2,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        final AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
        final AnimationSet set = new AnimationSet(true);
        set.setDuration(300);
        set.addAnimation(ta);
        set.addAnimation(aa);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The streak label is shown only with a user score above GOOD_SCORE; any other
                // score hides it.
                if (score > GOOD_SCORE && isUser) {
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
                // User scores stop here, and the next move comes from the recorder callbacks or
                // the retry dialog; a rival score waits 500 ms, then scrolls on and fades the
                // label.
                if (!isUser) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToNextSentence();
                            fadeOutScore(view, score > 90 && isUser);
                        }
                    }, 500);
                }
            }
        });

        view.startAnimation(set);

        // The streak label shares the entry animation only above 90, even though it is made
        // visible from 85.
        if (score > 90 && isUser) {
            specialTime.startAnimation(set);
        }
    }

    /**
     * Slides the label up two of its own heights while fading to 0.3 over 200 ms, then hides it
     * and the streak label.
     */
    private void fadeOutScore(final TextView scoreView, boolean showSpecial) {
        final TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -2);
        final AlphaAnimation aa = new AlphaAnimation(1f, 0.3f);
        final AnimationSet set = new AnimationSet(true);
        set.setDuration(200);
        set.addAnimation(ta);
        set.addAnimation(aa);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreView.setVisibility(View.INVISIBLE);
                specialTime.setVisibility(View.INVISIBLE);
            }
        });
        scoreView.startAnimation(set);
        if (showSpecial) {
            specialTime.startAnimation(set);
        }
    }

    private void initRecorderView() {
        // The recorder stays hidden until the handler reaches a user's turn.
        recorderView.setBackground(getResources().getDrawable(R.drawable.recorder_orange_normal_small));
        recorderView.setVisibility(View.GONE);
    }

    /**
     * Shows only the user's header and the loading animation for 1.5 seconds, then switches to
     * prepare and starts downloading the record's audio.
     */
    private void showFindingState() {
        restoreViews();

        hideScoreViews();

        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);
        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.GONE);
        rivalHeader.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);
        rivalName.setVisibility(View.GONE);
        rivalRecord.setVisibility(View.GONE);
        prepareTip.setVisibility(View.GONE);

        ((AnimationDrawable) findLoading.getDrawable()).start();

        state = ChallengeState.FINDING;

        // The download starts only once the prepare view is up, and the download events are acted
        // on only in FINDING or PREPARE.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrepareState();

                loadPkAudio();
            }
        }, 1500);
    }

    /**
     * Hides the top headers, bars, score labels and streak label, leaving them for
     * startPkAnimation to reveal.
     */
    private void hideScoreViews() {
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
     * Shows both players, the record's score and the tip, and waits in PREPARE for the download
     * event or a skip.
     */
    private void showPrepareState() {
        restoreViews();

        hideScoreViews();

        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);

        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.VISIBLE);
        rivalHeader.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        rivalName.setVisibility(View.VISIBLE);
        rivalRecord.setVisibility(View.VISIBLE);
        prepareTip.setVisibility(View.VISIBLE);

        state = ChallengeState.PREPARE;
    }

    /**
     * Reachable from the download success, the skip dialog or the failure dialog; it hides the
     * prepare layer and moves the top headers in.
     */
    private void startPkAnimation() {
        findRivalLayout.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        if (skipDialog != null) {
            skipDialog.dismiss();
        }

        // Window positions of the big prepare headers and the small top headers give the offset
        // each top header starts from.
        int[] rivalTopLoc = new int[2];
        int[] userTopLoc = new int[2];
        int[] userLoc = new int[2];
        int[] rivalLoc = new int[2];
        userTopHeader.getLocationInWindow(userTopLoc);
        rivalTopHeader.getLocationInWindow(rivalTopLoc);
        userHeader.getLocationInWindow(userLoc);
        rivalHeader.getLocationInWindow(rivalLoc);

        // Each top header starts over its big header and slides back to its own place in 500 ms,
        // while also scaling down from 1.1 to 1.0.
        final TranslateAnimation ta_user = new TranslateAnimation(userLoc[0] - userTopLoc[0], 0,
                userLoc[1] - userTopLoc[1], 0);
        ScaleAnimation sa_user = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        TranslateAnimation ta_rival = new TranslateAnimation(rivalLoc[0] - rivalTopLoc[0], 0,
                rivalLoc[1] - rivalTopLoc[1], 0);

        AnimationSet as_user = new AnimationSet(true);
        as_user.setDuration(500);
        as_user.addAnimation(ta_user);
        as_user.addAnimation(sa_user);

        AnimationSet as_rival = new AnimationSet(true);
        as_rival.addAnimation(ta_rival);
        as_rival.addAnimation(sa_user);
        as_rival.setDuration(500);

        // Only the user header's animation is listened to; when it ends, the bars and list appear
        // and the countdown begins.
        as_user.setAnimationListener(new Animation.AnimationListener() {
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
                countDownDialog.start();
            }
        });
        userTopHeader.startAnimation(as_user);
        rivalTopHeader.startAnimation(as_rival);

        // Set before the animation runs, so a later skip click or download event cannot start it a
        // second time.
        state = ChallengeState.PK;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onCloseClick();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The dialog is built once and reused on later clicks.
     */
    private void onCloseClick() {
        if (skipDialog == null) {
            createSkipDialog();
        }
        skipDialog.show();
    }

    private void createSkipDialog() {
        skipDialog = new MessageDialog(this);
        skipDialog.setMessage("PK数据可能加载失败，是否跳过加载？")
                .setPositiveButton("跳过加载", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        skipDialog.dismiss();
                        // Once in PK, skipping does nothing; otherwise the pending 3-second start
                        // is removed, so the animation is not run again.
                        if (!state.equals(ChallengeState.PK)) {
                            handler.removeCallbacks(startPkRunnable);
                            startPkAnimation();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setNegativeButton("我再等等", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        skipDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    /**
     * Back is always consumed, on every state, so the screen can only be left through its own
     * flow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                /** 禁止PK时返回 */
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the countdown ends, the first round starts from scratch: streak 0, currentIndex 0,
     * practicing true, then the first scroll.
     */
    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog);
        countDownDialog.setCountDownListener(new CountDownDialog2.CountDownListener() {
            @Override
            public void onFinish() {
                streak = 0;
                currentIndex = 0;
                practicing = true;
                buttonContainer.setVisibility(View.VISIBLE);
                scrollToNextSentence();
            }
        });
    }

    /**
     * 滚屏到下一句
     */
    private void scrollToNextSentence() {
        // Advances currentIndex, then scrolls the top row off; the scroll listener reports the new
        // position when it comes to rest.
        currentIndex++;
        // Scrolling by the top row's bottom plus one pixel brings the next row to the top; at the
        // start, that top row is the full-height blank row.
        final int height = talkList.getChildAt(0).getBottom();
        talkList.getChildAt(0).setVisibility(View.INVISIBLE);
        talkList.smoothScrollBy(height + 1, scrollDuration);

        animator = l.a(talkList.getChildAt(0), "alpha", new float[]{1.0f, 0.0f});
        animator.a_(scrollDuration);
        animator.a();
        // Rows 1 and 2 may not be laid out yet, so this thread polls every 50 ms for up to about
        // one second and hands each one to the UI thread once.
        new Thread() {
            private boolean first = true;
            private boolean second = true;
            private int i = 0;

            @Override
            public void run() {
                while (first) {
                    if (talkList.getChildAt(1) != null && second) {
                        final View item = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = l.a(item, "alpha", new float[]{0.4f, 1.0f});
                                // The duration is shortened by the time already waited; if the row
                                // showed up after 300 ms, it gets 1200 ms.
                                animator.a_(scrollDuration - i);
                                animator.a();
                                second = false;
                            }
                        });
                        second = false;
                    }
                    if (talkList.getChildAt(2) != null && first) {
                        final View item = talkList.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = l.a(item, "alpha", new float[]{0.0f, 0.4f});
                                animator.a_(scrollDuration - i);
                                animator.a();
                                second = false;
                            }
                        });
                        first = false;
                        break;
                    }
                    // Past one second, the thread gives up on any row it has not found yet.
                    if (i > 1000) {
                        i = 0;
                        first = false;
                        break;
                    }
                    SystemClock.sleep(50);
                    i += 50;
                }
            }
        }.start();
    }

    /**
     * 显示换角色提示并淡出
     */
    private void showCompleteAnimation() {
        // Shows the change-role banner, fading over two seconds, and hides the score views until
        // restoreViews brings them back.
        changeRoleLayout.setVisibility(View.VISIBLE);
        hideScoreViews();
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(2000);
        changeRoleLayout.startAnimation(animation);
    }

    /**
     * 隐藏换角色提示，恢复顶部头像和分数条
     */
    private void restoreViews() {
        // clearAnimation stops the banner's fade before it finishes, so the banner does not stay
        // over the list.
        changeRoleLayout.setVisibility(View.GONE);
        changeRoleLayout.clearAnimation();
        rivalTopHeader.setVisibility(View.VISIBLE);
        userTopHeader.setVisibility(View.VISIBLE);
        userScoreBar.setVisibility(View.VISIBLE);
        pkTopIcon.setVisibility(View.VISIBLE);
        rivalScoreBar.setVisibility(View.VISIBLE);
    }

    /**
     * 播放对手当前句子的语音
     */
    private void playSentence(int index) {
        // index is the adapter position; the span-time, record-file and audio arrays all use index
        // - 1.
        recorderView.setVisibility(View.GONE);
        int time = 0;
        // The record's span time is passed to the player only when the array reaches this
        // sentence; otherwise 0 is passed.
        if (pkResultEntity.audio_span_times != null && pkResultEntity.audio_span_times.length > (index - 1)) {
            time = pkResultEntity.audio_span_times[index - 1];
        }
        // The downloaded record audio is tried first, then the lesson's standard audio; with
        // neither, the record's score is shown after one second without playback.
        if (FileOps.exists(AppConfig.getPkRecordPath(sentences.get(index - 1).sentence_id))) {
            audioPlayer.play(AppConfig.getPkRecordPath(sentences.get(index - 1).sentence_id), time, playCallback);
        } else if (FileOps.exists(AppConfig.getAudioFilePath(sentences.get(index - 1).standard_audio_id))) {
            audioPlayer.play(AppConfig.getAudioFilePath(sentences.get(index - 1).standard_audio_id), playCallback);
            toast("对手音频不存在，为您播放标准音频");
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScore(
                            (int) pkResultEntity.sentence_score[currentIndex - 1],
                            false);
                }
            }, 1000);
        }

        // Updates the top row's arc with the play position every 100 ms while the player is
        // playing.
        new Thread() {
            @Override
            public void run() {
                SentenceAdapter.ViewHolder holder = (SentenceAdapter.ViewHolder) talkList.getChildAt(0).getTag();
                while (audioPlayer.isPlaying() && holder != null) {
                    holder.progressArc.setProgress(audioPlayer.getCurrentPosition() * 1.0f / audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * The sentence index doubles as the tag that comes back in onEvaluateResult and onRecordError.
     */
    private void evaluateCurrentSentence() {
        LessonSentenceEntity entity = sentences.get(currentIndex - 1);

        recorder.evaluate(currentIndex - 1, entity.english_text, entity.remark_text, ScoreUtil.getScoreRatio());
    }

    /**
     * Joins the per-sentence span times, URLs and JSON with '￥' and averages the scores; at least
     * one sentence is needed, since an empty join makes substring(0, -1) throw.
     */
    private void buildResult() {

        resultEntity.last_score = 0;
        resultEntity.audio_span_times = "";
        resultEntity.last_score_urls = "";
        resultEntity.last_score_jsons = "";

        for (int i = 0; i < sentences.size(); i++) {
            // Unscored sentences still add a field, so the joined strings always have one entry
            // per sentence.
            resultEntity.audio_span_times += sentences.get(i).last_audio_span_time + "￥";
            resultEntity.last_score_urls += sentences.get(i).last_audio_url + "￥";
            resultEntity.last_score_jsons += sentences.get(i).last_yun_json + "￥";
            resultEntity.last_score += sentences.get(i).last_score;
        }
        // Only the trailing '￥' is removed; a blank field in the middle stays as two separators
        // side by side.
        resultEntity.audio_span_times = resultEntity.audio_span_times.substring(0, resultEntity.audio_span_times.length() - 1);
        resultEntity.last_score_urls = resultEntity.last_score_urls.substring(0, resultEntity.last_score_urls.length() - 1);
        resultEntity.last_score_jsons = resultEntity.last_score_jsons.substring(0, resultEntity.last_score_jsons.length() - 1);
        // Example: 8525 and 7000 sum to 15525, and halved (int division) give 7762.
        resultEntity.last_score /= sentences.size();
        resultEntity.star = ScoreUtil.getStar(resultEntity.last_score / 100, ScoreUtil.RoundingMode.Emigrated);
        // Both sides are in hundredths; 7762 against a record of 7800 gives -38, a loss (0), and
        // an exact match is a draw (-1).
        int dis = resultEntity.last_score - pkResultEntity.total_score;
        if (dis > 0) {
            winState = 1;
        } else if (dis == 0) {    //平局
            winState = -1;
        } else {
            winState = 0;
        }
    }

    /**
     * Marks the run FINISH before sending, so onStop does not submit it again; a missing record
     * closes the screen instead.
     */
    private void submitResult(boolean retryable) {
        this.retryable = retryable;
        if (pkResultEntity == null) {
            finish();
        } else {
            buildResult();
            state = ChallengeState.FINISH;
            executeLoadingCanStop(
                    RequestFactory.create(108,
                            resultEntity, ExamMode.ChallengeSelf, (int) (ScoreUtil.getScoreRatio() * 100)
                    ), this);
        }
    }

    /**
     * The result page gets both totals in hundredths and winState; this screen closes two seconds
     * later.
     */
    private void openResultPage() {
        SpokenChallengeSelfResultActivity.start(this, lessonEntity, pkResultEntity.total_score, resultEntity.last_score, winState);
        talkList.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private enum ChallengeState {
        FINDING, PREPARE, PK, FINISH
    }

    /** 暂停时保存的挑战handler，恢复时放回 */
    private Handler pausedHandler;

    /**
     * Dispatches on the row type at msg.what, the position the list just stopped on; onPause swaps
     * this instance out while paused.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            int index = msg.what;
            // Round one (practicing): left rows play the record and right rows are the user's.
            // Round two swaps them.
            if (adapter.getItemViewType(index) == 0) {
                ((SentenceAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));
                // Playing ends through playCallback or the one-second fallback, both of which show
                // the record's score and so scroll on.
                if (practicing) {
                    playSentence(index);
                } else {
                    if (!guideShown) {
                        guideShown = GuideHelper.showRecorderOrangeGuide(SpokenChallengeSelfActivity.this,
                                (ViewGroup) getWindow().getDecorView(), "SPOKEN_CHALLENGE_SELF_GUIDE", 17);
                    }
                    // The user now records; the score comes back through onEvaluateResult.
                    recorderView.setVisibility(View.VISIBLE);
                }
            } else if (adapter.getItemViewType(index) == 1) {
                ((SentenceAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));
                if (practicing) {
                    if (!guideShown) {
                        guideShown = GuideHelper.showRecorderOrangeGuide(SpokenChallengeSelfActivity.this,
                                (ViewGroup) getWindow().getDecorView(), "SPOKEN_CHALLENGE_SELF_GUIDE", 17);
                    }
                    recorderView.setVisibility(View.VISIBLE);
                } else {
                    playSentence(index);
                }
            } else if (adapter.getItemViewType(index) == 2) {
                // Reaching the final blank row in round one shows the change-role banner and flips
                // practicing, so rows bind and dispatch with the sides swapped.
                if (practicing) {
                    if (index == adapter.getCount() - 1) {
                        showCompleteAnimation();
                        practicing = false;
                    }
                    // The list jumps back to the top blank row, and after the banner's two seconds
                    // the second round begins with the first sentence.
                    currentIndex = 0;
                    talkList.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreViews();
                            scrollToNextSentence();
                        }
                    }, 2000);
                } else {
                    // The blank row at the end of round two submits the result; the retry dialog
                    // is allowed on failure.
                    submitResult(true);
                }
            }
        }
    };

    /**
     * 循环滚屏路过Item类型
     */
    public class SentenceAdapter extends BaseAdapter {
        /**
         * Type values double as the handler's codes: 0 left, 1 right, 2 the blank rows at both
         * ends.
         */
        private final int typeEdge = 2;
        private final int typeLeft = 0;
        private final int typeRight = 1;
        /**
         * Scratch state for getItemViewType, recomputed from the first sentence on every call.
         */
        private String lastAvatarUrl; //上一条数据的头像地址
        private int toggle = 0;
        private l animator;

        @Override
        public Object getItem(int i) {
            return getSentence(i);
        }

        @Override
        public int getCount() {
            // One blank row before and one after the sentences; five sentences give seven rows.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 and the last position are the blank rows, and position 1 always starts on
            // the left.
            if (position == 0 || position == getCount() - 1) {
                return typeEdge;
            } else if (position == 1) {
                return typeLeft;
            } else {
                /**
                 * 头像变化时左右类型交替
                 */
                lastAvatarUrl = sentences.get(0).avatar_url;
                // The side flips at each change of speaker avatar; avatars A, A, B, A give types
                // 0, 0, 1, 0 for positions 1 to 4. Every sentence needs a non-null avatar_url.
                toggle = 0;
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url.equals(lastAvatarUrl)) {
                        lastAvatarUrl = sentences.get(i - 1).avatar_url;
                        toggle = (toggle + 1) % 2;
                    }
                }
                return toggle;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Position p holds sentence p - 1, which skips the leading blank row.
         */
        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position - 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled views are reused per type; each sentence row resets its text color and arc,
         * then binds the avatar for the side that speaks in this round.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (type == typeEdge) {
                if (view == null) {
                    // Blank rows are as tall as the list, so a sentence can be scrolled to the top
                    // and the last one can scroll away.
                    view = new View(SpokenChallengeSelfActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, viewGroup.getHeight()));
                }
                view.setId(position);
            } else if (type == typeLeft) {
                if (view == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.spoken_emigrated_left_item, viewGroup, false);
                    view.setTag(new ViewHolder(view));
                }
                SentenceAdapter.ViewHolder holder = (SentenceAdapter.ViewHolder) view.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    // In round one, left rows are the record's, so they show its avatar; in round
                    // two, the user's.
                    if (practicing) {
                        bindPkAvatar(holder, position);
                    } else {
                        bindUserAvatar(holder);
                    }
                }
                view.setId(position);
            } else if (type == 1) {
                if (view == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.spoken_emigrated_right_item, viewGroup, false);
                    view.setTag(new ViewHolder(view));
                }
                SentenceAdapter.ViewHolder holder = (SentenceAdapter.ViewHolder) view.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    if (practicing) {
                        bindUserAvatar(holder);
                    } else {
                        bindPkAvatar(holder, position);
                    }
                }
                view.setId(position);
            }
            animator = l.a(view, "alpha", new float[]{0.0f, 0.0f});
            animator.a_(1);
            animator.a();

            view.setVisibility(View.VISIBLE);

            return view;
        }


        /**
         * Looked up once when the row is inflated and stored as the row's tag, which the handler
         * and the audio callbacks read.
         */
        public class ViewHolder {
            SimpleDraweeView avatar;
            TextView talkText;
            ProgressArc progressArc;

            public ViewHolder(View view) {
                progressArc = (ProgressArc) view.findViewById(R.id.pa_icon);
                talkText = (TextView) view.findViewById(R.id.tv_talk);
                avatar = (SimpleDraweeView) view.findViewById(R.id.sv_user_icon);
            }
        }

        /**
         * 显示对手头像
         */
        private void bindPkAvatar(final SentenceAdapter.ViewHolder holder, final int position) {
            // The arc is reset, so a recycled row does not show the previous sentence's progress.
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty(pkResultEntity.be_pk_avatar_url)) {
                holder.avatar.setImageURI(ImageUrlHelper.fromUrl(pkResultEntity.be_pk_avatar_url));
            } else {
                // With no avatar on the record, a fixed drawable resource URI is used.
                holder.avatar.setImageURI(Uri.parse("res:///2130838175"));
            }
        }

        /**
         * 显示用户头像
         */
        private void bindUserAvatar(final SentenceAdapter.ViewHolder holder) {
            // Binds the current user's avatar, falling back to the same fixed resource as the
            // record side.
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatar.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatar.setImageURI(Uri.parse("res:///2130838175"));
            }
        }
    }

    private void playSound(int sound) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool, the event subscription, the player, the countdown dialog and
        // the recorder.
        soundPool.release();
        AppLifecycleHelper.getInstance().setActive(false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        audioPlayer.release();

        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }

        if (recorder != null) {
            recorder.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts back the challenge handler parked by onPause; removed messages and runnables are
        // not replayed.
        if (pausedHandler != null) {
            handler = pausedHandler;
            pausedHandler = null;
        }
    }

    /**
     * Pending messages and runnables, including startPkRunnable, are dropped. The handler is then
     * replaced by a plain Handler, so scroll-idle messages sent while paused no longer drive the
     * challenge; onResume puts the challenge's handler back.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        // Only the first pause parks the handler, so a second pause without a resume does not
        // overwrite it with the plain one.
        if (pausedHandler == null) {
            pausedHandler = handler;
        }
        handler = new Handler();
        audioPlayer.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        // The plain handler blocks dispatch while stopped; pausedHandler still holds the real one
        // for onResume.
        handler = new Handler();
        // Leaving mid-challenge submits the partial result once, with retry disabled, so a failure
        // goes straight to the result page.
        if (!state.equals(ChallengeState.FINISH)) {
            submitResult(false);
        }
        recorder.stop();
        super.onStop();
    }

    /**
     * Posted three seconds after the download succeeds; skipping removes it, and onPause drops it.
     */
    Runnable startPkRunnable = new Runnable() {
        @Override
        public void run() {
            startPkAnimation();
        }
    };

    @Override
    public void onResponse(Request request, Response response) {
        // Answers request 108; on success, a win or a draw plays the completion sound, a PK status
        // event is posted, and the result page opens.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 108:
                    if (winState == 1 || winState == -1) {
                        playSound(lessonCompleteSoundId);
                    }

                    de.greenrobot.event.EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatus.EMIGRATED));
                    openResultPage();
                    break;
            }
        } else {
            toast(response.getMessage());
            switch (request.getType()) {
                case 108:
                    // When retry is disabled the run ends anyway; otherwise the lazily built retry
                    // dialog is shown.
                    if (!retryable) {
                        openResultPage();
                    } else {
                        if (retryDialog == null) {
                            showSubmitFailDialog();
                        }
                        retryDialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(Request request, String errorDesp) {
        // A network failure of request 108 takes the same path as an unsuccessful response,
        // without the toast.
        hideLoadingDialog();
        switch (request.getType()) {
            case 108:
                if (!retryable) {
                    openResultPage();
                } else {
                    if (retryDialog == null) {
                        showSubmitFailDialog();
                    }
                    retryDialog.show();
                }
                break;
        }
    }

    /**
     * Built once, on the first failure with retry allowed, and reused for later failures.
     */
    private void showSubmitFailDialog() {
        retryDialog = new MessageDialog(context);
        retryDialog.setTitle("提交挑战结果失败，是否重试？");
        retryDialog.setMessage("不提交不会计入记录哦！");
        retryDialog.setPositiveButton(R.string.sys_dialog_confirm, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Resends the resultEntity already built, without rebuilding it.
                executeLoadingCanStop(RequestFactory.create(108, resultEntity, ExamMode.ChallengeSelf, (int) (ScoreUtil.getScoreRatio() * 100)), SpokenChallengeSelfActivity.this);
                retryDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).setNegativeButton(R.string.sys_dialog_cancle, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Giving up opens the result page; the result stays unsubmitted.
                openResultPage();
                retryDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 请求Pk音频
     */
    private void loadPkAudio() {
        // With no record audio the challenge cannot run, so the screen closes.
        if (pkResultEntity.audio_url == null || pkResultEntity.audio_url.length == 0) {
            toast("未获取到Pk音频");
            finish();
        } else {
            /**
             * 加载前删除上一次PK的录音
             */
            FileOps.deletePath(AppConfig.getPkRecordDir());
            // Files left from the previous PK are deleted first, and each record URL is paired
            // with the sentence at the same index.
            ArrayList<ResourceFileEn> resources = new ArrayList<ResourceFileEn>();
            for (int i = 0; i < pkResultEntity.audio_url.length; i++) {
                /**
                 * 确保有句子可以对应到该URL
                 */
                if (sentences.size() > i) {
                    // Only URLs that have a matching sentence are queued; extra URLs are dropped.
                    ResourceFileEn record = new ResourceFileEn();
                    record.id = sentences.get(i).sentence_id;
                    record.type = -10001;
                    record.url = pkResultEntity.audio_url[i];
                    resources.add(record);
                }
            }
            // The download is keyed by pk_id, the same key onEventMainThread uses to look up the
            // task.
            ResourceDownloader.create(pkResultEntity.pk_id).start(resources, this);
        }
    }

    /**
     * EventBus delivers this on the main thread; it handles only finished downloads that arrive
     * before the PK has begun.
     */
    public void onEventMainThread(final LoadState loadState) {
        final DownloadTask downloadTask = DownloadTask.find(pkResultEntity.pk_id);

        // No task, a task still loading, or a state already in PK or FINISH makes the event a
        // no-op.
        if (downloadTask != null
                && (state.equals(ChallengeState.PREPARE) || state.equals(ChallengeState.FINDING))
                && !downloadTask.getStatus().equals(LoadState.Status.LOADING)) {
            if (downloadTask.getStatus().equals(LoadState.Status.FAILURE)) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("最高分音频音频加载失败，是否跳过加载？");
                dialog.setNegativeButton("跳过加载", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialog.dismiss();
                        DownloadTask.remove(pkResultEntity.pk_id);
                        startPkAnimation();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setPositiveButton("重新加载", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialog.dismiss();
                        loadPkAudio();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                dialog.show();
            } else if (downloadTask.getStatus().equals(LoadState.Status.PAUSE)) {
            } else if (downloadTask.getStatus().equals(LoadState.Status.SUCCESS)) {
                // The task is removed so a later event cannot schedule the start again, and the
                // start comes three seconds later.
                DownloadTask.remove(pkResultEntity.pk_id);
                handler.postDelayed(startPkRunnable, 3000);
            }
        }
    }
}
