/*
 * Binds grade choices as round labels whose text colour and background show one of three states:
 * selected, unavailable when volume_status is 0, or available otherwise.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.GradeEntity;

import java.util.List;

public class TeachGradeAdapter extends BaseQuickAdapter{
    public TeachGradeAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GradeEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, GradeEntity data) {
        TextView tv_round = (TextView) helper.getView(R.id.tv_circle);
        if (!TextUtils.isEmpty(data.name)) {
            tv_round.setText(data.name);
        } else {
            // Setting an explicit empty string clears text left on a recycled view when the name
            // is empty or null.
            tv_round.setText("");
        }
        // Selection is checked first, so a selected grade looks selected even when its
        // volume_status is 0.
        if ( data.isSelect ) {
            tv_round.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_round.setBackgroundResource(R.drawable.book_set_btn_circle);

        } else if (data.volume_status == 0) {
            tv_round.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
            tv_round.setBackgroundResource(R.drawable.book_set_btn_gray_unuse);
        } else {
            // Any volume_status other than 0 falls through to the available style.
            tv_round.setTextColor(mContext.getResources().getColor(R.color.text_title));
            tv_round.setBackgroundResource(R.drawable.book_set_btn_gray);
        }
    }
}
