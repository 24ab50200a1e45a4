package com.pelbelor.xxxx.aphone.event;

/**
 * The collection list is to reload.
 */
public class CollectRefreshEvent {

    public CollectRefreshEvent() {
    }
}
