/*
 * Wraps a JCVideoPlayerStandard in a FrameLayout and lays a download-progress overlay, a ring bar
 * plus a label, over it. Every constructor runs init, which inflates the layout into this view,
 * fills the @ViewInject fields and sets the ring's maximum to 100. Callers switch the overlay with
 * showDownloadState and hideDownloadState and feed it percentages through setProgress. They start
 * the video through startPlayback, which first removes the overlay if it is showing and posts an
 * event on the EventBus.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.PrevEvent;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class DownloadVideoPlayer extends FrameLayout {

    @ViewInject(R.id.jc_video_player)
    JCVideoPlayerStandard player;

    @ViewInject(R.id.rl_download)
    RelativeLayout downloadLayout;

    @ViewInject(R.id.rpb_download)
    RoundProgressBar progressBar;

    @ViewInject(R.id.tv_download)
    TextView progressText;

    private Context context;
    /**
     * True while the download overlay is shown, not while the video plays: showDownloadState sets
     * it and hideDownloadState clears it.
     */
    private boolean playing = false;
    /**
     * When false, setProgress still moves the ring but leaves the label showing whatever it last
     * held.
     */
    private boolean progressTextVisible = true;

    public DownloadVideoPlayer(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DownloadVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DownloadVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflation must come before injection, and injection before initProgress, because
        // progressBar stays null until ViewUtils.inject has found it in the inflated views.
        LayoutInflater.from(context).inflate(R.layout.download_video_player, this,
                true);
        ViewUtils.inject(this);

        initProgress();
        onInitialized();
    }

    private void onInitialized() {

    }

    private void initProgress() {
        setMax(100);

    }

    /*******************************************************
     * JcPlayer Wrapper Methods
     *****************************************************/
    public void setThumbImageURI(Uri uri) {
        player.thumbImageView.setImageURI(uri);
    }

    public void setUpVideo(String url, int isScreen, Object... objects) {
        player.setUp(url, isScreen, objects);
    }

    public void startPlayback() {
        // Clears the overlay so the start button and thumbnail clicks are back before playback
        // begins.
        if (playing) {
            hideDownloadState();
        }
        // Posts a PrevEvent to the default EventBus each time playback is requested, whether or
        // not the overlay was up.
        de.greenrobot.event.EventBus.getDefault().post(new PrevEvent());

        player.startVideo();
    }

    /*******************************************************
     * Custom Player Methods
     *****************************************************/
    public void showDownloadState() {
        downloadLayout.setVisibility(VISIBLE);
        // With the start button gone and the thumbnail unclickable, the player's own controls
        // cannot start the video while the overlay is up.
        player.startButton.setVisibility(GONE);
        player.thumbImageView.setClickable(false);
        playing = true;
    }

    public void hideDownloadState() {
        downloadLayout.setVisibility(GONE);
        player.startButton.setVisibility(VISIBLE);
        player.thumbImageView.setClickable(true);
        playing = false;
    }


    public void setProgress(int progress) {
        if (progressTextVisible) {
            // Builds a two-line label: a fixed caption, then the percentage in a second color.
            // With the maximum of 100 from initProgress, setProgress(40) shows 40% and fills 40%
            // of the ring. The value is not clamped.
            progressText.setText(Html.fromHtml("<font color=\"#FFFFFF\">加载中</font><br/><font " +
                    "color=\"#35d370\">" + String
                    .valueOf(progress) + "%</font>"));
        }
        progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgressTextVisible(boolean progressTextVisible) {
        this.progressTextVisible = progressTextVisible;
    }

    /**
     * 获取播放器
     */
    public JCVideoPlayerStandard getPlayer() {
        return player;
    }

    public void setOnMediaPlayerStatusChangedListener(JCVideoPlayer
                                                              .OnMediaPlayerStatusChangedListener
                                                              listener) {
        player.setOnMediaPlayerStatusChangedListener(listener);
    }


}
