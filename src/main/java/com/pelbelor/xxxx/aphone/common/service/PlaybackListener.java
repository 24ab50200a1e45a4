/*
 * Callbacks the playback service sends its registered client as playback changes.
 */
package com.pelbelor.xxxx.aphone.common.service;

/**
 * 音频播放同步数据的接口
 */
public interface PlaybackListener {
    void onStopped();

    void onPaused();

    void onResumed();

    void onProgress(int progress);

    void onCompletion();
}
