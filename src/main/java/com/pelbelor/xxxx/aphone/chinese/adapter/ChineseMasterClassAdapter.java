/*
 * Binds a three-level expandable list in which level 0 and level 1 rows act as group headers and
 * level 2 rows as lessons, all showing fixed text literals. Tapping a header toggles it through
 * the base adapter's expand and collapse, which insert or remove its child rows in the same list,
 * and then reports the tap to the Sensors analytics helper. Only types 1 and 2 get a layout
 * registered, the same two layouts that ChineseFamousReadingAdapter uses.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle0Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;

import java.util.List;

public class ChineseMasterClassAdapter extends BaseMultiItemQuickAdapter {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;


    /**
     * The list must hold MultiItemEntity objects, since convert casts each item to that type.
     */
    public ChineseMasterClassAdapter(List data) {
        super(data);
        addItemType(TYPE_LEVEL_1, R.layout.activity_chinses_famous_reading_level1);
        addItemType(TYPE_LEVEL_2, R.layout.activity_chinses_famous_reading_level2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MultiItemEntity) item);
    }


    protected void bindItem(final BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final FamousReadingLevle0Item lv0 = (FamousReadingLevle0Item) item;
                helper.setText(R.id.tv_title, "第一组");
                // A new listener is set on every bind and replaces the one from the row's earlier
                // use, so it refers to the entity now shown.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, because expanding
                        // or collapsing other groups shifts the rows after them.
                        int pos = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                        // Reports the tap to the analytics SDK after the toggle has run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final FamousReadingLevle1Item lv1 = (FamousReadingLevle1Item) item;
                helper.setText(R.id.tv_title, "第一组");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Same toggle as level 0, driven by the unit entity's own expanded flag.
                        int pos = helper.getAdapterPosition();
                        if (lv1.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case TYPE_LEVEL_2:
                FamousReadingLevle2Item lv2 = (FamousReadingLevle2Item) item;
                // Lesson rows get a fixed name and no click handler.
                helper.setText(R.id.tv_text_name, "第一课  山中秋雨");
                break;
            default:
                break;
        }
    }
}
