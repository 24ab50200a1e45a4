/*
 * A BaseQuickAdapter that draws each icon config entry as an icon, an optional marker image and a
 * title. convert hands each item to bindIcon, which is protected and can be overridden. Server
 * fields take priority: a non-empty flag_url, image_url or title is used as given, and only when
 * image_url or title is empty does page_id pick a built-in drawable or label.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;

import java.util.List;

public class TopIconMathAdapter extends BaseQuickAdapter<IconConfigEntity.DetailBeanX.DetailBean, BaseViewHolder> {

    /**
     * data is a raw List, so items of another type pass here unchecked and fail only when convert
     * receives them.
     */
    public TopIconMathAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconConfigEntity.DetailBeanX.DetailBean item) {
        bindIcon(helper, item);
    }

    protected void bindIcon(BaseViewHolder helper, IconConfigEntity.DetailBeanX.DetailBean item) {
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        // The item layout passed as layoutResId must contain iv_icon, iv_icon_marker and tv_icon.
        ImageView ivIconTag = (ImageView) helper.getView(R.id.iv_icon_marker);

        // Both branches set the marker's visibility, because rows are recycled; INVISIBLE keeps
        // the marker's space so the icon does not shift.
        if (!TextUtils.isEmpty(item.flag_url)) {
            ivIconTag.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.flag_url).into(ivIconTag);
        } else {
            ivIconTag.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.image_url)) {//服务器提供就用服务器提供的：通过page_id
            Glide.with(mContext).load(item.image_url).into(ivIcon);
        } else {
            // Only page ids 36 to 39, 44, 45 and 48 have a built-in icon. Other ids clear the
            // image.
            switch (item.page_id) {
                case 36:
                    Glide.with(mContext).load(R.drawable.icon_examination_math).into(ivIcon);
                    break;
                case 37:
                    Glide.with(mContext).load(R.drawable.icon_work_teach).into(ivIcon);
                    break;
                case 38:
                    Glide.with(mContext).load(R.drawable.wrong_book).into(ivIcon);
                    break;
                case 39:
                    Glide.with(mContext).load(R.drawable.icon_collect).into(ivIcon);
                    break;
                case 44:
                    Glide.with(mContext).load(R.drawable.math_oral).into(ivIcon);
                    break;
                case 45:
                    Glide.with(mContext).load(R.drawable.icon_ai_correction).into(ivIcon);
                    break;
                case 48:
                    Glide.with(mContext).load(R.drawable.math_unit_convert).into(ivIcon);
                    break;
                default:
                    // Loading into the view also replaces any earlier Glide request on this
                    // recycled view, so an old icon cannot arrive late.
                    Glide.with(mContext).load((String) null).into(ivIcon);
                    break;
            }
        }

        if (!TextUtils.isEmpty(item.title)) {//服务器提供就用服务器提供的：通过page_id
            // setText sets a title on every bind, either the server's or one chosen below, so a
            // recycled row never keeps an earlier item's text.
            helper.setText(R.id.tv_icon, item.title);
        } else {
            // The same page ids as the icon switch. Other ids clear the text.
            switch (item.page_id) {
                case 36:
                    helper.setText(R.id.tv_icon, "试卷库");
                    break;
                case 37:
                    helper.setText(R.id.tv_icon, "作业辅导");
                    break;
                case 38:
                    helper.setText(R.id.tv_icon, "错题本");
                    break;
                case 39:
                    helper.setText(R.id.tv_icon, "精选收藏");
                    break;
                case 44:
                    helper.setText(R.id.tv_icon, "数学口算");
                    break;
                case 45:
                    helper.setText(R.id.tv_icon, "口算拍照");
                    break;
                case 48:
                    helper.setText(R.id.tv_icon, "单位换算");
                    break;
                default:
                    helper.setText(R.id.tv_icon, "");
                    break;
            }
        }
    }
}
