/*
 * Binds one grade-and-volume chip whose label comes from getGradeTermName. A selected chip shows
 * white text on a green gradient, and any other chip shows gray text on a gray background. convert
 * hands off to bindGradeVolumeItem.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.List;

public class GradeVolumAdapter extends BaseQuickAdapter<GradeVolumeEntity, BaseViewHolder> {
    public GradeVolumAdapter(@Nullable List<GradeVolumeEntity> data){
        super(R.layout.item_grade_layout,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GradeVolumeEntity item) {
        bindGradeVolumeItem(helper,item);
    }

    protected void bindGradeVolumeItem(BaseViewHolder helper, GradeVolumeEntity item){
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(AppConstants.getGradeTermName(item.grade_id,item.volume));
        // Each branch sets both the text color and the background, so a recycled chip never keeps
        // the look of the other state.
        if (item.isSelect){
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_gradient_green));
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.text_content99));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_gray));
        }
    }
}
