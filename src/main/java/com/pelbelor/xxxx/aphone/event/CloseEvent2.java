package com.pelbelor.xxxx.aphone.event;

/**
 * Closes the sign-in screens; shouldFinish says whether they finish.
 */
public class CloseEvent2 {

    public boolean shouldFinish;

    public CloseEvent2(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }
}
