package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * The program's shared audio player: one controller for words, sentences and sounds.
 */
public class AudioPlayer extends MediaPlayerController {

    private static AudioPlayer instance;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }
}
