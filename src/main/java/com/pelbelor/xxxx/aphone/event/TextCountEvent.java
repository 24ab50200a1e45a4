/*
 * Holds a string and an int count, both set by the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

public class TextCountEvent {
    public String text;
    public int count;

    public TextCountEvent(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
