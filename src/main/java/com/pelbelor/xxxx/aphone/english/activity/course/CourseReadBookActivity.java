/*
 * Shows the textbook pages that hold the current lesson's clickable audio regions in a swipeable
 * pager, and lets the learner record each region for automatic scoring. Startup sends request 194
 * for the lesson, then reads page records from a local database, downloading the book data first
 * when no version record exists and fetching missing page images and audio before a page view is
 * bound. In recitation mode the pager is locked and every recording is tracked in recordedPages,
 * while every scored or skipped one goes into scoredPages. When no region or page is left and both
 * sets are the same size, per-lesson averages are built and either a star dialog (leading to
 * requests 197 and 198) or a homework submission (request 237) follows. EventBus events carry
 * download progress and page jumps into the activity.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.speech.eval.sdk.audio.record.RecordEngine;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.DurationEvent;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.ReloadEvent;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.dialog.ScoreStarFragment;
import com.pelbelor.xxxx.aphone.dialog.SeekBarDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.LessonBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.LessonHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.LessonHeaderBar;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.pelbelor.xxxx.aphone.ui.book.BookModeFactory;
import com.pelbelor.xxxx.aphone.ui.book.BookPageManager;
import com.pelbelor.xxxx.aphone.ui.book.BookRegionState;
import com.pelbelor.xxxx.aphone.ui.book.IdleRegionState;
import com.pelbelor.xxxx.aphone.ui.book.ReadingPageView;
import com.pelbelor.xxxx.aphone.ui.book.RecordBookMode;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.MissingResourceHandler;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;

import java.io.File;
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
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * The activity receives the results of the numbered requests it sends through onResponse and
 * onFailure, and it is also the click listener for the back, exam, retry, read and speed buttons.
 */
public class CourseReadBookActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.vp_container)
    private HackyViewPager viewPager;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.ll_header)
    private LinearLayout headerLayout;
    @ViewInject(R.id.header_bar)
    private LessonHeaderBar headerBar;
    //右上按钮
    @ViewInject(R.id.tv_right_exam)
    private TextView rightExamText;
    @ViewInject(R.id.tv_right_retry)
    private TextView rightRetryText;
    @ViewInject(R.id.tv_guide)
    private TextView guideText;
    @ViewInject(R.id.rv_micphone)
    private RecorderVisulizerView micVisualizer;
    @ViewInject(R.id.tv_right_read)
    private TextView rightReadText;
    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedText;

    /**
     * Region state for normal mode, replaced in initReadMode by BookModeFactory. applyReadMode and
     * restoreNormalMode install it again, and the header start button compares against it by
     * identity to tell whether recitation is off.
     */
    private BookRegionState readTouchListener = IdleRegionState.getInstance();
    private BookImageClickView currentPageView;
    /**
     * Holds a book page id, not a pager position: the id of the page whose resources are
     * downloading, used as the key into DownloadTask when LoadState events arrive.
     */
    private int currentPageId;// 当前页的id
    /**
     * Keyed by pager position. createPageView fills it and destroyItem removes entries, so it only
     * holds pages the pager currently keeps alive, and get() returns null for any other position.
     */
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();

    /**
     * These three start from the stored English book and user info, and request 194 later
     * overwrites them with the lesson's own grade, volume and book type.
     */
    private int gradeId = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
    private int volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;
    private int bookType = OwnApplicationLike.getUserInfo().book_type;
    /**
     * Stays 0 here. Together with gradeId, volume, bookType and the constant 7 it forms the key
     * for BookVersionDao, BookPageDao and BookDownloader, and the filter applied to ResultEvent.
     */
    private int unitId = 0;
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();
    /**
     * Defaults to 0. It is taken from the first content entry of the resource and then replaced by
     * request 194's result; a value of -1 ends the activity in initComponentValue.
     */
    private int lessonId;// 课文id

    /**
     * Insertion order is kept, so submitHomework builds its arrays in recording order. Recording
     * the same region again does not add a second entry.
     */
    private Set<BookPageDataEntity> recordedPages = new LinkedHashSet<>();// 录音音频段列表，需保证唯一
    /**
     * Compared by size with recordedPages in checkAllScored. A region that is scored and later
     * skipped still counts once.
     */
    private Set<BookPageDataEntity> scoredPages = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds a single value, the current lesson's average set in showScoreResult, which the submit
     * and success paths read from index 0.
     */
    private ArrayList<Integer> scores = new ArrayList<>();
    private AudioRecorder audioRecorder; // 录音
    private SeekBarDialog speedDialog;
    private MediaPlayerController mediaController;

    private PageAdapter pageAdapter;
    /**
     * Set by checkReadingFinished once no region or page is left, and cleared when a round starts.
     * checkAllScored shows results only while it is true.
     */
    private boolean readingFinished; // 朗读结束标志
    private ArrayList<BookPageEntity> bookPages;
    /**
     * Set to false before the first book download. It is checked when the first-load dialog is
     * dismissed to decide whether the general loading dialog should appear next.
     */
    private boolean dataReady = false;
    private MessageDialog loadingDialog;
    private DownProgressDialog downloadDialog;
    /**
     * Per-lesson results from buildLessonResults, keyed by lesson id. Requests 197 and 198 read
     * the current lesson's entry.
     */
    private SparseArray<LessonResultEntity> lessonResults;
    /**
     * Started when request 194 goes out, paused and resumed with the activity, and paused in
     * submitHomework so the spent time can be read.
     */
    private StudyTimer studyTimer = new StudyTimer();
    /**
     * onPagesLoaded can run several times as download events arrive; this flag keeps the header
     * from being set up more than once, and showGuide does the same for the swipe guide.
     */
    private boolean headerInitialized = false;
    private boolean showGuide = true;

    /**
     * Region state installed during recitation. Its recording flag is set when a recording starts
     * and cleared on stop, error or score.
     */
    private RecordBookMode speechRecordController = new RecordBookMode();
    /**
     * Created only when the resource extra is present. It is shown when homework book data or
     * pages cannot be found.
     */
    private MissingResourceHandler homeworkLoader;
    private CourseResourceEntity resourceEntity;
    /**
     * Star level for the current lesson's average, used by the star dialog and the homework
     * submission.
     */
    private int starLevel;

    /**
     * Messages receive only default handling; onDestroy clears the queue and drops the reference.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    /**
     * Every non-permission recording failure ends in the retry dialog.
     */
    private void handleRecordError(Object data) {
        showRetryDialog(data);
    }

    /**
     * Parses the engine JSON into PCResult, keeping an empty PCResult if parsing throws. Each line
     * score is multiplied by 100, the products are summed and the sum is divided by the line
     * count. For example, lines of 0.8 and 0.9 give 80 + 90 = 170, then 170 / 2 = 85. With no
     * lines the score stays 0.
     */
    private void saveScoreResult(String last_result_json, String last_audio_path, Object data) {
        PCResult result = new PCResult();
        try {
            result = Response.getGson().fromJson(last_result_json, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BookPageDataEntity dataEntity = (BookPageDataEntity) data;
        dataEntity.last_result_json = last_result_json;
        dataEntity.last_audio_path = last_audio_path;
        dataEntity.last_audio_score = 0;
        if (result.lines != null && !result.lines.isEmpty()) {
            for (int j = 0; j < result.lines.size(); j++) {
                dataEntity.last_audio_score += result.lines.get(j).score * 100.0;
            }
            dataEntity.last_audio_score = dataEntity.last_audio_score / result.lines.size();
        }
        // The region counts as scored whatever its score, so checkAllScored can match the two set
        // sizes.
        scoredPages.add(dataEntity);
        // The recorder's display gets the score scaled back down by 100.
        audioRecorder.showScore(dataEntity.last_audio_score / 100);
    }

    /**
     * "重试" only closes the dialog, which leaves the region unscored so it can be recorded again.
     * "继续" stores an empty result with score 0, marks the region scored, and then runs the same
     * advance and completion steps a real score would trigger.
     */
    private void showRetryDialog(final Object data) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data object is cast to the region entity, the same type startRecording hands
                // to the recorder.
                BookPageDataEntity dataEntity = (BookPageDataEntity) data;
                dataEntity.last_result_json = "";
                dataEntity.last_audio_path = "";
                dataEntity.last_audio_score = 0;
                scoredPages.add(dataEntity);
                checkReadingFinished();
                checkAllScored();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Scoring arrives asynchronously, so the last score may come before or after reading finishes.
     * For that reason this check runs from onScoreFinish and from the skip path, and it needs both
     * the finished flag and equal set sizes before it deletes the local recordings and aggregates.
     */
    private void checkAllScored() {
        if (readingFinished && scoredPages.size() == recordedPages.size()) {
            headerBar.stopReading(0);
            FileOps.deleteDirectory(AppConfig.getAudioRecordDir());
            hideLoadingDialog();
            showScoreResult(buildLessonResults());
        }
    }

    /**
     * 本页没有下一句且后面没有可朗读的页时，结束朗读
     */
    private void checkReadingFinished() {
        // This local is an index into bookPages, unlike the field of the same name, which holds a
        // page id. It stays -1 when no page id matches the current view.
        int currentPageId = -1;
        for (BookPageEntity pageEntity : bookPages) {
            if (pageEntity.id == currentPageView.getmBookPageEntity().id) {
                currentPageId = bookPages.indexOf(pageEntity);
            }
        }
        // playNextRecitation runs first. Only when it returns -1, meaning no further region on
        // this page, does the search for a later page run, thanks to short-circuit evaluation.
        if (currentPageView.playNextRecitation() == -1 && !advanceToNextClickPage(currentPageId)) {//结束
            readingFinished = true;
            micVisualizer.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            //还有未打分的录音时显示loading
            if (recordedPages.size() > scoredPages.size()) {
                showLoadingDialog("正在打分");
            }
        }
    }

    /**
     * Walks forward recursively over pages without click data and stops at the first page that has
     * some, moving the pager there and starting its first region. For example, from index 2 with
     * page 3 empty and page 4 filled, the call recurses to 3 and then selects 4. It returns false
     * once the last index is reached.
     */
    private boolean advanceToNextClickPage(int currentId) {
        boolean advanced = false;
        if (currentId < bookPages.size() - 1) {
            if (bookPages.get(currentId + 1).click_data == null || bookPages.get(currentId + 1).click_data.isEmpty()) {
                advanced = advanceToNextClickPage(currentId + 1);
            } else {
                advanced = true;
                viewPager.setCurrentItem(currentId + 1);
                pageViews.get(currentId + 1).startInitialRegion();
            }
        }
        return advanced;
    }

    /**
     * Supplies one BookImageClickView per entry of bookPages. The view itself is the key object
     * the pager tracks.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        /**
         * Called each time the pager settles on a page. The current view and BookPageManager's
         * current page change only when the object differs. An untagged view has not been bound
         * yet, because bindPageView sets the tag, so its resources are loaded or downloaded here.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!(currentPageView != null && currentPageView.equals(object))) {
                if (object instanceof BookImageClickView) {
                    currentPageView = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentPageView(currentPageView);

                    // 防止多次调用
                    if (currentPageView.getTag() == null) {
                        loadPageView(currentPageView, position);
                    }
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Returns 0 until pages are loaded, so the pager creates no views before onPagesLoaded
            // calls notifyDataSetChanged.
            return bookPages != null ? bookPages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "页头信息";
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        /**
         * The default keeps existing pages in place when notifyDataSetChanged runs.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * 创建页面视图
         */
        public View createPageView(ViewGroup container, int pageId) {
            BookImageClickView targetView = (BookImageClickView) View.inflate(CourseReadBookActivity.this, R.layout.read_book_pager_item, null);
            container.addView(targetView);
            ArrayList<ResourceFileEn> fileEns = collectMissingResources(pageId);
            if (fileEns.size() == 0) {
                bindPageView(targetView, pageId);
            }
            pageViews.put(pageId, targetView);
            return targetView;
        }

        /**
         * 销毁页面视图
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                // Removal uses the position key, matching how createPageView stored the view.
                pageViews.remove(position);
                BookPageManager.getInstance().removePageView((BookImageClickView) object);
            }
        }
    }

    /**
     * Passes the resource as the "RESOURCE" extra that initComponentValue reads back with
     * getSerializableExtra.
     */
    public static void launch(BaseActivity baseActivity, CourseResourceEntity entity) {
        Intent intent = new Intent(baseActivity, CourseReadBookActivity.class);
        intent.putExtra("RESOURCE", entity);
        baseActivity.startActivity(intent);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus is registered before any request or download starts, so progress events are not
        // lost. Views are injected before the two init methods touch them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_course_read_book);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any recording in progress once the activity is no longer visible.
        audioRecorder.stop();
    }

    /**
     * Puts the screen in its idle state and attaches an adapter that stays empty until pages load.
     */
    @Override
    public void initComponentEvent() {
        guideText.setVisibility(View.GONE);
        hideMicView();
        resetActionButtons();
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);

        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        rightExamText.setOnClickListener(this);
        rightRetryText.setOnClickListener(this);
        rightReadText.setOnClickListener(this);
        changeSpeedText.setOnClickListener(this);
    }

    /**
     * The recorder and read mode must exist before the lesson request, because page binding and
     * recording use both. Without the extra, lessonId keeps its default 0 and no homework loader
     * is created.
     */
    @Override
    public void initComponentValue() {
        initRecorder();
        AppLifecycleHelper.getInstance().setActive(true);
        initReadMode();
        resourceEntity = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        if (resourceEntity != null) {
            lessonId = resourceEntity.content.get(0).lesson_id;
            homeworkLoader = new MissingResourceHandler(this, resourceEntity, true);
        }
        if (lessonId == -1) {
            finish();
        } else {
            // The result arrives in onResponse case 194. A failure ends the activity in onFailure.
            executeLoadingCanStop(RequestFactory.create(194, lessonId), this);
            studyTimer.start();
        }
    }

    private void initRecorder() {
        audioRecorder = new AudioRecorder(this, micVisualizer);
        audioRecorder.setEnabled(true);
        audioRecorder.setNormalDrawable(R.drawable.recorder_green_normal);
        audioRecorder.setPressedDrawable(R.drawable.recorder_green_press);
        audioRecorder.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordStart() {
                // Recording cannot continue without a selected region on the current page, so the
                // recorder is cancelled and the recording flag cleared.
                if (currentPageView.getCurrentBoookEntity() == null) {
                    speechRecordController.setRecording(false);
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    audioRecorder.cancel();
                }
            }

            @Override
            public void onRecordRequest() {
                // The recorder asks the activity to start, and startRecording registers the region
                // before recording begins.
                startRecording();
            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onRecordStop(int time) {
                // The duration is stored on the current page's current region and is later joined
                // in buildLessonResults or sent in submitHomework.
                speechRecordController.setRecording(false);
                if (currentPageView.getCurrentBoookEntity() != null) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = time;
                }
            }

            @Override
            public void onRecordError(RecordEngine engine, RecordError error, RecordEngine.RecordStopReason reason, RecordEngine.RecordPlayer currentPlayer, Object data,
                           int time) {
                speechRecordController.setRecording(false);
                if (error != null) {
                    // These two codes show the recording permission tip. Every other error, and a
                    // null error, leads to the retry dialog.
                    if (error.code == -1001 || error.code == -1002) {
                        DialogHelper.showRecordPermissionTip(CourseReadBookActivity.this);
                    } else {
                        handleRecordError(data);
                    }
                } else {
                    if (currentPageView.getCurrentBoookEntity() != null) {
                        currentPageView.getCurrentBoookEntity().audio_span_time = time;
                    }
                    handleRecordError(data);
                }
            }

            @Override
            public void onScoreResult(String json, String url, RecordEngine.RecordPlayer currentPlayer, Object data, int time) {
                speechRecordController.setRecording(false);
                if (currentPageView.getCurrentBoookEntity() != null) {
                    currentPageView.getCurrentBoookEntity().audio_span_time = time;
                }
                saveScoreResult(json, url, data);
                checkReadingFinished();
            }

            @Override
            public void onScoreFinish() {
                checkAllScored();
            }
        });
    }

    /**
     * Builds the normal-mode region state and media player, ties the speed dialog to that player,
     * and installs the normal state in BookPageManager.
     */
    private void initReadMode() {
        // 加载朗读模式
        readTouchListener = BookModeFactory.create();
        mediaController = MediaPlayerFactory.create();
        speedDialog = SeekBarDialog.newInstance();
        speedDialog.setMediaPlayerController(mediaController);
        changeSpeedText.setVisibility(View.VISIBLE);
        BookPageManager.getInstance().setRegionState(readTouchListener);
    }

    /**
     * With no version record the whole book is downloaded, and the outcome comes back through
     * ResultEvent. With a record, pages are read at once, and a cached book or a homework resource
     * also triggers load() again so that ResultEvent can report updates. Empty pages send homework
     * to the loader and otherwise finish the activity.
     */
    private void loadBookPages() {
        // 本地没有书本版本信息时需要下载
        if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, unitId, 7) == null) {
            dataReady = false;
            showFirstLoadDialog();
            BookDownloader.getInstance(gradeId, volume, bookType, unitId, 7, subjectId).load();
        } else {
            if (BookDownloader.isCached(gradeId, volume, bookType, unitId, 7, subjectId) || resourceEntity.homework_id != 0) {
                BookDownloader.getInstance(gradeId, volume, bookType, unitId, 7, subjectId).load();
            }
            bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitId, 7);
            if (bookPages != null && bookPages.size() != 0) {
                onPagesLoaded();
            } else {
                if (resourceEntity.homework_id != 0) {
                    homeworkLoader.show();
                } else {
                    toast("没有资源信息！课程暂未开放哦！");
                    finish();
                }
            }
        }
    }

    /**
     * The dialog is built once and starts at 0%. Its button dismisses it and clears the field,
     * which stops later progress updates. If data is still not ready, the general loading dialog
     * appears instead.
     */
    private void showFirstLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissFirstLoadDialog();
                    if (!dataReady) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog();
                            }
                        });
                    }
                }
            });
            Spanned message = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了" + "<font color='#FF6C00'>" + 0 + "%" + "</font>的数据");
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    private void dismissFirstLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Rewrites the first-load message with the new percentage. Once the dialog has been dismissed,
     * calls do nothing.
     */
    private void updateLoadProgress(int count) {
        Spanned message;
        if (loadingDialog != null) {
            message = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了" + "<font color='#FF6C00'>" + count + "%" + "</font>的数据");
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Rereads grade and volume from the stored book, then shows only the exam button among the
     * right-hand actions.
     */
    private void resetActionButtons() {
        gradeId = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
        volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;
        rightExamText.setVisibility(View.VISIBLE);
        rightReadText.setVisibility(View.GONE);
        rightRetryText.setVisibility(View.GONE);
    }

    private void hideMicView() {
        micVisualizer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The exam button's selected state is the recitation flag that applyReadMode and the retry
        // button read. It can only turn on when the current page has lesson regions.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_speed:
                if (speedDialog != null) {
                    speedDialog.show(this);
                }
                break;
            case R.id.tv_right_exam://熟读课文
                if (currentPageView.hasLessonRegions()) {
                    rightExamText.setSelected(!rightExamText.isSelected());
                    if (rightExamText.isSelected()) {
                        enterReciteMode();
                        applyReadMode();
                        rightExamText.setText("退出\n熟读");
                        headerBar.startReading(0);
                    } else {
                        exitReadMode();
                    }
                } else {
                    CommonUtils.showToast(this, "本页面没有熟读的课文哦！");
                }
                break;
            case R.id.tv_right_retry:// 重新录音
                // Retry acts only during recitation and starts a fresh round from the first page.
                if (rightExamText.isSelected()) {
                    guideText.setVisibility(View.GONE);
                    micVisualizer.setVisibility(View.GONE);
                    enterReciteMode();
                    applyReadMode();
                }
                break;
        }
    }

    /**
     * Resets the button and header, then calls applyReadMode with the button unselected, which
     * takes the normal-mode branch.
     */
    private void exitReadMode() {
        guideText.setVisibility(View.GONE);
        micVisualizer.setVisibility(View.GONE);
        rightRetryText.setVisibility(View.GONE);
        rightExamText.setText("熟读\n课文");
        rightExamText.setSelected(false);
        headerBar.stopReading(0);
        applyReadMode();
    }

    /**
     * The region goes into recordedPages before recording starts, so a failed recording still
     * counts toward the total that must be scored. The last argument is oral_coefficient divided
     * by 100 as a float; for example, 80 becomes 0.8.
     */
    private void startRecording() {
        BookPageDataEntity dataEntity = currentPageView.getCurrentBoookEntity();
        recordedPages.add(dataEntity);
        speechRecordController.setRecording(true);
        audioRecorder.startRecord(dataEntity, dataEntity.english_text, "",(float) resourceEntity.oral_coefficient * 1/100);
    }

    /**
     * Shows the retry button, guide text and mic, and shows the recitation guide under the
     * "COURSE_RECITE_GUIDE" key.
     */
    private void enterReciteMode() {
        rightRetryText.setVisibility(View.VISIBLE);
        guideText.setVisibility(View.VISIBLE);
        micVisualizer.setVisibility(View.VISIBLE);

        // Starting a round deletes earlier recordings and clears the recorded and scored sets and
        // the finished flag.
        FileOps.deleteDirectory(AppConfig.getAudioRecordDir());
        recordedPages.clear();
        scoredPages.clear();
        readingFinished = false;
        GuideHelper.showRecorderReciteBookGuide(this, (ViewGroup) getWindow().getDecorView(), "COURSE_RECITE_GUIDE");
    }

    /**
     * Both modes return to the first page. Recitation installs the recording state, locks swiping
     * and hides the speed control, while normal mode restores all three.
     */
    private void applyReadMode() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }

        if (rightExamText.isSelected()) {
            BookPageManager.getInstance().setRegionState(speechRecordController);
            viewPager.scrollEnabled = false;
            changeSpeedText.setVisibility(View.GONE);
            if (viewPager.getCurrentItem() != 0) {
                pageViews.get(0).startInitialRegion();
            }
        } else {
            restoreNormalMode();
            viewPager.scrollEnabled = true;
            BookPageManager.getInstance().setRegionState(readTouchListener);
            changeSpeedText.setVisibility(View.VISIBLE);
        }
    }

    private void restoreNormalMode() {
        BookPageManager.getInstance().setRegionState(readTouchListener);
        viewPager.scrollEnabled = true;
        guideText.setVisibility(View.GONE);
        micVisualizer.setVisibility(View.GONE);
        changeSpeedText.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
    }

    /**
     * 重置所有的已加载的状态
     */
    private void pauseAllPages() {
        for (Integer key : pageViews.keySet()) {
            BookImageClickView pageView = pageViews.get(key);
            if (pageView != null) {
                pageView.resetRegion();
            }
        }
    }

    @Override
    protected void onResume() {
        studyTimer.resume();

        super.onResume();
    }

    @Override
    public void onPause() {
        if (BookPageManager.getInstance().getRegionState() instanceof ReadingPageView) {
            pauseAllPages();
        }
        studyTimer.pause();
        super.onPause();
    }

    /**
     * Releases the player and recorder, clears pending handler messages and the timer, and
     * unregisters from EventBus before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        AppLifecycleHelper.getInstance().setActive(false);
        pauseAllPages();
        if (mediaController != null) {
            mediaController.release();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        studyTimer.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载页面视图，缺少资源时先下载
     */
    public void loadPageView(BookImageClickView pageView, int position) {

        ArrayList<ResourceFileEn> fileEns = collectMissingResources(position);
        if (fileEns.size() == 0) {
            bindPageView(pageView, position);
        } else {
            showDownloadProgress();
            currentPageId = bookPages.get(position).id;
            ResourceDownloader.getInstance(currentPageId).download(fileEns, this);
        }
    }

    /**
     * The "init" tag tells setPrimaryItem the view is already bound. Registering with
     * BookPageManager makes the view part of the shared region handling.
     */
    private void bindPageView(BookImageClickView pageView, int position) {
        pageView.setBookPage(bookPages.get(position));
        if (mediaController != null) {
            pageView.setMediaPlayerController(mediaController);
        }
        BookPageManager.getInstance().addPageView(pageView);
        pageView.setTag("init");
        if (lessonId != -1) {
            pageView.setExamLession(lessonId);
        }
    }

    /**
     * Collects the page image (type 1) and the region audio files (type 2) that are missing on
     * disk. Only files that also have a database record are included, so a missing file without
     * one leaves the list empty and the page binds anyway.
     */
    private ArrayList<ResourceFileEn> collectMissingResources(int pageId) {
        ArrayList<ResourceFileEn> fileEns = new ArrayList<>();
        BookPageEntity pageEntity = bookPages.get(pageId);
        File imageFile = new File(AppConfig.getImageFilePath(pageEntity.image));
        if (!imageFile.exists()) {// 图片不存在
            ResourceFileEn imageEn = ResourceFileDao.getInstance().findByIdAndType(pageEntity.image, 1);
            if (imageEn != null) {
                fileEns.add(imageEn);
            }
        }
        ArrayList<Long> audioIds = new ArrayList<>();
        // Pages reaching here come from filterClickPages, so click_data is not empty.
        for (int j = 0; j < pageEntity.click_data.size(); j++) {
            BookPageDataEntity pageDataEntity = pageEntity.click_data.get(j);
            File audioFile = new File(AppConfig.getAudioFilePath(pageDataEntity.audio_id));
            if (!audioFile.exists()) {// 音频不存在
                audioIds.add(pageDataEntity.audio_id);
            }
        }
        if (audioIds.size() != 0) {
            ArrayList<ResourceFileEn> audioEns = ResourceFileDao.getInstance().findByIdsAndType(audioIds, 2);
            if (audioEns != null) {
                fileEns.addAll(audioEns);
            }
        }
        return fileEns;
    }

    /**
     * An existing dialog is dismissed and shown again instead of being recreated. Pager scrolling
     * stays off until dismissDownloadProgress.
     */
    private void showDownloadProgress() {
        if (downloadDialog == null) {
            downloadDialog = new DownProgressDialog();
        } else {
            downloadDialog.dismiss();
        }
        downloadDialog.show(this);
        viewPager.setPagingScroll(false);
    }

    private void dismissDownloadProgress() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        viewPager.setPagingScroll(true);
    }

    /**
     * Confirming writes the lesson average into the resource's score, posts a CourseEvent with it
     * and closes the activity.
     */
    private void showSubmitSuccess() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，"+resourceEntity.title+"作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resourceEntity.score = scores.get(0);
                EventBus.getDefault().post(new CourseEvent(resourceEntity));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {//判断不同的接口结果
            switch (request.getRequestType()) {
                // The lesson's grade, volume, book type and id replace the defaults before pages
                // are loaded, so the book key matches the lesson. A null payload hands over to the
                // homework loader.
                case 194:
                    LessonBookEntity bookEntity = (LessonBookEntity) response.getData();
                    if (bookEntity == null) {
                        homeworkLoader.show();
                        return;
                    }
                    gradeId = bookEntity.grade_id;
                    volume = bookEntity.volum;
                    lessonId = bookEntity.lesson_id;
                    bookType = bookEntity.book_type;
                    hideLoadingDialog();
                    loadBookPages();
                    break;
                // Leaves recitation and then reports the current lesson's score and star with the
                // module id and index as request 198.
                case 197:
                    exitReadMode();
                    execute(RequestFactory.create(198,resourceEntity.module_id,lessonResults.get(lessonId).last_score, lessonResults.get(lessonId).star,resourceEntity.index), this);
                    break;
                case 198:
                    hideLoadingDialog();
                    CourseGoldEntity goldEntity = (CourseGoldEntity) response.getData();
                    // The larger of the returned and the existing gold is kept.
                    resourceEntity.get_gold = Math.max(goldEntity.gold, resourceEntity.get_gold);
                    StudyGuideActivity.launchResource(this, resourceEntity, false);
                    finish();
                    break;
                case 237:
                    hideLoadingDialog();
                    showSubmitSuccess();
                    break;
            }
        } else {
            // A failed homework submission with code 2 posts a CheckEvent and closes. Every failed
            // response shows its message and closes both loading dialogs.
            if (request.getRequestType() == 237&&response.getCode()==2){
                EventBus.getDefault().post(new CheckEvent());
                finish();
            }
            toast(response.getMessage());
            hideLoadingDialog();
            dismissFirstLoadDialog();
        }
    }

    /**
     * Narrows bookPages to pages with regions of this lesson. When none remain, the activity
     * finishes for a non-homework resource or shows the homework loader, and the adapter is still
     * refreshed with a count of 0.
     */
    private void onPagesLoaded() {
        bookPages = filterClickPages(bookPages);

        if (bookPages.size() == 0) {
            if (resourceEntity.homework_id == 0){
                toast("没有找到课文哦！");
                finish();
            }else {
                homeworkLoader.show();
            }
        }
        // The swipe guide is shown only once, and only when there is more than one page.
        if (bookPages.size() > 1 && showGuide) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            GuideHelper.showImageGuideTips(this, (ViewGroup) getWindow().getDecorView(), layoutParams);
            showGuide = false;
        }

        pageAdapter.notifyDataSetChanged();
        if (!headerInitialized) {
            initHeaderBar();
        }
    }

    /**
     * The start button enters recitation only when the normal state is installed; otherwise it
     * asks the learner to finish the current round. The guide is placed after layout via post(),
     * at the first button's x minus 46dp. For example, at density 2 a button at 300px gives 300 −
     * 92 = 208px.
     */
    private void initHeaderBar() {
        ReadTextEntity readEntity = createReadText();
        headerBar.setData(new ArrayList<>(), readEntity);
        headerBar.refresh();
        headerLayout.setVisibility(View.VISIBLE);
        headerBar.setOnStartButtonClickListener(new LessonHeaderBar.StartButtonListener() {
            @Override
            public void onStartClick(int score) {
                if (BookPageManager.getInstance().getRegionState() == readTouchListener) {
                    rightExamText.setSelected(true);
                    enterReciteMode();
                    applyReadMode();
                    rightExamText.setText("退出\n熟读");
                    headerBar.startReading(0);
                } else {
                    toast("请先完成当前熟读");
                }
            }
        });
        headerBar.post(new Runnable() {
            @Override
            public void run() {
                int guideX = headerBar.getFirstButtonLocation()[0] - CommonUtils.dipToPx(CourseReadBookActivity.this, 46.0F);
                GuideHelper.showReciteStartGuide(CourseReadBookActivity.this, (ViewGroup) getWindow().getDecorView(), guideX);
            }
        });
        headerInitialized = true;
    }

    /**
     * Builds the header's read entity with score -1 and read count 1.
     */
    private ReadTextEntity createReadText() {
        ReadTextEntity readEntity = new ReadTextEntity();
        readEntity.score = -1;
        readEntity.read_count = 1;
        return readEntity;
    }

    /**
     * Keeps the original page order. A page is kept if any of its regions has this lesson's id,
     * and break stops a page from being added twice.
     */
    private ArrayList<BookPageEntity> filterClickPages(ArrayList<BookPageEntity> pages) {
        ArrayList<BookPageEntity> clickPages = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).click_data == null || pages.get(i).click_data.isEmpty()) {
                continue;
            }

            for (BookPageDataEntity clickData : pages.get(i).click_data) {
                if (clickData.lesson_id == lessonId) {
                    clickPages.add(pages.get(i));
                    break;
                }
            }
        }
        return clickPages;
    }

    /**
     * 请求失败
     * @param request
     * @param msg
     */
    @Override
    public void onFailure(Request request, String msg) {
        if (request.getRequestType() == 108) {
            toast(msg);
        } else {
            if (194==request.getRequestType()){
                toast("没有找到课程信息哦！请检查网络重试");
                finish();
            }
            hideLoadingDialog();
        }
    }

    /**
     * Retry reloads the whole book download, while cancel leaves the activity, since the dialog
     * cannot be dismissed otherwise.
     */
    private void showDownloadFailed() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BookDownloader.getInstance(gradeId, volume, bookType, unitId, 7, subjectId).reload();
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
     * Confirm shows the loading dialog and reloads the book. Cancel only closes the dialog.
     */
    private void showUpdateDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                BookDownloader.getInstance(gradeId, volume, bookType, unitId, 7, subjectId).reload();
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
     * The task is looked up by the page id saved in loadPageView. LOADING updates the progress
     * bar, FAILURE closes the dialog with a toast, and SUCCESS drops the task, closes the dialog
     * and binds the view now showing in the pager.
     */
    public void onEventMainThread(LoadState event) {
        DownloadTask task = DownloadTask.get(currentPageId);
        if (task.getStatus().equals(LoadState.Status.LOADING)) {
            Logger.debug("loading", "loading" + task.getProgress());
            downloadDialog.setProgress(task.getProgress());
        } else if (task.getStatus().equals(LoadState.Status.FAILURE)) {
            dismissDownloadProgress();
            CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
        } else if (!task.getStatus().equals(LoadState.Status.PAUSE) && task.getStatus().equals(LoadState.Status.SUCCESS)) {
            DownloadTask.remove(currentPageId);
            downloadDialog.setProgress(100);
            dismissDownloadProgress();
            bindPageView(currentPageView, viewPager.getCurrentItem());
        }
    }

    /**
     * Only events whose fields match this book's grade, volume, book type and unit are handled.
     * FAILURE and NO_DATA fall back to the local pages when a version record exists, and otherwise
     * show the download-failed or in-development dialog. SUCCESS rereads the pages from the
     * database.
     */
    public void onEventMainThread(ResultEvent event) {
        if (event.requestId == gradeId && event.page == volume && event.pageSize == bookType && event.total == unitId) {
            if (event.result.equals(ResultEvent.ResultCode.LOADING)) {
                updateLoadProgress(event.count);
            } else if (event.result.equals(ResultEvent.ResultCode.FAILURE)) {
                dismissFirstLoadDialog();
                hideLoadingDialog();
                if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, unitId, 7) != null) {
                    bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitId, 7);
                    onPagesLoaded();
                } else {
                    showDownloadFailed();
                }
            } else if (event.result.equals(ResultEvent.ResultCode.NO_DATA)) {
                dismissFirstLoadDialog();
                hideLoadingDialog();
                if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, unitId, 7) != null) {
                    bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitId, 7);
                    onPagesLoaded();
                } else {
                    showDevelopingDialog();
                }
            } else if (event.result.equals(ResultEvent.ResultCode.UPDATE)) {
                dismissFirstLoadDialog();
                hideLoadingDialog();
                showUpdateDialog();
            } else if (event.result.equals(ResultEvent.ResultCode.SUCCESS)) {
                hideLoadingDialog();
                dismissFirstLoadDialog();
                bookPages = (ArrayList<BookPageEntity>) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitId, 7);
                if (bookPages != null) {
                    onPagesLoaded();
                } else if(resourceEntity.homework_id==0){
                    toast("没有资源信息！课程暂未开放哦！");
                    finish();
                }
            }
        }
    }

    /**
     * Cannot be cancelled; its only button leaves the activity.
     */
    private void showDevelopingDialog() {

        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage("课程开发中，敬请期待");
        messageDialog.setCancelable(false);
        messageDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageDialog.show();
    }

    /**
     * Jumps straight to the page index carried by the event, without animation.
     */
    public void onEventMainThread(DurationEvent event) {
        int page = event.value;
        viewPager.setCurrentItem(page, false);
    }

    /**
     * Moves to the next page, if there is one, and starts its first region.
     */
    public void onEventMainThread(ReloadEvent event) {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage + 1 < pageAdapter.getCount()) {
            viewPager.setCurrentItem(currentPage + 1);
            pageViews.get(currentPage + 1).startInitialRegion();
        }
    }

    // 按课文id汇总录音结果，计算平均分并提交
    private SparseArray<LessonResultEntity> buildLessonResults() {
        // Each region's JSON, path and duration are appended with a trailing "￥", and the trailing
        // separator is removed afterwards. The summed score is divided by the number of durations,
        // using integer division. For example, regions scoring 80 and 91 give 171 / 2 = 85, and
        // the star comes from 0.85.
        SparseArray<LessonResultEntity> entities = new SparseArray<>();
        for (BookPageDataEntity entity : recordedPages) {
            int lessonId = entity.lesson_id;
            LessonResultEntity resultEntity = entities.get(lessonId);
            if (resultEntity == null) {
                resultEntity = new LessonResultEntity();
                resultEntity.lesson_id = lessonId;
                resultEntity.last_score_jsons = "";
                resultEntity.last_score_urls = "";
                resultEntity.audio_span_times = "";
                resultEntity.last_score = 0;
                entities.put(lessonId, resultEntity);
            }
                resultEntity.last_score_jsons += entity.last_result_json + "￥";
                resultEntity.last_score_urls += entity.last_audio_path + "￥";
                resultEntity.audio_span_times = resultEntity.audio_span_times + entity.audio_span_time + "￥";
                resultEntity.last_score += entity.last_audio_score;
        }
        for (int i = 0; i < entities.size(); i++) {
            LessonResultEntity lessonResultEntity = entities.get(entities.keyAt(i));
            if (lessonResultEntity != null) {
                //去除末尾的分隔符
                lessonResultEntity.audio_span_times = lessonResultEntity.audio_span_times.substring(0, lessonResultEntity.audio_span_times.length() - 1);
                lessonResultEntity.last_score_jsons = lessonResultEntity.last_score_jsons.substring(0, lessonResultEntity.last_score_jsons.length() - 1);
                lessonResultEntity.last_score_urls = lessonResultEntity.last_score_urls.substring(0, lessonResultEntity.last_score_urls.length() - 1);
                //计算平均分
                lessonResultEntity.last_score /= (lessonResultEntity.audio_span_times.split("￥").length);
                lessonResultEntity.star = ScoreGrader.scoreLevel(lessonResultEntity.last_score / 100f, ScoreGrader.PracticeType.Recite);
                // Request 108 is sent once per lesson present in recordedPages.
                execute(RequestFactory.create(108, lessonResultEntity, ExamMode.Recite,resourceEntity.oral_coefficient), this);
            }
        }
        return entities;
    }

    /**
     * The current lesson's average becomes scores[0] and sets the star level. Resources without a
     * homework id get the star dialog; homework is submitted directly.
     */
    private void showScoreResult(SparseArray<LessonResultEntity> result) {
        lessonResults = result;
        scores = new ArrayList<>();
        scores.add(lessonResults.get(lessonId).last_score);
        starLevel=ScoreGrader.scoreLevel((float) scores.get(0) / 100, ScoreGrader.PracticeType.Recite);
        if (resourceEntity.homework_id == 0){
            showScoreStar();
        }else {
            submitHomework();
        }
    }

    /**
     * 提交课后作业
     */
    private void submitHomework() {
        LessonHomeworkResultEntity homeworkResultEntity = new LessonHomeworkResultEntity();
        ArrayList<BookPageDataEntity> dataEntities = new ArrayList<>(recordedPages);
        homeworkResultEntity.audio_span_times = new String[dataEntities.size()];
        homeworkResultEntity.audio_urls = new String[dataEntities.size()];
        homeworkResultEntity.result_jsons = new String[dataEntities.size()];
        for (int i = 0; i < dataEntities.size(); i++) {
            homeworkResultEntity.audio_span_times[i] = String.valueOf(dataEntities.get(i).audio_span_time);
            homeworkResultEntity.audio_urls[i] = dataEntities.get(i).last_audio_path;
            homeworkResultEntity.result_jsons[i] = dataEntities.get(i).last_result_json;
        }
        homeworkResultEntity.score = scores.get(0);
        homeworkResultEntity.star = starLevel;
        homeworkResultEntity.lesson_id = lessonId;
        homeworkResultEntity.homework_id = resourceEntity.homework_id;
        homeworkResultEntity.course_catalog_id = resourceEntity.catalog_id;
        homeworkResultEntity.course_module_id = resourceEntity.module_id;
        homeworkResultEntity.course_module_type = resourceEntity.source;
        homeworkResultEntity.homework_item_type = resourceEntity.homework_item_type;

        studyTimer.pause();
        homeworkResultEntity.spend_time = studyTimer.getSpendTime();
        showLoadingDialog();

        execute(RequestFactory.create(237, homeworkResultEntity), this);
    }

    /**
     * "继续学习" reports the lesson result as request 197. "再读一遍" starts a fresh round, the same way
     * the header start button does.
     */
    private void showScoreStar() {
        ScoreStarFragment dialog = ScoreStarFragment.newInstance(starLevel,true,true);
        dialog.setConfirmText("继续学习");
        dialog.setRetryText("再读一遍");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeLoadingCanStop(RequestFactory.create(197, lessonResults.get(lessonId), resourceEntity.oral_coefficient,resourceEntity.module_id), CourseReadBookActivity.this);
            }
        });
        dialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightExamText.setSelected(true);
                enterReciteMode();
                applyReadMode();
                rightExamText.setText("退出\n熟读");
                headerBar.startReading(0);
            }
        });
        dialog.show(this);
    }

}
