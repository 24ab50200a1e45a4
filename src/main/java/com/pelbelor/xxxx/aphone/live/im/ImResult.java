package com.pelbelor.xxxx.aphone.live.im;

/**
 * The server's answer to a chat message sent in a live room (request 504): code 1 lets the message
 * go to the group, any other code comes with the message to show.
 */
public class ImResult {
    public int code;
    public String message;
}
