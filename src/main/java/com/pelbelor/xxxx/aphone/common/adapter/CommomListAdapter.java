/*
 * Binds one row of the common dialog list: an optional label chosen by type, top and bottom
 * connector lines hidden at the ends of the list, an expand icon, and a name drawn larger and in
 * green when selected. convert hands off to bindCommonItem. The end checks compare the entity's
 * own position field with the adapter's data size, so position must hold the row's index in that
 * list.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;

public class CommomListAdapter extends BaseQuickAdapter<CommonListEntity, BaseViewHolder> {


    public CommomListAdapter(@Nullable List<CommonListEntity> data){
        super(R.layout.dialog_commom_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonListEntity item){
        bindCommonItem(helper,item);
    }
    protected void bindCommonItem(BaseViewHolder helper, CommonListEntity item){
        // Only type 2 shows the label and sets its text; types 1 and 3 hide it, and any other
        // value changes nothing.
        switch (item.type){
            case 1:
                helper.getView(R.id.tv_text_label).setVisibility(View.GONE);
                break;
            case 2:
                helper.getView(R.id.tv_text_label).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_text_label,item.label);
                break;
            case 3:
                helper.getView(R.id.tv_text_label).setVisibility(View.GONE);
                break;
        }
        View view_top = helper.getView(R.id.view_top);
        view_top.setVisibility(item.position == 0 ? View.INVISIBLE : View.VISIBLE);
        View view_bottom = helper.getView(R.id.view_bottom);
        // With three items, position 2 equals size minus one, so the last row hides its bottom
        // line while positions 0 and 1 keep theirs.
        view_bottom.setVisibility(item.position != mData.size()-1 ? View.VISIBLE : View.INVISIBLE);
        // The VIP icon is hidden on every row.
        helper.getView(R.id.img_item_vip).setVisibility(View.GONE);
        helper.setImageResource(R.id.img_item_expended, item.isSelect ? R.drawable.so_unit_zhankai : R.drawable.so_unit_shouqi);
        TextView tv_text = helper.getView(R.id.tv_text_name);
        tv_text.setText(item.name);
        if (item.isSelect){
            // sp2px turns 18sp into pixels so the size can be set in COMPLEX_UNIT_PX; the
            // unselected branch uses 16sp, so selection also enlarges the text.
            tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(mContext,18));
            tv_text.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
        }else{
            tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(mContext,16));
            tv_text.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.text_title));
        }
    }

}
