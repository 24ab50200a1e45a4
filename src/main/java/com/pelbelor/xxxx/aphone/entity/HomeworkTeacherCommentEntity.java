/*
 * Serializable teacher comment on homework: the comment text and an audio URL, both empty by
 * default, plus the audio duration.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;


public class HomeworkTeacherCommentEntity implements Serializable {
    public String teacher_comment = "";
    public String audio_url = "";
    public int audio_duration;

    public HomeworkTeacherCommentEntity() {

    }
}
