/*
 * Shows a course resource's question materials as swipeable pages, each with text, an optional
 * image and an optional audio clip with a play button and a seek bar. The pager adapter builds a
 * holder for every page and stores the holders of audio pages in itemHolders. Page 0's audio
 * starts when that page is created, and each later page selection makes that page's holder current
 * and plays its audio through the shared AudioPlayer singleton. The playback listeners update only
 * currentHolder's views. A Timer polls the position every 300 ms and posts UI updates to the
 * handler unless the learner is dragging the seek bar. The next button appears on the last page
 * and runs the same gold, homework or study-guide flow through requests 198 and 239. onDestroy
 * reports analytics and releases the player.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 问题资源观看
 */
public class WatchQueActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, RequestCallback {
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.vp_ques)
    ViewPager questionPager;
    @ViewInject(R.id.indicator)
    CirclePageIndicator pageIndicator;
    @ViewInject(R.id.btn_next)
    Button nextButton;
    private CourseResourceEntity resource;
    /**
     * Null until an audio page is made current; the playback listeners, the progress timer and
     * playAudio all act on this holder only.
     */
    private QuestionHolder currentHolder;//当前页
    /**
     * Indexed by page position. Only pages with audio get an entry, and onPageSelected reads an
     * entry only for such pages.
     */
    private QuestionHolder[] itemHolders;//各页的数组
    private AudioPlayer audioPlayer;//播放器
    private MediaPlayerController.PlaybackListener playerListener;//播放进度监听器
    private MediaPlayerController.AudioPlayCallback completionListener;//播放完成监听器
    /**
     * Points to the most recently created timer. onPlayStart creates a new one each time, and each
     * timer cancels itself once the audio stops playing.
     */
    private Timer progressTimer;
    /**
     * Page position of the current audio, used by the play button to start that page's clip again.
     */
    private int currentIndex;
    /**
     * True while the learner drags the seek bar, and for 200 ms after release, so the progress
     * timer does not overwrite the dragged position.
     */
    private boolean seeking = false;
    /**
     * Lets the adapter start page 0's audio only once, the first time that page is instantiated.
     */
    private boolean firstPage = true;
    /**
     * True when onPause paused audio that was playing, so onResume resumes only that audio.
     */
    private boolean pausedOnLeave = false;

    private StudyTimer studyTimer = new StudyTimer();// 学习计时器
    private int pauseIconRes = R.drawable.media_pause_green2, playIconRes = R.drawable.media_start_green2;//播放按钮图标


    /**
     * The resource goes in under the "RESOURCE" key, which initComponentValue reads back.
     */
    public static void start(Activity activity, CourseResourceEntity resource) {
        Intent intent = new Intent(activity, WatchQueActivity.class);
        intent.putExtra("RESOURCE", resource);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_ques_activity);
        ViewUtils.inject(this);
        // The analytics timer started here is ended in onDestroy with the has-audio flag.
        SensorsEventTracker.startImageTextLearningTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        nextButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        // With no content the screen closes before initAudio runs, so audioPlayer stays null;
        // onPause, onResume and onDestroy check for that.
        if (resource.content == null || resource.content.size() == 0) {
            finish();
        } else {
            titleView.setText(resource.title);
            questionPager.setAdapter(new QuestionPagerAdapter());
            questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Reaching the last page reveals the next button, and nothing in this class
                    // hides it again.
                    if (position == resource.content.size() - 1) {
                        nextButton.setVisibility(View.VISIBLE);
                    }

                    // Selecting a page without audio changes nothing here, so currentHolder and
                    // any audio that is playing remain those of the earlier page.
                    if (!TextUtils.isEmpty(resource.content.get(position).audio_url)) {
                        currentHolder = itemHolders[position];
                        currentHolder.seekBar.setOnSeekBarChangeListener(WatchQueActivity.this);
                        currentIndex = position;
                        // Each selection starts the page's clip from the beginning, replacing
                        // whatever the singleton was playing.
                        playAudio(position);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            pageIndicator.setViewPager(questionPager);
            questionPager.setCurrentItem(0);
            // The offscreen limit equals the page count, so every page is instantiated and kept,
            // and its holder exists in itemHolders when its page is selected.
            questionPager.setOffscreenPageLimit(resource.content.size());

            // With one page, that page is already the last one, so the button is shown directly.
            if (resource.content.size() == 1) {
                nextButton.setVisibility(View.VISIBLE);
            }
            // instantiateItem writes into this array, so it has to be allocated before the pager
            // lays out its pages.
            itemHolders = new QuestionHolder[resource.content.size()];
            initAudio();
            studyTimer.start();
        }
    }

    private void initAudio() {
        audioPlayer = AudioPlayer.getInstance();
        //获取播放控制的监听器
        playerListener = new MediaPlayerController.PlaybackListener() {
            @Override
            public void onPlayStop() {
                if (currentHolder != null) {
                    currentHolder.playButton.setImageResource(playIconRes);
                }
            }

            @Override
            public void onPlayStart() {
                if (currentHolder != null) {
                    Logger.debug("total:" + audioPlayer.getDuration());
                    currentHolder.seekBar.setMax(audioPlayer.getDuration());
                    currentHolder.playButton.setImageResource(pauseIconRes);
                    startProgressTimer();
                }
            }

            @Override
            public void onPlayPause() {
                if (currentHolder != null) {
                    currentHolder.playButton.setImageResource(playIconRes);
                }
            }

            @Override
            public void onPlayFinish() {
                if (currentHolder != null) {
                    currentHolder.playButton.setImageResource(playIconRes);
                    currentHolder.timeText.setText("0:00/0:00");
                    currentHolder.seekBar.setProgress(0);
                    audioPlayer.stop();
                }
            }
        };

        // Passed with each play call; on completion it resets the time text and progress and stops
        // the player.
        completionListener = new MediaPlayerController.AudioPlayCallback() {

            @Override
            public void onPlayComplete() {
                currentHolder.timeText.setText("0:00/0:00");
                currentHolder.seekBar.setProgress(0);
                audioPlayer.stop();
            }
        };
        audioPlayer.setPlaybackListener(playerListener);
    }

    /**
     * Callers must make the page's holder current first, because the play button bound here and
     * all later listener updates use currentHolder. The playback listener is registered again
     * before every play.
     */
    private void playAudio(int index) {
        audioPlayer.setPlaybackListener(playerListener);
        audioPlayer.play(resource.content.get(index).audio_url, completionListener, 0);
        currentHolder.playButton.setOnClickListener(this);
    }

    /**
     * seekBar 进度条更新计时器
     */
    private void startProgressTimer() {
        // The task keeps its own timer in a final local, so it cancels itself even after
        // progressTimer points to a newer timer.
        final Timer timer = new Timer();
        progressTimer = timer;
        TimerTask progressTask = new TimerTask() {
            @Override
            public void run() {
                // Polling stops as soon as the audio is not playing, for example after a pause or
                // at the end of the clip.
                if (!audioPlayer.isPlaying()) {
                    timer.cancel();
                    return;
                }

                // TimerTask runs on the timer's thread, so the view updates are posted to the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == currentHolder) return;
                        String timeStr = formatTime(audioPlayer.getCurrentPosition()) + "/" + formatTime(audioPlayer.getDuration());
                        if (!seeking) {
                            currentHolder.seekBar.setProgress(audioPlayer.getCurrentPosition());
                            currentHolder.timeText.setText(timeStr);
                        }
                    }
                });

            }
        };

        // Runs first immediately, then every 300 ms.
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * Holds the views of one page, injected from that page's inflated root.
     */
    static class QuestionHolder {
        @ViewInject(R.id.sdv_question_img)
        SimpleDraweeView questionImage;
        @ViewInject(R.id.iv_playerState)
        ImageView playButton;
        @ViewInject(R.id.seekBar)
        SeekBar seekBar;
        @ViewInject(R.id.tv_playerTime)
        TextView timeText;
        @ViewInject(R.id.tv_ques_content)
        TextView contentText;
        @ViewInject(R.id.ll_seekBar)
        LinearLayout audioLayout;
        View rootView;

        public QuestionHolder(View root) {
            ViewUtils.inject(this, root);
            rootView = root;
        }
    }

    /**
     * Creates one page per material item. The page view itself is the key object, so
     * isViewFromObject compares identities.
     */
    private class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return resource.content.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.watch_ques_item, container, false);
            QuestionHolder holder = new QuestionHolder(rootView);
            holder.contentText.setText(resource.content.get(position).material_content);

            if (!TextUtils.isEmpty(resource.content.get(position).image_url)) {
                ImageUrlHelper.display(holder.questionImage, ImageUrlHelper.getUri(resource.content.get(position).image_url));
                holder.questionImage.setVisibility(View.VISIBLE);
            } else {
                holder.questionImage.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(resource.content.get(position).audio_url)) {
                holder.audioLayout.setVisibility(View.GONE);
            } else {
                holder.audioLayout.setVisibility(View.VISIBLE);
                // Only audio pages are stored, and page 0's audio is started once from here.
                itemHolders[position] = holder;
                if (firstPage && position == 0) {
                    firstPage = false;
                    currentHolder = holder;
                    currentHolder.seekBar.setOnSeekBarChangeListener(WatchQueActivity.this);
                    currentIndex = 0;
                    playAudio(0);
                }
            }

            container.addView(holder.rootView);
            return holder.rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the page's holder stays in itemHolders.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

    }

    /**
     * 格式化时间为 分:秒 字符串
     */
    public static String formatTime(int time) {
        // Converts milliseconds to minutes and zero-padded seconds with no hour field; for example
        // 65000 gives "1:05" and 600000 gives "10:00".
        if (time / 1000 % 60 < 10) {
            return time / 1000 / 60 + ":0" + time / 1000 % 60;
        } else {
            return time / 1000 / 60 + ":" + time / 1000 % 60;
        }

    }

    /**
     * Button 事件监听处理
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Same continue flow as the video screen: claim outstanding gold with request 198,
                // submit or mark homework, or open the study guide.
                if (nextButton.getVisibility() == View.VISIBLE && resource.get_gold != resource.gold) {
                    executeLoadingCanStop(RequestFactory.create(198, resource.module_id, 10000, 4, resource.index), this);
                } else {
                    if (resource.homework_id != 0) {
                        if (resource.score == -1) {
                            studyTimer.pause();
                            resource.spend_time = studyTimer.getSpendTime();
                            showLoadingDialog();
                            execute(RequestFactory.create(239, resource), this);
                        } else {
                            resource.score = 10000;
                            EventBus.getDefault().post(new CourseEvent(resource));
                            finish();
                        }
                    } else {
                        finishWithGold(resource.get_gold);
                    }
                }
                break;
            case R.id.tv_back:// 标题栏返回事件监听
                finish();
                break;

            case R.id.iv_playerState:// 音频播放暂停事件监听
                // Playing audio pauses. Finished audio starts over, paused audio resumes, and any
                // other state plays the current page's clip from the start.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else if (audioPlayer.getPlayState() == MediaPlayerController.PlayState.MEDIA_FINISHED) {
                    playAudio(currentIndex);//重新播放
                } else if (audioPlayer.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
                    audioPlayer.resume();
                } else {
                    playAudio(currentIndex);//重新播放
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void finishWithGold(int gold) {
        // A gold value of -1 leaves the resource's recorded gold unchanged; any other value
        // replaces it before the guide opens.
        if (gold != -1) resource.get_gold = gold;
        StudyGuideActivity.launchResource(this, resource, false);
        finish();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 198:
                if (response.isSuccess()) {
                    CourseGoldEntity goldEntity = (CourseGoldEntity) response.getData();
                    finishWithGold(goldEntity.gold);
                }
                break;
            case 239:
                if (response.isSuccess()) {
                    resource.score = 10000;
                    EventBus.getDefault().post(new CourseEvent(resource));
                    finish();
                } else {
                    // Response code 2 also posts a CheckEvent. In every failure case the server
                    // message is shown and the screen stays open.
                    if (response.getCode() == 2) {
                        EventBus.getDefault().post(new CheckEvent());
                    }
                    toast(response.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(Request request, String error) {
        // A transport failure of either request only shows a retry message and leaves resource
        // state unchanged.
        hideLoadingDialog();
        switch (request.getType()) {
            case 198:
            case 239:
                toast("提交结果失败，请重试");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is in milliseconds because onPlayStart set the seek bar's maximum to the
        // clip duration.
        audioPlayer.seekTo(seekBar.getProgress());
        // Clearing the flag 200 ms later keeps the timer from moving the bar back to the old
        // position before the seek takes effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        }, 200);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only audio that onPause paused is resumed.
        if (audioPlayer != null && pausedOnLeave
                && audioPlayer.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            audioPlayer.resume();
        }
        // Cleared on every resume, so a later resume does not restart audio that was not playing
        // when the screen was left.
        pausedOnLeave = false;
        studyTimer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            // The playing state is read before pausing, since afterwards isPlaying would be false.
            pausedOnLeave = audioPlayer.isPlaying();
            audioPlayer.pause();
        }
        studyTimer.pause();
    }

    /**
     * 回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resource != null && resource.content != null) {
            boolean is_sound = false;
            // Audio counts as present if any material has a non-empty audio URL; the loop stops at
            // the first one.
            for (MaterialEntity taskMaterial : resource.content) {
                if (!TextUtils.isEmpty(taskMaterial.audio_url)) {
                    is_sound = true;
                    break;
                }
            }
            EventSessionCache eventSessionCache = EventSessionCache.getInstance();
            SensorsEventTracker.endImageTextLearningTimer(eventSessionCache.eventKey, eventSessionCache.eventValue, eventSessionCache.eventId, eventSessionCache.eventName, String.valueOf(resource.module_id), resource.title, is_sound);
        }
        if (audioPlayer != null) {
            // Releases the shared player once this screen is destroyed.
            audioPlayer.release();
        }
        studyTimer.release();
    }
}
