/*
 * Creates one single-line EditText per blank and reads them back as a single "|"-joined answer.
 * The number of blanks is the number of targets; when there are none, it is the number of blank
 * markers in the trunk text, and never less than one. Every edit calls onAnswerChanged, and
 * showAnswer splits a stored answer on "|" to fill the inputs in order. Subclasses change only
 * each input's hint, through blankLabel.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filling in blanks (model 8): one input per blank (per target, or per "___" in the trunk). The
 * answer is the inputs, trimmed, joined by "|".
 */
public class QGapFillingView extends QuestionView {
    /**
     * Matches two or more underscores, or empty full-width or ASCII parentheses, which may hold
     * only whitespace; "I ___ a (  ) boy" counts 2.
     */
    private static final Pattern BLANK = Pattern.compile("_{2,}|（\\s*）|\\(\\s*\\)");
    private final List<EditText> inputs = new ArrayList<>();

    public QGapFillingView(Context context) {
        super(context);
    }

    public QGapFillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QGapFillingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QGapFillingView create(Context context) {
        return new QGapFillingView(context);
    }

    /** The label before a blank's input, e.g. a speaker's name; none here. */
    protected String blankLabel(QTargetEntity target, int index) {
        // Blanks are numbered from 1: index 0 gives "1.".
        return (index + 1) + ".";
    }

    private int blankCount(List<QTargetEntity> targets) {
        if (!targets.isEmpty()) {
            return targets.size();
        }
        String trunk = questionDetail != null && questionDetail.trunk != null ? questionDetail.trunk.content : null;
        int count = 0;
        if (trunk != null) {
            Matcher matcher = BLANK.matcher(trunk);
            while (matcher.find()) {
                count++;
            }
        }
        // A trunk with no markers still gets one input.
        return Math.max(1, count);
    }

    @Override
    protected void buildAnswerArea() {
        inputs.clear();
        List<QTargetEntity> targets = targets();
        int count = blankCount(targets);
        for (int i = 0; i < count; i++) {
            EditText input = new EditText(getContext());
            input.setSingleLine(true);
            // When the count comes from the trunk, there are no targets, so overrides of
            // blankLabel receive null.
            input.setHint(blankLabel(i < targets.size() ? targets.get(i) : null, i));
            // Read-only is applied once, when the inputs are built.
            input.setEnabled(!readOnly());
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onAnswerChanged();
                }
            });
            inputs.add(input);
            answerArea.addView(input);
        }
    }

    @Override
    protected void showAnswer(String answer) {
        // A limit of -1 keeps trailing empty parts, so "a||" yields three. Extra parts are
        // ignored, and inputs with no part keep their text.
        String[] parts = answer.split("\\|", -1);
        for (int i = 0; i < inputs.size() && i < parts.length; i++) {
            // setText fires the watcher, so restoring an answer calls onAnswerChanged once per
            // filled input.
            inputs.get(i).setText(parts[i]);
        }
    }

    @Override
    public String getUserAnswerString() {
        List<String> texts = new ArrayList<>();
        for (EditText input : inputs) {
            String text = input.getText().toString().trim();
            // Any empty blank makes the whole answer empty: inputs "go" and "" give "".
            if (text.isEmpty()) {
                return "";
            }
            texts.add(text);
        }
        return TextUtils.join("|", texts);
    }
}
