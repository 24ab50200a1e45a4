package com.pelbelor.xxxx.aphone.english.adapter;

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

/**
 * Grid of entry icons. A server image and title take precedence; otherwise page_id 3 to 14 picks a
 * built-in icon and label.
 */
public class TopIconAdapter extends BaseQuickAdapter<IconConfigEntity.DetailBeanX.DetailBean, BaseViewHolder> {


    public TopIconAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, IconConfigEntity.DetailBeanX.DetailBean item) {
        bindIcon(helper, item);
    }

    protected void bindIcon(BaseViewHolder holder, IconConfigEntity.DetailBeanX.DetailBean item) {
        //根据page_id绑定图标
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivMakr = holder.getView(R.id.iv_icon_marker);
        // INVISIBLE rather than GONE keeps the marker's space, so items with and without a flag
        // keep the same layout.
        if (!TextUtils.isEmpty(item.flag_url)) {
            ivMakr.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.flag_url)
                    .into(ivMakr);

        } else {
            ivMakr.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(item.image_url)) {
            Glide.with(mContext).load(item.image_url).into(ivIcon);
        } else {
            // A page_id outside 3 to 14 clears the icon, so a recycled view keeps no earlier icon.
            switch (item.page_id) {
                case 3:
                    Glide.with(mContext).load(R.drawable.icon_point_read).into(ivIcon);
                    break;
                case 4:
                    Glide.with(mContext).load(R.drawable.icon_speak).into(ivIcon);
                    break;
                case 5:
                    Glide.with(mContext).load(R.drawable.icon_work_teach).into(ivIcon);
                    break;
                case 6:
                    Glide.with(mContext).load(R.drawable.icon_listen).into(ivIcon);
                    break;
                case 7:
                    Glide.with(mContext).load(R.drawable.icon_recite_words).into(ivIcon);
                    break;
                case 8:
                    Glide.with(mContext).load(R.drawable.icon_word_dictation).into(ivIcon);
                    break;
                case 9:
                    Glide.with(mContext).load(R.drawable.icon_dictionary).into(ivIcon);
                    break;
                case 10:
                    Glide.with(mContext).load(R.drawable.icon_ai_correction).into(ivIcon);
                    break;
                case 11:
                    Glide.with(mContext).load(R.drawable.icon_examination).into(ivIcon);
                    break;
                case 12:
                    Glide.with(mContext).load(R.drawable.icon_study_tool).into(ivIcon);

                    break;
                case 13:
                    Glide.with(mContext).load(R.drawable.wrong_book).into(ivIcon);
                    break;
                case 14:
                    Glide.with(mContext).load(R.drawable.icon_collect).into(ivIcon);
                    break;
                default:
                    Glide.with(mContext).load((String) null).into(ivIcon);
                    break;

            }
        }
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_icon, item.title);
        } else {
            // An unmatched page_id likewise clears the label.
            switch (item.page_id) {
                case 3:
                    holder.setText(R.id.tv_icon, "点读课文");
                    break;
                case 4:
                    holder.setText(R.id.tv_icon, "练口语");
                    break;
                case 5:
                    holder.setText(R.id.tv_icon, "作业辅导");
                    break;
                case 6:
                    holder.setText(R.id.tv_icon, "听力");
                    break;
                case 7:
                    holder.setText(R.id.tv_icon, "背单词");
                    break;
                case 8:
                    holder.setText(R.id.tv_icon, "单词听写");
                    break;
                case 9:
                    holder.setText(R.id.tv_icon, "英语词典");
                    break;
                case 10:
                    holder.setText(R.id.tv_icon, "拍照批改");
                    break;
                case 11:
                    holder.setText(R.id.tv_icon, "试卷库");
                    break;
                case 12:
                    holder.setText(R.id.tv_icon, "学习工具");

                    break;
                case 13:
                    holder.setText(R.id.tv_icon, "错题本");
                    break;
                case 14:
                    holder.setText(R.id.tv_icon, "精选收藏");

                    break;
                default:
                    holder.setText(R.id.tv_icon, "");
                    break;

            }
        }

    }
}
