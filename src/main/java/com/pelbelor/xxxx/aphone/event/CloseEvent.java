package com.pelbelor.xxxx.aphone.event;

/**
 * Marker event; it holds nothing.
 */
public class CloseEvent {

    public CloseEvent() {

    }
}
