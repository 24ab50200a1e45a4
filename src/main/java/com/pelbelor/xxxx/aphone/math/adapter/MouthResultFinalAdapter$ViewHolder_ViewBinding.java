/*
 * Fills each view field of a MouthResultFinalAdapter.ViewHolder from one inflated row and later
 * clears them. The constructor looks up all twenty-one views from the same source view, so the row
 * layout must hold both the plain group and the _unit group. unbind nulls the same fields and
 * drops the holder reference, so each binding can be cleared only once.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;

public class MouthResultFinalAdapter$ViewHolder_ViewBinding implements Unbinder {
	/**
	 * Kept only so unbind can reach the fields; it becomes null after unbind, which marks this
	 * binding as cleared.
	 */
	private MouthResultFinalAdapter.ViewHolder holder;

	@UiThread
	public MouthResultFinalAdapter$ViewHolder_ViewBinding(MouthResultFinalAdapter.ViewHolder holder, View source) {
		this.holder = holder;

		// findRequiredViewAsType throws if the id is absent from source or the view is not of the
		// given class; the quoted text names the field in that error.
		holder.llCurrentQuestion = Utils.findRequiredViewAsType(source, R.id.ll_current_question, "field 'llCurrentQuestion'", LinearLayout.class);
		holder.llCurrentAnswerFenshu = Utils.findRequiredViewAsType(source, R.id.ll_current_answer_fenshu, "field 'llCurrentAnswerFenshu'", LinearLayout.class);
		holder.llCurrentQuestionViews = Utils.findRequiredViewAsType(source, R.id.ll_current_question_views, "field 'llCurrentQuestionViews'", LinearLayout.class);
		holder.tvCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.tv_current_answer, "field 'tvCurrentAnswer'", ImageView.class);
		holder.tvCurrentAnswerFenzi = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenzi, "field 'tvCurrentAnswerFenzi'", ImageView.class);
		holder.tvCurrentAnswerFenmu = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenmu, "field 'tvCurrentAnswerFenmu'", ImageView.class);
		holder.ivJudgeRight = Utils.findRequiredViewAsType(source, R.id.iv_judge_right, "field 'ivJudgeRight'", ImageView.class);
		holder.ivJudgeWrong = Utils.findRequiredViewAsType(source, R.id.iv_judge_wrong, "field 'ivJudgeWrong'", ImageView.class);
		holder.ltvCurrent = Utils.findRequiredViewAsType(source, R.id.ltv_current, "field 'ltvCurrent'", LaTexTextView.class);
		holder.flJudge = Utils.findRequiredViewAsType(source, R.id.fl_judge, "field 'flJudge'", FrameLayout.class);
		// The _unit lookups mirror the plain ones one for one, plus ltvCurrentAfterUnit, which has
		// no plain counterpart.
		holder.llCurrentQuestionUnit = Utils.findRequiredViewAsType(source, R.id.ll_current_question_unit, "field 'llCurrentQuestionUnit'", LinearLayout.class);
		holder.llCurrentAnswerFenshuUnit = Utils.findRequiredViewAsType(source, R.id.ll_current_answer_fenshu_unit, "field 'llCurrentAnswerFenshuUnit'", LinearLayout.class);
		holder.llCurrentQuestionViewsUnit = Utils.findRequiredViewAsType(source, R.id.ll_current_question_views_unit, "field 'llCurrentQuestionViewsUnit'", LinearLayout.class);
		holder.tvCurrentAnswerUnit = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_unit, "field 'tvCurrentAnswerUnit'", ImageView.class);
		holder.tvCurrentAnswerFenziUnit = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenzi_unit, "field 'tvCurrentAnswerFenziUnit'", ImageView.class);
		holder.tvCurrentAnswerFenmuUnit = Utils.findRequiredViewAsType(source, R.id.tv_current_answer_fenmu_unit, "field 'tvCurrentAnswerFenmuUnit'", ImageView.class);
		holder.ivJudgeRightUnit = Utils.findRequiredViewAsType(source, R.id.iv_judge_right_unit, "field 'ivJudgeRightUnit'", ImageView.class);
		holder.ivJudgeWrongUnit = Utils.findRequiredViewAsType(source, R.id.iv_judge_wrong_unit, "field 'ivJudgeWrongUnit'", ImageView.class);
		holder.ltvCurrentUnit = Utils.findRequiredViewAsType(source, R.id.ltv_current_unit, "field 'ltvCurrentUnit'", LaTexTextView.class);
		holder.ltvCurrentAfterUnit = Utils.findRequiredViewAsType(source, R.id.ltv_current_after_unit, "field 'ltvCurrentAfterUnit'", LaTexTextView.class);
		holder.flJudgeUnit = Utils.findRequiredViewAsType(source, R.id.fl_judge_unit, "field 'flJudgeUnit'", FrameLayout.class);
	}

	@Override
	@CallSuper public void unbind() {
		// Copying to a local and nulling the field before any clearing makes a second unbind call
		// throw instead of running again.
		MouthResultFinalAdapter.ViewHolder holder = this.holder;
		if (holder == null) throw new IllegalStateException("Bindings already cleared.");
		this.holder = null;

		// Nulling every field drops the holder's references to the row's views.
		holder.llCurrentQuestion = null;
		holder.llCurrentAnswerFenshu = null;
		holder.llCurrentQuestionViews = null;
		holder.tvCurrentAnswer = null;
		holder.tvCurrentAnswerFenzi = null;
		holder.tvCurrentAnswerFenmu = null;
		holder.ivJudgeRight = null;
		holder.ivJudgeWrong = null;
		holder.ltvCurrent = null;
		holder.flJudge = null;
		holder.llCurrentQuestionUnit = null;
		holder.llCurrentAnswerFenshuUnit = null;
		holder.llCurrentQuestionViewsUnit = null;
		holder.tvCurrentAnswerUnit = null;
		holder.tvCurrentAnswerFenziUnit = null;
		holder.tvCurrentAnswerFenmuUnit = null;
		holder.ivJudgeRightUnit = null;
		holder.ivJudgeWrongUnit = null;
		holder.ltvCurrentUnit = null;
		holder.ltvCurrentAfterUnit = null;
		holder.flJudgeUnit = null;
	}
}
