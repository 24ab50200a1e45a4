/*
 * Binds a coaching book into a dialog list cell: its name, a thumbnail cover with 10 dp rounded
 * corners loaded by Glide, and a badge shown according to the book's lock flag.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.List;

public class BookDialogAdapter extends BaseQuickAdapter<CoachingBooksEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, CoachingBooksEntity item) {
        bindBook(helper, item);
    }

    public BookDialogAdapter(int layoutResId, @Nullable List<CoachingBooksEntity> data) {
        super(layoutResId, data);
    }

    protected void bindBook(BaseViewHolder helper, CoachingBooksEntity item) {
        helper.setText(R.id.coaching_books_name, item.name);

        ImageView ivImage = helper.getView(R.id.coaching_books_img);
        // A cover_type of 0 stretches the cover to fill both axes, and any other value scales it
        // to fit, centered, with its aspect ratio kept. The scale type is set on every bind
        // because cells are recycled.
        if (item.cover_type == 0) {
            ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 10.0F)))
                .placeholder(R.drawable.ic_load_book);

        Glide.with(mContext)
                .load(item.cover_image_thum_url)
                .apply(options)
                .into(ivImage);

        ImageView freeView = helper.getView(R.id.coaching_books_free);
        // Only lock == 1 shows the badge. Any other value uses INVISIBLE rather than GONE, so the
        // badge keeps its space and the row layout does not shift from one book to the next.
        if (item.lock == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.INVISIBLE);
        }
    }

}
