/*
 * One dictation word with its image, sound and phoneticize fields, sort order and customs_id.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

public class RspDictationList {

    public String id;
    public int image_id;
    public String image_url;

    public String phoneticize;
    public int sort;
    public String sound;
    public String sound_name;
    public int sound_time;
    public String word;

    public String customs_id;
    /**
     * Starts at -1 instead of Java's default 0, so an item never set stays distinct from one set
     * to 0.
     */
    public int if_right = -1;
}
