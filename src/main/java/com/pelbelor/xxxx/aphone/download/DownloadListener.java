package com.pelbelor.xxxx.aphone.download;

/**
 * Told when a download handle has fetched all its files.
 */
public interface DownloadListener {

    default void onComplete() {
    }

    default void onUpdate() {
    }
}
