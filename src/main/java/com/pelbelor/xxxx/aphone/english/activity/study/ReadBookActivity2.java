/*
 * Shows a textbook as swipeable page images and lets the user hear sentence audio, see
 * translations, play a page or the whole book in a loop, and take a timed recitation test. Book
 * and page records come from local DAOs; when no version is stored, BookDownloader fetches them
 * and reports through EventBus, and the onEventMainThread handlers turn those events into page
 * refreshes or retry, update and not-open dialogs. The pager adapter builds page views lazily, and
 * a page whose image or audio files are missing stays unbound until a per-page resource download
 * succeeds. The selected state of the mode buttons is the shared mode record: updateMode reads it
 * and installs the matching state object in the BookPageManager singleton, which the playback
 * listener and several handlers then test. The id of the page on screen is saved to preferences on
 * pause and restored on the next open.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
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

import com.b.a.a_2;
import com.b.a.l;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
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
import com.pelbelor.xxxx.aphone.dialog.CountDownDialog2;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.dialog.SeekBarDialog;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.ReadContentDFragment;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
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
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.DownloadIdUtil;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import com.pelbelor.xxxx.aphone.util.Logger;
import zhl.common.utils.CommonUtils;

/**
 * Registers on EventBus in onCreate and unregisters in onDestroy, so each onEventMainThread method
 * below runs on the main thread while the screen exists; as a RequestCallback it receives onFinish
 * and onFailure for requests passed to execute, such as the recitation submissions.
 */
public class ReadBookActivity2 extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra keys read in initComponentEvent; an extra that is absent falls back to the
     * matching field of the stored English book.
     */
    private static final String VOLUME_KEY = "KEY_VOLUME";
    private static final String GRADE_ID_KEY = "KEY_GRADE_ID";
    private static final String BOOK_TYPE_KEY = "book_type";

    @ViewInject(R.id.vp_container)
    private HackyViewPager pageViewPager;

    @ViewInject(R.id.tv_back)
    private TextView backText;

    @ViewInject(R.id.tv_directory)
    private TextView directoryText;

    @ViewInject(R.id.tv_read)
    private TextView readText;

    @ViewInject(R.id.tv_change_book)
    private TextView changeBookText;

    @ViewInject(R.id.tv_recitation)
    private TextView recitationText;

    /**
     * Round play button for read-all mode; its tag records the player status that toggleMediaPlay
     * branches on: null, "started", "paused", "finished" or "stoped".
     */
    @ViewInject(R.id.pb_media_progress)
    private ProgressArc mediaProgress;

    @ViewInject(R.id.ll_right_read)
    private LinearLayout readRightLayout;

    @ViewInject(R.id.ll_right_recitation)
    private LinearLayout recitationRightLayout;

    @ViewInject(R.id.tv_right_translate)
    private TextView translateText;

    @ViewInject(R.id.tv_right_read_all)
    private TextView readAllText;

    @ViewInject(R.id.tv_right_exam)
    private TextView examText;

    @ViewInject(R.id.tv_right_retry)
    private TextView retryText;

    /**
     * Panel holding the page-loop and book-loop choices; it is slid in only in read-all mode.
     */
    @ViewInject(R.id.ll_cycles)
    private LinearLayout cyclesLayout;

    @ViewInject(R.id.tv_cycle_page)
    private TextView cyclePageText;

    @ViewInject(R.id.tv_cycle_book)
    private TextView cycleBookText;

    @ViewInject(R.id.tv_guide)
    private TextView guideText;

    /**
     * Recording visualizer shown only after the exam count-down finishes.
     */
    @ViewInject(R.id.rv_micphone)
    private RecorderVisualizer micVisualizer;

    @ViewInject(R.id.iv_download)
    private ImageView downloadImage;

    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedText;

    /**
     * Icons swapped on mediaProgress: the start icon while idle, paused or finished, the pause
     * icon while playing.
     */
    private int startIconRes = R.drawable.media_start_orange;

    private int pauseIconRes = R.drawable.media_pause_orange;

    /**
     * Progress polling thread; onStart creates a new one only when no earlier one is still alive.
     */
    private Thread playbackThread;

    /**
     * Holds a page id, not a pager position; 0 means no saved page, and findFirstClickablePage
     * then picks one.
     */
    private int lastReadPageId = 0;

    private int gradeId;

    private int volume;

    /**
     * volatile because the polling thread reads it in its loop while player callbacks write it.
     */
    private volatile boolean playing = false;

    private int exerciseType;

    private String bookName;

    /**
     * Opens the screen with no extras, so initComponentEvent takes grade, volume and type from the
     * stored English book.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReadBookActivity2.class);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity, since Android needs that
     * flag to start an activity from a context outside an activity task.
     */
    public static void startWithBook(Context context, int gradeId, int volume, int bookType) {
        Intent intent = new Intent(context, ReadBookActivity2.class);
        intent.putExtra(GRADE_ID_KEY, gradeId);
        intent.putExtra(VOLUME_KEY, volume);
        intent.putExtra(BOOK_TYPE_KEY, bookType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Null until book data is loaded; a pager position indexes directly into this list.
     */
    private ArrayList<BookPageEntity> pages;

    private PagePagerAdapter pagerAdapter;

    /**
     * Keyed by pager position; createPageView adds and destroyItem removes, so it holds only the
     * views the pager has instantiated, which ReloadEvent uses to reach the next page.
     */
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();

    /**
     * Mirrors whether cyclesLayout was last slid out, letting showCycles skip an animation when
     * the state would not change.
     */
    private boolean cyclesHidden = false;

    /**
     * The page the pager shows as primary, set in setPrimaryItem; most handlers read it without a
     * null check, so they rely on a page having been shown.
     */
    private BookImageClickView currentPageView;

    private FileOutputStream fos;

    private CountDownDialog2 countDownDialog;

    private Dialog resultDialog;

    private Button commitButton;

    private Button restartButton;

    private ImageView closeButton;

    private TextView starResultText;

    private RatingBar starRatingBar;

    /**
     * Comes from MediaPlayerFactory.getInstance and is handed to each bound page view and to the
     * speed dialog, so all of them drive one player.
     */
    private MediaPlayerController mediaPlayerController;

    private MediaPlayerController.PlaybackListener playerListener;

    /**
     * Kept in fields so slideIn can act on a slide-out that is still pending; the listeners reset
     * them to null when they finish.
     */
    private l translateOutAnimator;

    private l translateInAnimator;

    private long recordTime;

    private int recordDuration;

    /**
     * No code in this class assigns it again, so every DAO lookup, preference key and event match
     * uses 0 for the book type.
     */
    private int bookType = 0;

    /**
     * The if_download and if_update flags decide the icon in showDownloadIcon; a value of 0 in
     * either shows it.
     */
    private BookDownloadInfoEntity downloadInfo;

    /**
     * 下载课本音频，图片等资源
     */
    private DownProgressDialog downProgressDialog;

    /**
     * Page id that keys both ResourceDownloader and DownloadTask for the page whose files are
     * being fetched.
     */
    private int currentDownloadPageId;

    /**
     * Set while the network error dialog is open so further failure events do not stack another
     * copy.
     */
    private boolean networkErrorShown;

    private MessageDialog networkErrorDialog;

    public int subjectId = SubjectEnum.ENGLISH.getSubjectId();

    private BookDownLoadFmDialog downloadDialog;

    private MessageDialog firstLoadDialog;

    private SeekBarDialog speedDialog;

    /**
     * One-based number of the next sentence to record, shown in the guide text; the count-down
     * reset sets it back to 1.
     */
    private int sentenceIndex = 1;

    /**
     * LinkedHashSet keeps the order sentences were added, so submitRecitationResults joins each
     * lesson's results in recording order.
     */
    private Set<BookPageDataEntity> recordedData = new LinkedHashSet<>();

    /**
     * Together with recordedPageSet it gates checkRecitationFinished; the count-down reset clears
     * it.
     */
    private boolean allPagesRecorded;

    /**
     * Read by the first-load dialog button: while false, dismissing that dialog brings up the
     * generic loading dialog.
     */
    private boolean dataLoaded = false;

    private boolean pageViewsInitialized = false;

    private boolean enabled = true;

    /**
     * Synchronized wrapper, so adds and clears from different threads do not corrupt the set.
     */
    private Set<BookPageDataEntity> recordedPageSet = Collections.synchronizedSet(new HashSet<BookPageDataEntity>());

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window with the screen kept on while reading or recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before any data loading, so ResultEvent and LoadState posts sent during
        // initComponentValue already reach this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.read_book_campaign_activity);
        // Paired with setReading(false) in onDestroy.
        AppLifecycleHelper.getInstance().setReading(true);
        // Must run before initComponentEvent and initComponentValue, which use the injected views
        // right away.
        ViewUtils.inject(this);
        // initComponentEvent fixes gradeId, volume and exerciseType and creates the adapter and
        // player, all of which initComponentValue needs, so this order is required.
        initComponentEvent();
        initComponentValue();
        // Created after initComponentEvent because the record is keyed by gradeId, which is only
        // set there.
        lifecycleListener = DurationTracker.createRecord(gradeId, 15, SubjectEnum.ENGLISH, "听力，此处资源id为gradeId");
    }

    @Override
    public void initComponentEvent() {
        // On screens 480 px wide or less both right-side panels get a 20 dp top margin.
        if (CommonUtils.getScreenWidth(this) <= 480) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readRightLayout.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dp2px(this, 20.0F);
            readRightLayout.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) recitationRightLayout.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dp2px(this, 20.0F);
            recitationRightLayout.setLayoutParams(layoutParams);
        }
        // Stored English book that supplies the defaults for the three book values below.
        NewUserBookInfoEntity oldBook = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        gradeId = getIntent().getIntExtra(GRADE_ID_KEY, oldBook.grade_id);
        volume = getIntent().getIntExtra(VOLUME_KEY, oldBook.volume);
        exerciseType = getIntent().getIntExtra(BOOK_TYPE_KEY, oldBook.exercise_type);
        // Built before the fallback check, so the name uses the extras' grade and volume even when
        // they are replaced next.
        bookName = oldBook.exercise_name + AppConstants.getGradeVolumeName(gradeId, volume);
        // If any of the three values is 0 or -1, all three are replaced: grade and volume from the
        // stored book, type from the user info. For example extras of grade 3, volume 0 and type 2
        // end up with all three values from storage.
        if (gradeId == -1 || gradeId == 0 || volume == -1 || volume == 0 || exerciseType == -1 || exerciseType == 0) {
            gradeId = oldBook.grade_id;
            volume = oldBook.volume;
            exerciseType = OwnApplicationLike.getUserInfo().exercise_type;
        }
        // Read only after the book values are final, because the preference key contains them.
        lastReadPageId = getLastReadPageId();

        guideText.setVisibility(View.GONE);

        //设置按钮图标
        initMediaProgress();

        initMicVisualizer();

        initCountDownDialog();

        // Starts the screen in read mode with the page loop preselected.
        initModeButtons();

        // The adapter is set while pages is still null, so getCount returns 0 until refreshPages
        // notifies it.
        pagerAdapter = new PagePagerAdapter();
        pageViewPager.setAdapter(pagerAdapter);

        setClickListeners();
        // Each callback acts only while the state is a CommonRegionState, so the play button
        // changes only in read-all mode.
        playerListener = new MediaPlayerController.PlaybackListener() {
            @Override
            public void onFinish() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    Logger.d("mediaPlayer", "finish");
                    mediaProgress.setTag("finished");
                    mediaProgress.setForegroundResource(startIconRes);
                    // The style values here match those in initMediaProgress and
                    // resetMediaProgress for the idle button.
                    mediaProgress.setStyle(-1);
                    mediaProgress.setProgress(0f, false);
                    playing = false;
                }
            }

            @Override
            public void onPause() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    Logger.d("mediaPlayer", "pause");
                    mediaProgress.setTag("paused");
                    mediaProgress.setForegroundResource(startIconRes);
                    mediaProgress.setStyle(1);
                }
            }

            @Override
            public void onStart() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    Logger.d("mediaPlayer", "start");
                    mediaProgress.setTag("started");
                    mediaProgress.setForegroundResource(pauseIconRes);
                    mediaProgress.setStyle(0);
                    playing = true;
                    // A polling thread starts on a start callback unless one is still running. It
                    // updates the arc every 100 ms until onFinish or onStop sets playing to false.
                    // For example, position 3000 of duration 12000 gives progress 0.25. A duration
                    // of -1 skips the update.
                    if (playbackThread != null && playbackThread.isAlive()) {
                        return;
                    }
                    playbackThread = new Thread() {
                        @Override
                        public void run() {
                            while (playing) {
                                if (mediaPlayerController.isPlaying()) {
                                    if (mediaPlayerController.getDuration() != -1) {
                                        mediaProgress.setProgress(1f * mediaPlayerController.getCurrentPosition() / mediaPlayerController.getDuration(), true);
                                    }
                                }
                                SystemClock.sleep(100);
                            }
                        }
                    };
                    playbackThread.start();
                }
            }

            @Override
            public void onStop() {
                if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                    mediaProgress.setTag("stoped");
                    Logger.d("mediaPlayer", "stop");
                    mediaProgress.setForegroundResource(startIconRes);
                    mediaProgress.setStyle(-1);
                    mediaProgress.setProgress(0f, false);
                    playing = false;
                }
            }
        };
        // The listener is built first and then attached to the shared controller.
        mediaPlayerController = MediaPlayerFactory.getInstance();
        mediaPlayerController.setPlaybackListener(playerListener);
    }

    /**
     * All these views route to this activity's onClick, which dispatches by view id.
     */
    private void setClickListeners() {
        backText.setOnClickListener(this);
        translateText.setOnClickListener(this);
        cycleBookText.setOnClickListener(this);
        cyclePageText.setOnClickListener(this);
        directoryText.setOnClickListener(this);
        readAllText.setOnClickListener(this);
        examText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        micVisualizer.setOnClickListener(this);
        mediaProgress.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        changeSpeedText.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // No stored version means the book was never fetched: the first-load dialog opens and a
        // download starts, and its result comes back later as ResultEvent.
        if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) == null) {
            dataLoaded = false;
            showFirstLoadDialog();
            BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).load();
        } else {
            // With a stored version the pages show at once from the database, and a cached book
            // also starts a background load whose outcome is again a ResultEvent.
            if (BookDownloader.isCached(gradeId, volume, bookType, exerciseType, 7, subjectId)) {
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).load();
            }
            pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPages(gradeId, volume, bookType, exerciseType, 7);
            // A stored version with no pages closes the screen after a toast.
            if (pages == null || pages.size() == 0) {
                toast("没有资源信息！课程暂未开放哦！");
                finish();
                return;
            }
            refreshPages();
        }
        // The download icon is allowed only in the plain and translate modes; read-all and
        // recitation hide it.
        loadDownloadInfo();
//      判断是否要显示下载图标，并显示
        if (BookPageManager.getInstance().getState() instanceof BookModeFactory || BookPageManager.getInstance().getState() instanceof SelectRegionState) {
            showDownloadIcon(true);
        } else {
            showDownloadIcon(false);
        }

        // The speed dialog controls the same player instance as the pages.
        speedDialog = SeekBarDialog.newInstance();
        speedDialog.setMediaPlayerController(mediaPlayerController);
    }

    /**
     * Uses the stored download record when one exists, otherwise a new entity keyed by the same
     * five values, so downloadInfo is never null after this call.
     */
    private void loadDownloadInfo() {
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

    private void showFirstLoadDialog() {
        if (firstLoadDialog == null) {
            createFirstLoadDialog();
        }
        firstLoadDialog.show();
    }

    /**
     * The message starts at 0% and is rewritten by updateFirstLoadProgress as LOADING events
     * arrive; the button closes the dialog and, while data is not yet loaded, shows the loading
     * dialog instead.
     */
    private void createFirstLoadDialog() {
        firstLoadDialog = new MessageDialog(this);
        firstLoadDialog.setCanceledOnTouchOutside(false);
        firstLoadDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissFirstLoadDialog();
                if (!dataLoaded) {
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
        Spanned spanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>0%</font>的数据");
        firstLoadDialog.setMessage(spanned);
    }

    /**
     * Clearing the field makes later progress updates no-ops and makes the next show build a new
     * dialog.
     */
    private void dismissFirstLoadDialog() {
        if (firstLoadDialog != null) {
            firstLoadDialog.dismiss();
            firstLoadDialog = null;
        }
    }

    /**
     * count is a percentage from ResultEvent; a count of 35 shows 35% in the highlighted span.
     */
    private void updateFirstLoadProgress(int count) {
        if (firstLoadDialog != null) {
            Spanned spanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + count + "%</font>的数据");
            firstLoadDialog.setMessage(spanned);
        }
    }

    /**
     * Runs only when no page was saved; it picks the first page with click data. For pages whose
     * click lists have sizes 0, 0 and 4, the third page's id is chosen, and with none the value
     * stays 0.
     */
    private void findFirstClickablePage() {
        //      自动定位到上次阅读的位置
        if (lastReadPageId == 0) {
            for (BookPageEntity page : pages) {
                if (page.click_data != null && page.click_data.size() != 0) {
                    lastReadPageId = page.id;
                    break;
                }
            }
        }
    }

    private int defaultProgress = 50;

    /**
     * showCycles(false) runs while cyclesHidden is still false, so it slides the loop panel out if
     * it is visible and marks it hidden.
     */
    private void initModeButtons() {
        cyclePageText.setSelected(true);
        showCycles(false);
        cyclesHidden = true;
        readText.setSelected(true);
        slideIn(readRightLayout);
        recitationRightLayout.setVisibility(View.GONE);
    }

    /**
     * Stays hidden until the count-down finish listener shows it for recording.
     */
    private void initMicVisualizer() {
        micVisualizer.setBackgroudnResource(R.drawable.bg_mic_orange2);
        micVisualizer.setmProgressLineWidthSP(2);
        micVisualizer.setIntervalDP(3);
        micVisualizer.setProgressClockwise(true);
        micVisualizer.setmProgressColor(getResources().getColor(R.color.common_txt_orange));
        micVisualizer.setVisibility(View.GONE);
    }

    /**
     * When the count-down ends a new recitation attempt begins: old recordings are deleted, the
     * guide returns to sentence 1, both record sets are emptied, allPagesRecorded is cleared and
     * updateMode runs, which with the exam selected installs ReadingPageView and stops swiping.
     */
    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog, R.drawable.bg_time_count_green_shape);
        CountDownDialog2.CountDownListener countDownListener = new CountDownDialog2.CountDownListener() {
            @Override
            public void onCountDownFinish() {
                FileOps.deleteFile(AppConfig.getRecordDir());
                retryText.setVisibility(View.VISIBLE);
                guideText.setVisibility(View.VISIBLE);
                micVisualizer.setProgress(0.0F);
                micVisualizer.setVisibility(View.VISIBLE);
                guideText.setText("点击开始第 1句录音");
                recordedPageSet.clear();
                recordedData.clear();
                allPagesRecorded = false;
                sentenceIndex = 1;
                updateMode();
                //倒计时结束时再次显示引导页
                GuideHelper.showRecordGuide(ReadBookActivity2.this, (ViewGroup) getWindow().getDecorView());
            }
        };
        countDownDialog.setCountDownListener(countDownListener);
    }

    /**
     * Built lazily by showResultDialog; it cannot be cancelled by touch or Back, so it is left
     * only through the close or restart buttons, which onClick handles as iv_close and bt_restart.
     */
    private void initResultDialog() {
        resultDialog = new Dialog(this, R.style.TalkPauseDialog);
        resultDialog.setContentView(R.layout.read_exam_result_dialog);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        commitButton = (Button) resultDialog.findViewById(R.id.bt_commit);
        restartButton = (Button) resultDialog.findViewById(R.id.bt_restart);
        closeButton = (ImageView) resultDialog.findViewById(R.id.iv_close);
        starResultText = (TextView) resultDialog.findViewById(R.id.tv_exam_result);
        starRatingBar = (RatingBar) resultDialog.findViewById(R.id.rb_exam_stars);
        restartButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Hidden until updateMode enters read-all on a page with click data.
     */
    private void initMediaProgress() {
        mediaProgress.setStyle(-1);
        mediaProgress.setProgressColor(getResources().getColor(R.color.common_txt_orange));
        mediaProgress.setIntervalDP(3);
        mediaProgress.setLineWidthDP(2);
        mediaProgress.setForegroundResource(startIconRes);
        mediaProgress.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every branch ends at the tracking call after the switch, including unmatched ids.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_change_speed:
                speedDialog.showDialog(this);
                break;
            case R.id.tv_right_exam: {
                toggleExam();
                break;
            }
            case R.id.tv_right_retry: {
                // Retry only acts during the exam; it hides the recording controls and restarts
                // the count-down, whose finish listener resets the attempt.
                if (examText.isSelected()) {
                    guideText.setVisibility(View.GONE);
                    micVisualizer.setVisibility(View.GONE);
                    startCountDown();
                }
            }
            break;
            // Leaves exam mode; with recitation still selected and the exam cleared, updateMode
            // installs RecitationRegionState and swiping returns.
            case R.id.iv_close: {
                resultDialog.dismiss();
                retryText.setVisibility(View.GONE);
                examText.setText("考一考");
                examText.setSelected(false);
                setTopBarVisibility(View.VISIBLE);
                updateMode();
            }
            break;
            case R.id.tv_directory: {
//              弹出目录
                ReadContentDFragment.newInstance(gradeId, volume, bookType, exerciseType).show(getSupportFragmentManager(), pageViewPager.getCurrentItem());
            }
            break;
            case R.id.pb_media_progress: {
                toggleMediaPlay();
            }
            break;
            case R.id.tv_read: {
                switchToRead(v);
                break;
            }
            case R.id.tv_recitation:
                switchToRecitation(v);
                break;
            case R.id.iv_download: {
                // Any earlier download dialog is released before a new one, which is told whether
                // the book is already downloaded (if_download equal to 1).
                if (downloadDialog != null) {
                    downloadDialog.release();
                    downloadDialog = null;
                }
                downloadDialog = BookDownLoadFmDialog.newInstance(gradeId, volume, bookType, exerciseType, downloadInfo.if_download == 1 ? true : false);
                downloadDialog.showDialog(this);
            }
            break;
            case R.id.tv_right_translate: {
                GuideHelper.showTranslateGuide(this, (ViewGroup) getWindow().getDecorView());
                translateText.setSelected(!translateText.isSelected());
                updateMode();
            }
            break;
            case R.id.tv_right_read_all: {
                toggleReadAll();
            }
            break;
            // The two loop buttons act like radio buttons: choosing one clears the other, and
            // tapping the selected one keeps it selected. updateMode passes the page-loop flag
            // into a new CommonRegionState only in read-all mode.
            case R.id.tv_cycle_page:
                if (!v.isSelected()) {
                    if (cycleBookText.isSelected()) {
                        cycleBookText.setSelected(false);
                    }
                    cyclePageText.setSelected(true);
                }
                updateMode();
                break;
            case R.id.tv_cycle_book:
                if (!v.isSelected()) {
                    if (cyclePageText.isSelected()) {
                        cyclePageText.setSelected(false);
                    }
                    cycleBookText.setSelected(true);
                }
                updateMode();
                break;
            // Restarting from the result dialog runs the count-down again, whose finish clears the
            // previous attempt.
            case R.id.bt_restart: {
                resultDialog.dismiss();
                startCountDown();
                updateMode();
            }
            break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Acts only once the page view is bound (tag "init"); a page still waiting for files has a
     * null tag and the tap is ignored. The page also needs click data and recitation text,
     * otherwise a toast explains.
     */
    private void toggleExam() {
        if (currentPageView.getTag() == null || !currentPageView.getTag().equals("init")) {
            return;
        }
        if (hasClickData() && currentPageView.hasRecitationText()) {
            examText.setSelected(!examText.isSelected());
            // updateMode runs before the count-down so ReadingPageView is installed and swiping is
            // off while the timer shows.
            if (examText.isSelected()) {
                updateMode();
                startCountDown();
                examText.setText("退出");
                setTopBarVisibility(View.GONE);
            } else {
                // Leaving the exam cancels a count-down that is still running, so its finish
                // listener does not start recording.
                countDownDialog.cancel();
                guideText.setVisibility(View.GONE);
                micVisualizer.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                examText.setText("考一考");
                setTopBarVisibility(View.VISIBLE);
                updateMode();
            }
        } else {
            CommonUtils.showToast(this, "本页没有背诵的课文哦！");
        }
    }

    /**
     * The guide and the button reset happen even when the page is not bound yet; only the toggle
     * itself needs the "init" tag.
     */
    private void toggleReadAll() {
        GuideHelper.showReadAllGuide(this, (ViewGroup) getWindow().getDecorView());
        resetMediaProgress();
        if (currentPageView.getTag() == null || !currentPageView.getTag().equals("init")) {
            return;
        }
        readAllText.setSelected(!readAllText.isSelected());
        if (readAllText.isSelected()) {
            readAllText.setText("退出\n播放");
        } else {
            readAllText.setText("全文\n朗读");
        }
        // With read-all selected this installs a fresh CommonRegionState; cleared, it falls back
        // to the translate or plain state.
        updateMode();
    }

    private void switchToRecitation(View v) {
        // Tapping the already selected tab does nothing; otherwise the exam flag is cleared so
        // updateMode installs RecitationRegionState rather than ReadingPageView.
        if (!v.isSelected()) {
            readText.setSelected(false);
            recitationText.setSelected(true);
            retryText.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            micVisualizer.setVisibility(View.GONE);
            slideOut(readRightLayout);
            slideIn(recitationRightLayout);
            recitationRightLayout.setVisibility(View.VISIBLE);
            examText.setSelected(false);

            updateMode();
        }
    }

    private void switchToRead(View v) {
        if (!v.isSelected()) {
            recitationText.setSelected(false);
            readText.setSelected(true);
            // The read panel slides back only on pages that have click data, matching what
            // setPrimaryItem does on page change.
            if (hasClickData()) {
                slideIn(readRightLayout);
                slideOut(recitationRightLayout);
            }
            guideText.setVisibility(View.GONE);
            micVisualizer.setVisibility(View.GONE);
            recitationRightLayout.setVisibility(View.GONE);
            updateMode();
        }
    }

    /**
     * A request to show is honoured only when the book is not downloaded or has an update; the
     * download icon wins over the update icon. For if_download 1 and if_update 0 the update icon
     * shows, and with both 1 the icon hides.
     */
    private void showDownloadIcon(boolean show) {
        if (!show) {
            downloadImage.setVisibility(View.GONE);
        } else if (downloadInfo.if_download == 0 || downloadInfo.if_update == 0) {
            if (downloadInfo.if_download == 0) {
                downloadImage.setImageResource(R.drawable.read_book_download_selector);
            } else if (downloadInfo.if_update == 0) {
                downloadImage.setImageResource(R.drawable.read_book_update_selector);
            }
            downloadImage.setVisibility(View.VISIBLE);
        } else {
            downloadImage.setVisibility(View.GONE);
        }
    }

    private void setTopBarVisibility(int visible) {
        backText.setVisibility(visible);
        directoryText.setVisibility(visible);
        readText.setVisibility(visible);
        changeBookText.setVisibility(visible);
    }

    /**
     * Looks up the page at the current pager position, so pages must be loaded and non-empty
     * before it is called.
     */
    private boolean hasClickData() {
        if (pages.get(pageViewPager.getCurrentItem()).click_data == null || pages.get(pageViewPager.getCurrentItem()).click_data.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void startCountDown() {
        countDownDialog.start();
    }


    /**
     * Turns the button states into a page state. In read mode swiping is on and read-all takes
     * priority over translate: read-all builds a new CommonRegionState with the loop and translate
     * flags, translate alone uses the SelectRegionState singleton, and neither uses
     * BookModeFactory. With neither tab selected nothing changes.
     */
    private void updateMode() {
        if (readText.isSelected()) {
            pageViewPager.swipeEnabled = true;
            if (readAllText.isSelected()) {
                showDownloadIcon(false);
                showCycles(true);
                CommonRegionState commonRegionState = new CommonRegionState();
                if (hasClickData()) {
                    mediaProgress.setVisibility(View.VISIBLE);
                }
                commonRegionState.setCyclePage(cyclePageText.isSelected());
                commonRegionState.setShowTranslate(translateText.isSelected());
                BookPageManager.getInstance().setState(commonRegionState);
            } else if (translateText.isSelected()) {
                mediaProgress.setVisibility(View.GONE);
                showCycles(false);
                showDownloadIcon(true);
                BookPageManager.getInstance().setState(SelectRegionState.getInstance());
            } else {
                showDownloadIcon(true);
                showCycles(false);
                mediaProgress.setVisibility(View.GONE);
                BookPageManager.getInstance().setState(BookModeFactory.getInstance());
            }
        } else if (recitationText.isSelected()) {
            mediaProgress.setVisibility(View.GONE);
            showDownloadIcon(false);
            if (examText.isSelected()) {
                pageViewPager.swipeEnabled = false;
                BookPageManager.getInstance().setState(ReadingPageView.getInstance());
            } else {
                pageViewPager.swipeEnabled = true;
                BookPageManager.getInstance().setState(RecitationRegionState.getInstance());
            }
        }
    }

    /**
     * A null tag starts the current page from its first region; "started" pauses and "paused"
     * resumes. The tags "finished" and "stoped" match neither branch, so the tap leaves the player
     * alone until resetMediaProgress clears the tag.
     */
    private void toggleMediaPlay() {
        if (mediaProgress.getTag() != null) {
            if (mediaProgress.getTag().equals("started")) {
                mediaPlayerController.pause();
            } else if (mediaProgress.getTag().equals("paused")) {
                mediaPlayerController.resume();
            }
        } else {
            currentPageView.playRegion(currentPageView.getFristRegion());
        }
    }

    /**
     * Animates only when the requested visibility differs from cyclesHidden, then records the new
     * state.
     */
    private void showCycles(boolean visiable) {
        if (visiable && cyclesHidden) {
            slideIn(cyclesLayout);
            cyclesHidden = false;
        } else if (!visiable && !cyclesHidden) {
            slideOut(cyclesLayout);
            cyclesHidden = true;
        }
    }

    /**
     * Clearing the tag makes the next tap on the button start from the first region of the page.
     */
    private void resetMediaProgress() {
        mediaProgress.setTag(null);
        mediaProgress.setStyle(-1);
        mediaProgress.setForegroundResource(startIconRes);
        mediaProgress.setProgress(0f, false);
    }

    /**
     * Acts only on a VISIBLE view, passing the translationX property with a range from 0 to 60 dp
     * and the value 300; the listener's b callback makes the view INVISIBLE and clears
     * translateOutAnimator.
     */
    private void slideOut(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            translateOutAnimator = l.a(view, "translationX", new float[]{0.0F, CommonUtils.dp2px(this, 60.0F)});
            translateOutAnimator.a_(300L);
            translateOutAnimator.a(new a_2.a_3() {
                @Override
                public void c(a_2 animation) {

                }

                @Override
                public void b(a_2 animation) {
                    view.setVisibility(View.INVISIBLE);
                    translateOutAnimator = null;

                }

                @Override
                public void a(a_2 animation) {

                }

                @Override
                public void d(a_2 animation) {

                }
            });
            translateOutAnimator.a();
        }
    }

    /**
     * If a slide-out object is still held, its c method is called first. Only a GONE or INVISIBLE
     * view is handled, with a translationX range from 60 dp back to 0; both the a and b callbacks
     * make the view VISIBLE, and b also clears translateInAnimator.
     */
    private void slideIn(final View view) {
        if (translateOutAnimator != null) {
            translateOutAnimator.c();
        }
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            translateInAnimator = l.a(view, "translationX", new float[]{CommonUtils.dp2px(this, 60.0F), 0.0F});
            translateInAnimator.a_(300L);
            translateInAnimator.a(new a_2.a_3() {
                @Override
                public void c(a_2 animation) {

                }

                @Override
                public void b(a_2 animation) {
                    view.setVisibility(View.VISIBLE);
                    translateInAnimator = null;
                }

                @Override
                public void a(a_2 animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(a_2 animation) {

                }
            });
            translateInAnimator.a();
        }
    }

    @Override
    protected void onResume() {
        // Restores the guide text with the current sentence number when the screen returns during
        // the exam.
        if (BookPageManager.getInstance().getState() instanceof ReadingPageView) {
            guideText.setText("点击开始第" + sentenceIndex + "句录音");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // With no pages there is nothing to save or stop.
        if (pages == null || pages.size() == 0) {
            super.onPause();
            return;
        }
        // Saves the id of the page on screen, which getLastReadPageId returns on the next open.
        savePage(pages.get(pageViewPager.getCurrentItem()).id);
        // During the exam the recording stops; in every other state the shared player and the
        // page's own playback stop.
        if (BookPageManager.getInstance().getState() instanceof ReadingPageView) {
            micVisualizer.stopRecord();
        } else {
            mediaPlayerController.stop();
            currentPageView.stopPlay();
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The manager is released and the shared player stopped and released before the reading
        // flag is cleared and the EventBus registration removed.
        BookPageManager.getInstance().release();
        mediaPlayerController.stop();
        mediaPlayerController.release();
        AppLifecycleHelper.getInstance().setReading(false);
        if (currentPageView != null) {
            currentPageView.stopPlay();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Takes a pager position despite the parameter name, and jumps without a scroll animation.
     */
    public void setCurrentPage(int id) {
        pageViewPager.setCurrentItem(id, false);
    }

    /**
     * Each page is a BookImageClickView that is also the pager's key object, so isViewFromObject
     * compares the view with itself.
     */
    private class PagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this repeatedly; the check limits the work to the first call and to
            // real page changes.
            if (currentPageView == null || !currentPageView.equals(object)) {
//              在初始时和切页时进行
                if (object instanceof BookImageClickView) {
                    currentPageView = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentPageView((BookImageClickView) object);
                    // Pages without click data hide the read panel and the play button; otherwise
                    // the panel returns in read mode and the button shows only in read-all.
                    if (!hasClickData()) {
                        slideOut(readRightLayout);
                        mediaProgress.setVisibility(View.INVISIBLE);
                    } else {
                        if (readText.isSelected()) {
                            slideIn(readRightLayout);
                        }
                        if (BookPageManager.getInstance().getState() instanceof CommonRegionState) {
                            mediaProgress.setVisibility(View.VISIBLE);
                        }
                    }
                    // A null tag means the page is not bound yet, so loadPage binds it or starts
                    // downloading its files.
                    if (currentPageView.getTag() == null) {
                        loadPage(currentPageView, position);
                    }
                    // Any play state from the previous page is dropped, so the next tap plays the
                    // new page from its first region.
                    resetMediaProgress();
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "页头信息";
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged in refreshPages rebuild every live page
            // view.
            return POSITION_NONE;
        }

        public View createPageView(ViewGroup container, int position) {
            BookImageClickView vp = (BookImageClickView) View.inflate(ReadBookActivity2.this, R.layout.read_book_pager_item, null);
            container.addView(vp);
            // Binds the page at once only when no files are missing; otherwise the tag stays null
            // and setPrimaryItem starts the download when the page becomes current.
            if (collectPageResources(position).size() == 0) {
                attachPageView(vp, position);
            }
            pageViews.put(position, vp);
            return vp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
//              移除view实例
                pageViews.remove(position);
                BookPageManager.getInstance().removePageView((BookImageClickView) object);
            }
        }
    }

    private void loadPage(BookImageClickView vp, int position) {
        // Missing files are fetched as one batch keyed by the page id; the result comes back
        // through onEventMainThread(LoadState), which binds the current view.
        ArrayList<ResourceFileEn> resources = collectPageResources(position);
        if (resources.size() == 0) {
            attachPageView(vp, position);
        } else {
            showDownProgressDialog();
            currentDownloadPageId = pages.get(position).id;
            ResourceDownloader.get(currentDownloadPageId).start(resources, this);
        }
    }

    private void showDownProgressDialog() {
        if (downProgressDialog != null) {
            downProgressDialog.dismiss();
        }
        downProgressDialog = DownProgressDialog.newInstance();
        // Paging stays off until dismissDownProgressDialog, so the user cannot leave the page
        // while its files download; Back cancels the download and closes the screen.
        pageViewPager.setPagingScroll(false);
        downProgressDialog.showDialog(this);
        downProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //              取消下载
                    ResourceDownloader.get(currentDownloadPageId).cancel();
                    finish();
                    result = true;
                }
                return result;
            }
        });
    }

    private void dismissDownProgressDialog() {
        if (downProgressDialog != null) {
            downProgressDialog.dismiss();
            // Paging returns only when a dialog exists; the field keeps the dismissed dialog.
            pageViewPager.setPagingScroll(true);
        }
    }

    private void attachPageView(BookImageClickView vp, int position) {
        // Binding happens only once per view: the page data and player are set, the "init" tag
        // marks it ready for toggleExam and toggleReadAll, and the manager learns of it.
        if (vp.getTag() == null) {
            vp.setBookPage(pages.get(position));
            vp.setMediaPlayerController(mediaPlayerController);
            vp.setTag("init");
            BookPageManager.getInstance().addPageView(vp);
        }
        if (!pageViewsInitialized) {
            pageViewsInitialized = true;
        }
    }

    /**
     * Collects resource records for files that are absent from disk: the image is looked up by
     * path with type 1, audio by id with type 2, and ids with no record are simply omitted. For a
     * page whose image exists and two of five audio files are missing, the list holds the audio
     * records found for those two ids.
     */
    private ArrayList<ResourceFileEn> collectPageResources(int position) {
        ArrayList<ResourceFileEn> resourses = new ArrayList<>();
        BookPageEntity page = pages.get(position);
        File image = new File(AppConfig.getImagePath(page.image));
        if (!image.exists()) {
            ResourceFileEn imageResource = ResourceFileDao.getInstance().findByPathAndType(page.image, 1);
            if (imageResource != null) {
                resourses.add(imageResource);
            }
        }
        ArrayList<Long> audioIds = new ArrayList<>();
        if (page.click_data != null) {
            for (int j = 0; j < page.click_data.size(); j++) {
                BookPageDataEntity clickData = page.click_data.get(j);
                File audio = new File(AppConfig.getAudioPath(clickData.audio_id));
                if (!audio.exists()) {
                    audioIds.add(clickData.audio_id);
                }
            }
        } else {
            // Replaces a null click list with an empty one, so later code can test size without a
            // null check.
            page.click_data = new ArrayList<>();
        }

        if (audioIds.size() != 0) {
            ArrayList<ResourceFileEn> audioResourses = ResourceFileDao.getInstance().findByIdsAndType(audioIds, 2);
            if (audioResourses != null) {
                resourses.addAll(audioResourses);
            }
        }
        return resourses;
    }

    /**
     * Groups recorded sentences by lesson, joining each lesson's result json, audio path and span
     * time with a ￥ separator and summing scores. After the trailing separator is cut, the sum is
     * divided by the number of span times: two sentences scoring 80 and 90 give 170 / 2 = 85 and a
     * star from 0.85. Each lesson with a non-zero id is then sent as a request of type 108.
     */
    private SparseArray<LessonResultEntity> submitRecitationResults() {
        SparseArray<LessonResultEntity> lessonResults = new SparseArray<>();
        for (BookPageDataEntity data : recordedData) {
            int lessonId = data.lesson_id;
            LessonResultEntity result = lessonResults.get(lessonId);
            if (result == null) {
                result = new LessonResultEntity();
                result.lesson_id = lessonId;
                result.last_score_jsons = "";
                result.last_score_urls = "";
                result.audio_span_times = "";
                result.last_score = 0;
                lessonResults.put(lessonId, result);
            }
            result.last_score_jsons += data.last_result_json + "￥";
            result.last_score_urls += data.last_audio_path + "￥";
            result.audio_span_times += data.audio_span_time + "￥";
            result.last_score += data.last_audio_score;
        }
        for (int j = 0; j < lessonResults.size(); j++) {
            LessonResultEntity result = lessonResults.get(lessonResults.keyAt(j));
            if (result == null || result.lesson_id == 0) {
                continue;
            }
            result.audio_span_times = result.audio_span_times.substring(0, result.audio_span_times.length() - 1);
            result.last_score_jsons = result.last_score_jsons.substring(0, result.last_score_jsons.length() - 1);
            result.last_score_urls = result.last_score_urls.substring(0, result.last_score_urls.length() - 1);
            result.last_score /= result.audio_span_times.split("￥").length;
            result.star = ScoreUtil.getStar(result.last_score / 100f, ScoreUtil.RoundingMode.Recite);
            execute(RequestFactory.create(108, result, ExamMode.Recite, (int) (ScoreUtil.getScoreRate() * 100)), this);
        }
        return lessonResults;
    }

    /**
     * The overall star comes from the mean lesson score: lessons scoring 85 and 75 give 160 / (100
     * * 2) = 0.8. A star of 1 or more shows the pass text, otherwise the fail text, and the commit
     * button is always hidden.
     */
    private void showResultDialog(SparseArray<LessonResultEntity> lessonResults) {
        int sum = 0;
        for (int j = 0; j < lessonResults.size(); j++) {
            sum += lessonResults.get(lessonResults.keyAt(j)).last_score;
        }
        final int starResult = ScoreUtil.getStar(sum / (100f * lessonResults.size()), ScoreUtil.RoundingMode.Recite);
        // Posted to the UI thread because the dialog may be built and shown here for the first
        // time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultDialog == null) {
                    initResultDialog();
                }
                resultDialog.show();
                starRatingBar.setRating(starResult);
                if (starResult >= 1) {
                    starResultText.setText("合格");
                } else {
                    starResultText.setText("不合格");
                }
                commitButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFinish(Request request, Response response) {
        // A failed or missing response closes both loading dialogs and shows the server message
        // when there is one.
        if (response == null || !response.isSuccess()) {
            if (response != null) {
                toast(response.getMessage());
            }
            hideLoadingDialog();
            dismissFirstLoadDialog();
        } else {
            switch (request.getType()) {
                // A successful request of type 111 closes the download dialog and the screen;
                // other successes are ignored.
                case 111:
                    dismissDownProgressDialog();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirming shows the loading dialog and reloads the book; the outcome arrives again as a
     * ResultEvent.
     */
    private void showUpdateDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onFailure(Request request, String msg) {
        // Failures of the recitation submissions are only logged; any other failure closes the
        // loading dialogs and shows the message.
        if (request.getType() == 108) {
            Logger.d("msg", msg);
        } else {
            hideLoadingDialog();
            toast(msg);
            dismissFirstLoadDialog();
            // A failed request of type 104 falls back to the stored pages when a version exists;
            // every other case offers a retry.
            if (request.getType() == 104 && BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showRetryDialog();
            }
        }
    }

    /**
     * Retry asks the downloader to refresh; cancel closes the screen.
     */
    private void showRetryDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("请求数据失败，是否重试？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                BookDownloader.getInstance(gradeId, volume, bookType, exerciseType, 7, subjectId).refresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * The only button closes the screen.
     */
    private void showNotOpenDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("课程开发中，敬请期待");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    public void onEventMainThread(LoadState loadState) {
        // A successful event first checks whether a whole-book download finished, then the current
        // page's download is inspected.
        if (loadState.state == LoadState.Status.SUCCESS) {
            checkDownloadFinished(loadState);
        }
        DownloadTask loadState2 = DownloadTask.get(currentDownloadPageId);
        // Progress is shown only while the current page's task is LOADING.
        if (loadState2 != null && loadState2.getStatus().equals(LoadState.Status.LOADING)) {
            downProgressDialog.setProgress(loadState2.getProgress());
        } else if (loadState2 != null && loadState2.getStatus().equals(LoadState.Status.FAILURE)) {
            dismissDownProgressDialog();
            // Only one network error dialog is open at a time; its retry re-reads the current
            // pager page, so the id may change if the user has moved.
            if (!networkErrorShown) {
                networkErrorDialog = new MessageDialog(this);
                networkErrorDialog.setCancelable(false);
                networkErrorDialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
                networkErrorDialog.setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        networkErrorShown = false;
                        showDownProgressDialog();
                        currentDownloadPageId = pages.get(pageViewPager.getCurrentItem()).id;
                        ResourceDownloader.get(currentDownloadPageId).retry();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                networkErrorDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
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
        } else if (loadState2 != null && loadState2.getStatus().equals(LoadState.Status.PAUSE)) {
            // paused downloads are left as they are
        } else if (loadState2 != null && loadState2.getStatus().equals(LoadState.Status.SUCCESS)) {
            // A finished page download binds the current view and removes the task, so later
            // events find no task for this page and do nothing.
            downProgressDialog.setProgress(100);
            dismissDownProgressDialog();
            attachPageView(currentPageView, pageViewPager.getCurrentItem());
            DownloadTask.remove(currentDownloadPageId);
        }
    }

    /**
     * Checks two whole-book tasks, one keyed with type 1 and one with the user's exercise type; if
     * either succeeded it calls the downloaded handler directly with this screen's own keys, so
     * the match check there always passes.
     */
    private void checkDownloadFinished(LoadState loadState) {
        DownloadTask bookDownLoadState = DownloadTask.get(DownloadIdUtil.getId(gradeId, volume, 1));
        DownloadTask bookDownLoadState2 = DownloadTask.get(DownloadIdUtil.getId(gradeId, volume,
                OwnApplicationLike.getUserInfo().exercise_type));
        if (bookDownLoadState != null && bookDownLoadState.getStatus().equals(LoadState.Status.SUCCESS)) {
            onEventMainThread(new BookDownloadedEvent(gradeId, volume, bookType, exerciseType));

        } else if (bookDownLoadState2 != null && bookDownLoadState2.getStatus().equals(LoadState.Status.SUCCESS)) {
            onEventMainThread(new BookDownloadedEvent(gradeId, volume, bookType, exerciseType));
        }
    }

    /**
     * The event value is treated as a pager position and clamped to the last page: 12 on a 10-page
     * book opens position 9.
     */
    public void onEventMainThread(DurationEvent event) {
        int position = event.value;
        setCurrentPage(position >= pages.size() ? pages.size() - 1 : position);
    }

    /**
     * Advances read-all to the next page when there is one; a next page without click data ends
     * read-all through performClick, which runs the toggle in onClick. On the last page nothing
     * happens.
     */
    public void onEventMainThread(ReloadEvent event) {
        int currentItem = pageViewPager.getCurrentItem();
        if (currentItem + 1 < pagerAdapter.getCount()) {
            pageViewPager.setCurrentItem(currentItem + 1);
            if (pages.get(currentItem + 1).click_data == null || pages.get(currentItem + 1).click_data.isEmpty()) {
                toast("本页没有可朗读内容，停止全文朗读");
                readAllText.performClick();
            } else {
                // The next view comes from pageViews, which holds the views the pager has
                // instantiated.
                pageViews.get(currentItem + 1).startPlayAll();
            }
        }

    }

    /**
     * Acts only for this screen's book; setting both flags to 1 keeps the icon hidden even when a
     * later showDownloadIcon(true) runs.
     */
    public void onEventMainThread(BookDownloadedEvent event) {
        if (gradeId == event.gradeId && volume == event.volume && bookType == event.bookType && exerciseType == event.exerciseType) {
            showDownloadIcon(false);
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
        // Events for other books are ignored.
        if (!(gradeId == event.gradeId &&
                volume == event.volume &&
                bookType == event.bookType &&
                exerciseType == event.exerciseType)) {
            return;
        }
        if (event.result.equals(ResultEvent.ResultCode.LOADING)) {
            updateFirstLoadProgress(event.count);
        } else if (event.result.equals(ResultEvent.ResultCode.FAILURE)) {
            dismissFirstLoadDialog();
            hideLoadingDialog();
            if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showRetryDialog();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.NO_DATA)) {
            dismissFirstLoadDialog();
            hideLoadingDialog();
            if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showNotOpenDialog();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.UPDATE)) {
            dismissFirstLoadDialog();
            hideLoadingDialog();
            showUpdateDialog();
        } else if (event.result.equals(ResultEvent.ResultCode.SUCCESS)) {
            loadDownloadInfo();
//          判断是否要显示下载图标，并显示
            if (BookPageManager.getInstance().getState() instanceof BookModeFactory || BookPageManager.getInstance().getState() instanceof SelectRegionState) {
                showDownloadIcon(true);
            } else {
                showDownloadIcon(false);
            }
            hideLoadingDialog();
            dismissFirstLoadDialog();
            pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPages(gradeId, volume, bookType, exerciseType, 7);
            if (pages != null) {
                refreshPages();
            } else {
                toast("没有资源信息！课程暂未开放哦！");
                finish();
            }
        }
    }


    /**
     * Tracks a click-read using the page on screen and the event's English text; the event's data
     * must be set because it is read without a check.
     */
    public void onEventMainThread(BookPageEvent pageEvent) {
        BookPageEntity page = pages.get(pageViewPager.getCurrentItem());
        if (pageEvent != null) {
            SensorsEventTracker.trackClickRead(String.valueOf(page.book_id),bookName,String.valueOf(page.natural_code),
                    pageEvent.data.english_text,"听力");
        }
    }

    private void refreshPages() {
        // The adapter is notified first so the pager knows the new page count before
        // setCurrentPage runs.
        pagerAdapter.notifyDataSetChanged();
        if (pages != null) {
            findFirstClickablePage();
            for (int i = 0; i < pages.size(); i++) {
                // The saved page id is matched to a page and the pager position is taken as
                // natural_code minus 1, so a page with natural_code 4 opens at position 3.
                if (pages.get(i).id == lastReadPageId) {
                    SensorsEventTracker.trackPageRead(String.valueOf(pages.get(i).book_id),bookName,
                            pages.get(i).natural_code,"听力"
                    );
                    setCurrentPage(pages.get(i).natural_code - 1);
                }
            }
        }
    }

    /**
     * The key joins the user id with grade, volume, book type and exercise type, so each user and
     * book keeps its own last page.
     */
    public void savePage(int id) {
        PreferenceKeys.putInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_READ_PAGE_" + OwnApplicationLike.getUserId() + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType, id);
    }

    public int getLastReadPageId() {
        return PreferenceKeys.getInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_READ_PAGE_" + OwnApplicationLike.getUserId() + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType, 0);
    }

    /**
     * Finishes only when allPagesRecorded is set and both record sets have the same size; the
     * recordings are then deleted and the results submitted and shown.
     */
    private void checkRecitationFinished() {
        if (allPagesRecorded && recordedPageSet.size() == recordedData.size()) {
            FileOps.deleteFile(AppConfig.getRecordDir());
            hideLoadingDialog();
            showResultDialog(submitRecitationResults());
        }
    }

}
