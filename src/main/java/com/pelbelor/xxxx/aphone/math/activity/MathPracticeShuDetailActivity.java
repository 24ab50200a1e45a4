/*
 * Shows one vertical-arithmetic practice question at a time as a grid of cells built from question
 * data, lets the learner fill the blank cells with an on-screen keypad, and checks each filled
 * cell against the expected digit kept in its tag. renderQuestion turns each line of the question
 * into a row of placeholders, fixed digits or editable cells, or into a rule line. It gathers the
 * editable cells into answerViews, the ordered list that selectAnswer, selectNextEmpty and
 * selectPreviousFilled walk by index. Keypad keys write into the selected cell, and the confirm
 * button either moves to another empty cell or runs checkAnswers, depending on its current label.
 * Wrong cells can then be revealed through the notice view, which blinks the expected digits and
 * clears them again. The question list, counters, scroll view, notice animators and groundY come
 * from the base activity and are shared with it.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * Depends on state it inherits rather than declares: questions, currentNumber, currentQuestion,
 * groundY, svShuQues, rlTopTree, ivNotice, uiHandler and the two notice animators.
 */
public class MathPracticeShuDetailActivity extends BaseMathPracticeNewActivity {

    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.ll_shu_ques)
    LinearLayout llShuQues;
    /**
     * Its label also serves as state: inputDigit and the confirm case compare the text with the
     * "next" string to decide whether to advance or to check.
     */
    @BindView(R.id.bt_shu_confirm)
    Button btKeyConfirm;
    /**
     * Read only once, to record its screen Y in groundY after the first layout.
     */
    @BindView(R.id.rl_car)
    RelativeLayout rlCar;


    /**
     * Both values are in dp and pass through dp2px at each use. renderQuestion may overwrite
     * gridSize to fit a wide question, and the smaller value then stays for the questions that
     * follow.
     */
    private int gridMargin = 4, gridSize = 48;//数竖式田字格大小
    /**
     * Editable cells in entry order; selectedIndex indexes this list. renderQuestion fills it from
     * answerRows after every line has been built.
     */
    private List<AppCompatTextView> answerViews = new ArrayList<>();
    /**
     * Editable cells of each answer line in left-to-right order, used only while building
     * answerViews.
     */
    private List<List<AppCompatTextView>> answerRows = new ArrayList<>();
    /**
     * Stays -1 until the first selectAnswer call with a valid index.
     */
    private int selectedIndex = -1;
    /**
     * Slide-in played when a question's content and container heights differ by under 288 px.
     */
    private TranslateAnimation slideAnimation;
    /**
     * Scroll animation played for larger height differences; cancelled in onDestroy.
     */
    private ValueAnimator scrollAnimator;

    /**
     * Screen width in pixels, used to shrink gridSize when a question is too wide.
     */
    private int screenWidth;
    /**
     * Counts failed checks on the current question; showQuestion resets it to 0.
     */
    private int wrongCount;
    /**
     * Last integer step the blink updater acted on, so colours change once per step rather than on
     * every frame.
     */
    private int lastBlinkValue = -1;
    /** 一道题里答案是否已被查看 */
    private boolean answerViewed;
    /** 选中的答案格 */
    private TextView selectedView;


    /**
     * Puts detailsBean into a Bundle stored under the "bundle" extra. When the context is not a
     * BaseActivity, for example an application context, the new-task flag is added, which Android
     * requires when starting an activity from outside an activity.
     */
    public static void start(Context context, MouthCalculateItemEntity.DetailsBean detailsBean) {
        Intent intent = new Intent(context, MathPracticeShuDetailActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", detailsBean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_math_practice_mouth_detail;
    }

    /**
     * ABSOLUTE units are pixels, so the question area starts 300 px above its place and slides
     * down to it over 200 ms. fillAfter false returns the view to its laid-out position
     * afterwards.
     */
    @Override
    public void initView() {
        slideAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -300.0f, Animation.ABSOLUTE, CommonUtils.dp2px(this, 0f));
        slideAnimation.setDuration(200);
        slideAnimation.setFillAfter(false);

        screenWidth = CommonUtils.getScreenWidth(this);
        // Cells start empty, so the button starts as "next"; selectAnswer resets the label after
        // each selection.
        btKeyConfirm.setText(getString(R.string.math_practice_key_next));

        // groundY is read by selectAnswer to keep the selected cell above the keypad area.
        rlCar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so groundY, the keypad's screen Y, is read only on the first
                // layout.
                rlCar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] local = new int[2];
                rlCar.getLocationOnScreen(local);
                groundY = local[1];
            }
        });
    }

    /**
     * Index 0 is the first question; showQuestion does nothing when questions is null or empty.
     */
    @Override
    public void loadFirstQuestion() {
        showQuestion(0);
    }

    //显示某道题
    private void showQuestion(int pos) {
        // pos is 0-based and currentNumber becomes the 1-based number. If pos is past the end,
        // currentNumber still changes but nothing is rendered. Example: with 5 questions,
        // showQuestion(2) sets currentNumber to 3 and renders questions.get(2).
        if (null != questions && !questions.isEmpty()) {
            currentNumber = pos + 1;
            if (pos < questions.size()) {
                // Per-question state is reset before rendering, so a new question starts with no
                // wrong count, no revealed answers and no notice showing.
                wrongCount = 0;
                answerViewed = false;
                resetNotice();
                currentQuestion = questions.get(pos);
                renderQuestion(currentQuestion);
            }
        }
    }

    //显示题目内容
    private void renderQuestion(MouthCalculateDetailEntity.QuestionsBean justOne) {
        // All three lists are cleared first so that no cell from the previous question can still
        // be reached by index.
        answerViews.clear();
        llShuQues.removeAllViews();
        answerRows.clear();

        // Example, if dp2px multiplies by 3: a question 8 cells long needs 8 × 156 = 1248 px, more
        // than a 1080 px screen, so the cell width becomes (1080 − 7 × 12 − 60) / 8 = 117 px. That
        // is 7 gaps between cells plus a 20dp allowance. px2dp then turns it back into gridSize.
        if (justOne.length * CommonUtils.dp2px(this, gridSize + gridMargin) > screenWidth) {
            int dpW = (screenWidth - (justOne.length - 1) * CommonUtils.dp2px(this, gridMargin) - CommonUtils.dp2px(this, 20f)) / justOne.length;
            gridSize = CommonUtils.px2dp(this, dpW);
        }

        List<MouthCalculateDetailEntity.QuestionsBean.LinesBean> lines = justOne.lines;
        if (null != lines && !lines.isEmpty()) {
            // Line type 1 is a row of fixed digits, type 2 a row of editable answer cells, and
            // type 3 a horizontal rule. The previous and next lines are looked up only to place a
            // rule's left padding.
            for (int i = 0; i < lines.size(); i++) {
                MouthCalculateDetailEntity.QuestionsBean.LinesBean linesBean = lines.get(i);
                MouthCalculateDetailEntity.QuestionsBean.LinesBean oalOne = null;
                MouthCalculateDetailEntity.QuestionsBean.LinesBean naxtOne = null;
                if (i - 1 >= 0) {
                    oalOne = lines.get(i - 1);
                }
                if (i + 1 < lines.size()) {
                    naxtOne = lines.get(i + 1);
                }
                List<MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean> grids = linesBean.grids;
                // A grid with empty content adds no view, so it takes no width. "#" adds an empty
                // Space of cell size that keeps the column, and any other content adds a TextView
                // showing it.
                if (linesBean.type == 1) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    @SuppressLint("InflateParams") LinearLayout view_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.math_practice_shu_horizontal_ll, null);
                    view_ll.setLayoutParams(layoutParams);

                    if (null != grids && !grids.isEmpty()) {
                        for (int j = 0; j < grids.size(); j++) {
                            MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean gridsBean = grids.get(j);
                            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, gridSize), CommonUtils.dp2px(this, gridSize));

                            gridParams.leftMargin = CommonUtils.dp2px(this, gridMargin);
                            gridParams.topMargin = CommonUtils.dp2px(this, gridMargin);

                            if (!TextUtils.isEmpty(gridsBean.content)) {
                                if (gridsBean.content.equals("#")) {
                                    @SuppressLint("InflateParams") Space view = (Space) getLayoutInflater().inflate(R.layout.math_practice_shu_invalid_tv, null);
                                    view.setLayoutParams(gridParams);
                                    view_ll.addView(view);
                                } else {
                                    @SuppressLint("InflateParams") TextView view = (TextView) getLayoutInflater().inflate(R.layout.math_practice_shu_valid_tv, null);
                                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                                    //如果是带余除法
                                    if (justOne.type == 3) {
                                        //如果是除数后面的第一位
                                        if (j == justOne.divisor_length) {
                                            // The gap is dropped so the first dividend digit sits
                                            // directly against the bar added after the last
                                            // divisor digit.
                                            gridParams.leftMargin = 0;
                                        }
                                    }
                                    view.setLayoutParams(gridParams);
                                    view.setText(gridsBean.content);
                                    view_ll.addView(view);
                                }
                            }
                            //如果是除数最后一位，在其后加除号竖线
                            if (justOne.type == 3 && (j + 1 == justOne.divisor_length)) {
                                // The bar is one gridMargin wide and gridSize + 2·gridMargin tall.
                                // Its negative top margin starts it one margin above the row,
                                // while cells start one margin below the row top, so with 48 and 4
                                // it spans −4..52 against cells at 4..52. For divisor_length 2,
                                // the bar follows j = 1 and the cell at j = 2 gets no left gap.
                                // The check runs even when that grid added no view.
                                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, gridMargin),
                                        CommonUtils.dp2px(this, gridSize + 2 * gridMargin));
                                lineParams.topMargin = -CommonUtils.dp2px(this, gridMargin);
                                @SuppressLint("InflateParams") View divisionLine = getLayoutInflater().inflate(R.layout.math_practice_shu_pie_line, null);
                                divisionLine.setLayoutParams(lineParams);
                                view_ll.addView(divisionLine);
                            }
                        }
                    }
                    llShuQues.addView(view_ll);
                } else if (linesBean.type == 2) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    @SuppressLint("InflateParams") LinearLayout view_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.math_practice_shu_horizontal_ll, null);
                    view_ll.setLayoutParams(layoutParams);

                    if (null != grids && !grids.isEmpty()) {
                        List<AppCompatTextView> oneRow = new ArrayList<>();
                        for (int j = 0; j < grids.size(); j++) {
                            MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean gridsBean = grids.get(j);

                            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, gridSize), CommonUtils.dp2px(this, gridSize));

                            gridParams.leftMargin = CommonUtils.dp2px(this, gridMargin);
                            gridParams.topMargin = CommonUtils.dp2px(this, gridMargin);

                            if (!TextUtils.isEmpty(gridsBean.content)) {
                                if (gridsBean.content.equals("#")) {
                                    @SuppressLint("InflateParams") Space view = (Space) getLayoutInflater().inflate(R.layout.math_practice_shu_invalid_tv, null);
                                    view.setLayoutParams(gridParams);
                                    view_ll.addView(view);
                                } else {
                                    @SuppressLint("InflateParams") final AppCompatTextView view = (AppCompatTextView) getLayoutInflater().inflate(R.layout.math_practice_shu_valid_tv, null);
                                    view.setLayoutParams(gridParams);

                                    // The cell gets no text, so it starts empty, while its tag
                                    // keeps content as the expected digit for checkAnswers and
                                    // revealAnswers. The tag also records the line and column
                                    // where the cell sits.
                                    gridsBean.row = i;
                                    gridsBean.column = j;
                                    gridsBean.user_answer = gridsBean.content;
                                    view.setTag(gridsBean);
                                    view.setSelected(false);

                                    // LengthFilter also applies to text set from code, so a cell
                                    // never holds more than one character.
                                    view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                                    oneRow.add(view);

                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // The position is looked up at click time because
                                                // answerViews is filled only after every line has
                                                // been built.
                                                int index = answerViews.indexOf(view);
                                                selectAnswer(index, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    view_ll.addView(view);
                                }
                            }
                        }
                        // Lines with no editable cell add no row, so answerRows holds only rows
                        // that have something to select.
                        if (!oneRow.isEmpty()) {
                            answerRows.add(oneRow);
                        }
                    }
                    llShuQues.addView(view_ll);
                } else if (linesBean.type == 3) {
                    // Case one is a division question (type 3) whose next line is a fixed row: the
                    // rule skips the divisor columns. Example: with 48, 4 and divisor_length 2,
                    // that is 52 × 2 + 4 − 2 = 106 dp. Case two is a previous line that is not a
                    // rule: the rule starts at that line's first real digit, so previous grids
                    // "#", "#", "1", "2" give k = 2 and 104 dp. Otherwise the padding is 0.
                    int padingLeft = 0;
                    //被除数和除线相连
                    if (justOne.type == 3 && null != naxtOne && naxtOne.type == 1) {
                        padingLeft = CommonUtils.dp2px(this, ((gridSize + gridMargin) * justOne.divisor_length + gridMargin - 2));
                    } else {
                        if (null != oalOne && oalOne.type != 3) {
                            List<MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean> oalOnrGrids = oalOne.grids;
                            if (null != oalOnrGrids && !oalOnrGrids.isEmpty()) {
                                for (int k = 0; k < oalOnrGrids.size(); k++) {
                                    MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean gridsBean = oalOnrGrids.get(k);
                                    if (!(TextUtils.isEmpty(gridsBean.content) || gridsBean.content.equals("#"))) {
                                        padingLeft = CommonUtils.dp2px(this, (gridSize + gridMargin) * k);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The rule spans justOne.length cells of gridSize + gridMargin each and is
                    // 14dp tall, centred like the rows above it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(justOne.length * CommonUtils.dp2px(this, gridSize + gridMargin),
                            CommonUtils.dp2px(this, 14f));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    @SuppressLint("InflateParams") LinearLayout view_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.math_practice_shu_horizontal_line, null);
                    view_ll.setPadding(padingLeft, 0, 0, 0);
                    view_ll.setLayoutParams(layoutParams);
                    llShuQues.addView(view_ll);
                }
            }
        }


        if (null != answerRows && !answerRows.isEmpty()) {
            for (List<AppCompatTextView> list : answerRows) {
                // Outside division questions, each row is reversed in place, so entry runs right
                // to left within a row and rows run top to bottom. Example: cells A B C become C B
                // A, and the rightmost digit is selected first.
                if (justOne.type != 3) {
                    Collections.reverse(list);
                }
                answerViews.addAll(list);
            }
        }
        // Posted so the heights are read after llShuQues has been laid out with the new cells.
        svShuQues.post(new Runnable() {
            @Override
            public void run() {
                int contentH = llShuQues.getMeasuredHeight();
                int contaninerH = svShuQues.getMeasuredHeight();

                // Up to 288 px of difference gets the slide-in. Beyond that, the scroll runs at
                // 288 px per second using integer division. Example: content 1000 and container
                // 400 give 600 / 288 = 2, so a 2000 ms scroll from 600 down to 0.
                if (Math.abs(contentH - contaninerH) < 288) {
                    svShuQues.startAnimation(slideAnimation);
                } else {
                    long duration = (Math.abs(contentH - contaninerH) / 288) * 1000;
                    scrollAnimator = ValueAnimator.ofInt(contentH - contaninerH, 0);
                    scrollAnimator.setDuration(duration);
                    scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int y = (int) animation.getAnimatedValue();
                            svShuQues.scrollTo(0, Math.abs(y));
                        }
                    });
                    scrollAnimator.start();
                }
            }
        });
        // Starts entry at the first cell of answerViews and sets the button label for that state.
        selectAnswer(0, false);
    }

    /**
     * Marks only the cell at selected, recording it in selectedView and selectedIndex. hasEmpty
     * looks only at the other cells, so the label turns to "confirm" once every other cell is
     * filled, even if the selected one is still empty. Example: with three cells where the first
     * two are filled, selecting the third shows "confirm".
     */
    private void selectAnswer(int selected, boolean noFilter) {
        boolean hasEmpty = false;
        if (!answerViews.isEmpty()) {
            for (int i = 0; i < answerViews.size(); i++) {
                AppCompatTextView features = answerViews.get(i);
                if (selected == i) {
                    features.setSelected(true);
                    selectedView = features;
                    selectedIndex = selected;
                } else {
                    features.setSelected(false);
                    if (features.length() == 0) {
                        hasEmpty = true;
                    }
                }
            }
        }
        if (hasEmpty) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
        // The first cell needs only a scroll to the top. Other cells are measured after a post so
        // their screen position reflects the current scroll.
        if (selectedIndex == 0) {
            svShuQues.fullScroll(ScrollView.FOCUS_UP);
        } else {
            selectedView.post(new Runnable() {
                @Override
                public void run() {
                    int[] local = new int[2];
                    selectedView.getLocationOnScreen(local);

                    int[] topLocal = new int[2];
                    rlTopTree.getLocationOnScreen(topLocal);
                    // The area from the top of rlTopTree to 152dp below it is treated as covering
                    // content. A cell whose top falls inside it is scrolled into view by two cell
                    // heights.
                    int topTreeB = topLocal[1] + CommonUtils.dp2px(MathPracticeShuDetailActivity.this, 152);
                    if (topTreeB > local[1]) {
                        svShuQues.smoothScrollBy(0, -CommonUtils.dp2px(MathPracticeShuDetailActivity.this, 2 * gridSize));
                    }
                    // If the cell's bottom falls below 44dp above the keypad top (groundY), scroll
                    // by the overlap so the cell's bottom sits exactly at that limit.
                    if ((local[1] + CommonUtils.dp2px(MathPracticeShuDetailActivity.this, gridSize)) > (groundY - CommonUtils.dp2px(MathPracticeShuDetailActivity.this, 44f))) {
                        // Example, if dp2px multiplies by 3: groundY 1800 puts the limit at 1800 −
                        // 132 = 1668. A cell whose top is at 1700 has its bottom at 1700 + 144 =
                        // 1844, so scrollValue is −176 and the content scrolls up by 176 px.
                        int scrollValue = (groundY - CommonUtils.dp2px(MathPracticeShuDetailActivity.this, 44f)) - (local[1] + CommonUtils.dp2px(MathPracticeShuDetailActivity.this, gridSize));
                        svShuQues.smoothScrollBy(0, -scrollValue);
                    }
                }
            });
        }
    }


    /**
     * Keypad input is ignored while the notice animator or the blink animator is running, so the
     * learner cannot type during a notice or a reveal.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.rl_top_tree, R.id.fl_back, R.id.bt_shu_0, R.id.bt_shu_1, R.id.bt_shu_2,
            R.id.bt_shu_3, R.id.bt_shu_4, R.id.bt_shu_5, R.id.bt_shu_6, R.id.bt_shu_7,
            R.id.bt_shu_8, R.id.bt_shu_9, R.id.bt_shu_point, R.id.bt_shu_clean, R.id.bt_shu_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_top_tree:
                startTreeShake();
                dropLeaf();
                break;
            case R.id.fl_back:
                showLeaveDialog();
                break;
            case R.id.bt_shu_0:
                // Each digit key and the point key use the same guard, then write their character
                // through inputDigit.
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("0");
                }
                break;
            case R.id.bt_shu_1:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("1");
                }
                break;
            case R.id.bt_shu_2:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("2");
                }
                break;
            case R.id.bt_shu_3:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("3");
                }
                break;
            case R.id.bt_shu_4:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("4");
                }
                break;
            case R.id.bt_shu_5:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("5");
                }
                break;
            case R.id.bt_shu_6:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("6");
                }
                break;
            case R.id.bt_shu_7:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("7");
                }
                break;
            case R.id.bt_shu_8:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("8");
                }
                break;
            case R.id.bt_shu_9:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit("9");
                }
                break;
            case R.id.bt_shu_point:
                if ((noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    inputDigit(".");
                }
                break;
            case R.id.bt_shu_clean:
                // Clearing is also debounced to 500 ms. It empties the selected cell, then moves
                // back to the nearest earlier filled cell, or keeps the selection if there is
                // none.
                if (!CommonUtils.isFastDoubleClick(R.id.bt_shu_clean, 500) && (noticeAnimator == null || !noticeAnimator.isRunning()) && (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning())) {
                    playKeySound();
                    selectedView.setText("");
                    selectPreviousFilled();
                }
                break;
            case R.id.bt_shu_confirm:
                // A second press within 1000 ms does nothing.
                if (CommonUtils.isFastDoubleClick(R.id.bt_shu_confirm, 1000)) {
                    ;
                } else if (noticeAnimator == null || !noticeAnimator.isRunning()) {
                    if (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning()) {
                        playKeySound();
                        // The label chosen by the last selectAnswer decides the action: "next"
                        // jumps to an empty cell, anything else checks the answers.
                        if (btKeyConfirm.getText().toString().trim().equals(getString(R.string.math_practice_key_next))) {
                            selectNextEmpty();
                        } else {
                            checkAnswers();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Replaces the selected cell's text. Because the label ignores the selected cell, filling the
     * last empty cell leaves the selection there. Example: cells 5, _, _ with index 1 selected
     * show "next"; typing 3 moves to index 2, which now shows "confirm", and typing 7 there does
     * not move on.
     */
    private void inputDigit(String stringValue) {
        selectedView.setText(stringValue);
        if (btKeyConfirm.getText().toString().trim().equals(getString(R.string.math_practice_key_next))) {
            selectNextEmpty();
        }
    }

    //校验数据
    private void checkAnswers() {
        // A cell counts as wrong when it is empty, or when its tag has content that differs from
        // the trimmed text. A cell with a null tag or null content passes as long as it is not
        // empty. Every wrong cell is shaken and collected for revealAnswers.
        boolean correct = true;
        List<TextView> wrongViews = new ArrayList<>();
        for (TextView view : answerViews) {
            MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean gridsBean = ((MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean) view.getTag());
            String s = view.getText().toString().trim();
            if (TextUtils.isEmpty(s) || (null != gridsBean && null != gridsBean.content && !gridsBean.content.equals(s))) {
                correct = false;
                wrongViews.add(view);
                shakeText(view);
            }
        }
        // On failure, the current cell is reselected after 510 ms, which refreshes its highlight
        // and the button label, and tapping the notice is armed to reveal the wrong cells.
        if (!correct) {
            //重新答一次的动画
            wrongCount++;
            playWrongSound();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectAnswer(selectedIndex, false);
                }
            }, 510);
            //显示正确答案
            revealAnswers(wrongViews);
        } else {
            // handleAnswer gets true only if the answers were not revealed during this question.
            handleAnswer(!answerViewed);
        }
    }

    /**
     * currentNumber holds pos + 1, so this renders the question at the index after the one last
     * shown. Example: after showQuestion(2), this calls showQuestion(3).
     */
    @Override
    public void reloadCurrentQuestion() {
        showQuestion(currentNumber);
    }

    /**
     * The click listener is replaced after each failed check, so a tap on the notice always
     * reveals the latest list of wrong cells.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void revealAnswers(List<TextView> targetViews) {
        if (null != targetViews && !targetViews.isEmpty()) {
            showNoticeYes();
            ivNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the blink is still running only logs. Otherwise it marks the
                    // question as revealed, which later changes what handleAnswer receives.
                    if (noticeBlinkAnimator == null || !noticeBlinkAnimator.isRunning()) {
                        lastBlinkValue = -1;
                        answerViewed = true;
                        playKeySound();
                        for (TextView textView : targetViews) {
                            Object tag = textView.getTag();
                            if (null != tag) {
                                MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean gridsBean = ((MouthCalculateDetailEntity.QuestionsBean.LinesBean.GridsBean) tag);
                                if (!TextUtils.isEmpty(gridsBean.content)) {
                                    textView.setText(gridsBean.content);
                                }
                            }
                        }
                        // One animator is reused across reveals and lives in the base activity, so
                        // it is created only once.
                        if (null == noticeBlinkAnimator) {
                            // The value steps from 0 to 5, so the answers blink between the two
                            // colours. Resetting lastBlinkValue to -1 makes sure that first update
                            // repaints.
                            noticeBlinkAnimator = ValueAnimator.ofInt(0, 5);
                            noticeBlinkAnimator.setDuration(500);
                            noticeBlinkAnimator.setInterpolator(new LinearInterpolator());
                        } else {
                            // Listeners are removed before any cancel, so the previous reveal's
                            // cancel handler does not clear its old list of cells.
                            noticeBlinkAnimator.removeAllListeners();
                            noticeBlinkAnimator.removeAllUpdateListeners();
                            if (noticeBlinkAnimator.isRunning()) {
                                noticeBlinkAnimator.cancel();
                            }
                        }
                        noticeBlinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int i = (int) animation.getAnimatedValue();
                                if (i != lastBlinkValue) {
                                    lastBlinkValue = i;
                                    // Over 500 ms, the linear 0..5 run spends about 100 ms on each
                                    // step. Steps 0, 2 and 4 use the dim colour and steps 1, 3 and
                                    // 5 use white.
                                    if (lastBlinkValue % 2 == 0) {
                                        for (TextView tv : targetViews) {
                                            tv.setTextColor(ContextCompat.getColor(MathPracticeShuDetailActivity.this, R.color.color_7F6F5E45));
                                        }
                                    } else {
                                        for (TextView tv : targetViews) {
                                            tv.setTextColor(ContextCompat.getColor(MathPracticeShuDetailActivity.this, R.color.white));
                                        }
                                    }
                                }
                            }
                        });
                        noticeBlinkAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the blink, the revealed digits are removed and the normal
                                // colour is restored, so the learner must enter those cells again.
                                for (TextView tv : targetViews) {
                                    tv.setText("");
                                    tv.setTextColor(ContextCompat.getColor(MathPracticeShuDetailActivity.this, R.color.color_6F5E45));
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                for (TextView tv : targetViews) {
                                    tv.setText("");
                                    tv.setTextColor(ContextCompat.getColor(MathPracticeShuDetailActivity.this, R.color.color_6F5E45));
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        noticeBlinkAnimator.start();
                    } else {
                        Logger.trace("本次查看答案无效3");
                    }
                }
            });
        }
    }

    /**
     * Scans backward from the cell before the selection and selects the first one holding text.
     * Example: with cells 3, _, 5 and index 3 selected, index 2 is chosen. If no earlier cell is
     * filled, the selection is unchanged.
     */
    private void selectPreviousFilled() {
        if (selectedIndex - 1 >= 0) {
            for (int i = selectedIndex - 1; i >= 0; i--) {
                AppCompatTextView tv = answerViews.get(i);
                if (tv.length() > 0) {
                    selectAnswer(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Searches forward from the cell after the selection, then wraps around from index 0 up to
     * just before it, so the current cell is never chosen again. Example: with cells _, 4, _, 6
     * and index 2 selected, index 3 is filled, so the search wraps and picks index 0.
     */
    private void selectNextEmpty() {
        if (selectedIndex + 1 < answerViews.size()) {
            for (int i = selectedIndex + 1; i < answerViews.size(); i++) {
                AppCompatTextView tv = answerViews.get(i);
                if (tv.length() == 0) {
                    selectAnswer(i, false);
                    return;
                }
            }
        }
        for (int i = 0; i < selectedIndex; i++) {
            AppCompatTextView tv = answerViews.get(i);
            if (tv.length() == 0) {
                selectAnswer(i, false);
                break;
            }
        }
    }

    /**
     * Stops the scroll and slide animations so they no longer move svShuQues once the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != scrollAnimator && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        svShuQues.clearAnimation();
        if (null != slideAnimation) {
            slideAnimation.cancel();
        }
    }
}
