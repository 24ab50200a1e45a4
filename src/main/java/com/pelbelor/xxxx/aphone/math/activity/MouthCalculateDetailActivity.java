/*
 * Shows oral-arithmetic questions one at a time, rendered as LaTeX. start passes a DetailsBean to
 * the activity inside a Bundle. prepareQuestions rewrites every question in the shared questions
 * list: it fills z1..z5 into the content, strips x, turns a \frac answer into "a/b" form, and
 * records the largest placeholder count in maxParasCount and maxParasCountType. renderQuestion
 * then draws either the current or the next question and picks the fraction or the plain answer
 * layout by checking params.x for "/". This makes prepareQuestions a required step before
 * rendering.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.regex.Matcher;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;

import zhl.common.base.BaseActivity;

/**
 * 口算题详情界面
 */
public class MouthCalculateDetailActivity extends BaseMathPracticeActivity {


    /**
     * The bean is stored under "CARRY_CATALOG_BEAN_KEY" inside a Bundle, and that Bundle goes in
     * the extra "bundle"; the receiving side has to read both keys.
     */
    public static void start(Context context, MouthCalculateItemEntity.DetailsBean bean) {
        Intent intent = new Intent(context, MouthCalculateDetailActivity.class);
        // A context that is not a BaseActivity, such as an application context, has no task of its
        // own, so the activity is started in a new task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle args = new Bundle();
        args.putSerializable("CARRY_CATALOG_BEAN_KEY", bean);
        intent.putExtra("bundle", args);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mouth_detail;
    }

    /**
     * Rewrites each question's content and params.x in place. Every z1..z5 and x must be non-null,
     * or quoteReplacement and contains throw.
     */
    @Override
    public void prepareQuestions() {
        // With a null or empty list, the method returns without touching maxParasCount or
        // maxParasCountType.
        if (questions == null || questions.isEmpty()) {
            return;
        }
        for (MouthCalculateDetailEntity.QuestionsBean bean : questions) {
            String str = bean.content;
            MouthCalculateDetailEntity.QuestionsBean.ParamsBean paramsBean = bean.params;
            String quotedZ1, quotedZ2, quotedZ3, quotedZ4, quotedZ5;
            // replaceAll reads a backslash or dollar sign in the replacement as special. Quoting
            // every one keeps the value literal: "\frac{1}{2}" is inserted as "\frac{1}{2}".
            quotedZ1 = Matcher.quoteReplacement(paramsBean.z1);
            quotedZ2 = Matcher.quoteReplacement(paramsBean.z2);
            quotedZ3 = Matcher.quoteReplacement(paramsBean.z3);
            quotedZ4 = Matcher.quoteReplacement(paramsBean.z4);
            quotedZ5 = Matcher.quoteReplacement(paramsBean.z5);
            // Example: content "z1+z2=x" with z1="3" and z2="4" becomes "3+4=". The last
            // replaceAll removes every x character, including any that appear inside the inserted
            // values.
            String replaceStr = str.replaceAll("z1", quotedZ1)
                    .replaceAll("z2", quotedZ2)
                    .replaceAll("z3", quotedZ3)
                    .replaceAll("z4", quotedZ4)
                    .replaceAll("z5", quotedZ5)
                    .replaceAll("x", "");
            bean.content = replaceStr;
            //如果x包含分数，需要改造替换出斜分数
            if (paramsBean.x.contains("frac")) {
                // Example: x="\frac{3}{4}" gives firstIndex 5, secondIndex 7 and lastIndex 10. The
                // numerator is substring(6,7) and the denominator substring(9,10), so x becomes
                // "3/4". This depends on the form "{num}{den}" with nothing between the "}" and
                // the "{".
                int firstIndex = paramsBean.x.indexOf("{");
                int secondIndex = paramsBean.x.lastIndexOf("{") - 1;
                int lastIndex = paramsBean.x.lastIndexOf("}");
                paramsBean.x = paramsBean.x.substring(firstIndex + 1, secondIndex) + "/" + paramsBean.x.substring(secondIndex + 2, lastIndex);
            }
            // count the z placeholders in the original content
            String[] strs = str.split("z");
            // Only a question that raises the running maximum gets its paramCount set. A decimal
            // in any z sets type 2 before fractions are checked, and when there is neither, the
            // type keeps its earlier value.
            if (strs.length > 1 && strs.length - 1 > maxParasCount) {
                maxParasCount = strs.length - 1;
                bean.paramCount = strs.length - 1;
                if (paramsBean.z1.contains(".") || paramsBean.z2.contains(".") || paramsBean.z3.contains(".") || paramsBean.z4.contains(".") || paramsBean.z5.contains(".")) {
                    maxParasCountType = 2;
                } else if (paramsBean.z1.contains("frac") || paramsBean.z2.contains("frac") || paramsBean.z3.contains("frac") || paramsBean.z4.contains("frac") || paramsBean.z5.contains("frac")) {
                    maxParasCountType = 3;
                }
            }
        }

    }

    @Override
    public void renderQuestion(MouthCalculateDetailEntity.QuestionsBean nextBean, boolean isCurrent) {
        //设置题目内容
        if (!TextUtils.isEmpty(nextBean.content))
            if (isCurrent) {
                // The "${" and "}$" delimiters mark the content as math for the LaTeX view. The
                // two branches differ only in the target view, text size and id.
                String str = "${" + nextBean.content + "}$";
                ltvCurrent.setLinkeColor(Color.parseColor("#333333"));
                ltvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                ltvCurrent.setLatexText(str, MouthCalculateDetailActivity.this, R.id.ltv_current);
            } else {

                String str = "${" + nextBean.content + "}$";
                ltvNext.setLinkeColor(Color.parseColor("#333333"));
                ltvNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextTextSize);
                ltvNext.setLatexText(str, MouthCalculateDetailActivity.this, R.id.ltv_next);
            }

        // This runs even when the content is empty. INVISIBLE keeps the hidden view's space in the
        // layout, so switching between the fraction and plain answer does not move the
        // neighbouring views.
        if (isCurrent) {
            if (nextBean.params.x.contains("/")) {
                llCurrentAnswerFenshu.setVisibility(View.VISIBLE);
                tvCurrentAnswer.setVisibility(View.INVISIBLE);
            } else {
                llCurrentAnswerFenshu.setVisibility(View.INVISIBLE);
                tvCurrentAnswer.setVisibility(View.VISIBLE);
            }
        } else {
            if (nextBean.params.x.contains("/")) {
                llNextAnswerFenshu.setVisibility(View.VISIBLE);
                tvNextAnswer.setVisibility(View.INVISIBLE);
            } else {
                llNextAnswerFenshu.setVisibility(View.INVISIBLE);
                tvNextAnswer.setVisibility(View.VISIBLE);
            }
        }
    }
}
