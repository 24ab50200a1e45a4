/*
 * Keeps at most one MediaPlayer alive for a whole list of feed rows and ties it to the tapped
 * row's button view. Each play call first tears down the current player, then prepares the new url
 * asynchronously. The prepared callback starts playback unless the helper is paused or the
 * activity is finishing. pause and resume follow the host through the paused flag. Completion,
 * errors and failed setup all end in stop, which releases the player, unselects the view and
 * clears the url.
 */
package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.util.TimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the audio of a feed row (recitation, reading aloud): one player for the whole list. Tapping
 * the row that is playing stops it; tapping another row switches to it. The play button is selected
 * while its audio plays, and each audio's length is remembered once known.
 */
public class AudioPlayHelper {

    private final FragmentActivity activity;
    /**
     * Maps each audio url to its length in milliseconds. It is filled when a player finishes
     * preparing and never cleared, so a length stays known after playback stops.
     */
    private final Map<String, Integer> durations = new HashMap<>();
    private MediaPlayer player;
    private View playingView;
    private String playingUrl;
    /**
     * Checked when preparation ends, so audio prepared while the host is paused does not start on
     * its own.
     */
    private boolean paused;

    public AudioPlayHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void play(View view, QuickMultipleEntity item) {
        if (item == null || item.studyDynamicEntity == null || TextUtils.isEmpty(item.studyDynamicEntity.audio_url)) {
            return;
        }
        String url = item.studyDynamicEntity.audio_url;
        // A tap counts as the same only when both the url and the view match, so the same url in a
        // different, recycled view starts fresh.
        boolean same = url.equals(playingUrl) && view == playingView;
        // Stopping before the check turns a second tap on the playing row into a stop, and
        // releases the old player before another is made.
        stop();
        if (same) {
            return;
        }
        playingUrl = url;
        playingView = view;
        view.setSelected(true);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The length is recorded before the paused check, so getAudioDuration can report
                // it even when playback does not start yet.
                durations.put(playingUrl, mp.getDuration());
                // When skipped, the player stays prepared, and a later resume can start it.
                if (!paused && !activity.isFinishing()) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A bad url or an invalid player state during setup resets everything, leaving the
            // button unselected.
            stop();
        }
    }

    /** The length of the audio as "mm:ss", or empty while it is not known yet. */
    public String getAudioDuration(String url) {
        Integer millis = durations.get(url);
        // For example, a stored 83000 is handed to TimeUtils.formatMillis, while a url never
        // prepared gives an empty string.
        return millis == null ? "" : TimeUtils.formatMillis(millis);
    }

    public void pause() {
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        // When this check fails, only the flag changes, and the prepared callback later starts
        // playback itself.
        if (player != null && playingUrl != null && durations.containsKey(playingUrl)) {
            player.start();
        }
    }

    public void release() {
        stop();
    }

    /**
     * Every step tolerates an idle helper, so stop may run more than once, such as on completion
     * after the user already tapped stop.
     */
    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setSelected(false);
        }
        playingView = null;
        playingUrl = null;
    }
}
