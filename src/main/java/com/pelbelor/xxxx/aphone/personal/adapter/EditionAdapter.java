/*
 * Binds each EditionEntity row of a BaseQuickAdapter list to one TextView, showing its name and
 * one of three styles. The library calls convert for each row, which casts the raw item and hands
 * it to bindEditionItem. Selection is tested before availability, so a selected item looks the
 * same whether or not canUse is set.
 */
package com.pelbelor.xxxx.aphone.personal.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.EditionEntity;

import java.util.List;

public class EditionAdapter extends BaseQuickAdapter {

    public EditionAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element of the data list must be an EditionEntity, or this cast throws
        // ClassCastException.
        bindEditionItem(helper, (EditionEntity) item);
    }

    protected void bindEditionItem(BaseViewHolder helper, EditionEntity item) {
        TextView tvRound = helper.getView(R.id.tv_round);
        // Rows are recycled, so an empty or null name must still clear the text left by a previous
        // item.
        if (!TextUtils.isEmpty(item.name)) {
            tvRound.setText(item.name);
        } else {
            tvRound.setText("");
        }
        if (item.isSelect) {
            tvRound.setTextColor(mContext.getResources().getColor(R.color.white));
            tvRound.setBackgroundResource(R.drawable.book_set_btn_round);
        } else {
            if (item.canUse) {
                tvRound.setTextColor(mContext.getResources().getColor(R.color.text_title));
                tvRound.setBackgroundResource(R.drawable.book_set_btn_gray);
            } else {
                tvRound.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
                tvRound.setBackgroundResource(R.drawable.book_set_btn_gray_unuse);
            }
        }
    }
}
