/*
 * Binds configurable shortcut icons, each row showing an icon image, an optional corner marker and
 * a title. A non-empty flag_url, image_url or title from the entity is used as given. Otherwise
 * page_id selects a bundled drawable and a built-in label. The image fallback and the label
 * fallback are checked independently, so a row can pair a remote image with a built-in label, or
 * the reverse.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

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

public class TopIconChineseAdapter extends BaseQuickAdapter<IconConfigEntity.DetailBeanX.DetailBean, BaseViewHolder> {
    public TopIconChineseAdapter(int layoutResId, @Nullable List<IconConfigEntity.DetailBeanX.DetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconConfigEntity.DetailBeanX.DetailBean item) {
        bindIcon(helper, item);
    }

    protected void bindIcon(BaseViewHolder helper, IconConfigEntity.DetailBeanX.DetailBean item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        ImageView tv_marker = helper.getView(R.id.iv_icon_marker);
        // The marker appears only when flag_url is non-empty. Otherwise it becomes INVISIBLE
        // rather than GONE, so it keeps its space. Both branches set visibility because holders
        // are recycled.
        if (!TextUtils.isEmpty(item.flag_url)){
            tv_marker.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.flag_url).into(tv_marker);
        }else {
            tv_marker.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(item.image_url)) {
            Glide.with(mContext).load(item.image_url).into(iv_icon);
        } else {
            // Each known page_id loads one bundled drawable through Glide, the same way remote
            // images are loaded into this view.
            switch (item.page_id) {
                case 21:
                    Glide.with(mContext).load(R.drawable.img_cn_home_word).into(iv_icon);
                    break;
                case 22:
                    Glide.with(mContext).load(R.drawable.icon_work_teach).into(iv_icon);
                    break;
                case 23:
                    Glide.with(mContext).load(R.drawable.read_bean).into(iv_icon);
                    break;
                case 24:
                    Glide.with(mContext).load(R.drawable.icon_dictionary_chinese).into(iv_icon);
                    break;
                case 28:
                    Glide.with(mContext).load(R.drawable.img_cn_home_famous).into(iv_icon);
                    break;
                case 29:
                    Glide.with(mContext).load(R.drawable.wrong_book).into(iv_icon);
                    break;
                case 25:
                    Glide.with(mContext).load(R.drawable.icon_examination).into(iv_icon);
                    break;
                case 26:
                    Glide.with(mContext).load(R.drawable.img_cn_home_composition).into(iv_icon);
                    break;
                case 27:
                    Glide.with(mContext).load(R.drawable.img_cn_home_flow).into(iv_icon);
                    break;
                case 30:
                    Glide.with(mContext).load(R.drawable.icon_collect).into(iv_icon);
                    break;
                case 43:
                    Glide.with(mContext).load(R.drawable.cn_strokes).into(iv_icon);
                    break;
                case 51:
                    Glide.with(mContext).load(R.drawable.icon_sentence_write).into(iv_icon);
                    break;
                default:
                    // Loading a null model lets Glide clear the view, so an unknown page_id shows
                    // no image instead of the image a recycled holder last displayed.
                    Glide.with(mContext).load((String) null).into(iv_icon);
                    break;
            }
        }
        // A non-empty configured title always wins over the built-in label.
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.tv_icon, item.title);
        } else {
            // This switch covers the same page ids as the image switch, so a new page id needs a
            // case in both.
            switch (item.page_id) {
                case 21:
                    helper.setText(R.id.tv_icon, "字词闯关");
                    break;
                case 22:
                    helper.setText(R.id.tv_icon, "作业辅导");
                    break;
                case 23:
                    helper.setText(R.id.tv_icon, "小豆包分级阅读");
                    break;
                case 24:
                    helper.setText(R.id.tv_icon, "汉语词典");
                    break;
                case 28:
                    helper.setText(R.id.tv_icon, "名家朗读");
                    break;
                case 29:
                    helper.setText(R.id.tv_icon, "错题本");
                    break;
                case 25:
                    helper.setText(R.id.tv_icon, "试卷库");
                    break;
                case 26:
                    helper.setText(R.id.tv_icon, "作业辅导");
                    break;
                case 27:
                    helper.setText(R.id.tv_icon, "课文跟读");
                    break;
                case 30:
                    helper.setText(R.id.tv_icon, "精选收藏");
                    break;
                case 43:
                    helper.setText(R.id.tv_icon, "笔画笔顺");
                    break;
                case 51:
                    helper.setText(R.id.tv_icon, "句子仿写");
                    break;
                default:
                    // An unknown page_id sets an empty label, which clears text left from a
                    // recycled holder.
                    helper.setText(R.id.tv_icon, "");
                    break;

            }
        }
    }
}
