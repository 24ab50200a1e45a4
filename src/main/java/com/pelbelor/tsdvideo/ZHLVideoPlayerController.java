/*
 * Base for a player's control UI: a subclass builds its controls in setupControls, the player
 * injects itself through setZHLVideoPlayer, and state changes from the player are passed on to a
 * single PlayStateListener. A timer, started by subclasses and stopped by them or by the player's
 * pause, pushes the current play position into the track every 200 ms.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ZHLVideoPlayerController extends FrameLayout {

  /** 关联的视频播放器 */
  protected ZHLVideoPlayer player;

  /** 进度更新定时器 */
  private Timer progressTimer;

  private TimerTask progressTimerTask;

  private PlayStateListener playStateListener;

  public ZHLVideoPlayerController(Context context) {
    super(context);
  }

  public ZHLVideoPlayerController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ZHLVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** 初始化控制器 UI，子类必须实现 */
  protected abstract void setupControls();

  /**
   * 由 ZHLVideoPlayer 调用，注入自身引用
   *
   * @param player 视频播放器实例
   */
  public void setZHLVideoPlayer(ZHLVideoPlayer player) {
    this.player = player;
  }

  /** 设置视频总时长，用于进度条 */
  public abstract void setLength(long length);

  /**
   * 屏幕模式变化回调
   *
   * @param screenMode TsdVideoPlayView 的 MODE_ 常量
   */
  protected void onScreenModeChange(int screenMode) {}

  protected void notifyPlayState(int currentState) {
    if (playStateListener != null) {
      playStateListener.onStateChanged(currentState);
    }
  }

  /** 启动进度更新定时器 */
  protected void startProgressTimer() {
    // Stopping first sets both fields to null, so a new Timer and TimerTask are always built; a
    // cancelled Timer or task cannot be scheduled again.
    stopProgressTimer();
    if (progressTimer == null) progressTimer = new Timer();
    if (progressTimerTask == null) {
      progressTimerTask =
          new TimerTask() {
            @Override
            public void run() {
              // run executes on the timer's own thread, so the update is posted to this view's UI
              // thread.
              post(() -> updateProgress());
            }
          };
    }
    progressTimer.schedule(progressTimerTask, 0, 200);
  }

  /** 停止进度更新定时器 */
  protected void stopProgressTimer() {
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    if (progressTimerTask != null) {
      progressTimerTask.cancel();
      progressTimerTask = null;
    }
  }

  /** 更新进度 UI 逻辑，子类可重写 */
  protected void updateProgress() {
    // Needs player to be set; it feeds the player's current position, which is 0 when there is no
    // MediaPlayer, into the track.
    player.setAudioPlayedTime(player.getCurrentPosition());
  }

  public void setPlayStateListener(PlayStateListener playStateListener) {
    this.playStateListener = playStateListener;
  }

  public interface PlayStateListener {
    void onStateChanged(int state);
  }
}
