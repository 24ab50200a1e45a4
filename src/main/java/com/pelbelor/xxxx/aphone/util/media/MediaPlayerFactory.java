package com.pelbelor.xxxx.aphone.util.media;

/**
 * Gives the reading screens their audio controller: the shared one, or a new one of their own.
 */
public class MediaPlayerFactory extends MediaPlayerController {

    private static MediaPlayerFactory instance;

    public static synchronized MediaPlayerFactory getInstance() {
        if (instance == null) {
            instance = new MediaPlayerFactory();
        }
        return instance;
    }

    public static MediaPlayerController create() {
        return new MediaPlayerController();
    }
}
