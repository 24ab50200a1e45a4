package com.pelbelor.xxxx.aphone.event;

/**
 * A word was taken out of the collection; the collection lists reload.
 */
public class CollectChangedEvent {

    public CollectChangedEvent() {
    }
}
