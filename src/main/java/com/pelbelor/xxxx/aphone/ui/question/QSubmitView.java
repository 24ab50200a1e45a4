/*
 * Lays out the answer sheet as a scrolling five-column grid above a fixed bottom button, and
 * reaches the question screens only through EventBus QuestionActionEvents. setData, also reached
 * through setQuestions, stores the schema, relabels the button and rebuilds every cell. Each cell
 * is coloured from its question's saved answer via cellColor. The button's click later reads the
 * stored schema to choose between finishing the browse and submitting.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The answer sheet: one numbered cell per question, blue once answered (green or red by
 * rightness in the result schema). A tap on a cell posts QUESTION_GO_PAGE with its index; the
 * button under the sheet hands the paper in (QUESTION_SUBMIT), or in the result schema ends
 * the browsing (QUESTION_BROWSE_FINISH).
 */
public class QSubmitView extends LinearLayout {
    private static final int COLUMNS = 5;
    private final GridLayout grid;
    private final TextView submitButton;
    /**
     * Null until setData runs; a button tap before then posts QUESTION_SUBMIT with a null schema
     * in its state.
     */
    private QSchema schema;

    public QSubmitView(Context context) {
        this(context, null);
    }

    public QSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QSubmitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes the touches it receives, so taps on the sheet's empty space do
        // not fall through to views beneath it.
        setClickable(true);
        ScrollView scroll = new ScrollView(context);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        int pad = dp(16);
        grid.setPadding(pad, pad, pad, pad);
        scroll.addView(grid);
        // A height of 0 with weight 1 lets the scroll take all the height left over by the 48 dp
        // button, which stays pinned at the bottom.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        submitButton = new TextView(context);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setBackgroundColor(Color.rgb(0x2C, 0x9E, 0xF4));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schema == QSchema.Schema_Show_Result) {
                    EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_BROWSE_FINISH));
                } else {
                    // A fresh state carrying only the sheet's schema travels with the submit
                    // event.
                    QStateEntity state = new QStateEntity();
                    state.questionSchema = schema;
                    EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_SUBMIT, state));
                }
            }
        });
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
    }

    private int dp(int value) {
        // The cast truncates, so 6 dp at density 2.625 is 15.75 → 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setQuestions(List<QInfoEntity> questions, QSchema schema) {
        setData(questions, schema);
    }

    /** Fills the sheet with the questions' states. */
    public void setData(List<QInfoEntity> questions, QSchema schema) {
        this.schema = schema;
        submitButton.setText(schema == QSchema.Schema_Show_Result ? "完成" : "交卷");
        // Clearing first lets setData be called again with a changed list without stacking
        // duplicate cells.
        grid.removeAllViews();
        int size = dp(44);
        for (int i = 0; i < questions.size(); i++) {
            // Captured for the listener; the event carries this 0-based index while the label
            // shows i + 1, so cell "3" posts index 2.
            final int index = i;
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(i + 1));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setBackgroundColor(cellColor(questions.get(i), schema));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_GO_PAGE, index));
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(dp(6), dp(6), dp(6), dp(6));
            grid.addView(cell, params);
        }
    }

    private static int cellColor(QInfoEntity question, QSchema schema) {
        QUserAnswerEntity answer = question.getUserAnswer();
        // Any one of three signals counts: a submittable answer, a non-empty user_answer, or a
        // non-empty String in answer (the form restoreAnswer prefers). A null answer entity counts
        // as unanswered.
        boolean answered = answer != null && (answer.can_submit || !TextUtils.isEmpty(answer.user_answer)
                || (answer.answer instanceof String && !TextUtils.isEmpty((String) answer.answer)));
        if (!answered) {
            return Color.LTGRAY;
        }
        if (schema == QSchema.Schema_Show_Result) {
            // Only if_right == 1 is green; any other value, including 0, is red.
            return answer.if_right == 1 ? Color.rgb(0x4C, 0xC2, 0x5C) : Color.rgb(0xD3, 0x3A, 0x31);
        }
        // Outside the result schema, rightness is not shown and every answered cell has the same
        // blue.
        return Color.rgb(0x2C, 0x9E, 0xF4);
    }
}
