/*
 * Runs a lesson's spoken dialogue drill. Sentences loaded from LessonSentenceDao sit in a ListView
 * between a blank head item and a blank tail item. The list advances one item at a time, and
 * currentIndex holds the adapter position of the active item. When a scroll settles, uiHandler
 * either plays that sentence's standard audio or shows the recorder, depending on the item's side
 * and on firstRound. A finished playback, a finished recording or a skipped recording scrolls on
 * to the next item. When the sentences have more than one avatar, the first round ends at the
 * tail, jumps back to the head and repeats with the sides swapped, and the last round calls
 * submitScore. Per-sentence scores, finishedSentences and collectResults feed lessonResult for the
 * upload and the result screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.l;
import com.pelbelor.image.util.ImageUrlHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.dialog.CountDownDialog2;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisualizer;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 听说练习-> 闯关页面
 *
 */
public class SpokenEmigratedActivity extends StatisticsBaseActivity implements
        RequestCallback {
    /**
     * 滚动动画 时间
     */
    private final int scrollDuration = 1500;
    /**
     * 滚动动画
     */
    private l animator;
    /**
     * 对话列表
     */
    @ViewInject(R.id.lv_talk_item_container)
    private ListView talkList;
    /**
     * 对话Adapter
     */
    private SentenceAdapter adapter;
    /**
     * 播放器单例
     */
    private AudioPlayer audioPlayer;

    /**
     * 播放监听
     */
    private MediaPlayerController.AudioPlayCallback playListener;

    /**
     * Handed to AudioRecorder in initComponentEvent and made visible by uiHandler on a recording
     * turn; playSentence, saveScore, pauseLesson, restartLesson, the back key and the retry
     * dialog's continue button hide it again.
     */
    @ViewInject(R.id.rv_talk_recorder)
    private RecorderVisualizer recorderView;
    /**
     * Its clicks reach onClick, which opens the pause dialog through pauseLesson.
     */
    @ViewInject(R.id.ib_pause)
    private ImageButton pauseButton;
    /**
     * Role-switch hint, hidden from the start. It is shown only when the first round reaches the
     * tail item, and hidden again after the two-second delay or when resumeLesson runs at position
     * 0.
     */
    @ViewInject(R.id.tv_change_role)
    private TextView changeRoleView;
    /**
     * Its isShowing state is read by onResume, to choose between starting the countdown and
     * dismissing it, and by the scroll listener, to snap back instead of acting on the new item.
     */
    private Dialog pauseDialog;
    /**
     * Started on each resume while the pause dialog is closed, and by restartLesson; its finish
     * clears scoring state and makes the first scroll from the head item.
     */
    private CountDownDialog2 countDownDialog;
    /**
     * Created in initComponentValue only when sentences load; collectResults fills it, submitScore
     * uploads it and openResult hands it, with its share_id, to the result screen.
     */
    private LessonResultEntity lessonResult;
    private String lessonName;// 闯关题目的名称
    private Boolean shareRequested = false;

    /**
     * The extras "lessonId" and "lesson_name" are read back by initComponentValue, which falls
     * back to -1 when the id is absent.
     */
    public static void start(Context context, int lessonId, String lessonName) {
        Intent t = new Intent(context, SpokenEmigratedActivity.class);
        t.putExtra("lessonId", lessonId);
        t.putExtra("lesson_name", lessonName);
        context.startActivity(t);
    }

    /**
     * 是否是第一轮
     */
    private boolean firstRound = true;
    /**
     * 当前播放的标准音句子索引
     */
    private int currentIndex = 0;
    /**
     * 当前句子录音次数
     */
    private int recordCount = 0;
    /**
     * 所有句子的总分数
     */
    private double totalScore = 0;
    /**
     * Read from the intent in initComponentValue; stays -1 when the extra is missing, in which
     * case no sentences load.
     */
    private int lessonId;
    /**
     * 是否可以暂停 当闯关失败/成功 进入下一个页面时需要设置为false
     */
    private boolean pausable = true;

    // ====================================================================
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<LessonSentenceEntity>();
    /**
     * Holds each sentence that has a stored score or was skipped through the retry dialog. Because
     * it is a set, recording a sentence again does not grow it, so submitScore can compare its
     * size with sentences.size(). It is cleared only when the countdown finishes, so it
     * accumulates across both rounds.
     */
    private Set<LessonSentenceEntity> finishedSentences = Collections
            .synchronizedSet(new HashSet<LessonSentenceEntity>());

    /**
     * initComponentEvent runs first so the dialogs, the player and the adapter exist before
     * initComponentValue fills sentences and onResume reads the dialogs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_emigrated_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
        // Created last so that lessonId already holds the intent value rather than the field
        // default of 0.
        lifecycleListener = DurationTracker.createRecord(lessonId, 14, SubjectEnum.ENGLISH, "练口语-闯关，此处资源id为页面的lessonId");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any recording in progress whenever the page leaves the screen; onPause has already
        // stopped playback and shown the pause dialog.
        recordHelper.stop();
    }


    @Override
    public void initComponentEvent() {
        // The recorder drives recorderView and reports back through the listener below; its
        // callbacks decide whether the list moves on, a retry dialog opens or a score is saved.
        recordHelper = new AudioRecorder(SpokenEmigratedActivity.this, recorderView, true);
        recordHelper.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordCheck() {
                // Stops the standard audio so it does not keep playing once the user starts
                // recording.
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                // currentIndex is an adapter position, so the sentence is at currentIndex - 1, and
                // only positions 1 to sentences.size() hold one; for example, with 4 sentences,
                // valid positions are 1 to 4.
                if (sentences != null && sentences.size() > 0
                        && currentIndex > 0
                        && currentIndex <= sentences.size()
                        && sentences.get(currentIndex - 1) != null) {
                    // 数据加载成功
                } else {
                    // Reached when no sentence is loaded for the current position; the user gets a
                    // retry message and the recorder is reset instead of starting.
                    toast(getResources().getString(
                            R.string.record_fail_check_retry));
                    recordHelper.reset();
                }
            }

            @Override
            public void onRecordStart() {
                // Passes the current sentence's text and index to the recorder through
                // showCurrentSentence.
                showCurrentSentence();
            }

            @Override
            public void onRecordPause() {
            }

            @Override
            public void onRecordSpanTime(int last_audio_span_time) {
                // Stores the recording length on the active sentence; collectResults later joins
                // these values into lessonResult.audio_span_times.
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex - 1).last_audio_span_time = last_audio_span_time;
                }
                // Counts attempts on the current sentence. It is reset to 0 each time uiHandler
                // shows the recorder and is reported by saveScore's tracking call.
                recordCount++;
            }

            @Override
            public void onRecordResult(com.d.a.a.a.a.a_2 recorder,
                                       com.d.a.a.a.a.d_2 error,
                                       com.d.a.a.a.a.a_2.c_2 stopReason,
                                       com.d.a.a.a.a.a_2.a_3 recordPlayer,
                                       Object index, int last_audio_span_time) {

                // Errors whose code b is -1001 or -1002 get the record-permission tip; any other
                // error, and a result with no error at all, opens the retry dialog for the same
                // sentence index.
                if (null != error
                        && !(error.b == -1001 || error.b == -1002)) {
                    showRecordFailDialog(index);
                } else if (null != error
                        && (error.b == -1001 || error.b == -1002)) {
                    DialogHelper.showRecordPermissionTip(
                            SpokenEmigratedActivity.this, true);
                } else {
                    // With no error, the span time is still kept before the retry dialog opens, so
                    // a later skip or retry starts from it.
                    if (currentIndex > 0 && currentIndex <= sentences.size()) {
                        sentences.get(currentIndex - 1).last_audio_span_time = last_audio_span_time;
                    }
                    showRecordFailDialog(index);
                }

            }

            @Override
            public void onRecordComplete(String yunJson, String audioUrl,
                                         com.d.a.a.a.a.a_2.a_3 recordPlayer, Object index, int last_audio_span_time) {
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex - 1).last_audio_span_time = last_audio_span_time;
                }
                // The score is parsed and stored by saveScore; moving on to the next item is left
                // to onRecordScroll.
                saveScore(yunJson, audioUrl, index);
            }

            @Override
            public void onRecordScroll() {
                // The recorder's request to advance after a recording scrolls the list just as a
                // finished playback does.
                scrollToNext();
            }
        });
        // The pause and countdown dialogs are built here, inside onCreate, so they exist before
        // onResume and onPause first use them.
        initRecorderView();
        initPauseDialog();
        initCountDownDialog();
        initAudioPlayer();
        initTalkList();
        // The role-switch hint stays hidden until the first round reaches the tail item.
        changeRoleView.setVisibility(View.GONE);
        pauseButton.setOnClickListener(this);
    }


    /**
     * 初始化对话列表
     */
    private void initTalkList() {
        // The adapter reads the activity's sentences list directly, so it only has items once
        // initComponentValue has filled that list.
        adapter = new SentenceAdapter();
        talkList.setAdapter(adapter);
        // 开始状态禁止滚动
        talkList.setEnabled(false);
        // 滚动停止后 暂停时恢复到当前项，否则处理当前项
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When a scroll settles, uiHandler receives currentIndex as the message's what
                // value. The bound check keeps that value within adapter positions, for example
                // below 6 when there are 4 sentences.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (pauseDialog.isShowing()) {
                        talkList.setSelection(currentIndex);
                    } else if (currentIndex < adapter.getCount()) {
                        uiHandler.sendEmptyMessage(currentIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * 初始化播放器和播放完成监听
     */
    private void initAudioPlayer() {
        // A shared player; playListener below is passed to each play call made by playSentence.
        audioPlayer = AudioPlayer.getInstance();
        playListener = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onPlayComplete() {
                // Posted to the UI thread because scrollToNext moves and animates ListView
                // children.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 播放完成后滚动到下一条
                        scrollToNext();
                    }
                });
            }
        };
    }

    @Override
    public void initComponentValue() {
        // Clears earlier recordings from the emigrated record directory and recreates it empty
        // before this lesson starts.
        FileOps.deleteDirectory(AppConfig.getEmigratedRecordDir()); // 删除原来
        new File(AppConfig.getEmigratedRecordDir()).mkdirs();
        lessonId = getIntent().getIntExtra("lessonId", -1);
        lessonName = getIntent().getStringExtra("lesson_name");
        // book can be null; the tracking call here and the one in saveScore both check for that
        // first.
        book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (book != null) {
            SensorsEventTracker.trackPassPkPage(String.valueOf(book.edition_id), book.edition_name
                    , String.valueOf(lessonId), lessonName
                    , "首页练口语闯关", "闯关");
        }
        // With no lesson id or no sentences, the method returns early: sentences stays empty (the
        // adapter shows only its two blank items) and lessonResult stays null.
        if (lessonId == -1) {
            return;
        }
        List<LessonSentenceEntity> sentences = LessonSentenceDao.getInstance()
                .findSentences(lessonId);

        if (sentences == null || sentences.size() == 0) {
            return;
        }
        this.sentences.addAll(sentences);
        // 第一轮
        firstRound = !isSameAvatar();
        // lessonResult carries the lesson and user ids; collectResults and saveSentenceResult add
        // the per-sentence data later.
        lessonResult = new LessonResultEntity();
        lessonResult.lesson_id = lessonId;
        lessonResult.uid = OwnApplicationLike.getUserId();
        List<LessonEmSentenceEntity> sentenceList = new ArrayList<LessonEmSentenceEntity>();
        for (int i = 0; i < sentences.size(); i++) {
            LessonEmSentenceEntity sentence = new LessonEmSentenceEntity();
            sentence.lesson_id = lessonId;
            sentence.uid = OwnApplicationLike.getUserId();
            sentence.sentence_id = sentences.get(i).sentence_id;
        }
        lessonResult.em_sentence_results = sentenceList;
    }

    /**
     * 是否所有句子的头像都相同
     */
    private boolean isSameAvatar() {
        // Returns true for an empty list or when every avatar_url equals the first one, and false
        // at the first mismatch; for example, avatars A, A, B return false when i is 2.
        boolean isSameAvatar = false;
        if (sentences.size() != 0) {
            String firstAvatar = sentences.get(0).avatar_url;
            for (int i = 0; i < sentences.size(); i++) {
                if (!sentences.get(i).avatar_url.equals(firstAvatar)) {
                    return isSameAvatar;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // On the first resume, the countdown starts the drill. After a trip to the background,
        // onPause has left the pause dialog open, so the countdown is dismissed and the user picks
        // back, continue or restart.
        if (!pauseDialog.isShowing()) {
            countDownDialog.start();
        } else {
            countDownDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // pausable is false once the user has chosen to leave or the result screen is opening, so
        // finishing does not pop up the pause dialog.
        if (pausable) {
            if (countDownDialog.isShowing()) {
                countDownDialog.dismiss();
            }
            pauseLesson();
        }
        // Playback stops on every pause. The handler clear that follows also drops any pending
        // two-second round-switch Runnable, which is the case resumeLesson handles at position 0.
        audioPlayer.stop();

        // 停止消息更新
        uiHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears queued messages and frees the player, both dialogs and the recorder before the
        // activity is destroyed.
        Logger.log("onDestory", "onDestory");
        // 停止消息更新
        uiHandler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        pauseDialog.dismiss();
        countDownDialog.dismiss();
        if (recordHelper != null) {
            recordHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 初始化录音动画的背景
     */
    private void initRecorderView() {
        recorderView.setBackground(getResources().getDrawable(
                R.drawable.recorder_orange_normal_small));
        recorderView.setVisibility(View.GONE);
    }

    /**
     * 初始化倒计时 对话框
     */
    private void initCountDownDialog() {
        // The countdown is styled full screen; only its finish event is handled.
        countDownDialog = new CountDownDialog2(this,
                R.style.FullScreenTimeCountDownDialog);
        countDownDialog
                .setCountDownListener(new CountDownDialog2.CountDownListener() {

                    @Override
                    public void onCountDownFinish() {
                        // Each countdown finish clears the audio record directory, totalScore and
                        // finishedSentences, so a restart scores from nothing. scrollToNext then
                        // moves from the head item, at position 0, to position 1.
                        FileOps.deleteDirectory(AppConfig.getAudioRecordDir());
                        totalScore = 0;
                        finishedSentences.clear();
                        // 滚动列表到下一句
                        scrollToNext();
                    }

                });
    }

    /**
     * 初始化暂停 对话框
     */
    private void initPauseDialog() {
        // All three buttons route to this activity's onClick, where their ids select back,
        // continue or restart.
        LinearLayout pauseView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.spoken_dialog_emigrated_pause, null);
        pauseView.findViewById(R.id.tv_dialog_back).setOnClickListener(this);
        pauseView.findViewById(R.id.tv_dialog_continue).setOnClickListener(
                this);
        pauseView.findViewById(R.id.tv_dialog_restart).setOnClickListener(this);

        pauseDialog = new Dialog(this, R.style.TalkPauseDialog);
        // The dialog is not cancelable, so only those three buttons close it.
        pauseDialog.setCancelable(false);
        pauseDialog.setContentView(pauseView);
    }

    /**
     * 暂停闯关
     */
    private void pauseLesson() {
        // Stopping audio and snapping the list to currentIndex leaves the active item fully in
        // view, even if a scroll was under way.
        audioPlayer.stop();
        talkList.setSelection(currentIndex);
        pauseDialog.show();
        recorderView.setVisibility(View.GONE);
    }

    // ============================事件监听====================================
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // The pause button and the pause dialog's three buttons share this handler; any other
            // id falls through to tracking only.
            case R.id.ib_pause: // 暂停按钮
                pauseLesson();
                break;
            case R.id.tv_dialog_back: // 暂停-》返回
                // Clearing pausable first stops onPause from reopening the pause dialog while
                // finishing.
                pausable = false;
                finish();
                break;
            case R.id.tv_dialog_continue: // 暂停-》继续
                // Clears any queued item message, so the item resumeLesson sends for is handled
                // only once.
                uiHandler.removeCallbacksAndMessages(null);
                resumeLesson();
                break;
            case R.id.tv_dialog_restart: // 暂停-》重新开始
                restartLesson();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 点击返回键时 不再暂停，隐藏录音控件并清除待处理的消息
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; it turns off pausing before the default handling
        // closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pausable = false;
            recorderView.setVisibility(View.GONE);
            uiHandler.removeCallbacksAndMessages(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 继续闯关
     */
    private void resumeLesson() {
        pauseDialog.dismiss();
        // currentIndex 0 is the leading blank item. It is reached before the countdown's first
        // scroll, or while the round-switch hint waits for its delayed step, which onPause
        // removed. Resuming there hides the hint and starts the first scroll, of the second round
        // when the hint was showing. Otherwise the current item runs again.
        if (currentIndex == 0) {
            firstRound = firstRound && changeRoleView.getVisibility() != View.VISIBLE;
            hideArrowHint();
            scrollToNext();
        } else {
            // Resending currentIndex runs the active item again: its standard audio plays again,
            // or the recorder is shown again.
            uiHandler.sendEmptyMessage(currentIndex);
        }
    }

    /**
     * 重新开始闯关
     */
    private void restartLesson() {
        // Returns to the head item and recomputes firstRound. The countdown started below clears
        // finishedSentences and totalScore when it finishes, so both rounds' progress is dropped.
        talkList.setSelection(0);
        audioPlayer.stop();
        currentIndex = 0;
        recorderView.setVisibility(View.GONE);
        // 第一轮
        firstRound = !isSameAvatar();
        pauseDialog.dismiss();
        countDownDialog.start();
    }

    /**
     * 到下一项动画
     */
    private void scrollToNext() {
        // The position increases before the scroll. The scroll listener then sends the new
        // currentIndex to uiHandler once the list is idle.
        currentIndex++;
        // Scrolling by child 0's bottom plus one pixel makes the next item child 0. For example,
        // if the list is 800 px tall and the head item fills it, the scroll is 801 px and sentence
        // 1 ends at the top. uiHandler relies on this when it reads child 0's holder.
        final int firstItemHeight = talkList.getChildAt(0).getBottom();
        // 将列表滚动到下一项
        talkList.smoothScrollBy(firstItemHeight + 1, scrollDuration);

        animator = l.a(
                talkList.getChildAt(0), "alpha", new float[]{1.0f, 0.0f});
        animator.a_(scrollDuration);
        animator.a();
        // Waits for list children 1 and 2 to exist and then posts a call to the UI thread for
        // each, so the calls run while the scroll is still moving.
        new Thread() {
            private int elapsedMs;
            private boolean running = true;
            private boolean leftAnimated = false, rightAnimated = false;

            @Override
            public void run() {
                while (running) {
                    // 逐个逐个的渐变
                    if (talkList.getChildAt(1) != null && !leftAnimated) {
                        final View leftView = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = l.a(
                                        leftView, "alpha", new float[]{0.4f, 1.0f});
                                // The duration is the time left of the scroll. For example, a
                                // child found after four 50 ms waits gets 1500 - 200 = 1300 ms.
                                animator.a_(scrollDuration - elapsedMs);
                                animator.a();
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
                                animator = l.a(
                                        rightView, "alpha", new float[]{0.0f, 0.4f});
                                animator.a_(scrollDuration - elapsedMs);
                                animator.a();
                                leftAnimated = true;
                            }
                        });
                        rightAnimated = true;
                        break;
                    } else {
                        // Polls every 50 ms; if child 2 never appears, the loop gives up once
                        // elapsedMs passes 1000, after 21 waits, about 1050 ms.
                        if (elapsedMs <= 1000) {
                            SystemClock.sleep(50);
                            elapsedMs += 50;
                        } else {
                            running = false;
                            elapsedMs = 0;
                            break;
                        }
                    }

                }
            }
        }.start();
    }


    // ===================================标准音播放====================================

    /**
     * 播放标准句子音 和关联图片动画
     *
     * @param index 当前句子的位置
     */
    private void playSentence(final int index) {
        // The sentence at adapter position index is sentences.get(index - 1); when its standard
        // audio ends, playListener scrolls on to the next item.
        recorderView.setVisibility(View.GONE);
        audioPlayer.play(
                AppConfig.getDubbingPath(sentences.get(index - 1).standard_audio_id),
                playListener);


        new Thread() {
            @Override
            public void run() {
                // The holder of child 0 is the one for the playing item, because scrollToNext
                // leaves the active item first.
                SentenceAdapter.ItemHolder tag = (SentenceAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                while (audioPlayer.isPlaying() && tag != null) {
                    // The arc shows the playback fraction, refreshed every 100 ms; for example,
                    // 1200 ms into a 3000 ms clip gives 0.4.
                    tag.progressArc.setProgress(audioPlayer.getCurrentPosition()
                            * 1.0f / audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * 显示转换对话人的提示
     */
    private void showArrowHint() {
        // Fades the hint out over 2000 ms, matching the delay uiHandler waits before the second
        // round starts.
        changeRoleView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(2000);
        changeRoleView.startAnimation(animation);
    }

    /**
     * 隐藏转换对话人的提示
     */
    private void hideArrowHint() {
        changeRoleView.setVisibility(View.GONE);
        changeRoleView.clearAnimation();
    }

    // //========================================闯关显示======================================
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // msg.what is an adapter position, taken from currentIndex by the scroll listener or
            // by resumeLesson.
            final int msgIndex = msg.what;
            int index = msgIndex;
            // Type 0 is a left item, type 1 a right item and type 2 a blank end item. In the first
            // round, left items play and right items wait for the user to record; in the second
            // round the sides are swapped.
            if (adapter.getItemViewType(index) == 0) {
                // The active item is highlighted orange; getView sets black again when a view is
                // rebound.
                SentenceAdapter.ItemHolder tag = (SentenceAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                if (null != tag && null != tag.talkText)
                    tag.talkText.setTextColor(getResources().getColor(
                            R.color.common_txt_orange));
                if (firstRound) {
                    playSentence(index);
                } else {
                    // The recording guide is requested on each recording turn until GuideHelper
                    // reports it as shown.
                    if (!guideShown) {
                        // 显示录音指引
                        guideShown = GuideHelper.showRecorderOrangeGuide(
                                SpokenEmigratedActivity.this,
                                (ViewGroup) getWindow().getDecorView(),
                                "SPOKEN_EMIGRATE_GUIDE", Gravity.CENTER);
                    }
                    // A fresh count of attempts for this sentence starts when the recorder
                    // appears; onRecordSpanTime increases it.
                    recordCount = 0;
                    recorderView.setVisibility(View.VISIBLE);
                }
            } else if (adapter.getItemViewType(index) == 1) {

                SentenceAdapter.ItemHolder tag = (SentenceAdapter.ItemHolder) talkList.getChildAt(0).getTag();
                tag.talkText.setTextColor(getResources().getColor(
                        R.color.common_txt_orange));
                if (firstRound) {
                    if (!guideShown) {
                        // 显示录音指引
                        guideShown = GuideHelper.showRecorderOrangeGuide(
                                SpokenEmigratedActivity.this,
                                (ViewGroup) getWindow().getDecorView(),
                                "SPOKEN_EMIGRATE_GUIDE", Gravity.CENTER);
                    }
                    recordCount = 0;
                    recorderView.setVisibility(View.VISIBLE);
                } else {
                    playSentence(index);
                }
            } else if (adapter.getItemViewType(index) == 2) {
                // Reaching the tail item ends a round. In the first round, the list resets to the
                // head and, after 2 seconds, starts the second round; otherwise all scores are
                // submitted.
                if (firstRound) {
                    if (msgIndex == adapter.getCount() - 1) {
                        showArrowHint();
                    }
                    // The position is reset with no scroll, so the delayed scrollToNext moves from
                    // the head item to position 1 again.
                    currentIndex = 0;
                    talkList.setSelection(0);
                    // 延时两秒隐藏提示
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // firstRound is cleared inside the same Runnable, before the settled
                            // scroll's message reaches uiHandler, so position 1 is handled as a
                            // second-round item.
                            hideArrowHint();
                            scrollToNext(); // 滚动到下一条
                            firstRound = false; // 播放完所有音频后,设置firstRound=false;
                        }
                    }, 2000);
                } else {
                    // Submission only goes ahead if every sentence has a score or was skipped.
                    submitScore();
                }
            }
        }

    };

    /**
     * The user's English book, or null when there is none; it only feeds the tracking calls.
     */
    private NewUserBookInfoEntity book;
    /**
     * Stays false until GuideHelper.showRecorderOrangeGuide returns true; while false, each
     * recording turn asks again.
     */
    private boolean guideShown;
    /**
     * Created in initComponentEvent, stopped in onStop and released in onDestroy.
     */
    private AudioRecorder recordHelper;


    // ==============================语音评测===============================================
    private void saveScore(String yunJson, String audioUrl, Object index) {
        //保存分数
        recorderView.setVisibility(View.GONE);
        //解析云测结果

        PCResult pcResult = new PCResult();
        // If parsing throws, the empty PCResult created above is kept, and the score below stays 0
        // unless lines is non-empty.
        try {
            pcResult = Response.getGson().fromJson(yunJson,
                    PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // index is cast to Integer and used as a 0-based sentence position, the same kind of value
        // showCurrentSentence passes to startRecord.
        sentences.get((Integer) index).last_yun_json = yunJson;
        sentences.get((Integer) index).last_audio_url = audioUrl;
        sentences.get((Integer) index).last_score = 0;

        // The sentence score is the mean of the line scores times 100. For example, lines scored
        // 0.8 and 0.6 give (80 + 60) / 2 = 70.
        if (pcResult.lines != null && !pcResult.lines.isEmpty()) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                sentences.get((Integer) index).last_score += pcResult.lines
                        .get(i).score * 100.0;
            }
            sentences.get((Integer) index).last_score = sentences
                    .get((Integer) index).last_score
                    / pcResult.lines.size();
        }
        // Reports the attempt count and the new score for this sentence when a book is known.
        if (book != null) {
            SensorsEventTracker.trackClickRecordingInPassPk(String.valueOf(book.edition_id), book.edition_name
                    , String.valueOf(sentences.get((Integer) index).sentence_id)
                    , sentences.get((Integer) index).english_text
                    , recordCount, "首页练口语闯关", sentences.get((Integer) index).last_score
                    , "闯关", "");
        }
        // Marks the sentence as done for submitScore's size check.
        finishedSentences.add(sentences.get((Integer) index));
        //设置当前分数在进度条上的位置
        recordHelper.setScore(sentences.get((Integer) index).last_score / 100);
    }

    /**
     * 展示当前句的句子内容和录音播放动画
     */
    private void showCurrentSentence() {
        // Adapter position currentIndex maps to sentence currentIndex - 1, which is also the index
        // handed to the recorder and passed back to saveScore.
        LessonSentenceEntity currentSentence = sentences
                .get(currentIndex - 1);
        recordHelper.startRecord(currentIndex - 1, currentSentence.english_text, currentSentence.remark_text, ScoreUtil.getScoreFraction());
    }

    /**
     * Adds a blank item before and after the sentences and puts each sentence on the left or right
     * by speaker turns; views are chosen by type and their avatars by firstRound.
     */
    public class SentenceAdapter extends BaseAdapter {
        /**
         * 首尾空白item
         */
        private final int TYPE_END = 2;
        /**
         * 左边item
         */
        private final int TYPE_LEFT = 0;
        /**
         * 右边item
         */
        private final int TYPE_RIGHT = 1;
        /**
         * 当前说话人编号
         */
        private int currentSpeaker = 0;
        /**
         * 上一次的头像url
         */
        private String lastAvatarUrl;

        @Override
        public int getCount() {
            // Two more than the sentence count, for the blank head and tail items.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override
        public int getViewTypeCount() {

            // Three view types: left, right and blank end items.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // A new side starts whenever the avatar differs from the previous sentence's. For
            // example, with avatars A, A, B, A: position 2 stays left (0), position 3 switches
            // right (1), position 4 switches back left (0), and positions 0 and 5 are end items.
            if (position == 0 || position == getCount() - 1) {
                type = TYPE_END;
            } else if (position == 1) {
                // 第一个靠左显示
                type = TYPE_LEFT;
            } else {
                // lastAvatarUrl and currentSpeaker are rebuilt from the first sentence on every
                // call, so the result for a position never depends on earlier calls.
                lastAvatarUrl = sentences.get(0).avatar_url;
                currentSpeaker = 0;
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url
                            .equals(lastAvatarUrl)) {
                        // 更换了不同的头像
                        lastAvatarUrl = sentences.get(i - 1).avatar_url;
                        currentSpeaker = (currentSpeaker + 1) % 2;
                    }
                }
                type = currentSpeaker;
            }
            return type;
        }

        /**
         * Adapter positions are one past sentence indexes because of the blank head item.
         */
        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position - 1);
        }

        @Override
        public Object getItem(int i) {
            return getSentence(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each type keeps its own recycled views, so a converted view always has the layout
            // its branch expects.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_END) { // 首尾空白项
                if (view == null) {
                    view = new View(SpokenEmigratedActivity.this);
                    // An end item is as tall as the list, so the head item fills the screen before
                    // the first scroll, and the tail item lets the last sentence scroll up to the
                    // top.
                    view.setLayoutParams(new ListView.LayoutParams(
                            ListView.LayoutParams.MATCH_PARENT, viewGroup
                            .getHeight()));
                }
                /**首界面view设置一个id*/
                view.setId(position);
            } else if (viewType == TYPE_LEFT) {
                if (view == null) {
                    view = getLayoutInflater().inflate(
                            R.layout.spoken_emigrated_left_item, viewGroup,
                            false);

                    view.setTag(new ItemHolder(view));
                }
                // 设置显示好的内容
                ItemHolder tag = (ItemHolder) view.getTag();
                // The color is reset to black because a recycled view may still carry the orange
                // highlight uiHandler set on an earlier active item.
                tag.talkText.setTextColor(getResources().getColor(
                        R.color.common_txt_black));
                tag.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                tag.progressArc.setLineWidthDP(2);
                if (tag != null) {
                    tag.talkText
                            .setText(sentences.get(position - 1).english_text);
                    // In the first round, left items show the speaker's avatar; in the second
                    // round they show the user's, matching which side records.
                    if (firstRound) {
                        bindSpeakerAvatar(tag, position);
                    } else {
                        bindUserAvatar(tag);
                    }
                }
                view.setId(position);
            } else if (viewType == TYPE_RIGHT) {
                // 右边的item
                if (view == null) {
                    view = getLayoutInflater().inflate(
                            R.layout.spoken_emigrated_right_item,
                            viewGroup, false);

                    view.setTag(new ItemHolder(view));
                }
                ItemHolder tag = (ItemHolder) view.getTag();
                tag.talkText.setTextColor(getResources().getColor(
                        R.color.common_txt_black));
                tag.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                tag.progressArc.setLineWidthDP(2);
                if (tag != null) {
                    tag.talkText
                            .setText(sentences.get(position - 1).english_text);
                    // Right items are the user's turns in the first round and the other speaker's
                    // turns in the second.
                    if (firstRound) {
                        bindUserAvatar(tag);
                    } else {
                        bindSpeakerAvatar(tag, position);
                    }
                }
                view.setId(position);
            }

            // 让动画起作用
            animator = l.a(view, "alpha", new float[]{0.0f, 0.0f});
            animator.a_(1);
            animator.a();

            return view;
        }

        /**
         * Resets the arc to empty and loads the sentence's avatar through ImageUrlHelper, or the
         * default drawable when the URL is empty.
         */
        private void bindSpeakerAvatar(ItemHolder itemHolder, int position) {
            itemHolder.progressArc.setStyle(0);
            itemHolder.progressArc.setProgress(0, false);

            if (!CommonUtils.isEmpty((Object) getSentence(position).avatar_url)) {
                itemHolder.avatarView.setImageURI(ImageUrlHelper.getFullUrl(getSentence(position).avatar_url));
            } else {
                itemHolder.avatarView.setImageURI(Uri.parse("res:///"
                        + R.drawable.default_img));
            }

        }

        /**
         * Resets the arc and shows the signed-in user's avatar, or the default drawable when the
         * URL is empty.
         */
        private void bindUserAvatar(ItemHolder itemHolder) {
            itemHolder.progressArc.setStyle(0);
            itemHolder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike
                    .getUserInfo().avatar_url)) {
                itemHolder.avatarView
                        .setImageURI(ImageUrlHelper.getFullUrl((OwnApplicationLike
                                .getUserInfo().avatar_url)));
            } else {
                itemHolder.avatarView.setImageURI(Uri.parse("res:///"
                        + R.drawable.default_img));
            }
        }

        /**
         * Caches the arc, the text and the avatar views of a sentence item so getView, uiHandler
         * and playSentence can reach them through the view tag.
         */
        public class ItemHolder {
            ProgressArc progressArc;
            TextView talkText;
            SimpleDraweeView avatarView;

            public ItemHolder(View convertView) {
                progressArc = (ProgressArc) convertView
                        .findViewById(R.id.pa_icon);
                talkText = (TextView) convertView.findViewById(R.id.tv_talk);

                avatarView = (SimpleDraweeView) convertView
                        .findViewById(R.id.sv_user_icon);
            }
        }
    }

    /**
     * 显示录音失败
     */
    private void showRecordFailDialog(Object index) {
        //录音失败
        showRetryDialog(index);
    }

    /**
     * 显示重新录音对话框
     */
    private void showRetryDialog(final Object index) {

        // Not cancelable, so the user has to pick retry or continue.
        final MessageDialog dialog = new MessageDialog(
                SpokenEmigratedActivity.this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试",
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Retry only closes the dialog; currentIndex and the sentence's stored
                        // result are left unchanged, so the same sentence can be recorded again.
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialog.setNegativeButton("继续",
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Continue skips the sentence: its result is cleared to empty strings and
                        // a score of 0, it still counts as finished, and the list moves on.
                        recorderView.setVisibility(View.GONE);
                        // 清空该句的打分结果
                        sentences.get((Integer) index).last_yun_json = "";
                        sentences.get((Integer) index).last_audio_url = "";
                        sentences.get((Integer) index).last_score = 0;
                        finishedSentences.add(sentences.get((Integer) index));
                        scrollToNext();
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialog.show();
    }

    // ===============================提交分数===========================================
    /**
     * 提交句子口语成绩
     */
    private void submitScore() {
        // When a sentence has neither a score nor a skip mark this returns silently, before
        // collectResults fills lessonResult and updates the local star.
        if (finishedSentences.size() != sentences.size()) { // 判断是不是所有音频都完成了
            return;
        }
        collectResults(); // 整理结果的所有值以准备计算分数
        showLoadingDialog("正在打分");
        // Request type 108 carries the filled lessonResult, ExamMode.Emigrated and the score
        // fraction as a whole number, for example 0.75 becomes 75.
        execute(RequestFactory.getRequest(
                108,
                lessonResult, ExamMode.Emigrated, (int) (ScoreUtil.getScoreFraction() * 100)),
                SpokenEmigratedActivity.this);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // An unsuccessful response shows its message and hides the loading dialog, leaving the
        // page where it is.
        if (response == null || !response.isSuccess()) {
            toast(response.getMsg());
            hideLoadingDialog();
            return;
        }
        switch (request.getRequestType()) {
            case 108: // 闯关结果提交成功
                // Posts the emigrated PK status on EventBus before opening the result screen.
                de.greenrobot.event.EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatus.EMIGRATED));
                Integer shareId = (Integer) response.getData();
                Logger.log("getShareId",
                        shareId + "   " + shareRequested);
                if (shareRequested) {
                    lessonResult.share_id = shareId;
                }
                // The share id from the response data is stored in lessonResult for the result
                // screen.
                lessonResult.share_id = shareId;
                hideLoadingDialog();
                openResult();
                break;
        }

    }

    @Override
    public void onFailure(Request request, String errMsg) {
        hideLoadingDialog();
        switch (request.getRequestType()) {
            case 108:
                // A failed upload offers to send the same lessonResult again or to open the result
                // screen with share_id 0.
                final MessageDialog progressDialog = new MessageDialog(
                        SpokenEmigratedActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("闯关分数提交失败，是否重试？");
                progressDialog.setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                showLoadingDialog();
                                // Sends the request built from the already collected lessonResult
                                // again; collectResults is not run a second time.
                                execute(RequestFactory.getRequest(
                                        108,
                                        lessonResult, ExamMode.Emigrated, (int) (ScoreUtil.getScoreFraction() * 100)),
                                        SpokenEmigratedActivity.this);
                                progressDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                progressDialog.setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // 不重试 直接跳到结果界面 share_id置为0
                                lessonResult.share_id = 0;
                                openResult();
                                progressDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                progressDialog.show();
                break;
        }
    }

    /**
     * 将结果保存到主结果表
     *
     * @param sentence
     */
    private void saveSentenceResult(LessonSentenceEntity sentence) {
        // Matches by sentence_id. An existing entry gets the new span time, JSON and URL;
        // otherwise a new entry is appended, so each call adds at most one entry.
        if (lessonResult.em_sentence_results == null) {
            lessonResult.em_sentence_results = new ArrayList<LessonEmSentenceEntity>();
        }
        boolean found = false;
        for (int i = 0; i < lessonResult.em_sentence_results.size(); i++) {
            if (lessonResult.em_sentence_results.get(i).sentence_id != sentence.sentence_id) {
                continue;
            } else {
                found = true;
                LessonEmSentenceEntity sentenceResult = lessonResult.em_sentence_results
                        .get(i);
                sentenceResult.last_audio_span_time = sentence.last_audio_span_time;
                sentenceResult.last_score_json = sentence.last_yun_json;
                sentenceResult.last_score_url = sentence.last_audio_url;
                sentenceResult._id = 0;
                break;
            }
        }
        // A sentence with no entry yet gets one carrying its lesson, sentence and user ids.
        if (!found) {
            LessonEmSentenceEntity sentenceResult = new LessonEmSentenceEntity();
            sentenceResult.last_audio_span_time = sentence.last_audio_span_time;
            sentenceResult.last_score_json = sentence.last_yun_json;
            sentenceResult.last_score_url = sentence.last_audio_url;
            sentenceResult.lesson_id = sentence.lesson_id;
            sentenceResult.sentence_id = sentence.sentence_id;
            sentenceResult.uid = sentence.uid;
            lessonResult.em_sentence_results.add(sentenceResult);
        }
    }

    /**
     * 展示结果界面
     */
    private void openResult() {
        // Turning off pausing first keeps onPause, triggered by finish, from reopening the pause
        // dialog.
        pausable = false;
        SpokenEmResultActicity.start(this, lessonResult, true, lessonName);
        finish();
    }

    /**
     * 汇总所有句子的结果
     */
    private void collectResults() {
        // totalScore is summed again from each sentence's last_score, so repeated calls give the
        // same result.
        totalScore = 0;
        String audioJson = new String();
        String audioUrl = new String();
        String audioSpanTimes = new String();
        for (int i = 0; i < sentences.size(); i++) {
            LessonSentenceEntity sentence = sentences.get(i);
            // Values are joined with "￥" and no trailing separator; for example, three sentences
            // give "j1￥j2￥j3".
            if (i < (sentences.size() - 1)) {
                audioJson = audioJson + sentence.last_yun_json + "￥";
                audioUrl = audioUrl + sentence.last_audio_url + "￥";
                audioSpanTimes = audioSpanTimes + sentence.last_audio_span_time
                        + "￥";
            } else {
                audioJson = audioJson + sentence.last_yun_json;
                audioUrl = audioUrl + sentence.last_audio_url;
                audioSpanTimes = audioSpanTimes + sentence.last_audio_span_time;
            }
            totalScore += sentence.last_score;
            saveSentenceResult(sentence);
        }

        // The lesson score is the truncated mean; for example, 70, 85 and 0 give 155 / 3 = 51.67,
        // stored as 51.
        lessonResult.last_score = (int) (totalScore / sentences.size());
        lessonResult.last_score_jsons = audioJson;
        lessonResult.last_score_urls = audioUrl;
        lessonResult.audio_span_times = audioSpanTimes;
        // The star count comes from the score as a fraction, for example 0.51 for 51.
        lessonResult.star = ScoreUtil.starFromScore(
                lessonResult.last_score / 100.0F,
                ScoreUtil.ScoreType.Emigrated);
        // 更新本地课程的星级
        final LessonEntity lesson = LessonDao.getInstance().findByLessonId(
                lessonId);
        // The local lesson's star only ever rises; a lower result leaves the stored star
        // unchanged.
        if (lesson != null && lesson.star < lessonResult.star) {
            lesson.star = lessonResult.star;
            LessonDao.getInstance().update(lesson);
        }
    }
}
