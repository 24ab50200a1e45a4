package com.pelbelor.xxxx.aphone.event;

/**
 * Closes the screens that receive it.
 */
public class CloseEvent {

    /** Whether the receiving screens finish; the marker form leaves it false. */
    public boolean shouldFinish;

    public CloseEvent() {

    }

    public CloseEvent(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }
}
