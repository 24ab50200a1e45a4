/*
 * Shows a centered, wrap-content reminder dialog with a "see far" button and an exit icon,
 * choosing its layout from the host activity's requested orientation. Touching outside the dialog
 * cancels it. The exit icon only dismisses the dialog. The see-far button dismisses it and then
 * hands control to AlarmScheduler.startSeeFar. EyeShieldAlarmReceiver creates and shows this
 * dialog. Lifecycle overrides call super and then report to the Sensors Data helper.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public class EyeProtectDialog extends DialogFragment implements View.OnClickListener {

	Button seeFarButton;
	ImageView exitButton;

	public static EyeProtectDialog newInstance() {
		EyeProtectDialog eyeProtectDialog = new EyeProtectDialog();
		Bundle bundle = new Bundle();
		eyeProtectDialog.setArguments(bundle);
		return eyeProtectDialog;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.NiceEyeDialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		// A missing activity counts as portrait, and only exact SCREEN_ORIENTATION_LANDSCAPE picks
		// the landscape layout.
		int orientation = getActivity() != null ? getActivity().getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(R.layout.dialog_eye_protect_landscape, null);
		} else {
			view = inflater.inflate(R.layout.dialog_eye_protect, null);
		}
		seeFarButton = view.findViewById(R.id.btn_see_far);
		exitButton = view.findViewById(R.id.iv_exit);
		seeFarButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		return view;
	}

	/**
	 * The dialog exists by onStart, so the window settings here apply each time the dialog starts
	 * and take the place of the size given by the style.
	 */
	@Override public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(true);
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			// Wrapping in both directions lets the inflated layout decide the dialog's size
			// instead of the window filling the screen.
			window.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_exit) {
			dismissAllowingStateLoss();
		}
		// This check is separate from the exit check above, so an id matching both would dismiss
		// twice; each handled id dismisses before anything else runs.
		if (i == R.id.btn_see_far) {
			dismissAllowingStateLoss();
			// Passes the shared EyeShieldManager context rather than this fragment's, together
			// with the activity that hosted the dialog.
			AlarmScheduler.startSeeFar(EyeShieldManager.getInstance().context, getActivity());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
