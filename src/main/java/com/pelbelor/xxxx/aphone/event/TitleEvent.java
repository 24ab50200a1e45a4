/*
 * Wraps one title string, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class TitleEvent {
    public String title;

    public TitleEvent(String title) {
        this.title = title;
    }

}
