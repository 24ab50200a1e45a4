package com.pelbelor.xxxx.aphone.chinese.activity.video;

/**
 * Keeps the one NiceVideoPlayer that plays at a time, so the screens can suspend and release it
 * from their lifecycle.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private NiceVideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * A player that starts stops the one playing before it.
     */
    void setCurrentPlayer(NiceVideoPlayer player) {
        if (currentPlayer != player) {
            releasePlayer();
            currentPlayer = player;
        }
    }

    /**
     * The player is never shown full screen, so it has no back press of its own to handle.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void suspendPlayer() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
