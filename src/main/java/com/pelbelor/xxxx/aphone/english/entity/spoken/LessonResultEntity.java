/*
 * Holds a user's spoken-lesson result: star, last score, scoring JSON and audio URLs, plus
 * key-sentence records for history.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.List;

/**
 * 完成口语课程，答题报告
 */

public class LessonResultEntity implements Serializable {
    public int lesson_id;
    public long uid;
    public int share_id;
    /**
     * Span times arrive as one string here, not as an array.
     */
    public String audio_span_times;
    public int star;
    public int last_score;
    public String last_score_jsons;
    public String last_score_urls;
    //历史记录用
    public List<LessonEmSentenceEntity> em_sentence_results;
}
