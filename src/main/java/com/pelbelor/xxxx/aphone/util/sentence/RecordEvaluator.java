/*
 * Runs a press-and-hold record button that records speech for an oral evaluation and reports each
 * stage to a RecordListener. A touch down saves the press time and sends a delayed long-press
 * message. startEvaluate, called from outside, creates the recorder through OralEvalHelper and
 * sets the countdown length. When the recorder's onProgress callback arrives, the recording dialog
 * opens and countdownTask ticks every 100 ms until it calls finishRecording. A release, an upward
 * drag, a touch cancel or the countdown ends in either finishRecording (stop and evaluate) or
 * stopRecording (discard), and the ending callbacks clear evaluator so the next startEvaluate
 * builds a new recorder.
 */
package com.pelbelor.xxxx.aphone.util.sentence;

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
import android.widget.Toast;

import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.EvaluatingDialog;
import com.pelbelor.xxxx.aphone.dialog.RecordSuccessDialog;
import com.pelbelor.xxxx.aphone.dialog.RecordingDialog;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;

import java.io.IOException;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

public class RecordEvaluator implements OralEvalHelper.OralEvalListener {
    /**
     * A release sooner than this after the press counts as a short press, and the long-press
     * message is sent after the same delay.
     */
    private static final int CANCEL_CHECK_MS = 300;
    private static final int MIN_PRESS_MS = 80;
    /**
     * Scores below 70 play the low-score sound and scores of 70 or more play the other one.
     */
    private static final int LOW_SCORE_THRESHOLD = 70;
    /**
     * Multiplies the volume given to onStop before it reaches the dialog, e.g. 50 * 1.3 = 65.0,
     * cast to 65.
     */
    private static final double SCORE_SCALE = 1.3;

    private View recordButton;

    private RecordListener listener;

    /**
     * Set on ACTION_DOWN; release time minus this is the hold length, and onProgress measures
     * speechDurationMs from it.
     */
    private long pressDownTime;
    /**
     * Set in startEvaluate and again in onProgress; the durations passed to onSpeaking and
     * onCancelled are measured from the latest value.
     */
    private long evalStartTime;

    /**
     * Milliseconds left before countdownTask finishes the recording; it falls by 100 per tick.
     */
    private long countdownMs;
    /**
     * Recording length rounded down to a multiple of 100 ms by setRecordDuration, shown in seconds
     * by finishEvaluatingDialog.
     */
    private long recordDurationMs;
    /**
     * Stays 0 until onProgress reports that recording began, then holds the time from the press to
     * that moment; a non-zero value is what lets move and release events act on the recording.
     */
    private long speechDurationMs;
    /**
     * Shown from startEvaluate until recording begins.
     */
    private EvaluatingDialog loadingDialog;
    /**
     * Shown while recording; it switches between recording and cancel states as the finger moves.
     */
    private RecordingDialog evaluatingDialog;
    private RecordSuccessDialog successDialog;
    private Toast cancelToast;
    private MediaPlayer player;
    private Handler handler;
    /**
     * Set by abortRecording so that the next ACTION_UP does nothing except clear the flag.
     */
    private boolean ignoreRelease;
    /**
     * Set when the finger lifts before recording began, so the next onProgress only clears it
     * instead of opening the recording dialog.
     */
    private boolean skipNextResult;

    private BaseActivity activity;

    private static final int MSG_LONG_PRESS = 1;

    public RecordEvaluator(BaseActivity activity, View recordButton) {
        this.activity = activity;
        this.recordButton = recordButton;

        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // object must be built on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LONG_PRESS:
                        if (listener != null) listener.onLongPress();
                        break;
                }
            }
        };

        evaluatingDialog = new RecordingDialog(activity);
        loadingDialog = new EvaluatingDialog(activity);

        setupTouchListener();
    }

    private AudioRecorder evaluator;

    /**
     * Each run takes 100 ms off and reposts itself 100 ms later. For example, with 2300 ms it runs
     * 23 times and then, on the 24th run about 2.3 s after onProgress, finishes the recording and
     * closes the dialog.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownMs > 0) {
                countdownMs -= 100;

                if (countdownMs < 0) countdownMs = 0;
                // 继续倒计时
                handler.postDelayed(countdownTask, 100);
            } else {
                // 倒计时结束，提交评测
                finishRecording();
                finishEvaluatingDialog();
                resetButtonBackground();
            }
        }
    };

    /**
     * Does nothing when the dialog is hidden, so the many callers may call it repeatedly.
     */
    private void finishEvaluatingDialog() {
        if (evaluatingDialog.isShowing()) {
            evaluatingDialog.showRecordingState();
            // For example, 2300 ms gives "2.3", using the default locale's decimal mark.
            String time = String.format("%.1f", recordDurationMs / 1000d);
            evaluatingDialog.setTimeText(time + "s");
            evaluatingDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void dismissSuccessDialog() {
        // Skips dismissal while getFragmentManager returns null.
        if (successDialog != null && successDialog.getFragmentManager() != null) {
            successDialog.dismiss();
        }
    }

    private void resetButtonBackground() {
        recordButton.setBackground(activity.getResources().getDrawable(R.drawable.record_audio_normal));
    }

    /**
     * Builds the dialog without showing it. Its dismissal notifies the listener and re-enables the
     * button that finishRecording disabled.
     */
    private void showSuccessDialog(int result) {
        successDialog = RecordSuccessDialog.newInstance(false, result);
        successDialog.setOnDialogListener(new RecordSuccessDialog.OnDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onSuccessDismissed();
                recordButton.setEnabled(true);
            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * 开始评测
     *
     * @param tag          评测标志
     * @param evalText     原始文本
     * @param audioLengths 音频时长
     * @param what         录音时长（毫秒）
     */
    public void startEvaluate(Object tag, String evalText, float audioLengths, int what) {
        // Acts as a toggle. With no recorder, it creates one with auto-start off, shows the
        // loading dialog until onProgress, and vibrates for 100 ms. While a recorder is still
        // held, the call cancels instead.
        if (evaluator == null) {
            loadingDialog.show();
            OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions();
            options.setUserData(tag).setAutoStart(false);
            evaluator = OralEvalHelper.startOralEval(evalText, audioLengths, options, this);
            evalStartTime = System.currentTimeMillis();
            // The what argument becomes the countdown length, rounded down to 100 ms.
            setRecordDuration(what);

            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100L);
        } else {
            cancelEvaluate();
        }
    }

    public void setRecordDuration(long recordDuration) {
        // Integer division rounds down, e.g. 2350 becomes 2300.
        recordDurationMs = recordDuration / 100 * 100;
        countdownMs = recordDurationMs;
    }

    /**
     * Clears every pending handler message, including the countdown and the long-press message,
     * discards any recorder, stops playback and resets the flags and durations.
     */
    public void cancelEvaluate() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (evaluator != null) {
            this.stopRecording();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        recordButton.setEnabled(true);
        activity.hideLoadingDialog();

        skipNextResult = false;
        ignoreRelease = false;

        speechDurationMs = 0;
        countdownMs = 0;
        recordDurationMs = 0;

        // Posted after the removal above, so this dialog cleanup is not cleared with the other
        // messages; it runs on a later turn of the handler's loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissSuccessDialog();
                dismissLoadingDialog();
                finishEvaluatingDialog();

                resetButtonBackground();
            }
        });
    }

    /**
     * Used when an evaluation ends without the user releasing the button. ignoreRelease makes the
     * release that follows skip its normal handling, and the countdown is stopped so it cannot
     * finish a second time.
     */
    private void abortRecording() {
        ignoreRelease = true;
        handler.removeCallbacks(countdownTask);

        dismissLoadingDialog();
        finishEvaluatingDialog();
        resetButtonBackground();
    }

    /**
     * Reuses a single MediaPlayer and resets it before loading a new source. If loading throws
     * IOException, the trace is printed and start is still called.
     */
    private void playSound(int resId) {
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
     * Plays the sound for the score, closes the recording dialog, creates the success dialog on
     * first use or only updates its score afterward, then shows it.
     */
    public void showScoreResult(int result) {
        if (result < LOW_SCORE_THRESHOLD) {
            // 播放低分提示音
            playSound(R.raw.recorder_success_low);
        } else {
            // 播放优秀音
            playSound(R.raw.recorder_success_high);
        }

        finishEvaluatingDialog();
        resetButtonBackground();

        if (successDialog == null) {
            showSuccessDialog(result);
        } else {
            successDialog.setScore(result);
        }
        successDialog.showDialog(activity);
    }


    /**
     * Cancels pending messages, stops and frees the player, destroys the dialogs, cancels an
     * active recorder and clears every reference, including activity, which onCancel checks.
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
            successDialog.destroy();
            successDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        evaluatingDialog = null;

        if (evaluator != null) {
            evaluator.cancel();
        }
        evaluator = null;
        activity = null;
        listener = null;
        recordButton = null;
    }


    /**
     * Every event is consumed by returning true; while no listener is set, events are swallowed
     * without any effect.
     */
    private void setupTouchListener() {
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener == null) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownTime = System.currentTimeMillis();
                        // Keeps scrolling parents from taking over the gesture while the button is
                        // held; this is undone on release and on cancel.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        skipNextResult = false;
                        ignoreRelease = false;

                        speechDurationMs = 0;

                        recordButton.setBackground(activity.getResources().getDrawable(R.drawable.record_audio_press));

                        listener.onPressStart();

                        // Becomes onLongPress after 300 ms unless a short release removes it
                        // first.
                        handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, CANCEL_CHECK_MS);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (ignoreRelease) {
                            ignoreRelease = false;
                            break;
                        }

                        long releaseAt = System.currentTimeMillis();

                        // 短按
                        if ((releaseAt - pressDownTime) < CANCEL_CHECK_MS) {
                            playSound(R.raw.recorder_begin);
                            // 移除长按检查
                            handler.removeMessages(MSG_LONG_PRESS);
                        }
                        // 录音尚未开始就松手，取消
                        else if (speechDurationMs == 0) {
                            skipNextResult = true;
                            dismissLoadingDialog();
                            stopRecording();
                        } else {
                            // 停止录音 并取消倒计时
                            if ((releaseAt - pressDownTime) < recordDurationMs + speechDurationMs) {
                                handler.removeCallbacks(countdownTask);
                                // getY is relative to the button, so a value below -80 means the
                                // finger was released more than 80 px above its top edge; that
                                // cancels, and anything else submits the recording.
                                float rawY = event.getY();
                                // 正常
                                if (rawY >= -80) {
                                    finishRecording();
                                }
                                // 取消
                                else if (rawY < -80) {
                                    stopRecording();

                                    if (cancelToast == null) {
                                        cancelToast = Toast.makeText(activity, "配音录音已取消", Toast.LENGTH_SHORT);
                                        cancelToast.setGravity(Gravity.CENTER, 0, 0);
                                    }
                                    cancelToast.show();
                                }

                                finishEvaluatingDialog();
                            }
                        }

                        resetButtonBackground();
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the same -80 line as the release, so the dialog shows ahead of time
                        // whether letting go will cancel.
                        if (speechDurationMs != 0) {
                            float rawY = event.getY();
                            if (rawY < -80) {
                                evaluatingDialog.showCancelState();
                            } else {
                                evaluatingDialog.showRecordingState();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 触摸被取消
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        // cancelEvaluate follows to clear timers, flags and dialogs; it cancels
                        // the recorder again if evaluator is still set.
                        stopRecording();
                        cancelEvaluate();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the recorder so that the evaluation runs. The button stays disabled until onError,
     * onEvalResult, onCancel, cancelEvaluate or the success dialog's dismissal enables it again.
     */
    private void finishRecording() {
        if (evaluator != null) {
            activity.showLoadingDialog("正在评测");
            recordButton.setEnabled(false);
            evaluator.stop();
        }
    }


    /**
     * Cancels instead of stopping, so the recording is discarded rather than evaluated.
     */
    private void stopRecording() {
        if (evaluator != null) {
            recordButton.setEnabled(false);
            evaluator.cancel();
        }
    }

    //////////////////// 评测回调 ///////////////////////////
    @Override
    public void onProgress(AudioRecorder recorder, final int volume) {
        // Callbacks may arrive off the UI thread, so each handler here moves its work onto it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 如果取消 重设取消标志
                if (skipNextResult) {
                    skipNextResult = false;
                }
                // 开始录音的回调
                else {
                    evalStartTime = System.currentTimeMillis();
                    // Saves the time from the press to the start of recording; ACTION_UP adds it
                    // to recordDurationMs to tell whether the countdown is still running.
                    speechDurationMs = (System.currentTimeMillis() - pressDownTime);

                    dismissLoadingDialog();

                    //显示
                    evaluatingDialog.show();

                    // 开始计时
                    handler.post(countdownTask);

                    if (listener != null) listener.onRecordBegin();
                }
            }
        });
    }

    @Override
    public void onStop(AudioRecorder recorder, final int volume) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scales the reported volume by SCORE_SCALE for the dialog's meter.
                evaluatingDialog.setVolume((int) (volume * SCORE_SCALE));
            }
        });
    }

    @Override
    public void onCancel() {
        // Returns early once release has cleared activity.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int duration = (int) (System.currentTimeMillis() - evalStartTime);
                    listener.onCancelled(duration);
                }

                // Clearing evaluator lets the next startEvaluate create a new recorder instead of
                // cancelling.
                evaluator = null;
                if (recordButton != null) recordButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int duration = (int) (System.currentTimeMillis() - evalStartTime);
                    listener.onSpeaking(duration);
                }
            }
        });
    }

    @Override
    public void onEvalFinished(final String evalResultJson, final String audioPath, final AudioRecorder.RecordPlayer player, final Object tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the recording ended through anything other than UserAction, abortRecording
                // makes the release that follows be ignored.
                if (player != AudioRecorder.RecordPlayer.UserAction) {
                    abortRecording();
                }
                if (listener != null) {
                    // Parses into PCResult and serialises again, so the JSON passed on holds only
                    // what Gson maps onto PCResult.
                    PCResult evalResult = JsonHp.getGson().fromJson(evalResultJson, PCResult.class);
                    String json = JsonHp.getGson().toJson(evalResult);
                    listener.onEvaluatedCallback(json, audioPath, player, tag);
                }
                evaluator = null;
                activity.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onError(final AudioRecorder recorder, final RecordError error, final AudioRecorder.RecordStopReason reason, final Object tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the error and the stop reason, then clears the recorder and enables the
                // button again.
                if (listener != null) listener.onResult(recorder, error, reason);
                evaluator = null;
                recordButton.setEnabled(true);
                activity.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onEvalResult(final AudioRecorder.RecordPlayer player, final Object tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards through onErrorCallback, which by default reaches onEvaluateError.
                if (listener != null) listener.onErrorCallback(player, tag);
                evaluator = null;
                recordButton.setEnabled(true);
                activity.hideLoadingDialog();
            }
        });
    }

    /**
     * Told of the course of a recording. The screens name some of these events otherwise; each
     * event's first name below hands on to the other name when a screen overrides that one.
     */
    public interface RecordListener {
        default void onPressStart() {
            onRequestEvaluate();
        }

        default void onEvaluatedCallback(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
            onEvaluateSuccess(json, audioPath, player, tag);
        }

        default void onResult(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
            onRecordStopped(recorder, error, reason);
        }

        default void onErrorCallback(AudioRecorder.RecordPlayer player, Object tag) {
            onEvaluateError(player, tag);
        }

        default void onCancelled(int duration) {
            onRecordCancel();
        }

        /**
         * Has no forwarding target; it fires 300 ms after a press unless a short release came
         * first.
         */
        default void onLongPress() {
        }

        default void onSpeaking(int duration) {
            onAudioTimeSpan(duration);
        }

        default void onRecordBegin() {
            onRecordStart();
        }

        default void onSuccessDismissed() {
            onRecordComplete();
        }

        default void onRequestEvaluate() {
        }

        default void onEvaluateSuccess(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
        }

        default void onRecordStopped(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
        }

        default void onEvaluateError(AudioRecorder.RecordPlayer player, Object tag) {
        }

        default void onRecordCancel() {
        }

        default void onAudioTimeSpan(int duration) {
        }

        default void onRecordStart() {
        }

        default void onRecordComplete() {
        }

        default void onRecordError(int errCode) {
        }
    }
}
