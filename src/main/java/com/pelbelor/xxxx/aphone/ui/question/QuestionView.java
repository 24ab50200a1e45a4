/*
 * Defines the shared life cycle of a question page and the hooks each question type fills in.
 * bindData stores the question and its state, clears the view and calls loadContent. loadContent
 * reads the detail, builds the trunk, lets the subclass fill answerArea through buildAnswerArea,
 * then adds the action button and applies the state through updateState. Answers flow as strings:
 * showAnswer restores one, getUserAnswerString produces one, and isComplete and isCorrect both
 * derive from it unless a subclass overrides them. Button taps go out as EventBus events, and
 * trunk audio plays through the shared AudioPlayer.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * One question on a question screen, made by QuestionHelper.createQuestionView for the question's
 * model. A plain question shows its trunk (text, image, audio), its answer area and an action
 * button: in practice "检查" posts QUESTION_CHECK_ANSWER once the question is answered, in an exam
 * "下一题" posts QUESTION_NEXT, and in the result schema the answer area shows the user's answer
 * and the correct one. A composite question (QReadingComprehensionView) overrides the whole set.
 * The user's answer is a string that is compared, normalised, with the question's answer.
 */
public abstract class QuestionView extends LinearLayout implements View.OnClickListener {
    /**
     * Set by bindData; loadContent reads it without a null check, so bindData must run first.
     */
    protected QInfoEntity questionInfo;
    /**
     * May be null, in which case the code treats the question as practice.
     */
    protected QStateEntity questionState;
    /**
     * Null until loadContent runs, and stays null when the question has no detail; every use shown
     * here checks it first.
     */
    protected QDetailEntity questionDetail;
    protected LinearLayout answerArea;
    /**
     * Created after buildAnswerArea runs, so onAnswerChanged and updateState check it for null.
     */
    protected TextView actionButton;
    private TextView trunkText;
    private TextView resultText;

    public QuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    // ---- what a question type adds ----

    /** Builds the question's own answer area into answerArea. */
    protected void buildAnswerArea() {
    }

    /** Shows a stored answer (user_answer in this type's form) in the answer area. */
    protected void showAnswer(String answer) {
    }

    /** The user's answer in this type's form; empty while nothing is answered. */
    public String getUserAnswerString() {
        return "";
    }

    // ---- the flow ----

    public void bindData(QInfoEntity info, QStateEntity state) {
        this.questionInfo = info;
        this.questionState = state;
        // The state is stored before loading so that readOnly and updateState see the new schema
        // while the content is built.
        reset();
        loadContent();
    }

    public void reset() {
        // Removes every child, including the action button and scroll, before loadContent builds a
        // fresh set.
        removeAllViews();
    }

    /** Builds the trunk, the answer area and the action button. */
    public void loadContent() {
        // Read first because subclasses use questionDetail inside buildAnswerArea.
        questionDetail = questionInfo.getQuestionDetail();
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        trunkText = new TextView(getContext());
        trunkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        trunkText.setTextColor(Color.BLACK);
        // Falls back to the info's content when the detail has no trunk; a null trunk becomes
        // empty text below.
        String trunk = questionDetail != null && questionDetail.trunk != null ? questionDetail.trunk.content : questionInfo.content;
        if (questionDetail != null && questionDetail.trunk != null && questionDetail.trunk.isHtmlText()) {
            trunkText.setText(Html.fromHtml(trunk));
        } else {
            trunkText.setText(trunk == null ? "" : trunk);
        }
        // The speaker icon and click listener are added only when there is audio, so onClick's
        // trunk branch can fire only then.
        if (hasAudio()) {
            trunkText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_lock_silent_mode_off, 0, 0, 0);
            trunkText.setCompoundDrawablePadding(dp(8));
            trunkText.setOnClickListener(this);
        }
        content.addView(trunkText);
        if (questionDetail != null && questionDetail.trunk != null && !TextUtils.isEmpty(questionDetail.trunk.img_url)) {
            content.addView(imageView(questionDetail.trunk.img_url), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
        }
        answerArea = new LinearLayout(getContext());
        answerArea.setOrientation(VERTICAL);
        LayoutParams areaParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        areaParams.topMargin = dp(16);
        content.addView(answerArea, areaParams);
        // answerArea must exist before this hook runs, since subclasses add their views to it.
        buildAnswerArea();
        resultText = new TextView(getContext());
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        resultText.setVisibility(GONE);
        // Sits below the answer area and stays hidden until showResultText fills it.
        content.addView(resultText);

        actionButton = new TextView(getContext());
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        actionButton.setOnClickListener(this);
        addView(actionButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // Runs last so that onAnswerChanged can ask the finished answer area whether it is
        // complete.
        updateState(questionState);
    }

    public void updateState(QStateEntity state) {
        this.questionState = state;
        if (actionButton == null) {
            return;
        }
        // A null state is treated as practice, which also keeps the state.isLast read below from
        // running on null.
        QSchema schema = state == null ? QSchema.Schema_Practise : state.questionSchema;
        if (schema == QSchema.Schema_Show_Result) {
            actionButton.setVisibility(GONE);
            showResultText();
        } else {
            actionButton.setVisibility(VISIBLE);
            // In an exam, "交卷" appears on the last question and "下一题" otherwise; every other
            // schema gets "检查".
            actionButton.setText(schema == QSchema.Schema_Exam ? (state.isLast ? "交卷" : "下一题") : "检查");
            onAnswerChanged();
        }
    }

    /** Enables the practice check button only once the question is answered. */
    protected void onAnswerChanged() {
        if (actionButton != null) {
            boolean practise = questionState == null || questionState.questionSchema == QSchema.Schema_Practise;
            // Outside practice the button is always enabled, so the user can move on from an
            // unanswered question.
            boolean enabled = !practise || isComplete();
            actionButton.setEnabled(enabled);
            actionButton.setBackgroundColor(enabled ? Color.rgb(0x2C, 0x9E, 0xF4) : Color.LTGRAY);
        }
    }

    private void showResultText() {
        if (resultText == null) {
            return;
        }
        boolean right = isCorrect();
        StringBuilder text = new StringBuilder(right ? "回答正确" : "回答错误");
        // The correct answer passes through readableAnswer so subclasses can reformat it, while
        // the analysis is rendered as HTML.
        if (!TextUtils.isEmpty(questionInfo.answer)) {
            text.append("\n正确答案：").append(readableAnswer(questionInfo.answer));
        }
        if (!TextUtils.isEmpty(questionInfo.analysis)) {
            text.append("\n解析：").append(Html.fromHtml(questionInfo.analysis));
        }
        resultText.setText(text);
        resultText.setTextColor(right ? Color.rgb(0x4C, 0xC2, 0x5C) : Color.rgb(0xD3, 0x3A, 0x31));
        resultText.setVisibility(VISIBLE);
    }

    /** The question's answer as shown to the user. */
    protected String readableAnswer(String answer) {
        return answer;
    }

    @Override
    public void onClick(View v) {
        if (v == trunkText) {
            playAudio();
        } else if (v == actionButton) {
            // Any schema other than exam, including a null state, posts QUESTION_CHECK_ANSWER; the
            // result schema never reaches this because its button is hidden.
            QuestionActionEvent.QuestionAction action = questionState != null && questionState.questionSchema == QSchema.Schema_Exam
                    ? QuestionActionEvent.QuestionAction.QUESTION_NEXT : QuestionActionEvent.QuestionAction.QUESTION_CHECK_ANSWER;
            EventBus.getDefault().post(new QuestionActionEvent(action, questionState));
        }
    }

    public void selectByGuid(String guid) {
    }

    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    /** Shows a saved answer: the answer string the screens store, else the server's user_answer. */
    public void restoreAnswer(QUserAnswerEntity userAnswer) {
        // A String in answer wins over user_answer: answer "1:5" with user_answer "x" restores
        // "1:5". An empty or missing value leaves the area untouched.
        String stored = userAnswer == null ? null
                : userAnswer.answer instanceof String ? (String) userAnswer.answer : userAnswer.user_answer;
        if (!TextUtils.isEmpty(stored)) {
            showAnswer(stored);
            onAnswerChanged();
            // updateState drew the result text before this answer was restored, so it is redrawn
            // from the restored answer.
            if (questionState != null && questionState.questionSchema == QSchema.Schema_Show_Result) {
                showResultText();
            }
        }
    }

    public void clearState() {
    }

    public int getDegree() {
        return questionInfo == null ? 0 : questionInfo.degree_value;
    }

    public boolean isComplete() {
        return !TextUtils.isEmpty(getUserAnswerString());
    }

    public boolean isCorrect() {
        // Compares normalised forms, so " Apple. " matches "apple". An empty user answer is never
        // correct, even when the expected answer is also empty.
        return questionInfo != null && isComplete()
                && normalize(getUserAnswerString()).equals(normalize(questionInfo.answer));
    }

    /** Lower case, without spaces, quotes, brackets or final punctuation. */
    protected static String normalize(String answer) {
        if (answer == null) {
            return "";
        }
        return answer.toLowerCase(Locale.ROOT).replaceAll("[\\s\"'\\[\\]{}.。!！?？]", "");
    }

    /** Plays the trunk's audio, if it has one. */
    public void playAudio() {
        if (hasAudio()) {
            // Only reached after hasAudio has confirmed that the detail, its trunk and the url are
            // all present.
            AudioPlayer.getInstance().play(questionDetail.trunk.audio_url, null, 1000);
        }
    }

    private boolean hasAudio() {
        return questionDetail != null && questionDetail.trunk != null && !TextUtils.isEmpty(questionDetail.trunk.audio_url);
    }

    public View getUserAnswerView() {
        return this;
    }

    /** The question now answered: this one, or a composite's current sub-question. */
    public QuestionView getCurrentSubQuestionView() {
        return this;
    }

    // ---- the names the question screens also use ----

    public boolean isRight() {
        // These alternate names all funnel into isCorrect, isComplete, restoreAnswer, selectByGuid
        // or playAudio, so overriding one of those five changes every alias that calls it.
        return isCorrect();
    }

    public boolean canSubmit() {
        return isComplete();
    }

    public void setUserAnswer(QUserAnswerEntity userAnswer) {
        restoreAnswer(userAnswer);
    }

    public void restoreUserAnswer(QUserAnswerEntity userAnswer) {
        restoreAnswer(userAnswer);
    }

    public void showUserAnswer(QUserAnswerEntity userAnswer) {
        restoreAnswer(userAnswer);
    }

    public void showSubQuestion(String guid) {
        selectByGuid(guid);
    }

    public void restoreSubQuestion(String guid) {
        selectByGuid(guid);
    }

    public void setSubQuestionStartIndex(String guid) {
        selectByGuid(guid);
    }

    /** The question's page became the current one. */
    public void onSelected() {
        playAudio();
    }

    public void onShow() {
        playAudio();
    }

    public void onPageShown() {
        playAudio();
    }

    public void onQuestionShow() {
        playAudio();
    }

    public void play() {
        playAudio();
    }

    // ---- helpers for the question types ----

    protected int dp(int value) {
        // The cast truncates: dp(16) at density 2.625 is 42 px, and dp(6) is 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected View imageView(String url) {
        SimpleDraweeView image = new SimpleDraweeView(getContext());
        // The Fresco view loads the url itself; the caller sets its size, as loadContent does with
        // 180 dp.
        image.setImageURI(url);
        return image;
    }

    /** The question's options, in their sort order. */
    protected List<QTargetEntity> targets() {
        // Builds a new list on each call, so callers may change it without touching the detail's
        // list; it is empty when there is no detail or no targets.
        List<QTargetEntity> targets = new ArrayList<>();
        if (questionDetail != null && questionDetail.targets != null) {
            targets.addAll(questionDetail.targets);
        }
        Collections.sort(targets, new java.util.Comparator<QTargetEntity>() {
            @Override
            public int compare(QTargetEntity a, QTargetEntity b) {
                // Sorts ascending by sort, and because Collections.sort is stable, targets with
                // equal sort values keep the detail's order.
                return a.sort - b.sort;
            }
        });
        return targets;
    }

    /** A selectable option row. */
    protected TextView optionView(String text) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setTextColor(Color.DKGRAY);
        option.setPadding(dp(12), dp(10), dp(12), dp(10));
        option.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(8);
        // Layout params are attached here, so a caller can add the row directly and get full width
        // with an 8 dp gap below.
        option.setLayoutParams(params);
        return option;
    }

    protected static void markSelected(TextView option, boolean selected) {
        // Sets the selected flag and the colours together, so repainting a row with the same flag
        // leaves it unchanged.
        option.setSelected(selected);
        option.setBackgroundColor(selected ? Color.rgb(0xD6, 0xEC, 0xFD) : Color.rgb(0xF2, 0xF2, 0xF2));
        option.setTextColor(selected ? Color.rgb(0x2C, 0x9E, 0xF4) : Color.DKGRAY);
    }

    protected boolean readOnly() {
        // Only the result schema is read-only; a null state is editable.
        return questionState != null && questionState.questionSchema == QSchema.Schema_Show_Result;
    }
}
