/*
 * Binds the practice activity's views into its fields, looking each one up by id under a root view
 * and failing at once if a required view is missing or has the wrong type. The back and jump views
 * also get click listeners that send every click to the activity's single onViewClicked method.
 * The listener views are kept in this object so that unbind can detach them later. Build an
 * instance only after the activity's content view is set. Call unbind once, which nulls every
 * bound field; a second call throws.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phatware.android.RecoInkView.InkView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;

public class BaseMathPracticeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind and doubles as the "still bound" flag: null means the
     * bindings are already cleared.
     */
    private BaseMathPracticeActivity target;

    /**
     * Kept separately because unbind nulls the activity's fields before it removes the click
     * listeners, so it still needs these references to reach the views.
     */
    private View viewTvJump;
    private View viewTvBack;

    @UiThread
    public BaseMathPracticeActivity_ViewBinding(BaseMathPracticeActivity target) {
        // Searches the whole window through the decor view, so every id below must already be in
        // the inflated content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseMathPracticeActivity_ViewBinding(final BaseMathPracticeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description, naming both the field and the click
        // method, when the id is absent from the source tree.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        // The view is type-checked against TextView here, so a layout that uses another widget
        // type for this id fails during binding rather than at first use.
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a fast double tap on back triggers one call only.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Back and jump both go to the same handler, so onViewClicked must tell them apart
                // by the id of v.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onViewClicked'");
        target.tvJump = Utils.castView(view, R.id.tv_jump, "field 'tvJump'", TextView.class);
        viewTvJump = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on, views are bound as fields only and get no listeners, so unbind needs no
        // extra view references for them.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.tvCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.tv_current_answer, "field 'tvCurrentAnswer'", TextView.class);
        target.llCurrentQuestion = Utils.findRequiredViewAsType(source, R.id.ll_current_question, "field 'llCurrentQuestion'", LinearLayout.class);
        target.tvNextAnswer = Utils.findRequiredViewAsType(source, R.id.tv_next_answer, "field 'tvNextAnswer'", TextView.class);
        target.llNextQuestion = Utils.findRequiredViewAsType(source, R.id.ll_next_question, "field 'llNextQuestion'", LinearLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.inkView = Utils.findRequiredViewAsType(source, R.id.ink_view, "field 'inkView'", InkView.class);
        target.flPad = Utils.findRequiredViewAsType(source, R.id.fl_pad, "field 'flPad'", FrameLayout.class);
        target.llQuestion = Utils.findRequiredViewAsType(source, R.id.ll_question, "field 'llQuestion'", LinearLayout.class);
        target.tvReady = Utils.findRequiredViewAsType(source, R.id.tv_ready, "field 'tvReady'", TextView.class);
        // The index and count use the app's own TextView class under ui.normal, not
        // android.widget.TextView, and the cast checks against that class.
        target.tvCurrentIndex = Utils.findRequiredViewAsType(source, R.id.tv_current_index, "field 'tvCurrentIndex'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        target.tvAllCount = Utils.findRequiredViewAsType(source, R.id.tv_all_count, "field 'tvAllCount'", com.pelbelor.xxxx.aphone.ui.normal.TextView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.tvCurrentAfter = Utils.findRequiredViewAsType(source, R.id.tv_current_after, "field 'tvCurrentAfter'", TextView.class);
        target.tvNextAfter = Utils.findRequiredViewAsType(source, R.id.tv_next_after, "field 'tvNextAfter'", TextView.class);
        target.ivJudgeRight = Utils.findRequiredViewAsType(source, R.id.iv_judge_right, "field 'ivJudgeRight'", ImageView.class);
        target.ivJudgeWrong = Utils.findRequiredViewAsType(source, R.id.iv_judge_wrong, "field 'ivJudgeWrong'", ImageView.class);
        target.tvCurrentAnswerFenzi = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenzi, "field 'tvCurrentAnswerFenzi'", TextView.class);
        target.tvCurrentAnswerFenmu = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenmu, "field 'tvCurrentAnswerFenmu'", TextView.class);
        target.llCurrentAnswerFenshu = Utils.findRequiredViewAsType(source, R.id.ll_current_answer_fenshu, "field 'llCurrentAnswerFenshu'", LinearLayout.class);
        target.llCurrentQuestionContent = Utils.findRequiredViewAsType(source, R.id.ll_current_question_content, "field 'llCurrentQuestionContent'", LinearLayout.class);
        target.llNextQuestionContent = Utils.findRequiredViewAsType(source, R.id.ll_next_question_content, "field 'llNextQuestionContent'", LinearLayout.class);
        target.tvNextAnswerFenzi = Utils.findRequiredViewAsType(source, R.id.tv_next_answer_fenzi, "field 'tvNextAnswerFenzi'", TextView.class);
        target.tvNextAnswerFenmu = Utils.findRequiredViewAsType(source, R.id.tv_next_answer_fenmu, "field 'tvNextAnswerFenmu'", TextView.class);
        target.llNextAnswerFenshu = Utils.findRequiredViewAsType(source, R.id.ll_next_answer_fenshu, "field 'llNextAnswerFenshu'", LinearLayout.class);
        target.llCurrentQuestionViews = Utils.findRequiredViewAsType(source, R.id.ll_current_question_views, "field 'llCurrentQuestionViews'", LinearLayout.class);
        target.llNextQuestionViews = Utils.findRequiredViewAsType(source, R.id.ll_next_question_views, "field 'llNextQuestionViews'", LinearLayout.class);
        // Both LaTeX views are bound as the app's LaTexTextView type, so the layout must use that
        // class for these ids.
        target.ltvCurrent = Utils.findRequiredViewAsType(source, R.id.ltv_current, "field 'ltvCurrent'", LaTexTextView.class);
        target.ltvNext = Utils.findRequiredViewAsType(source, R.id.ltv_next, "field 'ltvNext'", LaTexTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The activity is read into a local and the field is nulled before any other work, so a
        // repeated unbind fails on the check below and never reaches the fields.
        BaseMathPracticeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference from the activity so the views can be released after unbind.
        target.tvBack = null;
        target.tvJump = null;
        target.rlTitle = null;
        target.tvCurrentAnswer = null;
        target.llCurrentQuestion = null;
        target.tvNextAnswer = null;
        target.llNextQuestion = null;
        target.tvTime = null;
        target.inkView = null;
        target.flPad = null;
        target.llQuestion = null;
        target.tvReady = null;
        target.tvCurrentIndex = null;
        target.tvAllCount = null;
        target.llTitle = null;
        target.tvCurrentAfter = null;
        target.tvNextAfter = null;
        target.ivJudgeRight = null;
        target.ivJudgeWrong = null;
        target.tvCurrentAnswerFenzi = null;
        target.tvCurrentAnswerFenmu = null;
        target.llCurrentAnswerFenshu = null;
        target.llCurrentQuestionContent = null;
        target.llNextQuestionContent = null;
        target.tvNextAnswerFenzi = null;
        target.tvNextAnswerFenmu = null;
        target.llNextAnswerFenshu = null;
        target.llCurrentQuestionViews = null;
        target.llNextQuestionViews = null;
        target.ltvCurrent = null;
        target.ltvNext = null;

        // The anonymous listeners capture the activity, so they are removed here, and the stored
        // view references are dropped after that.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvJump.setOnClickListener(null);
        viewTvJump = null;
    }
}
