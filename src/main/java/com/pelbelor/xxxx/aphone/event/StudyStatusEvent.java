package com.pelbelor.xxxx.aphone.event;

/**
 * The study state of a course catalog changed (1 started, 2 finished): a Point2 of the catalog id
 * and the state, as the course lists that subscribe to Point2 read it.
 */
public class StudyStatusEvent extends Point2 {

    public StudyStatusEvent(int catalogId, int state) {
        super(catalogId, state);
    }
}
