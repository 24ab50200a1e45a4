/*
 * Runs a timed spoken-dialogue challenge. A lesson's sentences are loaded and shown one per row in
 * a disabled ListView, with a full-height spacer row at each end. scrollToNext advances
 * currentIndex and smooth-scrolls; when the scroll goes idle, scrollHandler either plays the row's
 * standard audio or starts a recording, and playback completion or the recorder's b callback calls
 * scrollToNext again. Each recording is written to a per-sentence file and scored asynchronously
 * by PcEvaluator. Once every sentence is in scoredSentences and submitPending is set, the lesson
 * result is built and sent as request type 108, and a successful reply opens the result screen.
 * Row position p always maps to sentence p-1.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.unisound.edu.record.d;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.dao.LessonDao;
import com.pelbelor.fep.aphone.dao.LessonDao2;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.EmigratedEvent;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.paper.ChallengeType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisualizer;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.audio.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * 口语闯关页面
 */
public class SpokenEmigratedActivity extends BaseActivity implements b_2.b_3, RequestCallback {
    /**
     * Only the first visible child is treated as the active row; the handler, scrollToNext and the
     * progress thread all read getChildAt(0) after a scroll has settled.
     */
    @ViewInject(R.id.lv_talk_item_container)
    private ListView talkList;
    @ViewInject(R.id.rv_talk_recorder)
    private RecorderVisualizer recorderView;
    private Dialog pauseDialog;
    @ViewInject(R.id.ib_pause)
    private ImageButton pauseButton;
    /**
     * Its row count is sentences.size() + 2 because of the two spacer rows, so list positions run
     * one ahead of sentence indexes.
     */
    private TalkAdapter adapter;

    /**
     * When true, left rows play the standard audio and right rows are recorded; false reverses
     * this. It starts as the negation of allSameAvatar() and is flipped to false after the first
     * full pass.
     */
    private boolean isLeftFirst = true;
    private MediaPlayerManager.PlaybackListener playListener;
    private AudioPlayer player;
    /**
     * This is a list position, not a sentence index; every sentences lookup uses currentIndex - 1,
     * and it is only valid while the current row holds a sentence.
     */
    private int currentIndex = 0;
    //滚动间隔
    private int scrollDuration = 1500;
    d recorder;
    private ObjectAnimator animator;
    private CountDownDialog2 countDownDialog;
    private LessonResultEntity result;
    private int lessonId;
    private Boolean isShareRequested = false;
    private double totalScore = 0;
    /**
     * Set by submitScores so that finishEvaluation sends the result itself if the last evaluation
     * arrives after the dialogue has ended.
     */
    private boolean submitPending = false;
    /**
     * Silence cutoff in milliseconds, recomputed from the sentence text in a(b_2,int) and compared
     * against the time since recordStartTime in c(b_2,int).
     */
    private int silenceTimeout;
    /**
     * Cleared when the user leaves on purpose (back key, back button, opening results), so that
     * onPause shows the pause dialog only for interruptions.
     */
    private boolean isActive = true;
    @ViewInject(R.id.tv_change_role)
    private TextView changeRoleText;
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<>();
    /**
     * Synchronized because evaluator callbacks add to it while the countdown clears it. As a set
     * it counts a re-recorded sentence once, so its size reaches sentences.size() only when each
     * sentence has a result.
     */
    private Set<LessonSentenceEntity> scoredSentences = Collections.synchronizedSet(new HashSet<LessonSentenceEntity>());
    /**
     * Read by b(b_2,int): true means the finished recording is evaluated and the dialogue
     * advances; false, set on pause or destroy, drops both.
     */
    private boolean keepRecording = true;

    //滚动完成后播放、录音、换人或结束评测
    private Handler scrollHandler = new Handler() {
        // msg.what carries the list position that has just scrolled to the top. The row type
        // decides between playback and recording, and spacer rows decide between a second pass,
        // the first step and submission.
        @Override
        public void handleMessage(Message msg) {
            // This local shadows the field; the field keeps its value and is reset explicitly
            // below where needed.
            int currentIndex = msg.what;
            // Types 0 and 1 are left and right sentence rows, and the current row's text turns
            // orange before its action starts.
            if (adapter.getItemViewType(currentIndex) == 0) {
                ((TalkAdapter.ItemHolder) talkList.getChildAt(0).getTag()).talkText.setTextColor(getResources().getColor(R.color.common_txt_orange));
                if (isLeftFirst) {
                    playStandardAudio(currentIndex);
                } else {
                    //开始自己录音
                    startRecording(currentIndex);
                }
            } else if (adapter.getItemViewType(currentIndex) == 1) {
                ((TalkAdapter.ItemHolder) talkList.getChildAt(0).getTag()).talkText.setTextColor(getResources().getColor(R.color.common_txt_orange));
                if (isLeftFirst) {
                    //开始自己录音
                    startRecording(currentIndex);
                } else {
                    //播放对方录音
                    playStandardAudio(currentIndex);
                }
            } else if (adapter.getItemViewType(currentIndex) == 2) {
                if (isLeftFirst) {
                    // Reaching the last spacer on the first pass switches roles, so each sentence
                    // gets recorded in one of the two passes. Example: with avatars A,B, the first
                    // pass records sentence 2 and the second records sentence 1.
                    if (currentIndex == adapter.getCount() - 1) {
                        //显示换人提示
                        fadeInHint();
                        isLeftFirst = false;//切换评右边录音为评左边录音
                    }
                    // Rewinding to the top spacer lets the second pass start from the first
                    // sentence. The 2000 ms delay matches the hint's fade duration.
                    SpokenEmigratedActivity.this.currentIndex = 0;
                    talkList.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideHint();
                            scrollToNext();
                        }
                    }, 2000);
                } else if (currentIndex == 0) {
                    scrollToNext();
                } else {
                    //完成整个对话，提交成绩
                    submitScores();
                }
            }
        }
    };

    /**
     * Starts this screen with the lesson id as the "lessonId" extra. loadData reads it back with
     * -1 as the default, and -1 leaves the sentence list empty.
     */
    public static void startLesson(Context context, int lessonId) {
        Intent intent = new Intent(context, SpokenEmigratedActivity.class);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_emigrated_activity);
        // ViewUtils.inject fills the @ViewInject fields and must run before init, which uses them.
        ViewUtils.inject(this);
        init();
        loadData();
    }


    @Override
    public void init() {
        initRecorderView();
        initPauseDialog();
        initCountDownDialog();
        initPlayer();
        initListView();
        // The role-change hint stays hidden until fadeInHint shows it at the end of the first
        // pass.
        changeRoleText.setVisibility(View.GONE);
        pauseButton.setOnClickListener(this);
        recorderView.setOnClickListener(this);
    }

    private void initListView() {
        adapter = new TalkAdapter();
        talkList.setAdapter(adapter);
        // The list is disabled so that only programmatic scrolls move it; each scroll's idle state
        // drives the next step.
        talkList.setEnabled(false);
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An idle scroll while paused snaps back to the current row and starts nothing.
                // Otherwise the current position is posted to scrollHandler, as long as it is
                // within the row count.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //如果对话暂停不允许滚动
                    if (pauseDialog.isShowing()) {
                        talkList.setSelection(currentIndex);
                    } else if (currentIndex < adapter.getCount()) {
                        //触发下一次操作
                        scrollHandler.sendEmptyMessage(currentIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initPlayer() {
        player = AudioPlayer.getInstance();
        // The same listener is passed to every player.play call; on completion it hops to the UI
        // thread because scrollToNext touches views.
        playListener = new MediaPlayerManager.PlaybackListener() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNext();
                    }
                });
            }
        };

    }

    @Override
    public void loadData() {
        // The temp directory is emptied and recreated on each launch, so nothing is left over from
        // an earlier session.
        FileUtil.clearDir(AppPaths.getTempDir());
        File audioPath = new File(AppPaths.getTempDir());
        audioPath.mkdirs();
        lessonId = getIntent().getIntExtra("lessonId", -1);
        if (lessonId != -1) {
            ArrayList<LessonSentenceEntity> lessonSentenceEntityList = (ArrayList<LessonSentenceEntity>) LessonDao2.getInstance().queryByLessonId(lessonId);

            // A null or empty query leaves sentences empty and result null, so the rest of the
            // flow depends on this branch having run.
            if (lessonSentenceEntityList != null && lessonSentenceEntityList.size() != 0) {
                // The sentence list is fixed from here on; the adapter and every currentIndex - 1
                // lookup index into it.
                sentences.addAll(lessonSentenceEntityList);
                //若全部同一个头像则录左侧，否则先录右侧
                isLeftFirst = !allSameAvatar();
                //初始化数据
                result = new LessonResultEntity();
                // result is the object later sent with request 108 and passed to the result
                // screen; buildLessonResult fills in its scores.
                result.lesson_id = lessonId;
                result.uid = OwnApplicationLike.getUserId();
                ArrayList<LessonEmSentenceEntity> emigratedSentenceResultEntities = new ArrayList<>();
                for (int i = 0, size = lessonSentenceEntityList.size(); i < size; i++) {
                    LessonEmSentenceEntity resultEntity = new LessonEmSentenceEntity();
                    resultEntity.lesson_id = lessonId;
                    resultEntity.uid = OwnApplicationLike.getUserId();
                    resultEntity.sentence_id = lessonSentenceEntityList.get(i).sentence_id;
                }
                result.em_sentence_results = emigratedSentenceResultEntities;
            }
        }
    }

    /**
     * Compares every avatar_url with the first one and returns true for an empty list. Example:
     * A,A,B gives false, so isLeftFirst becomes true. Each avatar_url must be non-null.
     */
    private boolean allSameAvatar() {
        boolean same = true;
        if (sentences.size() != 0) {
            //获得第一句的头像
            String leftAvatar = sentences.get(0).avatar_url;
            //循环比较是否相同
            for (int i = 0; i < sentences.size(); i++) {
                if (!sentences.get(i).avatar_url.equals(leftAvatar)) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    @Override
    protected void onResume() {
        // The countdown starts whenever the screen resumes without the pause dialog open,
        // including the first launch. With the dialog open, the user chooses to continue or
        // restart instead.
        if (!pauseDialog.isShowing()) {
            countDownDialog.start();
        } else {
            countDownDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        // Any interruption while active turns into a visible pause, and the countdown is dismissed
        // so that its finish cannot start scrolling behind the dialog.
        if (isActive) {
            if (countDownDialog.isShowing()) {
                countDownDialog.dismiss();

            }
            showPauseDialog();
        }
        // Playback stops on every pause, even when leaving on purpose.
        player.stop();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        LogUtil.log("onDestory", "onDestory");
        player.release();
        pauseDialog.dismiss();
        countDownDialog.dismiss();
        // Passing false makes a later b callback skip evaluation and scrolling for a half-finished
        // recording.
        stopRecording(false);
        recorder = null;
        super.onDestroy();
    }

    private void initRecorderView() {
        recorderView.setBackgroudnResource(R.drawable.bg_mic_orange);
        recorderView.setVisibility(View.GONE);
        recorderView.setShowProgress(true);
        recorderView.setProgressClockwise(true);
        recorderView.setmProgressLineWidthSP(2);
        recorderView.setmProgressColor(getResources().getColor(R.color.content_yellow_bg));
        recorderView.setIntervalDP(3);
    }

    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog);
        // The countdown finish is the start of each attempt: old recordings, the score total and
        // the scored set are cleared, then the first sentence is scrolled in.
        countDownDialog.setCountDownListener(new CountDownDialog2.CountDownListener() {
            @Override
            public void onCountDownFinish() {
                //清空音频
                FileUtil.clearDir(AppPaths.getRecordDir());
                totalScore = 0;
                scoredSentences.clear();
                //开始滚动
                scrollToNext();
            }
        });
    }

    private void initPauseDialog() {
        LinearLayout pauseLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.spoken_dialog_emigrated_pause, null);
        pauseLayout.findViewById(R.id.tv_dialog_back).setOnClickListener(this);
        pauseLayout.findViewById(R.id.tv_dialog_continue).setOnClickListener(this);
        pauseLayout.findViewById(R.id.tv_dialog_restart).setOnClickListener(this);
        pauseDialog = new Dialog(this, R.style.TalkPauseDialog);
        // Not cancelable, so the dialog closes only through continue, restart or back.
        pauseDialog.setCancelable(false);
        pauseDialog.setContentView(pauseLayout);
    }

    private void showPauseDialog() {
        player.stop();
        // Snapping to currentIndex keeps the row that was interrupted on top, so resumeTalk can
        // replay it.
        talkList.setSelection(currentIndex);
        recorderView.setVisibility(View.GONE);
        pauseDialog.show();
        // false discards the recording in progress; continuing posts the same row again, which
        // starts a new recording.
        stopRecording(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_restart:
                restartTalk();
                break;
            case R.id.tv_dialog_continue:
                resumeTalk();
                break;
            case R.id.rv_talk_recorder:
                // Tapping the microphone ends the recording early and keeps it for scoring.
                stopRecording(true);
                break;
            case R.id.ib_pause:
                showPauseDialog();
                break;
            case R.id.tv_dialog_back:
                isActive = false;
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the exit as deliberate so onPause does not show the pause dialog while
            // finishing.
            isActive = false;
            recorderView.setVisibility(View.GONE);
            // The field now points to a plain Handler, so sendEmptyMessage calls made afterwards,
            // such as a scroll ending during exit, start no playback or recording.
            scrollHandler = new Handler();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopRecording(boolean keepRecording) {
        // The flag is stored before the recorder call so that it is in place when b(b_2,int) reads
        // it. Any exception from the call, including a null recorder, is only printed, and the
        // finally block still hides the microphone view.
        this.keepRecording = keepRecording;
        try {
            recorder.a();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recorderView.setVisibility(View.GONE);
        }
    }

    private void resumeTalk() {
        pauseDialog.dismiss();
        // Posting the same position replays the current row's action from the beginning rather
        // than resuming mid-sentence.
        scrollHandler.sendEmptyMessage(currentIndex);
    }

    private void restartTalk() {
        //重置数据
        talkList.setSelection(0);
        player.stop();
        currentIndex = 0;
        recorderView.setVisibility(View.GONE);
        // The first pass may have flipped isLeftFirst to false, so it is recomputed from the
        // avatars.
        isLeftFirst = !allSameAvatar();

        pauseDialog.dismiss();
        // The scores are not reset here; the countdown's finish clears the recordings, totalScore
        // and scoredSentences.
        countDownDialog.start();
    }

    /**
     * The index is advanced before scrolling, so it already names the row that scrollHandler will
     * receive once the scroll goes idle.
     */
    private void scrollToNext() {
        currentIndex++;
        int height = talkList.getChildAt(0).getBottom();
        // The scroll distance is the bottom of the top child plus one pixel, which moves that row
        // fully off the top. Example: a bottom of 240 px scrolls 241 px over 1500 ms.
        talkList.smoothScrollBy(height + 1, scrollDuration);
        animator = ObjectAnimator.ofFloat(talkList.getChildAt(0), "alpha", 1.0f, 0.0f);
        animator.setDuration(scrollDuration);
        animator.start();
        // Polls every 50 ms for up to about 1 s for the next two children to exist. The next row
        // fades from 0.4 to 1.0 and the one after it from 0 to 0.4, over the time left. Example:
        // found at 200 ms, it animates for 1300 ms.
        new Thread() {
            boolean running = true;
            boolean leftAnimated = false;
            boolean rightAnimated = false;
            int elapse = 0;

            @Override
            public void run() {
                while (running) {

                    if (talkList.getChildAt(1) != null && !leftAnimated) {
                        final View leftView = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(leftView, "alpha", 0.4f, 1.0f);
                                animator.setDuration(scrollDuration - elapse);
                                animator.start();
                                leftAnimated = true;
                            }
                        });
                        leftAnimated = true;
                    }

                    if (talkList.getChildAt(2) != null && !rightAnimated) {
                        final View rightView = talkList.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(rightView, "alpha", 0, 0.4f);
                                animator.setDuration(scrollDuration - elapse);
                                animator.start();
                                leftAnimated = true;
                            }
                        });
                        rightAnimated = true;
                        // The thread exits once the third child has been animated; otherwise it
                        // stops after elapse passes 1000 ms.
                        return;
                    }
                    if (elapse > 1000) {
                        elapse = 0;
                        running = false;
                        return;
                    }
                    SystemClock.sleep(50);
                    elapse += 50;
                }
            }
        }.start();


    }

    /**
     * Plays the standard audio of sentence currentIndex - 1, and playListener's completion moves
     * the dialogue on.
     */
    private void playStandardAudio(final int currentIndex) {
        recorderView.setVisibility(View.GONE);
        player.play(AppPaths.getAudioPath(sentences.get(currentIndex - 1).standard_audio_id), playListener);
        new Thread() {
            @Override
            public void run() {
                // A background thread updates the top row's arc every 100 ms with
                // position/duration. Example: 1500 of 3000 ms gives 0.5. It ends when playback
                // stops.
                TalkAdapter.ItemHolder holder = (TalkAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                while (player.isPlaying() && holder != null) {
                    holder.progressArc.setProgress(1.0f * player.getCurrentPosition() / player.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }


    /**
     * The hint is made visible and faded from opaque to transparent over 2000 ms; hideHint, run
     * from the delayed rewind, hides it.
     */
    private void fadeInHint() {
        changeRoleText.setVisibility(View.VISIBLE);
        Animation aa = new AlphaAnimation(1, 0);
        aa.setDuration(2000);
        changeRoleText.startAnimation(aa);
    }

    private void hideHint() {
        changeRoleText.setVisibility(View.GONE);
        changeRoleText.clearAnimation();
    }

    /**
     * If every evaluation has already arrived, the result is sent now. Otherwise finishEvaluation
     * sends it when the last evaluation lands, because submitPending is now true. The progress
     * text stays up until a reply comes back.
     */
    private void submitScores() {
        submitPending = true;
        showProgress("正在打分");
        if (scoredSentences.size() == sentences.size()) {
            // The last argument is the score rate as a whole percentage, truncated by the cast.
            // Example: 0.5 gives 50.
            sendRequest(RequestFactory.create(108, result, ChallengeType.Emigrated, (int) (ScoreUtil.getScoreRate() * 100)), this);
        }
    }

    /**
     * Set when recording starts and again in a(b_2,int); used for the silence cutoff in c and for
     * last_audio_span_time in b.
     */
    private long recordStartTime;
    /**
     * Opened lazily on the first audio chunk and nulled by closeAudioOutput, so each recording
     * opens a new stream on its sentence's file.
     */
    private FileOutputStream audioOutput;

    private void startRecording(int currentIndex) {
        Statistics.track(1, sentences.get(currentIndex - 1).sentence_id);

        // The activity passes itself as the callback, so the a, b and c overrides below receive
        // this recording's events.
        recorder = com.unisound.edu.record.e.a(this, AudioUtil.getRecordConfig(), this);
        recorderView.setVisibility(View.VISIBLE);
        // Reset so the silence timer in c counts from now even before a(b_2,int) runs;
        // keepRecording returns to true after any earlier discard.
        recordStartTime = System.currentTimeMillis();
        keepRecording = true;
    }

    @Override
    public void onSuccess(Request request, Response response) {
        if (response != null && response.isSuccess()) {
            switch (request.getType()) {
                case 108:
                    // On success, an EMIGRATED event is posted through EventBus, and the returned
                    // data becomes result.share_id before the result screen opens.
                    de.greenrobot.event.EventBus.getDefault().post(new EmigratedEvent(EmigratedEvent.EmigratedState.EMIGRATED));
                    Integer shareId = (Integer) response.getData();
                    LogUtil.log("getShareId", shareId + "   " + isShareRequested);
                    if (isShareRequested) {
                        result.share_id = shareId;
                    }
                    result.share_id = shareId;
                    hideProgress();
                    openResult();
                    break;
                default:
                    break;
            }
        } else {
            // A non-success reply shows the server message and leaves the user on this screen.
            showToast(response.getMessage());
            hideProgress();
        }
    }

    @Override
    public void onError(Request request, String error) {
        hideProgress();
        switch (request.getType()) {
            case 108:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("闯关分数提交失败，是否重试？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry resends request 108 with the same arguments after resetResult.
                        resetResult();
                        sendRequest(RequestFactory.create(108, result, ChallengeType.Emigrated, (int) (ScoreUtil.getScoreRate() * 100)), SpokenEmigratedActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes to the result screen with share_id 0 instead of a
                        // server-issued id.
                        result.share_id = 0;
                        openResult();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }

    }


    @Override
    public void a(b_2 controller, byte[] data, byte[] processedData) {
        try {
            // The file is chosen by currentIndex - 1 at the first chunk. A new FileOutputStream
            // truncates, so a retake replaces the earlier take. Only the first byte array is
            // written.
            if (audioOutput == null) {
                audioOutput = new FileOutputStream(getAudioFile(sentences.get(currentIndex - 1)));
            }
            audioOutput.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void a(b_2 controller, com.unisound.edu.record.f error) {
        closeAudioOutput();
        recorder = null;
        // The two codes -1001 and -1002 open ExpandCourseDialog. Any other error shows a toast and
        // restarts recording for the same row.
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExpandCourseDialog.show(SpokenEmigratedActivity.this, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("录音失败，请重试");
                    recorderView.setVisibility(View.VISIBLE);
                    //录音失败重新录音
                    startRecording(currentIndex);
                }
            });
        }
    }

    /**
     * Closes and clears the stream so the next recording opens a new one; close errors are only
     * printed.
     */
    private void closeAudioOutput() {
        if (audioOutput != null) {
            try {
                audioOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioOutput = null;
        }
    }

    @Override
    public void a(b_2 controller, int session) {
        // The silence timeout is derived from the sentence's English text, and the start time is
        // taken again here.
        recordStartTime = System.currentTimeMillis();
        silenceTimeout = AudioUtil.calcSilenceTimeout(sentences.get(currentIndex - 1).english_text);
    }

    @Override
    public void b(b_2 controller, int session) {
        closeAudioOutput();
        recorder = null;
        LogUtil.log("onStop", "onStop");
        // The span is the elapsed milliseconds since recordStartTime. Example: 4200 ms for a
        // four-second take.
        sentences.get(currentIndex - 1).last_audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
        if (keepRecording) {
            //开始评测
            PcEvaluator.evaluate(new PcEvaluator.EvalRequest().setScore(ScoreUtil.getScoreRate()).setText(AudioUtil.buildScoreText(sentences.get(currentIndex - 1).english_text, sentences.get(currentIndex - 1).remark_text)).setAudioPath(getAudioFile(sentences.get(currentIndex - 1)).getAbsolutePath()).setTag(currentIndex - 1), evaluateCallback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recorderView.setVisibility(View.GONE);
                    recorder = null;
                    scrollToNext();
                }
            });
        }
    }


    private PcEvaluator.EvalCallback evaluateCallback = new PcEvaluator.EvalCallback() {
        @Override
        public void onEvalSuccess(String json, String url, PcEvaluator.EvalRequest request) {
            PCResult result = new PCResult();
            try {
                result = Response.getGson().fromJson(json, PCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sentences.get((int) request.getTag()).last_yun_json = json;
            sentences.get((int) request.getTag()).last_audio_url = url;
            sentences.get((int) request.getTag()).last_score = 0;
            if (result.lines != null && !result.lines.isEmpty()) {
                for (int i = 0; i < result.lines.size(); i++) {
                    sentences.get((int) request.getTag()).last_score += result.lines.get(i).score * 100;
                }
                sentences.get((int) request.getTag()).last_score /= result.lines.size();
            }
            // The sentence counts as scored whatever the outcome, and the last one to arrive
            // triggers finishEvaluation.
            scoredSentences.add(sentences.get((int) request.getTag()));
            if (scoredSentences.size() == sentences.size()) {
                finishEvaluation();
            }
        }

        @Override
        public void onEvalError(String errorMsg, PcEvaluator.EvalRequest request) {
            // A failed evaluation still marks the sentence as scored, with empty data and a 0
            // score, so the challenge can still complete.
            sentences.get((int) request.getTag()).last_yun_json = "";
            sentences.get((int) request.getTag()).last_audio_url = "";
            sentences.get((int) request.getTag()).last_score = 0;
            scoredSentences.add(sentences.get((int) request.getTag()));
            if (scoredSentences.size() == sentences.size()) {
                finishEvaluation();
            }
        }
    };

    /**
     * Runs from the evaluation callbacks. The result is always rebuilt, but it is sent only if
     * submitScores has already run; otherwise submitScores sends it itself.
     */
    private void finishEvaluation() {
        LogUtil.log("评测完成", "评测完成");
        //计算闯关结果
        buildLessonResult();
        if (submitPending) {
            sendRequest(RequestFactory.create(108, result, ChallengeType.Emigrated, (int) (ScoreUtil.getScoreRate() * 100)), this);
        }
    }

    /**
     * Entries are matched by sentence_id. A match has its audio span, score JSON and URL
     * overwritten and its _id reset to 0; with no match, a new entry is appended. A null list is
     * replaced first.
     */
    private void mergeSentenceResult(LessonSentenceEntity sentenceEntity) {
        boolean changed = false;
        if (result.em_sentence_results == null) {
            result.em_sentence_results = new ArrayList<>();
        }
        for (int i = 0; i < result.em_sentence_results.size(); i++) {
            if (result.em_sentence_results.get(i).sentence_id == sentenceEntity.sentence_id) {
                changed = true;
                LessonEmSentenceEntity emResult = result.em_sentence_results.get(i);
                emResult.last_audio_span_time = sentenceEntity.last_audio_span_time;
                emResult.last_score_json = sentenceEntity.last_yun_json;
                emResult.last_score_url = sentenceEntity.last_audio_url;
                emResult._id = 0;
                break;
            }
        }
        if (!changed) {
            LessonEmSentenceEntity emResult = new LessonEmSentenceEntity();
            emResult.last_audio_span_time = sentenceEntity.last_audio_span_time;
            emResult.last_score_json = sentenceEntity.last_yun_json;
            emResult.last_score_url = sentenceEntity.last_audio_url;
            emResult.lesson_id = sentenceEntity.lesson_id;
            emResult.sentence_id = sentenceEntity.sentence_id;
            emResult.uid = sentenceEntity.uid;
            result.em_sentence_results.add(emResult);
        }
    }

    private void openResult() {
        isActive = false;
        SpokenEmResultActicity.open(this, result, true);
        finish();
    }

    /**
     * The per-sentence JSONs, URLs and spans are joined with "￥" and no trailing separator, e.g.
     * "j1￥j2￥j3". The lesson score is the truncated average. Example: 70, 80 and 85 give 235 / 3 =
     * 78. The star level is computed from 0.78.
     */
    private void buildLessonResult() {
        totalScore = 0;
        String scoreJsons = new String();
        String scoreUrl = new String();
        String duration = new String();
        for (int i = 0; i < sentences.size(); i++) {
            LessonSentenceEntity entity = sentences.get(i);
            if (i < sentences.size() - 1) {
                scoreJsons += entity.last_yun_json + "￥";
                scoreUrl += entity.last_audio_url + "￥";
                duration += entity.last_audio_span_time + "￥";
            } else {
                scoreJsons += entity.last_yun_json;
                scoreUrl += entity.last_audio_url;
                duration += entity.last_audio_span_time;
            }
            totalScore += entity.last_score;
            mergeSentenceResult(entity);
        }
        result.last_score = (int) (totalScore / sentences.size());
        result.last_score_jsons = scoreJsons;
        result.last_score_urls = scoreUrl;
        result.audio_span_times = duration;
        result.star = ScoreUtil.calcStar(result.last_score / 100.0f, ScoreUtil.StarLevel.Emigrated);

        //更新本地星级，只有星级更高才替换
        LessonEntity entity = LessonDao.getInstance().queryById(lessonId);
        // The local lesson record is updated only when the new star level is higher, so a weaker
        // attempt never lowers it.
        if (entity != null) {
            if (entity.star < result.star) {
                entity.star = result.star;
                LessonDao.getInstance().update(entity);
            }
        }

    }

    /**
     * Called with a volume level that drives the visualizer. Once the time since recordStartTime
     * exceeds silenceTimeout, it stops and keeps the take; this check runs on every call until the
     * recorder view is torn down.
     */
    @Override
    public void c(b_2 controller, int value) {
        recorderView.setVolume(value);
        if (System.currentTimeMillis() - recordStartTime > silenceTimeout) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecording(true);
                }
            });
        }
    }


    /**
     * Creates the record directory and an empty file if either is missing. The file is named by
     * the sentence's sentence_id.
     */
    private File getAudioFile(LessonSentenceEntity emigratedSentenceEntity) {
        File file = new File(AppPaths.getRecordDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the sentence_id alone, so both passes and any retake of a sentence
        // share one file.
        file = new File(AppPaths.getRecordDir(), String.valueOf(emigratedSentenceEntity.sentence_id));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 对话列表适配器
     */
    public class TalkAdapter extends BaseAdapter {
        /**
         * These constants match the values getItemViewType returns: 2 for a spacer, 0 for left, 1
         * for right.
         */
        private final int spacerType = 2;
        private final int leftType = 0;
        private final int rightType = 1;
        /**
         * Scratch state for getItemViewType, reset on every call.
         */
        private int currentSide = 0;
        private String avatarUrl;


        @Override
        public int getCount() {
            // Example: 3 sentences give 5 rows, with positions 0 and 4 as spacers.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            return getSentence(i);
        }

        @Override
        public int getItemViewType(int position) {
            // The side flips each time the avatar changes from the previous sentence, scanning
            // from the start. Example: with avatars A,A,B, positions 1 and 2 are left (0) and
            // position 3 is right (1). The cost grows with the position.
            if (position == 0 || position == getCount() - 1) {
                return 2;
            } else if (position == 1) {
                //第一句在左侧
                return 0;
            }

            //获取第一个用户头像
            avatarUrl = sentences.get(0).avatar_url;
            //切换回到左边
            currentSide = 0;
            //逐个查找是否改变头像
            for (int i = 1; i <= position; i++) {
                if (!sentences.get(i - 1).avatar_url.equals(avatarUrl)) {
                    //更新进行对比的头像
                    avatarUrl = sentences.get(i - 1).avatar_url;
                    //更新当前指针状态
                    currentSide = (currentSide + 1) % 2;
                }
            }
            return currentSide;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        public LessonSentenceEntity getSentence(int position) {
            // Valid only for sentence rows 1 to getCount() - 2.
            return sentences.get(position - 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            int itemType = getItemViewType(i);
            if (itemType == spacerType) {
                if (v == null) {
                    v = new View(SpokenEmigratedActivity.this);
                    // A spacer is as tall as the list, so the first and last sentences can be
                    // scrolled to the top.
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewGroup.getHeight()));
                }
                v.setId(i);
            } else if (itemType == leftType) {
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.spoken_emigrated_left_item, viewGroup, false);
                    v.setTag(new ItemHolder(v));
                }
                ItemHolder holder = (ItemHolder) v.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(i - 1).english_text);
                    // On the first pass, left rows show the sentence's avatar and right rows the
                    // user's own; the second pass swaps them, matching who is recorded.
                    if (isLeftFirst) {
                        bindPeerHolder(holder, i);
                    } else {
                        bindSelfHolder(holder);
                    }
                }
                v.setId(i);
            } else if (itemType == rightType) {
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.spoken_emigrated_right_item, viewGroup, false);
                    v.setTag(new ItemHolder(v));
                }
                ItemHolder holder = (ItemHolder) v.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(i - 1).english_text);
                    if (isLeftFirst) {
                        bindSelfHolder(holder);
                    } else {
                        bindPeerHolder(holder, i);
                    }
                }
                v.setId(i);
            }
            // Every view starts fully transparent; the animations in scrollToNext fade rows in as
            // they move up.
            animator = ObjectAnimator.ofFloat(v, "alpha", 0, 0);
            animator.setDuration(1);
            animator.start();
            return v;
        }

        private void bindPeerHolder(ItemHolder holder, int index) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty((Object) getSentence(index).avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.getFullUrl(getSentence(index).avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        /**
         * Shows the signed-in user's avatar from OwnApplicationLike with the arc reset, falling
         * back to the same resource URI.
         */
        private void bindSelfHolder(ItemHolder holder) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.getFullUrl(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        public class ItemHolder {
            ProgressArc progressArc;
            TextView talkText;
            SimpleDraweeView avatarView;

            /**
             * Looks up the arc, text and avatar views once per inflated row; the holder is stored
             * as the view's tag for reuse.
             */
            public ItemHolder(View view) {
                progressArc = (ProgressArc) view.findViewById(R.id.pa_icon);
                talkText = (TextView) view.findViewById(R.id.tv_talk);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_user_icon);
            }
        }
    }
}
