/*
 * Binds an expandable list of units and their lessons. Unit rows show the unit name and
 * expand-state icons, and the first row hides its top connector. Lesson rows show the lesson name,
 * color the one whose se_id matches the item given to the constructor, and show a badge when lock
 * is 1. markStudying resets the isStudying flag on every lesson row, sets it on the matching ones,
 * then redraws the whole list.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle0Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;

import java.util.List;

/**
 * 笔顺演示-选择笔顺list
 */

public class StrokeOrderUnitListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context context;
    // 组
    public static final int TYPE_GROUP = 0;
    // 单元
    public static final int TYPE_UNIT = 1;
    // item
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_UNIT_LAYOUT = 1;
    public static final int TYPE_ITEM_LAYOUT = 2;
    /**
     * Fixed at construction, and may be null, in which case no lesson row is highlighted.
     */
    private FamousReadingLevle2Item selectedItem;
    private int initialPosition;


    public StrokeOrderUnitListAdapter(Context context, List<MultiItemEntity> data, int initialPosition, FamousReadingLevle2Item selectedItem) {
        super(data);
        this.initialPosition = initialPosition;
        this.context = context;
        this.selectedItem = selectedItem;
        // Unit and lesson rows use the level1 and level2 dialog layouts, and each entity must
        // report the matching type number from its item type.
        addItemType(TYPE_UNIT, R.layout.dialog_stroke_order_level1);
        addItemType(TYPE_ITEM, R.layout.dialog_stroke_order_level2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_GROUP:
                FamousReadingLevle0Item fr0 = (FamousReadingLevle0Item) item;
                helper.setText(R.id.tv_title, "第一组");
                break;
            case TYPE_UNIT:
                FamousReadingLevle1Item fr1 = (FamousReadingLevle1Item) item;
                helper.setText(R.id.tv_title, fr1.unit_name);
                // indexOf finds the unit's place in the full list, and only the unit at index 0
                // hides the connector above it, so the top of the list has no line.
                int position = getData().indexOf(item);
                if (position == 0) {
                    helper.getView(R.id.view_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
                }
                // Both the row icon and the arrow follow fr1.isExpanded(), so the row's images
                // change when the unit is expanded or collapsed and the row is rebound.
                helper.setImageResource(R.id.img_item_expended, fr1.isExpanded() ? R.drawable.so_unit_zhankai : R.drawable.so_unit_shouqi);
                helper.setImageResource(R.id.iv_up_down, fr1.isExpanded() ? R.drawable.so_unit_up : R.drawable.so_unit_down);
                break;
            case TYPE_ITEM:
                FamousReadingLevle2Item fr2 = (FamousReadingLevle2Item) item;
                helper.setText(R.id.tv_text_name, fr2.se_name);
                // Lessons are matched by se_id, not by reference, so a different object for the
                // same lesson still gets the highlight color; colors are resolved through the
                // application instance.
                if (selectedItem != null && fr2.se_id == selectedItem.se_id) {
                    helper.setTextColor(R.id.tv_text_name, ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
                } else {
                    helper.setTextColor(R.id.tv_text_name, ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.chinese_class_text_default));
                }
                // Only a lock value of exactly 1 shows the badge, and every other value hides it.
                if (fr2.lock == 1) {
                    helper.getView(R.id.img_item_vip).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_item_vip).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }



    private String formatDuration(int duration) {
        return duration > 60 * 60 ? twoDigits(duration / 3600) + twoDigits(duration / 60) + ":"
                + twoDigits(duration % 60) : twoDigits(duration / 60) + ":" + twoDigits(duration % 60);
    }



    /* 分钟、秒钟 补零操作**/
    private String twoDigits(int num) {
        // Values 0 to 9 get a leading zero, e.g. 7 becomes "07". Larger values, such as 12, are
        // left as they are, and so are negative values, e.g. -3 stays "-3".
        return (num >= 0) && (num <= 9) ? "0" + num : "" + num;
    }

    /**
     * Every lesson row whose se_id equals the argument's ends with isStudying true, and all others
     * end false. notifyDataSetChanged then rebinds every row. item must not be null.
     */
    public void markStudying(FamousReadingLevle2Item item) {
        for (MultiItemEntity multiItemEntity : getData()) {
            if (multiItemEntity instanceof FamousReadingLevle2Item) {
                FamousReadingLevle2Item level2Item = (FamousReadingLevle2Item) multiItemEntity;
                level2Item.isStudying = false;
                if (item.se_id == level2Item.se_id) {
                    level2Item.isStudying = true;
                }
            }
        }
        notifyDataSetChanged();
    }
}
