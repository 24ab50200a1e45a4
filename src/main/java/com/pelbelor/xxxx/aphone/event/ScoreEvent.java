/*
 * Wraps one mutable int, set by the constructor and read as a field.
 */
package com.pelbelor.xxxx.aphone.event;

public class ScoreEvent {
    public int value;

    public ScoreEvent(int value) {
        this.value = value;
    }
}
