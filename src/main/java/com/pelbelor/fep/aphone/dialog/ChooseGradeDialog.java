/*
 * Lets the user pick a grade from a set of buttons and save it. initContent tags each used button
 * with a GradeHelper constant and highlights the user's current grade. Buttons for grades one and
 * two are tagged only when book_type is 1. Tapping a grade records its id through selectGrade.
 * Save either posts UPDATE_GRADE at once when the grade is unchanged, or sends request type 15; on
 * success that request stores the returned user via loginUser, posts the same event and dismisses.
 * Both the Dialog and the fragment are non-cancelable, so Save is the only way the dialog closes
 * itself.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.paper.GradeHelper;
import com.pelbelor.fep.aphone.event.ClassEvent;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 年级选择弹出框
 */
public class ChooseGradeDialog extends BaseDialogFragment implements RequestCallback {

	@ViewInject(R.id.btn_grade1)
	private Button grade1Button;

	@ViewInject(R.id.btn_grade2)
	private Button grade2Button;

	@ViewInject(R.id.btn_grade3)
	private Button grade3Button;

	@ViewInject(R.id.btn_grade4)
	private Button grade4Button;

	@ViewInject(R.id.btn_grade5)
	private Button grade5Button;

	@ViewInject(R.id.btn_grade6)
	private Button grade6Button;
	
	@ViewInject(R.id.btn_save)
	private Button saveButton;
	
	private Dialog dialog ;
	/**
	 * Holds only the buttons tagged in initContent; selectGrade walks this list to repaint
	 * backgrounds.
	 */
	private List<Button> gradeButtons = new ArrayList<Button>();
	/**
	 * Holds a grade id, not a button index. It stays 0 until initContent calls selectGrade.
	 */
	private int selectedGrade = 0;

	public static ChooseGradeDialog newInstance()
	{
		return new ChooseGradeDialog();
	}

	/**
	 * 处理选中效果
	 */
	private void selectGrade(GradeHelper grade)
	{
		selectedGrade = grade.getGradeId() ;
		for (Button button : gradeButtons)
		{
			// Tags are compared by reference, so only the button tagged with this exact
			// GradeHelper object is highlighted. Every other listed button gets the default
			// background.
			if (button.getTag() == grade)
			{
				button.setBackgroundResource(R.drawable.class_choose_grade_selected_btn);
			}
			else
			{
				button.setBackgroundResource(R.drawable.common_white_btn_selector);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (null == dialog)
		{
			dialog = new Dialog(getActivity(), R.style.dim_dialog) ;
			dialog.setContentView(R.layout.me_class_choose_grade_dialog);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().getAttributes().width = ObjectUtils.dipToPx(getActivity(), 315.0F);
			dialog.getWindow().getAttributes().height = ObjectUtils.dipToPx(getActivity(), 345.0F);
			dialog.setCanceledOnTouchOutside(false);
			// Both the Dialog and the DialogFragment are made non-cancelable, so neither the back
			// key nor an outside touch closes it.
			dialog.setCancelable(false);
			setCancelable(false);
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			initListeners();
			initContent();
		}
		return dialog;
	}

	@Override
	public void initListeners()
	{
		grade1Button.setOnClickListener(this);
		grade2Button.setOnClickListener(this);
		grade3Button.setOnClickListener(this);
		grade4Button.setOnClickListener(this);
		grade5Button.setOnClickListener(this);
		grade6Button.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void initContent()
	{
		// When book_type is not 1, the first two buttons keep the layout's own visibility and get
		// neither a tag nor a place in gradeButtons.
		if (OwnApplicationLike.getUserInfo().book_type == 1)
		{
			grade1Button.setTag(GradeHelper.GradeOne);
			grade2Button.setTag(GradeHelper.GradeTwo);
			grade1Button.setVisibility(View.VISIBLE);
			grade2Button.setVisibility(View.VISIBLE);
			gradeButtons.add(grade1Button);
			gradeButtons.add(grade2Button);
		}
		grade3Button.setTag(GradeHelper.GradeThree);
		grade4Button.setTag(GradeHelper.GradeFour);
		grade5Button.setTag(GradeHelper.GradeFive);
		grade6Button.setTag(GradeHelper.GradeSix);
		gradeButtons.add(grade3Button);
		gradeButtons.add(grade4Button);
		gradeButtons.add(grade5Button);
		gradeButtons.add(grade6Button);
		selectGrade(GradeHelper.fromGradeId(OwnApplicationLike.getUserInfo().grade_id));
	}

	@Override
	public void onClick(View v)
	{
		GradeHelper grade = null;
		switch (v.getId())
		{
		case R.id.btn_grade1:
		case R.id.btn_grade2:
		case R.id.btn_grade3:
		case R.id.btn_grade4:
		case R.id.btn_grade5:
		case R.id.btn_grade6:
			// The grade comes from the tag set in initContent, not from the button id.
			grade = (GradeHelper) v.getTag();
			selectGrade(grade);
			break;
		case R.id.btn_save:
			// The server is called only when the grade changed. Example: current grade 4, user
			// picks 5 → request type 15 with grade_id "5" and the user's volume; user picks 4 →
			// only the event is posted.
			if (selectedGrade != OwnApplicationLike.getUserInfo().grade_id) {
				executeRequest(RequestFactory.create(15, "grade_id", "" + selectedGrade, "" + OwnApplicationLike.getUserInfo().volume), this) ;
			} else {
				EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.UPDATE_GRADE)) ;
				dismiss() ;
			}
			break;
		}
	}

	@Override
	public void onRequestFinished(Request request, Response response)
	{
		// On failure the server message is shown and the dialog stays open, so the user can press
		// Save again.
		if (response.isSuccess())
		{
			switch (request.getRequestType())
			{
			case 15://更改用户的年级
				OwnApplicationLike.loginUser((UserEntity) response.getData()) ;
				EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.UPDATE_GRADE)) ;
				dismiss() ;
				break ;
			}
		} else {
			showToast(response.getMessage()) ;
		}
		// The loading indicator is hidden after both success and failure responses.
		hideLoadingDialog();
	}

	@Override
	public void onRequestError(Request request, String errorMsg)
	{
		// A transport error hides the loading indicator and shows the error text, leaving the
		// dialog open.
		hideLoadingDialog();
		showToast(errorMsg) ;
	}

}
