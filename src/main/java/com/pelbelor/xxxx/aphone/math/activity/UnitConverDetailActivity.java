/*
 * Shows unit-conversion questions that contain an answer blank, and splits each question at that
 * blank so the text before and after it goes into two LaTeX-capable views. prepareQuestions must
 * run first over the inherited question list. It fills placeholders from each question's params,
 * cuts the content at its x marker and turns a fraction answer into a/b form. renderQuestion then
 * reads those prepared results for the current and next slots. Font size lives in the inherited
 * textSize field, which fitTextToWidth lowers after layout until the current row fits, so a shrink
 * carries over to later questions.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import zhl.common.base.BaseActivity;

import java.util.regex.Matcher;

public class UnitConverDetailActivity extends BaseMathPracticeActivity
{

    /**
     * Holds the part of the current question after the answer blank; the inherited ltvCurrent
     * holds the part before it.
     */
    @BindView(R.id.ltv_current_after) LaTexTextView ltvCurrentAfter;
    /**
     * Same role for the preview of the next question, which renderQuestion draws 12sp smaller.
     */
    @BindView(R.id.ltv_next_after) LaTexTextView ltvNextAfter;

    /**
     * The bean is nested: it goes into a Bundle under CARRY_CATALOG_BEAN_KEY, and that Bundle goes
     * into the intent under "bundle", so the reading side must unwrap both levels.
     */
    public static void start(Context context, MouthCalculateItemEntity.DetailsBean detailsBean)
    {
        Intent intent = new Intent(context,UnitConverDetailActivity.class);
        // Starting an activity from a context outside an activity task requires
        // FLAG_ACTIVITY_NEW_TASK; here any context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY", detailsBean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_unit_conver;
    }

    private void fitTextToWidth(final String[] splitContentsArray)
    {
        // Waits for the next layout pass, when measured widths are real, before comparing the row
        // width with currentQuestionWidth.
        llCurrentQuestionViews.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {

                // The listener is removed first so it handles a single pass; the recursive call
                // below registers a fresh one for the pass that the resized text triggers.
                llCurrentQuestionViews.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if(llCurrentQuestionViews.getMeasuredWidth() >= currentQuestionWidth){
                    // Each pass takes 12 px off the shared size, e.g. 60, then 48, then 36, until
                    // the row is narrower than currentQuestionWidth. Both halves are redrawn at
                    // the same size so they stay matched.
                    textSize = textSize - 12.0f;
                    setLatexText(ltvCurrent,splitContentsArray[0], textSize);
                    setLatexText(ltvCurrentAfter,splitContentsArray[1], textSize);
                    fitTextToWidth(splitContentsArray);
                }
            }
        });
    }

    @Override
    public void prepareQuestions()
    {
        // There is nothing to prepare when the list is missing or empty.
        if (questions == null || questions.isEmpty()){
            return;
        }
        for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions)
        {
            String content = questionsBean.content;
            MouthCalculateDetailEntity.QuestionsBean.ParamsBean params = questionsBean.params;
            // replaceAll treats its replacement as regex replacement text, where a backslash
            // escapes the next character. Each value is quoted, so its LaTeX commands survive
            // intact wherever they stand.
            questionsBean.content = content.replaceAll("z1",Matcher.quoteReplacement(params.z1)).replaceAll("z2",Matcher.quoteReplacement(params.z2))
                    .replaceAll("z3",Matcher.quoteReplacement(params.z3)).replaceAll("z4",Matcher.quoteReplacement(params.z4))
                    .replaceAll("z5",Matcher.quoteReplacement(params.z5)).replaceAll("u1",Matcher.quoteReplacement(params.u1))
                    .replaceAll("u2",Matcher.quoteReplacement(params.u2)).replaceAll("u3",Matcher.quoteReplacement(params.u3));

            // The order of checks matters. A plain x is a prefix of x1 and x2, so testing it first
            // would cut "x1" and leave a stray "1" at the start of the second half. For "3 m = x1
            // cm" the split gives ["3 m = ", " cm"] and the expected answer becomes params.x1.
            // With a bare x, params.x keeps its own value.
            String[] strings = new String[2];
            if(questionsBean.content.contains("x2")){
                strings = questionsBean.content.split("x2");
                questionsBean.params.x = questionsBean.params.x2;
            }else if(questionsBean.content.contains("x1")){
                strings = questionsBean.content.split("x1");
                questionsBean.params.x = questionsBean.params.x1;
            }else if(questionsBean.content.contains("x")){
                strings = questionsBean.content.split("x");
            }

            questionsBean.splitContentsArray = strings;

            // Trace for \frac{1}{2}: len1 = 6 and len2 = 7 bracket the numerator, and len3 = 10
            // ends the denominator, giving "1/2". This relies on exactly two brace groups with no
            // nesting.
            if(params.x.contains("frac")){   //将分数变成常规的 1/2 格式
                int len1 = params.x.indexOf("{")+1;
                int len2 = params.x.lastIndexOf("{")-1;
                int len3 = params.x.lastIndexOf("}");
                params.x = params.x.substring(len1,len2)+"/"+params.x.substring(len2+2,len3);
            }
        }
    }

    /**
     * A backslash marks LaTeX, which is wrapped in ${...}$ and rendered through setLinketext;
     * anything else is shown as ordinary text. The size is applied in pixels before either path.
     */
    private void setLatexText(LaTexTextView ltv, String text, float textSize){
        ltv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if(text.contains("\\")){
            text = "${"+text+"}$";
            ltv.setLinkeColor(Color.parseColor("#333333"));
            ltv.setLinketext(text);
        }else {
            ltv.setTextColor(Color.parseColor("#333333"));
            ltv.setText(text);
        }
    }

    @Override
    public void renderQuestion(MouthCalculateDetailEntity.QuestionsBean questionsBean, boolean isCurrent)
    {
        // Needs both halves from prepareQuestions. The current row is shrink-checked after layout,
        // while the next-question preview is only drawn 12sp smaller, with no fitting.
        if(questionsBean.splitContentsArray != null && questionsBean.splitContentsArray.length > 1){
            if(isCurrent){
                setLatexText(ltvCurrent,questionsBean.splitContentsArray[0],textSize);
                setLatexText(ltvCurrentAfter, questionsBean.splitContentsArray[1],textSize);
                fitTextToWidth(questionsBean.splitContentsArray);
            }else {
                setLatexText(ltvNext, questionsBean.splitContentsArray[0],textSize - CommonUtils.sp2px(this,12f));
                setLatexText(ltvNextAfter, questionsBean.splitContentsArray[1],textSize - CommonUtils.sp2px(this,12f));
            }
        }

        // prepareQuestions has already turned params.x into a/b form, so a slash selects the
        // fraction answer layout. INVISIBLE rather than GONE keeps the hidden view's space, so the
        // row does not shift.
        if(isCurrent){
            if(questionsBean.params.x.contains("/")){
                llCurrentAnswerFenshu.setVisibility(View.VISIBLE);
                tvCurrentAnswer.setVisibility(View.INVISIBLE);
            }else {
                llCurrentAnswerFenshu.setVisibility(View.INVISIBLE);
                tvCurrentAnswer.setVisibility(View.VISIBLE);
            }
        }else {
            if(questionsBean.params.x.contains("/")){
                llNextAnswerFenshu.setVisibility(View.VISIBLE);
                tvNextAnswer.setVisibility(View.INVISIBLE);
            }else {
                llNextAnswerFenshu.setVisibility(View.INVISIBLE);
                tvNextAnswer.setVisibility(View.VISIBLE);
            }
        }

    }
}
