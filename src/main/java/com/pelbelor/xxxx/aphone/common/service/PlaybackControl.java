/*
 * Operations the playback service's binder exposes to bound clients: control and query the audio,
 * pass a playlist, and register a single listener for playback events.
 */
package com.pelbelor.xxxx.aphone.common.service;

import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.util.audio.AudioPlayer;

import java.util.List;

/**
 * 音频播放的接口
 */
public interface PlaybackControl {
    void play(String url);

    void play(String url, int libraryCode);

    void seekTo(int progress);

    void pause();

    void resume();

    void stop();

    boolean isPlaying();

    String getCurrentUrl();

    void release();

    AudioPlayer getPlayer();//底层播放接口

    void setPlaylist(List<AudioListEntity> list);

    void setListener(PlaybackListener listener);//设置播放监听接口
}
