package com.pelbelor.xxxx.aphone.event;

/**
 * A period of the outward course got a new star count.
 */
public class StarChangedEvent {

    public int periodId;
    public int star;

    public StarChangedEvent(int periodId, int star) {
        this.periodId = periodId;
        this.star = star;
    }
}
