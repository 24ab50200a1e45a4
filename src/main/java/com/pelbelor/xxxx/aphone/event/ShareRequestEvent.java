package com.pelbelor.xxxx.aphone.event;

/**
 * Asks the screen that receives it to load the share settings and share.
 */
public class ShareRequestEvent {

    public ShareRequestEvent() {
    }
}
