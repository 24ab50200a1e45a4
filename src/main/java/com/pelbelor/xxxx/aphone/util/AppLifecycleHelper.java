package com.pelbelor.xxxx.aphone.util;

/**
 * Keeps whether a screen that must not run unseen (reading, recording, a PK) is open, and counts
 * the times the program went to the background while one was: StatisticsBaseActivity tells it of
 * each stop.
 */
public class AppLifecycleHelper {

    private static AppLifecycleHelper instance;

    private boolean started;
    private boolean active;
    private boolean enabled;
    private boolean reading;
    private boolean readBookActive;
    private int backgroundCount;
    private long lastBackgroundTime;

    public static synchronized AppLifecycleHelper getInstance() {
        if (instance == null) {
            instance = new AppLifecycleHelper();
        }
        return instance;
    }

    /** The main screen is up. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        clear();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public void setReadBookActive(boolean readBookActive) {
        this.readBookActive = readBookActive;
    }

    public boolean isWatching() {
        return active || enabled || reading || readBookActive;
    }

    /** A screen stopped; foreground says whether the program is still in front. */
    public void onAppStopped(boolean foreground) {
        if (!foreground && started && isWatching()) {
            backgroundCount++;
            lastBackgroundTime = System.currentTimeMillis();
        }
    }

    public int getBackgroundCount() {
        return backgroundCount;
    }

    public long getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    /** Forgets the background visits counted so far. */
    public void clear() {
        backgroundCount = 0;
        lastBackgroundTime = 0;
    }
}
