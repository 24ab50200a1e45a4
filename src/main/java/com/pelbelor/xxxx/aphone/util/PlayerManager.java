package com.pelbelor.xxxx.aphone.util;

/**
 * Hands out the shared audio player.
 */
public class PlayerManager {

    public static AudioPlayer getInstance() {
        return AudioPlayer.getInstance();
    }
}
