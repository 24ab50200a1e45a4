/*
 * Builds, in code, a white vertical panel with three text lines and a row of two buttons, and
 * fills it from the QuestionView given to setData. fill asks that view whether it is correct and
 * how its correct answer reads, and labels the next button by whether the question state marks it
 * last. The next button hides the panel and posts QUESTION_NEXT on the default EventBus with the
 * question state; the feedback button opens QuestionFeedbackDialog when the screen is a
 * FragmentActivity. setResult, setResultData and bindResult just call setData, while showResult
 * and showAnalysis also make the panel visible.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.dialog.QuestionFeedbackDialog;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;

import de.greenrobot.event.EventBus;

/**
 * The panel under a checked question: whether the answer is right, the correct answer and the
 * analysis, a "纠错" button that opens the question feedback, and a button that goes on to the
 * next question (QUESTION_NEXT with the question's state; "提交" on the last one). In analysis
 * mode there is no next button.
 */
public class QResultView extends LinearLayout {
    private final TextView resultText;
    private final TextView answerText;
    private final TextView analysisText;
    private final TextView nextButton;
    /**
     * Null until setData; goNext and openFeedback check this before using it.
     */
    private QuestionView questionView;
    /**
     * Needed only to reach a fragment manager for the feedback dialog.
     */
    private Activity activity;
    private PaperEntity paper;
    private int subjectId;

    public QResultView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the child views are built
        // in one place.
        this(context, null);
    }

    public QResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        // Text sizes in sp: 18 for the verdict, 15 for the correct answer, 14 for the analysis.
        resultText = text(18);
        answerText = text(15);
        analysisText = text(14);
        addView(resultText);
        addView(answerText);
        addView(analysisText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        TextView feedbackButton = button("纠错", Color.GRAY);
        feedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        nextButton = button("下一题", Color.rgb(0x2C, 0x9E, 0xF4));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        buttons.addView(feedbackButton, new LayoutParams(0, dp(44), 1));
        // Weights 1 and 2 give the next button two thirds of the row, with both buttons 44dp tall.
        buttons.addView(nextButton, new LayoutParams(0, dp(44), 2));
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(12);
        addView(buttons, buttonsParams);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density, truncating; 16dp at density 2.0 is 32px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        return button;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /** The checked question (a leaf question view), its screen and its paper. */
    public void setData(QuestionView questionView, Activity activity, PaperEntity paper) {
        this.questionView = questionView;
        this.activity = activity;
        this.paper = paper;
        // Resets visibility each time, so a next button hidden by showAnalysis comes back for the
        // next ordinary result.
        nextButton.setVisibility(VISIBLE);
        // Fills the texts at once but leaves the panel's visibility as it was.
        fill();
    }

    public void setResult(QuestionView questionView, Activity activity, PaperEntity paper) {
        setData(questionView, activity, paper);
    }

    public void setResultData(QuestionView questionView, Activity activity, PaperEntity paper) {
        setData(questionView, activity, paper);
    }

    public void bindResult(QuestionView questionView, Activity activity, PaperEntity paper) {
        setData(questionView, activity, paper);
    }

    /** Sets the question and shows the panel. */
    public void showResult(QuestionView questionView, Activity activity, PaperEntity paper) {
        setData(questionView, activity, paper);
        show();
    }

    /** Shows the answer and analysis of a question being looked through, without a next button. */
    public void showAnalysis(QuestionView questionView, Activity activity, PaperEntity paper) {
        setData(questionView, activity, paper);
        // Must come after setData, which would otherwise show the button again.
        nextButton.setVisibility(GONE);
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showResult() {
        show();
    }

    private void fill() {
        QInfoEntity info = questionView == null ? null : questionView.getQuestionInfo();
        // With no question or no info, the texts from the previous question stay as they were.
        if (info == null) {
            return;
        }
        boolean right = questionView.isCorrect();
        resultText.setText(right ? "回答正确" : "回答错误");
        resultText.setTextColor(right ? Color.rgb(0x4C, 0xC2, 0x5C) : Color.rgb(0xD3, 0x3A, 0x31));
        // Each question view renders its own answer here; for example, a choice question shows
        // option letters. An empty answer clears the line.
        answerText.setText(TextUtils.isEmpty(info.answer) ? "" : "正确答案：" + questionView.readableAnswer(info.answer));
        // The analysis is parsed as HTML after the "解析：" prefix.
        analysisText.setText(TextUtils.isEmpty(info.analysis) ? "" : Html.fromHtml("解析：" + info.analysis));
        // A null state counts as not last.
        boolean last = questionView.questionState != null && questionView.questionState.isLast;
        nextButton.setText(last ? "提交" : "下一题");
    }

    private void goNext() {
        // The panel hides even when no question is set, but the event is posted only when there is
        // one.
        setVisibility(GONE);
        if (questionView != null) {
            EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_NEXT,
                    questionView.questionState));
        }
    }

    private void openFeedback() {
        // Without all three conditions, a tap does nothing.
        if (questionView != null && activity instanceof FragmentActivity && questionView.getQuestionInfo() != null) {
            QInfoEntity info = questionView.getQuestionInfo();
            QuestionFeedbackDialog.newInstance(info.question_guid, info.model_id)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "QuestionFeedbackDialog");
        }
    }
}
