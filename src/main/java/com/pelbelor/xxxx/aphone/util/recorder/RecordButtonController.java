/*
 * Turns one button into a press-and-hold recorder for a speech evaluation session, with dialogs,
 * vibration and short sounds. The host calls startEvaluate to open a session. Recorder callbacks
 * are moved onto the UI thread through runOnUi. A 100 ms countdown stops recording when the
 * allowed time runs out. On release, the touch handler stops, cancels or aborts the session
 * depending on hold time and finger height. Touch handling and callbacks share pressDownTime,
 * speechDurationMs, skipResult, skipTouchUp and evaluator, and results or errors go to callback.
 * After release() the handler, activity and button are null, so nothing else should be called.
 */
package com.pelbelor.xxxx.aphone.util.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.EvaluatingDialog;
import com.pelbelor.xxxx.aphone.dialog.RecordSuccessDialog;
import com.pelbelor.xxxx.aphone.dialog.RecordingDialog;
import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;

import java.io.IOException;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

/**
 * 封装语音评测，控制录音动画，控制震动，播放声音
 */
public class RecordButtonController implements OralEvalHelper.OralEvalListener {

    /**
     * Sent on touch-down with a LONG_PRESS_MS delay; if it is still queued when it fires,
     * callback.onLongPress runs, and a short press removes it first.
     */
    private static final int MSG_LONG_PRESS = 1;
    /**
     * Scales recorder volume before it reaches the dialog, truncated to int; for example 37
     * becomes 48 (48.1).
     */
    private static final double VOLUME_GAIN = 1.3;
    /**
     * Serves as both the long-press message delay and the touch-up cut-off: a release under 300 ms
     * after the press counts as a short press.
     */
    private static final int LONG_PRESS_MS = 300;

    private BaseActivity activity;

    private View button; // 按钮,用来控制背景
    private ImageView recordingIcon;
    private RecordSuccessDialog successDialog;
    private EvaluatingDialog evaluatingDialog;
    private RecordingDialog recordingDialog;
    private RecordEvaluator.RecordListener callback;
    private Toast cancelToast; //配音取消提示框
    private long evalStartTime; //请求评测的本地时间戳
    private long pressDownTime; // 按下的时间戳
    private long countdownMs; // 倒计时 (ms)
    private long recordDurationMs; //录制时间(ms)
    /**
     * A value of 0 also marks that recording has not begun yet; ACTION_MOVE and ACTION_UP both
     * test it.
     */
    private long speechDurationMs; //从按下到开始录音的时长(ms)
    private boolean skipTouchUp; // 评测自动结束时设置为 true,在touch event 的up事件之中再设置为false
    private boolean skipResult; // 录音开始前抬起时设置为true,在录音开始回调中再设置为false

    private static final int SCORE_THRESHOLD = 70;

    /**
     * Touch y is relative to the button, so y below -80 means the finger is more than 80 px above
     * its top edge, which selects the cancel state.
     */
    private static final int CANCEL_OFFSET_Y = 80;
    /**
     * Non-null while a session is open; startEvaluate tests it to choose between starting and
     * resetting, and each ending callback sets it back to null.
     */
    private AudioRecorder evaluator;
    private MediaPlayer player;
    /**
     * Carries the long-press message, the countdown ticks and the deferred dialog hiding;
     * resetState clears all of them, and release sets the handler to null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    if (callback != null) {
                        callback.onLongPress();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public RecordButtonController(BaseActivity activity, View button, ImageView recordingIcon) {
        this.activity = activity;
        this.button = button;
        this.recordingIcon = recordingIcon;

        // Both dialogs are built once and reused; successDialog is only built in
        // createSuccessDialog.
        recordingDialog = new RecordingDialog(activity);
        evaluatingDialog = new EvaluatingDialog(activity);

        setupTouchListener();
    }

    /**
     * Does nothing unless the dialog is showing; before dismissing it resets the cancel state and
     * writes the full allowed duration, e.g. 15000 ms gives "15.0s".
     */
    private void hideRecordingDialog() {
        if (recordingDialog.isShowing()) {
            recordingDialog.showRecordingState();
            recordingDialog.setDurationText(String.format("%.1f", (double) (recordDurationMs) / 1000) + "s");
            recordingDialog.dismiss();
        }
    }

    private void hideEvaluatingDialog() {
        if (evaluatingDialog.isShowing()) {
            evaluatingDialog.dismiss();
        }
    }

    private void hideSuccessDialog() {
        // A non-null fragment manager is used as the test that the dialog fragment is attached
        // before dismissing it.
        if (successDialog != null && successDialog.getFragmentManager() != null) {
            successDialog.dismiss();
        }
    }

    private void resetButtonBackground() {
        button.setBackground(activity.getResources().getDrawable(R.drawable.record_audio_pic));
    }

    private void createSuccessDialog(int score) {
        successDialog = RecordSuccessDialog.newInstance(false, score);
        // Dismissing the success dialog notifies the listener and re-enables the button.
        successDialog.setDialogListener(new RecordSuccessDialog.DialogListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onSuccessDismissed();
                }
                button.setEnabled(true);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Lowers countdownMs by 100 every 100 ms and reposts itself; once it is 0 it stops with
     * loading and clears the recording UI. For example, 3000 ms takes 30 decrements, and the 31st
     * run stops.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (countdownMs > 0) {
                countdownMs -= 100;
                if (countdownMs < 0) {
                    countdownMs = 0;
                }
                handler.postDelayed(countdownTask, 100);
            } else {
                stopWithLoading();
                hideRecordingDialog();
                resetButtonBackground();
            }
        }
    };

    /**
     * 开始评测，若已在评测则重置状态
     * @param userData 用户自定义参数
     * @param ref 文本
     * @param maxDuration 录音时长(毫秒)
     */
    public void startEvaluate(Object userData, String ref, float threshold, int maxDuration) {
        // A call while a session is open only resets everything and cancels that session; it does
        // not start a new one, so the caller has to call again.
        if (evaluator == null) {
            evaluatingDialog.show();

            OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions();
            // Auto-start is turned off in the options.
            options.setUserData(userData).setAutoStart(false);

            evaluator = OralEvalHelper.startOralEval(ref, threshold, options, this);
            // Baseline for the durations reported in onStart and onCancel; onProgress moves it
            // forward when recording actually begins.
            evalStartTime = System.currentTimeMillis();
            setRecordDuration(maxDuration);

            //震动100ms
            Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(100);
        } else {
            resetState();
        }
    }

    /**
     * 设置录音时长
     * @param duration 毫秒
     */
    public void setRecordDuration(long duration) {
        // Integer division rounds down to a multiple of 100, so the 100 ms countdown lands exactly
        // on 0; 15050 becomes 15000, and 99 becomes 0, which stops on the first tick.
        recordDurationMs = duration / 100 * 100;
        countdownMs = recordDurationMs;
    }

    /**
     * 监听
     */
    public void setCallback(RecordEvaluator.RecordListener callback) {
        this.callback = callback;
    }

    /**
     * Clears every pending message first, including countdown and long press, then cancels any
     * session and resets the flags. Dialog hiding is posted after the clear so that it survives it
     * and runs on a later handler turn.
     */
    public void resetState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (evaluator != null) {
            cancelEvaluate();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Re-enabled here even though cancelEvaluate has just disabled it.
        button.setEnabled(true);
        activity.hideLoadingDialog();

        skipResult = false;
        skipTouchUp = false;
        speechDurationMs = 0L;
        countdownMs = 0L;
        recordDurationMs = 0L;

        handler.post(new Runnable() {

            @Override
            public void run() {
                hideSuccessDialog();
                hideEvaluatingDialog();
                hideRecordingDialog();
                resetButtonBackground();
            }
        });
    }

    /**
     * The session ended while the finger may still be down, so skipTouchUp makes the next
     * ACTION_UP return early.
     */
    private void stopRecordingUi() {
        skipTouchUp = true;
        handler.removeCallbacks(countdownTask);
        hideEvaluatingDialog();
        hideRecordingDialog();
        resetButtonBackground();
    }

    /**
     * Reuses one MediaPlayer; reset() puts it back into idle so a new data source can be set. On
     * IOException the trace is printed and start() is still called.
     */
    private void playRawSound(int resId) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    /**
     * 在评测结束有结果时播放不同语音表示评测结果
     * @param score 评测得分
     */
    public void playScoreSound(int score) {
        // Scores under 70 play the low sound and 70 or more the high one; for example 69 is low
        // and 70 is high.
        if (score < SCORE_THRESHOLD) {
            playRawSound(R.raw.recorder_success_low);
        } else {
            playRawSound(R.raw.recorder_success_high);
        }

        hideRecordingDialog();
        resetButtonBackground();
        if (callback != null) {
            callback.onSuccessDismissed();
        }
        if (button != null) {
            button.setEnabled(true);
        }
    }

    /**
     * After this the controller can't be reused. A later onCancel from evaluator.cancel() is
     * dropped by runOnUi because activity is null by then.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (successDialog != null) {
            successDialog.release();
            successDialog = null;
        }
        if (evaluatingDialog != null) {
            evaluatingDialog.release();
            evaluatingDialog = null;
        }
        recordingDialog = null;
        if (evaluator != null) {
            evaluator.cancel();
        }
        evaluator = null;
        activity = null;
        callback = null;
        button = null;
    }

    private void setupTouchListener() {
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // With no listener set, every touch is consumed and nothing is recorded.
                if (callback == null) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownTime = System.currentTimeMillis();

                        // 阻止父布局拦截事件
                        button.getParent().requestDisallowInterceptTouchEvent(true);

                        // Clears the flags left over from the previous press so this gesture
                        // starts fresh.
                        skipResult = false;
                        skipTouchUp = false;
                        speechDurationMs = 0;
                        button.setBackground(activity.getResources().getDrawable(R.drawable.record_audio_pic));
                        recordingIcon.setVisibility(View.VISIBLE);
                        callback.onPressStart();
                        handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, LONG_PRESS_MS);
                        SensorsEventTracker.trackChnReadWritingClick("写句子长按录音");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The cancel or recording state is only switched once recording has begun.
                        if (speechDurationMs != 0) {
                            if (event.getY() < -CANCEL_OFFSET_Y) {
                                recordingDialog.showCancelState();
                            } else {
                                recordingDialog.showRecordingState();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        recordingIcon.setVisibility(View.GONE);

                        // 评测已自动结束时忽略本次抬起
                        if (skipTouchUp) {
                            skipTouchUp = false;
                            break;
                        }
                        long currentTime = System.currentTimeMillis();

                        // The first matching branch wins. A hold under 300 ms plays the begin
                        // sound. If recording has not begun, skipResult is set so a later start
                        // callback is ignored. Within recordDurationMs plus speechDurationMs the
                        // session is stopped or cancelled. Past that window no branch runs, and
                        // the countdown handles the end.
                        if (currentTime - pressDownTime < LONG_PRESS_MS) {
                            // 短按
                            playRawSound(R.raw.recorder_begin);
                            handler.removeMessages(MSG_LONG_PRESS);
                        } else if (speechDurationMs == 0) {
                            // 录音尚未开始,取消评测并忽略随后的开始回调
                            skipResult = true;
                            // Clears the evaluating dialog here, because onProgress will not reach
                            // its own hide when skipResult is set.
                            hideEvaluatingDialog();
                            cancelEvaluate();
                        } else if (currentTime - pressDownTime < recordDurationMs + speechDurationMs) {
                            // 发送停止评测
                            handler.removeCallbacks(countdownTask);

                            // y at or below the -80 line keeps the recording and stops it, so
                            // results arrive in onEvalFinished; higher up it cancels and shows the
                            // reused toast.
                            float y = event.getY();
                            if (y >= -CANCEL_OFFSET_Y) {
                                stopWithLoading();
                            } else if (y < -CANCEL_OFFSET_Y) {
                                cancelEvaluate();
                                if (cancelToast == null) {
                                    cancelToast = Toast.makeText(activity, "配音录音已取消", Toast.LENGTH_SHORT);
                                    cancelToast.setGravity(Gravity.CENTER, 0, 0);
                                }
                                cancelToast.show();
                            }
                            hideRecordingDialog();
                        }
                        resetButtonBackground();
                        // 恢复父布局拦截事件
                        button.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    // A cancelled gesture tears down the session and all UI through resetState.
                    case MotionEvent.ACTION_CANCEL:
                        recordingIcon.setVisibility(View.GONE);

                        button.getParent().requestDisallowInterceptTouchEvent(false);
                        cancelEvaluate();
                        resetState();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Shows loading and disables the button until a final callback re-enables it or hides the
     * loading.
     */
    private void stopWithLoading() {
        if (evaluator != null) {
            activity.showLoadingDialog("正在评测");
            button.setEnabled(false);
            evaluator.stop();
        }
    }

    /**
     * Disables the button until onCancel re-enables it.
     */
    private void cancelEvaluate() {
        if (evaluator != null) {
            button.setEnabled(false);
            evaluator.cancel();
        }
    }

    /**
     * Recorder callbacks may arrive off the main thread. activity is checked before posting and
     * again when the task runs, so callbacks after release are dropped.
     */
    private void runOnUi(final Runnable task) {
        final BaseActivity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (activity != null) {
                    task.run();
                }
            }
        });
    }

    // 回调接口

    @Override
    public void onProgress(AudioRecorder recorder, final int volume) {
        // Unless skipResult is set, marks recording as begun. It records speechDurationMs from the
        // press, restarts evalStartTime, swaps dialogs, starts the countdown and notifies
        // onRecordBegin. For example, a callback 400 ms after the press widens the touch-up window
        // to recordDurationMs + 400.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (skipResult) {
                    // Consumes the flag set by an early release, so this start is ignored.
                    skipResult = false;
                } else {
                    evalStartTime = System.currentTimeMillis();
                    speechDurationMs = System.currentTimeMillis() - pressDownTime;
                    hideEvaluatingDialog();
                    recordingDialog.show();

                    handler.post(countdownTask);
                    if (callback != null) {
                        callback.onRecordBegin();
                    }
                }
            }
        });
    }

    @Override
    public void onStop(AudioRecorder recorder, final int volume) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                // Only updates the volume shown in the recording dialog.
                recordingDialog.setVolume((int) (volume * VOLUME_GAIN));
            }
        });
    }

    @Override
    public void onCancel() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    // Milliseconds since evalStartTime, cast to int.
                    int duration = (int) (System.currentTimeMillis() - evalStartTime);
                    callback.onCancelled(duration);
                }
                evaluator = null;
                button.setEnabled(true);
            }
        });
    }

    @Override
    public void onStart() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    int duration = (int) (System.currentTimeMillis() - evalStartTime);
                    callback.onSpeaking(duration);
                }
            }
        });
    }

    @Override
    public void onEvalFinished(final String result, final String errorDescription,
                               final AudioRecorder.RecordPlayer stopReason, final Object userData) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                // Any stop reason other than UserAction means the session ended without a release,
                // so the UI is torn down and the next touch-up is skipped.
                if (stopReason != AudioRecorder.RecordPlayer.UserAction) {
                    // 结束
                    stopRecordingUi();
                }
                if (callback != null) {
                    // The result is parsed into PCResult and serialised again, so the listener
                    // gets JSON in PCResult's shape.
                    PCResult convertedData = JsonHp.getGson().fromJson(result, PCResult.class);
                    String convertedDataJson = JsonHp.getGson().toJson(convertedData);

                    callback.onEvaluatedCallback(convertedDataJson, errorDescription, stopReason, userData);
                }
                evaluator = null;
                // Hides the loading that stopWithLoading showed.
                activity.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onError(final AudioRecorder recorder, final RecordError error,
                        final AudioRecorder.RecordStopReason reason, final Object userData) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(recorder, error, reason);
                }
                // Clears the session and restores the button after an error.
                evaluator = null;
                button.setEnabled(true);
                activity.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onEvalResult(final AudioRecorder.RecordPlayer stopStatus, final Object userData) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onErrorCallback(stopStatus, userData);
                }
                // Ends the session the same way as onError.
                evaluator = null;
                button.setEnabled(true);
                activity.hideLoadingDialog();
            }
        });
    }

    /**
     * A listener contract covering press, cancel, evaluation result, error, long press, start and
     * completion events.
     */
    public interface RecordCallback {
        void onPressDown();

        void onCancel(int duration);

        void onEvalResult(AudioRecorder.RecordPlayer stopReason, Object userData);

        void onError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason);

        void onEvalFinished(String result, String errorDescription, AudioRecorder.RecordPlayer stopReason,
                            Object userData);

        void onLongPress();

        void onStart(int duration);

        void onRecordStart();

        void onComplete();
    }
}
