/*
 * Binds one progress dot per question at the top of a math practice screen, choosing its
 * background from the entity's status. The row layout is passed in by the caller and must contain
 * a view with id pro_item.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MathPracticeProgressEntity;

import java.util.List;

/**
 * 数学练习中上方的进度小点adapter
 */
public class MathPracticeProgressAdapter extends BaseQuickAdapter<MathPracticeProgressEntity, BaseViewHolder> {

    public MathPracticeProgressAdapter(int layoutResId, @Nullable List<MathPracticeProgressEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MathPracticeProgressEntity item) {
        bindProgressItem(helper, item);
    }

    protected void bindProgressItem(BaseViewHolder helper, MathPracticeProgressEntity item) {
        View viewProgressItem = helper.getView(R.id.pro_item);
        // Status 1, 2 and 3 select the normal, wrong and right drawables; any other value sets
        // nothing, so a recycled view keeps the background it had.
        if (item.status == 1) {
            viewProgressItem.setBackgroundResource(R.drawable.math_practice_mouth_detail_top_ques_normal);
        } else if (item.status == 2) {
            viewProgressItem.setBackgroundResource(R.drawable.math_practice_mouth_detail_top_ques_wrong);
        } else if (item.status == 3) {
            viewProgressItem.setBackgroundResource(R.drawable.math_practice_mouth_detail_top_ques_right);
        }
    }
}
