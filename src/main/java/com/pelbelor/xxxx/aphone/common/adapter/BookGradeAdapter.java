/*
 * Binds one grade row in a dialog list: the grade name, a top divider hidden when grade_id is 0, a
 * VIP icon that is always hidden, and an expand icon and green text that depend on selection.
 * convert hands off to bindGradeItem, so a subclass can change just the binding.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.GradeEntity;

import java.util.List;

public class BookGradeAdapter extends BaseQuickAdapter<GradeEntity, BaseViewHolder> {
    public BookGradeAdapter(@Nullable List<GradeEntity> data){
        super(R.layout.dialog_commom_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeEntity item) {
        bindGradeItem(helper,item);
    }

    protected void bindGradeItem(BaseViewHolder helper, GradeEntity item){
        View view_top = helper.getView(R.id.view_top);
        // INVISIBLE keeps the divider's space, so the row with grade_id 0 lines up with the others
        // but has no line above it.
        view_top.setVisibility(item.grade_id==0?View.INVISIBLE:View.VISIBLE);
        helper.getView(R.id.img_item_vip).setVisibility(View.GONE);
        helper.setImageResource(R.id.img_item_expended, item.isSelect ? R.drawable.so_unit_zhankai : R.drawable.so_unit_shouqi);
        TextView textView = helper.getView(R.id.tv_text_name);
        textView.setText(item.grade);
        // Both branches set the color because a recycled view still carries the color of its last
        // row.
        if (item.isSelect){
            textView.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
        }else{
            textView.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.text_title));
        }
    }
}
