/*
 * Binds the characters offered for stroke-order practice: each row shows one character in a cell.
 * isChecked switches the cell between the selected background with white text and the normal
 * background with text_title-colored text. The Context passed in is used for the color lookups.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;

import java.util.List;

public class StrokeOrderUnitCharAdapter extends BaseQuickAdapter<StrokeOrderUnitCharEntity, BaseViewHolder> {
    private Context context;

    public StrokeOrderUnitCharAdapter(Context context, int layoutResId, List<StrokeOrderUnitCharEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StrokeOrderUnitCharEntity item) {
        bindChar(helper,item);
    }

    protected void bindChar(BaseViewHolder helper, StrokeOrderUnitCharEntity item) {
        helper.setText(R.id.tv_char, item.word);
        // Background and text color are set in both branches because holders are recycled, so a
        // cell that was selected earlier does not keep the selected look.
        if (item.isChecked) {
            helper.setBackgroundRes(R.id.tv_char,R.drawable.stroke_order_tian_select);
            helper.setTextColor(R.id.tv_char,context.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_char,R.drawable.stroke_order_tian_normal);
            helper.setTextColor(R.id.tv_char,context.getResources().getColor(R.color.text_title));
        }
        helper.getView(R.id.tv_char);
    }
}
