/*
 * Binds one book found by a QR code scan: a grade and term label, the book name, and a rounded
 * cover thumbnail. The binding matches the coaching-book adapter, except that the label comes from
 * the entity's grade field. The caller's layout must provide book_grade, book_type and book_img,
 * and convert hands off to bindScanBookItem.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.QRCodeScanBookEntity;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.List;

public class CodeScanAdapter extends BaseQuickAdapter<QRCodeScanBookEntity, BaseViewHolder> {

    public CodeScanAdapter(int layoutResId, @Nullable List<QRCodeScanBookEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeScanBookEntity item) {
        bindScanBookItem(helper,item);
    }

    protected void bindScanBookItem(BaseViewHolder helper, QRCodeScanBookEntity item){
        // getGradeTermName joins grade and volume into a single label.
        helper.setText(R.id.book_grade, AppConstants.getGradeTermName(item.grade, item.volume));
        helper.setText(R.id.book_type,item.name);
        ImageView book_pic = helper.getView(R.id.book_img);
        // Cover type 0 fills the view with FIT_XY; every other value keeps the aspect ratio with
        // FIT_CENTER.
        if(item.cover_type == 0){//0:铺满 1：contain
            book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
            book_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Glide loads the thumbnail as a bitmap with 10dp corners converted to pixels, showing the
        // placeholder until it arrives.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(mContext,10))).placeholder(R.drawable.ic_load_book);
        Glide.with(mContext).asBitmap().load(item.cover_image_thum_url).apply(requestOptions).into(book_pic);
    }
}
