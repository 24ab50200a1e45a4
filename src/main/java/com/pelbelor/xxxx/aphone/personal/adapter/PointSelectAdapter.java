/*
 * Binds each RjBookEntity to a book tile made of a cover image loaded by Glide, a grade and term
 * label, a check icon and a selection mask. convert casts the item and delegates to bindBookItem,
 * which first loads the cover and label and then picks one of three looks: usable and selected,
 * usable and unselected, or unusable, where selection is ignored.
 */
package com.pelbelor.xxxx.aphone.personal.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.List;

public class PointSelectAdapter extends BaseQuickAdapter {

    public PointSelectAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBookItem(helper, (RjBookEntity) item);
    }

    protected void bindBookItem(BaseViewHolder helper, RjBookEntity item) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        // Corners are rounded by 6 dp converted to pixels for the current screen density, the
        // bitmap is sized to 270 by 336 pixels, and ic_load_book shows until loading ends.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(mContext, 6f)))
                .override(270, 336)
                .placeholder(R.drawable.ic_load_book);
        Glide.with(mContext).asBitmap().load(item.book_icon).apply(requestOptions).into(ivPic);
        ImageView ivMask = helper.getView(R.id.iv_mask);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        TextView tvGrade = helper.getView(R.id.tv_grade);
        tvGrade.setText(AppConstants.getGradeTermName(item.grade_id, item.volume));
        if (item.canUse) {
            ivPic.setAlpha(255);
            tvGrade.setTextColor(0xFF666666);
            ivCheck.setVisibility(View.VISIBLE);
            if (item.isSelect) {
                ivMask.setVisibility(View.VISIBLE);
                ivCheck.setBackgroundResource(R.drawable.rj_book_select);
            } else {
                ivMask.setVisibility(View.INVISIBLE);
                ivCheck.setBackgroundResource(R.drawable.rj_book_normal);
            }
        } else {
            ivMask.setVisibility(View.INVISIBLE);
            ivCheck.setVisibility(View.INVISIBLE);
            ivPic.setAlpha(128);
            // Same gray as the usable label but with alpha 0x33 instead of 0xFF, about 20 percent
            // opacity, matching the half-transparent cover at 128 of 255.
            tvGrade.setTextColor(0x33666666);
        }
    }
}
