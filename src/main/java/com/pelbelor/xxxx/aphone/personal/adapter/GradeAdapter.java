/*
 * Binds each GradeEntity row to the tv_circle TextView, showing its name and a style chosen by
 * selection and volume_status. convert casts the item and delegates to bindGradeItem. A selected
 * item always gets white text on the circle background, whatever its status.
 */
package com.pelbelor.xxxx.aphone.personal.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.GradeEntity;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter {

    public GradeAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGradeItem(helper, (GradeEntity) item);

    }

    protected void bindGradeItem(BaseViewHolder helper, GradeEntity item) {
        TextView tvRound = helper.getView(R.id.tv_circle);
        if (!TextUtils.isEmpty(item.name)) {
            tvRound.setText(item.name);
        } else {
            // Cleared explicitly because a recycled row may still hold an earlier name.
            tvRound.setText("");
        }
        if (item.isSelect) {
            tvRound.setTextColor(mContext.getResources().getColor(R.color.white));
            tvRound.setBackgroundResource(R.drawable.book_set_btn_circle);
        } else {
            // Only a volume_status of exactly 0 is styled as unavailable; any other value, such as
            // 1 or -1, is drawn as available.
            if (item.volume_status == 0) { //不可用
                tvRound.setTextColor(mContext.getResources().getColor(R.color.color_DFDFDF));
                tvRound.setBackgroundResource(R.drawable.book_set_btn_gray_unuse);
            } else { //可用
                tvRound.setTextColor(mContext.getResources().getColor(R.color.text_title));
                tvRound.setBackgroundResource(R.drawable.book_set_btn_gray);
            }
        }
    }
}
