/*
 * Plays one audio file at a time through an Android MediaPlayer owned by a single shared instance.
 * create tears down any previous instance and must come before play. play loads a file only when
 * its path differs from the loaded one, then starts playback and a ProgressThread. While the
 * running flag is set and audio is playing, that thread broadcasts the position as a MUSIC_ACTION
 * intent and posts a PLAYING event about every 20 ms. Completion broadcasts once more and posts
 * PLAYCOMPLETE, and musicType travels with every intent and event so listeners can tell players
 * apart.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.pelbelor.xxxx.aphone.event.PlaybackEvent;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;
import zhl.common.utils.CommonUtils;

public class MusicPlayer {
    /**
     * Replaced on each create call; the completion listener clears the path on this shared
     * instance.
     */
    private static MusicPlayer instance;
    public MediaPlayer player = new MediaPlayer();
    private Context context;
    private ProgressThread progressThread = new ProgressThread();

    /**
     * Last value read by getCurrentPosition.
     */
    private long position = 0L;
    /**
     * Loop condition of ProgressThread; clearing it lets the loop end.
     */
    private boolean running = true;
    /**
     * Path of the file prepared in player. It is cleared whenever the player is replaced, stopped
     * or finishes, so the next play of any file reloads it.
     */
    private String currentPath = "";
    private int musicType = 0;

    private MusicPlayer() {
    }

    /**
     * Stops and releases the previous instance before replacing it and ignores any failure, so
     * only one player holds audio resources at a time.
     */
    public static MusicPlayer create(Context context, int musicType) {
        if (instance != null) {
            try {
                instance.running = false;
                instance.player.release();
                instance.progressThread.stop();

            } catch (Exception e) {
            }

        }
        instance = new MusicPlayer();
        instance.context = context;
        instance.musicType = musicType;
        return instance;
    }

    //播放音频
    public boolean play(String path) {
        boolean isPlaying = false;
        if (path == null) {
            CommonUtils.showToast(context, "文件不存在，无法播放");
            return isPlaying;
        }
        try {
            // A new path rebuilds the player; the same path calls start on the existing one, which
            // continues from where it paused.
            if (!path.trim().equals(currentPath.trim())) {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player = new MediaPlayer();
                currentPath = "";
                File file = new File(path);
                // The path was already cleared above, so a missing file leaves nothing loaded.
                if (file == null || !file.isFile() || !file.exists()) {
                    CommonUtils.showToast(context, "文件不存在，无法播放");
                    return isPlaying;
                }
                player.reset();
                player.setDataSource(path);
                // prepare is synchronous, so the file is ready when start is called below.
                player.prepare();
                currentPath = path;
            }
            player.start();
            startProgress();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopProgress();
                    Intent intent = new Intent("MUSIC_ACTION");
                    intent.putExtra("", "");
                    intent.putExtra("musicType", musicType);
                    context.sendBroadcast(intent);

                    // Clearing the path makes a later play of the same file reload it.
                    instance.currentPath = "";
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.PlayState.PLAYCOMPLETE, musicType));
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                    stopProgress();
                    CommonUtils.showToast(context, "");
                    try {
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player = new MediaPlayer();
                    currentPath = "";
                    // Returning false tells MediaPlayer the error was not handled, which makes it
                    // call the completion listener as well.
                    return false;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Only the player currently held reacts, so a callback from a replaced player
                    // does nothing.
                    if (mp == player)
                        mp.start();
                }
            });
            isPlaying = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    /**
     * Reads running, player and musicType from the enclosing MusicPlayer on its own thread.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            // 循环直到音频播放完
            while (running) {
                try {
                    if (player != null && player.isPlaying()) {
                        Intent intent = new Intent("MUSIC_ACTION");
                        intent.putExtra("musicType", musicType);
                        intent.putExtra("", "");
                        intent.putExtra("progress", getCurrentPosition());
                        context.sendBroadcast(intent);
                        EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.PlayState.PLAYING, (int) getCurrentPosition(), musicType));
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void stopProgress() {
        try {
            // Clearing running first lets the loop exit even if stopping the thread fails.
            running = false;
            progressThread.stop();
        } catch (Exception e) {
        }
    }

    private void startProgress() {
        running = true;
        // A Thread can be started only once, so each start creates a fresh one.
        progressThread = new ProgressThread();
        progressThread.start();
    }

    public void togglePause() {
        // Pausing also stops progress updates, and resuming restarts them.
        if (player.isPlaying()) {
            stopProgress();
            player.pause();
        } else {
            player.start();
            startProgress();
        }
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }

    public void stop() {
        stopProgress();
        currentPath = "";
        player.stop();
    }

    public void release() {
        currentPath = "";
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            // Progress is stopped after the release; the field still refers to the released
            // player.
            stopProgress();
        }
    }

    public boolean isPlaying(String path) {
        // Reports playback only for the loaded file, so any other path is seen as not playing.
        if (player != null && path.trim().equals(currentPath.trim())) {
            return player.isPlaying();
        }
        return false;
    }

    public long getCurrentPosition() {
        if (player != null) {
            position = player.getCurrentPosition();
            return position;
        }
        return -1;
    }


    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    public int getMusicType() {
        return musicType;
    }

    public String getCurrentPath() {
        return currentPath;
    }

}
