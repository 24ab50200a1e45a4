/*
 * Holds one event's id, key, name and value in a lazily created, process-wide singleton whose
 * fields anyone can change.
 */
package com.pelbelor.xxxx.aphone.util.session;

public class EventSessionCache {
    public String eventId;
    public String eventKey;
    public String eventName;
    public String eventValue;

    private static volatile EventSessionCache instance;

    private EventSessionCache() {

    }

    public static EventSessionCache getInstance() {
        // Double-checked locking on the volatile field creates only one instance, even when
        // several threads call this at the same time.
        if (instance == null) {
            synchronized (EventSessionCache.class) {
                if (instance == null) {
                    instance = new EventSessionCache();
                }
            }
        }

        return instance;
    }

    /**
     * Dropping the instance means the next getInstance() call returns a new one with all fields
     * null.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
