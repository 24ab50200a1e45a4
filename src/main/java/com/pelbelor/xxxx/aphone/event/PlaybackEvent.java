/*
 * Holds a PlayState with a position and an optional duration.
 */
package com.pelbelor.xxxx.aphone.event;

public class PlaybackEvent {


    public enum PlayState {
        /** 播放中 */
        PLAYING,
        /** 播放完成 */
        PLAYCOMPLETE
    }


    public PlayState state;

    public int position;
    public int duration;

    /**
     * duration stays 0 with this form.
     */
    public PlaybackEvent(PlayState state, int position) {
        this.state = state;
        this.position = position;
    }

    /**
     * Duration comes before position here; (PLAYING, 60000, 1500) sets duration 60000 and position
     * 1500.
     */
    public PlaybackEvent(PlayState state, int duration, int position) {
        this.state = state;
        this.duration = duration;
        this.position = position;
    }
}
