package com.pelbelor.xxxx.aphone.util.AudioBall;

import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;

/**
 * The floating audio ball as scrolling pages see it: {@link #hide()} fades the floating audio
 * window out, {@link #show()} fades it back in (nothing happens when no window is shown).
 */
public class AudioBallManager {

    private static final AudioBallManager INSTANCE = new AudioBallManager();

    private AudioBallManager() {
    }

    public static AudioBallManager getInstance() {
        return INSTANCE;
    }

    public void hide() {
        FloatingAudioWindow.getInstance().fadeOut();
    }

    public void show() {
        FloatingAudioWindow.getInstance().fadeIn();
    }
}
