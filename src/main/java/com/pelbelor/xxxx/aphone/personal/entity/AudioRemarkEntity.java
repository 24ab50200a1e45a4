/*
 * Holds an audio duration and an audio URL as two public fields, with no behaviour of its own.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

public class AudioRemarkEntity {

    /**音频替换显示时间*/
    public int audio_duration;
    /**音频替换显示地址*/
    public String audio_url;
}
