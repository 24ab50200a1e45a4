/*
 * Shows the users who gave praise as circular avatars: convert passes each PraiseListBean to
 * loadAvatar, which has Glide load the bean's avatar_url into the row's head image.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.PraiseListBean;

import java.util.List;

public class SentenceSingleAdapter extends BaseQuickAdapter<PraiseListBean, BaseViewHolder> {

    public SentenceSingleAdapter(int layoutResId, @Nullable List<PraiseListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseListBean item) {
        loadAvatar(helper, item);
    }

    protected void loadAvatar(BaseViewHolder helper, PraiseListBean item) {
        ImageView iv = helper.getView(R.id.iv_user_head);
        // Crops to a circle, sizes the decoded image to 120x120, and shows user_head while the
        // image loads or when no image arrives.
        RequestOptions options = RequestOptions.circleCropTransform().override(120, 120)
                .placeholder(R.drawable.user_head);
        Glide.with(mContext).load(item.avatar_url).apply(options).into(iv);
    }
}
