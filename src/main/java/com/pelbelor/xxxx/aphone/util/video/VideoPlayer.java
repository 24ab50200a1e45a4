package com.pelbelor.xxxx.aphone.util.video;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.IOException;

/**
 * One video player shared by the rows of a list. {@link #play} moves the player into the row's
 * container and plays the video there; a dubbing has its voice in a separate audio file, so when
 * an audio address is given the video is muted and the audio plays along from the moment the
 * video starts. The playback stops (and the player leaves the row, whose tag is cleared so the
 * row can start again) when the row scrolls out of sight, on {@link #pause()}, at the end of the
 * video or on an error.
 */
public class VideoPlayer {

    private final GSYBaseVideoPlayer player;
    private ViewGroup container;
    private MediaPlayer audioPlayer;

    public VideoPlayer(GSYBaseVideoPlayer player) {
        this.player = player;
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                startAudio();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                stop();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                stop();
            }
        });
    }

    public void play(ViewGroup target, String videoUrl, String audioUrl) {
        stop();
        if (target == null || TextUtils.isEmpty(videoUrl)) {
            if (target != null) {
                target.setTag(null);
            }
            return;
        }
        container = target;
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent != null) {
            parent.removeView(player);
        }
        target.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean separateAudio = !TextUtils.isEmpty(audioUrl);
        GSYVideoManager.instance().setNeedMute(separateAudio);
        if (separateAudio) {
            prepareAudio(audioUrl);
        }
        player.setUp(videoUrl, true, "");
        player.startPlayLogic();
    }

    /** Stops the playback (see the class comment). */
    public void pause() {
        stop();
    }

    public void release() {
        stop();
        GSYVideoManager.instance().setNeedMute(false);
    }

    /** Call from the list's scroll listener: a playing row that left the screen stops. */
    public void onScrolled(View list, int dx, int dy) {
        if (container == null) {
            return;
        }
        Rect visible = new Rect();
        boolean shown = container.getGlobalVisibleRect(visible);
        if (!shown || visible.height() < container.getHeight() / 2) {
            stop();
        }
    }

    public void onScrollStateChanged(View list, int newState) {
        onScrolled(list, 0, 0);
    }

    private void prepareAudio(String audioUrl) {
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            audioPlayer.setDataSource(audioUrl);
            audioPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /** Starts the separate audio once the video runs (waiting for the audio if it is not ready). */
    private void startAudio() {
        final MediaPlayer audio = audioPlayer;
        if (audio == null) {
            return;
        }
        audio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == audioPlayer) {
                    mp.seekTo(player.getCurrentPositionWhenPlaying());
                    mp.start();
                }
            }
        });
        try {
            audio.seekTo(player.getCurrentPositionWhenPlaying());
            audio.start();
        } catch (IllegalStateException notPreparedYet) {
            // The listener above starts it when it is ready.
        }
    }

    private void stop() {
        if (audioPlayer != null) {
            try {
                audioPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        if (GSYVideoManager.instance().listener() == player) {
            GSYVideoManager.releaseAllVideos();
        }
        if (container != null) {
            container.removeView(player);
            container.setTag(null);
            container = null;
        }
    }
}
