/*
 * Holds one AudioBallEntity reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;

/**
 *  圆球事件
 **/
public class AudioBallEvent {


    public AudioBallEntity ball;

    public AudioBallEvent(AudioBallEntity ball) {
        this.ball = ball;
    }

}
