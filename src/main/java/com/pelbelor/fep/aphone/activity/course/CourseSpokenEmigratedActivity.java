/*
 * Runs a role-play speaking lesson. The lesson's sentences load from LessonDao2 into a list padded
 * with a blank row at each end, and a countdown starts playback. Each step scrolls the next row to
 * the top. When scrolling stops, the handler either plays that sentence's model audio or records
 * the learner, depending on the row's side and autoMode, and the end of that playback or recording
 * calls playNext again. With more than one speaker the lesson runs twice, the second time with the
 * roles swapped. Each recording is written to a file and sent to PcEvaluator, and once every
 * sentence has a result the scores are merged into result and submitted as a course score or as
 * homework.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.unisound.edu.record.d;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.db.LessonDao2;
import com.pelbelor.fep.aphone.config.AppPaths;
import com.pelbelor.fep.aphone.dialog.CountDownDialog;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.ScoreStarFragment;
import com.pelbelor.fep.aphone.entity.LessonHomeworkResultEntity;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisulizerView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.audio.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.StarCalculator;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

/**
 * Serves as the recorder's listener through the a, b and c overrides below, and as the
 * RequestCallback for the three submission requests (197, 198 and 237).
 */
public class CourseSpokenEmigratedActivity extends BaseActivity implements b_2.b_3, RequestCallback {

    @ViewInject(R.id.iv_spoken_exit) ImageView exitButton;
    @ViewInject(R.id.tv_mic_tip) TextView micTip;
    @ViewInject(R.id.iv_green_mic) ImageView greenMic;
    @ViewInject(R.id.rl_button_container) RelativeLayout buttonContainer;
    /**
     * Assigned in startRecording and set back to null in b, in the error override and in
     * onDestroy.
     */
    d recorder;
    CourseResourceEntity resource;
    @ViewInject(R.id.lv_talk_item_container) private ListView talkList;
    @ViewInject(R.id.rv_talk_recorder) private RecorderVisulizerView recorderView;
    @ViewInject(R.id.ib_pause) private ImageButton pauseButton;
    @ViewInject(R.id.tv_change_role) private android.widget.TextView changeRoleView;

    /**
     * Opened on the first data chunk of a recording and closed and nulled on stop, error and
     * destroy, so each recording opens its file again.
     */
    private FileOutputStream outputStream;
    /**
     * Set when recording starts and reset in the first a override; c compares against it for the
     * auto-stop and b uses it for the span time.
     */
    private long recordStartTime;
    /**
     * Per-sentence recording limit in milliseconds, taken from AudioUtil.getMaxRecordTime for the
     * sentence's English text.
     */
    private int thresholdMs;
    private Dialog pauseDialog;
    private CountDownDialog countDownDialog;
    private AudioPlayer audioPlayer;
    private ObjectAnimator animator;
    private MediaPlayerManager.PlaybackListener playListener;
    private SpokenAdapter adapter;
    /** * 用于临时存放本节课的评测结果 ，提交成绩的时候需要 */
    private LessonResultEntity result;
    /**
     * While true, left rows play model audio and the learner records right rows; false swaps the
     * two. Starts as true only when the sentences have more than one avatar.
     */
    private boolean autoMode = true;
    /** * 当前正在播放的Item */
    private int currentIndex = 0;
    /** * 滚动Listview的时间 */
    private int scrollDuration = 1500;
    private int lessonId = -1;
    /** * 听说课所有句子，评测分数总和 */
    private double totalScore = 0;
    /** * 是否显示成绩对话框 */
    private boolean scorePending = false;
    /** * 是否能返回从中断位置重新播放 */
    private boolean resumable = true;
    /**
     * Filled once by loadData; the adapter shows sentences.size() + 2 rows around it.
     */
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<>();
    /**
     * Holds the same objects as sentences, so evaluating a sentence twice does not grow it; its
     * size equal to sentences.size() means every sentence has a result.
     */
    private LinkedHashSet<LessonSentenceEntity> finishedSentences = new LinkedHashSet<>();
    /**
     * Read by b: true evaluates the recording and advances, false drops it. stopRecording sets it
     * before the recorder is stopped.
     */
    private boolean keepRecording = true;

    /**
     * The resource travels as a serializable extra under "RESOURCE" and is read back in loadData.
     */
    public static void start(Activity activity, CourseResourceEntity resource) {
        Intent i = new Intent(activity, CourseSpokenEmigratedActivity.class);
        i.putExtra("RESOURCE", resource);
        activity.startActivity(i);
    }

    /**
     * initViews must run before loadData and before onResume, because onResume and onPause use the
     * dialogs it creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspoken_emigrated_activity);
        ViewUtils.inject(this);
        initViews();
        loadData();
    }

    /**
     * The change-role label stays hidden until showFinishAnimation.
     */
    @Override public void initViews() {
        initRecorderView();
        initPauseDialog();
        initCountDownDialog();
        initPlayer();
        setupList();
        changeRoleView.setVisibility(View.GONE);
        pauseButton.setOnClickListener(this);
        recorderView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void setupList() {
        adapter = new SpokenAdapter();
        talkList.setAdapter(adapter);
        // Taps on the list are disabled; scrolling is driven by playNext and setSelection.
        talkList.setEnabled(false);
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a settled scroll triggers work, so the handler runs once per step, after
                // playNext's smooth scroll ends.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (pauseDialog.isShowing()) {
                        // 暂停的时候，取消用户滑动
                        talkList.setSelection(currentIndex);
                    } else {
                        // currentIndex can reach getCount() after the last row, so this guard
                        // keeps the handler within the list.
                        if (currentIndex < adapter.getCount()) {
                            handler.sendEmptyMessage(currentIndex);
                        }
                    }
                }
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        playListener = new MediaPlayerManager.PlaybackListener() {
            // Finishing the model audio advances the lesson exactly as finishing a recording does,
            // so the two roles chain into each other.
            @Override public void onPlaybackCompleted() {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        playNext();
                    }
                });
            }
        };
    }

    @Override public void loadData() {
        // Clears files from any earlier lesson before this one starts.
        FileUtil.deleteDir(AppPaths.getLessonDir());
        new File(AppPaths.getLessonDir()).mkdirs();
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        if (resource != null) {
            // Only the first content entry supplies the lesson id.
            lessonId = resource.content.get(0).lesson_id;
        }
        // lessonId stays -1 when no resource was passed, so a missing resource also closes the
        // screen.
        if (lessonId == -1 || lessonId == 0) {
            finish();
            return;
        }
        ArrayList<LessonSentenceEntity> lessonSentences = (ArrayList<LessonSentenceEntity>) LessonDao2.getInstance().getSentences(lessonId);
        // With no sentences, the screen is closed and result stays null.
        if (lessonSentences == null || lessonSentences.size() == 0) {
            finish();
            return;
        }
        // The list is filled before allSameAvatar reads it.
        sentences.addAll(lessonSentences);
        // For example, avatars A, B, A give autoMode true; avatars A, A, A give false, so every
        // row is recorded in a single pass.
        autoMode = !allSameAvatar();
        result = new LessonResultEntity();
        result.lesson_id = lessonId;
        result.uid = OwnApplicationLike.getUserId();
        ArrayList<LessonEmSentenceEntity> emSentenceResults = new ArrayList<>();
        for (int i = 0; i < lessonSentences.size(); i++) {
            LessonEmSentenceEntity entity = new LessonEmSentenceEntity();
            entity.lesson_id = lessonId;
            entity.uid = OwnApplicationLike.getUserId();
            entity.sentence_id = lessonSentences.get(i).sentence_id;
        }
        // em_sentence_results starts as an empty list; saveSentenceResult adds or updates one
        // entry per sentence_id at merge time.
        result.em_sentence_results = emSentenceResults;
    }

    /**
     * Returns true for an empty list, otherwise false as soon as one avatar_url differs from the
     * first.
     */
    private boolean allSameAvatar() {
        if (sentences.size() == 0) {
            return true;
        }
        String url = sentences.get(0).avatar_url;
        boolean allSame = false;
        for (int i = 0; i < sentences.size(); i++) {
            if (!sentences.get(i).avatar_url.equals(url)) {
                return allSame;
            }
        }
        return true;
    }

    @Override protected void onResume() {
        // On return from the background with the pause dialog still up, the countdown is
        // suppressed and the user must choose continue or restart.
        if (!pauseDialog.isShowing()) {
            countDownDialog.startCountDown();
        } else {
            countDownDialog.dismiss();
        }
        super.onResume();
    }

    @Override public void onPause() {
        // resumable is false after exit, back or the score dialog, so leaving in those cases does
        // not pop up the pause dialog.
        if (resumable) {
            if (countDownDialog.isShowing()) {
                countDownDialog.dismiss();
            }
            pauseLesson();
        }
        // Audio is paused whether or not the lesson is resumable.
        audioPlayer.pause();
        super.onPause();
    }

    @Override protected void onDestroy() {
        LogUtil.log("onDestory", "onDestory");
        audioPlayer.release();
        pauseDialog.dismiss();
        countDownDialog.dismiss();
        // Stopping with false keeps b from starting an evaluation or calling playNext on a closing
        // screen.
        if (recorder != null) {
            stopRecording(false);
        }
        closeOutputStream();
        recorder = null;
        // Drops queued step messages and delayed runnables so none run after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initRecorderView() {
        recorderView.setVisibility(View.GONE);
        micTip.setVisibility(View.GONE);
        greenMic.setVisibility(View.GONE);
        recorderView.setShowProgress(true);
        recorderView.setProgressClockwise(true);
        recorderView.setmProgressLineWidthSP(2);
        recorderView.setLinePaddingDp(6);
        recorderView.setIntervalDP(-2);
        recorderView.setmProgressLineWidthSP(2);
        recorderView.setmProgressColor(getResources().getColor(R.color.common_title_bg_color));
    }

    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog(this, R.style.FullScreenTimeCountDownDialog);
        countDownDialog.setCountDownCallback(new CountDownDialog.CountDownCallback() {
            @Override public void onCountDownFinished() {
                FileUtil.deleteDir(AppPaths.getRecordDir());
                // 重置评分和评测结果
                totalScore = 0;
                finishedSentences.clear();
                // 自动滑到第一句
                playNext();
            }
        });
    }

    private void initPauseDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.newspoken_dialog_emigrated_pause, null);
        layout.findViewById(R.id.tv_dialog_continue).setOnClickListener(this);
        layout.findViewById(R.id.tv_dialog_restart).setOnClickListener(this);
        pauseDialog = new Dialog(this, R.style.TalkPauseDialog);
        pauseDialog.setCancelable(false);
        pauseDialog.setContentView(layout);
    }

    /**
     * Resets the list to the current row and passes false to stopRecording, so a recording in
     * progress is discarded. resumeLesson then replays that row from its start.
     */
    private void pauseLesson() {
        audioPlayer.pause();
        talkList.setSelection(currentIndex);
        recorderView.setVisibility(View.GONE);
        greenMic.setVisibility(View.GONE);
        micTip.setVisibility(View.GONE);
        pauseDialog.show();
        stopRecording(false);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_restart:
                restartLesson();
                break;
            case R.id.tv_dialog_continue:
                resumeLesson();
                break;
            // Pending steps are removed and resumable cleared before finish, so the onPause that
            // follows does not show the pause dialog.
            case R.id.iv_spoken_exit:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                resumable = false;
                finish();
                break;
            // Tapping the visualizer ends the recording early but keeps it, so it is evaluated and
            // the lesson advances.
            case R.id.rv_talk_recorder:
                stopRecording(true);
                break;
            case R.id.ib_pause:
                pauseLesson();
                break;
            case R.id.tv_dialog_back:
                resumable = false;
                finish();
                break;
            default:
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same shutdown as the exit button, done before the default back handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resumable = false;
            recorderView.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Failures from the stop call, including a null recorder when nothing is recording, are
     * caught, so the finally block always resets the progress and hides the mic views.
     */
    private void stopRecording(boolean keepLast) {
        keepRecording = keepLast;
        try {
            recorder.a();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recorderView.setProgress(0);
            recorderView.setVisibility(View.GONE);
            greenMic.setVisibility(View.GONE);
            micTip.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current position again, so the handler restarts that row's playback or recording.
     */
    private void resumeLesson() {
        pauseDialog.dismiss();
        handler.sendEmptyMessage(currentIndex);
    }

    /**
     * Restarts from the top after the countdown; the countdown callback then clears the recordings
     * and finishedSentences.
     */
    private void restartLesson() {
        talkList.setSelection(0);
        audioPlayer.pause();
        currentIndex = 0;
        recorderView.setVisibility(View.GONE);
        micTip.setVisibility(View.GONE);
        greenMic.setVisibility(View.GONE);
        // A finished two-speaker run leaves autoMode false, so it is recomputed here for the new
        // first pass.
        autoMode = !allSameAvatar();
        pauseDialog.dismiss();
        countDownDialog.startCountDown();
    }

    /**
     * Advances one row: scrolls the list so the next row becomes the first visible child, fades
     * the old row out and the new rows in. The scroll listener then sends currentIndex to the
     * handler.
     */
    private void playNext() {
        currentIndex++;
        // Scrolling by the first child's bottom plus one pixel moves it fully off screen, so child
        // 0 is the new current row.
        int scroll = talkList.getChildAt(0).getBottom();
        talkList.smoothScrollBy(scroll + 1, scrollDuration);
        animator = ObjectAnimator.ofFloat(talkList.getChildAt(0), "alpha", 1.0f, 0.0f);
        animator.setDuration(scrollDuration);
        animator.start();
        // Polls every 50 ms, for a little over 1000 ms at most, until list children 1 and 2 exist,
        // then fades them from the UI thread. The loop ends once child 2 has been handled.
        new Thread() {
            private boolean running = true;
            private boolean firstShown = false;
            private boolean secondShown = false;
            private int elapsed = 0;

            @Override public void run() {
                while (running) {
                    // 显示第1个item
                    if (talkList.getChildAt(1) != null && !firstShown) {
                        final View view = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                animator = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1.0f);
                                // The fade uses the scroll time still left; for example, if the
                                // child appears after 200 ms it fades in over 1500 - 200 = 1300
                                // ms.
                                animator.setDuration(scrollDuration - elapsed);
                                animator.start();
                                firstShown = true;
                            }
                        });
                        firstShown = true;
                    }
                    // 显示第2个item
                    if (talkList.getChildAt(2) != null && !secondShown) {
                        final View view = talkList.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // The row after the current one only reaches 0.4 alpha, so the
                                // upcoming line shows dimmed.
                                animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.4f);
                                animator.setDuration(scrollDuration - elapsed);
                                animator.start();
                                firstShown = true;
                            }
                        });
                        secondShown = true;
                        break;
                    }
                    // The loop stops after 1050 ms of polling if child 2 never appeared.
                    if (elapsed > 1000) {
                        elapsed = 0;
                        running = false;
                        break;
                    }
                    SystemClock.sleep(50);
                    elapsed += 50;
                }
            }
        }.start();
    }

    /**
     * index is a list position, hence index - 1 for the sentence.
     */
    private void playSentence(int index) {
        greenMic.setVisibility(View.GONE);
        micTip.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        audioPlayer.play(AppPaths.getAudioPath(sentences.get(index - 1).standard_audio_id), playListener);
        new Thread() {
            @Override public void run() {
                // Updates the current row's progress arc every 100 ms as position / duration, for
                // example 1500 / 3000 gives 0.5, until playback stops.
                SpokenAdapter.ItemHolder holder = (SpokenAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                while (audioPlayer.isPlaying() && holder != null) {
                    holder.progressArc.setProgress(audioPlayer.getCurrentPosition() * 1.0f / audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * msg.what is the list position to act on; it is sent from the scroll listener and from
     * resumeLesson.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            int index = msg.what;
            // In autoMode, left rows play model audio and right rows are recorded; otherwise the
            // roles swap. The holder is null for blank rows, which have no tag.
            if (adapter.getItemViewType(index) == SpokenAdapter.TYPE_LEFT) {
                SpokenAdapter.ItemHolder holder = (SpokenAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                if (holder != null) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.black));
                    if (autoMode) {
                        playSentence(index);
                    } else {
                        startRecording(index);
                    }
                }
            } else if (adapter.getItemViewType(index) == SpokenAdapter.TYPE_RIGHT) {
                SpokenAdapter.ItemHolder holder = (SpokenAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                if (holder != null) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.black));
                    if (autoMode) {
                        startRecording(index);
                    } else {
                        playSentence(index);
                    }
                }
            } else if (adapter.getItemViewType(index) == SpokenAdapter.TYPE_BLANK) {
                // Reaching the bottom blank in autoMode ends the first pass. The change-role label
                // shows, autoMode turns false and the list jumps to the top, and after 2000 ms
                // playNext starts the swapped pass at position 1.
                if (autoMode) {
                    if (index == adapter.getCount() - 1) {
                        showFinishAnimation();
                        autoMode = false;
                    }
                    currentIndex = 0;
                    talkList.setSelection(currentIndex);
                    postDelayed(new Runnable() {
                        @Override public void run() {
                            hideFinishAnimation();
                            playNext();
                        }
                    }, 2000);
                } else {
                    // The bottom blank in the second pass, or in a single-speaker pass, ends the
                    // lesson.
                    submitScore();
                }
            }
        }
    };

    private void showFinishAnimation() {
        changeRoleView.setVisibility(View.VISIBLE);
        AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(2000);
        changeRoleView.startAnimation(a);
    }

    private void hideFinishAnimation() {
        changeRoleView.setVisibility(View.GONE);
        changeRoleView.clearAnimation();
    }

    /**
     * In homework mode (homework_id not 0) this only records the score; onEvaluationFinished sends
     * the homework. Otherwise the score is sent now if all evaluations are in, or scorePending
     * lets the last evaluation send it.
     */
    private void submitScore() {
        resource.score = result.last_score;
        if (resource.homework_id == 0) {
            scorePending = true;
            showLoadingDialog("正在打分");
            if (finishedSentences.size() == sentences.size()) {
                scorePending = false;
                Request request = RequestFactory.create(197, result, Integer.valueOf(resource.oral_coefficient), Integer.valueOf(resource.module_id));
                executeWithLoading(request, this);
            }
        }
    }

    /**
     * Sends module_id, score, star and index as request 198; a success opens the study guide with
     * the returned gold.
     */
    private void retryScoreSubmit() {
        Request request = RequestFactory.create(198, Integer.valueOf(resource.module_id), Integer.valueOf(result.last_score),
                Integer.valueOf(result.star), Integer.valueOf(resource.index));
        execute(request, this);
    }

    private void submitHomework() {
        // course_type 5 is sent as 4, here and in the type field of buildHomeworkResult.
        Request homeworkResultRequest = RequestFactory.create(237, buildHomeworkResult(), Integer.valueOf(resource.course_type == 5 ? 4 : resource.course_type));
        execute(homeworkResultRequest, this);
    }

    public LessonHomeworkResultEntity buildHomeworkResult() {
        LessonHomeworkResultEntity rawResult = new LessonHomeworkResultEntity();
        rawResult.audio_span_times = result.audio_span_times.split("\uffe5");
        rawResult.audio_urls = result.last_score_urls.split("\uffe5");
        rawResult.result_jsons = result.last_score_jsons.split("\uffe5");
        rawResult.course_catalog_id = resource.catalog_id;
        rawResult.course_module_id = resource.module_id;
        rawResult.course_module_type = resource.source;
        rawResult.homework_id = resource.homework_id;
        rawResult.lesson_id = result.lesson_id;
        rawResult.score = result.last_score;
        rawResult.star = result.star;
        rawResult.type = resource.course_type == 5 ? 4 : resource.course_type;
        return rawResult;
    }

    /**
     * index is the list position; the recorder gets this activity as its listener for the a, b and
     * c overrides.
     */
    private void startRecording(int index) {
        Statistics.record(1, sentences.get(index - 1).sentence_id);
        recorder = com.unisound.edu.record.e.a(this, AudioUtil.getRecordParams(), this);
        greenMic.setVisibility(View.VISIBLE);
        micTip.setVisibility(View.VISIBLE);
        recorderView.setVisibility(View.VISIBLE);
        recorderView.setProgress(0);
        // keepRecording is reset so a stop left over from a pause does not carry into the new
        // recording.
        recordStartTime = System.currentTimeMillis();
        keepRecording = true;
    }

    /**
     * An unsuccessful response only shows its message and hides the loading dialog, with no retry.
     */
    @Override public void onRequestComplete(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 197:
                    hideLoadingDialog();
                    showScoreDialog();
                    break;
                case 198:
                    hideLoadingDialog();
                    openStudyGuide(((CourseGoldEntity) response.getData()).gold);
                    break;
                case 237:
                    resource.score = result.last_score;
                    // The finished event carries the resource with its score updated, then the
                    // screen closes.
                    de.greenrobot.event.EventBus.getDefault().post(new CourseFinishedEvent(resource));
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    /**
     * Only a failed score submission (197) offers a retry; other failures show the code.
     */
    @Override public void onRequestFailed(Request request, String code) {
        hideLoadingDialog();
        switch (request.getRequestCode()) {
            case 197:
                final ConfirmDialog dlg = new ConfirmDialog(this);
                dlg.setCancelable(false);
                dlg.setMessage("闯关分数提交失败，是否重试？");
                // Confirm resends the full lesson result as 197; cancel calls retryScoreSubmit,
                // which sends request 198.
                dlg.setPositiveButton("确定", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showLoadingDialog();
                        Request request = RequestFactory.create(197, result, Integer.valueOf(resource.oral_coefficient), Integer.valueOf(resource.module_id));
                        executeWithLoading(request, CourseSpokenEmigratedActivity.this);
                        dlg.dismiss();
                    }
                });
                dlg.setNegativeButton("取消", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        retryScoreSubmit();
                        dlg.dismiss();
                    }
                });
                dlg.show();
                break;
            default:
                toast(code);
                break;
        }
    }

    /**
     * Restarts the clock and sets thresholdMs from the current sentence's text; c reads both.
     */
    @Override public void a(b_2 record, int attempts) {
        recordStartTime = System.currentTimeMillis();
        thresholdMs = AudioUtil.getMaxRecordTime(sentences.get(currentIndex - 1).english_text);
    }

    /**
     * Appends each chunk to the current sentence's file. The stream is created on the first chunk,
     * and FileOutputStream truncates an existing file, so a re-recording replaces the previous
     * audio.
     */
    @Override public void a(b_2 record, byte[] data, byte[] tailPcmData) {
        try {
            if (outputStream == null) {
                outputStream = new FileOutputStream(audioFile(sentences.get(currentIndex - 1)));
            }
            outputStream.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed and the recorder dropped before the error code is checked.
     */
    @Override public void a(b_2 record, com.unisound.edu.record.f error) {
        closeOutputStream();
        recorder = null;
        // Codes -1001 and -1002 show ExpandCourseDialog; any other code shows a toast and records
        // the same row again.
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    ExpandCourseDialog.showDialog(CourseSpokenEmigratedActivity.this, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    toast("录音失败，请重试");
                    recorderView.setVisibility(View.VISIBLE);
                    greenMic.setVisibility(View.VISIBLE);
                    micTip.setVisibility(View.VISIBLE);
                    startRecording(currentIndex);
                }
            });
        }
    }

    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    /**
     * Closes the file, then stores the span time on the current sentence. Only when keepRecording
     * is true does it evaluate the file and advance with playNext; a stop from a pause or from
     * destroy ends here.
     */
    @Override public void b(b_2 record, int elapsedTime) {
        closeOutputStream();
        recorder = null;
        recorderView.setProgress(0);
        LogUtil.log("onStop", "onStop");
        sentences.get(currentIndex - 1).last_audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
        if (keepRecording) {
            // The coefficient is a percentage turned into a fraction, for example 80 gives 0.8.
            // The tag carries the sentence index so the callback finds the right sentence even
            // after currentIndex has moved on.
            PcEvaluator.evaluate(new PcEvaluator.EvalRequest().setCoefficient(resource.oral_coefficient * 1.0f / 100).setText(AudioUtil.buildEvalText(sentences.get(currentIndex - 1).english_text,
                    sentences.get(currentIndex - 1).remark_text)).setAudioPath(audioFile(sentences.get(currentIndex - 1)).getAbsolutePath()).setTag(Integer.valueOf(currentIndex - 1)), evalCallback);
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    recorderView.setVisibility(View.GONE);
                    playNext();
                }
            });
        }
    }

    /**
     * Both paths add the tagged sentence to finishedSentences, and whichever result completes the
     * set calls onEvaluationFinished.
     */
    private PcEvaluator.EvalCallback evalCallback = new PcEvaluator.EvalCallback() {
        @Override public void onEvalSuccess(String last_yun_json, String last_audio_url, PcEvaluator.EvalRequest request) {
            PCResult pcResult = new PCResult();
            try {
                // If parsing fails, the fresh PCResult is kept and the score stays 0 unless its
                // lines are non-empty.
                pcResult = JsonHp.getGson().fromJson(last_yun_json, PCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sentences.get((Integer) request.getTag()).last_yun_json = last_yun_json;
            sentences.get((Integer) request.getTag()).last_audio_url = last_audio_url;
            sentences.get((Integer) request.getTag()).last_score = 0;
            if (pcResult.lines != null && !pcResult.lines.isEmpty()) {
                for (int i = 0; i < pcResult.lines.size(); i++) {
                    // The score is the mean of the line scores in percent; for example, line
                    // scores 0.5 and 1.0 give 50 + 100 = 150, then 150 / 2 = 75.
                    sentences.get((Integer) request.getTag()).last_score += pcResult.lines.get(i).score * 100.0;
                }
                sentences.get((Integer) request.getTag()).last_score /= pcResult.lines.size();
            }
            finishedSentences.add(sentences.get((Integer) request.getTag()));
            if (finishedSentences.size() == sentences.size()) {
                onEvaluationFinished();
            }
        }

        // A failed evaluation still counts as finished, with empty JSON and URL and a score of 0,
        // so the lesson can still be submitted.
        @Override public void onEvalFailed(String description, PcEvaluator.EvalRequest request) {
            sentences.get((Integer) request.getTag()).last_yun_json = "";
            sentences.get((Integer) request.getTag()).last_audio_url = "";
            sentences.get((Integer) request.getTag()).last_score = 0;
            finishedSentences.add(sentences.get((Integer) request.getTag()));
            if (finishedSentences.size() == sentences.size()) {
                onEvaluationFinished();
            }
        }
    };

    /**
     * mergeResults runs before either submission, so result holds the merged score, star and
     * joined strings when they are sent.
     */
    private void onEvaluationFinished() {
        Log.e("评测完成", "评测完成");
        mergeResults();
        // This path is used when the learner reached the end before the last evaluation arrived.
        if (scorePending) {
            scorePending = false;
            Request request = RequestFactory.create(197, result, Integer.valueOf(resource.oral_coefficient), Integer.valueOf(resource.module_id));
            executeWithLoading(request, this);
        }
        if (resource.homework_id != 0) {
            submitHomework();
        }
    }

    /**
     * Matches on sentence_id, so merging again after a restart updates the existing entries
     * instead of adding duplicates.
     */
    private void saveSentenceResult(LessonSentenceEntity rawEntity) {
        boolean saved = false;
        if (result.em_sentence_results == null) {
            result.em_sentence_results = new ArrayList<LessonEmSentenceEntity>();
        }
        for (int i = 0; i < result.em_sentence_results.size(); i++) {
            if (result.em_sentence_results.get(i).sentence_id == rawEntity.sentence_id) {
                LessonEmSentenceEntity entity = result.em_sentence_results.get(i);
                entity.last_audio_span_time = rawEntity.last_audio_span_time;
                entity.last_score_json = rawEntity.last_yun_json;
                entity.last_score_url = rawEntity.last_audio_url;
                // _id is reset to 0 on every updated entry.
                entity._id = 0;
                saved = true;
                break;
            }
        }
        // A new entry also copies lesson_id, sentence_id and uid from the sentence.
        if (!saved) {
            LessonEmSentenceEntity entity = new LessonEmSentenceEntity();
            entity.last_audio_span_time = rawEntity.last_audio_span_time;
            entity.last_score_json = rawEntity.last_yun_json;
            entity.last_score_url = rawEntity.last_audio_url;
            entity.lesson_id = rawEntity.lesson_id;
            entity.sentence_id = rawEntity.sentence_id;
            entity.uid = rawEntity.uid;
            result.em_sentence_results.add(entity);
        }
    }

    private void showScoreDialog() {
        // Cleared so leaving for the next screen does not trigger the pause dialog; the retry
        // button sets it again before restarting.
        resumable = false;
        ScoreStarFragment dialogFragment = ScoreStarFragment.newInstance(result.star, true, false);
        dialogFragment.show((FragmentActivity) this);
        dialogFragment.setFirstButtonText("再闯一遍");
        dialogFragment.setSecondButtonText("继续学习");
        dialogFragment.setFirstButtonListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                resumable = true;
                restartLesson();
            }
        });
        dialogFragment.setSecondButtonListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // If the gold earned so far differs from the resource's gold, request 198 runs
                // first and its response opens the guide; otherwise the guide opens with the
                // current value.
                if (resource.get_gold != resource.gold) {
                    retryScoreSubmit();
                } else {
                    openStudyGuide(resource.get_gold);
                }
            }
        });
    }

    private void openStudyGuide(int gold) {
        // Keeps the larger of the new and existing gold, so a lower response never reduces it.
        resource.get_gold = Math.max(gold, resource.get_gold);
        StudyGuideActivity.start(this, resource, false);
    }

    private void mergeResults() {
        totalScore = 0;
        String result_jsons = "";
        String result_urls = "";
        String time_splits = "";
        for (int i = 0; i < sentences.size(); i++) {
            LessonSentenceEntity sentence = sentences.get(i);
            if (i < sentences.size() - 1) {
                result_jsons += sentence.last_yun_json + "\uffe5";
                result_urls += sentence.last_audio_url + "\uffe5";
                time_splits += sentence.last_audio_span_time + "\uffe5";
            } else {
                result_jsons += sentence.last_yun_json;
                result_urls += sentence.last_audio_url;
                time_splits += sentence.last_audio_span_time;
            }
            totalScore += sentence.last_score;
            // 逐句写入结果集
            saveSentenceResult(sentence);
        }
        // Integer division of the average truncates; for example, scores 80, 70 and 71 give 221 /
        // 3 = 73.67, stored as 73.
        result.last_score = (int) (totalScore / sentences.size());
        result.last_score_jsons = result_jsons;
        result.last_score_urls = result_urls;
        result.audio_span_times = time_splits;
        // The star count is computed from the score as a fraction, for example 73 gives 0.73,
        // using the Emigrated course mode.
        result.star = StarCalculator.calculateStar(result.last_score / 100f, StarCalculator.CourseMode.Emigrated);
    }

    /**
     * Feeds the volume to the visualizer and, once more than thresholdMs has passed since the
     * start, stops the recording on the UI thread and keeps it.
     */
    @Override public void c(b_2 record, int volume) {
        recorderView.setVolume(volume, true);
        if (System.currentTimeMillis() - recordStartTime > thresholdMs) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    stopRecording(true);
                }
            });
        }
    }

    /**
     * Creates the record directory and an empty file when missing. The file for a sentence is the
     * same on every call, so the writer in a and the evaluator in b use the same path.
     */
    private File audioFile(LessonSentenceEntity sentence) {
        File courseFolder = new File(AppPaths.getRecordDir());
        if (!courseFolder.exists()) {
            courseFolder.mkdirs();
        }
        // The file name comes from the sentence's sentence_id.
        File audio = new File(AppPaths.getRecordDir(), String.valueOf(sentence.sentence_id));
        if (!audio.exists()) {
            try {
                audio.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return audio;
    }

    /**
     * Maps list positions to rows: a blank row at each end and one row per sentence between them.
     * A row's side flips each time the avatar differs from the previous sentence's.
     */
    private class SpokenAdapter extends BaseAdapter {
        private static final int TYPE_LEFT = 0;
        private static final int TYPE_RIGHT = 1;
        private static final int TYPE_BLANK = 2;
        private int currentType = TYPE_LEFT;
        private String avatarUrl;

        @Override public Object getItem(int position) {
            return getSentence(position);
        }

        @Override public int getCount() {
            // The two extra rows are the top and bottom blanks.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override public int getItemViewType(int position) {
            // Rescans from the first sentence on every call, so the cost grows with the position.
            // Example with avatars A, A, B, A at positions 1 to 4: LEFT, LEFT, RIGHT, LEFT, and
            // positions 0 and 5 are blank.
            if (position == 0 || position == getCount() - 1) {
                return TYPE_BLANK;
            } else if (position == 1) {
                return TYPE_LEFT;
            } else {
                // avatarUrl and currentType are scratch state for this scan only, reset on each
                // call.
                avatarUrl = sentences.get(0).avatar_url;
                currentType = TYPE_LEFT;
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url.equals(avatarUrl)) {
                        avatarUrl = sentences.get(i - 1).avatar_url;
                        currentType = (currentType + 1) % 2;
                    }
                }
                return currentType;
            }
        }

        @Override public int getViewTypeCount() {
            return 3;
        }

        /**
         * Shifts by one for the leading blank row; calling it with position 0 or the last position
         * would fall outside sentences.
         */
        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position - 1);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Binds text and avatar for sentence rows and sets each view's id to its position. Left
         * rows show the sentence's avatar in autoMode and the user's otherwise; right rows do the
         * reverse.
         */
        @Override public View getView(int position, View view, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == TYPE_BLANK) {
                if (view == null) {
                    view = new View(CourseSpokenEmigratedActivity.this);
                    // Each blank is as tall as the list, so the first sentence can start below the
                    // top blank and the last one can scroll fully off the top.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());
                    view.setLayoutParams(params);
                }
                view.setId(position);
            } else if (type == TYPE_LEFT) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.newspoken_emigrated_left_item, parent, false);
                    view.setTag(new ItemHolder(view));
                }
                ItemHolder holder = (ItemHolder) view.getTag();
                holder.contentText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_title_bg_color));
                holder.progressArc.setLineWidthDP(2);
                holder.contentText.setText(sentences.get(position - 1).english_text);
                if (autoMode) {
                    bindRemoteAvatar(holder, position);
                } else {
                    bindUserAvatar(holder);
                }
                view.setId(position);
            } else if (type == TYPE_RIGHT) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.newspoken_emigrated_right_item, parent, false);
                    view.setTag(new ItemHolder(view));
                }
                ItemHolder holder = (ItemHolder) view.getTag();
                holder.contentText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_title_bg_color));
                holder.progressArc.setLineWidthDP(2);
                holder.contentText.setText(sentences.get(position - 1).english_text);
                if (autoMode) {
                    bindUserAvatar(holder);
                } else {
                    bindRemoteAvatar(holder, position);
                }
                view.setId(position);
            }
            // Every bound row starts fully transparent; only the fades in playNext make the
            // current and next rows visible.
            animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f);
            animator.setDuration(1);
            animator.start();
            return view;
        }

        private void bindRemoteAvatar(ItemHolder holder, int position) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty((Object) getSentence(position).avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.toUri(getSentence(position).avatar_url));
            } else {
                // Used when the sentence has no avatar URL; bindUserAvatar falls back to the same
                // bundled resource.
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        private void bindUserAvatar(ItemHolder holder) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.toUri(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        /**
         * Caches the three child views once per inflated row, so the handler and playSentence can
         * reach them through the view's tag.
         */
        class ItemHolder {
            ProgressArc progressArc;
            android.widget.TextView contentText;
            SimpleDraweeView avatarView;

            ItemHolder(View view) {
                progressArc = (ProgressArc) view.findViewById(R.id.newpa_icon);
                contentText = (android.widget.TextView) view.findViewById(R.id.newtv_talk);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.newsv_user_icon);
            }
        }
    }
}
