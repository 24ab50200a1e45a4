/*
 * Binds a category word into its cell: the image is loaded with Glide and cropped to a circle, and
 * the word is shown as text.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.EnglishCategoryWordsEntity;

import java.util.List;

// 分类下单词
public class DictionaryCategoryUnderWordAdapter extends BaseQuickAdapter<EnglishCategoryWordsEntity.TagDetailsBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, EnglishCategoryWordsEntity.TagDetailsBean item) {
        bindWord(helper, item);
    }

    /**
     * The raw List type skips generic checks, so the caller must pass TagDetailsBean items or
     * convert will fail with a ClassCastException.
     */
    public DictionaryCategoryUnderWordAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindWord(BaseViewHolder helper, EnglishCategoryWordsEntity.TagDetailsBean item) {
        ImageView ivImage = helper.getView(R.id.iv_Image);
        // CircleCrop makes the loaded image round, and the placeholder is shown until the load
        // completes.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.me_head_view_bg);//占位

        Glide.with(mContext)
                .load(item.image)
                .apply(options)
                .into(ivImage);

        helper.setText(R.id.tv_english,item.word);
    }

}
