package com.pelbelor.xxxx.aphone.util.audio;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

/**
 * Takes the audio focus for a playback that runs on its own (the book reading service), so that
 * other apps' sound pauses while it plays.
 */
public class AudioPlayerSession {

    public static void startSession() {
        Context context = OwnApplicationLike.getOauthApplicationContext();
        if (context == null) {
            return;
        }
        android.media.AudioManager audioManager =
                (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC,
                    android.media.AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
