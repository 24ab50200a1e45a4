/*
 * Bottom dialog with three tabbed pages: grade and term, textbook edition, and workbook. The pages
 * are held as child fragments in a ViewPager. The dialog registers with EventBus when its view is
 * created and unregisters in onDestroy. The pages talk to it only through events, which it answers
 * on the main thread by moving the pager forward and passing the chosen data to the next page. The
 * page list is fixed in order (grade-volume, edition, exercise), and the event handlers cast
 * entries by index based on that order.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.fragment.BaseNoTitileDialogFragment;
import com.pelbelor.xxxx.aphone.english.adapter.TitledFragmentPagerAdapter;
import com.pelbelor.xxxx.aphone.english.fragment.HywEditionFragment;
import com.pelbelor.xxxx.aphone.english.fragment.HywExerciseFragment;
import com.pelbelor.xxxx.aphone.english.fragment.HywGradeVolumeFragment;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.event.ChosenEditionChangedEvent;
import com.pelbelor.xxxx.aphone.event.ChosenEditionEvent;
import com.pelbelor.xxxx.aphone.event.DismissDialogEvent;
import com.pelbelor.xxxx.aphone.event.ProgressEvent;
import com.pelbelor.xxxx.aphone.event.ScoreEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;

/**
 * 选择教材的弹窗：年级学期、教材版本、所用教辅三页
 */
public class HywSelBookDialog extends BaseNoTitileDialogFragment {

	private ImageView cancelButton;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private static final String gradeVolumeKey = "grade_volume";
	private static final String lastBookKey = "last_book";
	/**
	 * Order matters: index 0 is HywGradeVolumeFragment, 1 is HywEditionFragment and 2 is
	 * HywExerciseFragment, and the casts below depend on it.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<>();
	private ArrayList<String> titles = new ArrayList<>(Arrays.asList("年级学期", "教材版本", "所用教辅"));
	private TitledFragmentPagerAdapter pagerAdapter = null;
	/**
	 * Indexed by the event value sent from the grade page, so those values must be positions in
	 * this list.
	 */
	private List<HywGradeVolumeEntity> gradeVolumes;
	private NewUserBookInfoEntity lastBook;


	public static HywSelBookDialog newInstance(List<HywGradeVolumeEntity> gradeVolumes, NewUserBookInfoEntity lastBook) {
		HywSelBookDialog instance = new HywSelBookDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable(gradeVolumeKey, (Serializable) gradeVolumes);
		bundle.putSerializable(lastBookKey, lastBook);
		instance.setArguments(bundle);
		return instance;
	}


	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		applyWindowLayout();
		return view;
	}


	/**
	 * Registers for events and builds the three pages from the arguments. It relies on viewPager
	 * and tabLayout already being bound by bindViews when it runs. If an argument is absent, the
	 * matching field stays null and is passed on as such.
	 */
	private void applyWindowLayout() {
		EventBus.getDefault().register(this);
		if (getArguments() != null && getArguments().getSerializable(gradeVolumeKey) != null) {
			//noinspection unchecked
			gradeVolumes = (List<HywGradeVolumeEntity>) getArguments().getSerializable(gradeVolumeKey);
		}
		if (getArguments() != null && getArguments().getSerializable(lastBookKey) != null) {
			lastBook = (NewUserBookInfoEntity) getArguments().getSerializable(lastBookKey);
		}
		fragments.add(HywGradeVolumeFragment.newInstance(gradeVolumes, lastBook));
		fragments.add(HywEditionFragment.newInstance());
		fragments.add(HywExerciseFragment.newInstance());

		pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		// A limit above the page count keeps all three fragments alive, so the edition and
		// exercise pages can be updated while off screen.
		viewPager.setOffscreenPageLimit(4);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);
	}


	@Override public int getLayoutId() {
		return R.layout.dialog_hyw_book_select;
	}


	@Override public void bindViews(ViewHolder holder, BaseNoTitileDialogFragment dialog) {
		cancelButton = (ImageView) holder.findView(R.id.iv_cancel);
		tabLayout = (TabLayout) holder.findView(R.id.tab);
		viewPager = (ViewPager) holder.findView(R.id.vp);
		cancelButton.setOnClickListener(this);
	}


	@Override public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// Anchors the dialog to the bottom edge at full screen width. This is done in onStart
			// because the dialog window is only set up by then.
			params.gravity = Gravity.BOTTOM;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
	}


	@Override @SensorsDataInstrumented public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	// 已经点击年级学期，需要更新所有的教材版本
	public void onEventMainThread(ScoreEvent event) {
		// Updates the edition page in place without turning the page. The index + 1 cast holds
		// only while the grade page (index 0) is current. lastBook is passed through, unlike in
		// the ProgressEvent case.
		int index = viewPager.getCurrentItem();
		HywEditionFragment fragment = (HywEditionFragment) fragments.get(index + 1);
		fragment.setGradeVolume(gradeVolumes.get(event.value), lastBook);
	}


	// 翻到教材版本页，并按所选年级学期更新该页
	public void onEventMainThread(ProgressEvent event) {
		// Reads the index before moving, so index + 1 is the page just shown. From page 0 that is
		// the edition page, which is refreshed for the chosen term with no previous book.
		int index = viewPager.getCurrentItem();
		viewPager.setCurrentItem(index + 1);
		HywEditionFragment fragment = (HywEditionFragment) fragments.get(index + 1);
		fragment.setGradeVolume(gradeVolumes.get(event.value), null);
	}


	// 切换当前选中的教材版本
	public void onEventMainThread(ChosenEditionChangedEvent event) {
		int index = viewPager.getCurrentItem();
		// index + 2 reaches the exercise page only when the grade page is current; from any later
		// page it would run past the list.
		HywExerciseFragment fragment = (HywExerciseFragment) fragments.get(index + 2);
		fragment.showExercises(event.gradeVolume, event.bookExercise, lastBook);
	}


	// 直接点击教材版本
	public void onEventMainThread(ChosenEditionEvent event) {
		// Moves from the edition page to the exercise page and fills it with the chosen edition,
		// with no previous book.
		int index = viewPager.getCurrentItem();
		viewPager.setCurrentItem(index + 1);
		HywExerciseFragment fragment = (HywExerciseFragment) fragments.get(index + 1);
		fragment.showExercises(event.gradeVolume, event.bookExercise, null);
	}


	public void onEventMainThread(DismissDialogEvent event) {
		dismiss();
	}


	@Override public void onDestroy() {
		super.onDestroy();
		// Unregisters only at destroy, so events keep arriving after the view is gone until the
		// fragment itself is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
