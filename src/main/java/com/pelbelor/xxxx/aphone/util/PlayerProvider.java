package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * Gives a player of its own to a caller that plays beside the shared one (e.g. tip sounds).
 */
public class PlayerProvider {

    public static MediaPlayerController getPlayer() {
        return new MediaPlayerController();
    }
}
