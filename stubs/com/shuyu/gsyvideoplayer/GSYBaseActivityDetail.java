// Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (com.shuyu.gsyvideoplayer): an activity with a
// detail video player. initVideoBuilderMode applies the subclass' option builder to its player and
// listens to it; the player's events reach the callbacks the program overrides: onPrepared(url, …) when
// the video is prepared and onAutoComplete(url, …) when it has played to its end. a() is an empty hook
// that the program overrides under its scrambled name; nothing calls it.
// Leaving the activity pauses, resumes and releases the video with it.
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail extends AppCompatActivity implements VideoAllCallBack {

    public abstract GSYBaseVideoPlayer getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideoBuilderMode() {
        getGSYVideoOptionBuilder().setVideoAllCallBack(this).build(getGSYVideoPlayer());
    }

    /** An empty hook. */
    public void a() {
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    /** The video is prepared. */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    /** The video played to its end. */
    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    private GSYBaseVideoPlayer currentPlayer() {
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null && player.getFullWindowPlayer() != null) {
            return player.getFullWindowPlayer();
        }
        return player;
    }
}
