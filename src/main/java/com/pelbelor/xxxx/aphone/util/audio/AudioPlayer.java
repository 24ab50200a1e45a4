package com.pelbelor.xxxx.aphone.util.audio;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * The book-reading service's own audio player, apart from the program's shared
 * {@link com.pelbelor.xxxx.aphone.util.AudioPlayer}: a screen that stops, releases or plays on the shared one
 * leaves the service's reading alone, and a screen's play pauses the service's through PrevEvent.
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
