/*
 * Runs a mental-arithmetic practice screen. loadFirstQuestion prepares the loaded questions once,
 * and showQuestionByIndex then shows them one at a time. An on-screen keypad writes into whichever
 * answer view currentAnswerView points at. An answer params.x containing "/" uses two fields,
 * switched by selectFenzi and selectFenmu; any other answer uses the single tvCurrentAnswer.
 * checkAnswer compares the input with params.x, counts misses, and after the third miss lets
 * ivNotice blink the answer in; a correct entry goes to handleAnswer. reloadCurrentQuestion slides
 * the question area away, and the end of that slide clears every field and shows the next
 * question.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.ui.zhllatex.ImageWidthListener;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import zhl.common.base.BaseActivity;

import java.util.regex.Matcher;

/**
 * Description: 小树林口算详情界面
 */
public class MathPracticeMouthDetailActivity extends BaseMathPracticeNewActivity implements ImageWidthListener {
    /**
     * Keypad keys: onViewClicked routes their clicks and the clicks on the two fraction fields.
     * The clean key is a RelativeLayout rather than a Button.
     */
    @BindView(R.id.bt_key_0)
    Button btKey0;
    @BindView(R.id.bt_key_1)
    Button btKey1;
    @BindView(R.id.bt_key_2)
    Button btKey2;
    @BindView(R.id.bt_key_3)
    Button btKey3;
    @BindView(R.id.bt_key_4)
    Button btKey4;
    @BindView(R.id.bt_key_5)
    Button btKey5;
    @BindView(R.id.bt_key_6)
    Button btKey6;
    @BindView(R.id.bt_key_7)
    Button btKey7;
    @BindView(R.id.bt_key_8)
    Button btKey8;
    @BindView(R.id.bt_key_9)
    Button btKey9;
    @BindView(R.id.bt_key_bigger)
    Button btKeyBigger;
    @BindView(R.id.bt_key_clean)
    RelativeLayout btKeyClean;
    @BindView(R.id.bt_key_confirm)
    Button btKeyConfirm;
    @BindView(R.id.bt_key_equals)
    Button btKeyEquals;
    @BindView(R.id.bt_key_point)
    Button btKeyPoint;
    @BindView(R.id.bt_key_smaller)
    Button btKeySmall;
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.iv_top_in_tree)
    ImageView ivTopInTree;
    @BindView(R.id.iv_top_out_tree)
    ImageView ivTopOutTree;
    /**
     * Shown instead of tvCurrentAnswer when params.x contains "/"; showQuestionContent swaps the
     * two by visibility.
     */
    @BindView(R.id.ll_current_answer_fenshu)
    LinearLayout llCurrentAnswerFenshu;
    @BindView(R.id.ll_current_question)
    LinearLayout llCurrentQuestion;
    @BindView(R.id.ll_current_question_content)
    LinearLayout llCurrentQuestionContent;
    @BindView(R.id.ll_current_question_views)
    LinearLayout llCurrentQuestionViews;
    /**
     * ltvCurrent shows the question text before the answer marker and ltvCurrentAfter the text
     * after it, both at questionTextSize.
     */
    @BindView(R.id.ltv_current)
    LaTexTextView ltvCurrent;
    @BindView(R.id.ltv_current_after)
    LaTexTextView ltvCurrentAfter;
    @BindView(R.id.rl_boat)
    RelativeLayout rlBoat;
    @BindView(R.id.rl_keyboard)
    PercentRelativeLayout rlKeyboard;
    @BindView(R.id.tv_current_after)
    TextView tvCurrentAfter;
    @BindView(R.id.tv_current_answer)
    AppCompatTextView tvCurrentAnswer;
    @BindView(R.id.tv_current_answer_fenmu)
    AppCompatTextView tvCurrentAnswerFenmu;
    @BindView(R.id.tv_current_answer_fenzi)
    AppCompatTextView tvCurrentAnswerFenzi;

    /**
     * Kept apart from the inherited handler and uiHandler so that onDestroy can drop exactly the
     * slide and symbol-key runnables posted here, and so that stopFeedback, which empties only
     * handler, never cancels a pending symbol check.
     */
    private Handler slideHandler = new Handler();
    private Handler keyHandler = new Handler();

    /**
     * Top-out image for basket questions. initView may replace it with the no-leaf variant, and
     * applyStyleForType reapplies whatever is stored here, because type 4 questions overwrite the
     * image with their own.
     */
    private int topOutDrawableRes = R.drawable.math_practice_mouth_top_out;

    private TranslateAnimation questionSlideAnim;
    /**
     * Question text size in pixels. It is reset to 32sp at each question and lowered in 12px steps
     * by shrinkTextUntilFits and onWidthMeasured.
     */
    private float questionTextSize;
    /**
     * wrongCount counts misses on the current question and is reset in showQuestionByIndex; only
     * the value 3 arms the reveal. basketY and boatY are screen Y positions measured once in
     * initView and copied into groundY by applyStyleForType.
     */
    private int wrongCount, basketY, boatY;
    /**
     * Last integer the blink animators acted on; set to -1 before each reveal so that the first
     * value 0 is not taken for a repeat. ofInt reports the same int over several frames, and this
     * check makes each value change the colour once.
     */
    private int lastAnimValue = -1;
    /** 一道题里答案是否已被查看 */
    private boolean answerRevealed;
    /** 正在输入的答案框 */
    private TextView currentAnswerView;
    /**
     * Starts the screen for a catalog entry. The bean goes into a Bundle under
     * "CARRY_CATALOG_BEAN_KEY_MOUTH", and that Bundle is stored as the "bundle" extra;
     * startWithCatalog uses the same keys, so both entry paths are read the same way.
     */
    public static void startWithBean(Context context, MouthCalculateItemEntity.DetailsBean detailsBean) {
        Intent intent = new Intent(context, MathPracticeMouthDetailActivity.class);

        // Any context that is not a BaseActivity, such as an application or service context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", detailsBean);

        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void startWithCatalog(Context context, int catalogId, boolean isCanGetPinecone) {
        // Only catalog_id and isCanGetPinecone are set; every other bean field keeps its default
        // value.
        MouthCalculateItemEntity.DetailsBean bean=new MouthCalculateItemEntity.DetailsBean();
        bean.catalog_id=catalogId;
        bean.isCanGetPinecone=isCanGetPinecone;
        Intent intent = new Intent(context, MathPracticeMouthDetailActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", bean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_math_practice_mouth_detail;
    }

    @Override
    public void initView() {

        // Slides the question 100dp down over 200ms and holds the end position.
        // clearAnswerListener then clears all answer fields and shows the question at currentNumber.
        questionSlideAnim = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0F, TranslateAnimation.ABSOLUTE, 0.0F,
                TranslateAnimation.ABSOLUTE, 0.0F, TranslateAnimation.ABSOLUTE, CommonUtils.dp2px(this, 100));
        questionSlideAnim.setDuration(200);
        questionSlideAnim.setFillAfter(true);
        questionSlideAnim.setAnimationListener(clearAnswerListener);

        // Positions are read in a posted runnable because getLocationOnScreen gives real values
        // only after the views have been laid out.
        rlTopTree.post(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                rlTopTree.getLocationOnScreen(location);
                // topTreeBottom is the tree's top plus 152dp in pixels. For example, a tree top at
                // 100px on a density-2 screen gives 100 + 304 = 404px.
                int topTreeBottom = location[1] + CommonUtils.dp2px(MathPracticeMouthDetailActivity.this, 147 + 5);

                int[] locationBasket = new int[2];
                rlBasket.getLocationOnScreen(locationBasket);
                basketY = locationBasket[1];
                // targetMarginTop is the pixel gap between the tree bottom and the basket top.
                int targetMarginTop = basketY - topTreeBottom;
                // Example at density 1: a 150dp gap is at most 173dp, so needMarginTop is 23dp,
                // the tree is pulled up by a -23dp top margin and switched to the no-leaf image. A
                // 200dp gap leaves the layout alone.
                if (targetMarginTop <= CommonUtils.dp2px(MathPracticeMouthDetailActivity.this, 168 + 5)) {
                    int needMarginTop = CommonUtils.dp2px(MathPracticeMouthDetailActivity.this, 168 + 5) - targetMarginTop;
                    RelativeLayout.LayoutParams LParams = (RelativeLayout.LayoutParams) rlTopTree.getLayoutParams();
                    LParams.topMargin = -needMarginTop;
                    rlTopTree.setLayoutParams(LParams);
                    topOutDrawableRes = R.drawable.math_practice_mouth_top_out_no_leaf;
                    ivTopOutTree.setImageResource(topOutDrawableRes);
                }

                // The new margin takes effect only at the next layout pass, so this reading, like
                // basketY, reflects the layout before any shift.
                int[] locationBoat = new int[2];
                rlBoat.getLocationOnScreen(locationBoat);
                boatY=locationBoat[1];
            }
        });

        // 32sp is converted to pixels because setLatexText applies sizes with COMPLEX_UNIT_PX.
        questionTextSize = CommonUtils.sp2px(this, 32);
    }

    /**
     * Shows questions[index]. It resets the miss count, the reveal flag and the notice, applies
     * the style for the question type, and renders the question at 32sp, then shrinks it when
     * rule_type is nonzero. It does nothing when the list is null or empty. Example: index 2 of 5
     * sets currentNumber to 3, which the next slide end passes back here to show index 3.
     */
    private void showQuestionByIndex(int index) {
        if (questions == null || questions.isEmpty()) {
            return;
        }
        // The size is reset before rendering so that a shrink applied to a long question does not
        // carry over to the next one.
        questionTextSize = CommonUtils.sp2px(this, 32);
        // currentNumber is set before the bounds check, so an index past the end leaves the last
        // question on screen and does nothing else.
        currentNumber = index + 1;
        if (index < questions.size()) {
            wrongCount = 0;
            answerRevealed = false;
            resetNotice();
            currentQuestion = questions.get(index);
            applyStyleForType();
            showQuestionContent(currentQuestion);
            // The post-layout shrink loop runs only when rule_type is nonzero; otherwise only
            // onWidthMeasured can lower the size.
            if (course.rule_type != 0) {
                shrinkTextUntilFits();
            }
        }
    }

    private void applyStyleForType() {
        // Type 4 uses the boat layout and colours, with groundY = boatY. Every other type uses the
        // basket, with groundY = basketY.
        if (currentQuestion.type == 4) {
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_daxiao_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_daxiao_bg));
            llBasket.setVisibility(View.INVISIBLE);
            llBoat.setVisibility(View.VISIBLE);
            llCurrentQuestion.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);
            ivFallLeaf.setImageResource(R.drawable.math_practice_daxiao_leaf);
            ivTopInTree.setImageResource(R.drawable.math_practice_daxiao_top_in);
            ivTopOutTree.setImageResource(R.drawable.math_practice_daxiao_top_out);
            tvCurrentAnswer.setBackgroundResource(R.drawable.daxiao_detail_answer_check_bg);
            groundY = boatY;
        } else {
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_bg));
            ivTopInTree.setImageResource(R.drawable.math_practice_mouth_top_in);
            ivTopOutTree.setImageResource(topOutDrawableRes);
            // Only the basket branch hides svShuQues; the boat branch leaves its visibility
            // unchanged.
            svShuQues.setVisibility(View.GONE);
            llBasket.setVisibility(View.VISIBLE);
            llBoat.setVisibility(View.GONE);
            llCurrentQuestion.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);
            ivFallLeaf.setImageResource(R.drawable.math_practice_mouth_leaf);
            tvCurrentAnswer.setBackgroundResource(R.drawable.mouth_detail_answer_check_bg);
            groundY = basketY;
        }
    }

    /**
     * After layout, if ltvCurrent plus ltvCurrentAfter plus 114dp of margin is wider than the
     * screen, it drops the size by 12px, redraws, and checks again on the next post, stepping down
     * until the line fits. Example on a 1080px screen at density 3: the margin is 342px, so widths
     * of 500 + 300 give 1142 > 1080 and trigger a shrink, while a 700px total gives 1042 and
     * stops.
     */
    private void shrinkTextUntilFits() {
        ltvCurrent.post(new Runnable() {
            @Override
            public void run() {
                if (ltvCurrent.getMeasuredWidth() + ltvCurrentAfter.getMeasuredWidth()
                        + CommonUtils.dp2px(MathPracticeMouthDetailActivity.this, 38 + 38 + 38) > CommonUtils.getScreenWidth(MathPracticeMouthDetailActivity.this)) {
                    questionTextSize -= 12;
                    showQuestionContent(currentQuestion);
                    shrinkTextUntilFits();
                }
            }
        });
    }

    /**
     * For each question, substitutes params z1–z5 and u1–u4 into content and splits the content
     * around the answer marker. It copies the chosen marker value into params.x and turns a \frac
     * answer into "a/b" text that checkAnswer can compare with typed input, then shows question 0.
     * It changes the question beans in place; paramsBean and questionsBean.params are the same
     * object.
     */
    @Override
    public void loadFirstQuestion() {
        if (questions != null && !questions.isEmpty()) {
            for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
                String content = questionsBean.content;
                MouthCalculateDetailEntity.QuestionsBean.ParamsBean paramsBean = questionsBean.params;
                String z1 = paramsBean.z1;
                String z2 = paramsBean.z2;
                String z3 = paramsBean.z3;
                String z4 = paramsBean.z4;
                String z5 = paramsBean.z5;
                String u1 = paramsBean.u1;
                String u2 = paramsBean.u2;
                String u3 = paramsBean.u3;
                String u4 = paramsBean.u4;
                // replaceAll reads its replacement as a regex replacement string, in which a
                // backslash escapes the next character and a dollar sign names a group. Each value
                // is quoted, so z1 = "\frac{1}{2}" or "2\frac{1}{3}" is inserted as it is.
                content = content.replaceAll("z1", Matcher.quoteReplacement(z1)).replaceAll("z2", Matcher.quoteReplacement(z2))
                        .replaceAll("z3", Matcher.quoteReplacement(z3)).replaceAll("z4", Matcher.quoteReplacement(z4))
                        .replaceAll("z5", Matcher.quoteReplacement(z5))
                        .replaceAll("u1", Matcher.quoteReplacement(u1)).replaceAll("u2", Matcher.quoteReplacement(u2))
                        .replaceAll("u3", Matcher.quoteReplacement(u3)).replaceAll("u4", Matcher.quoteReplacement(u4));
                questionsBean.content = content;

                // Marker precedence is x2, then x1, then x, and the matching param becomes
                // params.x. split takes a regex, but these markers hold no special characters.
                // Example: "3+4=x" split on "x" gives ["3+4="] because trailing empty strings are
                // dropped, so showQuestionContent hides ltvCurrentAfter; "x+4=7" gives ["",
                // "+4=7"].
                String[] splitContentsArray = new String[2];
                if (!TextUtils.isEmpty(questionsBean.params.x2)) {
                    splitContentsArray = questionsBean.content.split("x2");
                    questionsBean.params.x = questionsBean.params.x2;
                } else if (!TextUtils.isEmpty(questionsBean.params.x1)) {
                    splitContentsArray = questionsBean.content.split("x1");
                    questionsBean.params.x = questionsBean.params.x1;
                } else if (!TextUtils.isEmpty(questionsBean.params.x)) {
                    splitContentsArray = questionsBean.content.split("x");
                }
                questionsBean.splitContentsArray = splitContentsArray;
                // Example: in "\frac{3}{4}" the first "{" is at 5 and the last at 8, so startIndex
                // is 6, middleIndex 7 and endIndex 10, giving "3" + "/" + "4" = "3/4".
                if (paramsBean.x.contains("frac")) {
                    int startIndex = paramsBean.x.indexOf("{") + 1;
                    int middleIndex = paramsBean.x.lastIndexOf("{") - 1;
                    int endIndex = paramsBean.x.lastIndexOf("}");

                    paramsBean.x = paramsBean.x.substring(startIndex, middleIndex) + "/" + paramsBean.x.substring(middleIndex + 2, endIndex);
                }

            }
        }
        //放在最后，每次都初始化
        showQuestionByIndex(0);
    }

    /**
     * Sets ltv to size pixels, and on every call also resets ltvCurrent to questionTextSize. A
     * string containing a backslash is wrapped as "${...}$" and passed to setLatexContent, with
     * this activity as the width listener and id as the key that onWidthMeasured receives back.
     * Anything else is set as plain text. Both paths use #6F5E45: as the link colour for LaTeX and
     * as the text colour for plain text.
     */
    private void setLatexText(LaTexTextView ltv, String ltvStr, float size, int id) {
        ltv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (ltvStr.contains("\\")) {
            String value = "${" + ltvStr + "}$";
            ltv.setLinkeColor(Color.parseColor("#6F5E45"));
            ltvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
            ltv.setLatexContent(value, MathPracticeMouthDetailActivity.this, id);
        } else {
            ltv.setTextColor(Color.parseColor("#6F5E45"));
            ltvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
            ltv.setText(ltvStr);
        }
    }

    /**
     * Renders the text around the marker and picks the answer layout: a "/" in params.x shows the
     * two-field layout and selects the fenzi field; otherwise the single field becomes
     * currentAnswerView and the key reads confirm.
     */
    public void showQuestionContent(MouthCalculateDetailEntity.QuestionsBean bean) {
        if (bean.splitContentsArray != null) {
            if (bean.splitContentsArray.length > 0) {
                setLatexText(ltvCurrent, bean.splitContentsArray[0], questionTextSize, R.id.ltv_current);
            }
            if (bean.splitContentsArray.length > 1) {
                ltvCurrentAfter.setVisibility(View.VISIBLE);
                setLatexText(ltvCurrentAfter, bean.splitContentsArray[1], questionTextSize, R.id.ltv_current_after);
            } else {
                ltvCurrentAfter.setVisibility(View.GONE);
            }
        }

        // In the "/" case, currentAnswerView is set inside selectFenzi, which also works out the
        // confirm key label from whether the fenmu field is empty.
        if (bean.params.x.contains("/")) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
            llCurrentAnswerFenshu.setVisibility(View.VISIBLE);
            tvCurrentAnswer.setVisibility(View.INVISIBLE);
            selectFenzi();
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
            currentAnswerView = tvCurrentAnswer;
            llCurrentAnswerFenshu.setVisibility(View.INVISIBLE);
            tvCurrentAnswer.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnClick({R.id.rl_top_tree, R.id.fl_back, R.id.tv_current_answer_fenzi, R.id.tv_current_answer_fenmu,
            R.id.bt_key_1, R.id.bt_key_2, R.id.bt_key_3, R.id.bt_key_4,
            R.id.bt_key_5, R.id.bt_key_6, R.id.bt_key_7, R.id.bt_key_8,
            R.id.bt_key_9, R.id.bt_key_0, R.id.bt_key_point, R.id.bt_key_clean,
            R.id.bt_key_confirm, R.id.bt_key_smaller, R.id.bt_key_equals, R.id.bt_key_bigger})
    public void onViewClicked(View view) {
        // Apart from back and the top tree, every entry is ignored while noticeAnimator or
        // noticeBlinkAnimator runs, so no field can be edited during a reveal blink.
        switch (view.getId()) {
            case R.id.rl_top_tree:
                dropLeaf();
                startTreeShake();
                break;
            case R.id.fl_back:
                showLeaveDialog();
                break;
            case R.id.tv_current_answer_fenzi:
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    selectFenzi();
                }
                break;
            case R.id.tv_current_answer_fenmu:
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    selectFenmu();
                }
                break;
            case R.id.bt_key_1:
                appendDigit("1");
                break;
            case R.id.bt_key_2:
                appendDigit("2");
                break;
            case R.id.bt_key_3:
                appendDigit("3");
                break;
            case R.id.bt_key_4:
                appendDigit("4");
                break;
            case R.id.bt_key_5:
                appendDigit("5");
                break;
            case R.id.bt_key_6:
                appendDigit("6");
                break;
            case R.id.bt_key_7:
                appendDigit("7");
                break;
            case R.id.bt_key_8:
                appendDigit("8");
                break;
            case R.id.bt_key_9:
                appendDigit("9");
                break;
            case R.id.bt_key_0:
                appendDigit("0");
                break;
            case R.id.bt_key_point:
                appendDigit(".");
                break;
            case R.id.bt_key_clean:
                // Clean, confirm and the three symbol keys drop a click when
                // CommonUtils.isFastDoubleClick returns true for that key and interval: 500ms for
                // clean, 1000ms for the others.
                if (CommonUtils.isFastDoubleClick(R.id.bt_key_clean, 500)) {
                    break;
                }
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    stopFeedback();
                    // Clears only the field currentAnswerView points at; on a fraction question
                    // the other field keeps its digits.
                    currentAnswerView.setText("");
                }
                break;
            case R.id.bt_key_confirm:
                if (CommonUtils.isFastDoubleClick(R.id.bt_key_confirm, 1000)) {
                    break;
                }
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    checkAnswer();
                }
                break;
            case R.id.bt_key_smaller:
                if (CommonUtils.isFastDoubleClick(R.id.bt_key_smaller, 1000)) {
                    break;
                }
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    // A symbol key writes its symbol into tvCurrentAnswer and checks it 200ms
                    // later, comparing it with params.x like any typed answer. The other two
                    // symbol keys are made unclickable during that window, so a second symbol
                    // cannot replace the first before it is checked.
                    btKeyEquals.setClickable(false);
                    btKeyBigger.setClickable(false);
                    stopFeedback();
                    tvCurrentAnswer.setText("<");
                    keyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkAnswer();
                            btKeyEquals.setClickable(true);
                            btKeyBigger.setClickable(true);
                        }
                    }, 200);
                }
                break;
            case R.id.bt_key_equals:
                if (CommonUtils.isFastDoubleClick(R.id.bt_key_equals, 1000)) {
                    break;
                }
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    btKeySmall.setClickable(false);
                    btKeyBigger.setClickable(false);
                    stopFeedback();
                    tvCurrentAnswer.setText("=");
                    keyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkAnswer();
                            btKeySmall.setClickable(true);
                            btKeyBigger.setClickable(true);
                        }
                    }, 200);
                }
                break;
            case R.id.bt_key_bigger:
                if (CommonUtils.isFastDoubleClick(R.id.bt_key_bigger, 1000)) {
                    break;
                }
                if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                        (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
                } else {
                    stopFeedback();
                    btKeySmall.setClickable(false);
                    btKeyEquals.setClickable(false);
                    tvCurrentAnswer.setText(">");
                    keyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkAnswer();
                            btKeySmall.setClickable(true);
                            btKeyEquals.setClickable(true);
                        }
                    }, 200);
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void checkAnswer() {
        // Clears leftover feedback first, so the shake from the previous miss cannot overlap the
        // result of this check.
        stopFeedback();
        // For "/" answers, confirm first acts as a field switch. While its label reads the next
        // string, which it does whenever the other field is empty, a press only moves the
        // selection; the answer is graded once the label reads confirm. Example: typing 3 in fenzi
        // with fenmu empty keeps "next", so confirm moves to fenmu, and selectFenmu then sees a
        // non-empty fenzi and sets "confirm".
        if (currentQuestion.params.x.contains("/")) {//判断题型是否为分数题
            if (btKeyConfirm.getText().toString().trim().equals(getString(R.string.math_practice_key_next))) {
                if (tvCurrentAnswerFenzi.isSelected()) {
                    selectFenmu();
                } else {
                    selectFenzi();
                }
            } else {
                // The expected parts are split at the first "/": for "3/4", fenzi1 is "3" and
                // fenmu1 is "4". Both are compared with the trimmed input as strings, so "03" does
                // not match "3".
                String fenzi1 = currentQuestion.params.x.substring(0, currentQuestion.params.x.indexOf("/"));
                String fenzi2 = tvCurrentAnswerFenzi.getText().toString().trim();
                String fenmu1 = currentQuestion.params.x.substring(currentQuestion.params.x.indexOf("/") + 1, currentQuestion.params.x.length());
                String fenmu2 = tvCurrentAnswerFenmu.getText().toString().trim();
                if (fenzi1.equals(fenzi2) && fenmu1.equals(fenmu2)) {
                    // Once the answer has been shown through the notice, even a correct entry is
                    // reported to handleAnswer as false.
                    if (!answerRevealed) {
                        handleAnswer(true);
                    } else {
                        handleAnswer(false);
                    }
                } else {
                    // Each wrong part shakes on its own. 510ms later reselectAnswerField re-runs
                    // the selection for the field that is still selected, so the confirm label is
                    // worked out again from the fields as they stand after the shake.
                    wrongCount++;
                    playWrongSound();
                    if (!fenzi1.equals(fenzi2)) {
                        shakeText(tvCurrentAnswerFenzi);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reselectAnswerField();
                            }
                        }, 510);
                    }
                    if (!fenmu1.equals(fenmu2)) {
                        shakeText(tvCurrentAnswerFenmu);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reselectAnswerField();
                            }
                        }, 510);
                    }
                    // Only the third miss arms ivNotice. The check is an equality, so later misses
                    // leave the listener set at that point in place.
                    if (wrongCount == 3) {
                        showNoticeYes();
                        ivNotice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap while the blink is running is ignored and only logged.
                                if (null != noticeAnimator && noticeAnimator.isRunning()) {
                                    Logger.trace((Object) "本次查看答案无效");
                                    return;
                                }
                                lastAnimValue = -1;
                                answerRevealed = true;
                                stopFeedback();
                                boolean showFenziAnim = false;
                                boolean showFenmuAnim = false;
                                // Only empty fields are filled with the answer and tagged. Any
                                // non-null tag counts, and the end and cancel handlers clear only
                                // tagged fields, so a part the user typed stays as typed.
                                if (tvCurrentAnswerFenzi.length() == 0) {
                                    showFenziAnim = true;
                                    tvCurrentAnswerFenzi.setTag(false);
                                    tvCurrentAnswerFenzi.setText(currentQuestion.params.x.substring(0, currentQuestion.params.x.indexOf("/")));
                                }
                                if (tvCurrentAnswerFenmu.length() == 0) {
                                    showFenmuAnim = true;
                                    tvCurrentAnswerFenmu.setTag(false);
                                    tvCurrentAnswerFenmu.setText(currentQuestion.params.x.substring(currentQuestion.params.x.indexOf("/") + 1, currentQuestion.params.x.length()));
                                }


                                // The animator is created once and reused. Each reveal strips the
                                // old listeners so that closures from an earlier reveal, with
                                // their own show flags, do not fire again.
                                if (null == noticeAnimator) {
                                    noticeAnimator = ValueAnimator.ofInt(0, 5);
                                    noticeAnimator.setDuration(500);
                                    noticeAnimator.setInterpolator(new LinearInterpolator());
                                } else {
                                    noticeAnimator.removeAllUpdateListeners();
                                    noticeAnimator.removeAllListeners();
                                    if (noticeAnimator.isRunning()) {
                                        noticeAnimator.cancel();
                                    }
                                }
                                final boolean finalShowFenziAnim = showFenziAnim;
                                final boolean finalShowFenmuAnim = showFenmuAnim;
                                // Values run 0..5 over 500ms: 0, 2 and 4 paint the faded colour
                                // and 1, 3 and 5 paint white, so each filled field switches colour
                                // six times before it is cleared.
                                noticeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int animatedValue = (int) animation.getAnimatedValue();
                                        if (animatedValue != lastAnimValue) {
                                            lastAnimValue = animatedValue;
                                            if (finalShowFenziAnim) {
                                                if (lastAnimValue % 2 == 0) {
                                                    tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_7F6F5E45));
                                                } else {
                                                    tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.white));
                                                }
                                            }

                                            if (finalShowFenmuAnim) {
                                                if (lastAnimValue % 2 == 0) {
                                                    tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_7F6F5E45));
                                                } else {
                                                    tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.white));
                                                }
                                            }

                                        }
                                    }
                                });
                                noticeAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // End and cancel run the same reset, so stopping the blink
                                        // early still removes the filled-in answer and restores
                                        // the color_6F5E45 text colour.
                                        if (null != tvCurrentAnswerFenzi.getTag()) {
                                            tvCurrentAnswerFenzi.setTag(null);
                                            tvCurrentAnswerFenzi.setText("");
                                            tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                        }
                                        if (null != tvCurrentAnswerFenmu.getTag()) {
                                            tvCurrentAnswerFenmu.setTag(null);
                                            tvCurrentAnswerFenmu.setText("");
                                            tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        if (null != tvCurrentAnswerFenzi.getTag()) {
                                            tvCurrentAnswerFenzi.setTag(null);
                                            tvCurrentAnswerFenzi.setText("");
                                            tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                        }
                                        if (null != tvCurrentAnswerFenmu.getTag()) {
                                            tvCurrentAnswerFenmu.setTag(null);
                                            tvCurrentAnswerFenmu.setText("");
                                            tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                                noticeAnimator.start();

                            }
                        });
                    }
                }
            }
        } else {
            // A single-field answer compares the trimmed text with params.x exactly, so "5.0" does
            // not match "5".
            if (tvCurrentAnswer.getText().toString().trim().equals(currentQuestion.params.x)) {
                if (!answerRevealed) {
                    handleAnswer(true);
                } else {
                    handleAnswer(false);
                }
            } else {
                wrongCount++;
                playWrongSound();
                shakeText(tvCurrentAnswer);
                if (wrongCount == 3) {
                    showNoticeYes();
                    // Unlike the fraction reveal, this one always overwrites tvCurrentAnswer with
                    // the answer and clears it when the blink ends or is cancelled, whatever the
                    // user had typed.
                    ivNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning()) {
                                Logger.trace((Object) "2本次查看答案无效");
                                return;
                            }
                            lastAnimValue = -1;
                            answerRevealed = true;
                            stopFeedback();
                            tvCurrentAnswer.setText(currentQuestion.params.x);
                            // Uses the same reuse scheme as noticeAnimator, but a separate
                            // animator, so the two kinds of reveal never share listeners.
                            if (null == noticeBlinkAnimator) {
                                noticeBlinkAnimator = ValueAnimator.ofInt(0, 5);
                                noticeBlinkAnimator.setDuration(500);
                                noticeBlinkAnimator.setInterpolator(new LinearInterpolator());
                            } else {
                                noticeBlinkAnimator.removeAllListeners();
                                noticeBlinkAnimator.removeAllUpdateListeners();
                                if (noticeBlinkAnimator.isRunning()) {
                                    noticeBlinkAnimator.cancel();
                                }
                            }

                            noticeBlinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int animatedValue = (int) animation.getAnimatedValue();
                                    if (animatedValue != lastAnimValue) {
                                        lastAnimValue = animatedValue;
                                        if (lastAnimValue % 2 == 0) {
                                            tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_7F6F5E45));
                                        } else {
                                            tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.white));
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
                                    tvCurrentAnswer.setText("");
                                    tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    tvCurrentAnswer.setText("");
                                    tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this, R.color.color_6F5E45));
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            noticeBlinkAnimator.start();
                        }
                    });
                }
            }
        }
    }

    /**
     * Waits 500ms and then starts the slide; clearAnswerListener reacts when the slide ends. The
     * delay is posted on slideHandler so that onDestroy can cancel it.
     */
    @Override
    public void reloadCurrentQuestion() {
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSlideAnimation();
            }
        }, 500);
    }

    /**
     * Makes the fenzi field the input target and marks it selected. Confirm reads "next" while the
     * fenmu field is empty, so confirm presses keep switching fields until both have content.
     */
    private void selectFenzi() {
        currentAnswerView = tvCurrentAnswerFenzi;
        tvCurrentAnswerFenzi.setSelected(true);
        tvCurrentAnswerFenmu.setSelected(false);
        if (tvCurrentAnswerFenmu.length() == 0) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
    }

    /**
     * Mirror of selectFenzi for the fenmu field, with the label based on whether fenzi is empty.
     */
    private void selectFenmu() {
        currentAnswerView = tvCurrentAnswerFenmu;
        tvCurrentAnswerFenzi.setSelected(false);
        tvCurrentAnswerFenmu.setSelected(true);
        if (tvCurrentAnswerFenzi.length() == 0) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
    }

    /**
     * Re-applies whichever fraction field is selected, refreshing currentAnswerView and the
     * confirm label; if neither is selected it picks fenmu.
     */
    private void reselectAnswerField() {
        if (tvCurrentAnswerFenzi.isSelected()) {
            selectFenzi();
        } else {
            selectFenmu();
        }
    }

    private void startSlideAnimation() {
        // questionSlideAnim is created in initView, so a call made before that does nothing.
        if (null != questionSlideAnim) {
            llCurrentQuestion.startAnimation(questionSlideAnim);
        }
    }

    /**
     * Stops the wrong-answer feedback still running: the wobble of the answer views and the
     * clearing that shakeText posts, so a digit typed at once is kept.
     */
    private void stopFeedback() {
        handler.removeCallbacksAndMessages(null);
        tvCurrentAnswer.clearAnimation();
        tvCurrentAnswerFenzi.clearAnimation();
        tvCurrentAnswerFenmu.clearAnimation();
    }

    private void appendDigit(String digit) {
        // Ignored while either reveal animator runs. Otherwise it cancels pending feedback, so the
        // delayed clear from a shake cannot wipe the new digit, and then appends the digit to
        // currentAnswerView.
        if ((null != noticeAnimator && noticeAnimator.isRunning()) ||
                (null != noticeBlinkAnimator && noticeBlinkAnimator.isRunning())) {
            return;
        }
        stopFeedback();

        currentAnswerView.append(digit);
        // Auto-size is set on tvCurrentAnswer on every call, in unit 2
        // (TypedValue.COMPLEX_UNIT_SP): 4sp to 31sp in 2sp steps, so long single-field input
        // shrinks to fit its view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvCurrentAnswer, 4, 31, 2, 2);
    }

    /**
     * 只要左侧宽度大于可等分的大小，就应该全部缩小
     * 缩放标准每次都是固定的，例如1边缩小的话，另外两边也必须缩小
     */
    @Override
    public void onWidthMeasured(int id, int width) {
        // Only reports for ltvCurrent are acted on. When the rendered LaTeX is wider than the
        // screen minus 114dp, the size drops by 12px and the question is redrawn; the redraw
        // renders again and can report again, stepping the size down until it fits.
        if (id == R.id.ltv_current) {
            if (width > CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 38 + 38 + 38)) {
                questionTextSize -= 12;
                showQuestionContent(currentQuestion);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending slide and symbol-key runnables are removed so that none of them runs
        // startSlideAnimation or checkAnswer on a destroyed activity.
        super.onDestroy();
        if (null != slideHandler) {
            slideHandler.removeCallbacksAndMessages(null);
        }
        if (null != keyHandler) {
            keyHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Attached to questionSlideAnim in initView; its end callback is what moves the screen to the
     * next question after reloadCurrentQuestion.
     */
    private Animation.AnimationListener clearAnswerListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Fields are emptied before the next question is shown so that it starts blank.
            // Example: with question 0 on screen currentNumber is 1, so this shows question 1.
            tvCurrentAnswer.setText("");
            tvCurrentAnswerFenmu.setText("");
            tvCurrentAnswerFenzi.setText("");
            animation.cancel();
            showQuestionByIndex(currentNumber);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
