package com.pelbelor.live_bd_lib;

import android.os.Handler;
import android.os.Looper;

import com.baidu.cloud.media.player.IMediaPlayer;

/**
 * Stand-in for the Baidu cloud live stream and its decoder (the real stream can't be had). It
 * opens any rtmp or http(s) address, reports it prepared on the next turn of the main loop, and
 * then "plays" with no picture and no sound until stopped; it never stalls or ends by itself.
 * Any other address fails with error 1.
 */
public class LiveStreamPlayer implements IMediaPlayer {

    public interface Listener {
        void onPrepared();

        void onError(int what, int extra);

        void onCompletion();

        void onInfo(int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean playing;
    private boolean released;

    public LiveStreamPlayer(String accessKey, String appId) {
    }

    /** Opens the stream with the player's buffering options (which this stand-in does not need). */
    public void prepareAsync(String url, int scalingMode, int maxProbeTimeMs, int maxCacheSizeInBytes,
                             int bufferTimeMs, int maxProbeSizeInBytes, boolean liveMode, Listener prepared) {
        listener = prepared;
        final boolean opened = url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (opened) {
                    listener.onPrepared();
                } else {
                    listener.onError(1, 0);
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        playing = false;
        listener = null;
    }
}
