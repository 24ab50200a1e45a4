/*
 * Runs one dubbing session for a course video. The static start methods check permission before
 * launching. The activity then downloads any missing video, audio and subtitle files, binds and
 * starts the dubbing service, loads the subtitle sentences and lists them in a recycler view.
 * Selecting a row takes that row's arcs, visualizer and text, moves the video to the sentence
 * window and builds a new RecordController. Each evaluation result is scored on its sentence and
 * queued as a task on the service binder. Submitting checks every sentence, joins and averages
 * their results, asks the binder to upload, then opens the completion screen. The flags
 * isUserPlaying and isOriginalPlaying decide which arc the shared AudioPlayer callbacks update.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.LifecycleBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dao.DubDao;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.DubbingExitDialog;
import com.pelbelor.xxxx.aphone.dialog.TranslateDialog;
import com.pelbelor.xxxx.aphone.english.adapter.DubbingAdapter;
import com.pelbelor.xxxx.aphone.english.request.TranslateResultRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubTaskEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;
import com.pelbelor.xxxx.aphone.event.BooleanEvent;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.event.TextItemEvent;
import com.pelbelor.xxxx.aphone.service.DubbingBinder;
import com.pelbelor.xxxx.aphone.service.DubbingService;
import com.pelbelor.xxxx.aphone.ui.DubbingRecyclerView;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.SubtitleFileUtil;
import com.pelbelor.xxxx.aphone.util.WordScoreColorizer;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.record.RecordController;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;

import com.d.a.a.a.a.a_2;
import com.d.a.a.a.a.d_2;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerSimple;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;
import zhl.common.utils.FileNameUtil;
import com.pelbelor.xxxx.aphone.util.Logger;

import de.greenrobot.event.EventBus;

/**
 * 配音
 */
public class DubbingActivity extends LifecycleBaseActivity implements DubbingAdapter.DubbingCallback, DubbingRecyclerView.ScrollCallback, RequestCallback
{
    /**
     * Set from the "RESOURCE" extra. Its homework_id and is_course_dub values switch the submit
     * checks, the adapter mode, the score colouring and the DubDao caching between homework or
     * course-dub rules and free practice.
     */
    public CourseResourceEntity course;
    /**
     * First entry of course.content. Its ids and urls build every local path this screen uses: the
     * video, the audio resource folder, the subtitle file, the recorded m4a, the dubbed mp4 and
     * the per-sentence task files.
     */
    private MaterialEntity material;

    /**
     * 评测
     */
    private boolean evaluated;
    /**
     * 提交
     */
    private boolean submitted;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * The injected views below are null until ViewUtils.inject runs in onCreate, so nothing may
     * touch them before that call.
     */
    @ViewInject(R.id.recyclerView)
    DubbingRecyclerView recyclerView;
    @ViewInject(R.id.player)
    JCVideoPlayerSimple player;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.rpb_download)
    RoundProgressBar downloadProgressBar;
    @ViewInject(R.id.tv_download)
    TextView downloadTextView;

    private LinearLayoutManager layoutManager; // 布局管理器
    private DubbingAdapter adapter;
    /**
     * Row holder of the selected sentence, replaced on every onItemSelected. onEvalResult and
     * onEvalError pass it to adapter.updateScore, and onEvalResult reads its englishText for word
     * colouring.
     */
    private DubbingAdapter.ItemViewHolder holder;
    private LinearLayout rootLayout;
    private DubbingExitDialog exitDialog; // 退出对话框

    /**
     * The visualizer, arcs and sentence text are taken from the selected row in onItemSelected.
     * They stay null until the first selection, which is why the video stop listener and
     * stopOriginalPlayback check recordArc for null.
     */
    RecorderVisulizerView visualizer; // 可视化录音组件
    ProgressArc recordArc;
    ProgressArc playArc;
    TextView sentenceText;
    private RecordController recordController; // 语音录制

    /**
     * The selected sentence. resetArcs reads its last_audio_url, so resetArcs must not run before
     * the first onItemSelected.
     */
    private DubEntity currentEntity;
    /**
     * Set when playAudio is driven by playArc. The playback listener uses it to pick which arc to
     * update.
     */
    public boolean isUserPlaying = false;
    /**
     * Set when recordArc starts playback through playAudio or playFile. It is cleared when
     * playback is frozen, finished or released, and it makes a recordArc click toggle pause
     * instead of starting again.
     */
    public boolean isOriginalPlaying = false;

    /**
     * Gets the catalog, module and material ids at startup and the joined strings and averaged
     * scores in onSubmit. It is then handed to DubCompletedActivity on upload success.
     */
    UserDubResultEntity resultEntity = new UserDubResultEntity();
    /**
     * Sentences by position. When loaded from DubDao the keys are 0..n-1. onSubmit and onDestroy
     * read get(i) for every i below size(), so they rely on contiguous keys starting at zero.
     */
    private SparseArray<DubEntity> dubEntities; // 全部字幕词句

    private boolean loading = false; // 是否正在加载
    private boolean showDownloadText = true; // 是否显示下载文字
    /**
     * Set true when the service connects. The first onItemSelected consumes it: it seeks in
     * advance and then starts the video after a delay. Later selections restart the player
     * instead.
     */
    private boolean pendingSeek;// 初始seek
    /**
     * Set in onStop and consumed once in onResume to start the video again.
     */
    private boolean resumeVideo;// 恢复视频

    /**
     * Cast from the binder in onServiceConnected. onSubmit and onEvalResult call it, so both need
     * the service to be connected first.
     */
    private DubbingBinder dubbingBinder;
    /**
     * Holds the return value of bindService. onDestroy unbinds and stops the service only when
     * this is true.
     */
    private boolean serviceBound;// 服务绑定
    private Intent serviceIntent;

    /**
     * Stays -1 until the service connects and sets it to 0. After that it is the selected adapter
     * position, used as the sentence index for recording and task file names.
     */
    private int currentIndex = -1;// 当前字幕的标识
    /**
     * Start time of the selected sentence. Every replay, retry and record round passes it to
     * player.restart.
     */
    private int currentStartTime; // 当前字幕播放的开始时间

    private MediaPlayerController.PlaybackListener playerListener;
    /**
     * Passed to every audioPlayer.play call. It resets both flags, the arcs and the video when
     * playback ends.
     */
    private MediaPlayerController.AudioPlayCallback completionListener;
    private AudioPlayer audioPlayer;
    /**
     * Polling thread created by startProgressThread. Every new playback interrupts it first, which
     * makes the loop reset the arcs and exit.
     */
    private Thread playbackThread;
    /**
     * endTime minus startTime of the selected sentence. It is used as the record length, the task
     * duration and the span time stored with the result.
     */
    private int sentenceDuration;// 每个字幕句子时长

    // 录音次数计算
    private int playCount = 0;
    /**
     * Started once the resources are ready, paused in onPause and on upload success, resumed in
     * onResume, released in onDestroy. Its spend time is written to course.spend_time before the
     * completion screen opens.
     */
    private StudyTimer stopwatch = new StudyTimer();

    /**
     * The back label opens the exit dialog and the record-progress arc goes to onRecordClick.
     * Other ids only reach super.onClick. The tracking call at the end runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_back:
                exitDialog.show(this);
                break;
            case R.id.pa_progress_record: // 录音
                onRecordClick(v);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Optional intent extras naming where the screen was opened from. When absent,
     * initComponentValue uses "乐配音" and the course catalog_id, and both values go into the
     * analytics events.
     */
    public static final String FROM_WHERE_KEY = "KEY_FROM_WHERE";
    public static final String FROM_WHERE_ID_KEY = "KEY_FROM_WHERE_ID";
    private String fromWhere;
    private String fromWhereId;

    /**
     * Opens the screen only when course.lock equals 1 or the user has the "ZHL_DUB" purview;
     * otherwise it shows the no-purview dialog. course must not be null because lock is read
     * first.
     */
    public static void start(Context context, CourseResourceEntity course)
    {
        if (course.lock == 1 || PurviewUtil.hasPurview("ZHL_DUB"))
        {
            Intent intent = new Intent(context, DubbingActivity.class);
            intent.putExtra("RESOURCE", course);
            context.startActivity(intent);
        }
        else
        {
            DialogHelper.showNoPurviewDialog(context, false, "ZHL_DUB", "乐配音");
        }
    }

    /**
     * Same permission gate as the two-argument start, and also forwards the origin key and id as
     * extras.
     */
    public static void start(Context context, CourseResourceEntity course, String fromWhereKey, String fromWhereId)
    {
        if (course.lock == 1 || PurviewUtil.hasPurview("ZHL_DUB"))
        {
            Intent intent = new Intent(context, DubbingActivity.class);
            intent.putExtra("RESOURCE", course);
            intent.putExtra(FROM_WHERE_KEY, fromWhereKey);
            intent.putExtra(FROM_WHERE_ID_KEY, fromWhereId);
            context.startActivity(intent);
        }
        else
        {
            DialogHelper.showNoPurviewDialog(context, false, "ZHL_DUB", "乐配音");
        }
    }

    /**
     * Order matters here. Views are injected before initComponentEvent uses them, and
     * initComponentValue reads course before homework_id is checked. A duration record is created
     * only when homework_id is zero or less, so homework sessions are not tracked this way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
        if (course.homework_id <= 0)
        {
            lifecycleListener = DurationTracker.createRecord(course.catalog_id, 10, SubjectEnum.ENGLISH, "乐配音-配音时长");
        }
        SensorsEventTracker.trackDubbingEnter();
    }

    @Override
    public void initComponentEvent()
    {
        super.initComponentEvent();
        // Vertical manager that onSubmit also uses to scroll a failing sentence into view.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollCallback(this);

        backView.setOnClickListener(this);

        // Choice index 0 finishes the activity. Any other index does nothing here, so the user
        // stays on the screen.
        exitDialog = DubbingExitDialog.newInstance("").setListener(new DubbingExitDialog.ExitChoiceListener()
        {
            @Override
            public void onExitChoice(int index)
            {
                if (index == 0)
                {
                    finish();
                }
            }
        });
    }

    /**
     * Binds with BIND_AUTO_CREATE and also calls startService, so the service is both bound and
     * started. onDestroy undoes both, and sentence loading continues in onServiceConnected.
     */
    private void bindDubbingService()
    {
        serviceIntent = new Intent(this,
                DubbingService.class);
        serviceBound = bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    /**
     * A null course or an empty content list shows a toast and finishes. Otherwise it takes the
     * first material, prepares the video player and its stop listener, fills the result ids, gets
     * the shared AudioPlayer and starts the resource check.
     */
    @Override
    public void initComponentValue()
    {
        super.initComponentValue();
        course = (CourseResourceEntity) getIntent().getSerializableExtra(
                "RESOURCE");
        fromWhere = getIntent().getStringExtra(FROM_WHERE_KEY);
        fromWhereId = getIntent().getStringExtra(FROM_WHERE_ID_KEY);
        if (TextUtils.isEmpty(fromWhere))
            fromWhere = "乐配音";
        if (TextUtils.isEmpty(fromWhereId) && course != null)
            fromWhereId = String.valueOf(course.catalog_id);

        if (course == null)
        {
            toast("课程在正开发中");
            finish();
        }
        else
        {
            List<MaterialEntity> videos = course.content;
            if (videos.size() == 0)
            {
                toast("课程在正开发中");
                finish();
            }
            else
            {
                material = videos.get(0);
                titleView.setText(material.material_title);
                videoUrl = AppConfig.getVideoPath(material.video_id);// 视频文件路径
                player.setUp(videoUrl, JCVideoPlayerStandard.NORMAL_ORIENTATION, "");
                // When the video stops while the recordArc recording is playing, the arc freezes
                // at the current fraction and the audio player is released, so audio and video
                // stop together. For example, at 1500 of 3000 the arc stays at 0.5.
                player.setmPlayerStopListener(new JCVideoPlayerSimple.IPlayerStop()
                {
                    @Override
                    public void onPlayerStopListener()
                    {
                        if (recordArc != null && audioPlayer.isPlaying() && isOriginalPlaying)
                        {
                            recordArc.setForegroundResource(startGreen2Icon);
                            recordArc.setProgress(
                                    audioPlayer.getCurrentPosition()
                                            * 1.0f
                                            / audioPlayer.getDuration(),
                                    false);
                            isOriginalPlaying = false;
                            audioPlayer.release();
                        }
                    }
                });

                resultEntity.catalog_id = course.catalog_id;
                resultEntity.module_id = course.module_id;
                resultEntity.material_id = material.material_id;

                audioPlayer = AudioPlayer.getInstance();

                prepareResources();

                // A maximum of 100 lets the download percentage passed to onDownloadProgress map
                // directly onto the round progress bar.
                setDownloadMax(MAX_PROGRESS);
            }
        }
    }

    /**
     * Hides the download overlay first if it is still showing, which also brings back the start
     * button.
     */
    public void playVideo()
    {
        if (loading)
            hideLoading();
        player.startVideo();
    }

    /**
     * Hides the player's start button while the overlay is visible so the video cannot be started
     * mid-download. The loading flag lets playVideo remove the overlay later.
     */
    public void showLoading()
    {
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadTextView.setVisibility(View.VISIBLE);
        player.startButton.setVisibility(View.GONE);
        loading = true;
    }

    public void hideLoading()
    {
        downloadProgressBar.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.GONE);
        player.startButton.setVisibility(View.VISIBLE);
        loading = false;
    }

    /**
     * The label is updated only while showDownloadText is true. It is two HTML lines, a white
     * "加载中" and a green percentage, so 42 shows as "42%".
     */
    public void onDownloadProgress(int progress)
    {
        if (showDownloadText)
            downloadTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">加载中</font>"
                    + "<br/>" + "<font color=\"#35d370\">"
                    + String.valueOf(progress) + "%</font>"));
        downloadProgressBar.setProgress(progress);
    }

    public void setDownloadMax(int max)
    {
        downloadProgressBar.setMax(max);
    }

    /**
     * For non-homework courses it prefers sentences saved in DubDao for this material, which keep
     * earlier recordings and scores, and stores them under keys 0..n-1. If none are saved, or the
     * course is homework, it parses the subtitle file.
     */
    private void loadDubEntities(File srtFile)
    {
        if (course != null && course.homework_id == 0)
        {
            ArrayList<DubEntity> entities = DubDao.getInstance().findByMaterialId(
                    material.material_id);
            if (entities != null && entities.size() > 0)
            {
                dubEntities = new SparseArray<DubEntity>();
                for (int j = 0; j < entities.size(); j++)
                {
                    dubEntities.put(j, entities.get(j));
                }
            }
            else
            {
                dubEntities = SubtitleFileUtil.parseSubtitles(srtFile,
                        material.material_id);
            }
        }
        else
        {
            dubEntities = SubtitleFileUtil.parseSubtitles(srtFile,
                    material.material_id);
        }
    }

    /**
     * onServiceConnected is where the sentence list gets built. Disconnection is ignored.
     */
    ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1)
        {
            dubbingBinder = (DubbingBinder) arg1;
            // The working directory is the audio resource folder for this material, and it is set
            // before any task is added.
            String folderPath = AppConfig.getResourcePath((long) material.audio_id);
            dubbingBinder.setWorkDir(folderPath, material.material_id);
            pendingSeek = true;
            File srtFile = null;
            // Any exception while building the subtitle path or loading the sentences is only
            // logged. The adapter below is still created with whatever dubEntities holds.
            try
            {
                srtFile = new File(AppConfig
                        .getDownloadDir(0)
                        + FileNameUtil
                        .getFileName(material.srt_url));
                loadDubEntities(srtFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The last argument is true in homework or course-dub mode, the same condition
            // onSubmit uses to require a recording instead of a star.
            adapter = new DubbingAdapter(context, dubEntities,
                    DubbingActivity.this, course.homework_id != 0
                    || course.is_course_dub);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            currentIndex = 0;
        }
    };

    /**
     * Called by the adapter when a row becomes selected. It first rebinds all row views and
     * sentence state, then builds the callbacks, arcs, controller and guide. Only after that does
     * it stop audio, clear the arcs and move the video to the sentence.
     */
    @Override
    public void onItemSelected(DubbingAdapter.ItemViewHolder holder,
                               DubEntity entity, int position)
    {
        this.holder = holder;
        rootLayout = holder.containerLayout;
        visualizer = holder.recorderView;
        recordArc = holder.recordProgress;
        playArc = holder.audioProgress;
        sentenceText = holder.countDownText;

        currentEntity = entity;
        currentIndex = position;
        // 读出句子的开始时间和时长
        playCount = 0;
        // Example: startTime 12000 and endTime 15500 give a sentenceDuration of 3500. playCount
        // restarts at zero for each newly selected sentence.
        int[] time = new int[]{dubEntities.get(currentIndex).startTime,
                dubEntities.get(currentIndex).endTime};
        sentenceDuration = time[1] - time[0];
        initPlaybackCallbacks();
        initArcs();
        initRecordController();
        initRecordGuide();

        audioPlayer.stop();
        resetArcs();
        // The first selection after the service connects sets seekToInAdvance and starts the video
        // 300 ms later. Later selections restart the player at the sentence start with false.
        if (pendingSeek)
        {
            player.seekToInAdvance = time[0];
            pendingSeek = false;
            uiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    playVideo();
                }
            }, 300);
        }
        else
        {
            player.restart(time[0], false);
        }
        currentStartTime = time[0];
        // The video then plays only the window of this sentence.
        player.setStartAndEndTime(time);
    }

    /**
     * Walks the sentences in order. The first one failing its check is scrolled to the top,
     * selected, and the submit stops. Free practice needs a starCount of at least 1; homework or
     * course dub needs a non-empty last_audio_url. Otherwise scores are summed and the result,
     * duration and url fields are joined with "¥".
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onSubmit()
    {
        stopOriginalPlayback();
        StringBuffer resultJsons = new StringBuffer();
        StringBuffer times = new StringBuffer();
        StringBuffer yons = new StringBuffer();
        int score = 0;
        int fluency = 0;
        int integrity = 0;
        int pronunciation = 0;
        for (int i = 0; i < dubEntities.size(); i++)
        {
            DubEntity dubEntity = dubEntities.get(i);
            if (dubEntity.starCount < 1 && course.homework_id == 0
                    && !course.is_course_dub)
            {
                toast("此句录音得分较低，请重新录音");
                // Scrolls row i to the top with zero offset and selects it. stackFromEnd is set
                // true only around the selection call.
                layoutManager.scrollToPositionWithOffset(i, 0);
                layoutManager.setStackFromEnd(true);
                adapter.setSelectedPosition(i);
                layoutManager.setStackFromEnd(false);
                return;
            }

            if ((course.homework_id != 0 || course.is_course_dub)
                    && TextUtils.isEmpty(dubEntity.last_audio_url))
            {
                toast("此句音频未录音");
                layoutManager.scrollToPositionWithOffset(i, 0);
                layoutManager.setStackFromEnd(true);
                adapter.setSelectedPosition(i);
                layoutManager.setStackFromEnd(false);
                return;
            }

            score += dubEntity.last_score;
            resultJsons.append(dubEntity.last_yun_json + "¥");
            // Each duration is endTime minus startTime, so a sentence from 12000 to 15500 adds
            // "3500¥".
            times.append((dubEntity.endTime - dubEntity.startTime) + "¥");
            yons.append(dubEntity.last_audio_url + "¥");

            fluency += dubEntity.fluency;
            integrity += dubEntity.integrity;
            pronunciation += dubEntity.pronunciation;
        }

        // Removes the trailing separator, so "a¥b¥" becomes "a¥b".
        resultEntity.result_jsons = resultJsons.substring(0, resultJsons.length() - 1);
        resultEntity.result_time = times.substring(0, times.length() - 1);
        resultEntity.user_yun_url = yons.substring(0, yons.length() - 1);
        // The star level uses the average of last_score divided by 100. Two sentences scoring 70
        // and 50 give 120 / 200 = 0.6.
        resultEntity.star = ScoreGrader.scoreLevel(score
                / (100f * dubEntities.size()), ScoreGrader.PracticeType.Emigrated);
        // Integer division of the summed sentence scores by 100 times the sentence count, with the
        // remainder dropped.
        resultEntity.score = score / (dubEntities.size() * 100);

        // Fluency, integrity and pronunciation are averaged the same way, with integer division.
        resultEntity.fluency = fluency / (dubEntities.size() * 100);
        resultEntity.integrity = integrity / (dubEntities.size() * 100);
        resultEntity.pronunciation = pronunciation / (dubEntities.size() * 100);

        showLoadingDialog();
        File videoPath = new File(AppConfig.getDubVideoDir());
        if (!videoPath.exists())
            videoPath.mkdirs();
        // The recorded audio is read from the record dir as <audio_id>.m4a, and the output video
        // is written to the dub video dir as <video_id>.mp4. The directory is created first if
        // missing.
        final String audioPath = AppConfig.getRecordDir()
                +
                material.audio_id +
                ".m4a";
        final String videoPathNew = AppConfig.getDubVideoDir()
                + material.video_id +
                ".mp4";
        // On success it stores both paths, pauses the stopwatch and writes its time to the course,
        // then opens the completion screen and tracks the event. On failure it only toasts and
        // hides the dialog, so the user can submit again.
        dubbingBinder.upload(videoUrl, videoPathNew, audioPath, new DubbingBinder.UploadCallback()
        {
            @Override
            public void onUploadSuccess()
            {
                hideLoadingDialog();
                resultEntity.user_audio_path = audioPath;
                resultEntity.user_video_path = videoPathNew;
                stopwatch.pause();
                // 保存乐配音配音时长信息
                course.spend_time = stopwatch.getSpendTime();

                DubCompletedActivity.start(DubbingActivity.this, course, resultEntity, dubEntities, fromWhere, fromWhereId);
                SensorsEventTracker.trackDubbingCompleted(fromWhere, fromWhereId, String.valueOf(material.video_id), material.material_title, dubEntities.size(), true, resultEntity.score);
            }

            @Override
            public void onUploadFailed()
            {
                toast("预览失败请重新点击预览");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Builds the listener for shared AudioPlayer state and the completion callback. Resuming a
     * recordArc playback also restarts the video at the sentence start with volume 1,1 so both
     * play together, and pausing it stops the video. The completion callback switches to the UI
     * thread before touching the views.
     */
    private void initPlaybackCallbacks()
    {
        playerListener = new MediaPlayerController.PlaybackListener()
        {
            @Override
            public void onPrepared()
            {
                resetArcs();
            }

            @Override
            public void onStopped()
            {
                resetArcs();
                player.stop();
            }

            @Override
            public void onResumed()
            {
                if (isUserPlaying)
                {
                    playArc.setForegroundResource(pauseGreenIcon);
                    startProgressThread(playArc);
                }
                else if (isOriginalPlaying)
                {
                    recordArc.setForegroundResource(pauseGreen2Icon);
                    startProgressThread(recordArc);
                    player.restart(currentStartTime, true);
                    audioPlayer.mediaPlayer.setVolume(1, 1);
                }
            }

            @Override
            public void onPaused()
            {
                if (isUserPlaying)
                {
                    playArc.setForegroundResource(startGreenIcon);
                }
                else if (isOriginalPlaying)
                {
                    recordArc.setForegroundResource(startGreen2Icon);
                    player.stop();
                }
            }
        };
        audioPlayer.setPlaybackListener(playerListener);
        completionListener = new MediaPlayerController.AudioPlayCallback()
        {
            @Override
            public void onFinished()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isUserPlaying = false;
                        isOriginalPlaying = false;
                        resetArcs();
                        player.stop();
                    }
                });
            }
        };
    }

    /**
     * The guide position is computed in a post so that rootLayout has been measured. The offset is
     * screen height minus the 16:9 video height minus the row height. Example: a 1080 by 1920
     * screen with a 600 px row gives 1920 - 607 - 600 = 713.
     */
    private void initRecordGuide()
    {
        recordController.setDuration(sentenceDuration);
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                int rootMeasuredHeight = rootLayout.getMeasuredHeight();

                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(mDisplayMetrics);
                int width = mDisplayMetrics.widthPixels;
                int height = mDisplayMetrics.heightPixels;

                GuideHelper.showRecorderDubGuide(DubbingActivity.this,
                        (ViewGroup) getWindow().getDecorView(), "DUB_GUIDE",
                        height - width * 9 / 16 - rootMeasuredHeight);
            }
        });
    }

    /**
     * Both arcs get the same colour, line width and style. recordArc starts with startGreen2Icon,
     * playArc with startGreenIcon, and their intervals are 0 and -2 pixels.
     */
    private void initArcs()
    {
        recordArc.setForegroundResource(startGreen2Icon);
        recordArc.setLineWidthDP(2);
        recordArc.setIntervalPX(0);
        recordArc.setProgressColor(getResources().getColor(
                R.color.common_light_green));
        recordArc.setStyle(0);
        playArc.setForegroundResource(startGreenIcon);
        playArc.setLineWidthDP(2);
        playArc.setIntervalPX(-2);
        playArc.setProgressColor(getResources().getColor(
                R.color.common_light_green));
        playArc.setStyle(0);
    }

    /**
     * Creates a new RecordController on the selected row's visualizer each time a sentence is
     * selected, and routes all record and evaluation events back into this activity.
     */
    private void initRecordController()
    {
        playArc.setOnClickListener(this);
        recordArc.setOnClickListener(this);
        recordController = new RecordController(this, visualizer);
        recordController
                .setCallback(new RecordController.RecordCallback()
                {
                    @Override
                    public void onRecordPrepare()
                    {
                    }

                    @Override
                    public void onRecordCancel()
                    {
                        stopOriginalPlayback();
                        if (audioPlayer.isPlaying())
                            audioPlayer.stop();
                        if (playbackThread != null)
                            playbackThread.interrupt();
                        isUserPlaying = false;
                    }

                    @Override
                    public void onRecordRetry()
                    {
                        retryRecord();
                    }

                    @Override
                    public void onRecordRound(int round)
                    {
                        player.restart(currentStartTime, false);
                        playCount++;
                    }

                    @Override
                    public void onSpanUpdated(int duration)
                    {
                        if (recyclerView != null)
                            recyclerView.setCanScroll(false);
                        currentEntity.last_audio_span_time = duration;
                    }

                    @Override
                    public void onRecordError(a_2 audioRecorder,
                                              d_2 recordError,
                                              a_2.c_2 recordStopReason)
                    {
                        // Either of these two error codes shows the record-permission dialog. Any
                        // other error unlocks scrolling and pauses the controller.
                        if (recordError.b == -1001
                                || recordError.b == -1002)
                        {
                            DialogHelper.showRecordPermissionDialog(DubbingActivity.this, true);
                        }
                        else
                        {
                            if (recyclerView != null)
                                recyclerView.setCanScroll(true);
                            recordController.pause();

                        }
                    }

                    @Override
                    public void onRecordFinish()
                    {
                        if (recyclerView != null)
                            recyclerView.setCanScroll(true);
                        restartPlayback();
                    }

                    @Override
                    public void onEvalResult(String path,
                                             String url, a_2.a_3 player,
                                             Object object)
                    {
                        DubbingActivity.this.player.stop();
                        DubbingActivity.this.onEvalResult(path, url, object);
                    }

                    @Override
                    public void onEvalError(a_2.a_3 player, Object object)
                    {
                        DubbingActivity.this.onEvalError(object);
                    }
                });
    }

    /**
     * Clears every stored result on the sentence so it counts as unrecorded and scores zero.
     * evaluated turns false, so the next finished recording rewinds the video without
     * auto-playback.
     */
    private void onEvalError(Object object)
    {
        Logger.debug("===============evalError=================");
        evaluated = false;
        DubEntity dubEntity = dubEntities.get((Integer) object);
        dubEntity.last_yun_json = "";
        dubEntity.last_audio_url = "";
        dubEntity.last_score = 0;
        dubEntity.last_audio_path = "";
        dubEntity.starCount = 0;
        resetArcs();
        adapter.updateScore(holder, dubEntity);
        recordController.showScore(0);
    }

    /**
     * The path argument is parsed as JSON into PCResult. A parse failure keeps the fresh PCResult,
     * whose lines are then checked for null. The sentence and sub-scores are averages of line
     * values times 100: lines at 0.8 and 0.6 give (80 + 60) / 2 = 70, and the star level is read
     * from 0.7.
     */
    private void onEvalResult(String path,
                              String url, Object object)
    {
        PCResult pcResult = new PCResult();
        try
        {
            pcResult = Response.getGson()
                    .fromJson(path, PCResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        DubEntity dubEntity = dubEntities.get((Integer) object);

        dubEntity.last_yun_json = path;
        dubEntity.last_audio_url = url;
        dubEntity.last_audio_path = "";
        dubEntity.last_score = 0;

        dubEntity.fluency = 0;
        dubEntity.integrity = 0;
        dubEntity.pronunciation = 0;
        if (pcResult.lines != null && !pcResult.lines.isEmpty())
        {
            for (int j = 0; j < pcResult.lines.size(); j++)
            {
                dubEntity.last_score += pcResult.lines
                        .get(j).score * 100;
                dubEntity.fluency += pcResult.lines.get(j).fluency * 100;
                dubEntity.integrity += pcResult.lines.get(j).integrity * 100;
                dubEntity.pronunciation += pcResult.lines.get(j).pronunciation * 100;
            }
            dubEntity.last_score /= pcResult.lines.size();
            dubEntity.fluency /= pcResult.lines.size();
            dubEntity.integrity /= pcResult.lines.size();
            dubEntity.pronunciation /= pcResult.lines.size();
        }
        dubEntity.starCount = ScoreGrader
                .scoreLevel(
                        dubEntity.last_score / 100f,
                        ScoreGrader.PracticeType.Emigrated);

        // 评测结束
        SensorsEventTracker.trackSentenceEvaluated(fromWhere, fromWhereId, String.valueOf(material.video_id), material.material_title,
                "", dubEntity.english_text, playCount, dubEntity.last_score);

        // Copy of the result, used below for word colouring and the score display.
        LessonSentenceEntity lse = new LessonSentenceEntity();
        lse.last_yun_json = dubEntity.last_yun_json;
        lse.last_audio_url = dubEntity.last_audio_url;
        lse.last_score = dubEntity.last_score;
        lse.lesson_id = material.lesson_id;
        lse.last_audio_span_time = sentenceDuration;
        lse.sentence_id = dubEntity.starCount;

        // Task files are named by sentence index under the material resource folder. Index 3 gives
        // 3.mp3 and 3.pcm, together with the sentence start, its duration and the uploaded url.
        DubTaskEntity dubTaskEntity = new DubTaskEntity(
                AppConfig.getResourcePath(material.material_id) +
                        currentIndex + ".mp3",
                AppConfig.getResourcePath(material.material_id) +
                        currentIndex + ".pcm",
                currentStartTime, sentenceDuration,
                url);
        dubbingBinder.addTask(dubTaskEntity);

        resetArcs();
        evaluated = true;
        adapter.updateScore(holder, dubEntity);

        // Per-word colouring is applied only in homework or course-dub mode, or with the
        // "ZHL_DUB_EVALUATION" purview.
        if (course.homework_id != 0
                || course.is_course_dub
                || PurviewUtil.hasPurview("ZHL_DUB_EVALUATION"))
            WordScoreColorizer.applyScoreColors(
                    (SpannableString) holder.englishText
                            .getText(),
                    lse.last_yun_json,
                    holder.englishText);

        recordController.showScore(lse.last_score / 100);
    }

    /**
     * Restarts the video with true and records the selected sentence. The controller gets the
     * index, the English text, oral_coefficient scaled to a fraction (85 becomes 0.85) and the
     * sentence duration. Without a selected sentence it shows a toast and pauses.
     */
    private void retryRecord()
    {
        if (currentEntity != null)
        {
            player.restart(currentStartTime, true);
            recordController.startRecord(currentIndex,
                    currentEntity.english_text, course.oral_coefficient
                            * 1.0f / 100f, sentenceDuration);
        }
        else
        {
            toast(getResources().getString(
                    R.string.record_fail_check_retry));
            recordController.pause();
        }
    }

    /**
     * After a successful evaluation, the video restarts with true and recordArc is clicked to play
     * the recording. Otherwise the video just rewinds with false.
     */
    private void restartPlayback()
    {
        if (evaluated)
        {
            player.restart(currentStartTime, true);
            recordArc.performClick();
        }
        else
        {
            player.restart(currentStartTime, false);
        }
    }

    /**
     * While the recordArc recording is flagged as playing, a click toggles pause. Otherwise it
     * starts playback.
     */
    private void onRecordClick(View v)
    {
        if (isOriginalPlaying)
        {
            toggleArc((ProgressArc) v);
        }
        else
        {
            onPlayClick(v);
        }
    }

    /**
     * Uses the local last_audio_path when it is set and the file exists. Otherwise it streams
     * last_audio_url, limited to last_audio_span_time.
     */
    private void onPlayClick(View v)
    {
        String audioPath = getAudioPath(currentEntity);
        if (audioPath == null || audioPath.isEmpty() || !new File(audioPath).exists())
        {
            playAudio((ProgressArc) v, currentEntity.last_audio_url,
                    currentEntity.last_audio_span_time);
        }
        else
        {
            playFile(audioPath);
        }
    }

    /**
     * Interrupts the progress thread, clears the arcs and reattaches the listener before marking
     * the recording as playing. If audio is already playing, it stops it and plays the new file
     * after 50 ms.
     */
    private void playFile(final String path)
    {
        if (playbackThread != null)
            playbackThread.interrupt();
        resetArcs();
        audioPlayer.setPlaybackListener(playerListener);
        isOriginalPlaying = true;

        if (audioPlayer.isPlaying())
        {
            audioPlayer.stop();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    audioPlayer.play(path, completionListener);
                }
            }, 50);
        }
        else
        {
            audioPlayer.play(path, completionListener);
        }
    }

    /**
     * Sets the flags according to which arc started playback, and follows the same
     * stop-then-play-after-50-ms order as playFile.
     */
    private void playAudio(ProgressArc arc, final String path, final int span)
    {
        if (playbackThread != null)
            playbackThread.interrupt();
        resetArcs();
        audioPlayer.setPlaybackListener(playerListener);
        if (arc.equals(playArc))
        {
            isUserPlaying = true;
            isOriginalPlaying = false;
        }
        else if (arc.equals(recordArc))
        {
            isOriginalPlaying = true;
            isUserPlaying = false;
        }

        if (audioPlayer.isPlaying())
        {
            audioPlayer.stop();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    audioPlayer.play(path,
                            completionListener, span);
                }
            }, 50);
        }
        else
        {
            audioPlayer.play(path, completionListener, span);
        }
    }

    private String getAudioPath(DubEntity dubEntity)
    {
        return dubEntity.last_audio_path;
    }

    /**
     * Pausing sets the arc back to its start icon and freezes it at the current fraction. When
     * nothing is playing it goes through onPlayClick, which chooses between the local file and the
     * url.
     */
    private void toggleArc(ProgressArc arc)
    {
        if (audioPlayer.isPlaying())
        {
            audioPlayer.pause();
            if (arc.equals(recordArc))
            {
                arc.setForegroundResource(startGreen2Icon);
            }
            else if (arc.equals(playArc))
            {
                arc.setForegroundResource(startGreenIcon);
            }
            arc.setProgress(
                    audioPlayer.getCurrentPosition() * 1.0f
                            / audioPlayer.getDuration(), false);
        }
        else
        {
            onPlayClick(arc);
        }
    }

    /**
     * recordArc is disabled and shows the third icon until the sentence has a last_audio_url. Both
     * arcs return to zero progress and playArc to its start icon.
     */
    private void resetArcs()
    {
        if (TextUtils.isEmpty(currentEntity.last_audio_url))
        {
            recordArc.setForegroundResource(startGreen3Icon);
            recordArc.setEnabled(false);
        }
        else
        {
            recordArc.setEnabled(true);
            recordArc.setForegroundResource(startGreen2Icon);
        }

        recordArc.setProgress(0f, false);
        playArc.setProgress(0f, false);
        playArc.setForegroundResource(startGreenIcon);
    }

    /**
     * Posts the play fraction to the arc every 50 ms while the player is playing. An interrupt
     * during the sleep resets the arcs and ends the loop; if playback just ends, the loop exits
     * without a reset.
     */
    private void startProgressThread(final ProgressArc arc)
    {
        playbackThread = new Thread()
        {
            @Override
            public void run()
            {
                while (audioPlayer.isPlaying())
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            arc.setProgress(
                                    audioPlayer.getCurrentPosition()
                                            * 1.0f
                                            / audioPlayer.getDuration(),
                                    true);
                        }
                    });
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException ex)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                resetArcs();
                            }
                        });
                        break;
                    }
                }
            }
        };
        playbackThread.start();
    }

    /**
     * Shows the exit dialog and stops the recording and video. The activity finishes only on
     * dialog choice 0.
     */
    @Override
    public void onBackPressed()
    {
        exitDialog.show(this);
        stopOriginalPlayback();
    }

    public static final int MAX_PROGRESS = 100;
    private int startGreen2Icon = R.drawable.media_start_green2;
    private int startGreen3Icon = R.drawable.media_start_green3;
    private int pauseGreen2Icon = R.drawable.media_pause_green2;
    private int startGreenIcon = R.drawable.media_start_green;
    private int pauseGreenIcon = R.drawable.media_pause_green;
    /**
     * Handles no messages beyond the default. onDestroy clears its queue and drops it.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    /**
     * Detaches the playback listener, resumes the stopwatch, and restarts the video once after an
     * onStop, flagging the adapter to play.
     */
    @Override
    protected void onResume()
    {
        audioPlayer.setPlaybackListener(null);
        stopwatch.resume();
        if (resumeVideo)
        {
            player.startVideo();
            if (adapter != null)
                adapter.setPendingPlay(true);
            resumeVideo = false;
        }
        super.onResume();
    }

    /**
     * Stops audio and pauses the stopwatch whenever the screen leaves the foreground.
     */
    @Override
    public void onPause()
    {
        audioPlayer.stop();
        stopwatch.pause();
        super.onPause();
    }

    /**
     * Releases all video players and marks the video for restart in onResume. Any recording is
     * paused and list scrolling unlocked.
     */
    @Override
    public void onStop()
    {
        JCVideoPlayer.releaseAllVideos();
        resumeVideo = true;
        if (recordController != null)
        {
            recordController.pause();
        }
        if (recyclerView != null)
            recyclerView.setCanScroll(true);
        super.onStop();
    }

    /**
     * Any non-null RefreshEvent closes the screen.
     */
    public void onEventMainThread(RefreshEvent event)
    {
        if (event != null)
        {
            finish();
        }
    }

    /**
     * A true value marks the dub as submitted: saved sentences for the material and the local
     * <video_id>.pcm record are deleted before finishing. onDestroy then skips saving because
     * submitted is set.
     */
    public void onEventMainThread(BooleanEvent event)
    {
        submitted = event.value;
        if (submitted)
        {
            DubDao.getInstance().deleteByMaterialId(
                    material.material_id);
            // 删除本地PCM文件
            FileOps.deleteFile(AppConfig
                    .getRecordDir()
                    +
                    material.video_id + ".pcm");
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // For free practice that was not submitted, every sentence is written back to DubDao, so
        // loadDubEntities restores the recordings and scores next time.
        if (!submitted && dubEntities != null)
        {
            List<DubEntity> dubList = new ArrayList<>();
            for (int i = 0; i < dubEntities.size(); i++)
                dubList.add(dubEntities.get(i));
            if (course != null && course.homework_id == 0)
                DubDao.getInstance().saveOrUpdateAll(dubList);
        }

        stopwatch.release();
        if (audioPlayer != null)
            audioPlayer.release();
        if (recordController != null)
            recordController.release();
        // Unbinding and stopping happen only if bindService returned true, matching
        // bindDubbingService.
        if (serviceBound)
        {
            unbindService(serviceConnection);
            stopService(serviceIntent);
        }
        EventBus.getDefault().unregister(this);
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Dragging the list stops the recording and the video.
     */
    @Override
    public void onDragStarted()
    {
        stopOriginalPlayback();
    }

    /**
     * Freezes and releases the recording playback the same way the video stop listener does, and
     * stops the video when currentState is 2.
     */
    private void stopOriginalPlayback()
    {
        if (recordArc != null && audioPlayer.isPlaying() && isOriginalPlaying)
        {
            recordArc.setForegroundResource(startGreen2Icon);
            recordArc.setProgress(
                    audioPlayer.getCurrentPosition() * 1.0f
                            / audioPlayer.getDuration(), false);
            isOriginalPlaying = false;
            audioPlayer.release();
        }

        if (player.currentState == 2)// 停止播放
        {
            player.stop();
        }
    }

    /**
     * The selection follows the list: the settled position becomes the selected row, which
     * triggers onItemSelected.
     */
    @Override
    public void onPositionSettled(int position)
    {
        adapter.setSelectedPosition(position);
    }

    /**
     * Each missing file is queued with its id, url, size 0 and a type code: 3 for the video, 2 for
     * the audio, 4 for the subtitle. If nothing is missing, the service binds and the stopwatch
     * starts right away; otherwise that happens on download success. A paused or failed download
     * finishes the screen.
     */
    public void prepareResources()
    {
        List<ResourceFileEn> resourceFiles = new ArrayList<>();
        File materialPath = new File(AppConfig.getResourcePath(material.material_id));
        File videoPath = new File(AppConfig.getVideoPath(material.video_id));
        File audioPath = new File(AppConfig.getResourcePath((long) material.audio_id));
        if (!materialPath.exists())
            materialPath.mkdirs();
        File srtPath = null;
        try
        {
            srtPath = new File(AppConfig
                    .getDownloadDir(0)
                    + FileNameUtil
                    .getFileName(material.srt_url));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!videoPath.exists())
        {
            ResourceFileEn resource = new ResourceFileEn();
            resource.id = material.video_id;
            resource.url = material.video_url;
            resource.size = 0;
            resource.type = 3;
            resourceFiles.add(resource);
        }
        if (!audioPath.exists())
        {
            ResourceFileEn resource = new ResourceFileEn();
            resource.id = material.audio_id;
            resource.url = material.audio_url;
            resource.size = 0;
            resource.type = 2;
            resourceFiles.add(resource);
        }

        if (srtPath != null && !srtPath.exists())
        {
            ResourceFileEn resource = new ResourceFileEn();
            resource.id = 0;
            resource.url = material.srt_url;
            resource.size = 0;
            resource.type = 4;
            resourceFiles.add(resource);
        }

        if (resourceFiles.size() != 0)
        {
            ResourceDownloadController downloadController = new ResourceDownloadController(material.audio_id,
                    this, resourceFiles,
                    new ResourceDownloadController.DownloadListener()
                    {
                        @Override
                        public void onProgress(int percent)
                        {
                            onDownloadProgress(percent);
                        }

                        @Override
                        public void onPrepare()
                        {
                            showLoading();
                        }

                        @Override
                        public void onDownloadPaused()
                        {
                            hideLoading();
                            finish();
                        }

                        @Override
                        public void onFailure()
                        {
                            toast("资源下载失败，请重试");
                            hideLoading();
                            finish();
                        }

                        @Override
                        public void onSuccess()
                        {
                            bindDubbingService();
                            stopwatch.start();
                        }
                    });
            downloadController.startDownload();
        }
        else
        {
            bindDubbingService();
            stopwatch.start();
        }
    }

    /**
     * 暂停正在播放的视频
     */
    private void pauseForLoading()
    {
        // Only when currentState is 2, it pauses JCMediaManager's media player directly and sets
        // the player UI state to 5.
        if (player.currentState == 2)
        {
            JCMediaManager.instance().mediaPlayer.pause();
            player.setUiWitStateAndScreen(5);
        }
    }

    /**
     * A successful response with a non-empty translation opens the translate dialog; an empty one
     * shows a toast and clears the highlight. A non-success response only hides the loading
     * dialog.
     */
    @Override
    public void onRequestSuccess(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {
            TranslateResultEntity result = (TranslateResultEntity) response.getData();
            if (result != null && !TextUtils.isEmpty(result.result))
            {
                TranslateDialog dialog = TranslateDialog.newInstance(result);
                dialog.show(this);
            }
            else
            {
                toast("数据有误，请重试！");
                clearHighlight();
            }
        }

    }

    @Override
    public void onRequestFailed(Request request, String statusMessage)
    {
        hideLoadingDialog();
        toast(statusMessage);
        clearHighlight();
    }

    /**
     * The text view and span from the last highlight, kept so clearHighlight can remove them.
     */
    private TextView highlightedText;
    private BackgroundColorSpan highlightSpan;

    /**
     * Type 0 highlights the touched range, pauses the video and sends a translation request that
     * can be cancelled. Type 1 clears the highlight.
     */
    public void onEventMainThread(TextItemEvent event)
    {
        if (event != null)
        {
            switch (event.getType())
            {
                case 0:
                    highlight(event.view, event.left, event.right);
                    pauseForLoading();
                    executeLoadingCanStop(
                            TranslateResultRequest.translateText(event.text),
                            this);
                    break;
                case 1:
                    clearHighlight();
                    break;
            }
        }
    }

    /**
     * Removes the stored span and forgets both fields. It expects highlight to have run first,
     * since it reads highlightedText.
     */
    private void clearHighlight()
    {
        SpannableString spannable = (SpannableString) highlightedText.getText();
        spannable.removeSpan(highlightSpan);
        highlightedText.setText(spannable);
        highlightSpan = null;
        highlightedText = null;
    }

    /**
     * The span covers characters from left up to but not including right, so left 4 and right 9
     * shade characters 4 to 8. The text must already be a SpannableString.
     */
    private void highlight(TextView v, int left, int right)
    {
        highlightedText = v;
        SpannableString spannable = (SpannableString) v.getText();
        highlightSpan = new BackgroundColorSpan(getResources().getColor(
                R.color.common_txt_gray_low));
        spannable.setSpan(highlightSpan, left, right,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(spannable);
    }
}
