/*
 * Serializable collected word with grade, volume, resource and word ids, its name, content, audio
 * URL and a checked flag.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class LWCollectResourceEntity implements Serializable{
    public int grade;
    public int volume;
    public int resource_id;
    public int word_id;
    public String word_name;
    public String content;
    public String audio_url;

    public boolean isChecked;


}
