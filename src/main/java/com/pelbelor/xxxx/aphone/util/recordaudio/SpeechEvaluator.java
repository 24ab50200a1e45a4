/*
 * Records and scores one read-aloud of a courseware entity, reporting to an
 * IEvaluationResultListener. The recorder field is non-null while a round is under way; start does
 * nothing while it is set, and onError, onEvalResult, onEvalFinished, onCancel and cancel clear it
 * so another round can start. Without the microphone permission, start only requests it; the host
 * activity must pass its permission result to onRequestPermissionsResult, which calls start again
 * on a grant. Every message and score reaches the listener through runOnUiThread.
 */
package com.pelbelor.xxxx.aphone.util.recordaudio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelbelor.courseware.IEvaluationResultListener;
import com.pelbelor.courseware.entity.EvaluationEntity;
import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

import zhl.common.utils.JsonHp;

/**
 * Records and scores one read-aloud of a courseware page. {@link #start()} asks for the
 * microphone when needed and starts recording the entity's text; {@link #stop()} ends the
 * recording and has it scored; the listener gets the score (0 to 100, the mean of the scored
 * lines) or an error message, on the main thread.
 */
public class SpeechEvaluator implements OralEvalHelper.OralEvalListener {

    /** Request code of the microphone permission. */
    public static final int REQUEST_RECORD_AUDIO = 0x5E1;

    private final Activity activity;
    private final EvaluationEntity entity;
    private IEvaluationResultListener listener;
    private AudioRecorder recorder;
    /**
     * True only between a permission request made by start and its result; cancel clears it so a
     * later grant starts nothing.
     */
    private boolean waitingForPermission;

    public SpeechEvaluator(Activity activity, EvaluationEntity entity, IEvaluationResultListener listener) {
        this.activity = activity;
        this.entity = entity;
        this.listener = listener;
    }

    public void start() {
        // A round already running makes start do nothing; missing or empty text reports an error
        // instead.
        if (recorder != null || entity == null || TextUtils.isEmpty(entity.evaluationContent)) {
            if (entity == null || TextUtils.isEmpty(entity.evaluationContent)) {
                error("没有可评测的内容");
            }
            return;
        }
        // Below API 23 the permission is granted at install, so only newer versions ask at run
        // time.
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            waitingForPermission = true;
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions();
        // The engine starts recording by itself, with ratio 1.0f.
        options.setAutoStart(true);
        recorder = OralEvalHelper.startOralEval(entity.evaluationContent, 1.0f, options, this);
    }

    /** Ends the recording; the score follows. */
    public void stop() {
        // Does nothing before start or once the round has ended and the field was cleared.
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void cancel() {
        waitingForPermission = false;
        if (recorder != null) {
            recorder.cancel();
            // Cleared at once so start can run again without waiting for onCancel.
            recorder = null;
        }
    }

    public void release() {
        cancel();
        listener = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_RECORD_AUDIO || !waitingForPermission) {
            return;
        }
        waitingForPermission = false;
        // An empty result array, as from an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            error("请允许使用麦克风后再录音");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(AudioRecorder recorder, int frames) {
    }

    @Override
    public void onStop(AudioRecorder recorder, int frames) {
    }

    @Override
    public void onError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason, Object data) {
        // Clearing the recorder lets start begin a new round after the error.
        this.recorder = null;
        error("评测失败，请重试");
    }

    @Override
    public void onEvalResult(AudioRecorder.RecordPlayer player, Object data) {
        this.recorder = null;
        // The engine's onEvalResult carries no result, so it becomes an error message.
        error("没有听清，请再读一遍");
    }

    @Override
    public void onEvalFinished(String evalResultJson, String filePath, AudioRecorder.RecordPlayer player, Object data) {
        this.recorder = null;
        // Parsed on the calling thread; the listener is checked on the main thread, so release
        // before the post runs drops the score.
        final int score = scoreOf(evalResultJson);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (score < 0) {
                    listener.onEvaluationError("评测结果无效，请重试");
                } else {
                    listener.onEvaluationResult(score);
                }
            }
        });
    }

    @Override
    public void onCancel() {
        this.recorder = null;
    }

    /** Mean score of the result's lines, 0 to 100; -1 when the result has none. */
    private static int scoreOf(String json) {
        // Example: lines scored 80, 91 and 66 sum to 237, 237 / 3 = 79.0, rounded to 79; the mean
        // is then held within 0 to 100.
        try {
            PCResult result = JsonHp.getGson().fromJson(json, PCResult.class);
            if (result == null || result.lines == null || result.lines.isEmpty()) {
                return -1;
            }
            double sum = 0;
            for (PCLine line : result.lines) {
                sum += line.score;
            }
            long score = Math.round(sum / result.lines.size());
            return (int) Math.max(0, Math.min(100, score));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The listener is checked when the post runs, so messages queued before release reach nobody.
     */
    private void error(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvaluationError(message);
                }
            }
        });
    }
}
