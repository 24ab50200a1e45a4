/*
 * Turns spoken attempts into a list of integer scores, and that list is the question's whole
 * answer. buildAnswerArea wires a RecordEvaluator to the record button. A long press starts an
 * evaluation of the trunk text, and each evaluated result is parsed by scoreOf, appended to scores
 * and shown through refresh, before onAnswerChanged updates the check button. getUserAnswerString
 * writes that list as comma-joined text and showAnswer reads it back. isCorrect checks the list
 * directly instead of using the base string comparison.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response;

/**
 * Speaking (model 13): the user holds the record button and reads the trunk aloud; each
 * evaluated attempt gives a score from 0 to 100. The answer is the attempts' scores joined by
 * commas; the question counts as right once an attempt reaches 60.
 */
public class QSpeakView extends QuestionView {
    private static final int PASS_SCORE = 60;
    private static final int MAX_RECORD_MILLIS = 30000;
    /**
     * Every attempt in the order it was evaluated; it is cleared on each rebuild and replaced
     * wholesale by showAnswer.
     */
    private final List<Integer> scores = new ArrayList<>();
    private TextView scoreText;
    /**
     * Stays null in read-only mode or when the context is not a BaseActivity, which is why
     * onDetachedFromWindow checks it.
     */
    private RecordEvaluator evaluator;

    public QSpeakView(Context context) {
        super(context);
    }

    public QSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QSpeakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QSpeakView create(Context context) {
        return new QSpeakView(context);
    }

    private String readingText() {
        // Uses the same fallback as the trunk that QuestionView displays: the detail's trunk
        // content when present, otherwise the info's content.
        return questionDetail != null && questionDetail.trunk != null ? questionDetail.trunk.content : questionInfo.content;
    }

    @Override
    protected void buildAnswerArea() {
        scores.clear();
        scoreText = new TextView(getContext());
        scoreText.setGravity(Gravity.CENTER);
        answerArea.addView(scoreText);
        TextView recordButton = optionView("按住 开始录音");
        recordButton.setGravity(Gravity.CENTER);
        answerArea.addView(recordButton);
        // Runs before the evaluator checks so that a read-only view still shows its restored
        // scores.
        refresh();
        // Without an evaluator the record button is only a label and nothing responds to presses.
        if (readOnly() || !(getContext() instanceof BaseActivity)) {
            return;
        }
        evaluator = new RecordEvaluator((BaseActivity) getContext(), recordButton);
        evaluator.setListener(new RecordEvaluator.RecordListener() {
            @Override
            public void onPressStart() {
            }

            @Override
            public void onLongPress() {
                // Evaluates against the question guid and the displayed trunk text, with recording
                // capped at MAX_RECORD_MILLIS (30 s).
                evaluator.startEvaluate(questionInfo.question_guid, readingText(), 0, MAX_RECORD_MILLIS);
            }

            @Override
            public void onEvaluatedCallback(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
                int score = scoreOf(json);
                scores.add(score);
                evaluator.showScoreResult(score);
                refresh();
                // The first attempt makes the answer string non-empty, which is what enables the
                // practice check button.
                onAnswerChanged();
            }

            @Override
            public void onResult(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
                ((BaseActivity) getContext()).toast(error == null ? "录音失败，请重试" : error.message);
            }

            @Override
            public void onErrorCallback(AudioRecorder.RecordPlayer player, Object tag) {
            }

            @Override
            public void onCancelled(int duration) {
            }

            @Override
            public void onSpeaking(int duration) {
            }

            @Override
            public void onRecordBegin() {
            }

            @Override
            public void onSuccessDismissed() {
            }
        });
    }

    /** The mean of the lines' scores (0 to 1) as 0 to 100; 0 for a result that cannot be read. */
    private static int scoreOf(String json) {
        try {
            PCResult result = Response.getGson().fromJson(json, PCResult.class);
            if (result == null || result.lines == null || result.lines.isEmpty()) {
                return 0;
            }
            double sum = 0;
            for (int i = 0; i < result.lines.size(); i++) {
                sum += result.lines.get(i).score;
            }
            // The line scores are averaged and scaled: one line scoring 0.456 gives 45.6, which
            // rounds to 46, while lines of 1.0 and 0.5 give 0.75 → 75.
            return (int) Math.round(sum / result.lines.size() * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void refresh() {
        if (scores.isEmpty()) {
            scoreText.setText("还没有录音");
            scoreText.setTextColor(Color.GRAY);
        } else {
            int best = 0;
            for (int score : scores) {
                best = Math.max(best, score);
            }
            // For scores [40, 75, 62] this shows the last score, 62, with best 75; the colour
            // follows the best, so it is green even though the last attempt alone decides nothing.
            scoreText.setText("得分：" + scores.get(scores.size() - 1) + "（最高 " + best + "）");
            scoreText.setTextColor(best >= PASS_SCORE ? Color.rgb(0x4C, 0xC2, 0x5C) : Color.rgb(0xFF, 0x8A, 0x00));
        }
    }

    /** The scores of the attempts, in order. */
    public int[] getUserAnswerArray() {
        int[] array = new int[scores.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = scores.get(i);
        }
        return array;
    }

    @Override
    protected void showAnswer(String answer) {
        scores.clear();
        // An empty answer splits into one empty piece that fails to parse, leaving no scores;
        // other unparsable pieces are skipped too, so "55,x,70" restores [55, 70].
        for (String score : answer.split(",")) {
            try {
                scores.add(Integer.parseInt(score.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        refresh();
    }

    @Override
    public String getUserAnswerString() {
        // Joins with commas and no spaces, e.g. [55, 70] → "55,70", which is the form showAnswer
        // reads back.
        return TextUtils.join(",", scores);
    }

    @Override
    public boolean isCorrect() {
        // Any single passing attempt is enough, so [30, 65, 20] counts as right.
        for (int score : scores) {
            if (score >= PASS_SCORE) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (evaluator != null) {
            // Stops an evaluation that is still running once the view leaves the window.
            evaluator.cancelEvaluate();
        }
    }
}
