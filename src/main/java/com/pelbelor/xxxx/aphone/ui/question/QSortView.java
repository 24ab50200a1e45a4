/*
 * Lists the targets as tappable items below a line showing the order picked so far, and keeps that
 * order as a list of targets. A tap on an item not yet placed appends it, and the "重排" button
 * empties the list. Both then repaint through refresh and report the change, unless the view is
 * read-only. showAnswer rebuilds the order from a comma list of ids, and getUserAnswerString gives
 * ids only once every item is placed. orderLabel is the hook subclasses override to change how the
 * order reads.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Putting items in order (model 9): the user taps the items in the order they belong; the order
 * so far shows above them and "重排" starts again. The answer is the items' ids in the chosen
 * order, joined by commas.
 */
public class QSortView extends QuestionView {
    /**
     * Items keep target order and pair by index with itemViews; order is a subset of items, in tap
     * order.
     */
    protected final List<QTargetEntity> items = new ArrayList<>();
    protected final List<QTargetEntity> order = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private TextView orderText;

    public QSortView(Context context) {
        super(context);
    }

    public QSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QSortView create(Context context) {
        return new QSortView(context);
    }

    /** How the chosen order reads. */
    protected String orderLabel(List<QTargetEntity> chosen) {
        List<String> texts = new ArrayList<>();
        for (QTargetEntity item : chosen) {
            texts.add(item.text);
        }
        // For example, tapping "b" and then "a" reads "b → a".
        return TextUtils.join(" → ", texts);
    }

    @Override
    protected void buildAnswerArea() {
        items.clear();
        order.clear();
        itemViews.clear();
        // All three lists were just cleared, so a rebuild starts with nothing placed.
        items.addAll(targets());
        orderText = optionView("");
        orderText.setBackgroundColor(Color.WHITE);
        answerArea.addView(orderText);
        for (final QTargetEntity item : items) {
            TextView itemView = optionView(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item already placed is ignored, so each item appears at most once in the
                    // order.
                    if (!readOnly() && !order.contains(item)) {
                        order.add(item);
                        refresh();
                        onAnswerChanged();
                    }
                }
            });
            itemViews.add(itemView);
            answerArea.addView(itemView);
        }
        TextView again = optionView("重排");
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!readOnly()) {
                    // Clears the whole order; there is no step back by one item.
                    order.clear();
                    refresh();
                    onAnswerChanged();
                }
            }
        });
        answerArea.addView(again);
    }

    private void refresh() {
        orderText.setText(orderLabel(order));
        for (int i = 0; i < items.size(); i++) {
            // Placed items show as selected, the rest as not.
            markSelected(itemViews.get(i), order.contains(items.get(i)));
        }
    }

    @Override
    protected void showAnswer(String answer) {
        order.clear();
        // Follows the answer's order, skipping unknown and repeated ids: "3, 1" with items 1, 2
        // and 3 gives [3, 1], which is still incomplete.
        for (String id : answer.split(",")) {
            for (QTargetEntity item : items) {
                if (String.valueOf(item.id).equals(id.trim()) && !order.contains(item)) {
                    order.add(item);
                }
            }
        }
        refresh();
    }

    /** Complete once every item is placed. */
    @Override
    public String getUserAnswerString() {
        // With 3 items and 2 placed, this returns ""; with no items at all, it also returns "".
        if (order.isEmpty() || order.size() < items.size()) {
            return "";
        }
        List<String> ids = new ArrayList<>();
        for (QTargetEntity item : order) {
            ids.add(String.valueOf(item.id));
        }
        return TextUtils.join(",", ids);
    }
}
