/*
 * Binds one sentence-reading result per list row: the list adapter calls convert for each item,
 * which casts it to SentenceResultEntity and passes it to bindResult. bindResult always shows the
 * page number, and only when result_json is non-empty does it reveal the score overlay and pick a
 * star background and number color from the score divided by 100.
 */
package com.pelbelor.xxxx.aphone.english.adapter.zhltime;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;

import java.util.List;

public class BookReadFollowAdapter extends BaseQuickAdapter {

    public BookReadFollowAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindResult(BaseViewHolder holder, SentenceResultEntity entity) {
        ImageView imageView = holder.getView(R.id.iv_color_bg);
        TextView pageNum = holder.getView(R.id.page_number);
        TextView pageScore = holder.getView(R.id.star_score);
        FrameLayout layout = holder.getView(R.id.star_followed_layout);
        // Integer division truncates, so a score of 7550 gives num 75, shown as "75分" with the
        // yellow star.
        int num = entity.score / 100;
        pageNum.setText(entity.page_no + "");
        // An empty or null result_json makes the number grey and hides the overlay. INVISIBLE
        // keeps the overlay's space in the row. The early return skips the score text and the star
        // image.
        if (TextUtils.isEmpty(entity.result_json)) {
            pageNum.setTextColor(mContext.getResources().getColor(R.color.text_content99));
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        pageScore.setText(num + "分");
        // The bands are 0–59 for a red star with a white number, 60–79 for a yellow star with
        // color_fca20d, and 80–100 for a blue star with a white number. A num outside 0–100 sets
        // neither the image nor the number color.
        if (num >= 0 && num < 60) {
            pageNum.setTextColor(mContext.getResources().getColor(R.color.white));
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_red));
        } else if (num >= 60 && num < 80) {
            pageNum.setTextColor(mContext.getResources().getColor(R.color.color_fca20d));
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_yello));
        } else if (num >= 80 && num <= 100) {
            pageNum.setTextColor(mContext.getResources().getColor(R.color.white));
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_blue));
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item in the data list must be a SentenceResultEntity; any other type throws
        // ClassCastException here.
        bindResult(baseViewHolder, (SentenceResultEntity) o);
    }
}
