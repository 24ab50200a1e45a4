/*
 * Shows, for each statement, its text when it has one and a row of two buttons, and stores each
 * judgement in results as 1, 0, or -1 for not yet judged. judge records a tap, and refresh
 * repaints both buttons of every row from results; showAnswer parses a comma list into results.
 * getUserAnswerString stays empty until every statement is judged. readableAnswer turns the stored
 * digits into the same captions the buttons show.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * True or false (model 4): each statement (each target, or the trunk when there is none) is
 * judged right (1) or wrong (0). The answer is the judgements in order, joined by commas.
 */
public class QJudgeView extends QuestionView {
    /**
     * These captions are also used by readableAnswer, so the correct answer reads like the
     * buttons.
     */
    private static final String RIGHT = "✔ 正确";
    private static final String WRONG = "✘ 错误";
    /**
     * Entry i holds the right and wrong buttons for statement i, in that order, parallel to
     * results.
     */
    private final List<TextView[]> buttons = new ArrayList<>();
    /**
     * Empty until buildAnswerArea runs, so showAnswer changes nothing before then, and
     * getUserAnswerString returns "".
     */
    private int[] results = new int[0];

    public QJudgeView(Context context) {
        super(context);
    }

    public QJudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QJudgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QJudgeView create(Context context) {
        return new QJudgeView(context);
    }

    @Override
    protected void buildAnswerArea() {
        buttons.clear();
        List<QTargetEntity> statements = targets();
        // At least one row: with no targets, a single judgement covers the trunk itself.
        int count = Math.max(1, statements.size());
        results = new int[count];
        for (int i = 0; i < count; i++) {
            results[i] = -1;
            // Only a target with text gets a statement line; the trunk-only case shows no text
            // here.
            if (i < statements.size() && statements.get(i).text != null) {
                TextView statement = new TextView(getContext());
                statement.setText((i + 1) + ". " + statements.get(i).text);
                answerArea.addView(statement);
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            TextView yes = optionView(RIGHT);
            TextView no = optionView(WRONG);
            // Equal weights split the row into two halves.
            row.addView(yes, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(no, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            answerArea.addView(row);
            final int index = i;
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judge(index, 1);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judge(index, 0);
                }
            });
            buttons.add(new TextView[]{yes, no});
        }
    }

    private void judge(int index, int result) {
        if (readOnly()) {
            return;
        }
        // Tapping the other button overwrites the value, so a judgement can be flipped.
        results[index] = result;
        refresh();
        onAnswerChanged();
    }

    private void refresh() {
        for (int i = 0; i < buttons.size(); i++) {
            markSelected(buttons.get(i)[0], results[i] == 1);
            markSelected(buttons.get(i)[1], results[i] == 0);
        }
    }

    @Override
    protected void showAnswer(String answer) {
        String[] parts = answer.split(",");
        for (int i = 0; i < results.length && i < parts.length; i++) {
            // Anything other than "1" or "0" reads as -1 (not judged). Extra parts are ignored,
            // and missing parts leave the values already there.
            results[i] = "1".equals(parts[i].trim()) ? 1 : "0".equals(parts[i].trim()) ? 0 : -1;
        }
        refresh();
    }

    /** The answer's judgements as their choices read (1 ✔ 正确, 0 ✘ 错误), in order. */
    @Override
    protected String readableAnswer(String answer) {
        StringBuilder words = new StringBuilder();
        for (String part : answer.split(",")) {
            String judgement = "1".equals(part.trim()) ? RIGHT : "0".equals(part.trim()) ? WRONG : part.trim();
            // Parts are joined by a full-width comma: "1,0" gives "✔ 正确，✘ 错误", and any other part
            // passes through trimmed.
            words.append(words.length() > 0 ? "，" : "").append(judgement);
        }
        return words.toString();
    }

    @Override
    public String getUserAnswerString() {
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            // One unjudged statement empties the answer: results {1, -1} give "".
            if (results[i] < 0) {
                return "";
            }
            answer.append(i > 0 ? "," : "").append(results[i]);
        }
        return answer.toString();
    }
}
