/*
 * Binds one row of a class picker: the class name, plus a marker icon and green text when the
 * entry is checked. The caller supplies the layout, which must contain tv_text and iv_text, and
 * convert hands off to bindClassItem.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.util.List;

public class ClassSelectAdapter extends BaseQuickAdapter<ChooseClassEntity, BaseViewHolder> {

    public ClassSelectAdapter(int layoutResId, @Nullable List<ChooseClassEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseClassEntity item) {
        bindClassItem(helper,item);
    }

    protected void bindClassItem(BaseViewHolder helper, ChooseClassEntity item){
        TextView tv_text = helper.getView(R.id.tv_text);
        ImageView img_index = helper.getView(R.id.iv_text);
        tv_text.setText(item.name);
        // Both branches reset the color and the marker because recycled rows keep the state of
        // their last row.
        if (item.ischecked) {
            tv_text.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
            img_index.setVisibility(View.VISIBLE);
        } else {
            tv_text.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.text_title));
            // INVISIBLE rather than GONE keeps the marker's space, so the name stays in place
            // whether the row is checked or not.
            img_index.setVisibility(View.INVISIBLE);
        }
    }
}
