package com.pelbelor.xxxx.aphone.event;

public class MessageEvent {
    /**
     * Message string is passed through unchanged.
     */
    public String message;
    /** The same text, under the name some screens read. */
    public String content;

    public MessageEvent(String message) {
        this.message = message;
        this.content = message;
    }
}
