/*
 * Holds one teacher comment's text, audio url and duration, and its add time.
 */
package com.pelbelor.xxxx.aphone.math.entity;

/**
 * 老师评语实体
 */
public class TeacherCommentEntity {
    public String teacher_comment;
    public String audio_url;
    public int audio_duration;
    public long add_time;
}
