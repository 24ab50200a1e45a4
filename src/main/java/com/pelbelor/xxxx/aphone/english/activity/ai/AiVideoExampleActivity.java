/*
 * Plays a single example video fetched from the server, with a loading animation before it and a
 * close countdown over it. loadVideo shows the overlay and sends request type 430. onSuccess then
 * starts playback of the returned URL. When the first frame renders, the info listener hides the
 * overlay and starts a countdown as long as the video. The screen finishes on completion, on a
 * playback error, or when the countdown label is tapped. Each exit cancels the timer, and
 * onDestroy releases the captured MediaPlayer.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiVideoEntity;
import com.pelbelor.xxxx.aphone.ui.ai.CustomVideoView;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class AiVideoExampleActivity extends StatisticsBaseActivity implements RequestCallback {

    @BindView(R.id.videoView)
    CustomVideoView videoView;
    @BindView(R.id.fl_videoview)
    FrameLayout mFlVideoview;
    @BindView(R.id.fl_gif)
    FrameLayout mFlGif;
    @BindView(R.id.tv_countDown)
    TextView mTvCountDown;
    @BindView(R.id.gif_loading)
    SimpleDraweeView loading;

    /**
     * Captured in onPrepared so onDestroy can release it; it stays null if playback never got
     * prepared, and then release is skipped.
     */
    private MediaPlayer mediaPlayer;
    private VideoCountDownTimer countDownTimer;
    /**
     * Video length in milliseconds, read at the first rendered frame and used as the countdown
     * length, so the label reaches zero as the clip ends.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_video_example);
        ButterKnife.bind(this);

        initVideoView();
        loadVideo();
    }

    /**
     * Tapping the countdown label closes the screen early; the timer is cancelled first so no tick
     * can write to the label after finish.
     */
    @OnClick(R.id.tv_countDown)
    public void onViewClicked() {
        cancelCountDown();
        finish();
    }

    /**
     * Stops ticking and blanks the label but leaves it visible; a no-op while no timer exists,
     * e.g. when tapped before the first frame renders.
     */
    private void cancelCountDown() {
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            mTvCountDown.setText("");
        }
    }

    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            videoView.stopPlayback();
            cancelCountDown();
            finish();
        }
    }

    private void showLoadingOverlay() {
        mFlGif.setVisibility(View.VISIBLE);
        // Fresco plays the animated loading drawable from a resource URI; autoplay starts the
        // animation without a separate start call.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(ImageUrlHelper.fromResource(R.drawable.ai_video_loading)).setAutoPlayAnimations(true).build();
        loading.setController(controller);
    }

    private void initVideoView() {
        videoView.setOnCompletionListener(new VideoCompletionListener());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The player is only reachable through these callbacks, so it is stored here for
                // the release in onDestroy.
                mediaPlayer = mp;
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {

                        // The overlay and countdown wait for the first rendered frame rather than
                        // for prepare, so buffering time is covered by the loading animation and
                        // not counted down.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // 视频开始播放
                            mFlGif.setVisibility(View.GONE);
                            duration = mediaPlayer.getDuration();
                            // Any earlier timer is cancelled before being replaced, so at most one
                            // countdown runs even if rendering start is reported again.
                            cancelCountDown();
                            countDownTimer = new VideoCountDownTimer(duration,1000);
                            countDownTimer.start();
                        }
                        // Every info code is reported as handled, not just rendering start.
                        return true;
                    }
                });
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        });

        // Returning true from the error listener means MediaPlayer does not also call the
        // completion listener, so the exit steps run once here.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                cancelCountDown();
                videoView.stopPlayback();
                toast("视频播放有误，请重试");
                finish();
                return true;
            }
        });
    }


    @Override
    public void onSuccess(Request request, Response response) {
        // 430: request for the example video
        if (response.isSuccess() && request.getType() == 430) {
            AiVideoEntity entity = (AiVideoEntity) response.getData();

            mFlVideoview.setVisibility(View.VISIBLE);

            MediaController mediaController = new MediaController(this);
            // A controller is attached but hidden, so no playback controls appear over the video.
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            Uri uri = Uri.parse(entity.video_url);
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    @Override
    public void onFailure(Request request, String s) {
        toast(s);
    }

    class VideoCountDownTimer extends CountDownTimer {

        /**
         * The label is shown and cleared as soon as a timer is built, before the first tick fills
         * it in.
         */
        public VideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTvCountDown.setVisibility(View.VISIBLE);
            mTvCountDown.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTvCountDown != null) {
                // Shows whole seconds left, rounded down: with 14,600 ms remaining, 14600 / 1000
                // gives 14.
                mTvCountDown.setText("关闭" + millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
            // At zero the label is hidden; the completion listener, not the timer, finishes the
            // screen.
            if (mTvCountDown != null) {
                mTvCountDown.setVisibility(View.GONE);
            }
        }
    }

    private void loadVideo() {
        showLoadingOverlay();
        execute(RequestFactory.create(430), this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so no tick fires during teardown; the
        // player is released afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
