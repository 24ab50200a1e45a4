/*
 * Shows a full-screen, centred welcome dialog with a membership card image, and picks the card and
 * greeting from the subjects saved in preferences. The dialog is built once in onCreateDialog and
 * then cached in a field. That method injects the views and only then fills them and wires clicks,
 * because both steps use the injected fields. Any click dismisses the dialog, and the detail link
 * first opens the membership web page.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.base.BaseDialogFragment;

/**
 * 获取会员卡Dialog
 */

public class GetVIPDialog extends BaseDialogFragment {

	@ViewInject(R.id.iv_close)
	ImageView		closeButton;
	@ViewInject(R.id.iv_vip_card)
	ImageView		vipCardImage;
	@ViewInject(R.id.tv_join_home)
	TextView		joinHomeText;
	@ViewInject(R.id.tv_jump_detail)
	TextView		jumpDetailText;

	/**
	 * Cached so that later calls to onCreateDialog return the same Dialog instead of inflating a
	 * new one.
	 */
	private Dialog	dialog;


	public static GetVIPDialog newInstance() {
		return new GetVIPDialog();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.get_vip_dialog);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.CENTER);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Must run before initViewData and initListeners, which read the @ViewInject
				// fields that this fills.
				ViewUtils.inject(this, window.getDecorView());
				initViewData();
				initListeners();
			}
		}
		return dialog;
	}


	@Override
	public void initListeners() {
		super.initListeners();
		closeButton.setOnClickListener(this);
		jumpDetailText.setOnClickListener(this);
	}


	@Override
	public void initViewData() {
		super.initViewData();
		// Each flag defaults to true when unset, so a user with no saved keys gets the general
		// card rather than the English-only one.
		boolean hasEnglish = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_ENGLISH", true);
		boolean hasChinese = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_CHINESE", true);
		boolean hasMath = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_MATH", true);

		// 只购买小英的用户显示这些话
		if (hasEnglish && !hasChinese && !hasMath) {
			joinHomeText.setText("欢迎加入英语学习大家庭!");
			vipCardImage.setImageResource(R.drawable.vip_card_7_english);
		} else {
			joinHomeText.setText("欢迎加入小学学习大家庭!");
			vipCardImage.setImageResource(R.drawable.vip_card_7_all);
		}
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_jump_detail:
			// Opens the membership page URL with the English subject id and a source label
			// appended as parameters.
			CommonWebViewActivity.start(getContext(),
					UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "个人信息完善"),
					true);
			break;
		default:
			break;
		}
		// Runs for every click, so the close icon needs no case of its own.
		dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
