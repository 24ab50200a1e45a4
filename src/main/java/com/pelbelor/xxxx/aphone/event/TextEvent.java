/*
 * Wraps one string, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
