package com.pelbelor.xxxx.aphone.event;

/**
 * A word was taken out of the collection; as a CollectRefreshEvent it has the collection lists
 * reload.
 */
public class CollectChangedEvent extends CollectRefreshEvent {

    public CollectChangedEvent() {
    }
}
