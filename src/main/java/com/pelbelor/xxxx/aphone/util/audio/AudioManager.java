package com.pelbelor.xxxx.aphone.util.audio;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * Stops every audio the program plays.
 */
public class AudioManager {

    public static void stopAll() {
        MediaPlayerController.stopAllPlayers();
    }
}
