/*
 * A ListView adapter that shows one row per question, with its answer images, its text as LaTeX
 * and a right or wrong mark. getView inflates mouth_result_item only when no recycled row is given
 * and keeps a ViewHolder in the row's tag. bindViewHolder then fills that holder from the question
 * at the position. mode picks one of two view groups in the same row: 0 uses the plain group,
 * TYPE_UNIT the _unit group, and any other value leaves the row as it was. setScale must run
 * before rows are bound, because it sets textSize and the scale that sizes every answer box.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.File;
import java.util.List;

public class MouthResultFinalAdapter extends BaseMathAdapter {

    /**
     * Held as passed in; getCount, getItem and bindViewHolder all read this list, so it must not
     * be null.
     */
    public List<MouthCalculateDetailEntity.QuestionsBean> questions;
    public Activity activity;
    public int pageType;
    public int mode;
    /**
     * Pixel size used for every LaTeX view; 0 until setScale runs, and lowered by shrinkTextToFit.
     */
    public float textSize;
    /**
     * Built once in the constructor and applied to every Glide load, so all answer images get 8dp
     * rounded corners.
     */
    private RequestOptions roundedOptions;
    /**
     * Pixel value, truncated to int when applied as the mode 0 question row's right margin.
     */
    private float rightMargin;
    /**
     * Width ratio for the answer boxes; both stay 0 until setScale, and a zero denominator would
     * make the width division throw.
     */
    public int scaleNumerator;
    public int scaleDenominator;

    // Answer boxes are 40dp high and 40dp * numerator / denominator wide.
    public void setScale(int scaleNumerator, int scaleDenominator) {
        this.scaleNumerator = scaleNumerator;
        this.scaleDenominator = scaleDenominator;
        // textSize is set here rather than in the constructor, so calling setScale again also
        // undoes any shrinking done by shrinkTextToFit.
        textSize = CommonUtils.sp2px(activity, 16);
    }

    public MouthResultFinalAdapter(List<MouthCalculateDetailEntity.QuestionsBean> questions, Activity activity, int pageType, int mode, float rightMargin) {
        this.questions = questions;
        this.activity = activity;
        this.pageType = pageType;
        this.mode = mode;
        this.rightMargin = rightMargin;
        // The corner radius needs the activity's display density, so the options are built after
        // activity is stored.
        roundedOptions = RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dp2px(activity, 8)));
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the question
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false gives the row layout params of the parent's type; the
        // tag lets recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mouth_result_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Binding runs for new and recycled rows alike, which is why each branch below sets every
        // visibility explicitly instead of relying on defaults.
        bindViewHolder(holder, position);
        return convertView;
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        MouthCalculateDetailEntity.QuestionsBean question = questions.get(position);
        LinearLayout ll_current_question = holder.llCurrentQuestion;
        LinearLayout ll_current_answer_fenshu = holder.llCurrentAnswerFenshu;
        LinearLayout ll_current_question_views = holder.llCurrentQuestionViews;
        ImageView tv_current_answer = holder.tvCurrentAnswer;
        ImageView tv_current_answer_fenzi = holder.tvCurrentAnswerFenzi;
        ImageView tv_current_answer_fenmu = holder.tvCurrentAnswerFenmu;
        ImageView iv_judge_right = holder.ivJudgeRight;
        ImageView iv_judge_wrong = holder.ivJudgeWrong;
        LaTexTextView ltv_current = holder.ltvCurrent;
        FrameLayout fl_judge = holder.flJudge;

        LinearLayout ll_current_question_unit = holder.llCurrentQuestionUnit;
        LinearLayout ll_current_answer_fenshu_unit = holder.llCurrentAnswerFenshuUnit;
        LinearLayout ll_current_question_views_unit = holder.llCurrentQuestionViewsUnit;
        ImageView tv_current_answer_unit = holder.tvCurrentAnswerUnit;
        ImageView tv_current_answer_fenzi_unit = holder.tvCurrentAnswerFenziUnit;
        ImageView tv_current_answer_fenmu_unit = holder.tvCurrentAnswerFenmuUnit;
        ImageView iv_judge_right_unit = holder.ivJudgeRightUnit;
        ImageView iv_judge_wrong_unit = holder.ivJudgeWrongUnit;
        LaTexTextView ltv_current_unit = holder.ltvCurrentUnit;
        LaTexTextView ltv_current_after_unit = holder.ltvCurrentAfterUnit;
        FrameLayout fl_judge_unit = holder.flJudgeUnit;
        if (mode == 0) {
            ll_current_question.setVisibility(View.VISIBLE);
            ll_current_question_unit.setVisibility(View.GONE);
            // The cast requires ll_current_question to sit in a parent whose layout params carry
            // margins.
            ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) ll_current_question.getLayoutParams();
            layout.rightMargin = (int) rightMargin;
            ll_current_question.setLayoutParams(layout);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) tv_current_answer.getLayoutParams();
            params2.height = CommonUtils.dp2px(activity, 40);
            // Multiplying before dividing keeps precision: at 40dp = 120px and a scale of 3/2 the
            // width is 120 * 3 / 2 = 180px, while 1/7 gives 120 / 7 truncated to 17px.
            params2.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv_current_answer_fenzi.getLayoutParams();
            params3.height = CommonUtils.dp2px(activity, 40);
            params3.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer_fenzi.setLayoutParams(params3);
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tv_current_answer_fenmu.getLayoutParams();
            params4.height = CommonUtils.dp2px(activity, 40);
            params4.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer_fenmu.setLayoutParams(params4);
            // A "/" in params.x marks a fraction answer, as in "3/4": the numerator and
            // denominator boxes show, and the single box turns INVISIBLE so it keeps its space.
            if (question.params.x.contains("/")) {
                ll_current_answer_fenshu.setVisibility(View.VISIBLE);
                tv_current_answer.setVisibility(View.INVISIBLE);
                // A null or empty path loads the placeholder background; otherwise the image is
                // read from the local file at that path.
                if (TextUtils.isEmpty(question.imgFenziPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer_fenzi);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgFenziPath))).apply(roundedOptions).into(tv_current_answer_fenzi);
                }

                if (TextUtils.isEmpty(question.imgFenmuPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer_fenmu);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgFenmuPath))).apply(roundedOptions).into(tv_current_answer_fenmu);
                }
            } else {
                ll_current_answer_fenshu.setVisibility(View.GONE);
                tv_current_answer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(question.imgPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgPath))).apply(roundedOptions).into(tv_current_answer);
                }
            }
            // The whole content string is drawn as one LaTeX expression here, unlike the unit
            // layout, which splits it.
            bindContent(question, ltv_current, ll_current_question_views);
            // Only status 1 counts as right; any other value shows the wrong mark. INVISIBLE keeps
            // both marks sized inside fl_judge.
            if (question.status == 1) {
                iv_judge_right.setVisibility(View.VISIBLE);
                iv_judge_wrong.setVisibility(View.INVISIBLE);
            } else {
                iv_judge_right.setVisibility(View.INVISIBLE);
                iv_judge_wrong.setVisibility(View.VISIBLE);
            }
        } else if (mode == TYPE_UNIT) {
            ll_current_question.setVisibility(View.GONE);
            ll_current_question_unit.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) tv_current_answer_unit.getLayoutParams();
            params2.height = CommonUtils.dp2px(activity, 40);
            params2.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer_unit.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv_current_answer_fenzi_unit.getLayoutParams();
            params3.height = CommonUtils.dp2px(activity, 40);
            params3.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer_fenzi_unit.setLayoutParams(params3);
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tv_current_answer_fenmu_unit.getLayoutParams();
            params4.height = CommonUtils.dp2px(activity, 40);
            params4.width = CommonUtils.dp2px(activity, 40) * scaleNumerator / scaleDenominator;
            tv_current_answer_fenmu_unit.setLayoutParams(params4);
            if (question.params.x.contains("/")) {
                ll_current_answer_fenshu_unit.setVisibility(View.VISIBLE);
                tv_current_answer_unit.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(question.imgFenziPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer_fenzi_unit);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgFenziPath))).apply(roundedOptions).into(tv_current_answer_fenzi_unit);
                }

                if (TextUtils.isEmpty(question.imgFenmuPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer_fenmu_unit);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgFenmuPath))).apply(roundedOptions).into(tv_current_answer_fenmu_unit);
                }
            } else {
                ll_current_answer_fenshu_unit.setVisibility(View.GONE);
                tv_current_answer_unit.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(question.imgPath)) {
                    Glide.with(activity).load(R.drawable.mouth_detail_answer_bg).apply(roundedOptions).into(tv_current_answer_unit);
                } else {
                    Glide.with(activity).load(Uri.fromFile(new File(question.imgPath))).apply(roundedOptions).into(tv_current_answer_unit);
                }
            }
            // isSplit is always true on this path, so only the length of splitContentsArray
            // decides whether text is set.
            bindSplitContent(question, ltv_current_unit, ltv_current_after_unit, true, ll_current_question_views_unit);
            if (question.status == 1) {
                iv_judge_right_unit.setVisibility(View.VISIBLE);
                iv_judge_wrong_unit.setVisibility(View.INVISIBLE);
            } else {
                iv_judge_right_unit.setVisibility(View.INVISIBLE);
                iv_judge_wrong_unit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A backslash marks the text as a formula: "\frac{1}{2}" becomes "${\frac{1}{2}}$" and goes
     * through setLinketext, while text without one, such as "cm", is set as plain text. size is in
     * pixels.
     */
    private void setLatexText(LaTexTextView laTexTextView, String latex, float size) {
        laTexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (latex.contains("\\")) {
            latex = "${" + latex + "}$";
            laTexTextView.setLinkeColor(Color.parseColor("#333333"));
            laTexTextView.setLinketext(latex);
        } else {
            laTexTextView.setTextColor(Color.parseColor("#333333"));
            laTexTextView.setText(latex);
        }
    }

    private void bindSplitContent(MouthCalculateDetailEntity.QuestionsBean question, LaTexTextView ltv, LaTexTextView ltv_after, boolean isSplit, LinearLayout ll_content) {
        // Only the first two parts are used; a null array or one with fewer than two parts sets
        // neither view.
        if (question.splitContentsArray != null && question.splitContentsArray.length > 1 && isSplit) {
            setLatexText(ltv, question.splitContentsArray[0], textSize);
            setLatexText(ltv_after, question.splitContentsArray[1], textSize);
        }
    }

    private void bindContent(MouthCalculateDetailEntity.QuestionsBean question, LaTexTextView laTexTextView, LinearLayout ll_content) {
        if (!TextUtils.isEmpty(question.content)) {
            // Unlike setLatexText, the content is always wrapped as LaTeX, with no check for a
            // backslash.
            String content = "${" + question.content + "}$";
            laTexTextView.setLinkeColor(Color.parseColor("#333333"));
            laTexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            laTexTextView.setLinketext(content);
        }
    }

    // Shrinks the text by 12px after each layout pass while the row is at least 160dp wide.
    private void shrinkTextToFit(final String content, final LinearLayout ll_current_question, final LaTexTextView ltv_current) {
        // Each pass handles one layout: the listener removes itself on its first callback and,
        // while the row is still too wide, registers a fresh one through the recursive call.
        ViewTreeObserver viewTreeObserver = ll_current_question.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing first keeps this listener from firing again for the layout that its own
                // setLinketext call triggers.
                ll_current_question.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int questionWidth = ll_current_question.getMeasuredWidth();
                if (questionWidth >= CommonUtils.dp2px(activity, 160)) {
                    // textSize is the shared field, so each step also shrinks rows bound later
                    // until setScale resets it; starting at 48px the passes give 36, 24, 12 and so
                    // on.
                    textSize = textSize - 12;
                    ltv_current.setLinkeColor(Color.parseColor("#77d300"));
                    ltv_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    ltv_current.setLinketext(content);
                    shrinkTextToFit(content, ll_current_question, ltv_current);
                }
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields through the generated
     * MouthResultFinalAdapter$ViewHolder_ViewBinding, which needs every id present in the row
     * layout.
     */
    static class ViewHolder {
        @BindView(R.id.ll_current_question)
        LinearLayout llCurrentQuestion;
        @BindView(R.id.ll_current_answer_fenshu)
        LinearLayout llCurrentAnswerFenshu;
        @BindView(R.id.ll_current_question_views)
        LinearLayout llCurrentQuestionViews;
        @BindView(R.id.tv_current_answer)
        ImageView tvCurrentAnswer;
        @BindView(R.id.tv_current_answer_fenzi)
        ImageView tvCurrentAnswerFenzi;
        @BindView(R.id.tv_current_answer_fenmu)
        ImageView tvCurrentAnswerFenmu;
        @BindView(R.id.iv_judge_right)
        ImageView ivJudgeRight;
        @BindView(R.id.iv_judge_wrong)
        ImageView ivJudgeWrong;
        @BindView(R.id.ltv_current)
        LaTexTextView ltvCurrent;
        @BindView(R.id.fl_judge)
        FrameLayout flJudge;
        @BindView(R.id.ll_current_question_unit)
        LinearLayout llCurrentQuestionUnit;
        @BindView(R.id.ll_current_answer_fenshu_unit)
        LinearLayout llCurrentAnswerFenshuUnit;
        @BindView(R.id.ll_current_question_views_unit)
        LinearLayout llCurrentQuestionViewsUnit;
        @BindView(R.id.tv_current_answer_unit)
        ImageView tvCurrentAnswerUnit;
        @BindView(R.id.tv_current_answer_fenzi_unit)
        ImageView tvCurrentAnswerFenziUnit;
        @BindView(R.id.tv_current_answer_fenmu_unit)
        ImageView tvCurrentAnswerFenmuUnit;
        @BindView(R.id.iv_judge_right_unit)
        ImageView ivJudgeRightUnit;
        @BindView(R.id.iv_judge_wrong_unit)
        ImageView ivJudgeWrongUnit;
        @BindView(R.id.ltv_current_unit)
        LaTexTextView ltvCurrentUnit;
        @BindView(R.id.ltv_current_after_unit)
        LaTexTextView ltvCurrentAfterUnit;
        @BindView(R.id.fl_judge_unit)
        FrameLayout flJudgeUnit;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * bindViewHolder compares mode with 0 and TYPE_UNIT; TYPE_SINGLE is not one of the values it
     * tests.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_UNIT = 2;
}
