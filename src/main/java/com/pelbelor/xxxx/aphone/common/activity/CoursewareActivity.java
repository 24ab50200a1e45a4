/*
 * Hosts a slide-based courseware player: it builds a PPTHomeControl over the window's decor view
 * and answers that control's callbacks with downloads, server requests, dialogs, speech evaluation
 * and EventBus posts. Startup runs onCreate, then initComponentValue, then checkStoragePermission,
 * then downloadTtfFonts, and ends in loadCoursewareData, which hands the intent's paths and extra
 * info to the control; onNewIntent runs the same chain again for a new courseware. Foreground
 * resource downloads restart playback whatever their outcome, while pre-downloads run silently,
 * and onDestroy cancels both tasks. The eye shield is switched off while the screen is open and
 * restored on destroy, and at most one SpeechEvaluator is held at a time.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.pelbelor.courseware.CoursewareSlideView;
import com.pelbelor.courseware.IActivityHandleListener;
import com.pelbelor.courseware.IEvaluationResultListener;
import com.pelbelor.courseware.IRewardResultListener;
import com.pelbelor.courseware.PPTHomeControl;
import com.pelbelor.courseware.dialog.PPTFinishDialog;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.courseware.entity.EvaluationEntity;
import com.pelbelor.courseware.entity.LocalVideoEntity;
import com.pelbelor.courseware.entity.NoteEntity;
import com.pelbelor.courseware.entity.PPTFeedbackEntity;
import com.pelbelor.courseware.entity.PPTFeedbackSubmitEntity;
import com.pelbelor.courseware.entity.PPTGetQuestionAnswerEntity;
import com.pelbelor.courseware.entity.PPTGetStarEntity;
import com.pelbelor.courseware.entity.PPTGetStarResponseEntity;
import com.pelbelor.courseware.entity.PPTQuestionAnswerResponseEntity;
import com.pelbelor.courseware.entity.PPTQuestionSubmitEntity;
import com.pelbelor.courseware.entity.PPTSensorsEntity;
import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.courseware.entity.ResourceEntity;
import com.pelbelor.courseware.entity.SubmitLightStarEntity;
import com.pelbelor.courseware.util.PPTConstants;
import com.pelbelor.courseware.util.PPTJson;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.dialog.PPTAIAnalysisMask;
import com.pelbelor.xxxx.aphone.chinese.dialog.PPTEvaluateDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.common.entity.AIBookResourceEntity;
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TasteEndPageManager;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantUtil;
import com.pelbelor.xxxx.aphone.common.share.ShareContent;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.util.AssistantBookHolder;
import com.pelbelor.xxxx.aphone.common.util.NotePreviewRouter;
import com.pelbelor.xxxx.aphone.common.viewmodel.PPTViewModel;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.FontDownloadDialog;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.FileUtil;
import com.pelbelor.xxxx.aphone.util.FontManager;
import com.pelbelor.xxxx.aphone.util.ImageUploader;
import com.pelbelor.xxxx.aphone.util.LogUtil;
import com.pelbelor.xxxx.aphone.util.PermissionRequester;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.ShareListUtil;
import com.pelbelor.xxxx.aphone.util.audio.AudioManager;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.recordaudio.SpeechEvaluator;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

import pptevent.DirectoryClickEvent;
import pptevent.FunctionClickEvent;
import pptevent.NoteAddedEvent;
import event.CoursewareInitEvent;
import event.CoursewareStatusEvent;
import event.TeachingSensorsEvent;
import taskreport.TaskReporter;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;

/**
 * PPT作业界面
 */
public class CoursewareActivity extends StatisticsBaseActivity implements IActivityHandleListener {

    // 录音评测
    private SpeechEvaluator evaluator;
    private boolean isEvaluating;

    /**
     * Intent extra keys read by loadCoursewareData: this one holds the data path, the next the
     * source (asset) path, and the third a serializable CourseExtraInfoEntity.
     */
    public static final String PPT_SOURCE_PATH_KEY = "PPT_SOURCE_PATH_KEY";
    public static final String PPT_DATA_PATH_KEY = "PPT_DATA_PATH_KEY";
    public static final String PPT_EXTRA_INFO_KEY = "PPT_EXTRA_INFO_KEY";
    private static final String PPT_IS_AUTO_JUMP = "PPT_IS_AUTO_JUMP";


    /**
     * Captured in onCreate before the shield is switched off, so that onDestroy turns it back on
     * only for users who had it on.
     */
    private boolean wasEyeShieldOn = false; // 是否开启护眼模式

    /**
     * PPT作业首页控制类
     */
    public PPTHomeControl homeControl;

    private RelativeLayout rootLayout;

    /**
     * preDownloadResources cancels the previous pre-download before replacing it, and onDestroy
     * cancels whichever task is still set.
     */
    private ResourceDownloader preDownloadTask; // 预下载任务
    /**
     * Replaced on each downloadResources call after the old task is cancelled; its listener is
     * what restarts playback once downloading ends.
     */
    private ResourceDownloader downloadTask; // 学习流程中的下载

    /**
     * Only assigned below API 33; kept so onRequestPermissionsResult can forward the system's
     * answer to it.
     */
    PermissionRequester permissionRequester;



    /**
     * Set before the font check starts, so the font check and courseware load run at most once per
     * intent.
     */
    private boolean isFontsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate runs, so the flag is already false while the base class's
        // onCreate executes.
        applyDefaultStyle = false;

        super.onCreate(savedInstanceState);
        // 打开/关闭全屏显示
        if (!(this instanceof CoursewarePortraitActivity)) {
            // Only the landscape variant goes fullscreen; the portrait subclass keeps its status
            // bar, which loadCoursewareData then shows or hides by courseware type.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 是否长亮模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be in place before initComponentValue looks up rl_root and builds
        // PPTHomeControl on the decor view.
        setContentView(R.layout.activity_p_p_t_main);

        // Notch setup is best effort: any exception here is swallowed so a device-specific failure
        // cannot stop the screen from opening.
        try {
            notchHelper = NotchScreenManager.getInstance();
            notchHelper.setDisplayInNotch(this);
            notchHelper.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchInfo) {
                    // homeControl is only created later in initComponentValue, so a notch result
                    // delivered before that point is dropped by this check.
                    if (homeControl != null) {
                        homeControl.setHasNotch(notchInfo.hasNotch);
                    }
                }
            });
        } catch (Exception ex) {

        }

        // Runs after the content view and notch setup, and starts the permission, font and
        // data-loading chain.
        initComponentValue();

        // The shield is read before being disabled so the original state can be restored in
        // onDestroy.
        wasEyeShieldOn = EyeShieldManager.getInstance().isEnabled();
        if (wasEyeShieldOn) {
            // 关闭护眼模式
            EyeShieldManager.getInstance().setEnabled(false);
        }

    }

    private NotchScreenManager notchHelper;
    // 初始化组件
    @Override
    public void initComponentValue() {
        // Paired with ActionTracker.onCoursewareEnd in onDestroy.
        ActionTracker.onCoursewareStart();
        rootLayout = findViewById(R.id.rl_root);
        // Built before checkStoragePermission so that loadCoursewareData, reached later through
        // the font callback, always finds a control to fill.
        homeControl = new PPTHomeControl(getWindow().getDecorView(), this, this);
        checkStoragePermission();

    }

    /**
     * Asks FontManager to check the "yahei" font with this listener; of its callbacks only
     * onDownLoadFinish leads on to loading the courseware, while the others log or show the
     * download dialog.
     */
    private void downloadTtfFonts(){
        FontManager.getInstance().checkFont(new FontManager.FontListener() {
            @Override
            public void onCheckStatus(int status) {
                LogUtil.e("执行CheckTTFStatus");

            }

            @Override
            public void onDownLoadError(String error) {
                LogUtil.e("执行onDownLoadError");

            }

            @Override
            public void onDownLoadFinish() {
                LogUtil.e("执行onDownLoadFinish");
                // When any of the three shared typefaces is still missing, the kaiti and rome
                // faces are created from bundled asset files and stored on the singleton.
                if (LWDataSingleton.getInstance().yaheiFace == null || LWDataSingleton.getInstance().kaitiFace == null || LWDataSingleton.getInstance().romeFace == null) {
                    LWDataSingleton.getInstance().kaitiFace = Typeface.createFromAsset(getAssets(),"fonts/AlimamaDongFangDaKai-Regular.ttf");
                    LWDataSingleton.getInstance().romeFace = Typeface.createFromAsset(getAssets(), "times.ttf");
                }
                // The font manager is released before the courseware data is loaded, since the
                // font step is finished at this point.
                FontManager.getInstance().release();
                // getIntent returns the latest intent, because onNewIntent calls setIntent before
                // rerunning the chain.
                loadCoursewareData(getIntent());
            }

            @Override
            public FontDownloadDialog getTTFDialog() {
                LogUtil.e("执行getTTFDialog");
                // Supplies the dialog that FontManager passes back to showTTFDialog.
                return FontDownloadDialog.create(CoursewareActivity.this);
            }

            @Override
            public void showTTFDialog(FontDownloadDialog fontDownloadDialog) {
                if (fontDownloadDialog != null)
                    fontDownloadDialog.show();
            }

            @Override
            public void onDownLoadStart() {
                LogUtil.e("执行onDownLoadStart");
            }
        },true,"yahei");
    }

    /**
     * 上报课程完成
     */
    private void reportCoursewareComplete() {

        // Posts a courseware status event and marks the courseware task complete;
        // whenPPTEnterLastPage calls this each time the last page is reached.
        EventBus.getDefault().post(new CoursewareStatusEvent(true, 13));
        TaskReporter.getInstance().completeTask("VC_TASK_COURSEWARE");
    }

    /**
     * Reads the three intent extras and passes them to homeControl.setData; the extra info may be
     * absent, and is then passed on as null without the source and user fields below.
     */
    private void loadCoursewareData(Intent intent) {

        String dataPath = intent.getStringExtra(PPT_DATA_PATH_KEY);
        String assetPath = intent.getStringExtra(PPT_SOURCE_PATH_KEY);
        CourseExtraInfoEntity extraInfoEntity = (CourseExtraInfoEntity) intent.getSerializableExtra(PPT_EXTRA_INFO_KEY);

        if (extraInfoEntity != null) {
            extraInfoEntity.fromWhere = "FROM_XXXX";
            // The user id is taken from the OAuth layer as a string, overriding whatever the
            // caller put in the extra.
            extraInfoEntity.userId = String.valueOf(OauthApplicationLike.getUserId());
            // Portrait only: the status bar is hidden when coursewareType equals "Digital"
            // ignoring case, e.g. "digital" hides it, while an empty or any other type shows it.
            if (this instanceof CoursewarePortraitActivity) {
                if (!TextUtils.isEmpty(extraInfoEntity.coursewareType)) {
                    if(extraInfoEntity.coursewareType.equalsIgnoreCase("Digital")){
                            setStatusBarEnabled(false);
                    }else{
                        setStatusBarEnabled(true);
                    }
                }else{setStatusBarEnabled(true);
                }
            }
        }
        // All audio is stopped before new data is set, so nothing from a courseware shown earlier
        // keeps playing when onNewIntent reloads.
        AudioManager.stopAll();
        // The init event is posted before setData, so subscribers hear of the new courseware
        // before the control loads it.
        EventBus.getDefault().post(new CoursewareInitEvent());
        homeControl.setData(dataPath, assetPath, extraInfoEntity);
        // The local video cache is handed over after setData, from AppConfig's stored value.
        homeControl.resetLocalVideoCache(AppConfig.getLocalVideoCache());

    }

    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above, no storage permission is requested and fonts load directly.
            // isFontsLoaded makes the font check, and so the courseware loading, run at most once
            // per intent.
            if (!isFontsLoaded) {
                isFontsLoaded = true;
                downloadTtfFonts();
            }
            return;
        }

        // Below API 33 both storage permissions are requested; the Runnable given here is the only
        // route to the font check on those versions.
        permissionRequester = PermissionRequester.request(this, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        }, "存储权限", "文件储存", new Runnable() {
            @Override
            public void run() {
                // The permission callback uses the same guard, so repeated grants do not start a
                // second font check.
                if(!isFontsLoaded){
                    isFontsLoaded = true;
                    downloadTtfFonts();
                }
            }
        });
    }


    // 关闭speech
    private void releaseEvaluator() {
        // Nulling the field after release makes repeated calls harmless; cancelEvaluation,
        // startEvaluation and onDestroy all rely on this.
        if (evaluator != null) {
            evaluator.release();
            evaluator = null;
        }
    }

    /**
     * 未设置助学数据时提示
     */
    @Override
    public void alertNotSetAssistantSingleton(){
        // Only warns; nothing is blocked when the assistant book detail is missing.
        if(AssistantBookHolder.Companion.getBookDetail() == null){
            toast("you must set AssistantPermissionSingleton data before into AI Assistant!!!");
        }
    }

    /**
     * 取消录音评测
     */
    @Override
    public void cancelEvaluation() {
        // Cancels the running evaluation before releasing it; any exception from either step is
        // swallowed so the caller is never interrupted.
        try {
            if (evaluator != null) {
                evaluator.cancel();
                releaseEvaluator();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void doNextPage() {
        homeControl.doNextPage();
    }

    @Override
    public void doPrePage() {
        homeControl.doPrePage();
    }

    @Override
    public void downloadResources(List<ResourceEntity> pageEntities, List<ResourceEntity> templateEntities, List<ResourceEntity> imageList, List<ResourceEntity> videoEntities, int checkType) {
        // Collects every page, template, image and video file whose resolved local path is
        // non-empty but not yet on disk, sums their sizes, checks free space when videos are
        // pending, and then either plays at once or starts a download; the same type code is used
        // both to resolve the local path and to tag the download item.
        if (downloadTask != null) {
            // 停止上次下载任务
            downloadTask.cancel();
        }

        List<ResourceFileEn> downloadItems = new ArrayList<>();
        long totalSize = 0;
        if (pageEntities != null && !pageEntities.isEmpty()) {
            // 下载对应页面JSON
            for (ResourceEntity page : pageEntities) {
                if (page != null && !TextUtils.isEmpty(page.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(2, 0, page.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        // Sizes are multiplied by 1024 before summing, e.g. a page of size 300
                        // adds 307,200 to totalSize; files already on disk add nothing.
                        totalSize += page.size * 1024;
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 2;
                        item.url = page.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (templateEntities != null && !templateEntities.isEmpty()) {
            // 下载对应模板JSON
            for (ResourceEntity template : templateEntities) {
                if (template != null && !TextUtils.isEmpty(template.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(6, 0, template.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        totalSize += template.size * 1024;
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 6;
                        item.url = template.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (imageList != null && !imageList.isEmpty()) {
            // 下载对应的图片
            for (int i = 0; i < imageList.size(); i++) {
                ResourceEntity img = imageList.get(i);
                if (img != null && !TextUtils.isEmpty(img.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(1, 0, img.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        totalSize += img.size * 1024;
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 1;
                        item.url = img.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        // Both sets stay null until a video lands in them; the first collects missing videos to
        // register after a successful download, the second videos already on disk whose timestamps
        // are refreshed now.
        Set<LocalVideoEntity> undownloadVideoInfo = null;
        Set<LocalVideoEntity> existVideoInfo = null;
        // Only used to decide whether the free-space check below runs; videos still count toward
        // totalSize as well.
        long videoTotalSize = 0;
        if (videoEntities != null && !videoEntities.isEmpty()) {
            // 下载对应的视频
            for (ResourceEntity video : videoEntities) {
                if (video != null && !TextUtils.isEmpty(video.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(8, 0, video.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        // 没下载
                        totalSize += video.size * 1024;
                        videoTotalSize += video.size * 1024;

                        if (undownloadVideoInfo == null) {
                            undownloadVideoInfo = new HashSet<>();
                        }

                        LocalVideoEntity videoFile = new LocalVideoEntity();
                        // The name is the last path segment, e.g. a local path ending in
                        // "/pptvideo/v1.mp4" gives "v1.mp4".
                        videoFile.name = localPath.substring(localPath.lastIndexOf("/") + 1);
                        videoFile.path = localPath;
                        videoFile.timestamp = System.currentTimeMillis();

                        undownloadVideoInfo.add(videoFile);

                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 8;
                        item.url = video.url;
                        downloadItems.add(item);
                    } else {
                        // 已下载
                        if (existVideoInfo == null) {
                            existVideoInfo = new HashSet<>();
                        }

                        LocalVideoEntity videoFile = new LocalVideoEntity();
                        videoFile.name = localPath.substring(localPath.lastIndexOf("/") + 1);
                        videoFile.path = localPath;
                        videoFile.timestamp = System.currentTimeMillis();

                        existVideoInfo.add(videoFile);
                    }
                }
            }
        }

        // 发现已下载过的视频，先刷新一下时间戳
        homeControl.addOrUpdateLocalVideoInfo(existVideoInfo);

        // With nothing missing there is no download task, so loading is hidden and playback starts
        // right away.
        if (downloadItems.isEmpty()) {
            // 无资源下载
            hidePPTLoading();
            homeControl.startPlayPPT();
        } else {
            // 计算当前还可用空间
            if (videoTotalSize > 0) {
                // 当前部队列中有视频待下载，计算可用空间
                long usableSize = homeControl.getUsableSpace();
                if (usableSize > totalSize) {
                    // 可用空间足够，直接下载
                    startDownloadTask(checkType, downloadItems, undownloadVideoInfo, totalSize);
                } else {
                    // 可用空间不足，看视频可用空间够不够
                    long videoSpace = 0;
                    // The cached video folder's size decides whether deleting old videos could
                    // ever free enough room.
                    File videoDir = new File(ScreenUtil.getRootPath() + "/zhljjyy/videos/Android/pptvideo/");
                    videoSpace = FileUtil.getFolderSize(videoDir);
                    if (videoSpace <= totalSize) {
                        // 视频空间不够，直接显示提示空间不足，无法继续学习
                        hidePPTLoading();
                        // 展示空间不足提示
                        homeControl.showSpaceNotEnoughDialog();
                    } else {
                        // 视频空间足够，释放足量空间
                        homeControl.deleteLocalUntilEnough(totalSize);
                        // 然后开启下载
                        startDownloadTask(checkType, downloadItems, undownloadVideoInfo, totalSize);
                    }
                }
            } else {
                // Without pending videos no free-space check is made and the download starts
                // directly.
                startDownloadTask(checkType, downloadItems, undownloadVideoInfo, totalSize);
            }
        }
    }

    /**
     * Stores the task in downloadTask so the next downloadResources call and onDestroy can cancel
     * it; the total size is passed to start.
     */
    private void startDownloadTask(int checkType, List<ResourceFileEn> downloadItems, Set<LocalVideoEntity> undownloadVideoInfo, long totalSize) {
        downloadTask = new ResourceDownloader(checkType, this, downloadItems, new ResourceDownloader.DownloadListener() {
            @Override
            public void onDownLoadStart() {
                showPPTLoading();
            }

            @Override
            public void onDownLoadProgressChanged(int progress) {
                homeControl.updateDownloadLoading(progress);
            }

            @Override
            public void onDownLoadSuccess() {
                // 资源下载完毕
                homeControl.startPlayPPT();
                // Newly downloaded videos are registered only here, after success, so failed or
                // cancelled downloads never enter the local video record.
                homeControl.addOrUpdateLocalVideoInfo(undownloadVideoInfo);
            }

            @Override
            public void onDownLoadFail() {
                // 资源下载失败
                homeControl.startPlayPPT();
            }

            @Override
            public void onDownLoadCancel() {
                homeControl.startPlayPPT();
            }
        });
        downloadTask.start(totalSize);
    }

    @Override
    public void downloadTemplateData(final Set<String> templateUrls) {
        if (templateUrls != null && !templateUrls.isEmpty()) {
            List<ResourceFileEn> downList = new ArrayList<>();
            for (String url : templateUrls) {
                // Unlike downloadResources, the resolved path is checked only for existence here.
                if (!TextUtils.isEmpty(url) && !FileUtil.exists(DownloadPathResolver.getLocalPath(6, 0, url))) {
                    ResourceFileEn item = new ResourceFileEn();
                    item.id = 0;
                    item.type = 6;
                    item.url = url;
                    downList.add(item);
                }
            }

            if (!downList.isEmpty()) {
                // The task is local rather than stored in a field, and uses the activity's context
                // field instead of this.
                ResourceDownloader templateTask = new ResourceDownloader(1, context, downList, new ResourceDownloader.DownloadListener() {
                    @Override
                    public void onDownLoadStart() {
                        showPPTLoading();
                    }

                    @Override
                    public void onDownLoadProgressChanged(int progress) {
                        homeControl.updateDownloadLoading(progress);
                    }

                    @Override
                    public void onDownLoadSuccess() {
                        // 资源下载完毕
                        homeControl.mergeTemplateData();
                    }

                    @Override
                    public void onDownLoadFail() {
                        // 资源下载失败
                        homeControl.mergeTemplateData();
                    }

                    @Override
                    public void onDownLoadCancel() {
                        homeControl.mergeTemplateData();
                    }
                });
                templateTask.start();
            } else {
                // All templates already present: merging happens immediately without any download.
                homeControl.mergeTemplateData();
            }
        } else {
            homeControl.showPageData();
        }
    }

    @Override
    public void finishPPT() {
        finish();
    }

    @Override
    public void getCurrentCoursewareEvaluateInfo(PPTFeedbackEntity feedbackEntity) {
        if (feedbackEntity != null) {
            // No request is sent when the courseware id is 0.
            if (feedbackEntity.courseware_id != 0) {
                execute(RequestFactory.create(727, feedbackEntity.courseware_id, feedbackEntity.subject_id), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                        if (result.isSuccess()) {
                            // The result data is read as a Double; 0 clears and 1 sets the
                            // evaluated flag, and any other value leaves the control's flag
                            // unchanged.
                            Double everEvaluate = (Double) result.getData();
                            if (everEvaluate == 0) {
                                homeControl.setEverEvaluate(false);
                            } else if (everEvaluate == 1) {
                                homeControl.setEverEvaluate(true);
                            }
                        } else {
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String errorMsg) {
                        toast(errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public List<Presentation.Variable> getGlobalVariables() {
        return homeControl.getGlobalVariables();
    }

    /**
     * 重新获取一遍交互结果，
     */
    @Override
    public void getLastChoseQuestionAnswer() {
        PPTGetQuestionAnswerEntity body = new PPTGetQuestionAnswerEntity();
        body.courseware_id = homeControl.courseware_id;

        execute(RequestFactory.create(747, body), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                if (result.isSuccess()) {
                    PPTQuestionAnswerResponseEntity msg = (PPTQuestionAnswerResponseEntity) result.getData();
                    if (msg != null) {
                        // The answer is kept only when both rate_levels and rate_type are
                        // positive; showFinishDialog later passes it to PPTFinishDialog.
                        if (msg.rate_levels > 0 && msg.rate_type > 0) {
                            homeControl.answerResponseEntity = msg;
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errorMsg) {

            }
        });
    }

    /**
     * 获取已获得的星星信息，刷新金币图标
     */
    @Override
    public void getLastStarPages() {
        PPTGetStarEntity entity = new PPTGetStarEntity();
        entity.courseware_id = homeControl.courseware_id;

        execute(RequestFactory.create(749, entity), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                if (result.isSuccess()) {
                    PPTGetStarResponseEntity msg = (PPTGetStarResponseEntity) result.getData();
                    if (msg != null) {
                        homeControl.goldHelper.starResponseEntity = msg;
                        homeControl.goldHelper.showGoldIcons(false);
                    }
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errorMsg) {
                // On failure the icons are still drawn, from whatever star record the helper
                // already holds.
                homeControl.goldHelper.showGoldIcons(false);
            }
        });
    }

    /**
     * Returns the local file path when the file exists, the remote url when it has not been
     * downloaded yet, and "" when the url is empty or no local path can be resolved.
     */
    @Override
    public String getLocalMediaPath(String url, int type) {
        // 获取本地对应类型文件的地址
        if (!TextUtils.isEmpty(url)) {
            String localPath = DownloadPathResolver.getLocalPath(type, 0, url);
            if (!TextUtils.isEmpty(localPath)) {
                if (!FileUtil.exists(localPath)) {
                    // 需要下载
                    return url;
                } else {
                    return localPath;
                }
            }
        }
        return "";
    }

    @Override
    public int getVPCurrentPosition() {
        return homeControl.getCurrentItem();
    }

    @Override
    public void hidePPTLoading() {
        homeControl.hideDownloadLoading();
    }

    /**
     * Locks a page only for the assistant-book courseware matching the held book detail, whose
     * ppt_type is TYPE_AI_ASSISTANT ignoring case, for a non-VIP user, when position exceeds
     * free_page_count; with free_page_count 3, position 3 stays open and position 4 is locked.
     */
    @Override
    public boolean isNeedLock(int position) {
        ExerciseBookDetailInfoEntity bookDetailInfoEntity = AssistantBookHolder.Companion.getBookDetail();
        if (bookDetailInfoEntity != null && bookDetailInfoEntity.ai_book_resource != null) {
            if (bookDetailInfoEntity.ai_book_resource.courseware_id == homeControl.courseware_id && homeControl.ppt_type.equalsIgnoreCase("TYPE_AI_ASSISTANT")) {
                // 如果是智能试用
                AIBookResourceEntity aiBookResourceEntity = bookDetailInfoEntity.ai_book_resource;
                if (!TeachingAssistantUtil.isVip(bookDetailInfoEntity)) {
                    // 非VIP
                    if (aiBookResourceEntity.free_page_count < position) {
                        // 直接锁住
                        return true;
                    }
                }
            }
        }

        return false;

    }

    @Override
    public void jumpToNotePreviewPage(NoteEntity noteEntity) {
        // The note JSON is the one notesObserver built from a NoteListItemEntity, so it parses
        // back to that type to get the id.
        NoteListItemEntity entity = PPTJson.getGsonConverter().fromJson(noteEntity.getNoteJson(), NoteListItemEntity.class);
        NotePreviewRouter.open(this, entity.getId(), false);
    }

    @Override
    public void onBackPressed() {
        // The control gets first say on back presses; the activity's own handling runs only when
        // no control exists.
        if (homeControl != null) {
            homeControl.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClickDirectoryButton(CourseExtraInfoEntity extraInfoEntity) {
        // Directory and function button clicks are only broadcast on the EventBus; this activity
        // does nothing else with them.
        EventBus.getDefault().post(new DirectoryClickEvent(extraInfoEntity));
    }

    @Override
    public void onClickFunctionButton(CourseExtraInfoEntity extraInfoEntity) {
        EventBus.getDefault().post(new FunctionClickEvent(extraInfoEntity));
    }

    @Override
    protected void onDestroy() {

        // All cleanup steps share one try, so an exception in one skips the rest, but
        // super.onDestroy still runs afterwards.
        try {
            if (wasEyeShieldOn) {
                // 释放资源时打开护眼模式
                EyeShieldManager.getInstance().setEnabled(true);
            }
            releaseEvaluator();
            ActionTracker.onCoursewareEnd();

            if (preDownloadTask != null) {
                preDownloadTask.cancel();
            }

            if (downloadTask != null) {
                downloadTask.cancel();
            }

            // Lets the control report leaving the courseware after downloads and evaluation are
            // stopped.
            homeControl.leaveEndEvent();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new courseware replaces the shown one: its intent is kept, its notes are fetched anew
        // and the guarded path runs again, whose font check then loads it.
        setIntent(intent);
        isFontsLoaded = false;
        // The new courseware's notes are fetched on the next note request instead of reusing the
        // old list.
        homeControl.isNeedRequestNoteList = true;
        checkStoragePermission();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to both the evaluator and the storage permission requester, each only when
        // present.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (evaluator != null) {
            evaluator.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if(permissionRequester != null){
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // homeControl is created in onCreate, so it is always set by the time lifecycle callbacks
        // reach it.
        homeControl.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        homeControl.onStop();
    }


    /**
     * Chooses missing files exactly as downloadResources does, but without size totals, space
     * checks or video bookkeeping; the listener ignores every callback, so pre-downloading never
     * touches loading or playback, and an empty list starts no task.
     */
    @Override
    public void preDownloadResources(List<ResourceEntity> pageEntities, List<ResourceEntity> templateEntities, List<ResourceEntity> imageList, List<ResourceEntity> videoEntities, int checkType) {
        if (preDownloadTask != null) {
            preDownloadTask.cancel();
        }

        List<ResourceFileEn> downloadItems = new ArrayList<>();
        if (pageEntities != null && !pageEntities.isEmpty()) {
            // 下载对应页面JSON
            for (ResourceEntity page : pageEntities) {
                if (page != null && !TextUtils.isEmpty(page.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(2, 0, page.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 2;
                        item.url = page.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (templateEntities != null && !templateEntities.isEmpty()) {
            // 下载对应模板JSON
            for (ResourceEntity template : templateEntities) {
                if (template != null && !TextUtils.isEmpty(template.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(6, 0, template.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 6;
                        item.url = template.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (imageList != null && !imageList.isEmpty()) {
            // 下载对应的图片
            for (int i = 0; i < imageList.size(); i++) {
                ResourceEntity img = imageList.get(i);
                if (img != null && !TextUtils.isEmpty(img.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(1, 0, img.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 1;
                        item.url = img.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (videoEntities != null && !videoEntities.isEmpty()) {
            // 下载对应的视频
            for (ResourceEntity video : videoEntities) {
                if (video != null && !TextUtils.isEmpty(video.url)) {
                    // 是否已下载
                    String localPath = DownloadPathResolver.getLocalPath(8, 0, video.url);
                    if (!TextUtils.isEmpty(localPath) && !FileUtil.exists(localPath)) {
                        ResourceFileEn item = new ResourceFileEn();
                        item.id = 0;
                        item.type = 8;
                        item.url = video.url;
                        downloadItems.add(item);
                    }
                }
            }
        }

        if (!downloadItems.isEmpty()) {

            preDownloadTask = new ResourceDownloader(checkType, this, downloadItems, new ResourceDownloader.DownloadListener() {
                @Override
                public void onDownLoadStart() {

                }

                @Override
                public void onDownLoadProgressChanged(int progress) {

                }

                @Override
                public void onDownLoadSuccess() {

                }

                @Override
                public void onDownLoadFail() {

                }

                @Override
                public void onDownLoadCancel() {

                }
            });
            preDownloadTask.start();
        }
    }

    @Override
    public void refreshStateBar(boolean show) {
        // The argument is inverted: show=false hides the status bar.
        if (!show) {
            setStatusBarEnabled(false);
        } else {
            setStatusBarEnabled(true);
        }
    }

    @Override
    public void requestNewTemplateData(List<Long> templateIds, List<Long> cloudIds) {
        // The view model is scoped to this activity, so requestNoteList gets the same instance.
        PPTViewModel viewModel = ViewModelProviders.of(this).get(PPTViewModel.class);

        // Template and cloud-resource results arrive through separate observers, each handed to
        // the control on its own as soon as it arrives.
        viewModel.getNewestTemplates(templateIds, homeControl.courseware_id, homeControl.guid).observe(this, new Observer<List<Presentation.Slide.TemplateImportBean>>() {
            @Override
            public void onChanged(List<Presentation.Slide.TemplateImportBean> templateImportBeans) {
                homeControl.setNewestTemplates(templateImportBeans);
            }
        });

        viewModel.getNewestCloudResources(cloudIds, homeControl.courseware_id, homeControl.guid).observe(this, new Observer<List<Presentation.TemplateCloudResources>>() {
            @Override
            public void onChanged(List<Presentation.TemplateCloudResources> templateCloudResources) {
                homeControl.setNewestCloudResources(templateCloudResources);
            }
        });
    }

    /**
     * One shared observer for every note request; it hides the loading dialog shown by
     * requestNoteList and then always opens the notes dialog.
     */
    Observer<List<NoteListItemEntity>> notesObserver = new Observer<List<NoteListItemEntity>>() {
        @Override
        public void onChanged(List<NoteListItemEntity> noteListItemEntities) {
            hideLoadingDialog();
            // Only a non-empty list clears isNeedRequestNoteList, so after an empty or null result
            // the next request fetches again and pptNotes keeps its earlier contents.
            if (noteListItemEntities != null && !noteListItemEntities.isEmpty()) {
                // 获取到笔记
                homeControl.isNeedRequestNoteList = false;
                // The list is reused when it exists, cleared and refilled so notes from an earlier
                // fetch are not doubled.
                if (homeControl.pptNotes == null) {
                    homeControl.pptNotes = new ArrayList<>();
                } else {
                    homeControl.pptNotes.clear();
                }

                for (NoteListItemEntity item : noteListItemEntities) {
                    // 拿到所有笔记信息
                    NoteEntity entity = new NoteEntity(item.getContent(), item.getImg_url(), item.getCourseware_page_no(), PPTJson.getGsonConverter().toJson(item));
                    homeControl.pptNotes.add(entity);
                }

                homeControl.showNotesListDialog();
            } else {
                homeControl.showNotesListDialog();
            }
        }
    };

    private boolean isNoteRequested = false;

    @Override
    public void requestNoteList() {
        // While the flag is false the cached notes are shown without a request; submitNoteData and
        // onNewIntent set it back to true.
        if (homeControl.isNeedRequestNoteList) {
            showLoadingDialog();
            PPTViewModel viewModel = ViewModelProviders.of(this).get(PPTViewModel.class);
            viewModel.getNoteList(homeControl.courseware_id, homeControl.guid).observe(this, notesObserver);
        } else {
            homeControl.showNotesListDialog();
        }
    }

    @Override
    public void rewardGold(String count, IRewardResultListener resultListener) {
        // count must be an integer string; a non-numeric value throws NumberFormatException before
        // any request is sent.
        execute(RequestFactory.create(692, Integer.parseInt(count)), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                if (result.isSuccess()) {
                    // 加星成功
                    if (resultListener != null) {
                        // The listener always receives the parsed count, with true only when the
                        // server reports success; a null listener is skipped.
                        resultListener.onRewardResult(true, Integer.parseInt(count));
                    }
                } else {
                    // 加星失败
                    if (resultListener != null) {
                        resultListener.onRewardResult(false, Integer.parseInt(count));
                    }
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errorMsg) {
                if (resultListener != null) {
                    resultListener.onRewardResult(false, Integer.parseInt(count));
                }
            }
        });
    }

    @Override
    public void sensorsEvent(PPTSensorsEntity sensorsEntity) {
        // Two event names go to the EventBus as TeachingSensorsEvent, and every other name,
        // including the submit event from showEvaluateDialog, goes to ActionTracker.
        switch (sensorsEntity.eventName){
            case "teachingAssistantBookDetailsPage":
            case "clickTheButtonOnThePageTeachingAssistantBooks":
                EventBus.getDefault().post(new TeachingSensorsEvent(sensorsEntity));
                break;
            default:
                ActionTracker.trackPPTEvent(sensorsEntity);
        }
    }

    @Override
    public boolean setVariableValue(String variableName, String value) {
        // 同步value到该变量
        return homeControl.setVariableValue(variableName, value);
    }

    @Override
    public void showAIAnalysisDialog(Presentation.Slide.Shape shape) {
        if (shape != null){

            try{
                // The shape's hyperlink content is the JSON the mask is built from; any exception,
                // such as a missing Hyperlinks, is only printed.
                String json = shape.Hyperlinks.Content;
                PPTAIAnalysisMask coursewareAIAnalysisMask = PPTAIAnalysisMask.Companion.create(json, CoursewareActivity.this , ()-> null);
                coursewareAIAnalysisMask.show();
                // The mask is registered as a lifecycle observer after being shown, so it follows
                // this activity's lifecycle.
                getLifecycle().addObserver(coursewareAIAnalysisMask);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 智能助学课件试用结束时显示结束页
     */
    @Override
    public void showAssistantTasteEndPage(CoursewareSlideView coursewareSlideView){
          // Same courseware match as isNeedLock, but without the VIP or page test: any matching
          // assistant courseware shows the trial end page on the given slide view.
          ExerciseBookDetailInfoEntity bookDetailInfoEntity = AssistantBookHolder.Companion.getBookDetail();
          if (bookDetailInfoEntity != null && bookDetailInfoEntity.ai_book_resource != null){
              if (bookDetailInfoEntity.ai_book_resource.courseware_id == homeControl.courseware_id && homeControl.ppt_type.equalsIgnoreCase("TYPE_AI_ASSISTANT")){
                  // 智能助学课件，显示试用结束页
                 TasteEndPageManager.Companion.create(this, new Object()).show(coursewareSlideView);
              }
          }
    }

    @Override
    public void showEvaluateDialog(PPTFeedbackEntity entity) {
        if (entity != null) {
            // Subject and courseware ids are appended as query parameters, e.g. subject_id 2 and
            // courseware_id 100 add "&subject_id=2&courseware_id=100".
            String url = AppConfig.pptEvaluateUrl + "&subject_id=" + entity.subject_id + "&courseware_id="
                    + entity.courseware_id;

            // After a successful submit the evaluated flag is set locally, so no new server check
            // is needed, and a tracking event is sent.
            PPTEvaluateDialog dialog = PPTEvaluateDialog.newInstance(url, entity.isVertical, new PPTEvaluateDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    // 提交成功之后，更新是否点评
                    homeControl.setEverEvaluate(true);

                    PPTSensorsEntity event = new PPTSensorsEntity();
                    event.eventName = "AICourseStarRatingPageClickSubmit";

                    sensorsEvent(event);
                }
            });

            dialog.show(this);
        }

    }

    /**
     * 智能练习结束评级弹窗提交
     */
    @Override
    public void showFinishDialog() {
        // The answer fetched by getLastChoseQuestionAnswer is passed in as is, and may still be
        // null; choosing a level submits it, back sets the leave type before going back, and share
        // fetches share entries.
        PPTFinishDialog dialog = PPTFinishDialog.newInstance(homeControl.answerResponseEntity,homeControl.isVertical(), new PPTFinishDialog.IListener() {
            @Override
            public void onChosenLevel(int type, int level) {
                PPTQuestionSubmitEntity body = new PPTQuestionSubmitEntity();
                body.courseware_id = homeControl.courseware_id;
                body.rate_level = level;
                body.rate_type = type;
                // The loading dialog shown here is hidden in both request callbacks.
                showLoadingDialog();
                execute(RequestFactory.create(746, body), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                        hideLoadingDialog();
                        if (result.isSuccess()) {
                            toast("提交成功");
                        } else {
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String errorMsg) {
                        hideLoadingDialog();
                        toast(errorMsg);
                    }

                });
            }

            @Override
            public void onClickBack() {
                // The leave type is set before back handling so the control sees why the
                // courseware is being left.
                homeControl.setLeave_type("LEAVE_TYPE_FINISH_DIALOG");
                homeControl.onBackPressed();
            }

            @Override
            public void onShare(View view) {
                executeLoadingCanStop(RequestFactory.create(27, 64), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                        hideLoadingDialog();
                        if (result.isSuccess()) {
                            List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) result.getData();
                            if (shareList != null && shareList.size() > 0) {
                                //判断是否有业务扩展字段，有的话拼接到分享地址后面
                                StringBuilder builder = new StringBuilder();
                                // Query parameters are added only when both the extra info and its
                                // share entity exist; otherwise the builder stays empty and
                                // share_url is unchanged.
                                if(homeControl.extraInfoEntity != null && homeControl.extraInfoEntity.shareEntity != null){
                                    builder.append("?business_id=");
                                    builder.append(homeControl.extraInfoEntity.shareEntity.business_id);
                                    builder.append("&grade_id=");
                                    builder.append(homeControl.extraInfoEntity.shareEntity.grade_id);
                                    builder.append("&volume=");
                                    builder.append(homeControl.extraInfoEntity.shareEntity.volume);

                                    builder.append("&module_id=");
                                    // module_id comes from the extra info itself, not from its
                                    // share entity.
                                    builder.append(homeControl.extraInfoEntity.module_id);

                                    builder.append("&guid=");
                                    builder.append(homeControl.extraInfoEntity.shareEntity.guid);
                                    // type is appended only when non-null, so a null type never
                                    // produces "&type=null".
                                    if(homeControl.extraInfoEntity.shareEntity.type != null){
                                        builder.append("&type=");
                                        builder.append(homeControl.extraInfoEntity.shareEntity.type);
                                    }


                                }
                                // Inserting share_url at the front gives, for example, base U
                                // becoming U?business_id=5&grade_id=3&volume=1&module_id=7&guid=g
                                // when type is null.
                                builder.insert(0,shareList.get(0).share_url);
                                shareList.get(0).share_url = builder.toString();
                                ShareListUtil.prepare(shareList);

                                ShareContent shareContent = null;
                                // shareContent stays null unless the courseware id is positive.
                                if (homeControl.courseware_id > 0) {
                                    // 课件
                                    shareContent = new ShareContent(String.valueOf(homeControl.courseware_id), "智能课件");
                                }

                                // Only the first share entry is used, after ShareListUtil has
                                // prepared the list.
                                ShareHelper.share(shareList.get(0), CoursewareActivity.this, shareContent,view);
                            }
                        } else {
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String errorMsg) {
                        hideLoadingDialog();
                        toast(errorMsg);
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager());


    }

    @Override
    public void showPPTLoading() {
        homeControl.showDownloadLoading();
    }

    /**
     * 录音内容评测
     */
    @Override
    public void startEvaluation(EvaluationEntity entity, IEvaluationResultListener evaluationResultListener) {

        // A null entity is ignored. Otherwise the language label is mapped to a scoring mode: 中文
        // becomes cn.sent.score, 英语 and any other or empty label become en.sent.score, while 拼音
        // and 声韵母 keep their label and only rewrite the content.
        if (entity != null) {

            //对传递过来的中文、英语、发音进行处理
            if (!TextUtils.isEmpty(entity.evaluationLang)) {
                if (entity.evaluationLang.equals("中文")) {
                    entity.evaluationLang = "cn.sent.score";
                } else if (entity.evaluationLang.equals("英语")) {
                    entity.evaluationLang = "en.sent.score";
                } else if (entity.evaluationLang.equals("拼音")) {
                    // Example: content "ma" becomes "<p:ma>".
                    entity.evaluationContent =  "<p:" + entity.evaluationContent + ">";
                }else if (entity.evaluationLang.equals("声韵母")) {
                    // 声韵母 uses the mapped value from PINYIN_READINGS when there is one, and
                    // otherwise falls back to the same "<p:...>" wrapping.
                    String targetData = PPTConstants.PINYIN_READINGS.get(entity.evaluationContent);
                    if(!TextUtils.isEmpty(targetData)){
                        entity.evaluationContent = targetData;
                    }else{
                        entity.evaluationContent =  "<p:" + entity.evaluationContent + ">";
                    }
                }else {
                    entity.evaluationLang = "en.sent.score";
                }
            } else {

                entity.evaluationLang = "en.sent.score";

            }
            // The difficulty is cut to its first three characters, e.g. "12345" becomes "123"; a
            // shorter string makes substring throw, and the catch leaves it unchanged.
            if (!TextUtils.isEmpty(entity.evaluationDifficult)) {
                try {
                    entity.evaluationDifficult = entity.evaluationDifficult.substring(0, 3);
                } catch (Exception e) {


                }
            }
            // Any previous evaluator is released first, so only one SpeechEvaluator is ever
            // active.
            releaseEvaluator();
            evaluator = new SpeechEvaluator(this, entity, evaluationResultListener);
            evaluator.start();
        }

    }

    /**
     * 结束录音评测
     */
    @Override
    public void stopEvaluation(String filePath) {

        // Acts only when filePath is non-empty, though the path itself is not used; the wait
        // dialog is posted to the UI thread so this can be called from any thread, and any
        // exception is swallowed.
        try {
            if (!TextUtils.isEmpty(filePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeControl.showEvaluateWaitDialog();
                    }
                });
                evaluator.stop();
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void submitAllLightStar(List<Integer> starList) {
        SubmitLightStarEntity entity = new SubmitLightStarEntity();
        entity.courseware_id = homeControl.courseware_id;
        // Only the first star in the list is submitted; an empty list throws before the request is
        // sent.
        entity.star_no = starList.get(0);
        showLoadingDialog();
        execute(RequestFactory.create(748, entity), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                hideLoadingDialog();
                if (!result.isSuccess()) {
                    toast(result.getMsg());
                    return;
                }
                // The response data is read as the new gold count and may be null.
                Integer gold_count = (Integer) result.getData();
                // The star record and its list are created on demand, since getLastStarPages may
                // not have filled them yet.
                if (homeControl.goldHelper.starResponseEntity == null) {
                    homeControl.goldHelper.starResponseEntity = new PPTGetStarResponseEntity();
                }

                if (homeControl.goldHelper.starResponseEntity.star_nos == null) {
                    homeControl.goldHelper.starResponseEntity.star_nos = new ArrayList<>();
                }

                // The star number is added only once, while the gold count is replaced by the
                // server's value when it sends one.
                if (!homeControl.goldHelper.starResponseEntity.star_nos.contains(starList.get(0))) {
                    homeControl.goldHelper.starResponseEntity.star_nos.add(starList.get(0));
                }

                if (gold_count != null) {
                    homeControl.goldHelper.starResponseEntity.gold_count = gold_count;
                }
                // true here, against false after loading the record, is what the helper receives
                // after a newly lit star.
                homeControl.goldHelper.showGoldIcons(true);
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errorMsg) {
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void submitFeedbackData(PPTFeedbackEntity feedbackEntity) {
        // 反馈信息
        if (feedbackEntity != null && !TextUtils.isEmpty(feedbackEntity.feedback_base64_img)) {
            // 上传图片
            ImageUploader.upload("TypePPT", feedbackEntity.feedback_base64_img, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String localPath) {
                    List<String> imgList = new ArrayList<>();
                    imgList.add(localPath);
                    PPTFeedbackSubmitEntity entity = new PPTFeedbackSubmitEntity();
                    entity.courseware_id = feedbackEntity.courseware_id;
                    entity.detail = feedbackEntity.feedback_content;
                    if(feedbackEntity.subject_id == 0){
                        // A subject id of 0 defaults to English, and the default is written back
                        // into feedbackEntity as well as used below.
                        feedbackEntity.subject_id = SubjectEnum.ENGLISH.getSubjectId();
                    }

                    // Grade and volume come from the user's book for that subject.
                    NewUserBookInfoEntity bookInfoEntity = OwnApplicationLike.getBook(feedbackEntity.subject_id);
                    entity.grade_id = bookInfoEntity.grade_id;
                    entity.volume = bookInfoEntity.volume;
                    entity.image_urls = imgList;
                    entity.module = feedbackEntity.module == null ? "" : feedbackEntity.module;
                    entity.subject_id = feedbackEntity.subject_id;
                    entity.type = feedbackEntity.feedback_type;
                    // catalog_id and module_id are copied only when non-zero, otherwise the entity
                    // keeps its own values.
                    if (feedbackEntity.catalog_id !=0){
                        entity.catalog_id = feedbackEntity.catalog_id;
                    }
                    if (feedbackEntity.module_id !=0){
                        entity.module_id = feedbackEntity.module_id;
                    }
                    showLoadingDialog();
                    execute(RequestFactory.create(721, entity), new RequestCallback() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                            hideLoadingDialog();
                            if (result.isSuccess()) {
                                toast("提交成功");
                            } else {
                                toast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo, String errorMsg) {
                            hideLoadingDialog();
                            toast(errorMsg);
                        }
                    });
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
    }

    @Override
    public void submitNoteData(PPTFeedbackEntity feedbackEntity) {
        // Same upload-first flow as feedback: the note is created only after the image upload
        // succeeds, and upload failures are silent.
        if (feedbackEntity != null && !TextUtils.isEmpty(feedbackEntity.feedback_base64_img)) {
            // 上传图片
            ImageUploader.upload("TypePPT", feedbackEntity.feedback_base64_img, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String localPath) {
                    // 拿到备注的图片，加入笔记
                    NoteListItemEntity entity = new NoteListItemEntity();
                    entity.setCourseware_id(feedbackEntity.courseware_id);
                    entity.setCourseware_page_no(feedbackEntity.courseware_page_no);
                    if (!TextUtils.isEmpty(localPath)) {
                        entity.setImg_url(localPath);
                    }
                    entity.setBook_id(feedbackEntity.book_id);
                    entity.setCourse_id(feedbackEntity.course_id);
                    entity.setModule_id(feedbackEntity.module_id);
                    entity.setSubject_id(feedbackEntity.subject_id);
                    if (!TextUtils.isEmpty(feedbackEntity.module)){
                        entity.setModule_name(feedbackEntity.module);
                    }

                    // A positive book id marks the note as added from a book, source type 2;
                    // otherwise source type 1.
                    if (feedbackEntity.book_id > 0) {
                        entity.setAdd_source_type(2);
                    } else {
                        entity.setAdd_source_type(1);
                    }

                    // The page number is shown one-based, e.g. module "Unit 1" on page 0 gives
                    // "Unit 1 第1页".
                    entity.setTitle(feedbackEntity.module + " 第" + (feedbackEntity.courseware_page_no + 1) + "页");
                    entity.setContent(feedbackEntity.feedback_content);
                    showLoadingDialog();
                    execute(RequestFactory.create(804, entity), new RequestCallback() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                            hideLoadingDialog();
                            if (result.isSuccess()) {
                                toast("已加入我的笔记");
                                // Marking the list stale before requestNoteList forces a fresh
                                // fetch, so the new note appears in the dialog it opens.
                                homeControl.isNeedRequestNoteList = true;
                                EventBus.getDefault().post(new NoteAddedEvent());
                                requestNoteList();
                            } else {
                                toast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo, String errorMsg) {
                            hideLoadingDialog();
                            toast(errorMsg);
                        }
                    });

                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
    }


    @Override
    public boolean variableChangeValue(String varName, int value, String word) {
        // 改变变量的value
        return homeControl.variableChangeValue(varName, value, word);
    }

    @Override
    public void whenPPTEnterLastPage() {
        // 课件作业已经执行完成，统计上报课件作业
        reportCoursewareComplete();
    }

}
