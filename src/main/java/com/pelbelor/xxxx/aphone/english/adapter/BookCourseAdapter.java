/*
 * Binds a book course entry into its cell: the English and Chinese book names, and a cover image
 * that Glide loads with rounded corners at a fixed decode size while a placeholder shows.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.List;

public class BookCourseAdapter extends BaseQuickAdapter<BookCoursesEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, BookCoursesEntity item) {
        bindCourse(helper, item);
    }

    public BookCourseAdapter(int layoutResId, @Nullable List<BookCoursesEntity> data) {
        super(layoutResId, data);
    }

    protected void bindCourse(BaseViewHolder helper, BookCoursesEntity item) {
        TextView tvName = helper.getView(R.id.book_course_en);
        // An empty name hides the view instead of leaving text from a recycled cell.
        if (TextUtils.isEmpty(item.book_name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(item.book_name);
        }
        TextView tvCn = helper.getView(R.id.book_course_cn);
        if (TextUtils.isEmpty(item.book_name)) {
            tvCn.setVisibility(View.GONE);
        } else {
            tvCn.setVisibility(View.VISIBLE);
            tvCn.setText(item.book_name_cn);
        }


        ImageView ivImage = helper.getView(R.id.book_course_img);

        // A 12 dp corner radius is converted to pixels, and the image is decoded at 264 by 354
        // pixels whatever the view size. The placeholder stays until the load finishes.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 12.0F)))
                .override(264, 354)
                .placeholder(R.drawable.ic_load_book);

        // Loading into the ImageView cancels any earlier request on that recycled view, so a slow
        // image meant for another row cannot land here.
        Glide.with(mContext)
                .load(item.cover_image_url)
                .apply(options)
                .into(ivImage);

    }
}
