/*
 * Shows a bottom dialog that lists a reading's units, each expandable into its sections, and hands
 * the chosen section to the rest of the app as a CourseItemEvent on EventBus. The reading and the
 * current section come in through newInstance, are written to the saved state in
 * onSaveInstanceState (the reading as Gson JSON, the section as a Parcelable) and are read back in
 * onCreate. bindView builds the adapter and fills it from buildItemList, which flattens units and
 * sections into one list with the current section's unit already expanded. Tapping a unit toggles
 * it; tapping a section either posts the event and closes, or, for a locked section without the
 * purview, shows a membership dialog.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.StrokeOrderUnitListAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.event.CourseItemEvent;

import de.greenrobot.event.EventBus;

import zhl.common.utils.JsonHp;

import java.util.ArrayList;
import java.util.List;

public class StrokeOrderUnitDialog extends BaseBottomDialogFragment {

    private RecyclerView recyclerView;
    private StrokeOrderUnitListAdapter strokeAdapter;
    private FrameLayout topView;
    private float textScale;

    /**
     * Source of the units; when it is null, buildItemList returns an empty list.
     */
    private RspFamousReading rspReading;

    /**
     * Marks the current section: its se_id decides which unit starts expanded, and it is also
     * passed to the adapter.
     */
    private FamousReadingLevle2Item sectionItem;

    private static final String KEY_READING = "reading";
    private static final String KEY_SECTION = "section";

    /**
     * The reading and the current section are kept in fields, and saved with the dialog's state so
     * that a dialog the system recreates lists the same units.
     */
    public static StrokeOrderUnitDialog newInstance(RspFamousReading reading, FamousReadingLevle2Item sectionItem) {
        StrokeOrderUnitDialog mInstance = new StrokeOrderUnitDialog();
        mInstance.rspReading = reading;
        mInstance.sectionItem = sectionItem;
        return mInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace the fields that newInstance set, because those are lost when the
        // system recreates the fragment; a reading saved as null is written as the JSON text null,
        // which Gson reads back as null.
        if (savedInstanceState != null) {
            rspReading = JsonHp.getGson().fromJson(savedInstanceState.getString(KEY_READING), RspFamousReading.class);
            sectionItem = savedInstanceState.getParcelable(KEY_SECTION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_READING, JsonHp.getGson().toJson(rspReading));
        outState.putParcelable(KEY_SECTION, sectionItem);
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_stroke_order;
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        recyclerView = (RecyclerView) holder.findView(R.id.recyclerView);
        topView = (FrameLayout) holder.findView(R.id.fl_top);
        DialogClickBinder.bindDismissOnClick(topView, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        strokeAdapter = new StrokeOrderUnitListAdapter(getActivity(), null, 1, sectionItem);

        strokeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem takes the data index from the click, while expand and collapse are given
                // that index plus the header count, so both refer to the same row when headers
                // exist.
                Object o = strokeAdapter.getItem(position);
                if (o instanceof MultiItemEntity) {
                    MultiItemEntity multiItem = ((MultiItemEntity) o);
                    int type = multiItem.getItemType();
                    // Type 1 rows are units (FamousReadingLevle1Item) and toggle open or closed;
                    // type 2 rows are sections (FamousReadingLevle2Item). For example, expanding a
                    // closed unit with three sections inserts those three rows right after it.
                    if (type == 1) {
                        FamousReadingLevle1Item item = (FamousReadingLevle1Item) multiItem;
                        if (item.isExpanded()) {
                            strokeAdapter.collapse(position + strokeAdapter.getHeaderLayoutCount());
                        } else {
                            strokeAdapter.expand(position + strokeAdapter.getHeaderLayoutCount());
                        }
                    } else if (type == 2) {
                        FamousReadingLevle2Item item = (FamousReadingLevle2Item) multiItem;

                        // Locked sections need the Chinese sync purview before opening
                        if (item.lock == 1) {
                            if (TextUtils.isEmpty("ZHL_SYNC_IN_CHINESE_CLASS")) {
                                showToast("数据错误,请重试");
                            } else if (PurviewUtil.hasPurviewOrAdvanced("ZHL_SYNC_IN_CHINESE_CLASS")) {
                                // The dialog closes before the event is posted;
                                // dismissAllowingStateLoss avoids the exception a plain dismiss
                                // throws once the state has been saved.
                                dismissAllowingStateLoss();
                                EventBus.getDefault().post(new CourseItemEvent(item));
                            } else {
                                // Without the purview the section does not open, and a membership
                                // dialog is shown instead.
                                DialogHelper.showJoinMemberDialogB(getActivity(), false, "ZHL_EXAMINATION", "语文同步学");
                            }

                        } else {
                            // Unlocked sections open with no purview check.
                            dismissAllowingStateLoss();
                            EventBus.getDefault().post(new CourseItemEvent(item));
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(strokeAdapter);
        // The list is built only after the adapter is attached, from the reading that was passed
        // in or restored.
        strokeAdapter.setNewData(buildItemList(rspReading));
    }

    private List<MultiItemEntity> buildItemList(RspFamousReading reading) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (reading != null) {
            // Example: unit A with sections s1 and s2, unit B with s3 and s4, and current section
            // s3 give the list A, B, s3, s4, with A collapsed and B expanded.
            for (int i = 0; i < reading.unit_list.size(); i++) {
                FamousReadingLevle1Item item = reading.unit_list.get(i);
                // Each unit starts collapsed and gets its sections as sub items, so the adapter
                // can expand or collapse it later.
                item.setExpanded(false);
                item.setSubItems(item.section_list);
                list.add(item);
                for (FamousReadingLevle2Item tem : item.section_list) {
                    // For the unit that holds the current section, its sections are added right
                    // after it and the unit is marked expanded, so the rows match the expanded
                    // state the adapter holds for it.
                    if (sectionItem != null && tem.se_id == sectionItem.se_id) {
                        item.setExpanded(true);
                        list.addAll(item.section_list);
                    }
                }

            }
        }

        return list;
    }

}
