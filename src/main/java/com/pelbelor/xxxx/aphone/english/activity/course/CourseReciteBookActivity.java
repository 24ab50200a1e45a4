/*
 * Runs a textbook recitation session for one lesson. It fetches the lesson's book details, loads
 * the matching page images and audio into a paging view, then has the learner record each text
 * region in turn and scores each recording. Control starts in onCreate, which builds the views and
 * the recorder and sends request 194; the response drives loadPageData, and book download results
 * arrive as EventBus events that end in processPages filling the adapter. In recite mode, recorder
 * callbacks add a region to finishedData when recording starts and to recitedData when a score or
 * a skip comes back, and finishIfAllRecited waits for both sets to match after the last region
 * before grouping scores per lesson. With a homework id the grouped result is submitted as
 * homework; without one, a star dialog leads to requests 197 and then 198, after which the
 * activity finishes.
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
import android.view.View.OnClickListener;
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
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.DurationEvent;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.ReloadEvent;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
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
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.MissingResourceHandler;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Hosts the session and is also the callback for every request it sends, so onFinish and onFailure
 * tell responses apart by request type.
 */
public class CourseReciteBookActivity extends StatisticsBaseActivity implements RequestCallback {
    /***课文背诵相关***/
    private AudioRecorder recorder;//录音
    /**
     * Paging view with one book page per item; updatePageMode turns its scrolling off in recite
     * mode, and showDownloadDialog locks paging during single-page downloads.
     */
    @ViewInject(R.id.vp_container)
    private HackyViewPager pager;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;//返回按钮
    @ViewInject(R.id.ll_header)
    private LinearLayout headerLayout;//提示栏
    @ViewInject(R.id.header_bar)
    private LessonHeaderBar headerBar;//课时提示栏
    @ViewInject(R.id.tv_right_exam)
    private TextView examButton;//考试按钮
    @ViewInject(R.id.tv_right_retry)
    private TextView retryButton;//重录按钮
    @ViewInject(R.id.tv_guide)
    private TextView guideText;//引导词
    @ViewInject(R.id.rv_micphone)
    private RecorderVisulizerView visualizer;//录音音量条
    @ViewInject(R.id.tv_right_read)
    private TextView readButton;//读写切换
    @ViewInject(R.id.tv_change_speed)
    private TextView speedButton;//调节速度
    /**
     * Reads from bookPages, so notifyDataSetChanged after bookPages is replaced is what makes new
     * pages appear.
     */
    private BookPagerAdapter pagerAdapter;
    /**
     * Replaced wholesale by DAO reads, then narrowed by filterPagesByLesson to pages holding at
     * least one region of the current lesson; adapter positions index into this list.
     */
    private ArrayList<BookPageEntity> bookPages;//课文页面,带点读数据
    private DownProgressDialog downloadDialog;//下载弹窗
    /**
     * Holds the first-load progress popup; it is set to null on dismissal, so
     * updateLoadingProgress does nothing afterwards.
     */
    private MessageDialog errorDialog;//首次加载提示弹窗
    /**
     * Start from the app's current English book and the user's book type, then are overwritten by
     * the lesson details in the response to request 194; together with unitIndex they key
     * BookDownloader, the DAO lookups and the ResultEvent filter.
     */
    private int gradeId = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id,
            volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume,
            bookType = OwnApplicationLike.getUserInfo().book_type;//课本信息
    /**
     * unitIndex stays 0 in this code and is passed with the book fields to every download and
     * lookup.
     */
    private int unitIndex = 0, subjectId = SubjectEnum.ENGLISH.getSubjectId();
    private MediaPlayerController mediaController;//播放课文声音的控制中心
    /**
     * A region joins when recording starts, before any score exists; insertion order is kept so
     * buildLessonResults and submitHomework list recordings in the order they were made.
     */
    private Set<BookPageDataEntity> finishedData = new LinkedHashSet<>();//已开始录音的点读数据
    /**
     * Set by onLessonResultsReady and read under lessonId when requests 197 and 198 are built.
     */
    private SparseArray<LessonResultEntity> lessonResults;//课时分数信息
    /**
     * A region joins when a score arrives or the learner skips a failed recording; only its size
     * is compared with finishedData, to decide that every started recording has a result.
     */
    private Set<BookPageDataEntity> recitedData = Collections.synchronizedSet(new HashSet<>());//所有的评分结果
    /**
     * After a finished run this holds one value, the averaged score of the current lesson, read
     * for the homework result, the success dialog and the tracking in onDestroy; it is empty
     * before that.
     */
    private ArrayList<Integer> scores = new ArrayList<>();//本节课中最后的分数
    /**
     * lessonId comes first from the passed resource and then from the lesson details; a value of
     * -1 ends the activity in initComponentValue.
     */
    private int lessonId, starCount;//作业对应的课时id,课时星星
    private boolean loadingShown = false;//是否已经显示过第一次加载提示框
    /**
     * Started once the lesson request is sent, paused and resumed with the activity, and read by
     * submitHomework for the time spent.
     */
    private StudyTimer studyTimer = new StudyTimer();
    /**
     * Makes initHeaderBar run only on the first processPages call, because later download results
     * call processPages again.
     */
    private boolean headerReady = false;
    private boolean firstLoad = true;//是否第一次进入点读课(用于课文中间的新手引导,告知用户可以左右拖动课文)
    /**
     * Set by onPageRecorded once the last region of the last page has been handled; cleared when a
     * new run starts.
     */
    private boolean allDone;//是否所有的题目都已经做完了
    private CourseResourceEntity resource;//任务资源
    private MissingResourceHandler homeworkHelper;//处理作业资源缺失
    /**
     * Created in initControllers and bound to the same media controller the pages play through.
     */
    private SeekBarDialog speedDialog;//调节速度

    /**
     * Puts the resource under the RESOURCE extra, which initComponentValue reads back to take the
     * lesson id from its first content item.
     */
    public static void start(final BaseActivity activity, CourseResourceEntity resource){
        Intent intent = new Intent(activity, CourseReciteBookActivity.class);
        intent.putExtra("RESOURCE",resource);
        activity.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered early so the onEventMainThread handlers receive download and navigation
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.course_recite_book_activity);
        SensorsEventTracker.startReciteTimer();
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();

    }

    @Override
    public void onStop() {
        super.onStop();
        recorder.stop();
    }

    @Override
    public void initComponentEvent() {
        guideText.setVisibility(View.GONE);
        visualizer.setVisibility(View.GONE);
        initHeaderState();
        pagerAdapter = new BookPagerAdapter();
        pager.setAdapter(pagerAdapter);
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        examButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void initComponentValue() {


        recorder = new AudioRecorder(this, visualizer);
        recorder.setVisualizerEnabled(true);
        recorder.setNormalDrawable(R.drawable.recorder_green_normal);
        recorder.setPressedDrawable(R.drawable.recorder_green_press);
        recorder.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordPrepare() {
                // Recording needs a current region on the page; without one the attempt is
                // cancelled before it starts, so nothing is added to finishedData.
                if(currentPage.getCurrentBoookEntity()==null){
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    recorder.cancel();
                }
            }

            @Override
            public void onRecordStart() {
                // startRecording registers the region in finishedData and begins evaluation.
                startRecording();
            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onRecordEnd(int audio_span_time) {
                // 有点读时长
                if(currentPage.getCurrentBoookEntity()!=null){
                    // Stores the recording length on the region so buildLessonResults and
                    // submitHomework can later report it.
                    currentPage.getCurrentBoookEntity().audio_span_time = audio_span_time;
                }
                // recordCount counts the attempts on the current region for tracking;
                // onPageRecorded resets it.
                recordCount++;

            }

            @Override
            public void onEvaluateError(com.d.a.a.a.a.a_2 engine, com.d.a.a.a.a.d_2 error, com.d.a.a.a.a.a_2.c_2 stopType, com.d.a.a.a.a.a_2.a_3 result, Object obj, int audio_span_time) {
                if (error!=null){ // 有错误
                    if (error.b == -1001 || error.b == -1002){
                        DialogHelper.showRecordErrorDialog(CourseReciteBookActivity.this);
                    }else{
                        showRetryDialog(obj);
                    }

                }else{
                    if(currentPage.getCurrentBoookEntity()!=null){
                        currentPage.getCurrentBoookEntity().audio_span_time = audio_span_time;
                    }
                    onRecordFailed(obj);
                }
            }

            @Override
            public void onEvaluateSuccess(String last_result_json, String last_audio_path, com.d.a.a.a.a.a_2.a_3 result, Object obj, int audio_span_time) {
                // Saves the score on the region and adds the region to recitedData, then moves on
                // to the next region or page; completion is checked separately in
                // onEvaluateComplete.
                if(currentPage.getCurrentBoookEntity()!=null){
                    currentPage.getCurrentBoookEntity().audio_span_time = audio_span_time;
                }
                saveRecordResult(last_result_json, last_audio_path,obj);
                onPageRecorded();
            }

            @Override
            public void onEvaluateComplete() {
                // Each finished evaluation re-checks completion, which covers the last region
                // being left while earlier scores were still pending.
                finishIfAllRecited();
            }
        });
        // Marks the app active; onDestroy sets this back to false.
        AppLifecycleHelper.getInstance().setActive(true);
        initControllers();


         /*****************传进来的数据*******************/
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        // The lesson id is taken from the first content item of the resource; without a resource,
        // lessonId stays 0 and homeworkHelper stays unset.
        if (resource != null) {
            lessonId = this.resource.content.get(0).lesson_id;
            homeworkHelper = new MissingResourceHandler(this, resource, true);
        }

        // A lesson id of -1 closes the activity at once. Any other value sends request 194 with
        // it, whose response is handled in onFinish, and starts the study timer.
        if (lessonId == -1) {
            finish();
        } else {
            executeLoadingCanStop(RequestFactory.create(194, Integer.valueOf(lessonId)), this);
            studyTimer.start();
        }
    }

    private void finishIfAllRecited() {
        // Completes the run only when allDone is set and the two sets are the same size. For
        // example, five regions started and four scored leaves the scoring dialog up until the
        // fifth result arrives. It then clears the record folder, builds the per-lesson results
        // and hands them on.
        if(allDone&&recitedData.size()==finishedData.size()){
            headerBar.markStopped(0);
            FileOps.deleteFiles(AppConfig.getRecordDir());
            hideLoadingDialog();
            SparseArray<LessonResultEntity> result = buildLessonResults();
            onLessonResultsReady(result);
        }
    }

    /**
     * 确定好了课文的范围后,改变手势以及设置点读数据
     */
    private void initControllers() {
        // The factory's free-reading state replaces the idle default; updatePageMode restores this
        // state when recite mode ends, and onStartClick compares against it. The speed dialog
        // drives the shared media controller.
        defaultListener = BookModeFactory.create();
        mediaController = MediaPlayerFactory.create();
        speedDialog = SeekBarDialog.newInstance();
        speedDialog.setMediaPlayerController(mediaController);
        speedButton.setVisibility(View.VISIBLE);
        BookPageManager.getInstance().setState(defaultListener);
    }

    /********************页面设计变量********************/
    private BookImageClickView currentPage;
    /**
     * Maps adapter position to page view; filled in createPage and emptied in destroyItem, and
     * used to start the first region on another page.
     */
    private HashMap<Integer, BookImageClickView> pageViews = new HashMap<>();
    /**
     * Id of the page whose resources are downloading; the LoadState handler uses it to look up the
     * DownloadTask.
     */
    private int currentPageId;//当前课文页面底图的id
    /**
     * The state set while reading freely; onStartClick compares the page manager's state against
     * it by identity.
     */
    private BookRegionState defaultListener = IdleRegionState.getInstance();

    /********************页面设计方法********************/

    private void updateLoadingProgress(int percentage) {
        // Rewrites the first-load popup message with the new percentage, e.g. 40 shows 40% in
        // orange; does nothing once the popup has been dismissed.
        if (errorDialog != null) {
            Spanned msg = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + percentage + "%</font>的数据");
            errorDialog.setMessage(msg);
        }
    }

    private void initHeaderState() {
        // Re-reads the grade and volume from the app's current English book and shows only the
        // recite toggle; the retry button appears only in recite mode.
        gradeId = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
        volume = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;
        examButton.setVisibility(View.VISIBLE);
        readButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.tv_change_speed:
                if(speedDialog!=null){
                    speedDialog.show(this);
                }
                break;
            case R.id.tv_right_exam://考试按钮
                // The toggle works only when the current page has regions of this lesson; the
                // button's selected state is the recite-mode flag that the retry button and
                // updatePageMode read.
                if (currentPage.hasLessonRegions()) {
                    examButton.setSelected(!examButton.isSelected());
                    if (examButton.isSelected()) {//点击开启考试模式
                        enterReciteMode();//进入考试模式
                        updatePageMode();
                        examButton.setText("退出\n背诵");
                        headerBar.markStarted(0);
                    } else {//点击退出考试模式
                        exitReciteMode();
                    }
                } else {
                    CommonUtils.showToast(this, "本页面没有背诵的课文哦！");
                }
                break;
            case R.id.tv_right_retry:
                // Retry acts only in recite mode: it hides the guide and volume bar, wipes the
                // run's data and restarts from the first page.
                if (examButton.isSelected()) {
                    guideText.setVisibility(View.GONE);//默认不显录音引导词
                    visualizer.setVisibility(View.GONE);//默认不显示录音音量条
                    enterReciteMode();
                    updatePageMode();
                }
                break;
            default:
                break;
        }
        // The tracking call runs after the switch, for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 退出考试模式
     */
    private void exitReciteMode() {
        // Restores the free-reading header, then calls updatePageMode, which reads the now
        // unselected button to re-enable paging and the free-reading state; recorded data stays
        // until the next enterReciteMode.
        guideText.setVisibility(View.GONE);//退出考试模式,引导词隐藏
        visualizer.setVisibility(View.GONE);//退出考试模式,音量条隐藏
        retryButton.setVisibility(View.GONE);
        examButton.setText("背诵\n课文");
        examButton.setSelected(false);
        headerBar.markStopped(0);
        updatePageMode();
    }

    private void startRecording() {
        // The region is added to finishedData before evaluation so pending scores can be counted.
        // The coefficient is passed as a fraction, e.g. an oral_coefficient of 85 becomes 0.85f.
        BookPageDataEntity token = currentPage.getCurrentBoookEntity();
        finishedData.add(token);
        recorder.startEvaluate(token, token.english_text,"",resource.oral_coefficient*1.0f/100);
    }

    private int recordCount = 0;//录音计数
    /**
     * 进入背诵模式
     */
    private void enterReciteMode() {
        retryButton.setVisibility(View.VISIBLE);//重录按钮出现
        guideText.setVisibility(View.VISIBLE);//进入引导词出现
        visualizer.setVisibility(View.VISIBLE);//音量条显示
        // Recordings from an earlier run are deleted, and the started and scored sets are cleared,
        // so a new run is scored only from its own entries.
        FileOps.deleteFiles(AppConfig.getRecordDir());
        finishedData.clear();
        recitedData.clear();
        allDone = false;//未全部完成
        GuideHelper.showRecorderReciteBookGuide(this, (ViewGroup) getWindow().getDecorView(), "COURSE_RECITE_GUIDE");
    }

    /**
     * 更新页面模式
     */
    private void updatePageMode() {
        // Returns the pager to page 0 first, so both a recite run and free reading resume there.
        // In recite mode the page manager gets the ReadingPageView state and paging is locked;
        // otherwise defaultListener is restored and paging and the speed button come back.
        if(pager.getCurrentItem()!=0){
            pager.setCurrentItem(0);
        }
        if (examButton.isSelected()) {//如果是背诵模式,关闭手势,保持当前页
            BookPageManager.getInstance().setState(ReadingPageView.getInstance());
            pager.scrollEnabled = false;
            speedButton.setVisibility(View.GONE);
            if (pager.getCurrentItem() != 0) {
                pageViews.get(0).startInitialRegion();
            }
        } else {// 如果是自由点读模式,保持当前页
            pager.scrollEnabled = true;
            BookPageManager.getInstance().setState(defaultListener);
            speedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止当前正在进行的所有的操作
     */
    private void pauseAllPages() {
        // Resets the region state of every page still instantiated; pages already destroyed are no
        // longer in pageViews.
        for (int i : pageViews.keySet()) {
            BookImageClickView v = pageViews.get(i);
            if (v != null) {
                v.resetRegion();
            }
        }
    }

    @Override
    protected void onResume() {
        //恢复计时器
        studyTimer.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        //暂停当前正在播放的状态
        if (BookPageManager.getInstance().getState() instanceof ReadingPageView) {
            pauseAllPages();
        }
        //暂停计时器
        studyTimer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //发送埋点事件
        if(resource!=null&&finishedData!=null&&scores!=null){
            EventSessionCache cache = EventSessionCache.getInstance();
            if(scores.size()>0){
                SensorsEventTracker.endReciteTimer(cache.eventKey,cache.eventValue,cache.eventId,cache.eventName,String.valueOf(resource.module_id),resource.title,finishedData.size(),allDone,scores.get(0));
            }else{
                SensorsEventTracker.endReciteTimer(cache.eventKey,cache.eventValue,cache.eventId,cache.eventName,String.valueOf(resource.module_id),resource.title,finishedData.size(),allDone,0);
            }
        }
        AppLifecycleHelper.getInstance().setActive(false);
        pauseAllPages();
        // Releases playback and the recorder, clears the handler and stops the timer before
        // unregistering from EventBus.
        if (mediaController != null) {
            mediaController.release();
        }
        if (recorder!=null){
            recorder.release();
        }
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        studyTimer.stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载某一页所需要的资源
     */
    public void loadPageResources(BookImageClickView view, int index) {
        // A page with nothing missing is set up at once. Otherwise its id is kept in currentPageId
        // and a downloader for that id fetches the files, with progress arriving as LoadState
        // events.
        ArrayList<ResourceFileEn> resources = collectMissingResources(index);//收集当前页所缺失的资源
        if (resources.size() == 0) {
            initPageView(view, index);
        } else {
            showDownloadDialog();
            currentPageId = bookPages.get(index).id;
            ResourceDownloader.getInstance(currentPageId).start(resources, this);//开始下载资源
        }
    }

    /**
     * 页面刚出现时加载底图
     *
     * @param view
     * @param pos
     */
    private void initPageView(BookImageClickView view, int pos) {
        // Binds the page data and the shared media controller, registers the view with the page
        // manager and tags it "init"; setPrimaryItem treats a non-null tag as already loaded.
        view.setBookPage(bookPages.get(pos));
        if (mediaController != null) {
            view.setMediaPlayerController(mediaController);
        }
        BookPageManager.getInstance().register(view);
        view.setTag("init");
        if(lessonId != -1){
            view.setExamLession(lessonId);//设置试题
        }
    }

    /**
     * 收集某一页本地缺失的底图和声音资源
     */
    private ArrayList<ResourceFileEn> collectMissingResources(int index) {
        // Builds the download list for one page. The image is looked up with type 1 only when its
        // file is absent, and the audio ids of all regions without a local file are looked up
        // together with type 2. A missing file with no DAO record is not listed, so an empty
        // result means the page can be set up.
        ArrayList<ResourceFileEn> resources = new ArrayList<>();
        //底图
        BookPageEntity page = bookPages.get(index);
        if (!new File(AppConfig.getImagePath(page.image)).exists()) {
            ResourceFileEn res = ResourceFileDao.getInstance().findByIdAndType(page.image, 1);
            if (res != null) {
                resources.add(res);
            }
        }
        //声音
        ArrayList<Long> voices = new ArrayList<Long>();
        for (int index2 = 0; index2 < page.click_data.size(); index2++) {
            BookPageDataEntity data = page.click_data.get(index2);
            if (!new File(AppConfig.getAudioPath(data.audio_id)).exists()) {
                voices.add(data.audio_id);
            }
        }
        if (voices.size() == 0) {
            return resources;
        } else {
            ArrayList<ResourceFileEn> audios = ResourceFileDao.getInstance().findByIdsAndType(voices, 2);
            if (audios != null) {
                resources.addAll(audios);
            }
        }
        return resources;
    }

    private void showDownloadDialog() {
        // Reuses one dialog, dismissing it before showing it again so it is not stacked, and locks
        // paging until the download ends.
        if (downloadDialog == null) {
            downloadDialog = new DownProgressDialog();
        } else {
            downloadDialog.dismiss();
        }
        downloadDialog.show(this);
        pager.setPagingScroll(false);
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        // Paging is re-enabled even if no dialog was ever created.
        pager.setPagingScroll(true);
    }

    private void showSubmitSuccess() {
        // The dialog can't be cancelled, so the learner must confirm; confirming copies the lesson
        // score to the resource, posts it in a CourseEvent and closes the activity.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，" + resource.title + "作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                resource.score = scores.get(0);
                EventBus.getDefault().post(new CourseEvent(resource));
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 194:
                    // For request 194, a null body shows the missing-resource handler. Otherwise
                    // the book fields and lessonId are replaced by the returned values before
                    // loadPageData uses them.
                    LessonBookEntity lessonInfo = (LessonBookEntity) response.getData();
                    if (lessonInfo == null) {
                        homeworkHelper.show();
                        return;
                    }
                    //更新课本信息,加载课文
                    gradeId = lessonInfo.grade_id;
                    volume = lessonInfo.volum;
                    lessonId = lessonInfo.lesson_id;
                    bookType = lessonInfo.book_type;
                    hideLoadingDialog();
                    loadPageData();
                    break;
                case 197:
                    // When request 197 succeeds, recite mode ends and request 198 is sent with the
                    // module id and the current lesson's score and star.
                    exitReciteMode();
                    execute(RequestFactory.create(198,resource.module_id, lessonResults.get(lessonId).last_score, lessonResults.get(lessonId).star
                            ,resource.index), CourseReciteBookActivity.this);
                    break;
                case 198:
                    hideLoadingDialog();
                    // Keeps the larger of the returned and stored gold, opens StudyGuideActivity
                    // with the resource and closes this activity.
                    CourseGoldEntity info = (CourseGoldEntity) response.getData();
                    resource.get_gold = Math.max(info.gold,resource.get_gold);
                    StudyGuideActivity.launchResource(this,resource,false);
                    finish();
                    break;
                case 237:
                    hideLoadingDialog();
                    showSubmitSuccess();
                    break;
                default:
                    break;
            }
        } else {
            // Any failure toasts the server message and closes both loading dialogs; a failed
            // request 237 with code 2 also posts a CheckEvent and finishes.
            if (request.getType() == 237 && response.getCode() == 2){
                EventBus.getDefault().post(new CheckEvent());
                finish();
            }
            toast(response.getMessage());
            hideLoadingDialog();
            dismissLoadingPopup();
        }
    }

    /**
     * 处理返回的课文
     */
    private void processPages() {
        // Narrows the pages to the lesson and handles an empty result: without homework it toasts
        // and finishes, with homework it shows the missing-resource handler. It shows the swipe
        // guide once when there are several pages, refreshes the adapter, and sets up the header
        // bar the first time.
        bookPages = filterPagesByLesson(bookPages);
        if (bookPages.size() == 0) {//作业、课时回顾课时为空,显示作业为空
            if(resource.homework_id == 0){
                toast("没有找到课文哦！");
                finish();
            }else {
                homeworkHelper.show();
            }
        }
        if (bookPages.size() > 1 && firstLoad) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            GuideHelper.showImageGuideTips(CourseReciteBookActivity.this, (ViewGroup) getWindow().getDecorView(), params);
            firstLoad = false;
        }
        pagerAdapter.notifyDataSetChanged();
        if (!headerReady) {
            initHeaderBar();
        }
    }

    /**
     * 初始化课时提示栏
     */
    private void initHeaderBar() {
        // Gives the header an empty list and an entity with score -1, so it starts unscored.
        ReadTextEntity ent = createHeaderEntity();
        headerBar.setData(new ArrayList(), ent);
        headerBar.refresh();
        headerLayout.setVisibility(View.VISIBLE);
        headerBar.setOnStartButtonClickListener(new LessonHeaderBar.StartButtonListener() {
            @Override
            public void onStartClick(int pos) {
                // The start button enters recite mode only while the page manager holds
                // defaultListener, that is, during free reading; during a run it shows a toast
                // instead.
                if (BookPageManager.getInstance().getState() == defaultListener) {
                    // 进入背诵模式
                    examButton.setSelected(true);
                    enterReciteMode();//进入背诵模式
                    updatePageMode();
                    examButton.setText("退出\n背诵");
                    headerBar.markStarted(0);
                } else {
                    toast("请先完成当前背诵");
                }
            }
        });

        // Posted so the button position is read after layout; the guide is placed 46 dp, converted
        // to pixels, left of the first button's x.
        headerBar.post(new Runnable() {
            @Override
            public void run() {
                int startButtonX = headerBar.getFirstButtonLocation()[0] - CommonUtils.dip2px(CourseReciteBookActivity.this,46);
                GuideHelper.showReciteStartGuide(CourseReciteBookActivity.this, (ViewGroup) getWindow().getDecorView(), startButtonX);
            }
        });
        headerReady = true;
    }

    private ReadTextEntity createHeaderEntity() {
        ReadTextEntity result = new ReadTextEntity();
        result.score = -1;//我的成绩: 未评分
        return result;
    }

    /**
     * 只保留含有当前课时点读数据的页面
     */
    private ArrayList<BookPageEntity> filterPagesByLesson(ArrayList<BookPageEntity> bookPages2) {
        // Keeps the original order and adds each page at most once, on its first region with the
        // current lessonId; pages with null or empty click data are dropped. For example, with
        // lessonId 3, pages whose regions carry lesson ids {3,5}, {5} and {} leave only the first.
        ArrayList<BookPageEntity> filter = new ArrayList<>();
        for (int i = 0; i < bookPages2.size(); i++) {
            if (bookPages2.get(i).click_data == null || bookPages2.get(i).click_data.isEmpty()) {
                continue;
            }
            for (BookPageDataEntity data : bookPages2.get(i).click_data) {
                if (data.lesson_id == lessonId) {
                    filter.add(bookPages2.get(i));
                    break;
                }
            }
        }
        return filter;
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        // A failed request 108 only toasts and leaves the loading dialog up; a failed request 194
        // also closes the activity.
        if (request.getType() == 108) {
            toast(errorMsg);
        } else {
            if (194 == request.getType()) {//网络错误
                toast("没有找到课程信息哦！请检查网络重试");
                finish();
            }
            hideLoadingDialog();
        }
    }

    private void showNetworkError() {
        // Shown when the book download failed and no local version exists. Retry reloads the same
        // book key, whose result comes back as a ResultEvent; cancel closes the activity.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                BookDownloader.getInstance(gradeId, volume, bookType, unitIndex, 7, subjectId).reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void showUpdatePrompt() {
        // Confirming shows the loading dialog and reloads the book, with the outcome again
        // arriving as a ResultEvent; declining just closes the prompt.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                BookDownloader.getInstance(gradeId, volume, bookType, unitIndex, 7, subjectId).reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    //单页资源下载事件
    public void onEventMainThread(LoadState eve) {
        // The event's own fields are not read; status and progress come from the task for
        // currentPageId. Loading updates the bar, failure unlocks paging and toasts, pause is
        // ignored, and success removes the task and sets up the current page.
        DownloadTask task = DownloadTask.get(currentPageId);
        if (task.getStatus().equals(LoadState.Status.LOADING)) {
            Logger.log("loading", "loading" + task.getProgress());
            downloadDialog.setProgress(task.getProgress());
            return;
        }
        if (task.getStatus().equals(LoadState.Status.FAILURE)) {
            // 资源加载失败，提示网络设置
            dismissDownloadDialog();
            CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
            return;
        }
        if (task.getStatus().equals(LoadState.Status.PAUSE)) {
            return;
        }
        if (task.getStatus().equals(LoadState.Status.SUCCESS)) {
            DownloadTask.remove(currentPageId);
            downloadDialog.setProgress(100);
            dismissDownloadDialog();
            // The downloaded page is set up through currentPage and the pager's current position.
            initPageView(currentPage, pager.getCurrentItem());
            return;
        }
    }

    /**
     * 课本资源加载结果事件
     *
     * @param eve
     */
    public void onEventMainThread(ResultEvent eve) {
        // Only events whose requestId, page, pageSize and total equal gradeId, volume, bookType
        // and unitIndex are handled; a loading event updates the popup percentage.
        if (eve.requestId == gradeId && eve.page == volume && eve.pageSize == bookType && eve.total == unitIndex) {
            if (eve.result.equals(ResultEvent.ResultCode.LOADING)) {
                updateLoadingProgress(eve.count);
                return;
            }
            if (eve.result.equals(ResultEvent.ResultCode.FAILURE)) {
                dismissLoadingPopup();
                hideLoadingDialog();
                // After a failure, pages already stored are shown if a version record exists;
                // otherwise the network error dialog offers a retry.
                if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, unitIndex, 7) != null) {
                    bookPages = (ArrayList) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitIndex, 7);
                    processPages();
                } else {
                    showNetworkError();
                }
                return;
            }
            if (eve.result.equals(ResultEvent.ResultCode.NO_DATA)) {
                dismissLoadingPopup();
                hideLoadingDialog();
                // With no data, the same fallback applies, but without stored pages the
                // under-development dialog is shown instead.
                if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType, unitIndex, 7) != null) {
                    bookPages = (ArrayList) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitIndex, 7);
                    processPages();
                } else {
                    showUnderDevelopment();
                }
                return;
            }
            // An update result closes the loading UI and asks whether to reload.
            if (eve.result.equals(ResultEvent.ResultCode.UPDATE)) {
                dismissLoadingPopup();
                hideLoadingDialog();
                showUpdatePrompt();
                return;
            }
            if (eve.result.equals(ResultEvent.ResultCode.SUCCESS)) {
                hideLoadingDialog();
                dismissLoadingPopup();
                // On success the pages are read again from the DAO; a null list without homework
                // ends the activity.
                bookPages = (ArrayList) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitIndex, 7);
                if (bookPages != null) {
                    processPages();
                } else {
                    if (resource.homework_id == 0) {//作业的资源的确没有
                        toast("没有资源信息！课程暂未开放哦！");
                        finish();
                    }
                }
            }
        }
    }

    private void showUnderDevelopment() {
        // Can't be cancelled, and its only button closes the activity.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("课程开发中，敬请期待");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    public void onEventMainThread(DurationEvent eve) {
        // Jumps without animation to the page index carried in value.
        int pos = eve.value;
        pager.setCurrentItem(pos, false);
    }

    public void onEventMainThread(ReloadEvent eve) {
        // Moves to the next page, if there is one, and starts its first region.
        int pos = pager.getCurrentItem();
        if (pos + 1 < pagerAdapter.getCount()) {
            pager.setCurrentItem(pos + 1);
            pageViews.get(pos + 1).startInitialRegion();
        }
    }

    private void onRecordFailed(Object obj) {
        showRetryDialog(obj);
    }

    private int getPageScore(String result_json) {

        // Averages the per-line scores of the evaluation JSON scaled by 100: lines scored 0.8 and
        // 0.6 give 80 + 60 = 140, and 140 / 2 = 70. If parsing throws, the fresh PCResult is kept,
        // and a result with no lines scores 0.
        PCResult result = new PCResult();
        try {
            result = Response.getGson().fromJson(result_json, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int page_score = 0;
        if(result.lines!=null && !result.lines.isEmpty()){
            for (int i = 0; i < result.lines.size(); i++) {
                page_score += result.lines.get(i).score * 100;
            }
            // Integer division truncates, e.g. 145 / 2 gives 72.
            page_score = page_score / result.lines.size();
        }


        return page_score;
    }

    private void saveRecordResult(String last_result_json, String last_audio_path, Object obj) {


        // The callback object is the region passed to startEvaluate, so the JSON, audio path and
        // score are stored on the same entity that finishedData holds.
        int page_score = getPageScore(last_result_json);

        BookPageDataEntity data = (BookPageDataEntity) obj;

        data.last_result_json = last_result_json;
        data.last_audio_path = last_audio_path;
        data.last_audio_score = page_score;

        if (resource != null && data != null) {
            EventSessionCache cache = EventSessionCache.getInstance();
            SensorsEventTracker.trackReciteInProcess(cache.eventKey, cache.eventValue, cache.eventId, cache.eventName, String.valueOf(resource.module_id), resource.title, String.valueOf(data.id), data.english_text, recordCount, data.last_audio_score);
        }

        // Adding to recitedData is what lets finishIfAllRecited count this region as scored.
        recitedData.add(data);
        recorder.showScore(page_score/100);
    }

    /**
     * 评分失败,提示是否重试录音
     */
    private void showRetryDialog(Object token) {
        // Retry only closes the dialog so the learner can record the same region again. Continue
        // stores an empty result with score 0, counts the region as done, advances and re-checks
        // completion, because the skipped region gets no score otherwise.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BookPageDataEntity record = (BookPageDataEntity) token;
                record.last_result_json = "";
                record.last_audio_path = "";
                record.last_audio_score = 0;
                recitedData.add(record);
                onPageRecorded();
                finishIfAllRecited();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        dialog.show();
    }

    private boolean advanceToNextPage(int index) {
        // Recursively skips later pages without regions. For example, with three pages and an
        // empty page 1, from index 0 it moves to page 2 and starts its first region. It returns
        // false when index is the last page or only empty pages follow.
        if (index < bookPages.size() - 1) {
            if (bookPages.get(index + 1).click_data == null || bookPages.get(index + 1).click_data.isEmpty()) {
                return advanceToNextPage(index + 1);
            } else {
                pager.setCurrentItem(index + 1);
                pageViews.get(index + 1).startInitialRegion();
                return true;
            }
        }
        return false;
    }

    // 录完了这一页
    private void onPageRecorded() {
        // Resets the attempt count and finds the current page's position by id.
        recordCount = 0;
        //  不是最后一页, 进入下一页, 下一页有数据, 进入下一页, 自动录音
        // 是最后一页, 提示完成
        int pos = -1;
        for (BookPageEntity en : bookPages) {
            if (en.id == currentPage.getmBookPageEntity().id) {
                pos = bookPages.indexOf(en);
            }
        }
        // The next page is tried only when playNextRecitation returns -1. When neither a region
        // nor a page follows, the run is marked done, and if recordings are still being scored a
        // scoring dialog stays up until finishIfAllRecited closes it.
        if (currentPage.playNextRecitation() == -1 && !advanceToNextPage(pos)) {//当前页面是最后一页
            allDone = true;
            visualizer.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            if (finishedData.size() > recitedData.size()) {//等待评分
                showLoadingDialog("正在打分");
            }
        }
    }

    private void loadPageData() {
        // Without a stored version record, it shows the first-load popup and starts the download,
        // and pages arrive later through ResultEvent. With one, pages are read from the DAO at
        // once, and a cached book or a homework also triggers load so update or result events can
        // follow. Empty pages end the activity without homework, or show the missing-resource
        // handler with one.
        if (BookVersionDao.getInstance().findVersion(gradeId, volume, bookType,
                unitIndex, 7) == null) {
            loadingShown = false;
            showLoadingPopup();
            BookDownloader.getInstance(gradeId, volume, bookType,
                    unitIndex, 7, subjectId).load();//下载课文底图
        } else {
            if (BookDownloader.isCached(gradeId, volume, bookType,
                    unitIndex, 7, subjectId) || resource.homework_id != 0) {
                BookDownloader.getInstance(gradeId, volume, bookType,
                        unitIndex, 7, subjectId).load();
            }
            bookPages = (ArrayList) BookPageDao.getInstance().findPagesWithClickData(gradeId, volume, bookType, unitIndex, 7);
            if (bookPages == null || bookPages.size() == 0) {//作业、课时回顾课时为空,显示作业为空
                if(resource.homework_id == 0){
                    toast("没有资源信息！课程暂未开放哦！");
                    finish();
                }else {
                    homeworkHelper.show();
                }
            } else {
                processPages();
            }
        }
    }

    private void showLoadingPopup() {
        // The popup is built once with a 0% message. Its button closes it and, while loadingShown
        // is false, shows the ordinary loading dialog on the UI thread.
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this);
            errorDialog.setPositiveButton("知道了", new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismissLoadingPopup();
                    if (!loadingShown) {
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
            Spanned msg = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>0%</font>的数据");
            errorDialog.setMessage(msg);
        }
        errorDialog.show();
    }

    private void dismissLoadingPopup() {
        // Clearing the field lets the next showLoadingPopup build a fresh popup and stops progress
        // updates.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * One BookImageClickView per entry of bookPages. Pages whose files are present get their data
     * when created; the rest get it when they become primary.
     */
    private class BookPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bookPages != null ? bookPages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int unit) {
            return "页头信息";
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key, since instantiateItem returns the view itself.
            return arg0.equals(arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // page views.
            return super.getItemPosition(object);
        }

        public View createPage(ViewGroup container, int position) {
            // Inflates and attaches the view, sets it up only if nothing is missing, and records
            // it in pageViews under its position; pages with missing files stay untagged until
            // setPrimaryItem.
            BookImageClickView view = (BookImageClickView) View.inflate(CourseReciteBookActivity.this, R.layout.read_book_pager_item, null);
            container.addView(view);
            ArrayList<ResourceFileEn> resources = collectMissingResources(position);
            if (resources.size() == 0) {
                initPageView(view, position);
            }
            pageViews.put(position, view);
            return view;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            return createPage(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Acts only when the primary view changes: it updates currentPage and the page
            // manager, and starts loading a page not yet tagged, which may open the download
            // dialog.
            if (currentPage == null || !currentPage.equals(object)) {
                if (object instanceof BookImageClickView) {
                    currentPage = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentView((BookImageClickView) object);
                    if (currentPage.getTag() == null) {
                        loadPageResources(currentPage, position);
                    }
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the view from the container, pageViews and the page manager, so those hold
            // only live pages.
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                pageViews.remove(Integer.valueOf(position));
                BookPageManager.getInstance().unregister((BookImageClickView) object);
            }
        }

    }

    /**
     * 按课时汇总录音结果,并提交每个课时的分数
     */
    private SparseArray<LessonResultEntity> buildLessonResults() {
        // Groups the started regions by lesson id, joining their JSONs, audio paths and lengths
        // with "￥" and summing their scores.
        SparseArray<LessonResultEntity> array = new SparseArray<>();
        for (BookPageDataEntity item : finishedData) {
            int lid = item.lesson_id;
            LessonResultEntity result = array.get(lid);
            if (result == null) {
                result = new LessonResultEntity();
                result.lesson_id = lid;
                result.last_score_jsons = "";
                result.last_score_urls = "";
                result.audio_span_times = "";
                result.last_score = 0;
                array.put(lid, result);
            }
            result.last_score_jsons = result.last_score_jsons + item.last_result_json + "￥";
            result.last_score_urls = result.last_score_urls + item.last_audio_path + "￥";
            result.audio_span_times = result.audio_span_times + item.audio_span_time + "￥";
            result.last_score += item.last_audio_score;
        }

        // For each lesson the trailing separator is removed and the score sum is divided by the
        // number of joined lengths, one per region; scores 80, 70 and 90 give 240 / 3 = 80. The
        // star is graded from 0.8, and request 108 submits that lesson result.
        for (int i = 0; i < array.size(); i++) {
            LessonResultEntity result = array.get(array.keyAt(i));
            if (result != null) {
                //去掉末尾的"￥"
                result.audio_span_times = result.audio_span_times.substring(0, result.audio_span_times.length() - 1);
                result.last_score_jsons = result.last_score_jsons.substring(0, result.last_score_jsons.length() - 1);
                result.last_score_urls = result.last_score_urls.substring(0, result.last_score_urls.length() - 1);
                result.last_score = result.last_score / result.audio_span_times.split("￥").length;
                result.star = ScoreGrader.scoreLevel(result.last_score / 100f, ScoreGrader.PracticeType.Recite);
                execute(RequestFactory.create(108,result,ExamMode.Recite,Integer.valueOf(resource.oral_coefficient)),this);

            }
        }
        return array;
    }

    /**
     * 处理课时结果:有作业提交作业,没有作业展示星级分
     */
    private void onLessonResultsReady(SparseArray<LessonResultEntity> lessonResultArray) {
        // Only the entry for the current lessonId drives the score and stars, e.g. 80 is graded as
        // 0.8f for recitation; with a homework id the result is submitted, otherwise the star
        // dialog opens.
        this.lessonResults = lessonResultArray;
        scores = new ArrayList<>();
        scores.add(this.lessonResults.get(lessonId).last_score);
        starCount = ScoreGrader.scoreLevel(scores.get(0) / 100f, ScoreGrader.PracticeType.Recite);
        if (resource.homework_id == 0) {//没有作业
            showScoreStarDialog();
        } else {//有作业
            submitHomework();
        }
    }

    private void submitHomework() {
        // Builds three parallel arrays from finishedData in recording order, so index i of each
        // refers to the same region; the score, stars and ids come from the lesson result and the
        // resource.
        LessonHomeworkResultEntity result = new LessonHomeworkResultEntity();

        List<BookPageDataEntity> list = new ArrayList<>(finishedData);

        result.audio_span_times = new String[list.size()];
        result.audio_urls = new String[list.size()];
        result.result_jsons = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            result.audio_span_times[i] = String.valueOf(list.get(i).audio_span_time);
            result.audio_urls[i] = list.get(i).last_audio_path;
            result.result_jsons[i] = list.get(i).last_result_json;
        }

        result.score = this.scores.get(0);
        result.star = this.starCount;//星星也上传
        result.lesson_id = this.lessonId;
        result.homework_id = resource.homework_id;
        result.course_catalog_id = resource.catalog_id;
        result.course_module_id = resource.module_id;
        result.course_module_type = resource.source;
        result.homework_item_type = resource.homework_item_type;
        // The timer is paused first so the time spent is fixed before it is read.
        studyTimer.pause();
        result.spend_time = studyTimer.getSpendTime();// 学习时长

        showLoadingDialog();
        execute(RequestFactory.create(237, result), this);//提交作业
    }

    /**
     * 展示课文星级分
     */
    private void showScoreStarDialog() {
        // Confirm sends the lesson result as request 197, whose success leads to request 198;
        // retry starts a new run on the same pages without leaving the activity.
        ScoreStarFragment fragment = ScoreStarFragment.newInstance( this.starCount,true,true);
        fragment.setConfirmText("继续学习");
        fragment.setRetryText("再背一遍");
        fragment.setOnConfirmClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                executeLoadingCanStop(RequestFactory.create(197, lessonResults.get(lessonId),Integer.valueOf(resource.oral_coefficient),Integer.valueOf(resource.module_id)), CourseReciteBookActivity.this);//提交学生课时
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fragment.setOnRetryClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {//重新背诵
                examButton.setSelected(true);
                enterReciteMode();//进入考试模式,页面不变动
                updatePageMode();
                examButton.setText("退出\n背诵");
                headerBar.markStarted(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fragment.show(this);
    }


}
