/*
 * Holds a LessonSentenceEntity and two ints, start and end.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

public class LessonSentenceEvent {
    public LessonSentenceEntity sentence;
    public int start;
    public int end;

    /**
     * start and end are stored as given; nothing checks their order or range.
     */
    public LessonSentenceEvent(LessonSentenceEntity sentence, int start,int end){
        this.sentence = sentence;
        this.start = start;
        this.end = end;
    }
}
