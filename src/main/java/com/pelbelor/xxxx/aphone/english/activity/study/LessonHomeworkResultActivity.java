/*
 * Shows the result of one homework reading over the textbook pages that hold the lesson. Setup
 * reads a ReadTextEntity from the intent and sends two requests. Request 194 fills in the book's
 * grade, term and book type, after which the pages are read from the local database or the whole
 * book is fetched through BookDownloader. Request 240 returns the scored attempts, shown as one
 * total score or as a row of per-attempt items. Files missing for a page are downloaded through
 * ResourceDownloader, and progress arrives as EventBus events: LoadState for one page and
 * ResultEvent for the book.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.dialog.LessonResultDialog;
import com.pelbelor.xxxx.aphone.dialog.SeekBarDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.LessonBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.LessonMenuItem;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.pelbelor.xxxx.aphone.ui.book.BookPageManager;
import com.pelbelor.xxxx.aphone.ui.book.RecordBookMode;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.BookDownloader;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 作业详情
 */
public class LessonHomeworkResultActivity extends BaseActivity implements RequestCallback, DialogInterface.OnKeyListener {
    /**
     * Intent extra key under which start() stores the entity that initComponentValue reads back.
     */
    public static final String EXTRA_ENTITY="KEY_ENTITY";

    /**
     * These views are filled by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.vp_container)
    private HackyViewPager viewPager;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_change_speed)
    private TextView speedButton;

    @ViewInject(R.id.ll_menu_more)
    private LinearLayout menuLayout;

    @ViewInject(R.id.ll_score)
    private LinearLayout scoreLayout;
    @ViewInject(R.id.tv_score)
    private TextView scoreText;

    private PageAdapter pagerAdapter;
    /**
     * Page the pager last made primary; a successful page download binds into it, and onPause
     * resets its region.
     */
    private BookImageClickView currentImageView;
    /**
     * Book pages kept for this lesson; while it is null the adapter reports zero pages.
     */
    private ArrayList<BookPageEntity> pageList;
    private DownProgressDialog downloadDialog;
    /**
     * Id of the page whose files are downloading; it keys both the ResourceDownloader instance and
     * the DownloadTask lookups in the LoadState handler.
     */
    private int currentPageId;
    /**
     * One player shared by every bound page and the speed dialog, released in onDestroy.
     */
    private MediaPlayerController playerController;
    private MessageDialog loadingDialog;
    private ReadTextEntity readText; //课文数据
    private SeekBarDialog seekBarDialog;//调速弹窗
    /**
     * Scored attempts from request 240, indexed by attempt; it starts as an empty list rather than
     * null.
     */
    private List<ReadTextEntity> scoreList=new ArrayList<ReadTextEntity>();
    /**
     * Set from readText.read_count in showScores; a value above 1 selects the multi-item menu.
     */
    private int readCount;//跟读次数

    /**
     * Opens the result screen for one entity, stored under EXTRA_ENTITY.
     */
    public static void start(Context context,ReadTextEntity entity){
        Intent intent=new Intent(context,LessonHomeworkResultActivity.class);
        intent.putExtra(EXTRA_ENTITY,entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lession_homework_result);
        // Injection must come before the two init calls below, because both use the injected
        // views.
        ViewUtils.inject(this);

        //订阅
        EventBus.getDefault().register(this);

        // EventBus registration above comes before this call, so events posted by the downloads it
        // starts reach the handlers.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        // Both buttons are handled by this activity's onClick.
        backButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        //获取传递过来的实体
        readText = (ReadTextEntity)getIntent().getSerializableExtra(EXTRA_ENTITY);
        // Without the entity there are no ids for the requests, so the screen closes; the return
        // skips player and pager setup.
        if (readText == null){
            toast("数据错误，请重试");
            finish();
            return;
        }
        // The player is created before any page binds, because bindPage hands it to a page only
        // when it is non-null.
        playerController= MediaPlayerFactory.create();
        seekBarDialog = SeekBarDialog.newInstance();
        seekBarDialog.setMediaPlayerController(playerController);

        // The adapter is attached with no pages; pages appear only after showBookPages notifies
        // it.
        initViewPager();;
        loadLessonData();
    }

    private void loadLessonData(){
        BookPageManager.getInstance().setBookMode(new RecordBookMode());
        // Request 194's response writes the book fields into readText that loadBookPages needs.
        // Request 240 is sent right after without waiting, so the two responses can arrive in
        // either order.
        executeLoadingCanStop(RequestFactory.create(194, readText.lesson_id), LessonHomeworkResultActivity.this);
        //加载作业结果
        loadHomework();
    }

    private void loadHomework() {
        // The response is handled under case 240 in onResponse, which turns it into scoreList.
        execute(RequestFactory.create(240, readText.homework_id, readText.lesson_id, readText.module_id, readText.homework_item_type), this);
    }

    /***
     * 初始化viewpager
     */
    private void initViewPager() {
        setupAdapter();
    }

    private void setupAdapter() {
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * A page is bound when it is created if all its files are on disk; otherwise binding waits
     * until it becomes primary and its download succeeds.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return pageList != null ? pageList.size() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this repeatedly for the same page, so the work runs only when the
            // primary page changes. The null tag means the page is still unbound, so a page
            // already bound in createPageView is not loaded again.
            if (currentImageView == null || !currentImageView.equals(object)) {
                if (object instanceof BookImageClickView) {
                    currentImageView = (BookImageClickView) object;
                    BookPageManager.getInstance().setCurrentPage(currentImageView);
                    if (currentImageView.getTag() == null) {
                        loadPage(currentImageView, position);
                    }
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is also removed from the shared manager so it holds no destroyed views.
            container.removeView((View) object);
            if (object instanceof BookImageClickView) {
                BookImageClickView pageView = (BookImageClickView) object;
                BookPageManager.getInstance().removePage(pageView);
            }
        }

        /**
         * The inflated root is cast to BookImageClickView, so the layout's root must be that view.
         * A page with missing files is added unbound and untagged, and setPrimaryItem later loads
         * it.
         */
        public View createPageView(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(LessonHomeworkResultActivity.this).inflate(R.layout.read_book_pager_item, container, false);
            BookImageClickView imageView = (BookImageClickView)itemView;
            //资源已齐全时直接绑定页面数据
            ArrayList<ResourceFileEn> lists = getPageResources(position);
            if (lists.size() == 0) {
                bindPage(imageView, position);
            }
            container.addView(itemView);
            return itemView;
        }
    }

    /***
     * 加载一页数据
     * @param pageView 当前pageview
     * @param position 当前位置
     */
    public void loadPage(BookImageClickView pageView, int position){
        // Example: if a page's image exists but two of its three audio files are missing, the list
        // has two entries, so the dialog is shown and the download runs under that page's id.
        ArrayList<ResourceFileEn> lists = getPageResources(position);
        if (lists.size() == 0) {
            bindPage(pageView, position);
        } else {
            //下载提示
            showDownloadProgress();
            //记录当前下载的页面id
            currentPageId = pageList.get(position).id;
            // The outcome does not come back from this call; it arrives as LoadState events.
            ResourceDownloader.getInstance(currentPageId).download(lists, this);
        }
    }

    /**
     * The "init" tag set at the end is the marker that setPrimaryItem checks to avoid loading a
     * bound page again.
     */
    private void bindPage(BookImageClickView pageView, int position) {
        pageView.setBookPage(pageList.get(position));
        BookPageManager.getInstance().addPage(pageView);
        if (playerController!=null){
            pageView.setMediaPlayerController(playerController);
        }
        pageView.setTag("init");
    }

    /***
     * 读取本地图片资源
     */
    private void loadBookPages(){
        //判断是否有资源
        if (BookVersionDao.getInstance().findVersion(readText.grade_id, readText.term, readText.book_type, 0, 7) == null){
            //下载资源
            showDownloadTip();

            // No version record means the book is not stored locally, so it is fetched in full;
            // progress and outcome come back through onEventMainThread(ResultEvent).
            BookDownloader.getInstance(readText.grade_id, readText.term, readText.book_type, 0, 7, readText.subjectId).load();
        }else{
            //尝试更新缓存
            refreshBookCache();
            //获取当前版本信息下的对应图书资源
            pageList = (ArrayList)BookPageDao.getInstance().findPagesWithClickData(readText.grade_id, readText.term, readText.book_type, 0, 7);

            // Pages found locally but none returned close the screen; otherwise they are filtered
            // and shown.
            if (pageList == null || pageList.size() == 0){
                toast("没有资源信息！课程暂未开放哦！");
                finish();
                return;
            }else{
                showBookPages();
            }
        }

        // The speed button is shown in both branches, including while the book is still
        // downloading.
        speedButton.setVisibility(View.VISIBLE);

    }

    /***
     * 显示有lesson的数据
     */
    private void showBookPages(){
        // Only pages whose click data refers to this lesson are kept.
        pageList = filterPagesWithLesson(pageList);
        if (pageList.size() == 0){
            toast("没有找到课文哦！");
            finish();
        }

        // The swipe guide is shown only when there are at least two pages.
        if (pageList.size()>1) {
            //显示引导动画
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            GuideHelper.showImageGuideTips(this, (ViewGroup) getWindow().getDecorView(), params);
        }
        // Notifying makes getCount read the size of the filtered list.
        pagerAdapter.notifyDataSetChanged();
    }

    /***
     * 过滤出有lesson的页面
     */
    private ArrayList<BookPageEntity> filterPagesWithLesson(ArrayList<BookPageEntity> pages){
        // A page is kept at its first click entry whose lesson_id matches, and the break stops it
        // being added twice. For lesson 5, pages with click lessons [5, 5], [6] and [] yield one
        // page.
        ArrayList<BookPageEntity> lessonPages = new ArrayList<>();
        for (int i=0; i<pages.size(); i++){
            if (pages.get(i).click_data != null){
                if (!pages.get(i).click_data.isEmpty()) {
                    for (BookPageDataEntity data : pages.get(i).click_data) {
                        if (data.lesson_id == readText.lesson_id) {
                            lessonPages.add(pages.get(i));
                            break;
                        }
                    }
                }
            }
        }
        return lessonPages;
    }

    /***
     * 下载文件缓存
     */
    private void refreshBookCache(){
        // The book is downloaded again only when BookDownloader reports it cached; that outcome
        // also arrives as a ResultEvent.
        if (BookDownloader.isCached(readText.grade_id, readText.term, readText.book_type, 0, 7, readText.subjectId)){
            BookDownloader.getInstance(readText.grade_id, readText.term, readText.book_type, 0, 7,readText.subjectId).load();
        }
    }

    /***
     * 获取当前页面的资源列表
     * @param position 当前pager的位置
     */
    private ArrayList<ResourceFileEn> getPageResources(int position){
        // Builds the list of download records for files not on disk: the image looked up with type
        // 1 and audio looked up with type 2. Callers treat an empty list as meaning the page can
        // be bound at once.
        ArrayList<ResourceFileEn> resources = new ArrayList<>();

        //获取当前位置对应的BookPageEntity
        BookPageEntity pageEntity = pageList.get(position);

        //1.添加图片
        File imageFile = new File(AppConfig.getImageFilePath(pageEntity.image));
        if (!imageFile.exists()){
            ResourceFileEn fileEn = ResourceFileDao.getInstance().findByIdAndType(pageEntity.image, 1);
            resources.add(fileEn);
        }

        //添加音频资源
        ArrayList<Long> audioIds = new ArrayList<>();

        // Missing audio ids are collected first so that one query can fetch all their records.
        for (int i=0; i<pageEntity.click_data.size(); i++){
            BookPageDataEntity clickData = pageEntity.click_data.get(i);
            File audioFile = new File(AppConfig.getAudioFilePath(clickData.audio_id));
            if (!audioFile.exists()){
                audioIds.add(Long.valueOf(clickData.audio_id));
            }
        }

        // The audio query is skipped when no audio file is missing.
        if (audioIds.size() != 0){
            ArrayList<ResourceFileEn> audios = ResourceFileDao.getInstance().findByIdsAndType(audioIds, 2);
            if (audios != null)
                resources.addAll(audios);
        }

        return resources;
    }

    /***
     * 展示下载中的提示
     */
    private void showDownloadProgress(){
        // The dialog is reused; an existing one is dismissed before it is shown again.
        if (downloadDialog == null){
            downloadDialog = new DownProgressDialog();
        }else{
            downloadDialog.dismiss();
        }

        // The back key on this dialog is handled in onKey.
        downloadDialog.setKeyListener(this);
        downloadDialog.show(this);

        //下载过程中禁止滑动viewpager
        viewPager.setPagingScroll(false);
    }

    /***
     * 隐藏下载提示
     */
    private void dismissDownloadProgress(){
        // Paging is turned back on even when no dialog was ever created.
        if (downloadDialog != null){
            downloadDialog.dismiss();
        }
        viewPager.setPagingScroll(true);
    }

    /** The back key on the download dialog closes it and leaves the screen. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release is handled, so one back press runs this once and not on both down
        // and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissDownloadProgress();
            finish();
            return true;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_speed:
                if (seekBarDialog!=null)
                    seekBarDialog.show(this);
                break;
        }
        // The click is reported to analytics after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /***
     * 事件处理图片下载反馈
     * @param state 下载状态
     */
    public void onEventMainThread(LoadState state) {
        if (state != null){
            // The task is looked up by currentPageId; the event only signals that something
            // changed, and a missing task is ignored.
            DownloadTask downloadTask = DownloadTask.getTask(currentPageId);
            if (downloadTask != null) {
                if (downloadTask.getStatus().equals(LoadState.Status.LOADING)) {
                    downloadDialog.setProgress(downloadTask.getProgress());
                } else if (downloadTask.getStatus().equals(LoadState.Status.FAILURE)) {
                    dismissDownloadProgress();
                    CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
                } else if (downloadTask.getStatus().equals(LoadState.Status.SUCCESS)) {
                    // On success the task is removed and the page at the pager's current position
                    // is bound into currentImageView; paging stayed off during the download, so
                    // that position is still the downloading page.
                    DownloadTask.removeTask(currentPageId);
                    //更新页面状态
                    downloadDialog.setProgress(100);
                    dismissDownloadProgress();
                    bindPage(currentImageView, viewPager.getCurrentItem());
                }
            }
        }
    }

    /***
     * 事件处理，书本资源下载反馈
     * @param event 下载结果
     */
    public void onEventMainThread(ResultEvent event) {
        // Events are matched field by field: requestId against grade_id, page against term,
        // pageSize against book_type, and total against 0. Events for any other book are ignored.
        if (event.requestId == readText.grade_id && event.page == readText.term && event.pageSize == readText.book_type && event.total == 0) {
            if (event.result.equals(ResultEvent.ResultCode.LOADING)) { //下载
                //更新下载进度
                showDownloadPercent(event.count);
                return;
            } else if (event.result.equals(ResultEvent.ResultCode.FAILURE)) {
                // On failure the handler falls back to locally stored pages when a version record
                // exists, and otherwise offers a retry.
                dismissLoadingDialog();
                hideLoadingDialog();
                //查看是否有本地缓存，有则显示
                if (BookVersionDao.getInstance().findVersion(readText.grade_id, readText.term, readText.book_type, 0, 7) != null){
                    pageList = (ArrayList)BookPageDao.getInstance().findPagesWithClickData(readText.grade_id, readText.term, readText.book_type, 0, 7);
                    showBookPages();
                }else{
                    //显示再次尝试的dialog
                    showRetryDialog();
                }
            } else if (event.result.equals(ResultEvent.ResultCode.NO_DATA)) { // 没有数据
                // With no data it again uses local pages when they exist, and otherwise tells the
                // user the course is not open.
                dismissLoadingDialog();
                hideLoadingDialog();
                //查看是否有本地缓存，有则显示
                if (BookVersionDao.getInstance().findVersion(readText.grade_id, readText.term, readText.book_type, 0, 7) != null){
                    pageList = (ArrayList)BookPageDao.getInstance().findPagesWithClickData(readText.grade_id, readText.term, readText.book_type, 0, 7);
                    showBookPages();
                }else{
                    //显示课程未开发的dialog
                    showCourseNotOpenDialog();
                }
            } else if (event.result.equals(ResultEvent.ResultCode.UPDATE)) { // 更新
                dismissLoadingDialog();
                hideLoadingDialog();
                //展示更新提示
                showUpdateDialog();
            } else if (event.result.equals(ResultEvent.ResultCode.SUCCESS)) { // 成功
                hideLoadingDialog();
                dismissLoadingDialog();
                // On success the pages are read again from the database, which the download has
                // just filled.
                pageList = (ArrayList)BookPageDao.getInstance().findPagesWithClickData(readText.grade_id, readText.term, readText.book_type, 0, 7);
                if (pageList != null)
                    showBookPages();
                else{
                    toast("没有资源信息！课程暂未开放哦！");
                    finish();
                }
            }
        }
    }

    /***
     * 更新下载进度
     * @param percent 进度
     */
    private void showDownloadPercent(int percent){

        // Does nothing once dismissLoadingDialog has cleared the field. For example, a percent of
        // 42 renders 42% in the highlighted colour.
        if (loadingDialog != null) {
            Spanned spanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + percent + "%</font>的数据");
            loadingDialog.setMessage(spanned);
        }
    }

    /***
     * 显示重试dialog
     */
    private void showRetryDialog(){
        // The dialog cannot be cancelled, so the user must either retry, which reloads the book
        // and reports through ResultEvent again, or leave the screen.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                BookDownloader.getInstance(readText.grade_id, readText.term, readText.book_type, 0, 7,readText.subjectId).reload();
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

    /***
     * 显示加载中的提示
     */
    private void showDownloadTip(){
        // Created lazily; because dismissLoadingDialog clears the field, the next call builds a
        // fresh dialog.
        if (loadingDialog == null){
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /***
     * 创建加载数据dialog
     */
    private void createLoadingDialog(){
        // The positive button dismisses and clears this dialog, then posts showLoadingDialog to
        // the UI thread.
        loadingDialog = new MessageDialog(this);
        loadingDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismissLoadingDialog();
                //重新显示加载中的dialog
                LessonHomeworkResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Spanned spanned = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>0%</font>的数据");
        loadingDialog.setMessage(spanned);
    }

    /***
     * 隐藏dialog
     */
    private void dismissLoadingDialog(){
        // Clearing the field makes showDownloadPercent skip updates and makes showDownloadTip
        // build a new dialog.
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /***
     * 显示课程未开放的dialog
     */
    private void showCourseNotOpenDialog(){
        // The dialog cannot be cancelled, and its only button closes the screen.
        final MessageDialog courseDialog = new MessageDialog(this);
        courseDialog.setMessage("课程开发中，敬请期待");
        courseDialog.setCancelable(false);
        courseDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        courseDialog.show();
    }

    /***
     * 显示更新dialog
     */
    private void showUpdateDialog(){
        // Confirming shows the loading indicator and reloads the book through BookDownloader;
        // cancelling only closes the dialog and starts no download.
        final MessageDialog updateDialog = new MessageDialog(this);
        updateDialog.setMessage("检测到书本资源有更新，是否更新？");
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                updateDialog.dismiss();
                showLoadingDialog();
                BookDownloader.getInstance(readText.grade_id, readText.term, readText.book_type, 0, 7,readText.subjectId).reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        updateDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                updateDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        updateDialog.show();
    }

    private void showScores(){
        // More than one reading shows one menu item per reading; otherwise a single clickable
        // total is shown with tag 0. The tags hold the attempt index that ScoreClickListener
        // reads.
        readCount = scoreList==null?0:readText.read_count;
        if (readCount>1){//多次朗读
            showMenuItems();
            scoreLayout.setVisibility(View.GONE);
        }else {//1次朗读
            menuLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            scoreText.setText(buildScoreText());
            scoreLayout.setTag(0);
            scoreLayout.setOnClickListener(new ScoreClickListener());
        }
    }

    /**
     * 构建得分文本
     */
    private CharSequence buildScoreText(){
        // The score is divided by 100, so a stored 8600 gives 总分86分. The span from index 2 to
        // length − 1 enlarges only the number, here 86, to 20 dip.
        String text="总分"+(scoreList.get(0).score/100)+"分";
        SpannableString spannableString=new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(20,true),2,text.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//开始位置，结束位置，flag
        return spannableString;
    }

    /**
     * 根据跟读次数显示条目
     */
    private void showMenuItems(){
        menuLayout.setVisibility(View.VISIBLE);
        LessonMenuItem menuItem;
        // Readings beyond the size of scoreList get a score of −1 and no click listener. For
        // example, three readings with two scores give two clickable items and one plain item. The
        // shown count starts at 1, while the tag starts at 0.
        for (int i=0 ;i<readCount;i++){
            menuItem=new LessonMenuItem(this);
            if(i<scoreList.size()){
                menuItem.setScore(scoreList.get(i).score/100);
                menuItem.setOnClickListener(new ScoreClickListener());
            }else{
                menuItem.setScore(-1);
                menuItem.clearScoreDrawables();//清除样式
            }
            menuItem.setTimeCount(i+1);
            menuItem.setTag(i);
            menuLayout.addView(menuItem);
        }
    }

    /**
     * 得分点击，显示用户作答结果
     */

    private class ScoreClickListener implements View.OnClickListener{

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ArrayList<LessonSentenceEntity> list=null;
            // The tag holds the attempt index set in showScores or showMenuItems.
            int index=(int)v.getTag();
            if (readCount>1){
                // Every index opens its own attempt.
                switch (index){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        list= (ArrayList<LessonSentenceEntity>)scoreList.get(index).user_sentence_data;
                        break;
                    default:
                        list= (ArrayList<LessonSentenceEntity>)scoreList.get(index).user_sentence_data;
                        break;
                }
            }else{
                // With a single reading the first attempt is always shown, whatever the tag holds.
                list= (ArrayList<LessonSentenceEntity>)scoreList.get(0).user_sentence_data;
            }
            showUserSentences(list);
            SensorsDataAutoTrackHelper.trackViewOnClick(v); 
        }
    }

    /**
     * 显示用户作答例句结果
     * @param list
     */
    private void showUserSentences(ArrayList<LessonSentenceEntity> list) {
        // The dialog gets the sentence results of the chosen attempt.
        LessonResultDialog dialog=LessonResultDialog.newInstance(list);
        dialog.show(LessonHomeworkResultActivity.this);
    }

    @Override
    public void onPause() {
        // Playback is paused and the page region reset whenever the screen leaves the foreground.
        if (playerController!=null)
            playerController.pause();
        if (currentImageView != null)
            currentImageView.resetRegion();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The shared page manager and the player are released, and the EventBus registration made
        // in onCreate is removed.
        BookPageManager.getInstance().release();
        if (playerController!=null){
            playerController.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 194://获取对应书本信息
                    LessonBookEntity lessonBookEntity= (LessonBookEntity) response.getData();
                    // The response's volum is stored as term; these three fields key every book
                    // lookup made in loadBookPages and the event handlers.
                    readText.book_type=lessonBookEntity.book_type;
                    readText.term=lessonBookEntity.volum;
                    readText.grade_id=lessonBookEntity.grade_id;
                    loadBookPages();
                    break;
                case 240://获取作业结果
                    scoreList= (List<ReadTextEntity>) response.getData();
                    // A null result, or an empty one for a single reading, is replaced with an
                    // empty list so later code never holds a null scoreList. No scores are shown.
                    if(scoreList!=null && (readText.read_count>1 || !scoreList.isEmpty())) {
                        showScores();
                    }else {
                        scoreList=new ArrayList<>();
                        toast("暂无用户答案");
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
        }

        // The loading indicator is hidden after every response, whether or not it succeeded.
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String error) {
        // A failed request only shows its error; it is not retried.
        hideLoadingDialog();
        toast(error);
    }
}
