/*
 * Binds EditionEntity choices as round labels with three looks (selected, usable through canUse,
 * and unusable), each of which sets text colour and background together.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.EditionEntity;

import java.util.List;

public class TeachVolumeAdapter extends BaseQuickAdapter {
    public TeachVolumeAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (EditionEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, EditionEntity data) {
        TextView tv_round = (TextView) helper.getView(R.id.tv_round);
        if (!TextUtils.isEmpty(data.name)) {
            tv_round.setText(data.name);
        } else {
            // Setting an empty string clears text that a recycled view may still hold when the
            // name is empty or null.
            tv_round.setText("");
        }
        // isSelect takes precedence over canUse, so a selected item is styled as selected even if
        // it cannot be used.
        if ( data.isSelect ) {
            tv_round.setTextColor(mContext.getResources().getColor(R.color.white));
            // Selected items use book_set_btn_round here, while the grade list uses
            // book_set_btn_circle.
            tv_round.setBackgroundResource(R.drawable.book_set_btn_round);
        } else if (data.canUse) {
            tv_round.setTextColor(mContext.getResources().getColor(R.color.text_title));
            tv_round.setBackgroundResource(R.drawable.book_set_btn_gray);
        } else {
            tv_round.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
            tv_round.setBackgroundResource(R.drawable.book_set_btn_gray_unuse);
        }
    }

}
