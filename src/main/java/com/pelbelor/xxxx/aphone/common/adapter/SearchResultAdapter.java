/*
 * Binds search results as a title, content and an optional rounded thumbnail loaded with Glide,
 * and clear empties the list and redraws it.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SearchResultEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter {
    public SearchResultAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SearchResultEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, SearchResultEntity data) {
        helper.setText(R.id.tv_title, data.title);
        helper.setText(R.id.tv_content, data.content);
        // The divider is hidden on the last row. That needs a
        // non-empty list.
        if (data == mData.get(mData.size() - 1)) {
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }

        ImageView iv_content = (ImageView) helper.getView(R.id.iv_content);
        //加载图片
        if (!TextUtils.isEmpty(data.image)) {

            iv_content.setVisibility(View.VISIBLE);

            // Corners are rounded with a radius from DensityUtil.dp2px of 4.0, and default_head is
            // shown while the image loads.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(mContext, 4.0F))).placeholder(R.drawable.default_head);
            Glide.with(mContext)
                    .load(data.image)
                    .apply(options)
                    .into(iv_content);

        } else {
            // Each branch sets the visibility explicitly because row views are recycled and may
            // still carry the previous row's state.
            iv_content.setVisibility(View.GONE);
        }
    }

    public void clear() {
        // Empties the adapter's own list in place and redraws every row; clearData does the same
        // thing.
        mData.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }
}
