/*
 * Stores one user's last scoring result and audio for a key sentence of a lesson.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 重点句子信息
 */

public class LessonEmSentenceEntity implements Serializable {

    /**
     * Local row key, kept apart from sentence_id and lesson_id.
     */
    @Id
    public int _id;
    public int sentence_id;
    public int lesson_id;
    public String last_score_json;
    public String last_score_url;
    public int last_audio_span_time;
    public long uid;
}
