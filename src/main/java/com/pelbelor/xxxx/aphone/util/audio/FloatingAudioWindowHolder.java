package com.pelbelor.xxxx.aphone.util.audio;

/** Access to the one floating audio window under the name some pages use. */
public class FloatingAudioWindowHolder {

    private FloatingAudioWindowHolder() {
    }

    public static FloatingAudioWindow getInstance() {
        return FloatingAudioWindow.getInstance();
    }
}
