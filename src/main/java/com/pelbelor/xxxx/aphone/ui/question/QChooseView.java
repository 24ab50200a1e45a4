/*
 * Builds one tappable, lettered option per target and keeps the chosen target ids in a sorted set.
 * Taps go through choose, which toggles the id in multiple mode or replaces the selection in
 * single mode, then repaints every option and reports the change. showAnswer parses a comma list
 * back into the set, and getUserAnswerString joins the set, so ids always come out ascending
 * whatever the tap order. buildAnswerArea has to run first, or refresh and readableAnswer have no
 * options to match against.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Single and multiple choice (models 5 and 6): the options are the question's targets, marked
 * A, B, C...; model 6 allows several. The answer is the chosen targets' ids, ascending, joined by
 * commas.
 */
public class QChooseView extends QuestionView {
    /**
     * Parallel to options: index i in each list is the same option, and refresh relies on that
     * pairing.
     */
    private final List<TextView> optionViews = new ArrayList<>();
    private final List<QTargetEntity> options = new ArrayList<>();
    /**
     * Sorted and unique: tapping 7 and then 3 gives the answer "3,7".
     */
    private final TreeSet<Integer> chosen = new TreeSet<>();

    public QChooseView(Context context) {
        super(context);
    }

    public QChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QChooseView create(Context context) {
        return new QChooseView(context);
    }

    private boolean multiple() {
        // Several choices are allowed for model 6, or whenever the trunk's choice_type is "multi"
        // in any case, so a model 5 question can still allow them.
        return questionInfo.model_id == 6 || (questionDetail != null && questionDetail.trunk != null
                && "multi".equalsIgnoreCase(questionDetail.trunk.choice_type));
    }

    @Override
    protected void buildAnswerArea() {
        // All three lists are cleared so that a rebuild keeps no stale option or earlier
        // selection.
        options.clear();
        optionViews.clear();
        chosen.clear();
        options.addAll(targets());
        for (int i = 0; i < options.size(); i++) {
            final QTargetEntity target = options.get(i);
            // The third option reads "C. " followed by its text; a null text leaves just the
            // letter.
            TextView option = optionView((char) ('A' + i) + ". " + (target.text == null ? "" : target.text));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(target.id);
                }
            });
            optionViews.add(option);
            answerArea.addView(option);
            if (!TextUtils.isEmpty(target.img_url)) {
                answerArea.addView(imageView(target.img_url), new LayoutParams(dp(120), dp(120)));
            }
        }
    }

    private void choose(int id) {
        if (readOnly()) {
            return;
        }
        if (multiple()) {
            // remove returns false when the id is absent, so a single tap toggles it in or out.
            if (!chosen.remove(id)) {
                chosen.add(id);
            }
        } else {
            chosen.clear();
            chosen.add(id);
        }
        refresh();
        onAnswerChanged();
    }

    private void refresh() {
        for (int i = 0; i < options.size(); i++) {
            markSelected(optionViews.get(i), chosen.contains(options.get(i).id));
        }
    }

    @Override
    protected void showAnswer(String answer) {
        chosen.clear();
        // Pieces that are not integers are skipped, so an empty or malformed answer leaves nothing
        // chosen.
        for (String id : answer.split(",")) {
            try {
                chosen.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        refresh();
    }

    @Override
    public String getUserAnswerString() {
        return TextUtils.join(",", chosen);
    }

    /** The answer's ids as their option letters. */
    @Override
    protected String readableAnswer(String answer) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            // Letters follow option order, not answer order: with options 4 (A) and 9 (B), the
            // answer "9,4" gives "AB". If no id matches, the raw answer is returned.
            for (String id : normalize(answer).split(",")) {
                if (id.equals(String.valueOf(options.get(i).id))) {
                    letters.append((char) ('A' + i));
                }
            }
        }
        return letters.length() > 0 ? letters.toString() : answer;
    }
}
