/*
 * Bottom sheet listing course catalog units for English or Chinese word study, passed in through
 * the fragment arguments with the last selected unit id. onCreate reads the arguments, bindView
 * finds the views, and applyWindowConfig attaches an adapter that highlights the selected unit and
 * marks VIP units. Tapping a unit either asks the user to join membership or, for a newly chosen
 * unit, posts an ActionEvent on EventBus and saves the unit id and name to preferences; then the
 * sheet closes. Taps on the empty area or the top frame also close it.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.event.ActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

public class WordUnitListDialog extends BaseBottomDialogFragment implements View.OnClickListener {


    public static final String CATALOG_LIST_KEY = "KEY_CATALOG_LIST";//目录列表key
    public static final String LAST_SELECTED_CATALOG_ID_KEY = "KEY_LAST_SELECTED_CATALOG_ID";//记录指定id key
    public static final String SUBJECT_ID_KEY = "KEY_SUBJECT_ID";
    private List<CourseCatalogEntity> catalogList;
    /**
     * -1 means no selection; bindItem then picks the first unit's id.
     */
    private int selectedCatalogId;
    private RecyclerView recyclerView;
    private View emptySpace;
    private FrameLayout topFrame;
    /**
     * English unless the arguments carry another id; only the English and Chinese ids drive item
     * text, VIP marks and click handling.
     */
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();


    public static WordUnitListDialog newInstance(ArrayList<CourseCatalogEntity> catalogList, int selectedId, int subjectId) {
        WordUnitListDialog dialog = new WordUnitListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATALOG_LIST_KEY, catalogList);
        bundle.putInt(LAST_SELECTED_CATALOG_ID_KEY, selectedId);
        bundle.putInt(SUBJECT_ID_KEY, subjectId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Omits the subject id, so onCreate falls back to English.
     */
    public static WordUnitListDialog newInstance(ArrayList<CourseCatalogEntity> catalogList, int selectedId) {
        WordUnitListDialog dialog = new WordUnitListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATALOG_LIST_KEY, catalogList);
        bundle.putInt(LAST_SELECTED_CATALOG_ID_KEY, selectedId);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public void onStart() {
        // Set before super.onStart() so the flag is already in place when the superclass start
        // code runs.
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_word_unit_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogList = (ArrayList<CourseCatalogEntity>) getArguments().getSerializable(CATALOG_LIST_KEY);
            // A missing id reads as -1, the no-selection marker.
            selectedCatalogId = getArguments().getInt(LAST_SELECTED_CATALOG_ID_KEY, -1);
            subjectId = getArguments().getInt(SUBJECT_ID_KEY,SubjectEnum.ENGLISH.getSubjectId());
        } else {
            // Without arguments the list is empty and subjectId keeps its English default.
            catalogList = new ArrayList<>();
            selectedCatalogId = -1;
        }
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        // With no window, the views are not wired and no adapter is attached.
        if (dialog.getDialog().getWindow() == null) {
            return;
        }
        recyclerView = (RecyclerView) holder.findView(R.id.rv_unit);
        topFrame = (FrameLayout) holder.findView(R.id.fl_top);
        emptySpace = holder.findView(R.id.empty_space);
        emptySpace.setOnClickListener(this);
        topFrame.setOnClickListener(this);
        applyWindowConfig();
    }


    public void applyWindowConfig() {

        // The adapter shares catalogList with the click handler, so a position indexes the same
        // entity in both.
        WordUnitAdapter adapter = new WordUnitAdapter(R.layout.dialog_commom_item, catalogList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseCatalogEntity entity = catalogList.get(position);
                // English gate: a unit whose lock is not 1 needs basic or higher purview for the
                // word feature; without it the join-member dialog appears and nothing is selected.
                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {   //判断是否VIP模块课程
                    if (entity.lock != 1 && !PurviewUtil.hasPurviewOrBasic("ZHL_BEI_WORD")) {
                        DialogHelper.showJoinMemberDialog(getContext(), false, "ZHL_BEI_WORD", "单词课程");
                    } else {
                        // Re-tapping the current unit posts and saves nothing; e.g. with 12
                        // selected, tapping unit 12 only dismisses.
                        if (selectedCatalogId != catalogList.get(position).catalog_id) {
                            selectedCatalogId = catalogList.get(position).catalog_id;
                            String catalogName = catalogList.get(position).catalog_en_text;
                            // ActionEvent 0 carries the new id and the English name, which are
                            // also stored under the English preference keys.
                            de.greenrobot.event.EventBus.getDefault().post(new ActionEvent(0, selectedCatalogId,catalogName));
                            PreferenceKeys.putInt(getContext(), "KEY_LAST_SELECTED_UNIT", selectedCatalogId);
                            PreferenceKeys.putString(getContext(), "KEY_LAST_SELECTED_UNIT_TEXT", catalogName);
                        }
                    }
                } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                    // Chinese gate: a unit whose lock is not 0 needs advanced purview; without it
                    // the advanced join dialog is shown instead.
                    if (entity.lock != 0 && !PurviewUtil.hasPurviewOrAdvanced("ZHL_BEI_WORD")) {
                        DialogHelper.showAdvancedJoinMemberDialog(getContext(), false, "ZHL_BEI_WORD", "");
                    } else {
                        if (selectedCatalogId != catalogList.get(position).catalog_id) {
                            selectedCatalogId = catalogList.get(position).catalog_id;
                            String catalogName = catalogList.get(position).catalog_zh_text;
                            // The Chinese branch posts ActionEvent 5 and stores under the _CN
                            // keys, keeping the two subjects' last units apart.
                            de.greenrobot.event.EventBus.getDefault().post(new ActionEvent(5, selectedCatalogId,catalogName));
                            PreferenceKeys.putInt(getContext(), "KEY_LAST_SELECTED_UNIT_CN", selectedCatalogId);
                            PreferenceKeys.putString(getContext(), "KEY_LAST_SELECTED_UNIT_TEXT_CN", catalogName);
                        }
                    }
                }

                // Dismissal follows every tap, including after a join dialog and for subjects
                // other than English and Chinese.
                dismiss();
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_space://空白处点击退出课程列表
            case R.id.fl_top://空白处点击退出课程列表
                // Allowing state loss lets the tap close the sheet even after the host's state has
                // been saved.
                dismissAllowingStateLoss();
                break;
        }
        // Reports every click to the analytics helper, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A raw BaseQuickAdapter, so convert receives Object and casts each item to
     * CourseCatalogEntity.
     */
    private class WordUnitAdapter extends BaseQuickAdapter {

        public WordUnitAdapter(int layoutResId, @Nullable List<CourseCatalogEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (CourseCatalogEntity) item);
        }

        protected void bindItem(final BaseViewHolder helper, CourseCatalogEntity data) {
            if (data != null) {
                // Only the first unit hides its top line, found by matching its catalog_id to item
                // 0's.
                if (data.catalog_id == ((CourseCatalogEntity) mData.get(0)).catalog_id) {
                    helper.getView(R.id.view_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
                }
                //默认选择第一个
                if (selectedCatalogId == -1) {
                    // Binding sets the default here: the first unit becomes selected, and later
                    // clicks compare against this value.
                    selectedCatalogId = catalogList.get(0).catalog_id;
                }
                ImageView img_item_expended = (ImageView) helper.getView(R.id.img_item_expended);
                TextView tv_text_name = (TextView) helper.getView(R.id.tv_text_name);
                ImageView img_item_vip = (ImageView) helper.getView(R.id.img_item_vip);
                // The selected unit gets the expanded icon and highlight colour; the rest get the
                // collapsed icon and the title colour.
                if (data.catalog_id == selectedCatalogId) {
                    img_item_expended.setImageResource(R.drawable.so_unit_zhankai);
                    tv_text_name.setTextColor(
                            ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
                } else {
                    img_item_expended.setImageResource(R.drawable.so_unit_shouqi);
                    tv_text_name.setTextColor(
                            ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.text_title));
                }
                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                    tv_text_name.setText(data.catalog_en_text);
                    // English shows the VIP mark for any lock but 1, while Chinese below shows
                    // it only for lock equal to 1.
                    if(data.lock != 1){
                        img_item_vip.setVisibility(View.VISIBLE);
                    }else{
                        img_item_vip.setVisibility(View.GONE);
                    }
                } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                    tv_text_name.setText(data.catalog_zh_text);
                    if (data.lock == 1) {
                        img_item_vip.setVisibility(View.VISIBLE);
                    } else {
                        img_item_vip.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
