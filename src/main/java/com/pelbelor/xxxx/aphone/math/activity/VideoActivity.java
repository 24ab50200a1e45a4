/*
 * Plays a math lesson video full screen and, when it ends or the exercise button is pressed, leads
 * the learner on to practice. onCreate picks the source in a fixed order: a direct URL extra, then
 * a list of course resources (homework), then a catalog knowledge entity. A direct URL turns
 * catalogMode off and drops the exercise flow. getGSYVideoOptionBuilder swaps in a downloaded
 * local copy when one exists, while startDownload and onEventMainThread handle fetching that copy.
 * Lifecycle callbacks start, pause and close the study time, duration records and analytics
 * timers, and onRequestResult chains the homework review requests and opens the question screens.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.SkipDialog;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.PrevEvent;
import com.pelbelor.xxxx.aphone.model.time.TimeValue;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.MathQuestionInfoEntity;
import com.pelbelor.xxxx.aphone.math.entity.TodayGoldEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.SampleControlVideo;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;
import zhl.common.utils.CommonUtils;

public class VideoActivity extends GSYBaseActivityDetail implements SampleControlVideo.PlayerActionListener,RequestCallback
{
    /**
     * Extra keys for the three start methods; onCreate checks the URL key first, then the course
     * list, then the knowledge entity.
     */
    private static final String KEY_KNOWLEDGE_MAP_ENTITY = "key_knowledgemapentity";
    private static final String KEY_COURSE_RESOURCE_ENTITY = "key_courseresourceentity";
    private static final String KEY_VIDEO_URL = "key_video_url";
    @BindView(R.id.detail_player) SampleControlVideo detailPlayer;

    private String videoUrl = "";
    private String imageUrl = "";
    private String videoTitle = "";
    /**
     * Cleared when a local copy is found, so offline playback shows no Wi-Fi prompt.
     */
    private boolean needShowWifiTip = true;
    private Unbinder unbinder;
    private ArrayList<CourseResourceEntity> courseResources;
    private CatalogLevelBaseEntity knowledgeEntity;
    private File cachedFile;

    /**
     * Played flag taken from the knowledge entity. 0 means a first viewing, which sends the reward
     * request at completion instead of showing the plain dialog.
     */
    private int videoPlayed = 0;
    private StudyTimer studyTimer = new StudyTimer();//视频播放时间
    private List<QUserAnswerEntity> userAnswers = new ArrayList<>();
    private long catalogId;
    /**
     * Assigned only from the first course resource and 0 otherwise; a positive value selects the
     * homework branch in updateExerciseText, onAutoComplete and openQuestion.
     */
    private int homeworkId;
    /**
     * Set only by a successful 239 reply.
     */
    private boolean resultSubmitted;
    /**
     * Label chosen by updateExerciseText and reused as the button text of the completion dialogs.
     */
    private String actionText = "";
    /**
     * False only for a direct URL start, which skips the exercise text, the study timer and the
     * completion flow.
     */
    private boolean catalogMode = true;
    /**
     * Duration record created only in the knowledge-entity branch and null otherwise; the
     * DurationTracker resume, pause and finish calls receive it either way.
     */
    private DurationTracker.DurationRecord downloadHandle;

    @Override
    public GSYBaseVideoPlayer getGSYVideoPlayer()
    {
        return getDetailPlayer();
    }

    public static void startFromCatalog(Context context, CatalogLevelBaseEntity knowledgeEntity)
    {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_KNOWLEDGE_MAP_ENTITY, knowledgeEntity);
        context.startActivity(intent);
    }

    public static void startFromCourse(Context context, ArrayList<CourseResourceEntity> entities)
    {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_COURSE_RESOURCE_ENTITY, entities);
        context.startActivity(intent);
    }

    /**
     * Only this entry turns catalogMode off, giving plain playback with no exercise button.
     */
    public static void startFromUrl(Context context, String videoUrl){
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        // Views are bound before anything reads detailPlayer; the bus registration is undone in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        //获取数据源
        courseResources = (ArrayList<CourseResourceEntity>) getIntent().getSerializableExtra(KEY_COURSE_RESOURCE_ENTITY);
        videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        // A direct URL takes priority over the other extras.
        if(TextUtils.isEmpty(videoUrl)){
            if (courseResources != null && courseResources.size() > 0)
            {
                // Media fields come from the first content item of the first resource, while the
                // catalog and homework ids come from that resource even when it has no content.
                if (courseResources.get(0).content != null && courseResources.get(0).content.size() > 0)
                {
                    this.videoUrl = courseResources.get(0).content.get(0).video_url;
                    this.imageUrl = courseResources.get(0).content.get(0).image_url;
                    this.videoTitle = courseResources.get(0).content.get(0).material_title;
                }
                this.catalogId = courseResources.get(0).catalog_id;
                this.homeworkId = courseResources.get(0).homework_id;

                detailPlayer.setGoExerciseShow(false);
            }
            else
            {
                knowledgeEntity = (CatalogLevelBaseEntity) getIntent().getSerializableExtra(KEY_KNOWLEDGE_MAP_ENTITY);
                this.videoUrl = knowledgeEntity.getVideo_url();
                this.imageUrl = knowledgeEntity.getVideo_image_url();
                this.catalogId = knowledgeEntity.getCatalog_id();
                this.videoTitle = knowledgeEntity.getCatalog_zh_text();
                this.videoPlayed = knowledgeEntity.video_played;
                detailPlayer.setGoExerciseShow(true);
                if (homeworkId <= 0) {
                    downloadHandle = DurationTracker.createRecord(knowledgeEntity.module_id, 1, SubjectEnum.MATH, "课内知识视频讲解-观看视频");
                } else {
                    downloadHandle = DurationTracker.createRecord(knowledgeEntity.module_id, 1, SubjectEnum.MATH, "老师作业-观看视频");
                }
            }
        } else {
            catalogMode = false;
        }
        // initVideoBuilderMode configures the player through getGSYVideoOptionBuilder, which also
        // assigns cachedFile; the existence check below relies on this call coming first.
        initVideoBuilderMode();
        detailPlayer.startFullscreen(this,imageUrl);
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // From here on, detailPlayer refers to the full-window copy created by startFullscreen, so
        // every later call, including the callback registration, targets the player on screen.
        this.detailPlayer = (SampleControlVideo) this.detailPlayer.getFullWindowPlayer();
        this.detailPlayer.setCallBack(this);

        detailPlayer.getmLLTop().setVisibility(View.INVISIBLE);

        if (catalogMode) {
            updateExerciseText();
        }

        //判断是否已经下载
        if (cachedFile.exists())
        {
            // With a local copy present, the download icon is collapsed to 0×0 so it cannot be
            // tapped; startDownload does the same once a download begins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
            detailPlayer.getmIvdown().setLayoutParams(layoutParams);
        }

        // Playback is started by clicking the start button in code, after the Exo2 player manager
        // has been selected above.
        detailPlayer.getStartButton().performClick();
        EventBus.getDefault().post(new PrevEvent());

        if (catalogMode) {
            // The study timer is started only in catalog mode; onResume and onPause then resume
            // and pause it.
            studyTimer.start();
        } else {
            detailPlayer.setGoExerciseShow(false);
        }
        SensorsEventTracker.startMathKnowledgeVideoTimer();
    }

    /**
     * In homework mode the label is the practice prompt, unless a second resource already has a
     * score above -1, in which case it offers the result view. Otherwise videoPlayed decides: 0
     * gives the practice prompt and any other value gives the try-it label.
     */
    private void updateExerciseText() {
        if (homeworkId > 0)
        {  //老师作业列表的内容
            actionText = "去做练习";
            // courseResources is non-null here, since homeworkId can only become positive in the
            // course branch of onCreate.
            if (courseResources.size() > 1)
            {
                if (courseResources.get(1).score > -1)
                {
                    actionText = "直接查看做题结果";
                }
            }
        }
        else
        {
            if (videoPlayed == 0)
            {
                actionText = "去做练习";
            }
            else
            {
                actionText = "小试身手";
            }
        }
        detailPlayer.getExecise().setText(actionText);
    }

    public StandardGSYVideoPlayer getDetailPlayer()
    {
        return detailPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder()
    {

        // Looks up the local path for resource type 3 keyed by videoUrl. When that file exists,
        // videoUrl itself is rewritten to the local path, so later uses (analytics, download) see
        // the path instead of the remote address.
        cachedFile = new File(ResourceDownloader.getResourcePath(3, 0L, videoUrl));
        if (cachedFile.exists()){
            videoUrl = cachedFile.getAbsolutePath();//优先开始本地视频
            needShowWifiTip = false;
        }

        // Caching during playback is off, so local copies come only from the explicit download.
        // Auto-rotation is off and full-screen lock is on, in line with
        // getDetailOrientationRotateAuto returning false.
        return new GSYVideoOptionBuilder()
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoTitle)
                .setNeedShowWifiTip(needShowWifiTip)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    /**
     * Does nothing; onCreate already opens the player full screen.
     */
    @Override
    public void clickForFullScreen()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (studyTimer != null)
        {
            studyTimer.resume();
        }
        DurationTracker.resumeRecord(downloadHandle);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (studyTimer != null)
        {
            studyTimer.pause();
        }

        DurationTracker.pauseRecord(downloadHandle);
    }

    @Override
    public boolean getDetailOrientationRotateAuto()
    {
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DurationTracker.finishRecord(downloadHandle);

        // The end event needs the title and the catalog id and reads the duration from the player,
        // so it runs before unbinder.unbind sets detailPlayer to null.
        if (!TextUtils.isEmpty(videoTitle) && catalogId != 0 && detailPlayer != null) {
            SensorsEventTracker.endMathKnowledgeVideoTimer(videoUrl, videoTitle, String.valueOf(catalogId), videoTitle, detailPlayer.getDuration());
        }

        if (studyTimer != null)
        {
            studyTimer.release();
        }
        unbinder.unbind();
    }

    @Override
    public void onAutoComplete(String url, Object... objects)
    {
        super.onAutoComplete(url, objects);
        // Progress clicks stay off until onPrepared(String, Object...) turns them back on.
        detailPlayer.setProgressEnableClick(false);
        // Completion logic runs only in catalog mode, and each path posts TimeValue for the
        // catalog. Homework sends any unsubmitted time (first score -1), then shows dialog 2
        // offering the exercise. A non-homework first viewing (videoPlayed 0) sends request 442
        // instead, whose reply shows dialog 1 with the gold amount; a repeat viewing goes straight
        // to dialog 2.
        if (catalogMode) {
            if (homeworkId > 0)
            {

                if (courseResources.size() > 0 && courseResources.get(0).score == -1) {
                    submitSpendTime();
                }
                EventBus.getDefault().post(new TimeValue(catalogId));
                SkipDialog skipDialog = new SkipDialog();
                skipDialog = SkipDialog.newInstance(2, actionText, 0);
                skipDialog.show(getSupportFragmentManager(), "");
                // Skipping in the dialog leads to openQuestion, the same path as the exercise
                // button.
                skipDialog.setOnSkipListener(new SkipDialog.OnSkipListener()
                {
                    @Override
                    public void onSkip()
                    {
                        openQuestion();
                    }
                });

            }
            else
            {
                if (videoPlayed == 0)
                {
                    RequestSender.send(RequestFactory.create(442, catalogId, knowledgeEntity.module_id), this);
                    EventBus.getDefault().post(new TimeValue(catalogId));
                }
                else
                {
                    EventBus.getDefault().post(new TimeValue(catalogId));
                    SkipDialog skipDialog = new SkipDialog();
                    skipDialog = SkipDialog.newInstance(2, actionText, 0);
                    skipDialog.show(getSupportFragmentManager(), "");
                    skipDialog.setOnSkipListener(new SkipDialog.OnSkipListener()
                    {
                        @Override
                        public void onSkip()
                        {
                            openQuestion();
                        }
                    });
                }
            }
        }
    }

    /**
     * Pauses the timer, stores its total on the first resource and sends it as request 239. Until
     * that request succeeds, resultSubmitted stays false, so each call sends it again.
     */
    private void submitSpendTime() {
        //老师作业练习 记录时间
        if (!resultSubmitted && studyTimer != null)
        {
            studyTimer.pause();
            courseResources.get(0).spend_time = studyTimer.getSpendTime();
            RequestSender.send(RequestFactory.create(239, courseResources.get(0)), this);
        }
    }

    @Override
    public void onPrepared(String url, Object... objects)
    {
        super.onPrepared(url, objects);
        detailPlayer.setProgressEnableClick(true);
    }

    @Override
    public void a()
    {
        super.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling super, so back closes the activity directly.
        finish();
    }

    @Override
    public void onBackClick()
    {
        finish();
    }

    @Override
    public void onExerciseClick()
    {
        openQuestion();
    }

    /**
     * In homework mode any unsubmitted time is sent first. A second resource with a score above -1
     * is reviewed by fetching its saved answers (241, then 443 in onRequestResult); otherwise it
     * is started fresh in QuestionReadyActivity. Without a second resource a no-questions toast is
     * shown. Outside homework the knowledge entity goes to QuestionReadyActivity, and the click is
     * tracked only when the title and catalog id are set.
     */
    private void openQuestion() {
        if (homeworkId > 0)
        {
            if (courseResources.size() > 0 && courseResources.get(0).score == -1) {
                submitSpendTime();
            }
            if (courseResources.size() > 1)
            {
                if (courseResources.get(1).score > -1)
                {
                    RequestSender.send(RequestFactory.create(241, courseResources.get(1).homework_id, courseResources.get(1).module_id, courseResources.get(1).homework_item_type), this);
                }
                else
                {
                    QuestionReadyActivity.start(this, courseResources.get(1));
                }
            }
            else
            {
                CommonUtils.showToast(this, "暂无题目");
            }
        }
        else
        {
            QuestionReadyActivity.start(this, knowledgeEntity);
        }
        if (!TextUtils.isEmpty(videoTitle) && catalogId != 0) {
            SensorsEventTracker.trackClickToDoExercise(String.valueOf(catalogId), videoTitle, videoUrl, videoTitle);
        }
    }

    @Override
    public void onDownloadClick()
    {
       startDownload();
    }

    private void startDownload()
    {
        // The icon is collapsed and the toast shown before the cache check, and a type-3 file
        // entry is queued only when no local copy exists. A cached video has already had videoUrl
        // replaced by its local path, so it queues nothing. Progress comes back through
        // onEventMainThread, looked up by catalogId.
        if(!TextUtils.isEmpty(videoUrl))
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
            detailPlayer.getmIvdown().setLayoutParams(layoutParams);
            CommonUtils.showToast(VideoActivity.this,"视频开始下载");
            ArrayList<ResourceFileEn> files = new ArrayList<>();
            if (!cachedFile.exists())
            {
                ResourceFileEn file = new ResourceFileEn();
                file.id = 0L;
                file.url = videoUrl;
                file.size = 0L;
                file.type = 3;
                files.add(file);
            }
            if (files.size() > 0) {
                ResourceDownloader.create((int) catalogId).setup().download(files, VideoActivity.this);
            }
        } else {
            CommonUtils.showToast(this,"没有找到视频");
        }
    }

    /**
     * EventBus delivers this method on the main thread because of its name. The event's own fields
     * are not read; the state comes from the DownloadTask stored for catalogId. LOADING updates
     * the round progress bar, while FAILURE, PAUSE and SUCCESS each show a toast and remove the
     * task, so a later event finds nothing.
     */
    public void onEventMainThread(LoadState loadState)
    {

            DownloadTask task = DownloadTask.get(catalogId);
            if (task != null)
            {
                if (task.getStatus().equals(LoadState.Status.LOADING))
                {
                    detailPlayer.getmRoundProgressBar().setProgress(task.getProgress());
                }
                else if (task.getStatus().equals(LoadState.Status.FAILURE))
                {
                    CommonUtils.showToast(this, "下载资源失败，请检查您的网络");
                    DownloadTask.remove(catalogId);
                }
                else if (task.getStatus().equals(LoadState.Status.PAUSE))
                {
                    CommonUtils.showToast(this, "下载已取消");
                    DownloadTask.remove(catalogId);
                }
                else if (task.getStatus().equals(LoadState.Status.SUCCESS))
                {
                    detailPlayer.showDownloadFinish();
                    DownloadTask.remove(catalogId);
                    System.out.println("downloadSuccess" + catalogId);
                    CommonUtils.showToast(this, "下载完成");
                }
            }

    }

    @Override
    public void onRequestResult(Request request, Response response)
    {
        // Any unsuccessful response shows its message. 239 marks the time as sent, 241 stores the
        // saved answers, 442 shows the reward dialog with the returned gold, and 443 opens the
        // exercise web page.
        if(response.isSuccess())
        {
            switch (request.getType())
            {
                case 239:
                     resultSubmitted = true;
                    break;
                case 241:
                    userAnswers = (List) response.getData();
                    if (userAnswers != null && !userAnswers.isEmpty())
                    {
                        // courseResources.get(1) exists here, because openQuestion sends 241 only
                        // after checking for a second resource; the guids are split on "¥_" to
                        // request the question details.
                        RequestSender.send(RequestFactory.create(443, "", courseResources.get(1).question_guids.split("¥_")), this);
                    }
                    else
                    {
                        CommonUtils.showToast(this, "获取答案失败，请重试");
                    }
                    break;
                case 442:
                    TodayGoldEntity todayGoldEntity = (TodayGoldEntity) response.getData();
                    SkipDialog skipDialog = new SkipDialog();
                    skipDialog = SkipDialog.newInstance(1, actionText, todayGoldEntity.gold);
                    skipDialog.show(getSupportFragmentManager(), "");
                    skipDialog.setOnSkipListener(new SkipDialog.OnSkipListener()
                    {
                        @Override
                        public void onSkip()
                        {
                            openQuestion();
                        }
                    });
                    break;
                case 443:
                    List questionInfos = (List) response.getData();
                    if(questionInfos != null && questionInfos.size() > 0){
                        // The arguments travel through static fields on QuestionWebViewActivity,
                        // and defaultUrl carries the JSON of questions, show type 2 and saved
                        // answers the same way, so all of them must be set before
                        // startWithNavigation.
                        setQuestionArgs(courseResources.get(1));
                        MathQuestionInfoEntity mathQuestionInfoEntity = new MathQuestionInfoEntity();
                        mathQuestionInfoEntity.questioninfo = questionInfos;
                        mathQuestionInfoEntity.showtype = 2;
                        mathQuestionInfoEntity.useranswer = userAnswers;
                        QuestionWebViewActivity.defaultUrl =  JsonHp.getGson().toJson(mathQuestionInfoEntity);
                        QuestionWebViewActivity.startWithNavigation(this, AppConfig.MATH_EXERCISE_URL, false);
                    }else{
                        CommonUtils.showToast(this, "未获取题目信息，请重试");
                    }

                    break;
                default:
                    break;
            }
        }
        else
        {
            CommonUtils.showToast(this, response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String error)
    {
        // Errors from the time submission show no toast; every other request type shows the error
        // text.
        switch (request.getType())
        {
            case 239:
                break;
            default:
                CommonUtils.showToast(this, error);
                break;
        }
    }

    /**
     * Copies the homework id, item type, catalog id and gold from the resource into
     * QuestionWebViewActivity's static fields, or zeroes them for null; homeworkMode is 2 in both
     * cases.
     */
    private void setQuestionArgs(CourseResourceEntity homeworkContentEntity)
    {
        if (homeworkContentEntity != null)
        {
            QuestionWebViewActivity.lessonFlag = homeworkContentEntity.homework_id; //作业的id
            QuestionWebViewActivity.homeworkItemType = homeworkContentEntity.homework_item_type;
            QuestionWebViewActivity.catalogId = homeworkContentEntity.catalog_id;
            QuestionWebViewActivity.gold = homeworkContentEntity.gold;
            QuestionWebViewActivity.homeworkMode = 2;
        }
        else
        {
            QuestionWebViewActivity.lessonFlag = 0; //作业的id
            QuestionWebViewActivity.homeworkItemType = 0;
            QuestionWebViewActivity.catalogId = 0;
            QuestionWebViewActivity.gold = 0;
            QuestionWebViewActivity.homeworkMode = 2;
        }
    }

}
