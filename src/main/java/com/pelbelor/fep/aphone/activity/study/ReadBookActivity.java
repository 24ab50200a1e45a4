/*
 * Runs a full-screen, landscape book reader. It pages through book-page images in a ViewPager,
 * plays their audio in read mode, and in exam mode records, scores and sums up spoken recitation.
 * Page data comes from a local cache or from a BookListRequest whose progress arrives as
 * BookLoadEvent; refreshPages then rebuilds the adapter and jumps to the saved page or the first
 * clickable page. When the pager makes a page primary, setPrimaryItem checks its image and audio
 * files and either binds the page or downloads the missing files, with LoadingEvent driving the
 * progress dialog. Buttons only flip selection flags, and updatePlayMode turns those flags into
 * the single BookStateManager state that the page views follow.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.unisound.edu.record.d;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.data.BookCacheLookup;
import com.pelbelor.fep.aphone.data.BookDataStore;
import com.pelbelor.fep.aphone.data.BookDownloadInfoStore;
import com.pelbelor.fep.aphone.data.EventBusManager;
import com.pelbelor.fep.aphone.data.ResourceDownloader;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.dialog.BookDownLoadFmDialog;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
import com.pelbelor.fep.aphone.dialog.DownProgressDialog;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.SeekBarDialog;
import com.pelbelor.fep.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.fep.aphone.entity.BookPageDataEntity;
import com.pelbelor.fep.aphone.entity.BookPageEntity;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.event.BookLoadEvent;
import com.pelbelor.fep.aphone.event.DownloadFinishEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.event.NextPageEvent;
import com.pelbelor.fep.aphone.event.PageSwitchEvent;
import com.pelbelor.fep.aphone.fragment.study.ReadContentDFragment;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.paper.ChallengeType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisualizer;
import com.pelbelor.fep.aphone.ui.book.BookImageClickView;
import com.pelbelor.fep.aphone.ui.book.BookStateManager;
import com.pelbelor.fep.aphone.ui.book.PlayState;
import com.pelbelor.fep.aphone.ui.book.ReadState;
import com.pelbelor.fep.aphone.ui.book.RecitationState;
import com.pelbelor.fep.aphone.ui.book.ReciteBrowseState;
import com.pelbelor.fep.aphone.ui.book.TranslateState;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.fep.aphone.util.CacheKeyHelper;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.media.MediaPlayerProvider;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import zhl.common.base.CommonBaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * Receives the b_2.b_3 callbacks through its a, b and c methods, and server results through the
 * RequestCallback methods onResponse and onFailure.
 */
public class ReadBookActivity extends BaseActivity implements b_2.b_3, RequestCallback {

    @ViewInject(R.id.vp_container)
    private HackyViewPager pager;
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
    @ViewInject(R.id.pb_media_progress)
    private ProgressArc mediaProgress;
    @ViewInject(R.id.ll_right_read)
    private LinearLayout rightReadLayout;
    @ViewInject(R.id.ll_right_recitation)
    private LinearLayout rightRecitationLayout;
    @ViewInject(R.id.tv_right_translate)
    private TextView rightTranslateText;
    @ViewInject(R.id.tv_right_read_all)
    private TextView rightReadAllText;
    @ViewInject(R.id.tv_right_exam)
    private TextView rightExamText;
    @ViewInject(R.id.tv_right_retry)
    private TextView rightRetryText;
    @ViewInject(R.id.ll_cycles)
    private LinearLayout cyclesLayout;
    @ViewInject(R.id.tv_cycle_page)
    private TextView cyclePageText;
    @ViewInject(R.id.tv_cycle_book)
    private TextView cycleBookText;
    @ViewInject(R.id.tv_guide)
    private TextView guideText;
    @ViewInject(R.id.rv_micphone)
    private RecorderVisualizer micVisualizer;
    @ViewInject(R.id.iv_download)
    private ImageView downloadImage;
    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedText;
    /**
     * Icons swapped on the media progress arc: the play icon when idle, paused or finished, and
     * the pause icon while audio runs.
     */
    private int playIconRes = R.drawable.media_start_orange;
    private int pauseIconRes = R.drawable.media_pause_orange;
    /**
     * Set true by the player's onStart and false by onFinish and onStop; the polling thread
     * started in onStart exits once it reads false.
     */
    private boolean playing = false;
    private MediaPlayerManager mediaController;
    /**
     * Each onStart replaces this reference, and the polling loop checks playThread == this, so
     * only the most recently started thread keeps updating the arc.
     */
    private Thread playThread;
    private MediaPlayerManager.PlayerListener playerListener;
    /**
     * Keyed by adapter position, filled in createPageView and removed in destroyItem; the
     * NextPageEvent handler uses it to reach the view it has just scrolled to.
     */
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();
    /**
     * Tracks whether cyclesLayout has been slid out, so setSidebarVisible only animates when the
     * requested visibility actually changes.
     */
    private boolean sidebarHidden = false;
    /**
     * Holds a page id, not a pager position; 0 means nothing was saved, in which case
     * findStartPage chooses the first page that has click data.
     */
    private int startPageId = 0;

    private BookPageAdapter pageAdapter;
    /**
     * The page view the pager currently shows, set in setPrimaryItem; the click, recording and
     * pause handlers all act on this view.
     */
    private BookImageClickView currentPageView;

    private ArrayList<BookPageEntity> pages;
    private ConfirmDialog loadingDialog;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator slideInAnimator;
    /**
     * Set false just before a cache-miss book request; the loading dialog's button checks it to
     * decide whether to request the book data again.
     */
    private boolean dataLoaded = false;
    private BookDownLoadFmDialog downloadDialog;
    private ConfirmDialog networkErrorDialog;
    /**
     * Stays true while the download-failure dialog is open, so repeated FAILURE events do not
     * stack more dialogs; both dialog buttons reset it.
     */
    private boolean networkErrorShown;
    /**
     * Becomes true when the last sentence of the page has been recorded; together with equal set
     * sizes in checkAllScored, it triggers the result summary.
     */
    private boolean allRead;
    /**
     * gradeId, volume, bookType and exerciseType, plus business id 7, identify the book in every
     * cache lookup, request, prefs key and event filter in this activity.
     */
    private int gradeId;
    private int volume;
    private int bookType = OwnApplicationLike.getUserInfo().book_type;
    private int exerciseType = 0;
    /**
     * One-based number of the sentence to record next, shown in the guide text; it is reset to 1
     * when the exam countdown finishes.
     */
    private int sentenceIndex = 1;
    private Dialog resultDialog;
    private RatingBar ratingBar;
    private TextView examResultText;

    private Button commitButton;
    private Button restartButton;
    private ImageView closeImage;

    /**
     * Id of the page whose resources are being downloaded; it keys the CacheCleaner lookups, the
     * download cancel on back press and the cleanup after success.
     */
    private int lastDownloadPageId;
    private DownProgressDialog progressDialog;
    private BookDownloadInfoEntity downloadInfo;

    private CountDownDialog2 countDownDialog;
    /**
     * Sentences recorded in this exam round. Insertion order is kept, and recording the same
     * sentence again does not add a second entry, so each sentence is counted once when the
     * summary is built.
     */
    private Set<BookPageDataEntity> recordedEntities = new LinkedHashSet<>();

    private boolean hasInitPage = false;
    /**
     * Time budget in milliseconds for the current recording; callback c stops the recording once
     * the elapsed time goes past it.
     */
    private int expectedDuration;
    /**
     * Read by callback b when a recording ends: true sends the audio to PcEvaluator, false (retry,
     * pause) ends the recording without scoring it.
     */
    private boolean autoScore = true;
    /**
     * Every sentence whose scoring has finished, successfully or not; it is a synchronized set
     * because both the evaluator callbacks and checkAllScored add to or size it.
     */
    private Set<BookPageDataEntity> scoredEntities = Collections.synchronizedSet(new HashSet<BookPageDataEntity>());
    private SeekBarDialog speedDialog;

    /**
     * Both branches add the sentence to scoredEntities and call checkAllScored, so a failed
     * evaluation still counts and cannot block the final summary.
     */
    private PcEvaluator.EvalCallback scoreCallback = new PcEvaluator.EvalCallback() {
        @Override
        public void onSuccess(String last_result_json, String last_audio_path, PcEvaluator.EvalRequest request) {
            // Starts from an empty PCResult, so if the JSON cannot be parsed the code below works
            // on an object with no parsed lines.
            PCResult r = new PCResult();
            try {
                r = Response.getGson().fromJson(last_result_json, PCResult.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            BookPageDataEntity entity = (BookPageDataEntity) request.getAttachment();
            entity.last_result_json = last_result_json;
            entity.last_audio_path = last_audio_path;
            // The score is reset before summing, so rescoring a sentence that was recorded again
            // does not add to its earlier score.
            entity.last_audio_score = 0;
            if (r.lines != null && !r.lines.isEmpty()) {
                for (int i = 0; i < r.lines.size(); i++) {
                    // Line scores are scaled by 100 and averaged, for example two lines scoring
                    // 0.8 and 0.6 give (80 + 60) / 2 = 70.
                    entity.last_audio_score += r.lines.get(i).score * 100.0;
                }
                entity.last_audio_score /= r.lines.size();
            }
            scoredEntities.add(entity);
            checkAllScored();
        }

        @Override
        public void onError(String errMsg, PcEvaluator.EvalRequest request) {
            BookPageDataEntity entity = (BookPageDataEntity) request.getAttachment();
            // On error the sentence keeps empty JSON and path strings and a score of 0, which
            // buildLessonResults then includes in its lesson average.
            entity.last_result_json = "";
            entity.last_audio_path = "";
            entity.last_audio_score = 0;
            scoredEntities.add(entity);
            checkAllScored();
        }
    };


    /**
     * Non-null from startRecording until one of the end callbacks clears it; onMicClicked uses
     * null versus non-null to decide between starting and stopping.
     */
    d recorder;
    /**
     * Opened lazily on the first audio chunk for the current sentence, and closed and nulled by
     * closeAudioOutput when a recording ends or fails.
     */
    private FileOutputStream audioOutput;
    /**
     * Set in callback a(controller, code), and used by callback b to compute audio_span_time and
     * by callback c to enforce expectedDuration.
     */
    private long recordStartTime;

    public static final String KEY_GRADE_ID = "KEY_GRADE_ID";
    public static final String KEY_VOLUME = "KEY_VOLUME";
    /**
     * Private, unlike the other two keys, so only startWithIds puts a book type into the intent;
     * initData falls back to the user's book type when it is absent.
     */
    private static final String KEY_BOOK_TYPE = "book_type";

    /**
     * Starts the reader with no extras, so initData takes grade, volume and book type from the
     * logged-in user's info.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ReadBookActivity.class));
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an activity, so the flag is added whenever the context is not a CommonBaseActivity.
     */
    public static void startWithIds(Context context, int gradeId, int volumn, int bookType) {
        Intent intent = new Intent(context, ReadBookActivity.class);
        intent.putExtra(KEY_GRADE_ID, gradeId);
        intent.putExtra(KEY_VOLUME, volumn);
        intent.putExtra(KEY_BOOK_TYPE, bookType);
        if (!(context instanceof CommonBaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The order here matters: views are injected before initData reads them, and initData sets the
     * book ids that loadBookPages uses for its cache lookup and request.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 翻转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This call is paired with de.greenrobot.event.EventBus.getDefault().unregister(this) in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        setContentView(R.layout.read_book_activity);
        // Paired with setScreenLock(false) in onDestroy.
        ScreenLockHelper.getInstance().setScreenLock(true);
        ViewUtils.inject(this);
        initData();
        loadBookPages();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // On narrow screens (480 px wide or less) both right-hand panels get a 20 dp top margin.
        if (CommonUtils.getScreenWidth(this) <= 480) {
            RelativeLayout.LayoutParams paramsRead = (RelativeLayout.LayoutParams) rightReadLayout.getLayoutParams();
            paramsRead.topMargin = CommonUtils.dp(this, 20.0F);
            rightReadLayout.setLayoutParams(paramsRead);
            RelativeLayout.LayoutParams paramsRecite = (RelativeLayout.LayoutParams) rightRecitationLayout.getLayoutParams();
            paramsRecite.topMargin = CommonUtils.dp(this, 20.0F);
            rightRecitationLayout.setLayoutParams(paramsRecite);
        }
        gradeId = getIntent().getIntExtra(KEY_GRADE_ID, OwnApplicationLike.getUserInfo().grade_id);
        volume = getIntent().getIntExtra(KEY_VOLUME, OwnApplicationLike.getUserInfo().volume);
        bookType = getIntent().getIntExtra(KEY_BOOK_TYPE, OwnApplicationLike.getUserInfo().book_type);
        // If any one of the three ids is -1 or 0, all three are taken from the user info, for
        // example grade 3 with volume 0 becomes the user's own grade, volume and type.
        if (gradeId == -1 || gradeId == 0 || volume == -1 || volume == 0 || bookType == -1 || bookType == 0) {
            gradeId = OwnApplicationLike.getUserInfo().grade_id;
            volume = OwnApplicationLike.getUserInfo().volume;
            bookType = OwnApplicationLike.getUserInfo().book_type;
        }
        // Must run after the ids are resolved, because the prefs key built by loadPageIndex
        // includes gradeId, volume and bookType.
        startPageId = loadPageIndex();
        guideText.setVisibility(View.GONE);
        initProgressArc();
        initMicView();
        initCountDown();
        initPageMode();
        pageAdapter = new BookPageAdapter();
        pager.setAdapter(pageAdapter);
        bindClickListeners();
        // Every callback acts only while the state is PlayState, so audio played in other modes
        // leaves the arc alone; the tag strings set here are what onMediaProgressClicked switches
        // on.
        playerListener = new MediaPlayerManager.PlayerListener() {
            @Override
            public void onFinish() {
                if (BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                    LogUtil.debug("mediaPlayer", "finish");
                    mediaProgress.setTag("finished");
                    mediaProgress.setForegroundResource(playIconRes);
                    mediaProgress.setStyle(-1);
                    mediaProgress.setProgress(0.0F, false);
                    playing = false;
                }
            }

            @Override
            public void onStart() {
                if (BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                    LogUtil.debug("mediaPlayer", "start");
                    mediaProgress.setTag("started");
                    mediaProgress.setForegroundResource(pauseIconRes);
                    mediaProgress.setStyle(0);
                    playing = true;
                    // Polls every 100 ms and sets the arc to position / duration, for example 1500
                    // ms of 6000 ms gives 0.25; it stops updating while the player is not playable
                    // or its duration is -1.
                    playThread = new Thread() {
                        @Override
                        public void run() {
                            while (playing && playThread == this
                                    && BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                                if (mediaController.isPlayable() && mediaController.getDuration() != -1) {
                                    mediaProgress.setProgress(
                                            (mediaController.getPosition() * 1.0f / mediaController.getDuration()),
                                            true);
                                }
                                SystemClock.sleep(100);
                            }
                        }
                    };
                    playThread.start();
                }
            }

            @Override
            public void onPause() {
                if (BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                    LogUtil.debug("mediaPlayer", "pause");
                    mediaProgress.setTag("paused");
                    mediaProgress.setForegroundResource(playIconRes);
                    mediaProgress.setStyle(1);
                }
            }

            @Override
            public void onStop() {
                if (BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                    mediaProgress.setTag("stoped");
                    LogUtil.debug("mediaPlayer", "stop");
                    mediaProgress.setForegroundResource(playIconRes);
                    mediaProgress.setStyle(-1);
                    mediaProgress.setProgress(0.0F, false);
                    playing = false;
                }
            }
        };

        // The player is a shared instance from MediaPlayerProvider; setting the listener here
        // replaces any listener attached before, and onDestroy stops and releases this instance.
        mediaController = MediaPlayerProvider.getInstance();
        mediaController.setPlayerListener(playerListener);

    }

    /**
     * All of these views route to this activity's onClick, which switches on the view id; the
     * result dialog's buttons are bound separately in createResultDialog.
     */
    private void bindClickListeners() {
        backText.setOnClickListener(this);
        readText.setOnClickListener(this);
        changeBookText.setOnClickListener(this);
        rightTranslateText.setOnClickListener(this);
        cycleBookText.setOnClickListener(this);
        cyclePageText.setOnClickListener(this);
        directoryText.setOnClickListener(this);
        rightReadAllText.setOnClickListener(this);
        recitationText.setOnClickListener(this);
        rightExamText.setOnClickListener(this);
        rightRetryText.setOnClickListener(this);
        micVisualizer.setOnClickListener(this);
        mediaProgress.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        changeSpeedText.setOnClickListener(this);
    }

    /**
     * 加载书本页面数据
     */
    @Override
    public void loadBookPages() {
        if (BookCacheLookup.getInstance().lookup(gradeId, volume, bookType, exerciseType, 7) == null) {
            dataLoaded = false;
            showLoadingDialog();
            BookListRequest.request(gradeId, volume, bookType, exerciseType, 7).start();
        } else {
            // Even with cached data, a request that is still running for this book is started
            // again through BookListRequest.
            if (BookListRequest.isRunning(gradeId, volume, bookType, exerciseType, 7)) {
                BookListRequest.request(gradeId, volume, bookType, exerciseType, 7).start();
            }
            pages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().queryPages(gradeId, volume, bookType, exerciseType, 7);
            if (pages == null || pages.size() == 0) {
                showToast("没有资源信息！课程暂未开放哦！");
                finish();
                return;
            }
            refreshPages();
        }
        // The download icon is shown only in ReadState or TranslateState, so it matches whatever
        // state BookStateManager already holds.
        loadDownloadInfo();
        if (!(BookStateManager.getInstance().getCurrentState() instanceof ReadState) && !(BookStateManager.getInstance().getCurrentState() instanceof TranslateState)) {
            updateDownloadIcon(false);
        } else {
            updateDownloadIcon(true);
        }
        EventBusManager.getInstance().register(this, 3);
        // speedDialog is created only here, and the speed button handler in onClick uses it, so it
        // must exist before that button is pressed.
        speedDialog = SeekBarDialog.newInstance();
        speedDialog.setMediaController(mediaController);
    }

    /**
     * Uses the stored download record for this book, or a fresh entity carrying the book's ids
     * when none has been stored yet.
     */
    private void loadDownloadInfo() {
        downloadInfo = BookDownloadInfoStore.getInstance()
                .query(gradeId, volume, bookType, exerciseType, 7);
        if (downloadInfo == null) {
            downloadInfo = new BookDownloadInfoEntity();
            downloadInfo.grade_id = gradeId;
            downloadInfo.volume = volume;
            downloadInfo.book_type = bookType;
            downloadInfo.exercise_type = exerciseType;
            downloadInfo.business_id = 7;
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // The dialog is created on demand because dismissLoadingDialog nulls the field after each
        // use.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * 创建加载对话框
     */
    private void createLoadingDialog() {
        loadingDialog = new ConfirmDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                if (!dataLoaded) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestBookData();
                        }
                    });
                }
            }
        });
        Spanned htmlSpanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>0%</font>的数据");
        loadingDialog.setMessage(htmlSpanned);
    }

    /**
     * 销毁对话框
     */
    private void dismissLoadingDialog() {
        // Nulling the field makes later updateLoadingPercent calls do nothing and makes the next
        // showLoadingDialog build a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 更新加载百分比
     *
     * @param percent 百分比
     */
    private void updateLoadingPercent(int percent) {
        // Rebuilds the HTML message with the new percentage, for example 45 shows as "45%" in
        // orange; it does nothing once the dialog has been dismissed.
        if (loadingDialog != null) {
            Spanned htmlSpanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + percent + "%</font>的数据");
            loadingDialog.setMessage(htmlSpanned);
        }
    }

    /**
     * 选择开始页面
     */
    private void findStartPage() {
        // Runs only when no page id was saved; if no page has click data, startPageId stays 0 and
        // refreshPages scrolls only if some page's id is 0.
        if (startPageId == 0) {
            for (BookPageEntity pageEntity : pages) {
                if (pageEntity.click_data != null && pageEntity.click_data.size() != 0) {
                    startPageId = pageEntity.id;
                    break;
                }
            }
        }
    }

    /**
     * 初始化上方菜单栏模式UI布局
     */
    private void initPageMode() {
        // Sets the starting UI: cycle-page is chosen, the cycle sidebar is hidden, read mode is
        // chosen with its panel slid in, and the recitation panel is gone.
        cyclePageText.setSelected(true);
        // With sidebarHidden still false at this point, this call slides cyclesLayout out; the
        // next line then marks it hidden explicitly.
        setSidebarVisible(false);
        sidebarHidden = true;
        readText.setSelected(true);
        slideIn(rightReadLayout);
        rightRecitationLayout.setVisibility(View.GONE);
    }

    /**
     * The mic stays hidden until the exam countdown finishes.
     */
    private void initMicView() {
        micVisualizer.setBackgroudnResource(R.drawable.bg_mic_orange2);
        micVisualizer.setmProgressLineWidthSP(2);
        micVisualizer.setIntervalDP(3);
        micVisualizer.setProgressClockwise(true);
        micVisualizer.setmProgressColor(getResources().getColor(R.color.common_txt_orange));
        micVisualizer.setVisibility(View.GONE);
    }

    /**
     * When the countdown finishes it starts a new exam round. Cached recordings are deleted, both
     * sentence sets and allRead are reset, the guide shows sentence 1, and updatePlayMode switches
     * to RecitationState because the exam button is still selected.
     */
    private void initCountDown() {
        countDownDialog = new CountDownDialog2(this,
                R.style.FullScreenTimeCountDownDialog, R.drawable.bg_time_count_green_shape);
        CountDownDialog2.CountDownListener countDownListener = new CountDownDialog2.CountDownListener() {
            @Override
            public void onFinish() {
                FileUtil.clearDirectory(AppPaths.cacheDir());
                rightRetryText.setVisibility(View.VISIBLE);
                guideText.setVisibility(View.VISIBLE);
                micVisualizer.setProgress(0.0F);
                micVisualizer.setVisibility(View.VISIBLE);
                guideText.setText("点击开始第 1句录音");
                scoredEntities.clear();
                recordedEntities.clear();
                allRead = false;
                sentenceIndex = 1;
                updatePlayMode();
                LayoutHelper.resetLayout(ReadBookActivity.this,
                        (ViewGroup) getWindow().getDecorView());

            }
        };
        countDownDialog.setCountDownListener(countDownListener);
    }

    /**
     * 初始化背诵结果框
     */
    private void createResultDialog() {
        resultDialog = new Dialog(this, R.style.TalkPauseDialog);
        resultDialog.setContentView(R.layout.read_exam_result_dialog);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        commitButton = (Button) resultDialog.findViewById(R.id.bt_commit);
        restartButton = (Button) resultDialog.findViewById(R.id.bt_restart);
        closeImage = (ImageView) resultDialog.findViewById(R.id.iv_close);
        examResultText = (TextView) resultDialog.findViewById(R.id.tv_exam_result);
        ratingBar = (RatingBar) resultDialog.findViewById(R.id.rb_exam_stars);
        restartButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * 进度自定义view 设置
     */
    private void initProgressArc() {
        mediaProgress.setStyle(-1);
        mediaProgress.setProgressColor(getResources().getColor(R.color.common_txt_orange));
        mediaProgress.setIntervalDP(3);
        mediaProgress.setLineWidthDP(2);
        mediaProgress.setForegroundResource(playIconRes);
        mediaProgress.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_change_speed:
                speedDialog.show(this);

                break;
            case R.id.tv_directory:
                ReadContentDFragment
                        .newInstance(gradeId, volume, bookType, exerciseType)
                        .showWithSelection(this, pager.getCurrentItem());
                break;
            // Closing the result dialog leaves the exam: the exam button is reset, the header
            // comes back, and updatePlayMode moves to ReciteBrowseState.
            case R.id.iv_close:
                resultDialog.dismiss();
                rightRetryText.setVisibility(View.GONE);
                rightExamText.setText("考一考");
                rightExamText.setSelected(false);
                setHeaderVisibility(View.VISIBLE);
                updatePlayMode();
                break;
            case R.id.tv_right_exam:
                toggleExam();
                break;
            // Stops any recording without scoring it; the countdown restarts only if the exam is
            // active, and its finish handler then clears the round.
            case R.id.tv_right_retry:
                stopRecording(false);
                if (rightExamText.isSelected()) {
                    guideText.setVisibility(View.GONE);
                    micVisualizer.setVisibility(View.GONE);
                    restartCountDown();
                }
                break;
            case R.id.rv_micphone:
                onMicClicked();
                break;
            case R.id.tv_read:
                showReadMode(v);
                break;
            case R.id.tv_recitation:
                showRecitationMode(v);
                break;
            case R.id.pb_media_progress:
                onMediaProgressClicked();
                break;
            case R.id.iv_download:
                // The previous dialog is released before a new one is made; the last argument
                // tells the dialog whether this book is already downloaded (if_download == 1).
                if (downloadDialog != null) {
                    downloadDialog.release();
                    downloadDialog = null;
                }
                downloadDialog = BookDownLoadFmDialog.newInstance(gradeId, volume, bookType, exerciseType, downloadInfo.if_download == 1);
                downloadDialog.show(this);
                break;
            case R.id.tv_right_translate:
                LayoutHelper.toggleTranslateLayer(this, (ViewGroup) getWindow().getDecorView());
                rightTranslateText.setSelected(!rightTranslateText.isSelected());
                updatePlayMode();
                break;
            case R.id.tv_right_read_all:
                toggleReadAll();
                break;
            // The two cycle buttons act as a radio pair, and updatePlayMode copies the choice into
            // the new PlayState through setCyclePage.
            case R.id.tv_cycle_page:
                if (!v.isSelected()) {
                    if (cycleBookText.isSelected()) {
                        cycleBookText.setSelected(false);
                    }
                    cyclePageText.setSelected(true);
                }
                updatePlayMode();
                break;
            case R.id.tv_cycle_book:
                if (!v.isSelected()) {
                    if (cyclePageText.isSelected()) {
                        cyclePageText.setSelected(false);
                    }
                    cycleBookText.setSelected(true);
                }
                updatePlayMode();
                break;
            // Restarts the exam round: the countdown's finish handler clears the recordings and
            // scores and starts again at sentence 1.
            case R.id.bt_restart:
                resultDialog.dismiss();
                restartCountDown();
                updatePlayMode();
                break;
        }
    }

    /**
     * Works only on a page that initPageView has bound (tag "init") and that has click data and is
     * exam-ready. Entering sets RecitationState before the countdown starts; leaving stops the
     * countdown and returns to ReciteBrowseState.
     */
    private void toggleExam() {
        if (!(currentPageView.getTag() != null && currentPageView.getTag().equals("init"))) {
            return;
        }
        if (currentPageHasClickData() && currentPageView.isExamReady()) {
            rightExamText.setSelected(!rightExamText.isSelected());
            if (rightExamText.isSelected()) {
                updatePlayMode();
                restartCountDown();
                rightExamText.setText("退出");
                setHeaderVisibility(View.GONE);
            } else {
                countDownDialog.stop();
                guideText.setVisibility(View.GONE);
                micVisualizer.setVisibility(View.GONE);
                rightRetryText.setVisibility(View.GONE);
                rightExamText.setText("考一考");
                setHeaderVisibility(View.VISIBLE);
                updatePlayMode();
            }
        } else {
            CommonUtils.toast(this, "本页没有背诵的课文哦！");
        }
    }

    /**
     * The read-all layer is toggled and the arc reset before the readiness check; the button flag
     * and label change only on a bound page, and updatePlayMode then chooses PlayState or the
     * plain read state.
     */
    private void toggleReadAll() {
        LayoutHelper.toggleReadAllLayer(this, (ViewGroup) getWindow().getDecorView());
        resetMediaProgress();
        if (!(currentPageView.getTag() != null && currentPageView.getTag().equals("init"))) {
            return;
        }
        rightReadAllText.setSelected(!rightReadAllText.isSelected());
        if (rightReadAllText.isSelected()) {
            rightReadAllText.setText("退出\n播放");
        } else {
            rightReadAllText.setText("全文\n朗读");
        }
        updatePlayMode();
    }

    /**
     * Does nothing if recitation is already selected. Otherwise it clears the exam flag so
     * updatePlayMode picks ReciteBrowseState, hides recording and speed widgets, and swaps the
     * right-hand panels.
     */
    private void showRecitationMode(View v) {
        if (v.isSelected()) {
            return;
        }
        readText.setSelected(false);
        recitationText.setSelected(true);
        rightRetryText.setVisibility(View.GONE);
        guideText.setVisibility(View.GONE);
        micVisualizer.setVisibility(View.GONE);
        changeSpeedText.setVisibility(View.GONE);
        slideOut(rightReadLayout);
        slideIn(rightRecitationLayout);
        rightRecitationLayout.setVisibility(View.VISIBLE);
        rightExamText.setSelected(false);
        updatePlayMode();
    }

    /**
     * Does nothing if read mode is already selected; the read panel is slid back in only when the
     * current page has click data, matching the check in setPrimaryItem.
     */
    private void showReadMode(View v) {
        if (v.isSelected()) {
            return;
        }
        recitationText.setSelected(false);
        readText.setSelected(true);
        if (currentPageHasClickData()) {
            slideIn(rightReadLayout);
            slideOut(rightRecitationLayout);
        }
        guideText.setVisibility(View.GONE);
        micVisualizer.setVisibility(View.GONE);
        rightRecitationLayout.setVisibility(View.GONE);
        changeSpeedText.setVisibility(View.VISIBLE);
        updatePlayMode();
    }

    /**
     * The icon shows only in read mode and only while the book is not downloaded or not updated.
     * "Not downloaded" wins: if_download 0 shows the download icon, if_download 1 with if_update 0
     * shows the update icon.
     */
    private void updateDownloadIcon(boolean isReadMode) {
        if (isReadMode && (downloadInfo.if_download == 0 || downloadInfo.if_update == 0)) {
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

    private void setHeaderVisibility(int visibility) {
        backText.setVisibility(visibility);
        directoryText.setVisibility(visibility);
        readText.setVisibility(visibility);
    }

    /**
     * Reads the page at the pager's current position, so pages must already be loaded when this is
     * called.
     */
    private boolean currentPageHasClickData() {
        return pages.get(pager.getCurrentItem()).click_data != null && pages.get(pager.getCurrentItem()).click_data.size() != 0;
    }

    private void onMicClicked() {
        if (recorder == null) {
            startRecording();
        } else {
            stopRecording(true);
        }
    }

    /**
     * The sentence is added to recordedEntities before recording starts; if no sentence is
     * current, nothing starts and recorder stays null.
     */
    private void startRecording() {
        BookPageDataEntity bookEntity = currentPageView.getCurrentBoookEntity();
        if (bookEntity != null) {
            recordedEntities.add(bookEntity);
            recorder = com.unisound.edu.record.e.a(this, AudioUtil.generateFileName(), this);
            autoScore = true;
            guideText.setText("点击按钮，结束录音");
        }
    }

    /**
     * autoScore is stored before stopping, because callback b reads it to decide whether the
     * finished recording is scored.
     */
    private void stopRecording(boolean autoScore) {
        this.autoScore = autoScore;
        try {
            if (recorder != null) {
                recorder.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCountDown() {
        countDownDialog.start();
    }

    /**
     * Maps the button flags to one state: read plus read-all gives a new PlayState with the cycle
     * and translate choices; read plus translate gives TranslateState; read alone gives ReadState;
     * recitation gives RecitationState during an exam and ReciteBrowseState otherwise. pager.mode
     * is false only in RecitationState.
     */
    private void updatePlayMode() {
        if (readText.isSelected()) {
            pager.mode = true;
            if (rightReadAllText.isSelected()) {
                updateDownloadIcon(false);
                setSidebarVisible(true);
                PlayState state = new PlayState();
                if (currentPageHasClickData()) {
                    mediaProgress.setVisibility(View.VISIBLE);
                }
                state.setCyclePage(cyclePageText.isSelected());
                state.setTranslate(rightTranslateText.isSelected());
                BookStateManager.getInstance().setState(state);
            } else if (rightTranslateText.isSelected()) {
                mediaProgress.setVisibility(View.GONE);
                setSidebarVisible(false);
                updateDownloadIcon(true);
                BookStateManager.getInstance().setState(TranslateState.getInstance());
            } else {
                updateDownloadIcon(true);
                setSidebarVisible(false);
                mediaProgress.setVisibility(View.GONE);
                BookStateManager.getInstance().setState(ReadState.getInstance());
            }
        } else if (recitationText.isSelected()) {
            mediaProgress.setVisibility(View.GONE);
            updateDownloadIcon(false);
            if (rightExamText.isSelected()) {
                pager.mode = false;
                BookStateManager.getInstance().setState(RecitationState.getInstance());
            } else {
                pager.mode = true;
                BookStateManager.getInstance().setState(ReciteBrowseState.getInstance());
            }
        }
    }

    /**
     * Acts on the tag the player listener set: "started" pauses, "paused" resumes, and "finished",
     * "stoped" or no tag starts again from the page's first region.
     */
    private void onMediaProgressClicked() {
        if (mediaProgress.getTag() != null) {
            if (mediaProgress.getTag().equals("started")) {
                mediaController.pause();
            } else if (mediaProgress.getTag().equals("paused")) {
                mediaController.resume();
            } else if (mediaProgress.getTag().equals("finished") || mediaProgress.getTag().equals("stoped")) {
                currentPageView.selectRegion(currentPageView.getFristRegion());
            }
        } else {
            currentPageView.selectRegion(currentPageView.getFristRegion());
        }
    }

    /**
     * Animates only when the request differs from sidebarHidden, so repeated calls with the same
     * value do nothing.
     */
    private void setSidebarVisible(boolean visible) {
        if (visible && sidebarHidden) {
            slideIn(cyclesLayout);
            sidebarHidden = false;
        } else if (!visible && !sidebarHidden) {
            slideOut(cyclesLayout);
            sidebarHidden = true;
        }
    }

    /**
     * Clearing the tag makes the next arc click start from the first region instead of resuming.
     */
    private void resetMediaProgress() {
        mediaProgress.setTag(null);
        mediaProgress.setStyle(-1);
        mediaProgress.setForegroundResource(playIconRes);
        mediaProgress.setProgress(0.0F, false);
    }

    /**
     * Runs only on a visible view; it shifts the view 60 dp to the right over 300 ms and then
     * makes it INVISIBLE, a state that slideIn accepts.
     */
    private void slideOut(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            slideOutAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, CommonUtils.dp(this, 60.0F)});
            slideOutAnimator.setDuration(300L);
            slideOutAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    slideOutAnimator = null;
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                }
            });
            slideOutAnimator.start();
        }
    }

    /**
     * Cancels a running slide-out first; the slide-in runs only for a GONE or INVISIBLE view,
     * moving it from 60 dp to the right back to 0 over 300 ms.
     */
    private void slideIn(final View view) {
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            slideInAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{CommonUtils.dp(this, 60.0F), 0.0F});
            slideInAnimator.setDuration(300L);
            slideInAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    slideInAnimator = null;
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                }
            });
            slideInAnimator.start();
        }
    }

    /**
     * Refreshes the guide text during an exam, because sentenceIndex may have changed while the
     * activity was paused.
     */
    @Override
    protected void onResume() {
        if (BookStateManager.getInstance().getCurrentState() instanceof RecitationState) {
            guideText.setText("点击开始第" + sentenceIndex + "句录音");
        }
        super.onResume();
    }

    /**
     * Saves the current page's id, not its position, since refreshPages matches the saved value
     * against page ids. An exam recording is ended without scoring; in other states playback stops
     * and the page view is released.
     */
    @Override
    public void onPause() {
        if (pages == null || pages.size() == 0) {
            super.onPause();
            return;
        }
        int pageId = pages.get(pager.getCurrentItem()).id;
        LogUtil.info("onPause()：pageId" + pageId);
        savePageIndex(pageId);
        if (BookStateManager.getInstance().getCurrentState() instanceof RecitationState) {
            stopRecording(false);
            micVisualizer.reset();
        } else {
            mediaController.stop();
            currentPageView.release();
        }
        super.onPause();
    }

    /**
     * Clears the shared state manager and releases the shared player before unregistering from the
     * event bus, matching the setup done in onCreate.
     */
    @Override
    protected void onDestroy() {
        BookStateManager.getInstance().clear();
        mediaController.stop();
        mediaController.release();
        ScreenLockHelper.getInstance().setScreenLock(false);
        if (currentPageView != null) {
            currentPageView.release();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 滑动到指定位置的页面
     *
     * @param index 索引位置
     */
    public void scrollToPage(int index) {
        pager.setCurrentItem(index, false);
    }

    /**
     * An empty missing-file list means the page can be bound at once; otherwise the download runs
     * for this page id, and its outcome comes back as LoadingEvent.
     */
    private void loadPageResources(BookImageClickView view, int position) {
        // 检查资源是否存在
        ArrayList<ResourceFileEn> managers = getPageResources(position);
        if (managers.size() == 0) {
            initPageView(view, position);
        } else {
            // 资源不存在，就去下载
            showDownloadProgress();
            lastDownloadPageId = pages.get(position).id;
            DownloadManager.forPage(lastDownloadPageId).download(managers, this);
        }
    }

    /**
     * Replaces any open progress dialog and turns off pager swiping, so the page being downloaded
     * stays current. Pressing back cancels that page's download and closes the activity.
     */
    private void showDownloadProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = DownProgressDialog.newInstance();
        pager.setPagingScroll(false);
        progressDialog.show(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DownloadManager.forPage(lastDownloadPageId).cancel();
                    finish();
                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Turns swiping back on only when a progress dialog was created; the dialog reference is kept
     * after dismissal.
     */
    private void hideDownloadProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            pager.setPagingScroll(true);
        }
    }

    /**
     * A page view is bound only once; the "init" tag marks it bound, and toggleExam, toggleReadAll
     * and setPrimaryItem all check that tag.
     */
    private void initPageView(BookImageClickView view, int position) {
        if (view.getTag() == null) {
            view.setBookPage(pages.get(position));
            view.setMediaPlayerController(mediaController);
            view.setTag("init");
            BookStateManager.getInstance().attachView(view);
        }
        if (!hasInitPage) {
            hasInitPage = true;
        }
    }

    /**
     * 资源文件检查
     */
    private ArrayList<ResourceFileEn> getPageResources(int position) {
        ArrayList<ResourceFileEn> managers = new ArrayList<>();
        BookPageEntity entity = pages.get(position);
        // 图片资源存在检查
        String imagePath = AppPaths.imagePath(entity.image);
        if (!new File(imagePath).exists()) {
            ResourceFileEn manager = ResourceDownloader.getInstance().findResource(entity.image, 1);
            if (manager != null) {
                managers.add(manager);
            }
        }

        // 音频资源存在检查
        ArrayList<Long> indexes = new ArrayList<>();
        for (int i = 0; entity.click_data != null && i < entity.click_data.size(); i++) {
            BookPageDataEntity dataEntity = entity.click_data.get(i);
            String audioPath = AppPaths.audioPath(dataEntity.audio_id);
            if (!new File(audioPath).exists()) {
                indexes.add(Long.valueOf(dataEntity.audio_id));
            }
        }
        if (indexes.size() != 0) {
            ArrayList<ResourceFileEn> fileManagers = ResourceDownloader.getInstance().findResources(indexes, 2);
            if (fileManagers != null) {
                managers.addAll(fileManagers);
            }
        }
        return managers;
    }

    /**
     * Groups the recorded sentences by lesson_id, joins each lesson's JSON, paths and durations
     * with "￥", trims the trailing separator, averages the scores and uploads each lesson with
     * request type 108.
     */
    private SparseArray<LessonResultEntity> buildLessonResults() {
        SparseArray<LessonResultEntity> lessonResults =
                new SparseArray<>();
        LessonResultEntity item;
        for (BookPageDataEntity dataResult : recordedEntities) {
            int lessonId = dataResult.lesson_id;
            item = lessonResults.get(lessonId);
            if (item == null) {
                item = new LessonResultEntity();
                item.lesson_id = lessonId;
                item.last_score_jsons = "";
                item.last_score_urls = "";
                item.audio_span_times = "";
                item.last_score = 0;
                lessonResults.put(lessonId, item);
            }

            item.last_score_jsons += dataResult.last_result_json + "￥";

            item.last_score_urls += dataResult.last_audio_path + "￥";
            item.audio_span_times += dataResult.audio_span_time + "￥";
            item.last_score += dataResult.last_audio_score;
        }

        for (int i = 0; i < lessonResults.size(); i++) {
            int key = lessonResults.keyAt(i);

            item = lessonResults.get(key);
            if (item == null || item.lesson_id == 0) {
                continue;
            }

            // The trailing "￥" is a single Java char, so dropping the last char removes exactly
            // one separator.
            item.audio_span_times = item.audio_span_times.substring(0, item.audio_span_times.length() - 1);
            item.last_score_jsons = item.last_score_jsons.substring(0, item.last_score_jsons.length() - 1);
            item.last_score_urls = item.last_score_urls.substring(0, item.last_score_urls.length() - 1);

            // The count comes from the number of "￥"-separated durations, for example scores 80
            // and 60 in one lesson give 140 / 2 = 70, and 0.70 is then turned into stars.
            item.last_score /= item.audio_span_times.split("￥").length;//计算平均分
            item.star = ScoreUtil.toStars(item.last_score / 100.0f, ScoreUtil.StarLevel.Recite);

            sendRequest(RequestFactory.create(108, item, ChallengeType.Recite, (int) (ScoreUtil.getScale() * 100)), this);
        }
        return lessonResults;
    }

    /**
     * Averages the per-lesson scores over the number of lessons, for example lessons at 70 and 90
     * give 160 / (100 × 2) = 0.8. The dialog is updated on the UI thread, and one star or more
     * shows the pass text.
     */
    private void showScoreResult(SparseArray<LessonResultEntity> sparseArray) {
        int totalScore = 0;
        for (int i = 0; i < sparseArray.size(); i++) {
            int keyAt = sparseArray.keyAt(i);
            totalScore +=  sparseArray.get(keyAt).last_score;
        }
        final int finalLevel = ScoreUtil.toStars(totalScore / (100.0f * sparseArray.size()), ScoreUtil.StarLevel.Recite);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultDialog == null) {
                    createResultDialog();
                }
                resultDialog.show();
                ratingBar.setRating(finalLevel);
                if (finalLevel >= 1) {
                    examResultText.setText("合格");
                } else {
                    examResultText.setText("不合格");
                }
                commitButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On success, only request type 111 has an effect: it hides the download progress and closes
     * the activity. On failure it shows the server message and dismisses both progress indicators.
     */
    @Override
    public void onResponse(Request request, final Response response) {
        if (response != null && response.isSuccess()) {
            switch (request.getRequestType()) {
                case 111:
                    hideDownloadProgress();
                    finish();
                    break;
            }
        } else {
            showToast(response.getMessage());
            hideProgress();
            dismissLoadingDialog();
        }
    }

    /**
     * Confirming requests the book data again and starts the update request; cancelling only
     * closes the dialog and keeps the pages already shown.
     */
    private void showUpdateDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestBookData();
                BookListRequest
                        .request(gradeId, volume, bookType, exerciseType, 7)
                        .startUpdate();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Failed score uploads (type 108) are only logged. Other failures fall back to cached pages
     * when request 104 failed and a cache exists, and otherwise offer a retry.
     */
    @Override
    public void onFailure(Request request, String msg) {
        if (request.getRequestType() == 108) {
            LogUtil.debug("msg", msg);
        } else {
            hideProgress();
            showToast(msg);
            dismissLoadingDialog();
            if (request.getRequestType() == 104
                    && BookCacheLookup.getInstance().lookup(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().queryPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showRetryDialog();
            }
        }

    }

    /**
     * Retry restarts the book list request; cancel closes the activity, since there is nothing to
     * show without data.
     */
    private void showRetryDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("请求数据失败，是否重试？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BookListRequest.request(gradeId, volume, bookType, exerciseType, 7)
                        .startRetry();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A SUCCESS event first checks whether the whole book has finished downloading. The rest
     * depends only on the download state for lastDownloadPageId: LOADING updates the dialog,
     * FAILURE opens one error dialog, PAUSE does nothing, and SUCCESS binds the current page and
     * removes the tracker.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final LoadingEvent event) {
        if (event.state == LoadingEvent.DownloadState.SUCCESS) {
            syncDownloadState(event);
        }
        CacheCleaner cacheCleaner = CacheCleaner.get((long) lastDownloadPageId);
        if (cacheCleaner != null && cacheCleaner.getState().equals(LoadingEvent.DownloadState.LOADING)) {
            progressDialog.setProgress(cacheCleaner.getProgress());
        } else if (cacheCleaner != null && cacheCleaner.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
            hideDownloadProgress();
            if (!networkErrorShown) {
                networkErrorDialog = new ConfirmDialog(this);
                networkErrorDialog.setCancelable(false);
                networkErrorDialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
                networkErrorDialog.setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        networkErrorShown = false;
                        showDownloadProgress();
                        // The retry downloads the page now current, which is normally the same
                        // page because swiping was turned off while it downloaded.
                        lastDownloadPageId = pages.get(pager.getCurrentItem()).id;
                        DownloadManager.forPage(lastDownloadPageId).retry();
                    }
                });
                networkErrorDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        networkErrorShown = false;
                        finish();
                    }
                });
                networkErrorDialog.show();
                networkErrorShown = true;
            }
        } else if (cacheCleaner != null && cacheCleaner.getState().equals(LoadingEvent.DownloadState.PAUSE)) {
            // do nothing
        } else if (cacheCleaner != null && cacheCleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
            progressDialog.setProgress(100);
            hideDownloadProgress();
            // Binds the current view at the current position, which matches the downloaded page
            // because swiping was turned off during the download.
            initPageView(currentPageView, pager.getCurrentItem());
            CacheCleaner.remove(lastDownloadPageId);
        }
    }


    /**
     * Looks up the download state under two keys, one built with 1 and one with the user's
     * exercise_type; if either reports SUCCESS, it runs the same handling as a DownloadFinishEvent
     * for this book.
     */
    private void syncDownloadState(LoadingEvent event) {
        long readerBookKey = CacheKeyHelper.buildKey(gradeId, volume, 1);
        CacheCleaner readerBookCleaner = CacheCleaner.get(readerBookKey);

        long currentBookKey = CacheKeyHelper.buildKey(gradeId, volume, OwnApplicationLike.getUserInfo().exercise_type);
        CacheCleaner currentBookCleaner = CacheCleaner.get(currentBookKey);

        if (readerBookCleaner != null && readerBookCleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
            onEventMainThread(new DownloadFinishEvent(gradeId, volume, bookType, exerciseType));
        } else if (currentBookCleaner != null && currentBookCleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
            onEventMainThread(new DownloadFinishEvent(gradeId, volume, bookType, exerciseType));
        }
    }

    /**
     * Requests past the end go to the last page, for example page 40 in a 30-page book becomes
     * position 29; values below that are used as given.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PageSwitchEvent event) {
        int requestPage = event.page;
        if (requestPage >= pages.size()) {
            requestPage = pages.size() - 1;
        }
        scrollToPage(requestPage);
    }

    /**
     * Does nothing on the last page; otherwise it moves forward and starts the new page, which
     * pageViews holds once the pager has created that neighbour.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NextPageEvent event) {
        int currentItem = pager.getCurrentItem();
        if (currentItem + 1 < pageAdapter.getCount()) {
            pager.setCurrentItem(currentItem + 1);
            pageViews.get(currentItem + 1).startPage();
        }
    }

    /**
     * Marks the book as downloaded and up to date, hides the icon and closes any open download
     * dialog.
     */
    public void onEventMainThread(DownloadFinishEvent event) {
        if (gradeId == event.gradeId &&
                volume == event.volume &&
                bookType == event.bookType &&
                exerciseType == event.exerciseType) {

            // Only events for this book update the icon and dialog and show the completion toast.
            updateDownloadIcon(false);
            downloadInfo.if_download = 1;
            downloadInfo.if_update = 1;
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog.release();
                downloadDialog = null;
            }
            showToast("资源已下载完成");
        }
    }

    /**
     * Ignores events for other books. FAILURE and NO_DATA fall back to cached pages when the cache
     * has them, UPDATE asks the user, and SUCCESS reloads the download info and the pages.
     */
    public void onEventMainThread(BookLoadEvent event) {
        if (event.gradeId != gradeId || event.volume != volume || event.bookType != bookType || event.exerciseType != exerciseType) {
            return;
        }
        if (event.state.equals(BookLoadEvent.BookLoadState.LOADING)) {
            updateLoadingPercent(event.progress);
        } else if (event.state.equals(BookLoadEvent.BookLoadState.FAILURE)) {
            dismissLoadingDialog();
            hideProgress();
            if (BookCacheLookup.getInstance().lookup(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().queryPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showRetryDialog();
            }
        } else if (event.state.equals(BookLoadEvent.BookLoadState.NO_DATA)) {
            dismissLoadingDialog();
            hideProgress();
            if (BookCacheLookup.getInstance().lookup(gradeId, volume, bookType, exerciseType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().queryPages(gradeId, volume, bookType, exerciseType, 7);
                refreshPages();
            } else {
                showCourseDeveloping();
            }
        } else if (event.state.equals(BookLoadEvent.BookLoadState.UPDATE)) {
            dismissLoadingDialog();
            hideProgress();
            showUpdateDialog();
        } else if (event.state.equals(BookLoadEvent.BookLoadState.SUCCESS)) {
            loadDownloadInfo();
            if (!(BookStateManager.getInstance().getCurrentState() instanceof ReadState) && !(BookStateManager.getInstance().getCurrentState() instanceof TranslateState)) {
                updateDownloadIcon(false);
            } else {
                updateDownloadIcon(true);
            }
            hideProgress();
            dismissLoadingDialog();
            pages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().queryPages(gradeId, volume, bookType, exerciseType, 7);
            if (pages != null) {
                refreshPages();
            } else {
                showToast("没有资源信息！课程暂未开放哦！");
                finish();
            }
        }
    }

    /**
     * The only button closes the activity, because the course has no pages to show.
     */
    private void showCourseDeveloping() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("课程开发中，敬请期待");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifying the adapter rebuilds every page.
     * The scroll target is natural_code - 1 of the page whose id matches, for example natural_code
     * 5 gives position 4.
     */
    private void refreshPages() {
        pageAdapter.notifyDataSetChanged();
        if (pages != null) {
            findStartPage();
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).id == startPageId) {
                    scrollToPage(pages.get(i).natural_code - 1);
                    break;
                }
            }
        }
    }

    /**
     * The key combines user id and book ids, so each user and book remembers its own page; it
     * stores whatever int it is given, which onPause passes as a page id.
     */
    public void savePageIndex(int index) {
        String key = "KEY_READ_PAGE_" + OwnApplicationLike.getUserId() + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType;
        PrefsUtil.putInt(OwnApplicationLike.getOauthApplicationContext(), key, index);
    }

    /**
     * Returns 0 when nothing is stored, which makes findStartPage choose the first page with click
     * data.
     */
    public int loadPageIndex() {
        String key = "KEY_READ_PAGE_" + OwnApplicationLike.getUserId() + "_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType;
        return PrefsUtil.getInt(OwnApplicationLike.getOauthApplicationContext(), key, 0);
    }

    /**
     * Opens the current sentence's cache file on the first chunk and appends each pcm chunk to it;
     * a new FileOutputStream truncates the file, so recording a sentence again replaces its
     * earlier audio.
     */
    @Override
    public void a(b_2 controller, byte[] pcm, byte[] buffer) {
        try {
            if (audioOutput == null) {
                audioOutput = new FileOutputStream(getAudioFile(currentPageView.getCurrentBoookEntity().id));
            }
            audioOutput.write(pcm, 0, pcm.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the audio file and clears recorder so the mic button starts a new recording. Codes
     * -1001 and -1002 open ExpandCourseDialog, other errors show a toast, and both reset the guide
     * to the same sentence on the UI thread.
     */
    @Override
    public void a(b_2 controller, com.unisound.edu.record.f error) {
        closeAudioOutput();
        recorder = null;
        micVisualizer.setVolume(0);
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExpandCourseDialog.show(ReadBookActivity.this);
                    guideText.setText("点击开始第" + sentenceIndex + "句录音");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("录音失败，请重试");
                    guideText.setText("点击开始第" + sentenceIndex + "句录音");
                }
            });
        }
    }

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

    /**
     * Saves the start time and the time budget estimated from the sentence's English text;
     * callback c compares the two.
     */
    @Override
    public void a(b_2 controller, int code) {
        recordStartTime = System.currentTimeMillis();
        expectedDuration = AudioUtil.estimateDuration(currentPageView.getCurrentBoookEntity().english_text);
    }

    /**
     * Clears recorder, measures the recording and closes the file. Recordings under 1000 ms, such
     * as 800 ms, are rejected; otherwise it logs a statistic and, when autoScore is set, moves the
     * guide on and sends the audio to PcEvaluator.
     */
    @Override
    public void b(b_2 controller, int code) {
        recorder = null;
        micVisualizer.setVolume(0);
        BookPageDataEntity bookEntity = currentPageView.getCurrentBoookEntity();
        if (bookEntity != null) {
            bookEntity.audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
            closeAudioOutput();
            if (bookEntity.audio_span_time < 1000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.toast(ReadBookActivity.this, "时间太短，请重新背诵");
                        guideText.setText("点击开始第" + sentenceIndex + "句录音");
                    }
                });
            } else {
                Statistics.record(4, bookEntity.id);
                if (autoScore) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An index of -1 from the page view means no sentence is left, so the
                            // round is marked complete; if some scores are still pending, the
                            // scoring tip is shown.
                            sentenceIndex = currentPageView.getCurrentSentenceIndex();
                            if (sentenceIndex != -1) {
                                guideText.setText("点击开始第" + sentenceIndex + "句录音");
                            } else {
                                allRead = true;
                                guideText.setText("背诵完成");
                                micVisualizer.setVisibility(View.GONE);
                                guideText.setVisibility(View.GONE);
                                if (recordedEntities.size() > scoredEntities.size()) {
                                    showScoringTip("正在打分");
                                }
                            }
                        }
                    });
                    PcEvaluator.evaluate(
                            new PcEvaluator.EvalRequest()
                                    .setScale(ScoreUtil.getScale())
                                    .setReferenceText(AudioUtil.normalizeText(bookEntity.english_text, ""))
                                    .setAudioPath(getAudioFile(bookEntity.id).getAbsolutePath())
                                    .setAttachment(bookEntity), scoreCallback);
                }
            }
        }
    }

    /**
     * Shows each volume level, and once the elapsed time goes past expectedDuration, stops the
     * recording on the UI thread with scoring turned on.
     */
    @Override
    public void c(b_2 controller, int volume) {
        micVisualizer.setVolume(volume);
        // 录音时长超过预计时长时自动结束
        if (System.currentTimeMillis() - recordStartTime > expectedDuration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecording(true);
                }
            });
        }
    }


    /**
     * Creates the cache directory and an empty file named after the sentence id if they are
     * missing; the countdown finish handler and checkAllScored clear that directory.
     */
    private File getAudioFile(int id) {
        File directory = new File(AppPaths.cacheDir());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(AppPaths.cacheDir(), String.valueOf(id));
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
     * Runs after each scoring callback; only when the round is complete and every recorded
     * sentence has a score are the cache files deleted and the summary built and shown.
     */
    private void checkAllScored() {
        if (allRead && scoredEntities.size() == recordedEntities.size()) {
            FileUtil.clearDirectory(AppPaths.cacheDir());
            hideProgress();
            showScoreResult(buildLessonResults());
        }
    }

    /**
     * Pages are views, and binding is delayed: a page with missing files stays unbound until
     * setPrimaryItem downloads them and the LoadingEvent handler binds it.
     */
    private class BookPageAdapter extends PagerAdapter {

        /**
         * {@inheritDoc}
         *
         * @return 页面数目
         */
        @Override
        public int getCount() {
            // Reports 0 pages until pages has been loaded, so the pager shows nothing before the
            // first refresh.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "页头信息";
        }

        /**
         * {@inheritDoc}
         *
         * @param view   当前滚动的view
         * @param object 当前滚动的对象
         * @return 是否相同
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * {@inheritDoc}
         *
         * @param container 容器
         * @param position  位置
         * @return 实例
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
         * refreshPages relies on after new page data arrives.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Inflates and adds a page view, binds it only if all its files are on disk, and records
         * it in pageViews by position.
         */
        public View createPageView(ViewGroup container, int position) {
            BookImageClickView view = (BookImageClickView) View.inflate(ReadBookActivity.this, R.layout.read_book_pager_item, null);
            container.addView(view);
            ArrayList<ResourceFileEn> managers = getPageResources(position);
            if (managers.size() == 0) {
                initPageView(view, position);
            }
            pageViews.put(position, view);
            return view;
        }

        /**
         * {@inheritDoc}
         *
         * @param container 容器
         * @param position  位置
         * @param object    对象
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view, forgets its position and detaches it from BookStateManager,
            // matching the attachView done in initPageView.
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                pageViews.remove(position);
                BookStateManager.getInstance().detachView((BookImageClickView) object);
            }
        }

        /**
         * {@inheritDoc}
         *
         * @param container 容器
         * @param position  位置
         * @param object    对象
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (currentPageView == null || !currentPageView.equals(object)) {
                if (object instanceof BookImageClickView) {
                    currentPageView = (BookImageClickView) object;
                    BookStateManager.getInstance().setCurrentView(currentPageView);
                    if (!currentPageHasClickData()) {
                        slideOut(rightReadLayout);
                        mediaProgress.setVisibility(View.INVISIBLE);
                    } else {
                        if (readText.isSelected()) {
                            slideIn(rightReadLayout);
                        }
                        if (BookStateManager.getInstance().getCurrentState() instanceof PlayState) {
                            mediaProgress.setVisibility(View.VISIBLE);
                        }
                    }
                    if (currentPageView.getTag() == null) {
                        loadPageResources(currentPageView, position);
                    }
                    resetMediaProgress();
                }
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
