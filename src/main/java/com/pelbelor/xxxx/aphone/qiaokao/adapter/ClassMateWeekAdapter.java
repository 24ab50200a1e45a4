package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SchoolmateItemEntity;

/**
 * The week's sign-in cells of the classmates' circle, Monday to Sunday: a signed day is marked,
 * today is selected.
 */
public class ClassMateWeekAdapter extends BaseQuickAdapter<SchoolmateItemEntity, BaseViewHolder> {

    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    public ClassMateWeekAdapter() {
        super(R.layout.me_sign_in_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolmateItemEntity item) {
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.setText(R.id.tv_day_name, WEEK_DAYS[position % WEEK_DAYS.length]);
        helper.setText(R.id.tv_day_coin, item.is_sign == 1 ? "✓" : "");
        helper.itemView.setSelected(item.is_today == 1);
    }
}
