/*
 * Hosts a track overlay on top of a MediaPlayer and keeps the two in step through an int state
 * machine. The caller sets the controller, the track points and the URL, then calls start, which
 * builds a MediaPlayer and prepares it. The prepared callback starts playback, then either seeks
 * both sides or restarts the track. Every state change is reported through the controller. pause,
 * resume, seekTo and startAt act on the media player and the track view together, while
 * releasePlayer and reset drop the player and return the state to idle so that start can run
 * again.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.util.Logger;

import java.util.List;

public class ZHLVideoPlayer extends FrameLayout {
  public static final int STATE_ERROR = -1;
  public static final int STATE_IDLE = 0;
  public static final int STATE_PREPARING = 1;
  public static final int STATE_PREPARED = 2;
  public static final int STATE_PLAYING = 3;
  public static final int STATE_PAUSED = 4;
  public static final int STATE_COMPLETED = 6;
  private ZHLTrackView trackView;
  private int currentState;
  /**
   * Used without a null check by the three listeners, pause, resume and prepareAndPlay, so
   * setController must be called before start.
   */
  private ZHLVideoPlayerController controller;
  private MediaPlayer mediaPlayer;
  private String videoUrl;
  /**
   * Millisecond offset for the next prepared callback, which applies it and then sets it back to
   * 0, so only one prepare uses it.
   */
  private int pendingSeekPosition;
  private ScreenChangeListener screenChangeListener;
  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call the
   * completion listener as well.
   */
  private MediaPlayer.OnErrorListener errorListener =
      new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          currentState = STATE_ERROR;
          controller.notifyPlayState(currentState);
          Logger.log("onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
          return true;
        }
      };
  private MediaPlayer.OnCompletionListener completionListener =
      new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          currentState = STATE_COMPLETED;
          Logger.log("onCompletion ——> STATE_COMPLETED");
          controller.notifyPlayState(currentState);
        }
      };
  private MediaPlayer.OnPreparedListener preparedListener =
      new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          currentState = STATE_PREPARED;
          controller.notifyPlayState(currentState);
          Logger.log("onPrepared ——> STATE_PREPARED");
          // Playback starts before the seek, so the seek moves a player that is already running,
          // and the track view is sent to the same offset. Example: after startAt(5000) both jump
          // to 5000 ms, while with 0 the track replays from its start.
          mp.start();

          // 如果指定了起始位置，先跳转过去
          if (pendingSeekPosition != 0) {
            mp.seekTo(pendingSeekPosition);
            trackView.seekTo(pendingSeekPosition);
          } else {
            trackView.startReplay();
          }
          pendingSeekPosition = 0;

          currentState = STATE_PLAYING;
          controller.notifyPlayState(currentState);
        }
      };

  public ZHLVideoPlayer(Context context) {
    this(context, null);
  }

  public ZHLVideoPlayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZHLVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    currentState = STATE_IDLE;
    trackView = new ZHLTrackView(context);
    trackView.setLayoutParams(
        new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    addView(trackView);
  }

  /** 设置轨迹的参考大小 */
  public void setTrackSize(int w, int h) {
    trackView.setDesignSize(w, h);
  }

  /**
   * 设置视频播放控制器
   *
   * @param controller 控制器实例
   */
  public void setController(ZHLVideoPlayerController controller) {
    this.controller = controller;
    // setupControls runs before the player reference is injected, so on the first call a subclass
    // cannot reach player from inside it.
    this.controller.setupControls();
    this.controller.setZHLVideoPlayer(this);
  }

  public void setPointsAndUrl(List<TsdBezierPointEntity> modelAudioPositionEntities, String url) {
    trackView.setPoints(modelAudioPositionEntities);
    this.videoUrl = url;
  }

  /**
   * Acts only in STATE_IDLE, so calling it again while preparing or playing does nothing. After
   * releasePlayer or reset the state is idle again, and a fresh MediaPlayer is built.
   */
  public void start() {
    if (currentState == STATE_IDLE) {
      createMediaPlayer();
      prepareAndPlay();
    }
  }

  /**
   * 从指定位置开始播放
   *
   * @param msec 毫秒数
   */
  public void startAt(int msec) {
    // The offset is used by the prepared callback, not here; mediaPlayer must already exist, so
    // start has to have run first.
    this.pendingSeekPosition = msec;
    mediaPlayer.reset();
    prepareAndPlay();
  }

  /**
   * 恢复轨迹到指定时间
   *
   * @param visibleTrackTime 可见时间
   */
  public void setTrackTime(long visibleTrackTime) {
    trackView.restoreTo(visibleTrackTime);
  }

  private void createMediaPlayer() {
    mediaPlayer = new MediaPlayer();
  }

  /** 暂停播放，保持MediaPlayer实例，可调用 {@link #resume} 恢复 */
  public void pause() {
    // Only a playing player is paused, but the controller's progress timer is stopped in every
    // state.
    if (currentState == STATE_PLAYING) {
      mediaPlayer.pause();
      trackView.pauseReplay();
      currentState = STATE_PAUSED;
      controller.notifyPlayState(currentState);
      Logger.log("STATE_PAUSED");
    }
    controller.stopProgressTimer();
  }

  /** 从暂停状态恢复播放 */
  public void resume() {
    if (currentState == STATE_PAUSED) {
      mediaPlayer.start();
      trackView.resumeReplay();
      currentState = STATE_PLAYING;
      controller.notifyPlayState(currentState);
    } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
      mediaPlayer.reset();
      trackView.clear();
      prepareAndPlay();
    } else {
      Logger.log("ZHLVideoPlayer在mCurrentState == " + currentState + "时不能调用restart()方法.");
    }
  }

  /** 暂停整个播放器 */
  public void pausePlayback() {
    pause();
  }

  /** 重置播放器 */
  public void reset() {
    trackView.cancelPending();
    releasePlayer();
    trackView.release();
    if (controller != null) {
      controller.setupControls();
    }
  }

  /** 完全释放 MediaPlayer */
  public void releasePlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // The state goes back to idle even when there was no player, and that is what lets start
    // create a new one.
    currentState = STATE_IDLE;
  }

  /**
   * Seek到指定位置
   *
   * @param msec 毫秒数
   */
  public void seekTo(int msec) {
    if (mediaPlayer != null && trackView != null) {
      mediaPlayer.seekTo(msec);
      trackView.seekTo(msec);
    }
  }

  /**
   * 获取视频总时长
   *
   * @return 总毫秒数，未准备返回 -1
   */
  public int getDuration() {
    return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
  }

  /**
   * 获取当前播放位置
   *
   * @return 当前毫秒数
   */
  public int getCurrentPosition() {
    return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
  }

  /**
   * 获取当前播放器状态
   *
   * @return 状态常量
   */
  public int getState() {
    return currentState;
  }

  public void addTrackEvent(int index, int startTime, int endTime) {
    trackView.setColorMapping(index,startTime,endTime);
  }

  /** 内部准备播放 */
  private void prepareAndPlay() {
    // Reset puts the MediaPlayer back into its idle state, where setDataSource is allowed, so this
    // works both for a new player and for one that has completed or failed. The listeners are
    // attached again each time.
    mediaPlayer.reset();
    mediaPlayer.setOnPreparedListener(preparedListener);
    mediaPlayer.setOnCompletionListener(completionListener);
    mediaPlayer.setOnErrorListener(errorListener);
    try {
      mediaPlayer.setDataSource(videoUrl);
      currentState = STATE_PREPARING;
      controller.notifyPlayState(currentState);
      // prepare is the blocking form and holds the calling thread until the source is ready. Any
      // exception from setDataSource or prepare ends in STATE_ERROR, from which resume can retry.
      mediaPlayer.prepare();
    } catch (Exception e) {
      e.printStackTrace();
      Logger.logError("打开播放器发生错误", e);
      currentState = STATE_ERROR;
      controller.notifyPlayState(currentState);
    }
  }

  public void clearTrack() {
    trackView.clear();
  }

  public void setAudioPlayedTime(long playTime) {
    trackView.setAudioPlayedTime(playTime);
  }

  public void setPointActionListener(ZHLTrackView.PointActionListener pointActionListener) {
    trackView.setPointActionListener(pointActionListener);
  }

  public void notifyEnterFullscreen() {
    if (screenChangeListener != null) {
      screenChangeListener.onEnterFullscreen();
    }
  }

  public void notifyExitFullscreen() {
    if (screenChangeListener != null) {
      screenChangeListener.onExitFullscreen();
    }
  }

  /**
   * 设置横竖屏切换监听器
   */
  public void setScreenChange(ScreenChangeListener screenChange) {
    this.screenChangeListener = screenChange;
  }

  public interface ScreenChangeListener {
    void onEnterFullscreen();

    void onExitFullscreen();
  }
}
