/*
 * Binds news header cards from NewsHeaderEntity rows into a single layout that shows an unread
 * marker, an icon, a title and a tip parsed as HTML.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.NewsHeaderEntity;

import java.util.List;

/**
 * 描述：通用消息通知Header
 */
public class NewsHeaderAdapter extends BaseQuickAdapter {
    public NewsHeaderAdapter(@Nullable List data) {
        super(R.layout.news_header_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (NewsHeaderEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, NewsHeaderEntity data) {
        ImageView ivNews = (ImageView) helper.getView(R.id.iv_news);
        ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvTip = (TextView) helper.getView(R.id.tv_tip);
        View emptyLeft = helper.getView(R.id.empty_left);

        // The left spacer shows on every row whose type equals the first row's type, not only on
        // row 0; the first row's type must be non-null for this equals call.
        if (((NewsHeaderEntity) mData.get(0)).type.equals(data.type)) {
            emptyLeft.setVisibility(View.VISIBLE);
        } else {
            emptyLeft.setVisibility(View.GONE);
        }

        if (data.newMessage) {
            ivNews.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so read and unread rows keep the same layout.
            ivNews.setVisibility(View.INVISIBLE);
        }

        ivPic.setImageResource(data.pic_id);
        tvTitle.setText(data.title);
        // The tip is parsed as HTML, so any tags in it style the text instead of appearing
        // literally.
        tvTip.setText(Html.fromHtml(data.tip));
    }
}
