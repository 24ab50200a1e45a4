package com.pelbelor.xxxx.aphone.util.picturebook;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * The picture books' own player, so that book audio and the shared player's sounds don't cut
 * each other off.
 */
public class PictureBookAudioPlayer extends MediaPlayerController {

    private static PictureBookAudioPlayer instance;

    public static synchronized PictureBookAudioPlayer getInstance() {
        if (instance == null) {
            instance = new PictureBookAudioPlayer();
        }
        return instance;
    }
}
