/*
 * Shows a textbook page by page in a ViewPager and lets the user listen to it or recite it. Page
 * data comes from local DAOs when a version is stored, or else a BookDownloader is started and its
 * progress arrives as ResultEvent. Before a page is bound, any image or audio file missing from
 * disk is downloaded. Buttons choose a BookPageManager state for read, read-all, translate,
 * recitation or exam mode. In exam mode each sentence is recorded and scored, and the results are
 * grouped by lesson and submitted. Users without the ZHL_DIANDU_BOOK purview cannot page past the
 * last trial page.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.l;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.event.BookDownloadedEvent;
import com.pelbelor.xxxx.aphone.event.BookPageEvent;
import com.pelbelor.xxxx.aphone.event.DurationEvent;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.ReloadEvent;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.dialog.BookDownLoadFmDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.dialog.SeekBarDialog;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.ReadContentDFragment;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisualizer;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.pelbelor.xxxx.aphone.ui.book.BookModeFactory;
import com.pelbelor.xxxx.aphone.ui.book.BookPageManager;
import com.pelbelor.xxxx.aphone.ui.book.CommonRegionState;
import com.pelbelor.xxxx.aphone.ui.book.ReadingPageView;
import com.pelbelor.xxxx.aphone.ui.book.RecitationRegionState;
import com.pelbelor.xxxx.aphone.ui.book.SelectRegionState;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.DownloadIdUtil;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Page changes come in through the OnPageChangeListener methods and enforce the trial-page limit.
 * Request outcomes come in through onResponse and onFailure. bindClickListeners passes this
 * activity as the click listener for every control, so all taps go through onClick.
 */
public class ReadBookActivity extends StatisticsBaseActivity implements ViewPager.OnPageChangeListener, RequestCallback {
    /**
     * 年级id
     */
    public static final String EXTRA_GRADE_ID = "KEY_GRADE_ID";

    /**
     * 年级学期
     */
    public static final String EXTRA_VOLUME = "KEY_VOLUME";

    /**
     * Private key, so only start(Context, int, int, int) in this class writes it;
     * initComponentEvent reads it back.
     */
    private static final String EXTRA_BOOK_TYPE = "book_type";

    // 当前页面组件
    private BookImageClickView currentPageView;

    // 当前页id
    private int currentPageId;

    // PageAdapter
    private PageAdapter pagerAdapter;

    // 音频播放帮助类
    private MediaPlayerController mediaController;

    // 点读播放
    private boolean mediaPlaying = false;

    // 加载的时候缓存已加载的页面
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();

    // 为true时循环面板处于隐藏状态
    private boolean cyclesVisible = false;

    // 开始页id
    private int startPageId = 0;

    /**
     * The polling loop compares itself with this field and exits once a newer thread replaces it,
     * so only the latest playback thread keeps updating progress.
     */
    private Thread playbackThread;

    /**
     * Together with volume, bookType, exerciseType and the constant 7, this forms the key for
     * every DAO lookup, BookDownloader instance, download info record and saved read page.
     */
    private int gradeId;
    /**
     * Set from the intent or the user's book in initComponentEvent, like gradeId.
     */
    private int volume;
    /**
     * This initial value from the user info is overwritten in initComponentEvent before it is
     * used.
     */
    private int bookType = OwnApplicationLike.getUserInfo().book_type;

    /**
     * The user's edition name followed by the grade and term name; it goes into the analytics page
     * and sentence events.
     */
    private String editionName = "";

    //默认英语
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();

    /**
     * Nothing in this class reassigns it, so every lookup and event match uses 0.
     */
    private int exerciseType = 0;
    /**
     * Holds the return value of nextRecordRegion; -1 marks the end of the recitation, and
     * resetRecitation sets it back to 1.
     */
    private int recordIndex = 1;
    /**
     * Indexed by ViewPager position throughout, so a position and an index into this list mean the
     * same page.
     */
    private ArrayList<BookPageEntity> bookPages;
    /**
     * Its if_download and if_update values decide whether the download button shows and which icon
     * it uses.
     */
    private BookDownloadInfoEntity downloadInfo;
    private DownProgressDialog downProgressDialog;
    /**
     * A LinkedHashSet keeps sentences in the order they were recorded, and collectLessonResults
     * joins their data in that order. A sentence recorded twice is counted once.
     */
    private Set<BookPageDataEntity> recordedEntities = new LinkedHashSet<>();
    /**
     * Set when nextRecordRegion returns -1. Results appear only when this is true and the scored
     * and recorded counts are equal.
     */
    private boolean recordingFinished;

    private MessageDialog networkErrorDialog;
    /**
     * Stops a second network error dialog from stacking while the first is open. Both dialog
     * buttons clear it.
     */
    private boolean networkErrorShown;
    /**
     * Set to null on dismiss, so updateLoadingTip does nothing afterwards and the next
     * showLoadingTip builds a new dialog.
     */
    private MessageDialog loadingTipDialog;
    /**
     * Read when the tip's button is pressed; while false, a loading dialog replaces the tip.
     */
    private boolean resourceReady = false;
    /**
     * slideInView calls c() on a pending hideAnimator before it starts; the listener's b callback
     * clears the field.
     */
    private l hideAnimator;
    private l showAnimator;
    private BookDownLoadFmDialog downloadDialog;
    /**
     * Set true by the first bindPageView call and not reset.
     */
    private boolean pageBound = false;
    /**
     * Wrapped with Collections.synchronizedSet. Its size is compared with recordedEntities to tell
     * whether every recorded sentence has a score.
     */
    private Set<BookPageDataEntity> scoredEntities = Collections.synchronizedSet(new HashSet<BookPageDataEntity>());
    /**
     * Index of the last page of the first run of trial pages, or -1 when there is none;
     * computeReadLimit sets it.
     */
    private int lastAllowedPage;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @ViewInject(R.id.vp_container)
    private HackyViewPager viewPager;
    @ViewInject(R.id.tv_back)
    private TextView backButton;
    @ViewInject(R.id.tv_directory)
    private TextView directoryButton;
    @ViewInject(R.id.tv_read)
    private TextView readButton;
    @ViewInject(R.id.tv_change_book)
    private TextView changeBookButton;
    @ViewInject(R.id.tv_recitation)
    private TextView recitationButton;
    @ViewInject(R.id.pb_media_progress)
    private ProgressArc mediaProgress;
    @ViewInject(R.id.ll_right_read)
    private LinearLayout readLayout;
    @ViewInject(R.id.ll_right_recitation)
    private LinearLayout recitationLayout;
    @ViewInject(R.id.tv_right_translate)
    private TextView translateButton;
    @ViewInject(R.id.tv_right_read_all)
    private TextView readAllButton;
    @ViewInject(R.id.tv_right_exam)
    private TextView examButton;
    @ViewInject(R.id.tv_right_retry)
    private TextView retryButton;
    @ViewInject(R.id.ll_cycles)
    private LinearLayout cyclesLayout;
    @ViewInject(R.id.tv_cycle_page)
    private TextView cyclePageButton;
    @ViewInject(R.id.tv_cycle_book)
    private TextView cycleBookButton;
    @ViewInject(R.id.tv_guide)
    private TextView guideText;
    @ViewInject(R.id.rv_micphone)
    private RecorderVisualizer recorderVisualizer;
    @ViewInject(R.id.iv_download)
    private ImageView downloadButton;
    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedButton;
    /**
     * Built on first use by createExamDialog; examResultText, examStarsBar and commitButton are
     * taken from its layout at the same time.
     */
    private Dialog examDialog;
    /**
     * mediaProgress shows startIconRes when idle, paused or stopped, and pauseIconRes while
     * playing.
     */
    private int startIconRes = R.drawable.media_start_orange;
    private int pauseIconRes = R.drawable.media_pause_orange;
    /**
     * Created in initComponentValue; onStop stops it and onDestroy releases it.
     */
    private AudioRecorder recorderHelper;
    private TextView examResultText;
    private RatingBar examStarsBar;
    private Button commitButton;
    /**
     * Created with the shared mediaController in initComponentValue and opened by the change-speed
     * button.
     */
    private SeekBarDialog seekBarDialog;

    /**
     * Every record failure, except the two permission codes checked in onRecordError, ends up in
     * the retry-or-skip dialog.
     */
    private void onRecordFailed(Object extraData) {
        showRecordFailDialog(extraData);
    }

    /**
     * The score is the mean of the per-line scores, scaled by 100 and truncated. For lines scoring
     * 0.5 and 0.75, the running sum is 50 and then 125, and 125 / 2 gives 62. When fromJson
     * throws, the PCResult built on the first line is kept.
     */
    private void onRecordSuccess(String resultJson, String audioPath, Object extraData) {
        PCResult result = new PCResult();
        try {
            result = Response.getGson().fromJson(resultJson, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires extraData to be a BookPageDataEntity; any other type throws
        // ClassCastException.
        BookPageDataEntity entity = (BookPageDataEntity) extraData;
        entity.last_result_json = resultJson;
        entity.last_audio_path = audioPath;
        entity.last_audio_score = 0;
        if (result.lines != null && !result.lines.isEmpty()) {
            // 各行得分求平均
            for (int i = 0; i < result.lines.size(); i++) {
                entity.last_audio_score = (int) (entity.last_audio_score + result.lines.get(i).score * 100.0);
            }
            entity.last_audio_score /= result.lines.size();
        }
        // Adding the entity is what lets checkScoreFinished see that this sentence has a score.
        // Because this is a set, scoring the same entity again does not raise the count.
        scoredEntities.add(entity);
        recorderHelper.showScore(entity.last_audio_score / 100);
    }

    /**
     * Retry only closes the dialog and does not advance. Continue stores an empty result with a
     * score of 0 and then moves on, as if the sentence had been scored.
     */
    private void showRecordFailDialog(final Object extraData) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // 跳过当前句,按零分记录
                BookPageDataEntity entity = (BookPageDataEntity) extraData;
                entity.last_result_json = "";
                entity.last_audio_path = "";
                entity.last_audio_score = 0;
                scoredEntities.add(entity);
                // This must run before checkScoreFinished: on the last sentence it sets
                // recordingFinished, and checkScoreFinished needs that flag before it shows
                // results.
                onRecordingStopped();
                checkScoreFinished();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * 全部录音已结束且都已打分时,提交成绩并显示结果
     */
    private void checkScoreFinished() {
        // Both halves are needed: recording has to be over and every recorded sentence scored. For
        // example, with 5 recorded and 4 scored nothing happens until the fifth score arrives. The
        // record cache is removed before results are built; collectLessonResults uses only the
        // stored path strings, not the files.
        if (recordingFinished && scoredEntities.size() == recordedEntities.size()) {
            FileOps.deleteDir(AppConfig.getRecordCacheDir());
            hideLoadingDialog();
            showExamResult(collectLessonResults());
        }
    }

    private void onRecordingStopped() {
        // Moves to the next sentence region of the current page; -1 means the page has no more
        // regions to recite.
        recordIndex = currentPageView.nextRecordRegion();
        if (recordIndex == -1) {
            recordingFinished = true;
            recorderVisualizer.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            // Scores can come back after the last recording stops. The scoring dialog covers that
            // gap, and checkScoreFinished hides it once the counts match.
            if (recordedEntities.size() > scoredEntities.size()) {
                showLoadingDialog("正在打分");
            }
        }
    }

    /**
     * Passes no extras, so initComponentEvent falls back to the user's current English book for
     * all three values.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReadBookActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int gradeId, int volume, int bookType) {
        Intent intent = new Intent(context, ReadBookActivity.class);
        intent.putExtra(EXTRA_GRADE_ID, gradeId);
        intent.putExtra(EXTRA_VOLUME, volume);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);

        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from outside an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The order matters: views must be injected before initComponentEvent reads them, and
     * initComponentValue needs the gradeId, volume, bookType and mediaController set up by
     * initComponentEvent.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 强制全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers the onEventMainThread handlers for LoadState, DurationEvent, ReloadEvent,
        // BookDownloadedEvent, ResultEvent and BookPageEvent; onDestroy unregisters them.
        de.greenrobot.event.EventBus.getDefault().register(this);

        setContentView(R.layout.read_book_activity);
        // Marks the reader as active; onDestroy clears the mark.
        AppLifecycleHelper.getInstance().setReadBookActive(true);
        // 注入View
        ViewUtils.inject(this);

        initComponentEvent();

        initComponentValue();

        // 记录页面时长时的标识符，此处为 gradeId
        lifecycleListener = DurationTracker.createRecord(gradeId, 13, SubjectEnum.ENGLISH, "点读课文,此处资源id为gradeId");
    }

    @Override
    public void initComponentEvent() {
        // On screens at most 480 px wide, both right-side panels get a 20 dp top margin.
        if (CommonUtils.getScreenWidth(this) <= 480) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readLayout.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dip2px(this, 20f);
            readLayout.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) recitationLayout.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dip2px(this, 20f);
            recitationLayout.setLayoutParams(layoutParams);
        }

        NewUserBookInfoEntity userBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // An extra that is missing falls back to the user's book; the checks below also replace 0
        // or -1 with the user's book values.
        gradeId = getIntent().getIntExtra(EXTRA_GRADE_ID, userBook.grade_id);
        volume = getIntent().getIntExtra(EXTRA_VOLUME, userBook.volume);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, userBook.book_type);
        editionName = userBook.edition_name + AppConstants.getGradeTermName(gradeId, volume);

        // 检查当前入参是否有效
        if (gradeId == -1 || gradeId == 0) {
            gradeId = userBook.grade_id;
        }

        if (volume == -1 || volume == 0) {
            volume = userBook.volume;
        }

        if (bookType == -1 || bookType == 0) {
            bookType = userBook.book_type;
        }

        // The saved page key is built from gradeId, volume and bookType, so it is read only after
        // those values have been validated.
        startPageId = getReadPage();

        guideText.setVisibility(View.GONE);

        initProgressArc();

        // The recorder visualizer stays hidden until an exam starts in resetRecitation.
        hideRecorderVisualizer();

        // Puts the manager into BookModeFactory state and shows the read panel, matching
        // readButton being selected.
        initReadMode();

        // 设置Adapter
        pagerAdapter = new PageAdapter();
        // The adapter counts 0 pages until bookPages is loaded; refreshPages then calls
        // notifyDataSetChanged to create the pages.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        bindClickListeners();

        // 初始化播放器
        MediaPlayerController.PlaybackListener playbackListener = new MediaPlayerController.PlaybackListener() {

            // Each playback callback acts only in CommonRegionState (read-all). The tag it leaves
            // on mediaProgress is what toggleMediaPlayback uses to choose between pause, resume
            // and restart.
            @Override
            public void onPlayFinish() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {

                    Logger.d("mediaPlayer", "finish");

                    // 播放器已停止
                    mediaProgress.setTag("finished");
                    mediaProgress.setForegroundResource(startIconRes);
                    mediaProgress.setStyle(-1);
                    // Resetting the progress to 0 and clearing mediaPlaying ends the polling
                    // thread's loop.
                    mediaProgress.setProgress(0f, false);
                    mediaPlaying = false;
                }

            }

            @Override
            public void onPlayStart() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    Logger.d("mediaPlayer", "start");
                    // 播放器正在播放
                    mediaProgress.setTag("started");
                    mediaProgress.setForegroundResource(pauseIconRes);
                    mediaProgress.setStyle(0);

                    // 设置播放标志
                    mediaPlaying = true;

                    // This thread polls every 100 ms while mediaPlaying is true, and stops once
                    // finish or stop clears the flag, a later start replaces it or read-all is
                    // left. Progress is position over duration, so 1500 of 6000 ms gives 0.25. A
                    // duration of -1 skips the update.
                    playbackThread = new Thread() {
                        @Override
                        public void run() {

                            while (mediaPlaying && playbackThread == this
                                    && BookPageManager.getInstance().getState() instanceof CommonRegionState) {

                                if (mediaController.isPlaying() && mediaController.getDuration() != -1) {
                                    mediaProgress.setProgress(mediaController.getCurrentPosition() * 1.0f / mediaController.getDuration(), true);
                                }

                                SystemClock.sleep(100L);
                            }
                        }
                    };
                    playbackThread.start();
                }

            }

            // Progress is kept and mediaPlaying stays true, so the polling thread keeps looping
            // but skips updates while isPlaying is false; resume continues from the same point.
            @Override
            public void onPlayPause() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    Logger.d("mediaPlayer", "pause");

                    mediaProgress.setTag("paused");
                    mediaProgress.setForegroundResource(startIconRes);
                    mediaProgress.setStyle(1);
                }

            }

            @Override
            public void onPlayStop() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {

                    mediaProgress.setTag("stoped");
                    Logger.d("mediaPlayer", "stop");
                    // 停止播放
                    mediaProgress.setForegroundResource(startIconRes);
                    mediaProgress.setStyle(-1);
                    mediaProgress.setProgress(0f, false);

                    // 停止播放线程
                    mediaPlaying = false;

                }


            }
        };

        // 设置播放监听
        mediaController = MediaPlayerFactory.getInstance();
        // The same controller is handed to each bound page through setMediaPlayerController and to
        // seekBarDialog, so playback state is shared across them.
        mediaController.setPlaybackListener(playbackListener);
    }

    private void bindClickListeners() {
        // The exam dialog's restart and close buttons are wired in createExamDialog, because that
        // dialog is created later.
        backButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        changeBookButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        cycleBookButton.setOnClickListener(this);
        cyclePageButton.setOnClickListener(this);
        directoryButton.setOnClickListener(this);
        readAllButton.setOnClickListener(this);
        recitationButton.setOnClickListener(this);
        examButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        mediaProgress.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        changeSpeedButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The listener below drives the recitation: onStartRecord registers the sentence,
        // onRecordResult scores it and advances, and onScoreComplete checks whether the exam is
        // done.
        recorderHelper = new AudioRecorder(this, recorderVisualizer);
        recorderHelper.setVisualizerEnabled(true);
        recorderHelper.setNormalImage(R.drawable.recorder_green_normal);
        recorderHelper.setPressedImage(R.drawable.recorder_green_press);
        recorderHelper.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onPrepare() {
                // With no current sentence entity there is nothing to record against, so the
                // recording is cancelled before it starts.
                if (currentPageView.getCurrentBoookEntity() == null) {
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    recorderHelper.cancelRecord();
                }
            }

            @Override
            public void onStartRecord() {
                recordCurrent();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRecordTime(int audioSpanTime) {
                if (currentPageView.getCurrentBoookEntity() != null) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = audioSpanTime;
                }
            }

            @Override
            public void onRecordError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 errorType,
                                      com.d.a.a.a.a.a_2.c_2 recordStopReason,
                                      com.d.a.a.a.a.a_2.a_3 playerType, Object extraData, int audioSpanTime) {

                if (null != errorType) {
                    // Codes -1001 and -1002 show the record permission tip only. No failure dialog
                    // appears and the sentence is not skipped.
                    if (errorType.b == -1001 || errorType.b == -1002) {
                        DialogHelper.showRecordPermissionTip(ReadBookActivity.this);
                    } else {
                        onRecordFailed(extraData);
                    }
                } else {
                    if (currentPageView.getCurrentBoookEntity() != null) {
                        currentPageView.getCurrentBoookEntity().audio_span_time = audioSpanTime;
                    }
                    onRecordFailed(extraData);
                }
            }

            @Override
            public void onRecordResult(String resultJson, String recorderPath, com.d.a.a.a.a.a_2.a_3 recordPlayer,
                                       Object extraData, int audioSpanTime) {
                // The span time is stored before scoring so that collectLessonResults later joins
                // the final value for this sentence.
                if (currentPageView.getCurrentBoookEntity() != null) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = audioSpanTime;
                }
                onRecordSuccess(resultJson, recorderPath, extraData);
                onRecordingStopped();
            }

            @Override
            public void onScoreComplete() {
                checkScoreFinished();
            }
        });

        // With no stored version, the tip dialog opens and the downloader starts; ResultEvent then
        // reports progress and the outcome. With a stored version, pages load at once, and a
        // cached downloader is started again alongside them.
        if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) == null) {
            resourceReady = false;
            // 询问用户是否加载数据
            showLoadingTip();
            BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).start();
        } else {
            if (BookDownloader.isCached(gradeId, volume, bookType, exerciseType, 7, subjectId)) {
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).start();
            }
            bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, exerciseType, 7);
            // An empty page list ends the activity; the early return skips loadDownloadInfo and
            // the rest of the setup.
            if (bookPages == null || bookPages.size() == 0) {
                toast("没有资源信息！课程暂未开放哦！");
                finish();
                return;
            }
            refreshPages();
        }
        // Must run before updateDownloadButton, which reads downloadInfo.
        loadDownloadInfo();

        // The download button shows only in the plain read states, BookModeFactory and
        // SelectRegionState.
        if (BookPageManager.getInstance().getState() instanceof BookModeFactory || BookPageManager.getInstance().getState() instanceof SelectRegionState) {
            updateDownloadButton(true);
        } else {
            updateDownloadButton(false);
        }

        seekBarDialog = SeekBarDialog.newInstance();
        seekBarDialog.setMediaPlayerController(mediaController);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the recorder here means a recording in progress does not continue while the
        // activity is not visible.
        recorderHelper.stop();
    }

    private void loadDownloadInfo() {
        // When no record is stored, a new entity carries the same key values so the download
        // dialog and the button can still read it.
        downloadInfo = BookDownloadInfoDao.getInstance().findDownloadInfo(gradeId, volume, bookType, exerciseType, 7);
        if (downloadInfo == null) {
            downloadInfo = new BookDownloadInfoEntity();
            downloadInfo.grade_id = gradeId;
            downloadInfo.volume = volume;
            downloadInfo.book_type = bookType;
            downloadInfo.exercise_type = exerciseType;
            downloadInfo.business_id = 7;
        }
    }

    private void showLoadingTip() {
        // Built lazily because dismissLoadingTip sets the field to null after each use.
        if (loadingTipDialog == null) {
            createLoadingTip();
        }

        loadingTipDialog.show();
    }

    private void createLoadingTip() {
        loadingTipDialog = new MessageDialog(this);
        loadingTipDialog.setCanceledOnTouchOutside(false);
        loadingTipDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismissLoadingTip();

                // While the book data is not ready, pressing the button swaps the tip for the
                // plain loading dialog so the wait stays visible.
                if (!resourceReady) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The message starts at 0 percent; updateLoadingTip rewrites it as ResultEvent LOADING
        // events arrive.
        loadingTipDialog.setMessage(Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>0%</font>的数据"));
    }

    private void dismissLoadingTip() {
        // Setting the field to null makes later updateLoadingTip calls do nothing until
        // showLoadingTip builds a new dialog.
        if (loadingTipDialog != null) {
            loadingTipDialog.dismiss();
            loadingTipDialog = null;
        }
    }

    private void updateLoadingTip(int percent) {
        // percent is the count from a LOADING ResultEvent; for example, 35 is shown as 35% in the
        // orange font.
        if (loadingTipDialog != null) {
            Spanned content = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + percent + "%</font>的数据");
            loadingTipDialog.setMessage(content);
        }
    }

    /**
     * 查找第一个带点读数据的页面,根据该页面Id确定书本阅读的开始页面
     */
    private int findStartPage() {
        // startPageId 0 means no page was saved, so the first page with click data is used. For
        // page ids 11 (no click data) and 12 (with click data), 12 is returned. If no page has
        // click data, 0 comes back and refreshPages does not move the pager.
        if (startPageId == 0) {
            for (BookPageEntity pageEntity : bookPages) {
                if (pageEntity.click_data != null && pageEntity.click_data.size() != 0) {
                    return pageEntity.id;
                }
            }
        }
        return startPageId;
    }

    private void initReadMode() {
        BookPageManager.getInstance().setState(BookModeFactory.getInstance());

        cyclePageButton.setSelected(true);
        // With cyclesVisible false, this call slides the cycle panel out and sets the flag to
        // true. The next line repeats that value, so the panel counts as hidden.
        setCyclesVisible(false);
        cyclesVisible = true;

        readButton.setSelected(true);
        slideInView(readLayout);
        recitationLayout.setVisibility(View.GONE);
    }

    private void hideRecorderVisualizer() {
        recorderVisualizer.setVisibility(View.GONE);
    }

    private void createExamDialog() {
        // The dialog cannot be cancelled by back or by an outside touch, so only the close and
        // restart buttons, handled in onClick, leave it.
        examDialog = new Dialog(this, R.style.TalkPauseDialog);
        examDialog.setContentView(R.layout.read_exam_result_dialog);
        examDialog.setCanceledOnTouchOutside(false);
        examDialog.setCancelable(false);

        commitButton = (Button) examDialog.findViewById(R.id.bt_commit);
        Button restartButton = (Button) examDialog.findViewById(R.id.bt_restart);
        ImageView closeButton = (ImageView) examDialog.findViewById(R.id.iv_close);
        examResultText = (TextView) examDialog.findViewById(R.id.tv_exam_result);
        examStarsBar = (RatingBar) examDialog.findViewById(R.id.rb_exam_stars);

        restartButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initProgressArc() {
        // Style -1 together with progress 0 is the idle look that resetMediaProgress and the stop
        // callbacks restore. The arc stays hidden until read-all is on and the page has click
        // data.
        mediaProgress.setStyle(-1);
        mediaProgress.setProgressColor(getResources().getColor(R.color.common_txt_orange));
        mediaProgress.setIntervalDP(3);
        mediaProgress.setLineWidthDP(2);
        mediaProgress.setForegroundResource(startIconRes);
        mediaProgress.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_change_speed:
                seekBarDialog.show(this);
                break;

            case R.id.tv_right_exam:
                toggleExam();
                break;

            case R.id.tv_right_retry:
                // Retry only restarts a running exam; outside exam mode the button does nothing.
                if (examButton.isSelected()) {
                    resetRecitation();
                }
                break;

            case R.id.iv_close:
                // Leaves the exam: the exam button is unselected, so refreshPlayMode returns to
                // RecitationRegionState and paging is allowed again.
                examDialog.dismiss();
                retryButton.setVisibility(View.GONE);
                examButton.setText("考一考");
                examButton.setSelected(false);
                setReadButtonsVisibility(View.VISIBLE);
                refreshPlayMode();
                break;

            case R.id.tv_directory:
                // This is the ViewPager position, not a page id, even though it is passed as the
                // dialog's page value.
                int pageId = viewPager.getCurrentItem();
                ReadContentDFragment.newInstance(gradeId, volume, bookType, exerciseType).show(getSupportFragmentManager(), pageId);
                break;

            case R.id.pb_media_progress:
                toggleMediaPlayback();
                break;

            case R.id.tv_read:
                switchToRead(v);
                break;

            case R.id.tv_recitation:
                switchToRecitation(v);
                break;

            case R.id.iv_download:
                // The previous dialog is released before a new one is made; if_download equal to 1
                // tells the new dialog the book is already downloaded.
                if (downloadDialog != null) {
                    downloadDialog.release();
                    downloadDialog = null;
                }
                downloadDialog = BookDownLoadFmDialog.newInstance(gradeId, volume, bookType, exerciseType, downloadInfo.if_download == 1);
                downloadDialog.show(this);
                break;

            case R.id.tv_right_translate:
                // The translate flag only takes effect through refreshPlayMode: SelectRegionState
                // in plain read mode, or CommonRegionState's show-translate option in read-all.
                GuideHelper.showTranslateGuide(this, (ViewGroup) getWindow().getDecorView());
                translateButton.setSelected(!translateButton.isSelected());
                refreshPlayMode();
                break;

            case R.id.tv_right_read_all:
                toggleReadAll();
                break;

            case R.id.tv_cycle_page:
                // Page cycle and book cycle exclude each other. Tapping the one already selected
                // keeps it selected, so one of them stays on.
                if (!v.isSelected()) {
                    if (cycleBookButton.isSelected()) {
                        cycleBookButton.setSelected(false);
                    }
                    cyclePageButton.setSelected(true);
                }
                refreshPlayMode();
                break;

            case R.id.tv_cycle_book:
                if (!v.isSelected()) {
                    if (cyclePageButton.isSelected()) {
                        cyclePageButton.setSelected(false);
                    }
                    cycleBookButton.setSelected(true);
                }
                refreshPlayMode();
                break;

            case R.id.bt_restart:
                // Restart clears the recorded sentences and starts the exam again on the same
                // page, with the exam button still selected.
                examDialog.dismiss();
                resetRecitation();
                refreshPlayMode();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleExam() {
        // Works only on a bound page, marked by the init tag from bindPageView. Entering selects
        // examButton first, so refreshPlayMode picks ReadingPageView and blocks paging.
        // resetRecitation then clears earlier recordings.
        if (currentPageView.getTag() != null && currentPageView.getTag().equals("init")) {
            if (hasClickData() && currentPageView.hasReciteContent()) {
                examButton.setSelected(!examButton.isSelected());
                if (examButton.isSelected()) {
                    refreshPlayMode();
                    resetRecitation();
                    examButton.setText("退出");
                    setReadButtonsVisibility(View.GONE);
                } else {
                    guideText.setVisibility(View.GONE);
                    recorderVisualizer.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    examButton.setText("考一考");
                    setReadButtonsVisibility(View.VISIBLE);
                    refreshPlayMode();
                }
            } else {
                CommonUtils.showToast(ReadBookActivity.this, "本页没有背诵的课文哦！");
            }
        }
    }

    private void toggleReadAll() {
        GuideHelper.showReadAllGuide(this, (ViewGroup) getWindow().getDecorView());

        // 重置mediaProgress状态
        resetMediaProgress();

        // Read-all toggles only on a bound page; on a page still downloading the guide shows but
        // the mode does not change.
        if (currentPageView.getTag() != null && currentPageView.getTag().equals("init")) {
            readAllButton.setSelected(!readAllButton.isSelected());

            if (readAllButton.isSelected()) {
                readAllButton.setText("退出\n播放");
            } else {
                readAllButton.setText("全文\n朗读");
            }

            refreshPlayMode();
        }
    }

    private void switchToRecitation(View v) {
        // examButton is unselected on entry, so refreshPlayMode selects RecitationRegionState
        // rather than the exam state.
        if (!v.isSelected()) {
            readButton.setSelected(false);
            recitationButton.setSelected(true);

            retryButton.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            recorderVisualizer.setVisibility(View.GONE);
            changeSpeedButton.setVisibility(View.GONE);

            slideOutView(readLayout);
            slideInView(recitationLayout);
            recitationLayout.setVisibility(View.VISIBLE);

            examButton.setSelected(false);
            refreshPlayMode();
        }
    }

    private void switchToRead(View v) {
        if (!v.isSelected()) {
            recitationButton.setSelected(false);
            readButton.setSelected(true);
            // Pages without click data keep the read panel out of view, matching what
            // setPrimaryItem does for such pages.
            if (hasClickData()) {
                slideInView(readLayout);
                slideOutView(recitationLayout);
            }

            guideText.setVisibility(View.GONE);
            recorderVisualizer.setVisibility(View.GONE);
            recitationLayout.setVisibility(View.GONE);

            changeSpeedButton.setVisibility(View.VISIBLE);

            refreshPlayMode();
        }
    }

    private void updateDownloadButton(boolean isBookMode) {
        // In book mode the button shows when the book is not downloaded or if_update is 0.
        // Examples: if_download 0 gives the download icon; if_download 1 with if_update 0 gives
        // the update icon; both 1 hides it.
        if (isBookMode && (downloadInfo.if_download == 0 || downloadInfo.if_update == 0)) {
            if (downloadInfo.if_download == 0) {
                downloadButton.setImageResource(R.drawable.read_book_download_selector);
            } else {
                downloadButton.setImageResource(R.drawable.read_book_update_selector);
            }
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    // 左侧按钮可见性
    private void setReadButtonsVisibility(int visibility) {
        // Exam mode hides these three left-side buttons so the user cannot leave the page or
        // switch mode mid-exam.
        backButton.setVisibility(visibility);
        directoryButton.setVisibility(visibility);
        readButton.setVisibility(visibility);
    }

    private boolean hasClickData() {
        // Reads the page at the current ViewPager item, so bookPages must be loaded before any
        // caller runs.
        return (bookPages.size() > 0)
                && (bookPages.get(viewPager.getCurrentItem()).click_data != null)
                && (bookPages.get(viewPager.getCurrentItem()).click_data.size() != 0);
    }

    private void recordCurrent() {
        BookPageDataEntity boookEntity = currentPageView.getCurrentBoookEntity();
        // The sentence is added when recording starts, not when a score returns. That way the
        // scored count trails it until every result, or skip, is in.
        recordedEntities.add(boookEntity);
        recorderHelper.startRecord(boookEntity, boookEntity.english_text, "", ScoreUtil.getScoreScale());
    }

    private void resetRecitation() {
        // 清除缓存
        FileOps.deleteDir(AppConfig.getRecordCacheDir());
        retryButton.setVisibility(View.VISIBLE);
        guideText.setVisibility(View.VISIBLE);
        recorderVisualizer.setVisibility(View.VISIBLE);
        scoredEntities.clear();
        recordedEntities.clear();
        recordingFinished = false;
        recordIndex = 1;
        refreshPlayMode();
        GuideHelper.showGuide(this, (ViewGroup) getWindow().getDecorView(), "READ_BOOK_GUIDE");
    }

    private void refreshPlayMode() {
        // Read mode: read-all uses a new CommonRegionState carrying the cycle and translate
        // choices, translate alone uses SelectRegionState, and otherwise BookModeFactory.
        // Recitation mode uses ReadingPageView with paging blocked during an exam, and
        // RecitationRegionState otherwise.
        if (readButton.isSelected()) {//read mode
            viewPager.canScroll = true;
            if (readAllButton.isSelected()) {
                updateDownloadButton(false);
                setCyclesVisible(true);

                // A new state object each time means the current cycle and translate choices are
                // copied in on every refresh.
                CommonRegionState commonRegionState = new CommonRegionState();
                if (hasClickData()) {
                    mediaProgress.setVisibility(View.VISIBLE);
                }

                commonRegionState.setCyclePage(cyclePageButton.isSelected());
                commonRegionState.setShowTranslate(translateButton.isSelected());
                BookPageManager.getInstance().setState(commonRegionState);
            } else {
                if (translateButton.isSelected()) {
                    mediaProgress.setVisibility(View.GONE);
                    setCyclesVisible(false);
                    updateDownloadButton(true);
                    BookPageManager.getInstance().setState(SelectRegionState.getInstance());
                } else {
                    updateDownloadButton(true);
                    setCyclesVisible(false);
                    mediaProgress.setVisibility(View.GONE);
                    BookPageManager.getInstance().setState(BookModeFactory.getInstance());
                }
            }
        } else if (recitationButton.isSelected()) {//recitation mode
            mediaProgress.setVisibility(View.GONE);
            updateDownloadButton(false);

            if (examButton.isSelected()) {
                viewPager.canScroll = false;
                BookPageManager.getInstance().setState(ReadingPageView.getInstance());
            } else {
                viewPager.canScroll = true;
                BookPageManager.getInstance().setState(RecitationRegionState.getInstance());
            }
        }
    }

    /**
     * started pauses and paused resumes; the other tags and null go to the first region, as the
     * existing note says.
     */
    private void toggleMediaPlayback() {

        // A null tag, or "finished" and "stoped", starts playback from the first region.
        if (mediaProgress.getTag() != null) {

            if (mediaProgress.getTag().equals("started")) {

                mediaController.pause();
            } else if (mediaProgress.getTag().equals("paused")) {

                mediaController.resume();
            } else if (mediaProgress.getTag().equals("finished") || mediaProgress.getTag().equals("stoped")) {

                currentPageView.playRegion(currentPageView.getFristRegion());
            }
        } else {

            currentPageView.playRegion(currentPageView.getFristRegion());
        }

    }

    private void setCyclesVisible(boolean visible) {
        // cyclesVisible is inverted: true means the panel is hidden. visible=true with the flag
        // true slides the panel in and clears the flag. Calling again with the same argument does
        // nothing.
        if (visible && cyclesVisible) {

            slideInView(cyclesLayout);
            cyclesVisible = false;
        } else if (!visible && !cyclesVisible) {

            slideOutView(cyclesLayout);
            cyclesVisible = true;
        }
    }

    private void resetMediaProgress() {
        // 重置mediaProgress状态
        mediaProgress.setTag(null);
        mediaProgress.setStyle(-1);
        mediaProgress.setForegroundResource(startIconRes);
        mediaProgress.setProgress(0f, false);
    }

    // 向右滑出并隐藏
    private void slideOutView(final View view) {
        // Runs only for a VISIBLE view. hideAnimator is built from translationX 0 to 60 dp and
        // 300L, and its b callback makes the view INVISIBLE and clears hideAnimator.
        if (view.getVisibility() == View.VISIBLE) {
            hideAnimator = l.a(view, "translationX", new float[]{0f, CommonUtils.dip2px(ReadBookActivity.this, 60f)});
            hideAnimator.a_(300L);
            hideAnimator.a(new com.b.a.a_2.a_3() {
                @Override
                public void c(com.b.a.a_2 animation) {

                }

                @Override
                public void a(com.b.a.a_2 animation) {
                }

                @Override
                public void d(com.b.a.a_2 animation) {
                }

                @Override
                public void b(com.b.a.a_2 animation) {
                    view.setVisibility(View.INVISIBLE);
                    hideAnimator = null;
                }
            });
            hideAnimator.a();
        }
    }

    // 从右侧滑入并显示
    private void slideInView(final View view) {

        // Calls c() on a pending hideAnimator first, so an earlier slide-out cannot end by hiding
        // a view that is being shown again.
        if (hideAnimator != null) {
            hideAnimator.c();
        }

        // Only a GONE or INVISIBLE view is slid in; its a and b callbacks both set it VISIBLE, and
        // b also clears showAnimator.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            showAnimator = l.a(view, "translationX", new float[]{CommonUtils.dip2px(ReadBookActivity.this, 60f), 0f});
            showAnimator.a_(300L);
            showAnimator.a(new com.b.a.a_2.a_3() {
                @Override
                public void c(com.b.a.a_2 animation) {

                }

                @Override
                public void a(com.b.a.a_2 animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(com.b.a.a_2 animation) {

                }

                @Override
                public void b(com.b.a.a_2 animation) {
                    view.setVisibility(View.VISIBLE);
                    showAnimator = null;
                }
            });
            showAnimator.a();
        }
    }

    @Override
    public void onPause() {
        // With no pages there is no current page to save or release, so only the superclass runs.
        if (bookPages == null || bookPages.size() == 0) {
            super.onPause();
            return;
        }
        // 保存阅读的Page
        saveReadPage(bookPages.get(viewPager.getCurrentItem()).id);

        // In exam state playback is left as it is; every other state stops the player and releases
        // the current page.
        if (!(BookPageManager.getInstance().getState() instanceof ReadingPageView)) {// 非考一考模式
            mediaController.stop();
            currentPageView.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The page manager and player are released before the current page and the recorder;
        // pending handler messages are removed and the EventBus registration is cancelled last.
        BookPageManager.getInstance().release();
        mediaController.stop();
        mediaController.release();
        AppLifecycleHelper.getInstance().setReadBookActive(false);
        // 释放当前页面
        if (currentPageView != null) {
            currentPageView.release();
        }
        if (recorderHelper != null) {
            recorderHelper.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置当前显示的页面, 供上层调用
     */
    public void setCurrentPage(int pageIndex) {
        // Moves without smooth scrolling. pageIndex is a ViewPager position, so onPageSelected
        // still applies the trial-page limit.
        viewPager.setCurrentItem(pageIndex, false);
    }

    /**
     * Viewpager Adapter
     */

    private class PageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself, which isViewFromObject matches by equality.
            return inflatePage(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly, and the equals check limits the work to a real
            // change of page. The new page becomes currentPageView and is registered with
            // BookPageManager. Each change also resets the progress arc, so playback controls
            // start fresh on every page.
            if (currentPageView == null || !currentPageView.equals(object)) {

                if (object instanceof BookImageClickView) {
                    currentPageView = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentPageView((BookImageClickView) object);
                    // 没有读物内容显示读取程序
                    if (!hasClickData()) {
                        slideOutView(readLayout);
                        mediaProgress.setVisibility(View.INVISIBLE);
                    } else {// 有读物内容显示读取程序
                        if (readButton.isSelected()) {
                            slideInView(readLayout);
                        }

                        if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                            mediaProgress.setVisibility(View.VISIBLE);
                        }
                    }
                    // An untagged page has not been bound yet, so its files are checked and
                    // downloaded here before binding.
                    if (currentPageView.getTag() == null) {
                        loadPageResources(currentPageView, position);
                    }
                    resetMediaProgress();
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Zero while bookPages is null, so the pager shows nothing until the data loads.
            return bookPages != null ? bookPages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "页头信息";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged in refreshPages rebuild every page, so a
            // reloaded bookPages list is shown.
            return POSITION_NONE;
        }


        /**
         * * 初始化页面 *
         */
        public View inflatePage(ViewGroup container, int position) {
            // 创建View,添加到ViewPager
            BookImageClickView pageView = (BookImageClickView) View.inflate(ReadBookActivity.this, R.layout.read_book_pager_item, null);
            // Pages whose files are all on disk are bound at once; the others wait for
            // setPrimaryItem to start their download.
            container.addView(pageView);

            // 不需要下载资源的页面直接绑定
            if (getPageResources(position).size() == 0) {
                bindPageView(pageView, position);
            }
            // Keyed by position so the ReloadEvent handler can reach the next page's view during
            // read-all.
            pageViews.put(position, pageView);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page also leaves pageViews and the BookPageManager, so neither keeps a view the
            // pager has dropped.
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                pageViews.remove(position);
                BookPageManager.getInstance().removePageView((BookImageClickView) object);
            }
        }
    }

    /**
     * 根据页面序号加载指定页面的资源
     *
     * @param pagePosition 页面位置
     */
    private void loadPageResources(BookImageClickView pageView, int pagePosition) {
        // The list is built again here, since files may have arrived after inflatePage checked
        // them.
        ArrayList<ResourceFileEn> resources = getPageResources(pagePosition);

        if (resources.size() == 0) {
            bindPageView(pageView, pagePosition);
        } else {// 有需要下载的文件,启动下载
            showDownloadProgress();
            // currentPageId names the downloader that the LoadState handler, the back key and the
            // retry button act on, so it must be set before download starts.
            currentPageId = bookPages.get(pagePosition).id;
            ResourceDownloader downloader = ResourceDownloader.getInstance(currentPageId);
            downloader.download(resources, this);
        }
    }

    /**
     * 显示加载对话框
     */
    private void showDownloadProgress() {
        // Any earlier dialog is closed first. Paging stays blocked until dismissDownloadProgress.
        if (downProgressDialog != null) {
            downProgressDialog.dismiss();
        }

        downProgressDialog = DownProgressDialog.newInstance();
        viewPager.setPagingScroll(false);

        downProgressDialog.show(this);
        downProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Back during a download cancels this page's downloader and finishes the activity.
                // Other keys are not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ResourceDownloader downloader = ResourceDownloader.getInstance(currentPageId);
                    downloader.cancel();
					finish();
					handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 关闭下载对话框
     */
    private void dismissDownloadProgress() {
        // Paging is re-enabled only when a dialog exists to close.
        if (downProgressDialog != null) {
            downProgressDialog.dismiss();
            viewPager.setPagingScroll(true);
        }
    }

    /**
     * 绑定页面数据,已绑定的页面不再重复绑定
     */
    private void bindPageView(BookImageClickView pageView, int pagePosition) {
        // The init tag marks a bound page; toggleExam, toggleReadAll and setPrimaryItem all check
        // it, so binding happens once per view.
        if (pageView.getTag() == null) {
            // 设置下载好的课文信息
            pageView.setBookPage(bookPages.get(pagePosition));
            // 设置音频播放控制器
            pageView.setMediaPlayerController(mediaController);
            pageView.setTag("init");
            BookPageManager.getInstance().addPageView(pageView);
        }
        if (!pageBound) {
            pageBound = true;
        }
    }

    /**
     * 返回当前页需要下载的资源
     *
     * @param pagePosition ViewPager中页面的位置
     * @return 需要下载的资源列表,无需下载任何资源时为空列表
     */
    private ArrayList<ResourceFileEn> getPageResources(int pagePosition) {
        // Collects the image record if the image file is absent, plus audio records for every
        // click region whose audio file is absent. For example, with the image on disk and one of
        // three audio files missing, only that audio's record is returned. A file with no DAO
        // record is left out, so the list can be empty and the page binds anyway.
        ArrayList<ResourceFileEn> reouroces = new ArrayList<>();
        BookPageEntity pageEntity = bookPages.get(pagePosition);

        // 如果没有缓存图片文件,创建下载实体
        File imageFile = new File(AppConfig.getImagePath(pageEntity.image));
        if (!imageFile.exists()) {
            ResourceFileEn down = ResourceFileDao.getInstance().findResource(pageEntity.image, 1);
            if (down != null) {
                reouroces.add(down);
            }
        }

        ArrayList<Long> needDownIds = new ArrayList<>();
        // 如果没有缓存音频文件,则创建下载实体
        for (int i = 0; pageEntity.click_data != null && i < pageEntity.click_data.size(); i++) {
            BookPageDataEntity clickInfo = pageEntity.click_data.get(i);
            File audioFile = new File(AppConfig.getAudioPath(clickInfo.audio_id));
            // 音频文件不存在时记录其id
            if (!audioFile.exists()) {
                // Only the ids are gathered in the loop; the records are fetched in one
                // findResources call afterwards.
                needDownIds.add(Long.valueOf(clickInfo.audio_id));
            }
        }

        if (needDownIds.size() != 0) {
            ArrayList<ResourceFileEn> mp3s = ResourceFileDao.getInstance().findResources(needDownIds, 2);
            if (mp3s != null) {
                reouroces.addAll(mp3s);
            }
        }

        return reouroces;
    }

    private SparseArray<LessonResultEntity> collectLessonResults() {
        SparseArray<LessonResultEntity> results = new SparseArray<>();
        for (BookPageDataEntity entity : recordedEntities) {
            int lessonId = entity.lesson_id;
            LessonResultEntity result = results.get(lessonId);
            if (result == null) {
                result = new LessonResultEntity();
                result.lesson_id = lessonId;
                result.last_score_jsons = "";
                result.last_score_urls = "";
                result.audio_span_times = "";
                result.last_score = 0;
                results.put(lessonId, result);
            }

            result.last_score_jsons += entity.last_result_json + "\uffe5";
            result.last_score_urls += entity.last_audio_path + "\uffe5";
            result.audio_span_times += entity.audio_span_time + "\uffe5";
            result.last_score += entity.last_audio_score;
        }
        for (int i = 0; i < results.size(); i++) {
            LessonResultEntity result = results.get(results.keyAt(i));
            if (result == null || result.lesson_id == 0) {
                continue;
            }
            // Drops the trailing separator, then divides the summed score by the number of
            // span-time parts. Lessons with id 0 skip this step and the request. For three
            // sentences scoring 60, 80 and 100: 240 / 3 = 80, and stars come from 0.8.
            result.audio_span_times = result.audio_span_times.substring(0, result.audio_span_times.length() - 1);
            result.last_score_jsons = result.last_score_jsons.substring(0, result.last_score_jsons.length() - 1);
            result.last_score_urls = result.last_score_urls.substring(0, result.last_score_urls.length() - 1);
            result.last_score = result.last_score / result.audio_span_times.split("\uffe5").length;
            result.star = ScoreUtil.getStars(result.last_score / 100f, ScoreUtil.RoundingMode.Recite);
            // Each lesson is submitted separately as request type 108; a failure of that request
            // is only logged in onFailure.
            execute(RequestFactory.create(108, result, ExamMode.Recite, (int) (ScoreUtil.getScoreScale() * 100f)), this);
        }
        return results;
    }

    private void showExamResult(SparseArray<LessonResultEntity> results) {
        // Scores are lesson averages on a 0 to 100 scale, so the overall rate is their sum over
        // count times 100. Two lessons at 80 and 60 give 140 / 200 = 0.7. At least one star shows
        // the pass text.
        int totalScore = 0;
        for (int i = 0; i < results.size(); i++) {
            LessonResultEntity result = results.get(results.keyAt(i));
            totalScore += result.last_score;
        }

        int stars = ScoreUtil.getStars(totalScore / (results.size() * 100f), ScoreUtil.RoundingMode.Recite);

        if (examDialog == null) {
            createExamDialog();
        }
        examDialog.show();
        examStarsBar.setRating(stars);
        if (stars >= 1) {
            examResultText.setText("合格");
        } else {
            examResultText.setText("不合格");
        }
        // The commit button is hidden because results were already submitted while they were
        // collected.
        commitButton.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // A failed response hides both loading dialogs so the user is not left waiting.
        if (null == response || !response.isSuccess()) {
            toast(response.getMessage());
            hideLoadingDialog();
            dismissLoadingTip();
            return;
        }
        switch (request.getRequestType()) {
            // Request type 111 closes the download progress dialog and then the activity.
            case 111:
                dismissDownloadProgress();
                finish();
                break;
        }

    }

    private void showUpdateDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The loading dialog stays until the resulting ResultEvent hides it. Cancel just
                // keeps the pages already shown.
                showLoadingDialog();
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).update();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onFailure(Request request, String message) {
        switch (request.getRequestType()) {
            // A failed score submission is only logged, so the exam result stays on screen.
            case 108:
                Logger.d("msg", message);
                break;

            default:
                hideLoadingDialog();
                toast(message);
                dismissLoadingTip();
                // For request type 104 with a stored version, the local pages are shown instead of
                // the retry dialog.
                if (request.getRequestType() == 104 && BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                    bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, exerciseType, 7);
                    refreshPages();
                } else {
                    showRequestFailDialog();
                }
                break;
        }
    }


    private void showRequestFailDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("请求数据失败，是否重试？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Retry runs the same downloader instance again; cancel in the dialog ends the
                // activity.
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).retry();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.show();
    }

    public void onEventMainThread(LoadState event) {
        // A SUCCESS event may belong to a whole-book task, so that is checked before the current
        // page's own download task.
        if (event.state == LoadState.Status.SUCCESS) {
            handleResourceSuccess(event);
        }

        DownloadTask task = DownloadTask.getTask(currentPageId);
        // The page task's state decides the outcome: LOADING updates the bar, FAILURE offers retry
        // or exit once, PAUSE is ignored, and SUCCESS binds the current page and drops the task.
        if (task != null && task.getState().equals(LoadState.Status.LOADING)) {
            downProgressDialog.setProgress(task.getProgress());
        } else if (task != null && task.getState().equals(LoadState.Status.FAILURE)) {
            dismissDownloadProgress();
            if (!networkErrorShown) {
                networkErrorDialog = new MessageDialog(this);
                networkErrorDialog.setCancelable(false);
                networkErrorDialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
                networkErrorDialog.setPositiveButton("重试", new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        networkErrorShown = false;
                        showDownloadProgress();
                        // Retry uses the page now on screen, and currentPageId is set again so
                        // later events match its task.
                        currentPageId = bookPages.get(viewPager.getCurrentItem()).id;

                        ResourceDownloader downloader = ResourceDownloader.getInstance(currentPageId);
                        downloader.retry();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                networkErrorDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        networkErrorShown = false;
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                networkErrorDialog.show();
                networkErrorShown = true;
            }
        } else if (task != null && task.getState().equals(LoadState.Status.PAUSE)) {
            // 暂停时不处理
        } else if (task != null && task.getState().equals(LoadState.Status.SUCCESS)) {
            downProgressDialog.setProgress(100);
            dismissDownloadProgress();
            // Binding here sets the init tag that the exam and read-all toggles require.
            bindPageView(currentPageView, viewPager.getCurrentItem());
            DownloadTask.removeTask(currentPageId);
        }
    }

    private void handleResourceSuccess(LoadState event) {
        // Either the task for id 1 or the user's exercise-type task counts; a success of either
        // calls the BookDownloadedEvent handler directly rather than posting the event.
        DownloadTask resourceTask = DownloadTask.getTask(DownloadIdUtil.getTaskId(gradeId, volume, 1));
        DownloadTask examTask = DownloadTask.getTask(DownloadIdUtil.getTaskId(gradeId, volume,
                OwnApplicationLike.getUserInfo().exercise_type));
        if (resourceTask != null && resourceTask.getState().equals(LoadState.Status.SUCCESS)) {
            onEventMainThread(new BookDownloadedEvent(gradeId, volume, bookType, exerciseType));
        } else if (examTask != null && examTask.getState().equals(LoadState.Status.SUCCESS)) {
            onEventMainThread(new BookDownloadedEvent(gradeId, volume, bookType, exerciseType));
        }
    }

    public void onEventMainThread(DurationEvent event) {
        int destPage = event.value;
        // event.value is a target position. Past the trial limit without purview the pager snaps
        // back. Otherwise the value is clamped, so 30 in a 25-page book gives position 24.
        if (destPage > lastAllowedPage && !PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_BOOK")) {
            viewPager.setCurrentItem(lastAllowedPage);
            DialogHelper.showJoinMemberDialog(ReadBookActivity.this, false, "ZHL_DIANDU_BOOK",
                    OwnApplicationLike.isRenJiao() ? "人教书本" : "点读");
        } else {
            setCurrentPage(destPage >= bookPages.size() ? bookPages.size() - 1 : destPage);
        }
    }

    public void onEventMainThread(ReloadEvent event) {
        // Moves read-all to the next page. If that page has click data its first region starts; if
        // not, read-all is turned off through a simulated tap. On the last page nothing happens.
        int pagePosition = viewPager.getCurrentItem();
        if (pagePosition > lastAllowedPage && !PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_BOOK")) {
            viewPager.setCurrentItem(lastAllowedPage);
            DialogHelper.showJoinMemberDialog(ReadBookActivity.this, false, "ZHL_DIANDU_BOOK",
                    OwnApplicationLike.isRenJiao() ? "人教书本" : "点读");
        } else if ((pagePosition + 1) < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pagePosition + 1);
            if ((bookPages.get(pagePosition+1).click_data != null) &&
                    !(bookPages.get(pagePosition+1).click_data.isEmpty())) {
                pageViews.get(pagePosition+1).startInitialRegion();
            } else {
                toast("本页没有可朗读内容，停止全文朗读");
                readAllButton.performClick();
            }
        }
    }

    public void onEventMainThread(BookDownloadedEvent event) {

        // Only a matching book updates the download state and shows the completion toast.
        if (gradeId == event.gradeId && volume == event.volume
                && bookType == event.bookType && exerciseType == event.exerciseType) {
            // Marks the book as downloaded and current, then hides the button and closes the
            // download dialog.
            updateDownloadButton(false);
            downloadInfo.if_download = 1;
            downloadInfo.if_update = 1;
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog.release();
                downloadDialog = null;
            }
            toast("资源已下载完成");
        }
    }

    public void onEventMainThread(ResultEvent event) {

        // The event's requestId, page, pageSize and total fields are matched against gradeId,
        // volume, bookType and exerciseType; events for other books are ignored.
        if (event.requestId != gradeId || event.page != volume
                || event.pageSize != bookType || event.total != exerciseType) {
            return;
        }

        if (event.result.equals(ResultEvent.ResultCode.LOADING)) {// 正在加载
            updateLoadingTip(event.count);
        } else if (event.result.equals(ResultEvent.ResultCode.FAILURE)) {// 加载失败
            dismissLoadingTip();
            hideLoadingDialog();
            // After a failure, a stored version still lets the local pages show; only without one
            // does the retry dialog appear.
            if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showRequestFailDialog();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.NO_DATA)) { //没有数据
            dismissLoadingTip();
            hideLoadingDialog();
            // With no data on the server, a stored version is shown; without one, the
            // course-under-development dialog ends the activity.
            if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showCourseUnderDevelopment();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.UPDATE)) {// 更新
            dismissLoadingTip();
            hideLoadingDialog();
            showUpdateDialog();
        } else if (event.result.equals(ResultEvent.ResultCode.SUCCESS)) {// 下载图书数据完成
            // Download info is read again before the button is refreshed, because the finished
            // download may have changed its flags.
            loadDownloadInfo();

            if (BookPageManager.getInstance().getState() instanceof BookModeFactory || BookPageManager.getInstance().getState() instanceof SelectRegionState) {
                updateDownloadButton(true);
            } else {
                updateDownloadButton(false);
            }

            hideLoadingDialog();
            dismissLoadingTip();

            bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, exerciseType, 7);
            if (bookPages == null || bookPages.size() == 0) {
                toast("没有资源信息！课程暂未开放哦！");
                finish();
            } else {
                refreshPages();
            }
        }
    }

    public void onEventMainThread(final BookPageEvent event) {

        BookPageEntity currentPage = bookPages.get(viewPager.getCurrentItem());
        // Logs the tapped sentence together with the book id and natural code of the page on
        // screen.
        if (event != null) {
            SensorsEventTracker.trackSentenceClick(String.valueOf(currentPage.book_id), editionName, String.valueOf(currentPage.natural_code), event.data.english_text, "点读课文");
        }
    }

    private void showCourseUnderDevelopment() {
        final MessageDialog m = new MessageDialog(this);

        m.setMessage("课程开发中，敬请期待");
        m.setCanceledOnTouchOutside(false);

        // The only button ends the activity, and the dialog cannot be dismissed by an outside
        // touch.
        m.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        m.show();
    }

    private void refreshPages() {
        // Notifies first so the pager rebuilds its pages from the new list before the start page
        // is chosen.
        pagerAdapter.notifyDataSetChanged();
        if (bookPages != null) {
            int curPageNatureCode;
            startPageId = findStartPage();
            // Must follow findStartPage and run before any page change, so onPageSelected checks
            // against the updated limit.
            computeReadLimit();

            for (int i = 0; i < bookPages.size(); i++) {
                if ((bookPages.get(i)).id == startPageId) {
                    // 设置开始阅读的页面信息
                    SensorsEventTracker.trackPageView(String.valueOf(bookPages.get(i).book_id),
                            editionName, bookPages.get(i).natural_code, "点读课文");
                    curPageNatureCode = (bookPages.get(i)).natural_code;
                    // natural_code is treated as one-based: a page with natural_code 5 opens at
                    // position 4. Only the first matching id is used.
                    setCurrentPage(curPageNatureCode - 1);
                    return;
                }
            }
        }
    }

    /**
     * 根据用户可试读页面配置确定用户可阅读内容
     */
    private void computeReadLimit() {
        // Finds the last page of the first run of trial pages. Flags [1,1,0,1] give 1, and [0,1,1]
        // give 2. With no trial page it stays -1, and a user without purview sees the join-member
        // dialog with true passed.
        lastAllowedPage = -1;
        for (int i = 0; i < bookPages.size(); i++) {
            if (bookPages.get(i).if_read_try == 1) {
                if ((i+1) >= bookPages.size()) {
                    lastAllowedPage = i;
                    break;
                }

                if (bookPages.get(i+1).if_read_try == 0) {
                    lastAllowedPage = i;
                    break;
                }
            }
        }

        if (lastAllowedPage == -1) {
            if (!PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_BOOK")) {
                DialogHelper.showJoinMemberDialog(ReadBookActivity.this, true,
                        "ZHL_DIANDU_BOOK",
                        OwnApplicationLike.isRenJiao() ? "人教书本" : "点读");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page past the limit without purview moves back to the last allowed page and
        // offers membership.
        if (position > lastAllowedPage && !PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_BOOK")) {
            viewPager.setCurrentItem(lastAllowedPage);
            DialogHelper.showJoinMemberDialog(ReadBookActivity.this, false, "ZHL_DIANDU_BOOK",
                    OwnApplicationLike.isRenJiao() ? "人教书本" : "点读");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    public void saveReadPage(int pageId) {
        // The key joins user id, gradeId, volume, bookType, exerciseType and 7, so each user and
        // book keeps its own saved page id.
        PreferenceKeys.putInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_READ_PAGE_" + OwnApplicationLike.getUserId()
                + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_7", pageId);
    }

    public int getReadPage() {
        // Defaults to 0 when nothing is saved, which makes findStartPage pick the first page with
        // click data.
        return PreferenceKeys.getInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_READ_PAGE_" + OwnApplicationLike.getUserId()
                + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_7", 0);
    }

}
