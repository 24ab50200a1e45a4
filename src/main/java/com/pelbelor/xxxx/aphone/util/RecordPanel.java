/*
 * Runs a record, finish and result panel for one question entity. startRecording starts an
 * oral-eval recorder through OralEvalHelper with this object as listener. The first onProgress
 * switches to the recording view and starts a 60-second timer that stops the recorder.
 * onEvalFinished shows the result, while errors, cancel, start and result callbacks return to
 * idle. The recording flag and recordStartTime are shared by these callbacks. showResult writes
 * the audio url and duration into record, and showIdle reads them to choose between the record
 * button and the result view.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.model.StatusInfo;
import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;
import com.pelbelor.xxxx.aphone.entity.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;

/**
 * 手动录音功能
 */

public class RecordPanel implements View.OnClickListener, OralEvalHelper.OralEvalListener {
    private View rootView;
    private AudioRecorder recorder;
    /**
     * True only from the first onProgress of a recording until showIdle or showResult clears it.
     */
    private boolean recording = false;
    /**
     * The shared AudioPlayer singleton, used to stop playback before recording and to play the
     * saved audio.
     */
    private AudioPlayer player;
    private OneDirectoryUnderQuestioniEntity record;
    private LinearLayout recordLayout;
    private LinearLayout finishLayout;
    private ImageView finishIcon;
    private TextView finishDesc;
    private LinearLayout resultLayout;
    private LinearLayout resultTimeLayout;
    private TextView resultTime;
    private LinearLayout repeatLayout;
    private ImageView resultIcon;
    private long recordStartTime;
    private CountDownTimer countDownTimer;
    private BaseActivity activity;

    public RecordPanel(View rootView, BaseActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
        player = AudioPlayer.getInstance();
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_production);
        finishLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_finish);
        finishIcon = (ImageView) rootView.findViewById(R.id.iv_finish_icon);
        finishDesc = (TextView) rootView.findViewById(R.id.tv_finish_desc);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_result);
        resultTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_result_time);
        resultTime = (TextView) rootView.findViewById(R.id.tv_result_time);
        repeatLayout = (LinearLayout) rootView.findViewById(R.id.ll_result_repeat);
        resultIcon = (ImageView) rootView.findViewById(R.id.iv_result_icon);

        recordLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        resultTimeLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        // Ticks each second for 60 seconds. In the last 10 seconds the finish label shows whole
        // seconds left, for example 9500 ms / 1000 = 9, giving "9结束". When time runs out the
        // recorder is stopped, as the finish button does.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished /= 1000;
                if (millisUntilFinished <= 10) {
                    finishDesc.setText(millisUntilFinished + "结束");
                }
            }

            @Override
            public void onFinish() {
                if (recorder != null) recorder.stop();
            }
        };
    }

    public void setRecord(OneDirectoryUnderQuestioniEntity record) {
        this.record = record;
        // While recording, the recorder is cancelled and the listener callbacks later restore the
        // idle view. Otherwise the view is reset at once.
        if (recording) {
            finishRecording();
        } else {
            showIdle();
        }
    }

    private void showIdle() {
        recording = false;
        if (countDownTimer != null) countDownTimer.cancel();
        if (player != null) player.stop();
        // A saved recording needs both a url and a positive duration to show the result view.
        // Otherwise the record button appears with default icons.
        if (record != null && !TextUtils.isEmpty(record.user_audio_url) && record.user_audio_duration > 0) {
            showResult(record.user_audio_duration, record.user_audio_url);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.GONE);
            finishIcon.setImageResource(R.drawable.ls_record_end);

            resultLayout.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.ls_record_play_normal);
        }

    }

    /**
     * Only stops playback and cancels the recorder. Any layout change comes later from the
     * recorder callbacks.
     */
    public void stopAll() {
        if (player != null) {
            player.reset();
        }
        if (recorder != null) {
            recorder.cancel();
        }
    }

    private void startRecording() {
        // Without a record entity a click does nothing.
        if (record != null) {
            if (player != null) {
                player.stop();
            }
            EventBus.getDefault().post(new StatusInfo(3));
            OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions();
            options.setUserData(record).setAutoStart(false);
            // Kept so the finish button and the timer can stop this recorder.
            recorder = OralEvalHelper.startOralEval("temp", 1.0f, options, this);
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    public void finishRecording() {
        // If no recording is running, the panel is simply reset to idle.
        if (recording && recorder != null) {
            recorder.cancel();
        } else {
            showIdle();
        }
    }

    @Override
    public void onProgress(AudioRecorder audioRecorder, int i) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first progress callback of a recording starts the countdown and sets
                // recordStartTime. The 60 s window and the measured duration count from that
                // call.
                if (!recording && countDownTimer != null) {
                    countDownTimer.cancel();
                    recordStartTime = System.currentTimeMillis();
                    countDownTimer.start();
                }
                recording = true;

                // Runs on every progress callback, so the recording view is reapplied throughout
                // the recording.
                recordLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                Glide.with(activity).asGif().load(R.drawable.ls_record_ing)
                        .into(finishIcon);
                resultLayout.setVisibility(View.GONE);
                resultIcon.setImageResource(R.drawable.ls_record_play_normal);
                finishDesc.setText("结束录音");
            }
        });
    }

    @Override
    public void onError(AudioRecorder audioRecorder, RecordError ex, final AudioRecorder.RecordStopReason stopReason, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showIdle();
            }
        });
    }

    @Override
    public void onStop(AudioRecorder audioRecorder, int i) {

    }

    @Override
    public void onEvalFinished(final String resultId, final String json, final AudioRecorder.RecordPlayer player, final Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whole seconds since the first progress callback, capped at 60. For example, a
                // start at 0 and an end at 61500 ms give 61, which becomes 60.
                int duration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
                showResult(duration <= 60 ? duration : 60, json);
                // showResult has just set the url and duration, so the event is posted when both
                // are present.
                if (!TextUtils.isEmpty(record.user_audio_url) && record.user_audio_duration > 0) {
                    EventBus.getDefault().post(new StatusInfo(2, record.user_audio_url, record.user_audio_duration));
                }
            }
        });
    }

    @Override
    public void onEvalResult(AudioRecorder.RecordPlayer player, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showIdle();
            }
        });
    }

    @Override
    public void onStart() {
        // Start, cancel and result callbacks all return the panel to its idle or saved-result
        // view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showIdle();
            }
        });
    }


    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showIdle();
            }
        });
    }

    private void showResult(int duration, String url) {
        // Writes the url and duration into the shared record, so a later showIdle shows this
        // result. The displayed time is capped at 60 seconds.
        recording = false;
        record.user_audio_url = url;
        record.user_audio_duration = duration;
        recordLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);
        finishIcon.setImageResource(R.drawable.ls_record_end);

        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.ls_record_play_normal);
        resultTime.setText((duration > 60 ? 60 : duration) + "″");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_record_production://开始录音
                startRecording();
                break;
            case R.id.ll_record_finish://完成录音
                // Uses stop, as the timer does, unlike the cancel used by finishRecording and
                // stopAll.
                if (recorder != null) recorder.stop();
                break;
            case R.id.ll_result_time://播放录音
                // Plays only when a url is stored. The icon switches to an animated gif during
                // playback and back on completion, at the player's current speed.
                if (!TextUtils.isEmpty(record.user_audio_url)) {
                    EventBus.getDefault().post(new StatusInfo(1));
                    if (player != null) {
                        Glide.with(activity).asGif().load(R.drawable.ls_record_play_ing)
                                .into(resultIcon);
                        player.play(record.user_audio_url, new MediaPlayerController.AudioPlayCallback() {
                            @Override
                            public void onComplete() {
                                resultIcon.setImageResource(R.drawable.ls_record_play_normal);
                            }
                        }, player.getSpeed());
                    }
                }
                break;
            case R.id.ll_result_repeat://重新录音
                // Re-recording runs the same start path as the first recording.
                startRecording();
                break;
        }
    }
}
