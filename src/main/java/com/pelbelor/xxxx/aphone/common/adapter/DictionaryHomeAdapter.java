/*
 * Shows dictionary category entries, each with a round picture, a Chinese name and, for type 1, an
 * English name. The list can also be emptied on request. convert hands off to bindCategoryItem,
 * and clearData removes every entry and refreshes the view.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.CategoryMenuEntity;

import java.util.List;

public class DictionaryHomeAdapter extends BaseQuickAdapter<CategoryMenuEntity, BaseViewHolder> {

    public DictionaryHomeAdapter(int layoutResId, @Nullable List<CategoryMenuEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryMenuEntity item) {
        bindCategoryItem(helper,item);
    }
    protected void bindCategoryItem(BaseViewHolder helper, CategoryMenuEntity item){
            ImageView img_head = helper.getView(R.id.iv_pic);
            // CircleCrop makes the picture round, override asks Glide for a 300 by 300 pixel image
            // whatever the view size, and default_head shows while the picture loads.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop())
                    .override(300, 300)
                    .placeholder(R.drawable.default_head);
            Glide.with(mContext).load(item.pic).apply(options).into(img_head);
            helper.setText(R.id.tv_chinese_name,item.chinese);
            // Type 1 shows the English name and type 2 hides it; any other value leaves its
            // visibility unchanged.
            switch (item.type){
                case 1:
                    helper.getView(R.id.tv_english_name).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_english_name,item.english);
                    break;
                case 2:
                    helper.getView(R.id.tv_english_name).setVisibility(View.GONE);
                    break;
            }
    }

    public void clearData(){
        // notifyDataSetChanged is needed after clearing, or the RecyclerView goes on drawing rows
        // for items that are gone.
        mData.clear();
        notifyDataSetChanged();
    }
}
