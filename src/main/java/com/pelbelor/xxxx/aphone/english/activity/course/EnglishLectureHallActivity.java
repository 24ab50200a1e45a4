/*
 * Plays a lecture made of one audio track and a series of pages, each an image or a video, and
 * turns the pages as the audio reaches each page's start time. onCreate sends request 616 for the
 * lecture id. onSuccess fills courseItems, pageTimes and the videoPlayers slots, installs
 * LecturePagerAdapter and calls playAudio, which plays a local copy of the audio or first shows a
 * download dialog. Once playback starts, a 100 ms timer updates the elapsed label and seek bar and
 * moves the pager through a runnable posted to the main thread. Dragging the seek bar or the
 * pager, or pressing play, stops any playing page video; a video that starts pauses the audio, and
 * one that ends resumes it.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.common.entity.LectureHallEntity;
import com.pelbelor.xxxx.aphone.dialog.LectureHallDownloadDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.JsonEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.event.PrevEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.TimeUtils;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Class Info: 课程小课堂
 */
public class EnglishLectureHallActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, RequestCallback {
    //返回按钮
    @ViewInject(R.id.tv_back)
    private View backButton;
    //标题
    @ViewInject(R.id.title)
    private TextView titleView;
    //请求加载界面
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    //内容区域的滑动式图片
    @ViewInject(R.id.vp_pager)
    private ViewPager pager;
    //播放/暂停按钮
    @ViewInject(R.id.bt_play)
    private ImageView playButton;
    //进度条
    @ViewInject(R.id.sb_progress)
    private SeekBar progressBar;
    //结束时间
    @ViewInject(R.id.tv_end_time)
    private TextView endTimeView;
    //开始时间
    @ViewInject(R.id.tv_start_time)
    private TextView startTimeView;

    /**
     * Shared player instance; initPlayer fetches it again and attaches this screen's listener, and
     * onDestroy releases it.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    //播放监听
    private MediaPlayerController.PlaybackListener playerListener;
    /**
     * Handed to each play call; when the track ends it resets the play button, bar and elapsed
     * label, the same as playerListener.onCompleted.
     */
    private MediaPlayerController.AudioPlayCallback playEndListener;
    private boolean isFinished;
    /**
     * Pages of the lecture in display order; its indexes line up with pageTimes and videoPlayers.
     */
    private List<JsonEntity> courseItems = new ArrayList<>();
    /**
     * Filled in the same order as courseItems; the timer compares each value with the playback
     * position divided by 1000, so the values are whole seconds.
     */
    private ArrayList<Integer> pageTimes = new ArrayList<>();  // 每一页对应的时间
    /**
     * Index the timer and seek logic last moved the pager to; a finished video sends the pager
     * back to it.
     */
    private int currentPage;        //当前分页
    /**
     * Kept so the retry listener can rebuild and resend the same request.
     */
    private Request request;
    private int audioId;
    /**
     * Replaced on each onPlaying, and the old one is cancelled first, so at most one timer updates
     * the UI.
     */
    private Timer progressTimer;    //计时
    private TimerTask progressTask;
    /**
     * True while the seek bar is dragged and for 200 ms after; while it is set, the timer leaves
     * the bar's progress alone so it does not pull the thumb away from the finger.
     */
    private boolean isSeeking;

    /**
     * Built in onSuccess with a single material holding the lecture audio; playAudio and the
     * download dialog both read it.
     */
    private CourseResourceEntity courseResource = new CourseResourceEntity();
    private LectureHallDownloadDialog downloadDialog;
    /**
     * One slot per course item, null for image pages and for pages not yet created;
     * instantiateItem replaces a slot in place, so index i always belongs to courseItems[i].
     */
    private ArrayList<JCVideoPlayerStandard> videoPlayers = new ArrayList<>();
    /**
     * Sent with the timer event in onDestroy; it stays empty if the data never loads.
     */
    private String courseName = "";

    /**
     * The id travels as the "audioId" extra that initComponentEvent reads.
     */
    public static void launch(Context context, int id) {
        Intent intent = new Intent(context, EnglishLectureHallActivity.class);
        intent.putExtra("audioId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_lecture_hall);
        // Binds the annotated view fields; this must run before initComponentEvent, which uses
        // them.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        // Paired with the endPhoneticPlayTimer call in onDestroy.
        SensorsEventTracker.startChineseSynTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        audioId = getIntent().getIntExtra("audioId", 45);
        Logger.debugDefault("yy---audioId:" + audioId);
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // The retry path repeats the first load: it shows the spinner, rebuilds request 616 for
        // the same id and sends it.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载信息，请稍候...");
                request = RequestFactory.create(616, audioId);
                execute(request, EnglishLectureHallActivity.this);
            }
        });
        loadingView.showLoading("正在加载信息，请稍候...");
        request = RequestFactory.create(616, audioId);
        execute(request, this);
        // Both views go to onClick, which tells them apart by id.
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The listeners must exist before the response arrives, because onSuccess calls playAudio
        // straight away.
        initPlayer();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe that starts dragging stops any playing page video, so the video does not
                // keep playing on a page that is being left.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    releaseVideos();
                }
            }
        });
    }

    @Override
    public void initComponentValue() {
        progressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 音频播放控制
     */
    private void initPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        // Pause, stop and completion only update the controls. onPlaying also reads the duration
        // and starts the progress timer.
        playerListener = new MediaPlayerController.PlaybackListener() {

            @Override
            public void onPlaying() {
                // 播放中
                playButton.setImageResource(R.drawable.audio_pause);
                // The bar works in milliseconds, the same unit as getCurrentPosition, so the timer
                // can set progress from the position directly.
                progressBar.setMax(audioPlayer.getDuration());
                showDuration();
                startProgressTimer();
                // Posted to the default bus; no method in this class subscribes to it.
                EventBus.getDefault().post(new PrevEvent());
            }

            @Override
            public void onStopped() {
                // 停止
                playButton.setImageResource(R.drawable.audio_start);
            }

            @Override
            public void onPaused() {
                // 暂停
                playButton.setImageResource(R.drawable.audio_start);
            }

            @Override
            public void onCompleted() {
                // 结束
                playButton.setImageResource(R.drawable.audio_start);
                progressBar.setProgress(0);
                startTimeView.setText("0:00");
            }
        };

        playEndListener = new MediaPlayerController.AudioPlayCallback() {

            @Override
            public void onPlayComplete() {
                // 播放完成
                playButton.setImageResource(R.drawable.audio_start);
                progressBar.setProgress(0);
                startTimeView.setText("0:00");
            }
        };
        // Only the playback listener is attached here; playEndListener is handed over with each
        // play call in playAudio.
        audioPlayer.setPlaybackListener(playerListener);

    }

    private void showDuration() {
        String total = TimeUtils.formatMillis(audioPlayer.getDuration());
        endTimeView.setText(total);
    }

    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Captured as a final local so the task cancels the timer that runs it, even after
        // progressTimer points at a newer one.
        final Timer timer = new Timer();
        progressTimer = timer;
        progressTask = new TimerTask() {
            public void run() {
                // This check runs on the timer thread. Once playback pauses, stops or ends, the
                // timer ends itself, and the next onPlaying starts a fresh one.
                if (!audioPlayer.isPlaying()) {
                    timer.cancel();
                } else {
                    // The TimerTask runs off the main thread, so the view updates are posted to
                    // the UI thread through an attached view, here the back button.
                    backButton.post(new Runnable() {
                        @Override
                        public void run() {
                            // Empty until onSuccess has filled the page times, so no view changes
                            // before the lecture data exists.
                            if (pageTimes.size() > 0) {
                                String end = TimeUtils.formatMillis(audioPlayer.getCurrentPosition());
                                startTimeView.setText(end);
                                if (!isSeeking) {
                                    progressBar.setProgress(audioPlayer.getCurrentPosition());
                                }
                                for (int i = 0; i < pageTimes.size(); i++) {
                                    // Ticks come every 100 ms, so the same whole second matches
                                    // about ten times, and the currentPage check turns the page
                                    // only once. Example: a position of 12345 ms gives 12; with
                                    // page times 0, 12, 30 the pager moves to page 1.
                                    if (audioPlayer.getCurrentPosition() / 1000 == pageTimes.get(i) && currentPage != i) {
                                        currentPage = i;
                                        pager.setCurrentItem(currentPage);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        progressTimer.schedule(progressTask, 0, 100);
    }

    private void playAudio() {
        audioPlayer.setPlaybackListener(playerListener);
        // Only the first material's audio is used; an empty URL ends here with a toast and nothing
        // plays.
        if (courseResource.content.get(0).audio_url.length() > 0) {
            String audio_url = courseResource.content.get(0).audio_url;
            // Audio is played only from its local download path, never from the remote URL.
            if (FileOps.exists(ResourceDownloader.getLocalPath(2, 0L, audio_url))) {
                audioPlayer.play(ResourceDownloader.getLocalPath(2, 0L, audio_url), 0, playEndListener);
            } else {
                // With no local copy, a download dialog for the whole course resource is shown. On
                // success playAudio runs again to look for the file; cancelling closes the screen.
                downloadDialog = LectureHallDownloadDialog.newInstance(courseResource);
                downloadDialog.showDialog(this);
                downloadDialog.setListener(new LectureHallDownloadDialog.DownloadDialogListener() {
                    @Override
                    public void onDownloaded() {
                        playAudio();
                        downloadDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        downloadDialog.dismiss();
                        finish();
                    }
                });
            }
        } else {
            toast("没有检测到音频文件");
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_play:
                // Any page video that is playing is stopped first, so the video and the audio do
                // not play over each other.
                releaseVideos();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    // A finished track restarts from the first page. The adapter is replaced so
                    // every page is rebuilt, and setCurrentItem without animation jumps straight
                    // there.
                    if (audioPlayer.getState() == MediaPlayerController.PlayState.MEDIA_FINISHED) {
                        if (currentPage > 0) {
                            currentPage = 0;
                            pager.setAdapter(new LecturePagerAdapter());
                            pager.setCurrentItem(currentPage, false);
                        }
                        playAudio();
                    } else if (audioPlayer.getState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
                        // A paused track continues where it stopped and keeps the current page.
                        audioPlayer.resume();
                    } else {
                        // In any other state, such as not yet started, playback goes back to the
                        // first page without rebuilding the pages.
                        if (currentPage > 0) {
                            currentPage = 0;
                            pager.setCurrentItem(currentPage, false);
                        }
                        playAudio();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(QuestionActionEvent event) {
    }

    /**
     * 视频界面,点击返回键时,处理全屏/非全屏
     */
    @Override
    public void onBackPressed() {
        //全屏关闭后不进行Activity销毁操作
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first; it pairs with the pause in onPause.
        audioPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停播放
        JCVideoPlayer.releaseAllVideos();
        audioPlayer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SensorsEventTracker.endPhoneticPlayTimer(String.valueOf(audioId), courseName);
        // Runs while videoPlayers still holds each page's player, whose context is needed to clear
        // saved progress.
        clearVideoProgress();
        EventBus.getDefault().unregister(this);
        audioPlayer.release();
        // The timer can still be running if the screen closes during playback; cancelling it stops
        // further posts to the views.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        switch (request.getType()) {
            case 616: // 请求加载小课堂信息数据
                if (response.isSuccess()) {
                    loadingView.hideLoading();
                    LectureHallEntity entity = ((LectureHallEntity) response.getData());
                    // A successful response without data leaves the screen empty, because the
                    // spinner is already hidden and nothing else is set.
                    if (null == entity) {
                        break;
                    }
                    courseName = entity.course_name;
                    // The audio is wrapped as the only material so that playAudio and the download
                    // dialog can read it through content.get(0).
                    courseResource.content = new ArrayList<>();
                    courseResource.content.add(new MaterialEntity());
                    courseResource.content.get(0).audio_id = entity.id;
                    courseResource.content.get(0).audio_url = entity.audio_url;
                    courseItems.clear();
                    courseItems.addAll(entity.course_ware_info);
                    courseResource.course_ware_info.clear();
                    courseResource.course_ware_info.addAll(entity.course_ware_info);
                    // Adds one page time and one null videoPlayers slot per item, so all three
                    // lists have the same length before the adapter asks for pages.
                    for (int i = 0; i < courseItems.size(); i++) {
                        pageTimes.add(courseItems.get(i).time);
                        videoPlayers.add(null);
                    }
                    // Set only after the lists are filled, because getCount reads courseItems.
                    pager.setAdapter(new LecturePagerAdapter());
                    // Playback starts as soon as the data arrives, without waiting for the play
                    // button.
                    playAudio();
                } else {
                    loadingView.showError(response.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        switch (request.getType()) {
            case 616:
                // Shows the message on the loading view, whose retry listener resends the request.
                loadingView.showError(errorMsg);
                break;
        }
    }

    /**
     * Builds one page per course item. As the status listener of every page video, it passes the
     * sound between the lecture audio and the video.
     */
    private class LecturePagerAdapter extends PagerAdapter implements JCVideoPlayer.OnMediaPlayerStatusChangedListener {
        @Override
        public int getCount() {
            return courseItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Items of resource type 1 get a video page; every other type gets an image page.
            if (courseItems.get(position).resource_type == 1) {
                view = LayoutInflater.from(EnglishLectureHallActivity.this).inflate(R.layout.english_lecture_hall_page_video, container, false);
                JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.jc_video_player);
                // A downloaded copy of the video is preferred; otherwise the player is set up with
                // the item's remote URL.
                File file = new File(ResourceDownloader.getLocalPath(3, 0L, courseItems.get(position).video_url));
                if (file.exists()) {
                    jcVideoPlayerStandard.setUp(file.getAbsolutePath(), 0, "");
                } else {
                    jcVideoPlayerStandard.setUp(courseItems.get(position).video_url, 0, "");
                }

                jcVideoPlayerStandard.thumbImageView.setImageURI(courseItems.get(position).image_url);
                JCVideoPlayerManager.setIsSoundOff(false);
                jcVideoPlayerStandard.setOnMediaPlayerStatusChangedListener(this);
                // Removing and then inserting at the same index overwrites the slot without
                // changing the list size; this relies on the placeholder added in onSuccess,
                // without which the index would be out of range.
                videoPlayers.remove(position);
                videoPlayers.add(position, jcVideoPlayerStandard);
            } else {
                view = LayoutInflater.from(getApplication()).inflate(R.layout.english_lecture_hall_page, container, false);
                ScaleDraweeView img = (ScaleDraweeView) view.findViewById(R.id.hall_img);
                img.setImageURI(ImageUrlHelper.resolve(courseItems.get(position).image_url));
                img.setTag(courseItems.get(position));
                videoPlayers.remove(position);
                videoPlayers.add(position, null);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                // Only the view is removed. The videoPlayers slot keeps its player, so
                // releaseVideos can still reach it.
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void onMediaStart() {
            // When a page video starts, the lecture audio pauses so that only one sound plays.
            audioPlayer.pause();
        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onMediaResume() {

        }

        @Override
        public void onMediaComplete() {
            // When the video ends, the audio picks up again and the pager goes back to the page
            // the audio is on, even if the user swiped while the video played.
            audioPlayer.resume();
            pager.setCurrentItem(currentPage);
        }

        @Override
        public void onMediaProgressChanged(int percent) {

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the timer from moving the bar during the drag, and stops any playing video, since
        // the seek hands playback to the audio.
        isSeeking = true;
        releaseVideos();
    }

    public void releaseVideos() {
        for (int i = 0; i < videoPlayers.size(); i++) {
            // 状态 2: 正在播放
            if (videoPlayers.get(i) != null && videoPlayers.get(i).currentState == 2) {
                // Progress is cleared under the same key that setUp used, the local path if the
                // file exists and otherwise the URL, so the video starts from the beginning next
                // time.
                videoPlayers.get(i).release();
                File file = new File(ResourceDownloader.getLocalPath(3, 0L, courseItems.get(i).video_url));
                JCUtils.clearSavedProgress(videoPlayers.get(i).getContext(), file.exists() ? file.getAbsolutePath() : courseItems.get(i).video_url);
            }
        }
    }

    /**
     * Runs from onDestroy. Items without a video URL or without a created player are skipped, and
     * the key is always the local path.
     */
    public void clearVideoProgress() {
        for (int i = 0; i < courseItems.size(); i++) {
            if (TextUtils.isEmpty(courseItems.get(i).video_url) || videoPlayers.get(i) == null) {
                continue;
            }
            JCUtils.clearSavedProgress(videoPlayers.get(i).getContext(), new File(ResourceDownloader.getLocalPath(3, 0L, courseItems.get(i).video_url)).getAbsolutePath());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Bar progress is in milliseconds, so its value is passed straight to seekTo.
        audioPlayer.seekTo(seekBar.getProgress());
        // Moves to the last page whose start second is strictly below the new position. Example:
        // seeking to 31000 ms gives 31; with page times 0, 12, 30 the loop ends on page 2, while
        // at exactly 30 s it ends on page 1.
        for (int i = 0; i < pageTimes.size(); i++) {
            if (audioPlayer.getCurrentPosition() / 1000 > pageTimes.get(i) && currentPage != i) {
                currentPage = i;
                pager.setCurrentItem(currentPage);
            }
        }
        // During these 200 ms the timer still updates the elapsed label and the page, but not the
        // bar.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟结束拖动状态
                isSeeking = false;
            }
        }, 200);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
