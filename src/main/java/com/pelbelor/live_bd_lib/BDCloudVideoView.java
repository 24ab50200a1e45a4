/*
 * Wraps one LiveStreamPlayer in a black FrameLayout that has a SurfaceView filling it. The
 * configuration setters and the static key and app id only store values, and openVideo reads them
 * when setVideoPath creates a player. currentState follows what the player has reported.
 * targetState records what the caller last asked for, and onPrepared checks it to carry out a
 * start() that arrived during preparation. Each player event is forwarded to whichever listener is
 * set at that moment, with the player as the source. Setting a new path or calling stopPlayback
 * releases the previous player first.
 */
package com.pelbelor.live_bd_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

/**
 * Plays a live stream of Baidu's cloud in the view. It keeps the player's state (idle, preparing,
 * prepared, playing, paused) and what the caller asked for, so start() before the stream is
 * prepared plays as soon as it is, and hands the stream's events to the caller's listeners.
 */
public class BDCloudVideoView extends FrameLayout {

    /**
     * On an error both states are set to this value, and isInPlaybackState rejects it, so start()
     * and pause() only record targetState until a new path opens a fresh player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    /**
     * Static, so they are shared by every view; openVideo reads them only when it creates a
     * player, so they must be set before setVideoPath.
     */
    private static String accessKey;
    private static String appId;

    private LiveStreamPlayer player;
    private String path;
    /**
     * currentState is what the player has reached and targetState is what the caller asked for;
     * for example, start() during preparation leaves current at PREPARING and target at PLAYING.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * Read only in openVideo, so a change after setVideoPath does not reach the open stream until
     * the path is set again.
     */
    private int scalingMode;
    private int maxProbeTime;
    private int maxCacheSizeInBytes;
    private int bufferTimeInMs;
    private int maxProbeSize;
    private boolean liveMode;

    /**
     * The callbacks read these fields when each event arrives, so a listener set after
     * setVideoPath still hears later events.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The access key of the app's Baidu cloud account, for every view. */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setMaxProbeTime(int timeInMs) {
        maxProbeTime = timeInMs;
    }

    public void setMaxCacheSizeInBytes(int size) {
        maxCacheSizeInBytes = size;
    }

    public void setBufferTimeInMs(int timeInMs) {
        bufferTimeInMs = timeInMs;
    }

    public void setMaxProbeSize(int size) {
        maxProbeSize = size;
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Opens the stream at the address; it plays once start() is called. */
    public void setVideoPath(String videoPath) {
        path = videoPath;
        openVideo();
    }

    private void openVideo() {
        // The previous player is released and currentState is reset to IDLE before anything else,
        // so a null path simply stops the current stream.
        release();
        if (path == null) {
            return;
        }
        player = new LiveStreamPlayer(accessKey, appId);
        // PREPARING keeps start() and pause() from calling into the player until onPrepared moves
        // the state to PREPARED.
        currentState = STATE_PREPARING;
        player.prepareAsync(path, scalingMode, maxProbeTime, maxCacheSizeInBytes, bufferTimeInMs, maxProbeSize,
                liveMode, new LiveStreamPlayer.Listener() {
                    @Override
                    public void onPrepared() {
                        currentState = STATE_PREPARED;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(player);
                        }
                        // Carries out a start that came early: with setVideoPath then an immediate
                        // start(), start() only sets targetState, and playback begins here.
                        if (targetState == STATE_PLAYING) {
                            start();
                        }
                    }

                    @Override
                    public void onError(int what, int extra) {
                        // targetState is also set to ERROR so that a pending start is dropped; a
                        // later start() sets it back to PLAYING.
                        currentState = STATE_ERROR;
                        targetState = STATE_ERROR;
                        if (onErrorListener != null) {
                            onErrorListener.onError(player, what, extra);
                        }
                    }

                    @Override
                    public void onCompletion() {
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(player);
                        }
                    }

                    @Override
                    public void onInfo(int what, int extra) {
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(player, what, extra);
                        }
                    }
                });
    }

    /**
     * True only in PREPARED, PLAYING or PAUSED with a player present.
     */
    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // Recorded even when the player can't start yet, so onPrepared can start it later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        // Setting PAUSED also cancels a start requested before preparation, so onPrepared will not
        // begin playback.
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    /** Stops and closes the stream. */
    public void stopPlayback() {
        release();
        // Clearing the target means no earlier start() is carried out if a path is set again.
        targetState = STATE_IDLE;
    }

    /**
     * targetState is left as it is, so setVideoPath after start() plays the new stream as soon as
     * it is prepared.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
    }
}
