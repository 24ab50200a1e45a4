/*
 * One dialog serves two steps, chosen by type. TYPE_JOIN asks for the teacher's name to confirm
 * joining the passed class. TYPE_SEARCH asks for a class number or teacher phone number. Valid
 * join input posts ClassOperationEvent with code 1 and the class id. Valid search input posts code
 * 0 with the entered text. Either way the dialog then dismisses.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.event.ClassOperationEvent;
import com.pelbelor.fep.aphone.entity.ClassInfoEntity;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.EditText;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 输入信息对话框
 */
public class EnterInfoDialog extends BaseDialogFragment
{
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.et_teacher)
	private EditText teacherEdit;
	@ViewInject(R.id.btn_join)
	private Button joinButton;
	@ViewInject(R.id.iv_close)
	private ImageView closeView;

	private ClassInfoEntity classInfo;
	public static final String ARG_CLASS = "CLASS";
	public static final String ARG_TYPE = "TYPE";
	public static final int TYPE_JOIN = 0;
	public static final int TYPE_SEARCH = 1;
	private Dialog dialog;
	private int type;

	public static EnterInfoDialog newInstance(ClassInfoEntity classInfo, int type)
	{
		EnterInfoDialog dialog = new EnterInfoDialog();
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_CLASS, classInfo);
		arguments.putInt(ARG_TYPE, type);
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			classInfo = (ClassInfoEntity) arguments.getSerializable(ARG_CLASS);
			// getInt returns 0 when the key is missing, which equals TYPE_JOIN.
			type = arguments.getInt(ARG_TYPE);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (dialog == null)
		{
			dialog = new Dialog(getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.dialog_enter_info);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			// When getWindow returns null, views are not injected and no listeners are set.
			if (window != null)
			{
				// Full screen width, with the height following the content.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ViewUtils.inject(this, window.getDecorView());
				initContent();
				initListeners();
			}
		}
		return dialog;
	}

	@Override
	public void initContent()
	{
		// Title and input type depend on TYPE_SEARCH; button text and hint depend on TYPE_JOIN.
		titleView.setText(type == TYPE_SEARCH ? "搜索班级" : "填写信息");
		joinButton.setText(type == TYPE_JOIN ? "确认加入" : "下一步");
		teacherEdit.setHint(type == TYPE_JOIN ? "请输入老师姓名" : "请输入老师提供的班号或者手机号");
		// Search mode uses a numeric keyboard; join mode uses plain text for a name.
		teacherEdit.setInputType(type == TYPE_SEARCH ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void initListeners()
	{
		closeView.setOnClickListener(this);
		joinButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_join:
			// The input is trimmed before every check below.
			String content = teacherEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				showToast("请输入内容");
				// Clears a whitespace-only entry so the hint shows again.
				teacherEdit.setText("");
			}
			else
			{
				if (type == TYPE_JOIN)
				{
					// The trimmed input must equal teacher_name exactly; the teacher name itself
					// is not trimmed. This branch needs classInfo from the arguments.
					if (content.equals(classInfo.teacher_name))
					{
						EventBus.getDefault().post(new ClassOperationEvent(1, classInfo.class_id));
						dismiss();
					}
					else
					{
						showToast("您输入的结果有误");
					}
				}
				else
				{
					// Only lengths 8 or 11 pass. For example, "12345678" is accepted and "123456"
					// is rejected with a toast.
					if (content.length() == 11 || content.length() == 8)
					{
						EventBus.getDefault().post(new ClassOperationEvent(0, content));
						dismiss();
					}
					else
					{
						showToast("您输入的班号或老师的手机号有误");
					}
				}
			}
			break;
		}
	}
}
