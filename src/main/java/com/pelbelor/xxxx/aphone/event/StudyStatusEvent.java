package com.pelbelor.xxxx.aphone.event;

/**
 * The study state of a course catalog changed (1 started, 2 finished).
 */
public class StudyStatusEvent {

    public int catalogId;
    public int state;

    public StudyStatusEvent(int catalogId, int state) {
        this.catalogId = catalogId;
        this.state = state;
    }
}
