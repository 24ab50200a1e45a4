/*
 * Shows a centered tips dialog with a heading chosen from a minute count and the count itself.
 * Below them is an endless, auto-advancing carousel of six eye-care tips with a row of indicator
 * dots. newInstance stores the count in the arguments. onCreateView maps the count to a type key,
 * fills the heading through refreshText, and builds the tips, dots and adapter in setupPager. It
 * then starts the handler chain that pages forward. Pending handler messages are cleared before
 * the first post and again in onDestroyView, so the timer does not keep running after the view is
 * gone.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;

import java.util.ArrayList;
import java.util.List;

public class EyeProtectTipsDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Argument key under which newInstance stores the minute count that onCreateView reads back.
	 */
	public static final String TIME_KEY = "KEY_TIME";

	ScaleViewPager viewPager;
	LinearLayout pointsLayout;
	TextView titleView;
	TextView timeView;
	private int time;
	/**
	 * Starts at the under-15 key, and onCreateView overwrites it every time the view is built.
	 */
	private String type = "type0_15";
	private List<TipItem> tipList = new ArrayList<>();

	public static EyeProtectTipsDialog newInstance(int time) {
		EyeProtectTipsDialog dialog = new EyeProtectTipsDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(TIME_KEY, time);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.NiceEyeDialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_eye_protect_tips, container, false);
		// A missing key reads as 0, which falls into the first bucket; the arguments exist only
		// when the dialog is built through newInstance.
		time = getArguments().getInt(TIME_KEY, 0);
		// The buckets are: below 15 gives type0_15, 15 to 29 gives type15_30, and 30 or more gives
		// type30, so 22 gives type15_30; negative counts land in the first bucket.
		if (time < 15) {
			type = "type0_15";
		} else if (time >= 15 && time < 30) {
			type = "type15_30";
		} else {
			type = "type30";
		}
		// DialogFragment creates its dialog before inflating the content view, which is why
		// getDialog() can be used inside onCreateView.
		getDialog().setCanceledOnTouchOutside(true);
		Window window = getDialog().getWindow();
		// View lookups and the exit listener are set only when the window exists, and
		// refreshText's null check covers views that were never bound.
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			viewPager = view.findViewById(R.id.vp_extra_header);
			pointsLayout = view.findViewById(R.id.ll_points);
			titleView = view.findViewById(R.id.tv_title_tip);
			timeView = view.findViewById(R.id.tv_time);

			view.findViewById(R.id.iv_exit).setOnClickListener(this);
		}
		refreshText();
		setupPager();
		// The adapter reports Integer.MAX_VALUE pages, so starting at 3000 leaves room to swipe
		// backwards; 3000 % 6 = 0, so the first tip shows first.
		viewPager.setCurrentItem(3000);

		//启动定时器,切换viewPager
		handler.removeCallbacksAndMessages(null);
		// The first advance comes after 3 s, and the handler itself schedules every later advance
		// 15 s apart.
		handler.sendEmptyMessageDelayed(1, 3 * 1000);
		return view;
	}

	/**
	 * Does nothing if the views are not bound yet. An unknown type leaves the heading text as it
	 * was, while the count is still written.
	 */
	public void refreshText() {
		if (titleView == null || timeView == null) {
			return;
		}
		switch (type) {
		case "type0_15":
			titleView.setText(getResources().getString(R.string.eye_normal));
			break;
		case "type15_30":
			titleView.setText(getResources().getString(R.string.eye_tired_15));
			break;
		case "type30":
			titleView.setText(getResources().getString(R.string.eye_tired_30));
			break;
		default:
			break;
		}
		// Concatenating with "" passes a String; passing the int itself to setText would be taken
		// as a string resource id.
		timeView.setText("" + time);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_exit) {
			// Uses plain dismiss() rather than the state-loss variant used by the other eye
			// dialogs.
			dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Rebuilds the six tips, clearing the list first so that repeat calls do not duplicate them.
	 * It then creates one dot per tip and attaches the scroll listener and the adapter. The first
	 * and last tips have empty titles, so their heading view is hidden.
	 */
	private void setupPager() {
		tipList.clear();
		TipItem tip1 = new TipItem();
		tip1.title = "";
		tip1.content = getResources().getString(R.string.eye_tips1);
		tipList.add(tip1);
		TipItem tip2 = new TipItem();
		tip2.title = getResources().getString(R.string.eye_tips2_title);
		tip2.content = getResources().getString(R.string.eye_tips2);
		tipList.add(tip2);
		TipItem tip3 = new TipItem();
		tip3.title = getResources().getString(R.string.eye_tips3_title);
		tip3.content = getResources().getString(R.string.eye_tips3);
		tipList.add(tip3);
		TipItem tip4 = new TipItem();
		tip4.title = getResources().getString(R.string.eye_tips4_title);
		tip4.content = getResources().getString(R.string.eye_tips4);
		tipList.add(tip4);
		TipItem tip5 = new TipItem();
		tip5.title = getResources().getString(R.string.eye_tips5_title);
		tip5.content = getResources().getString(R.string.eye_tips5);
		tipList.add(tip5);
		TipItem tip6 = new TipItem();
		tip6.title = "";
		tip6.content = getResources().getString(R.string.eye_tips6);
		tipList.add(tip6);
		// The dots are built only after the list is filled, because their number follows
		// tipList.size().
		setupPoints();

		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
				LinearLayout.LayoutParams layoutParams;
				for (int j = 0; j < pointsLayout.getChildCount(); j++) {
					if (j == i % tipList.size()) {
						layoutParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getContext(), 12), CommonUtil.dpToPx(getContext(), 4));
						layoutParams.leftMargin = CommonUtil.dpToPx(getContext(), 5);
						layoutParams.rightMargin = CommonUtil.dpToPx(getContext(), 5);
						pointsLayout.getChildAt(j).setLayoutParams(layoutParams);
						pointsLayout.getChildAt(j).setBackgroundResource(R.drawable.eye_point_selecte);
					} else {
						layoutParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getContext(), 4), CommonUtil.dpToPx(getContext(), 4));
						layoutParams.leftMargin = CommonUtil.dpToPx(getContext(), 5);
						layoutParams.rightMargin = CommonUtil.dpToPx(getContext(), 5);
						pointsLayout.getChildAt(j).setLayoutParams(layoutParams);
						pointsLayout.getChildAt(j).setBackgroundResource(R.drawable.round_eye_point_eye);
					}
				}
			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override public void onPageScrollStateChanged(int i) {
			}
		});
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A count of Integer.MAX_VALUE makes the pager practically endless, and every
				// position is wrapped onto the tip list by the modulo below.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {
				View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips_item, container, false);
				// The position is wrapped onto the six tips, so 3007 % 6 = 1 shows the second tip.
				TipItem tip = tipList.get(position % tipList.size());
				TextView titleView = itemView.findViewById(R.id.tv_title);
				TextView tipView = itemView.findViewById(R.id.tv_content);
				if (TextUtils.isEmpty(tip.title)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(tip.title);
				}
				tipView.setText(tip.content);
				container.addView(itemView);
				return itemView;
			}

			@Override
			public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
				// Pages use their own view as the key, since isViewFromObject compares identity,
				// so removing the key object removes the page.
				if (object instanceof View) {
					container.removeView((View) object);
				}
			}

			@Override public int getItemPosition(@NonNull Object object) {
				return super.getItemPosition(object);
			}
		});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment. Message
	 * 1 moves the pager one page forward and posts itself again, so each chain keeps at most one
	 * pending message.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With an empty tip list the message is not re-posted and the chain stops.
				if (tipList.size() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					// 5 * 3 * 1000 = 15,000 ms between automatic advances after the first one.
					sendEmptyMessageDelayed(1, 5 * 3 * 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes any old dots before adding new ones, so the count always equals the tip count. Every
	 * dot starts as an unselected 4x4 dp circle, and the scroll listener later marks the selected
	 * dot.
	 */
	private void setupPoints() {
		pointsLayout.removeAllViews();
		int size = tipList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				View point = new View(getContext());
				point.setBackgroundResource(R.drawable.round_eye_point_eye);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getContext(), 4), CommonUtil.dpToPx(getContext(), 4));
				layoutParams.leftMargin = CommonUtil.dpToPx(getContext(), 5);
				layoutParams.rightMargin = CommonUtil.dpToPx(getContext(), 5);
				point.setLayoutParams(layoutParams);
				pointsLayout.addView(point);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Dropping pending messages before the view is torn down stops the handler from paging a
		// pager that belongs to a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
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
