/*
 * Runs one reading-aloud homework: it shows the book pages of one lesson in a pager and lets the
 * student play their audio or read them aloud in recorded, scored rounds. Start-up reads the
 * catalog entry from the intent, fetches earlier rounds with request 240, then has BookDownloader
 * load the book and answers its ResultEvent by filtering the pages to the lesson and filling the
 * header bar and pager. Each pager page gets its page data and player once its image and audio
 * files are on disk, downloading them first when missing. A round switches BookPageManager from
 * the read mode to the record mode and walks the page regions, adding each region's entity to
 * pagesToScore when recording starts and to scoredPages when a result is saved or skipped. Once
 * the last page is done and both sets have the same size, the round's average score goes out as
 * request 249, whose success fetches 240 again to refresh the header and return to read mode;
 * request 250 submits the whole homework.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.dialog.SeekBarDialog;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.LessonHeaderBar;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.RecorderVisualizer;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.pelbelor.xxxx.aphone.ui.book.BookModeFactory;
import com.pelbelor.xxxx.aphone.ui.book.BookPageManager;
import com.pelbelor.xxxx.aphone.ui.book.BookRegionState;
import com.pelbelor.xxxx.aphone.ui.book.IdleRegionState;
import com.pelbelor.xxxx.aphone.ui.book.RecordBookMode;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class NewReadBookHomeworkActivity extends BaseActivity implements RequestCallback, DialogInterface.OnKeyListener {

    @ViewInject(R.id.vp_container)
    private HackyViewPager viewPager;

    @ViewInject(R.id.tv_guide)
    private TextView guideText;

    @ViewInject(R.id.tv_right_retry)
    private TextView retryButton;

    @ViewInject(R.id.tv_quit)
    private TextView quitButton;

    @ViewInject(R.id.header_bar)
    private LessonHeaderBar headerBar;

    @ViewInject(R.id.ll_header)
    private LinearLayout headerLayout;

    @ViewInject(R.id.tv_submit)
    private TextView submitButton;

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.rv_micphone)
    private RecorderVisualizer recorderView;

    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedButton;

    /**
     * Index of the reading round now being recorded, chosen by startReadPage and sent with each
     * round result.
     */
    private int currentReadCount;

    // 录音辅助工具
    private AudioRecorder recorder;

    /**
     * Id of the page whose missing files are downloading; the LoadState handler finds the download
     * task by it.
     */
    private int currentPageId;
    private SeekBarDialog speedDialog;
    private BookImageClickView currentPageView;
    private BookRegionState currentMode;
    /**
     * Starts as the idle state and is replaced in initReadMode; clicks compare BookPageManager's
     * current mode to this field and to recordMode to tell reading from recording.
     */
    private BookRegionState readMode = IdleRegionState.getInstance();
    private RecordBookMode recordMode;
    private MediaPlayerController audioController;

    private BookPagerAdapter pagerAdapter;

    private int gradeId;
    private int term;
    /**
     * Default from the logged-in user; loadCatalogData overwrites it with the catalog entry's book
     * type.
     */
    private int bookType = OwnApplicationLike.getUserInfo().book_type;
    private int subjectId;

    private int resourceType = 0;
    /**
     * Last value from playNextRecitation on the current page; -1 means the page has no region left
     * and the next page is tried.
     */
    private int pageState = 1;
    private int lastPosition;
    private int homeworkId;

    private DownProgressDialog downloadDialog;

    private MessageDialog loadingDialog;

    /**
     * Every region recorded in this round, in the order recording started; as a set, re-recording
     * a region adds it only once, by the entity's equals.
     */
    private LinkedHashSet<BookPageDataEntity> pagesToScore = new LinkedHashSet<>();
    /**
     * Regions that have a saved result or were skipped with "继续"; the round ends when its size
     * matches pagesToScore after the last page.
     */
    private LinkedHashSet<BookPageDataEntity> scoredPages = new LinkedHashSet<>();

    /**
     * Page views keyed by pager position, added when the adapter creates a page and removed when
     * it destroys it.
     */
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();

    /**
     * Set when no later page has click data, so finishIfAllScored may close the round once scoring
     * catches up.
     */
    private boolean pagesFinished;

    private boolean dataReady = false;
    private ArrayList<BookPageEntity> pages;

    /**
     * Rounds already finished for this homework as returned by request 240; its size limits which
     * round may start and hides the start button once it reaches read_count.
     */
    private List<ReadTextEntity> readRecords = new ArrayList<>();

    /**
     * Intent extra key under which start() stores the catalog entry and loadCatalogData reads it
     * back.
     */
    protected static final String FROM_WHERE_ID_KEY = "catalog";

    private ReadTextEntity resultEntity;

    private int totalScore;

    public ReadTextEntity catalogEntity;

    private StudyTimer studyTimer = new StudyTimer();

    /**
     * True until the first request 240 answer; only that answer starts the book download, later
     * ones refresh the header and leave the recording mode.
     */
    private boolean firstLoad = true;

    /**
     * Opens this screen for one catalog entry, which must be Serializable since loadCatalogData
     * reads it back with getSerializableExtra.
     */
    public static void start(Context context, ReadTextEntity catalogEntity) {
        Intent intent = new Intent(context, NewReadBookHomeworkActivity.class);
        intent.putExtra(FROM_WHERE_ID_KEY, catalogEntity);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView, then EventBus registration and view injection
        // come before initComponentEvent, which needs the injected views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_lesson_homework);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any recording in progress when the screen leaves view.
        recorder.stopRecording();
    }

    @Override
    public void initComponentEvent() {
        hideGuideViews();
        bindClickListeners();
    }

    private void hideGuideViews() {
        guideText.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        changeSpeedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    /**
     * The recorder must exist before loadCatalogData's request can lead to a round, and readMode
     * is set before recordMode; both are compared by identity in the click handlers.
     */
    @Override
    public void initComponentValue() {
        initRecorder();
        AppLifecycleHelper.getInstance().setEnabled(true);
        loadCatalogData();
        initPagerAdapter();
        initReadMode();
        initRecordMode();
    }

    private void initRecorder() {
        recorder = new AudioRecorder(this, recorderView);
        recorder.setEnabled(true);
        recorder.setNormalIcon(R.drawable.recorder_green_normal);
        recorder.setPressIcon(R.drawable.recorder_green_press);
        recorder.setRecorderListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordPrepare() {
                // Book audio is paused before the microphone opens.
                if (audioController != null) {
                    audioController.pause();
                }
                // Without a selected region there is nothing to score, so the attempt is dropped:
                // the recording flag is cleared, a toast shows and the recorder is reset.
                if (null == currentPageView.getCurrentBoookEntity()) {
                    recordMode.setRecording(false);
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    recorder.reset();
                }
            }

            @Override
            public void onRecordStart() {
                startRecordingPage();
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordStop(int recordSpanTime) {
                recordMode.setRecording(false);
                if (null != currentPageView.getCurrentBoookEntity()) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = recordSpanTime;
                }
            }

            @Override
            public void onRecordFinish(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error, com.d.a.a.a.a.a_2.c_2 reason, com.d.a.a.a.a.a_2.a_3 recordPlayer, Object curEntity, int audio_span_time) {
                recordMode.setRecording(false);

                if (null != error) {
                    // These two error codes show the record permission tip; any other error offers
                    // the retry dialog.
                    if (error.b == -1001 || error.b == -1002) {
                        DialogHelper.showRecordPermissionTip(NewReadBookHomeworkActivity.this);
                    } else {
                        retryRecord(curEntity);
                    }

                } else {
                    // Without an error the measured span time is still stored on the region and
                    // the retry dialog is shown.
                    if (null != currentPageView.getCurrentBoookEntity()) {
                        currentPageView.getCurrentBoookEntity().audio_span_time = audio_span_time;
                    }
                    retryRecord(curEntity);
                }
            }

            @Override
            public void onRecordSaved(String lastResultJson, String lastAudioPath, com.d.a.a.a.a.a_2.a_3 recordPlayer, Object curEntity, int audio_span_time) {
                recordMode.setRecording(false);

                if (null != currentPageView.getCurrentBoookEntity()) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = audio_span_time;
                }
                // The result is saved before checkPageFinished so the region already counts in
                // scoredPages when the round may close.
                saveRecordResult(lastResultJson, lastAudioPath, curEntity);
                checkPageFinished();
            }

            @Override
            public void onRecordEnd() {
                // Called when the recorder ends a recording; closes the round only after the last
                // page is done and every recorded region is scored.
                finishIfAllScored();
            }
        });
    }


    /**
     * 保存打分结果
     */
    private void saveRecordResult(String last_result_json, String last_audio_path, Object curEntity) {
        // Parses the scoring JSON into a PCResult and stores the JSON, audio path and score on the
        // region entity, then counts it as scored. A failed parse leaves an empty PCResult, so the
        // score stays 0. The span time comes from the first line: begin 0.5 s and end 2.3 s give
        // 1800 ms. The score is the mean of the line scores times 100: line scores 0.8 and 0.6
        // give 80 + 60 = 140, divided by 2 lines gives 70.
        PCResult result = new PCResult();
        try {
            result = Response.getGson().fromJson(last_result_json, PCResult.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        BookPageDataEntity entity = (BookPageDataEntity) curEntity;
        entity.last_result_json = last_result_json;
        entity.last_audio_path = last_audio_path;
        entity.last_audio_score = 0;
        if (null != result.lines && !result.lines.isEmpty()) {
            entity.audio_span_time = (int) (result.lines.get(0).end * 1000.0 - result.lines.get(0).begin * 1000.0);
            for (int i = 0; i < result.lines.size(); i++) {
                entity.last_audio_score += result.lines.get(i).score * 100.0;
            }
            entity.last_audio_score = entity.last_audio_score / result.lines.size();
        }
        scoredPages.add(entity);
        recorder.showScore(entity.last_audio_score / 100);
    }

    private void retryRecord(Object curEntity) {
        showRecordFailDialog(curEntity);
    }

    private void showRecordFailDialog(Object curEntity) {
        // "重试" only closes the dialog so the student records the same region again; "继续" stores an
        // empty result with score 0, counts the region as scored and moves on as a saved result
        // would.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BookPageDataEntity entity = (BookPageDataEntity) curEntity;
                entity.last_result_json = "";
                entity.last_audio_path = "";
                entity.last_audio_score = 0;
                scoredPages.add(entity);
                checkPageFinished();
                // Skipping may be the last missing score, so the round can close here as well.
                finishIfAllScored();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void checkPageFinished() {
        // Finds the current page's index in pages by identity or by id; if none matches, 0 is
        // used.
        int currentIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == currentPageView.getmBookPageEntity() || pages.get(i).id == currentPageView.getmBookPageEntity().id) {
                currentIndex = i;
            }
        }
        // Asks the page to go to its next region; -1 means it has none left and the next page with
        // click data is opened.
        pageState = currentPageView.playNextRecitation();
        if (pageState == -1) {
            if (!advanceToNextClickPage(currentIndex)) {
                pagesFinished = true;
                recorderView.setVisibility(View.GONE);
                guideText.setVisibility(View.GONE);
                // Recordings that were started but are not scored yet keep the round open behind a
                // "正在打分" dialog until finishIfAllScored closes it.
                if (pagesToScore.size() > scoredPages.size()) {
                    showLoadingDialog("正在打分");
                }
            }
        }
    }

    private void finishIfAllScored() {
        // Example: three regions recorded and three scored after the last page gives 3 == 3, so
        // the record folder is emptied and the round result is built and sent.
        if (pagesFinished && scoredPages.size() == pagesToScore.size()) {
            hideLoadingDialog();

            FileOps.deleteDirectory(AppConfig.getAudioRecordDir());
            finishReading();
        }
    }

    private void loadCatalogData() {
        // Copies the intent's catalog entry into the fields used for book lookup and requests,
        // then sends request 240 for the finished rounds.
        catalogEntity = (ReadTextEntity) getIntent().getSerializableExtra(FROM_WHERE_ID_KEY);
        homeworkId = catalogEntity.homework_id;
        gradeId = catalogEntity.grade_id;
        term = catalogEntity.term;
        bookType = catalogEntity.book_type;
        subjectId = catalogEntity.subjectId;
        executeLoadingCanStop(RequestFactory.create(240, homeworkId, catalogEntity.lesson_id, 0, catalogEntity.homework_item_type), this);
    }

    private void setupHeaderBar() {
        // Fills the header bar with the finished rounds and makes it visible; starting a round
        // from it only works in read mode.
        headerBar.setLessonData(readRecords, catalogEntity);
        headerBar.refreshButtons();
        headerLayout.setVisibility(View.VISIBLE);

        headerBar.setOnStartButtonClickListener(new LessonHeaderBar.StartButtonListener() {
            @Override
            public void onStartClick(int position) {
                if (BookPageManager.getInstance().getCurrentMode() == readMode) {
                    startReadPage(position);
                } else if (BookPageManager.getInstance().getCurrentMode() == recordMode) {
                    toast("请先完成当前熟读");
                }
            }
        });
        // Posted so the header bar is laid out before its first button's position is read; the
        // start guide appears only when no round is finished, placed 46 dp left of that button.
        headerBar.post(new Runnable() {
            @Override
            public void run() {
                if (readRecords.isEmpty()) {
                    int[] loc = headerBar.getFirstButtonLocation();
                    int x = loc[0] - CommonUtils.dip2px(NewReadBookHomeworkActivity.this, 46.0F);
                    GuideHelper.showReadStartGuide(NewReadBookHomeworkActivity.this, (ViewGroup) getWindow().getDecorView(), x);
                }
            }
        });
    }

    /**
     * A position at or beyond read_count does nothing. A button beyond the next unfinished round
     * falls back to that round: with read_count 3 and one finished round, position 2 starts round
     * 1, while position 1 or 0 is used as given.
     */
    private void startReadPage(int position) {
        if (position < catalogEntity.read_count) {
            // 防止提前点击按钮。
            if (position > readRecords.size() && readRecords.size() < catalogEntity.read_count) {
                currentReadCount = readRecords.size();
            } else {
                currentReadCount = position;
            }
            headerBar.setCurrentPosition(currentReadCount);
            resetReadState();
            studyTimer.reset();
        }
    }

    private void initReadMode() {
        // Sets up the playback controller and the speed dialog that drives it, then makes read
        // mode current.
        readMode = BookModeFactory.getInstance();
        audioController = MediaPlayerFactory.getInstance();

        speedDialog = SeekBarDialog.newInstance();
        speedDialog.setMediaPlayerController(audioController);
        changeSpeedButton.setVisibility(View.VISIBLE);

        currentMode = readMode;
        BookPageManager.getInstance().setMode(currentMode);
    }

    private void initPagerAdapter() {
        pagerAdapter = new BookPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadHomeworkData() {
        // With no stored version of this book, the first-load tip with percent progress is shown;
        // otherwise the plain loading dialog.
        if (BookVersionDao.getInstance().findVersion(gradeId, term, bookType, resourceType, 7) == null) {
            showLoadingTip();
        } else {
            showLoadingDialog();
        }

        BookDownloader.getInstance(gradeId, term, bookType, resourceType, 7, subjectId).load();
    }

    /**
     * Creates the tip lazily and marks the data as not ready, so "知道了" switches to the plain
     * loading dialog.
     */
    private void showLoadingTip() {
        if (null == loadingDialog)
            createLoadingDialog();
        dataReady = false;
        loadingDialog.show();
    }

    private void createLoadingDialog() {
        loadingDialog = new MessageDialog(this);
        loadingDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing the tip nulls it, which stops progress updates and lets the next
                // showLoadingTip build a fresh one.
                dismissLoadingTip();
                if (!dataReady) {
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
        Spanned txt = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了" + "<font color='#FF6C00'>" + "0%" + "</font>的数据");
        loadingDialog.setMessage(txt);
    }

    private void dismissLoadingTip() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Writes the download percentage in orange into the tip, for example 42 gives "已经加载了42%的数据";
     * does nothing once the tip is gone.
     */
    private void updateLoadingProgress(int value) {
        if (null != loadingDialog) {
            Spanned txt = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了" + "<font color='#FF6C00'>" + value + "%" + "</font>的数据");
            loadingDialog.setMessage(txt);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The homework can be submitted only after at least one finished round.
                if (readRecords.size() != 0) {
                    submitHomework();
                } else {
                    toast("请至少熟读一遍");
                }

                break;
            case R.id.tv_change_speed:
                if (null != speedDialog) {
                    speedDialog.show(this);
                }
                break;
            case R.id.tv_right_retry:
                // In read mode the button starts the next unfinished round; in record mode it
                // restarts the current round.
                if (BookPageManager.getInstance().getCurrentMode() == readMode) {
                    startReadPage(readRecords.size());
                } else if (BookPageManager.getInstance().getCurrentMode() == recordMode) {
                    retryReadMode();
                }
                break;
            case R.id.tv_quit:
                // Leaving a round marks its header button before the screen returns to read mode.
                headerBar.markCurrent(currentReadCount);
                quitReadMode();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Request 250 is sent only after the student confirms, since the homework can be submitted
     * once.
     */
    private void showSubmitConfirm(final Request request) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("提示")
                .setMessage("作业只能提交一次，提交之后无法进行更改，确认提交？")
                .setCancelable(false)
                .setPositiveButton("确认提交", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        showLoadingDialog();
                        execute(request, NewReadBookHomeworkActivity.this);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegativeButton("再想想", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    private void submitHomework() {
        Request request = RequestFactory.create(250, catalogEntity.homework_id, catalogEntity.lesson_id, catalogEntity.homework_item_type);
        showSubmitConfirm(request);
    }

    private void startRecordingPage() {
        // The region entity is added to pagesToScore before recording starts and is passed to the
        // recorder, which hands it back in onRecordFinish and onRecordSaved as curEntity.
        BookPageDataEntity entity = currentPageView.getCurrentBoookEntity();
        pagesToScore.add(entity);
        recordMode.setRecording(true);
        recorder.startRecord(entity, entity.english_text, "", ScoreUtil.getAudioType());
    }

    /**
     * Starts a new round: goes back to the first page, deletes the recordings left from earlier
     * rounds, switches to record mode with swiping off and the microphone shown, and clears the
     * scoring sets and flags so the new round counts from zero.
     */
    private void resetReadState() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            pageViews.get(0).startInitialRegion();
        }
        GuideHelper.showRecorderReciteBookGuide(this, (ViewGroup) getWindow().getDecorView(), "NEW_HOMEWORK_READ_GUIDE");
        // 删除熟读录音文件
        FileOps.deleteDirectory(AppConfig.getAudioRecordDir());

        BookPageManager.getInstance().setMode(recordMode);
        viewPager.scrollEnabled = false;
        guideText.setVisibility(View.VISIBLE);
        recorderView.setVisibility(View.VISIBLE);
        changeSpeedButton.setVisibility(View.GONE);

        setButtonsForState(true);

        scoredPages.clear();
        pagesToScore.clear();
        pagesFinished = false;
        pageState = 1;
    }

    private void setButtonsForState(boolean inRecording) {
        if (inRecording) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText("重读");
            quitButton.setVisibility(View.VISIBLE);
            quitButton.setText("退出熟读");
        } else {
            // The start button hides once the finished rounds reach read_count, so no round beyond
            // the limit can start.
            retryButton.setVisibility(readRecords.size() == catalogEntity.read_count ? View.GONE : View.VISIBLE);
            retryButton.setText("开始熟读");
            quitButton.setVisibility(View.GONE);
        }
    }

    private void initRecordMode() {
        recordMode = new RecordBookMode();
    }

    /**
     * Back to read mode on the first page, with swiping, the speed button and the start buttons
     * restored.
     */
    private void quitReadMode() {
        BookPageManager.getInstance().setMode(readMode);

        viewPager.scrollEnabled = true;
        guideText.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        changeSpeedButton.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);

        setButtonsForState(false);
    }

    /**
     * Restarts the current round in place without deleting recordings or resetting the study
     * timer, clears scoring state and the page's region selection.
     */
    private void retryReadMode() {
        BookPageManager.getInstance().setMode(recordMode);

        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            pageViews.get(0).startInitialRegion();
        }
        guideText.setVisibility(View.VISIBLE);
        recorderView.setVisibility(View.VISIBLE);
        setButtonsForState(true);

        pagesToScore.clear();
        scoredPages.clear();
        pagesFinished = false;
        pageState = 1;

        currentPageView.resetSelection();
    }

    @Override
    protected void onResume() {
        studyTimer.resume();
        super.onResume();
        if (null != catalogEntity) {
        }
    }

    @Override
    public void onPause() {
        // While recording, only book playback is paused; in read mode the current page's region is
        // reset instead.
        if (BookPageManager.getInstance().getCurrentMode() instanceof RecordBookMode) {
            if (audioController != null) {
                audioController.pause();
            }
        } else if (null != currentPageView) {
            currentPageView.resetRegion();
        }

        studyTimer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared page manager, player, recorder and timer and drops queued handler
        // messages before leaving EventBus.
        AppLifecycleHelper.getInstance().setEnabled(false);

        BookPageManager.getInstance().release();

        if (audioController != null) {
            audioController.release();
        }

        if (recorder != null) {
            recorder.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        studyTimer.release();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Lists the files a page still needs: its image when the image file is absent, and, in one
     * batched lookup, every click region whose audio file is absent. An empty list means the page
     * can be bound at once.
     */
    private ArrayList<ResourceFileEn> getMissingResources(int position) {
        ArrayList<ResourceFileEn> missingResources = new ArrayList<>();
        BookPageEntity entity = pages.get(position);

        if (!new File(AppConfig.getImageFilePath(entity.image)).exists()) {
            missingResources.add(ResourceFileDao.getInstance().findByIdAndType(entity.image, 1));
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < entity.click_data.size(); i++) {
            BookPageDataEntity dataEntity = entity.click_data.get(i);
            if (!new File(AppConfig.getAudioFilePath(dataEntity.audio_id)).exists()) {
                ids.add(Long.valueOf(dataEntity.audio_id));
            }
        }
        if (ids.size() != 0) {
            ArrayList<ResourceFileEn> files = ResourceFileDao.getInstance().findByIdsAndType(ids, 2);
            if (null != files) {
                missingResources.addAll(files);
            }
        }
        return missingResources;
    }

    public void loadPageResources(BookImageClickView page, int position) {
        ArrayList<ResourceFileEn> missingResources = getMissingResources(position);
        // 如果图片和音频都存在
        if (missingResources.size() == 0) {
            bindPageView(page, position);
        } else {
            // 需要等待下载然后才能绑定页面
            showDownloadProgress();
            // Kept so the LoadState handler finds this download and binds the page when it
            // succeeds.
            currentPageId = pages.get(position).id;

            ResourceDownloader.getInstance(currentPageId).download(missingResources, this);
        }
    }

    /**
     * Gives the view its page data and the shared player and registers it with BookPageManager;
     * the "init" tag tells setPrimaryItem that the view no longer needs loading.
     */
    private void bindPageView(BookImageClickView page, int position) {
        page.setBookPage(pages.get(position));
        BookPageManager.getInstance().registerView(page);

        if (audioController != null) {
            page.setMediaPlayerController(audioController);
        }
        page.setTag("init");
        if (catalogEntity != null) {
            page.setExamLession(catalogEntity.lesson_id);
        }
    }

    private void showDownloadProgress() {
        if (null == downloadDialog) {
            // One dialog is reused; a shown one is dismissed before it is shown again, and swiping
            // is off while files download.
            downloadDialog = new DownProgressDialog();
        } else {
            downloadDialog.dismiss();
        }
        downloadDialog.setKeyListener(this);
        downloadDialog.show(this);
        viewPager.setPagingScroll(false);
    }

    private void dismissDownloadProgress() {
        if (null != downloadDialog) {
            downloadDialog.dismiss();
        }
        // Swiping comes back, but not during a reading round, which keeps it off.
        viewPager.setPagingScroll(BookPageManager.getInstance().getCurrentMode() != recordMode);
    }

    /** The back key on the download dialog closes it and leaves the screen. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release acts, so one press closes the dialog and the screen once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissDownloadProgress();
            finish();
            return true;
        }
        return false;
    }

    private void onPagesLoaded() {
        hideLoadingDialog();
        // Only pages with a region of this lesson are kept; the swipe guide appears when more than
        // one page remains, then the header and pager are refreshed.
        pages = filterPagesWithLesson(pages);
        if (pages.size() == 0) {
            toast("没有找到课文哦！");
            finish();
        }
        if (pages.size() > 1) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            GuideHelper.showImageGuideTips(this, (ViewGroup) getWindow().getDecorView(), p);
        }
        setupHeaderBar();
        setButtonsForState(false);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps pages whose click data has at least one region with the catalog's lesson id, in book
     * order: for lesson 6, pages with regions of lessons 5 and 6, no regions, and lesson 7 give
     * just the first page.
     */
    private ArrayList<BookPageEntity> filterPagesWithLesson(ArrayList<BookPageEntity> pages) {
        ArrayList<BookPageEntity> resultPages = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).click_data == null || pages.get(i).click_data.isEmpty()) {
                continue;
            }
            for (BookPageDataEntity entity : pages.get(i).click_data) {
                if (entity.lesson_id == catalogEntity.lesson_id) {
                    resultPages.add(pages.get(i));
                    break;
                }
            }
        }
        return resultPages;
    }

    private void showDownloadFailed() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("您的网络可能不稳定，资源下载失败。" +
                "请尝试使用数据流量或者另一个运营商的网络重新下载");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Retries the whole book download; "取消" leaves the screen.
                BookDownloader.getInstance(gradeId, term, bookType, resourceType, 7, subjectId).reload();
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

    private void showResourceUpdate() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                BookDownloader.getInstance(gradeId, term, bookType, resourceType, 7, subjectId).reload();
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

    public void onEventMainThread(LoadState event) {

        // Events for other or already removed download tasks are ignored because the lookup by
        // currentPageId returns null.
        DownloadTask downloadTask = DownloadTask.findById(currentPageId);
        if (null == downloadTask) {
            return;
        }

        if (downloadTask.getState().equals(LoadState.Status.LOADING)) {
            downloadDialog.setProgress(downloadTask.getProgress());
        } else if (downloadTask.getState().equals(LoadState.Status.FAILURE)) {
            dismissDownloadProgress();
            CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
        } else if (downloadTask.getState().equals(LoadState.Status.PAUSE)) {

        } else if (downloadTask.getState().equals(LoadState.Status.SUCCESS)) {

            // The task is removed before binding so later LoadState events for this page are
            // ignored; the page bound is the one now shown.
            DownloadTask.removeById(currentPageId);

            downloadDialog.setProgress(100);
            dismissDownloadProgress();

            bindPageView(currentPageView, viewPager.getCurrentItem());
        }
    }


    public void onEventMainThread(ResultEvent event) {
        // Events whose fields don't match this screen's gradeId, term, bookType and resourceType
        // are ignored.
        if (event.requestId != gradeId || event.page != term || event.pageSize != bookType || event.total != resourceType) {
            return;
        }
        if (event.result.equals(ResultEvent.ResultCode.LOADING)) {
            updateLoadingProgress(event.count);
        } else if (event.result.equals(ResultEvent.ResultCode.FAILURE)) {
            dismissLoadingTip();
            hideLoadingDialog();
            // After a failed or empty download the locally stored pages are used when a version of
            // the book is stored; without one the screen offers a retry or says the course is not
            // open.
            if (BookVersionDao.getInstance().findVersion(gradeId, term, bookType, resourceType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, term, bookType, resourceType, 7);
                onPagesLoaded();
            } else {
                showDownloadFailed();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.NO_DATA)) {
            dismissLoadingTip();
            hideLoadingDialog();
            if (BookVersionDao.getInstance().findVersion(gradeId, term, bookType, resourceType, 7) != null) {
                pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, term, bookType, resourceType, 7);
                onPagesLoaded();
            } else {
                showCourseNotOpen();
            }
        } else if (event.result.equals(ResultEvent.ResultCode.UPDATE)) {
            dismissLoadingTip();
            hideLoadingDialog();
            showResourceUpdate();
        } else if (event.result.equals(ResultEvent.ResultCode.SUCCESS)) {
            hideLoadingDialog();
            dismissLoadingTip();
            // Pages with click data are read from the local store once loading succeeds; with none
            // and no homework id the screen closes.
            pages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, term, bookType, resourceType, 7);
            if (pages != null) {
                onPagesLoaded();
            } else if (catalogEntity.homework_id == 0) {
                toast("没有资源信息！课程暂未开放哦！");
                finish();
            }
        }
    }

    private void showCourseNotOpen() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("课程开发中，敬请期待");
        dialog.setCancelable(false);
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

    /**
     * Averages the region scores of the round with integer division: 80, 60 and 75 give 215 / 3 =
     * 71. The result entity then goes out as request 249.
     */
    private void finishReading() {
        headerBar.markCurrent(currentReadCount);
        totalScore = 0;
        for (BookPageDataEntity dataEntity : pagesToScore) {
            totalScore += dataEntity.last_audio_score;
        }
        totalScore = (totalScore / pagesToScore.size());
        resultEntity = buildResultEntity();
        submitResult(resultEntity);
    }

    private ReadTextEntity buildResultEntity() {
        ReadTextEntity entity = new ReadTextEntity();

        entity.score = totalScore;
        entity.lesson_id = catalogEntity.lesson_id;
        entity.homework_id = catalogEntity.homework_id;
        entity.read_type = catalogEntity.read_type;
        entity.user_sentence_data = buildSentenceList();
        entity.star = ScoreUtil.getStar(totalScore, ScoreUtil.RoundingMode.Recite);
        entity.current_read_count = currentReadCount;
        entity.homework_item_type = catalogEntity.homework_item_type;

        // The timer is paused before the elapsed seconds are read so the spend time stops at the
        // round's end.
        studyTimer.pause();
        entity.spend_time = studyTimer.getElapsedSeconds();
        return entity;
    }

    private void submitResult(ReadTextEntity entity) {
        Request request = RequestFactory.create(249, entity);
        executeLoadingCanStop(request, NewReadBookHomeworkActivity.this);
    }

    /**
     * One sentence entry per recorded region, in the order recording started, carrying its texts,
     * audio path, score, span time and scoring JSON.
     */
    private List<LessonSentenceEntity> buildSentenceList() {
        List<LessonSentenceEntity> userSentenceDataList = new ArrayList<>();
        for (BookPageDataEntity pageData : pagesToScore) {
            LessonSentenceEntity sentenceData = new LessonSentenceEntity();
            sentenceData.english_text = pageData.english_text;
            sentenceData.chinese_text = pageData.chinese_text;
            sentenceData.last_audio_url = pageData.last_audio_path;
            sentenceData.last_score = pageData.last_audio_score;
            sentenceData.last_audio_span_time = pageData.audio_span_time;
            sentenceData.last_yun_json = pageData.last_result_json;
            userSentenceDataList.add(sentenceData);
        }
        return userSentenceDataList;
    }

    private void showSubmitSuccess() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，熟读课文作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // RefreshEvent is posted on EventBus before the screen closes.
                EventBus.getDefault().post(new RefreshEvent());
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The loading dialog is hidden for every answer, success or not.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 240:
                    List<ReadTextEntity> data = (List<ReadTextEntity>) response.getData();
                    if (null == readRecords) {
                        readRecords = new ArrayList<>();
                    }
                    // Finished rounds are replaced, not appended; the first answer starts the book
                    // download, later answers follow a round result and refresh the header before
                    // returning to read mode.
                    readRecords.clear();
                    readRecords.addAll(data);
                    if (firstLoad) {
                        loadHomeworkData();
                    } else {
                        headerBar.reset();
                        headerBar.highlightButton(currentReadCount);
                        quitReadMode();
                    }
                    firstLoad = false;
                    break;
                case 249:
                    // A stored round result is followed by request 240 so the header shows the new
                    // round.
                    executeLoadingCanStop(RequestFactory.create(240, homeworkId, catalogEntity.lesson_id, 0, catalogEntity.homework_item_type), NewReadBookHomeworkActivity.this);
                    break;
                case 250:
                    showSubmitSuccess();
                    break;
                default:
                    break;
            }
        } else {
            switch (request.getRequestId()) {
                case 249:
                    quitReadMode();
                    break;
                case 250:
                    // A failed submit with code 2 posts CheckEvent and closes the screen; every
                    // failure shows the server's message.
                    if (response.getCode() == 2) {
                        EventBus.getDefault().post(new CheckEvent());
                        finish();
                    }
                    break;
                default:
                    break;
            }
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        // A round result that could not be sent still returns the screen to read mode.
        if (request.getRequestId() == 249) {
            quitReadMode();
        }
        toast(message);
        hideLoadingDialog();
    }

    /**
     * Moves to the first later page that has click data, skipping empty pages by recursion, binds
     * it and calls checkPageFinished so its first region starts. Returns false when no such page
     * follows, for example from the last page.
     */
    private boolean advanceToNextClickPage(int currentIndex) {
        if (currentIndex < pages.size() - 1) {
            // 说明还有下一页
            if (pages.get(currentIndex + 1).click_data == null || pages.get(currentIndex + 1).click_data.isEmpty()) {
                return advanceToNextClickPage(currentIndex + 1);
            } else {
                int nextIndex = currentIndex + 1;
                viewPager.setCurrentItem(nextIndex);

                currentPageView = pageViews.get(nextIndex);
                bindPageView(currentPageView, nextIndex);
                checkPageFinished();

                return true;
            }
        } else {
            return false;
        }
    }

    private class BookPagerAdapter extends PagerAdapter {
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Acts only when the primary page changes: that view becomes currentPageView and
            // BookPageManager's current view, and a view without the "init" tag gets its files
            // loaded or downloaded before binding.
            if (currentPageView == null || !currentPageView.equals(object)) {
                if (object instanceof BookImageClickView) {
                    currentPageView = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentView((BookImageClickView) object);
                    if (null == currentPageView.getTag()) {
                        loadPageResources(currentPageView, position);
                    }
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Zero pages until the book data arrives, so the pager stays empty before
            // onPagesLoaded.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        /**
         * 创建新的章节的页面
         */
        public View createPageView(ViewGroup container, int position) {
            // The page is bound right away only when all its files exist; otherwise it stays
            // untagged and setPrimaryItem downloads them once it becomes the shown page.
            BookImageClickView pageView = (BookImageClickView) View.inflate(NewReadBookHomeworkActivity.this, R.layout.read_book_pager_item, null);
            // 如果图片和音频都存在

            if (getMissingResources(position).size() == 0) {
                bindPageView(pageView, position);
            }

            container.addView(pageView);
            pageViews.put(position, pageView);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                // The view leaves the position map and BookPageManager so neither keeps a
                // destroyed page.
                pageViews.remove(position);
                BookPageManager.getInstance().unregisterView((BookImageClickView) object);
            }
        }
    }
}
