package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.ui.DubGSYVideoPlayer;
import com.pelbelor.xxxx.aphone.util.video.VideoPlayer;

/**
 * Plays the dubbing videos of a feed: one player view, without fullscreen, title and back controls,
 * moved into the row container that is tapped.
 */
public class VideoPlayHelper {

    private final VideoPlayer videoPlayer;

    public VideoPlayHelper(Context context) {
        DubGSYVideoPlayer player = new DubGSYVideoPlayer(context);
        player.getFullscreenButton().setVisibility(View.INVISIBLE);
        player.getTitleTextView().setVisibility(View.INVISIBLE);
        player.getBackButton().setVisibility(View.INVISIBLE);
        videoPlayer = new VideoPlayer(player);
    }

    public void play(View container, String videoUrl, String audioUrl) {
        videoPlayer.play((ViewGroup) container, videoUrl, audioUrl);
    }

    public void pause() {
        videoPlayer.pause();
    }

    public void release() {
        videoPlayer.release();
    }
}
