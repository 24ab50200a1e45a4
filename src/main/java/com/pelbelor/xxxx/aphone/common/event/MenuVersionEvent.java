package com.pelbelor.xxxx.aphone.common.event;

/**
 * Posted when the server's home menu is newer than the one stored: carries the new version.
 */
public class MenuVersionEvent {
    private final int version;

    public MenuVersionEvent(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
