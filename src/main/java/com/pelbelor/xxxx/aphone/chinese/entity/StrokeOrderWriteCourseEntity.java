/*
 * Serializable holder for a content string, a stroke name and an audio link.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

public class StrokeOrderWriteCourseEntity implements Serializable {

    public String content;
    public String stroke_name;
    public String audio_url;
}
