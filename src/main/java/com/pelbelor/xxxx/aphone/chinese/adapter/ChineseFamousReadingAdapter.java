/*
 * Binds a two-level expandable list of units and their lessons for a RecyclerView. Unit rows (type
 * 1) show a name, an expand icon and a top strip that is hidden on the first row. Lesson rows
 * (type 2) show a name, a studying or normal look, a member badge when locked and an optional
 * duration. The constructor's durationType picks which duration field is shown. setStudyingItem
 * marks the current lesson by id on the shared data list and rebinds every row, so the colours
 * chosen in bindItem follow that state; durations are formatted by formatDuration with
 * padTwoDigits.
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

import java.util.Iterator;
import java.util.List;

public class ChineseFamousReadingAdapter extends BaseMultiItemQuickAdapter {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    public static final int TYPE_UNIT = TYPE_LEVEL_1;
    public static final int TYPE_LESSON = TYPE_LEVEL_2;

    /**
     * Chooses the lesson duration to show: 1 reads big_duration, 2 lang_du_duration and 3
     * playtime_seconds; any other value leaves the time view as it was last bound.
     */
    private int durationType;

    private Context context;

    public ChineseFamousReadingAdapter(Context context, List<MultiItemEntity> data, int durationType) {
        super(data);
        this.durationType = durationType;
        this.context = context;
        // Maps each item type to its row layout; the base adapter inflates the layout that matches
        // the type each entity reports, and only types 1 and 2 are registered here.
        addItemType(TYPE_LEVEL_1, R.layout.activity_chinses_famous_reading_level1);
        addItemType(TYPE_LEVEL_2, R.layout.activity_chinses_famous_reading_level2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Casts once so bindItem can switch on the holder's view type, which is the type the
        // entity reported.
        bindItem(helper, (MultiItemEntity) item);
    }


    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final FamousReadingLevle0Item lv0 = (FamousReadingLevle0Item) item;
                // Level 0 rows show only a fixed title literal.
                helper.setText(R.id.tv_title, "第一组");
                break;
            case TYPE_LEVEL_1:
                FamousReadingLevle1Item lv1 = (FamousReadingLevle1Item) item;
                helper.setText(R.id.tv_title, lv1.unit_name);

                // indexOf searches the whole list by equals, so only the item at the very top of
                // the data hides view_top; INVISIBLE keeps its space so every unit row keeps the
                // same height.
                if (getData().indexOf(item) == 0) {
                    helper.getView(R.id.view_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
                }

                // The icon follows the expanded flag stored on the unit entity, so it is right
                // again whenever expand or collapse rebinds the row.
                helper.setImageResource(R.id.img_item_expended, lv1.isExpanded() ? R.drawable.ic_chinses_famous_reading_levelo_open : R.drawable.ic_chinses_famous_reading_level0_close);
                break;
            case TYPE_LEVEL_2:
                FamousReadingLevle2Item lv2 = (FamousReadingLevle2Item) item;
                helper.setText(R.id.tv_text_name, lv2.se_name);

                // Both branches set the icon and the text colour, so a recycled row never keeps
                // the studying look of a lesson it showed earlier.
                if (lv2.isStudying) {
                    helper.setImageResource(R.id.img_item_state, R.drawable.ic_chinses_famous_reading_learing);
                    helper.setTextColor(R.id.tv_text_name, ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.chinese_learning_color));
                } else {
                    helper.setImageResource(R.id.img_item_state, R.drawable.ic_chinses_famous_reading_nomal);
                    helper.setTextColor(R.id.tv_text_name, ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.chinese_class_text_default));
                }

                //锁定的课程显示会员标识
                if (lv2.lock == 1) {
                    // Any lock value other than 1 hides the badge with GONE, which also frees its
                    // space in the row.
                    helper.getView(R.id.img_item_vip).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_item_vip).setVisibility(View.GONE);
                }

                // Lessons with se_type 2 never show a time, whatever durationType is; for the
                // others a zero duration hides the time view instead of showing 00:00.
                if (lv2.se_type == 2) {
                    helper.setVisible(R.id.tv_item_time, false);
                } else if (durationType == 2) {
                    if (lv2.lang_du_duration == 0) {
                        helper.setVisible(R.id.tv_item_time, false);
                    } else {
                        helper.setVisible(R.id.tv_item_time, true);
                        helper.setText(R.id.tv_item_time, formatDuration(lv2.lang_du_duration));
                    }

                } else if (durationType == 3) {
                    if (lv2.playtime_seconds == 0) {
                        helper.setVisible(R.id.tv_item_time, false);
                    } else {
                        helper.setVisible(R.id.tv_item_time, true);
                        helper.setText(R.id.tv_item_time, formatDuration(lv2.playtime_seconds));
                    }
                } else if (durationType == 1) {
                    if (lv2.big_duration == 0) {
                        helper.setVisible(R.id.tv_item_time, false);
                    } else {
                        helper.setVisible(R.id.tv_item_time, true);
                        helper.setText(R.id.tv_item_time, formatDuration(lv2.big_duration));
                    }
                }
                break;
        }
    }

    private String formatDuration(int duration) {
        // Above one hour the result is hours:minutes:seconds, else minutes:seconds: 3725 gives
        // 01:02:05 and 125 gives 02:05, while exactly 3600 is not above the limit and gives 60:00.
        return duration > (60 * 60) ? (padTwoDigits((duration / (60 * 60))) + ":" + padTwoDigits(duration / 60 % 60) + ":" + padTwoDigits(duration % 60)) : ((padTwoDigits(duration / 60) + ":" + padTwoDigits(duration % 60)));
    }

    public void setStudyingItem(FamousReadingLevle2Item item) {
        // Clears the studying flag on every lesson and sets it again on each lesson whose se_id
        // matches the argument; unit and level 0 entries are skipped.
        Iterator<MultiItemEntity> iterators = getData().iterator();
        while (iterators.hasNext()) {

            MultiItemEntity entity = iterators.next();

            if (entity instanceof FamousReadingLevle2Item) {
                FamousReadingLevle2Item mItem = (FamousReadingLevle2Item) entity;
                mItem.isStudying = false;
                if (item.se_id == mItem.se_id) {
                    mItem.isStudying = true;
                }
            }
        }

        // A full refresh is used because the old and new studying rows can be anywhere in the
        // list.
        notifyDataSetChanged();

    }

    private String padTwoDigits(int src) {

        // Only 0 to 9 get a leading zero; negative values and values of 10 or more come back as
        // plain digits.
        if (src >= 0 && src <= 9) {
            return "0" + src;
        } else {
            return src + "";
        }
    }
}
