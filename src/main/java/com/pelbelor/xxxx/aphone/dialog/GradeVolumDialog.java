/*
 * Bottom-sheet picker for a grade (1–6) and a volume (first or second), started from a serialized
 * list of grades that each say which volumes exist. initData builds fixed lists of six grades and
 * two volumes and merges the passed entries into them. It also restores any preselected grade and
 * volume into `selection`. Grade clicks reset the volume and recompute which volumes are usable,
 * and volume clicks are accepted only for usable volumes once a grade is set. The confirm button
 * is enabled only when both a grade and a volume are above zero. Closing reports the choice
 * through OnSelectListener, or (0, 0) for the "all" button.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.TeachGradeAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.TeachVolumeAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.entity.GradeEntity;
import com.pelbelor.xxxx.aphone.entity.TeachBookSetEntity;
import com.pelbelor.xxxx.aphone.personal.entity.EditionEntity;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class GradeVolumDialog extends BaseBottomDialogFragment implements View.OnClickListener {

	public static final String listKey = "KEY_LIST";
	private RecyclerView gradeRecycler;
	private RecyclerView volumeRecycler;
	private FrameLayout topLayout;
	private View emptyView;
	private TextView commitButton;
	private TextView allButton;

	private TeachGradeAdapter gradeAdapter;
	private TeachVolumeAdapter volumeAdapter;
	private List<GradeEntity> gradeList = new ArrayList<>();
	private List<EditionEntity> volumeList = new ArrayList<>();
	/**
	 * Holds the working choice; a value of 0 in either field means nothing is chosen yet.
	 */
	private TeachBookSetEntity selection = new TeachBookSetEntity();
	/**
	 * volume_status codes: 0 means no volume, 1 only the first, 2 only the second, and 3 (used as
	 * a literal below) both.
	 */
	private final int statusNone = 0;
	private final int statusEmpty = 0;
	private final int statusFirst = 1;
	private final int statusSecond = 2;
	private boolean canConfirm = false;
	OnSelectListener listener;


	public static GradeVolumDialog newInstance(ArrayList<GradeEntity> list) {
		GradeVolumDialog instance = new GradeVolumDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable(listKey, list);
		instance.setArguments(bundle);
		return instance;
	}


	@Override public void onStart() {
		setShowBottom(true);
		super.onStart();
	}


	@Override public int getLayoutResId() {
		return R.layout.grade_volum_layout;
	}


	@Override public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
		gradeRecycler = (RecyclerView) holder.findView(R.id.grade_recyclerView);
		volumeRecycler = (RecyclerView) holder.findView(R.id.volume_recyclerView);
		topLayout = (FrameLayout) holder.findView(R.id.fl_top);
		topLayout.setOnClickListener(this);
		emptyView = holder.findView(R.id.empty_space);
		emptyView.setOnClickListener(this);

		commitButton = (TextView) holder.findView(R.id.tv_commit);
		commitButton.setOnClickListener(this);
		allButton = (TextView) holder.findView(R.id.tv_all);
		allButton.setOnClickListener(this);

		// Runs after commitButton is found, because initData ends in refreshConfirmState, which
		// styles that button.
		initData();

		// Six columns put all six grades on one row, and two columns put both volumes side by
		// side.
		gradeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
		volumeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
		gradeAdapter = new TeachGradeAdapter(R.layout.book_set_circle_item, gradeList);
		gradeRecycler.setAdapter(gradeAdapter);
		volumeAdapter = new TeachVolumeAdapter(R.layout.book_set_round_item, volumeList);
		volumeRecycler.setAdapter(volumeAdapter);

		gradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (gradeList.size() > position) {
					// Grades with status 0 have no volume and cannot be chosen; the click returns
					// before any state changes.
					if (gradeList.get(position).volume_status != 0) {

						for (GradeEntity entity : gradeList) {
							if (entity.isSelect) {
								entity.isSelect = false;
							}
						}
						gradeList.get(position).isSelect = true;
						// Single selection: every other grade is cleared first, so only this entry
						// stays selected.
						selection.current_selected_grade = gradeList.get(position).grade_id;

					} else {
						return;
					}
					gradeAdapter.notifyDataSetChanged();
					// 选择年级之后，可选的教材版本已经确定，因此修改版本列表
					applyWindowConfig();
					refreshConfirmState();
				}
			}
		});

		volumeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Clicks on greyed-out volumes are ignored, and a volume can be picked only after
				// a grade is chosen.
				if (volumeList.size() > position) {
					if (!volumeList.get(position).canUse) {
						return;
					}
					if (selection.current_selected_grade > 0) {
						for (EditionEntity entity : volumeList) {
							if (entity.isSelect) {
								entity.isSelect = false;
							}
						}
						volumeList.get(position).isSelect = true;
						selection.current_selected_volume = volumeList.get(position).id;
						volumeAdapter.notifyDataSetChanged();
						refreshConfirmState();
					} else {
						showToast("请先选择年级");
					}
				}
			}
		});
	}


	/**
	 * Clears the chosen volume and sets each volume's canUse from the selected grade's
	 * volume_status. For example, status 2 leaves only the second volume usable, so confirm stays
	 * disabled until a volume is picked again. It indexes entries 0 and 1 directly, so it relies
	 * on initData having built both volumes.
	 */
	private void applyWindowConfig() {
		selection.current_selected_volume = 0;
		for (GradeEntity entity : gradeList) {
			if (entity.isSelect) {
				volumeList.get(0).isSelect = false;
				volumeList.get(1).isSelect = false;
				switch (entity.volume_status) {
				case statusNone:
					volumeList.get(0).canUse = false;
					volumeList.get(1).canUse = false;
					break;
				case statusFirst:
					volumeList.get(0).canUse = true;
					volumeList.get(1).canUse = false;
					break;
				case statusSecond:
					volumeList.get(0).canUse = false;
					volumeList.get(1).canUse = true;
					break;
				case 3:
					volumeList.get(0).canUse = true;
					volumeList.get(1).canUse = true;
					break;
				default:
					break;
				}
				volumeAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * Always builds exactly six grades with ids 1 to 6, and passed entries whose grade_id falls
	 * outside that range are dropped. A selected passed entry seeds `selection` and the volume
	 * usability. For example, a selected grade 3 with status 3 and volume 2 makes both volumes
	 * usable, marks the second volume, and enables confirm.
	 */
	private void initData() {
		List<GradeEntity> entities = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			entities.addAll((List<GradeEntity>) bundle.getSerializable(listKey));
		}
		volumeList.clear();
		for (int i = 0; i < 2; i++) {
			EditionEntity volume = new EditionEntity();
			if (i == 0) {
				volume.name = "上册";
				volume.id = 1;
			} else {
				volume.name = "下册";
				volume.id = 2;
			}
			volumeList.add(volume);
		}

		gradeList.clear();
		for (int i = 0; i < 6; i++) {
			GradeEntity gradeEntity = new GradeEntity();
			gradeEntity.grade_id = i + 1;
			// Grades missing from the passed list default to status 0 and so cannot be chosen.
			gradeEntity.volume_status = statusEmpty;

			for (int j = 0; j < entities.size(); j++) {
				if (entities.get(j).grade_id == gradeEntity.grade_id) {
					gradeEntity.isSelect = entities.get(j).isSelect;
					gradeEntity.volume_status = entities.get(j).volume_status;
					gradeEntity.volume = entities.get(j).volume;
					gradeEntity.grade_id = entities.get(j).grade_id;

					if (gradeEntity.isSelect) {
						selection.current_selected_grade = gradeEntity.grade_id;
						selection.current_selected_volume = gradeEntity.volume;
						volumeList.get(0).canUse = gradeEntity.volume_status == statusFirst || gradeEntity.volume_status == 3;
						volumeList.get(1).canUse = gradeEntity.volume_status == statusSecond || gradeEntity.volume_status == 3;

						// Only volume 1 or 2 marks an entry; any other stored value leaves both
						// volumes unmarked.
						if (gradeEntity.volume == 1) {
							volumeList.get(0).isSelect = true;
						} else if (gradeEntity.volume == 2) {
							volumeList.get(1).isSelect = true;
						}
					}
				}
			}
			gradeEntity.name = AppConstants.getChineseNumeral(gradeEntity.grade_id);
			gradeList.add(gradeEntity);
		}

		refreshConfirmState();
	}


	/**
	 * Confirm needs both ids above zero. Grade 4 with volume 0, as left after a fresh grade click,
	 * keeps it disabled.
	 */
	private void refreshConfirmState() {
		if (selection.current_selected_grade > 0 && selection.current_selected_volume > 0) {
			canConfirm = true;
		} else {
			canConfirm = false;
		}
		updateCommitButton();
	}


	private void updateCommitButton() {
		if (canConfirm) {
			int alpha = 255;
			commitButton.getBackground().setAlpha(alpha);
			commitButton.setTextColor(0xFFFFFFFF);
			commitButton.setEnabled(true);
		} else {
			// Half opacity on both background and text (alpha 128 of 255, and 0x80 in the text
			// colour) shows the disabled state.
			int alpha = 128;
			commitButton.getBackground().setAlpha(alpha);
			commitButton.setTextColor(0x80FFFFFF);
			commitButton.setEnabled(false);
		}
	}


	@Override @SensorsDataInstrumented public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_top:
		case R.id.empty_space:
			// Taps on the area outside the sheet close it without calling the listener.
			dismissAllowingStateLoss();
			break;
		case R.id.tv_all:
			if (listener != null) {
				// (0, 0) tells the listener that no particular grade or volume is wanted.
				listener.onSelected(0, 0);
			}
			dismissAllowingStateLoss();
			break;
		case R.id.tv_commit:
			if (listener != null) {
				listener.onSelected(selection.current_selected_grade, selection.current_selected_volume);
			}
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
		// Reports the click to Sensors analytics after it has been handled.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	public void setDismissCallback(OnSelectListener listener) {
		this.listener = listener;
	}


	public interface OnSelectListener {
		void onSelected(int grade, int volume);
	}
}
