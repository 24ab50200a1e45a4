/*
 * Binds MessageEn rows as a title plus an optional tip line, and draws an eye icon as an ImageSpan
 * at the end of whichever line closes the row.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.MessageEn;

import java.util.List;

/**
 * 描述：消息通知ListAdapter
 */
public class NewsListAdapter extends BaseQuickAdapter {
    public NewsListAdapter(@Nullable List data) {
        super(R.layout.dialog_news_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MessageEn) item);
    }

    protected void bindItem(BaseViewHolder helper, MessageEn data) {
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        TextView tvTip = (TextView) helper.getView(R.id.tv_tip);

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.eye_indicator);
        // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set here
        // to the intrinsic size; a drawable's default bounds are empty and would draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        String tip;
        // tip_title takes precedence over content, and the chosen tip must be non-null for the
        // trim below.
        if (TextUtils.isEmpty(data.tip_title)) {
            tip = data.content;
        } else {
            tip = data.tip_title;
        }
        String top = data.title;
        if (TextUtils.isEmpty(tip.trim())) {
            tvTip.setVisibility(View.GONE);
            // With no tip text, the icon follows the title: two spaces are appended and the span
            // replaces only the last one, which leaves a one-space gap. A title of Hi becomes Hi
            // plus two spaces, with the icon at index 3.
            String msg = top + "  ";
            int end = msg.length();
            SpannableString msp = new SpannableString(msg);
            msp.setSpan(span, end - 1, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvContent.setText(msp.subSequence(0, end));
        } else {
            // When there is tip text, one space is appended to the tip and replaced by the icon,
            // and the title is shown as plain text.
            String msg = tip + " ";
            int end = msg.length();
            SpannableString msp = new SpannableString(msg);
            msp.setSpan(span, end - 1, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTip.setText(msp.subSequence(0, end));
            tvTip.setVisibility(View.VISIBLE);
            tvContent.setText(top);
        }
    }
}
