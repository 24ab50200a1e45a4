/*
 * Keeps a one-to-one map from target ids to arrow ids, built with a two-tap gesture. Tapping a
 * left row records it in pendingTarget; tapping a right row then stores the pair and clears the
 * pending choice. After each change, refresh repaints both columns from matches and pendingTarget,
 * labelling matched targets with their arrow's text. getUserAnswerString serialises the map only
 * once it covers every target, and showAnswer parses the same "target:arrow" form back into it.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.question.QArrowEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Matching (model 3): each target on the left is linked to an arrow on the right by tapping the
 * target and then its match. The answer is "target:arrow" pairs by target id, joined by commas.
 */
public class QTargetView extends QuestionView {
    /**
     * leftViews and rightViews hold the rows at the same indexes as leftItems and rightItems, and
     * refresh relies on that pairing.
     */
    private final List<QTargetEntity> leftItems = new ArrayList<>();
    private final List<QArrowEntity> rightItems = new ArrayList<>();
    private final List<TextView> leftViews = new ArrayList<>();
    private final List<TextView> rightViews = new ArrayList<>();
    /**
     * A TreeMap keeps target ids ascending, so the answer string lists pairs in id order whatever
     * order they were made in.
     */
    private final TreeMap<Integer, Integer> matches = new TreeMap<>();
    /**
     * -1 means no target is waiting; the arrow tap's >= 0 check relies on real target ids being
     * non-negative.
     */
    private int pendingTarget = -1;

    public QTargetView(Context context) {
        super(context);
    }

    public QTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QTargetView create(Context context) {
        return new QTargetView(context);
    }

    @Override
    protected void buildAnswerArea() {
        leftItems.clear();
        rightItems.clear();
        leftViews.clear();
        rightViews.clear();
        matches.clear();
        // Targets arrive ordered by their sort field, while arrows keep the detail's order.
        leftItems.addAll(targets());
        if (questionDetail != null && questionDetail.arrows != null) {
            rightItems.addAll(questionDetail.arrows);
        }
        LinearLayout columns = new LinearLayout(getContext());
        columns.setOrientation(HORIZONTAL);
        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(VERTICAL);
        LinearLayout right = new LinearLayout(getContext());
        right.setOrientation(VERTICAL);
        columns.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        columns.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        answerArea.addView(columns);
        for (final QTargetEntity target : leftItems) {
            TextView view = optionView(target.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!readOnly()) {
                        // Tapping another target, or one that is already matched, only moves the
                        // pending choice; the old pair stays until an arrow is tapped.
                        pendingTarget = target.id;
                        refresh();
                    }
                }
            });
            leftViews.add(view);
            left.addView(view);
        }
        for (final QArrowEntity arrow : rightItems) {
            TextView view = optionView(arrow.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!readOnly() && pendingTarget >= 0) {
                        // Drops any earlier pair that used this arrow, so each arrow links to at
                        // most one target; put then replaces this target's previous arrow.
                        matches.values().remove(arrow.id);
                        matches.put(pendingTarget, arrow.id);
                        pendingTarget = -1;
                        refresh();
                        onAnswerChanged();
                    }
                }
            });
            rightViews.add(view);
            right.addView(view);
        }
    }

    private void refresh() {
        for (int i = 0; i < leftItems.size(); i++) {
            QTargetEntity target = leftItems.get(i);
            Integer match = matches.get(target.id);
            String label = target.text;
            if (match != null) {
                for (QArrowEntity arrow : rightItems) {
                    if (arrow.id == match) {
                        // A match whose arrow id is not among the arrows keeps the plain text, but
                        // the row is still marked selected.
                        label = target.text + " — " + arrow.text;
                    }
                }
            }
            leftViews.get(i).setText(label);
            markSelected(leftViews.get(i), target.id == pendingTarget || match != null);
        }
        for (int i = 0; i < rightItems.size(); i++) {
            markSelected(rightViews.get(i), matches.containsValue(rightItems.get(i).id));
        }
    }

    @Override
    protected void showAnswer(String answer) {
        matches.clear();
        for (String pair : answer.split(",")) {
            String[] ids = pair.split(":");
            try {
                // A piece without a colon throws an index exception and a non-number throws
                // NumberFormatException. Both are skipped, so "1:5,bad,2:7" restores two pairs.
                matches.put(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()));
            } catch (RuntimeException ignored) {
            }
        }
        refresh();
    }

    /** Complete once every target has its match. */
    @Override
    public String getUserAnswerString() {
        // With three targets and only two pairs the answer stays empty, which keeps the practice
        // check button disabled. A complete map {2→7, 1→5} gives "1:5,2:7".
        if (matches.isEmpty() || matches.size() < leftItems.size()) {
            return "";
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<Integer, Integer> match : matches.entrySet()) {
            pairs.add(match.getKey() + ":" + match.getValue());
        }
        return TextUtils.join(",", pairs);
    }
}
