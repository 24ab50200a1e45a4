package com.pelbelor.xxxx.aphone.event;

public class MessageEvent {
    /**
     * Message string is passed through unchanged.
     */
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
