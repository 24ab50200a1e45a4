/*
 * Shows a full-screen eye-rest dialog that displays the clock time ten minutes from when its view
 * is built. It picks a landscape or portrait layout from the host activity's requested
 * orientation. The exit icon is its only action and dismisses it, and each lifecycle override
 * calls super and then reports the event to the Sensors Data tracking helper.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public class EyeProtect30Dialog extends DialogFragment implements View.OnClickListener {

	ImageView exitView;
	TextView timeView;

	public static EyeProtect30Dialog newInstance() {
		EyeProtect30Dialog eyeProtect30Dialog = new EyeProtect30Dialog();
		Bundle bundle = new Bundle();
		eyeProtect30Dialog.setArguments(bundle);
		return eyeProtect30Dialog;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.FullEyeDialog);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		// With no attached activity the code falls back to portrait. Only the exact
		// SCREEN_ORIENTATION_LANDSCAPE value selects the landscape layout, so other landscape
		// variants such as sensor or reverse landscape get the portrait layout.
		int orientation = getActivity() != null ? getActivity().getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(R.layout.dialog_eye_protect_30_landscape, null);
		} else {
			view = inflater.inflate(R.layout.dialog_eye_protect_30, null);
		}
		exitView = view.findViewById(R.id.iv_exit);
		timeView = view.findViewById(R.id.time_come);
		// Ten minutes is 600,000 ms added to the current time, so at 14:55 this shows "15:05" in
		// 24-hour form; the text is set once here and is not refreshed while the dialog stays
		// open.
		String time = CommonUtil.formatTime(System.currentTimeMillis() + 10 * 60 * 1000L, "HH:mm");
		timeView.setText(time);
		exitView.setOnClickListener(this);
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_exit) {
			// dismissAllowingStateLoss does not throw if the host activity has already saved its
			// state, which plain dismiss() would do.
			dismissAllowingStateLoss();
		}
		// Tracking runs for every click, including after a dismiss has been requested.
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
