/*
 * Fills ListenEntity rows with a grade label and a cover image loaded by Glide. The row layout
 * comes from the constructor. imageType 8 gives the image a fixed 150 by 116 dp size, and any
 * other value keeps the size set in the layout.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ListenEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

public class GjListenerAdapter extends BaseQuickAdapter {

    private Context context;
    private int imageType;


    public GjListenerAdapter(Context context, @LayoutRes int layoutResId, int imageType) {
        super(layoutResId);
        this.context = context;
        this.imageType = imageType;
    }

    /**
     * Narrows the raw adapter's item to ListenEntity, so every entry in the data must be a
     * ListenEntity or this cast throws.
     */
    @Override
    public ListenEntity getItem(int position) {
        return (ListenEntity) super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillGradeItem(helper, (ListenEntity) item);

    }

    /**
     * 填充年纪图书
     *
     * @param helper
     * @param entity
     */
    protected void fillGradeItem(BaseViewHolder helper, ListenEntity entity) {
        helper.setText(R.id.tv_grade, entity.gradeStr);

        ImageView imageView = (ImageView) helper.getView(R.id.img_grade);
        // imageType is fixed for the adapter, so every row gets the same size. The image's parent
        // must be a LinearLayout, because its layout params are cast to LinearLayout.LayoutParams.
        if (imageType == 8) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = CommonUtils.dp2px(context, 150.0F);
            params.height = CommonUtils.dp2px(context, 116.0F);
            imageView.setLayoutParams(params);
        }
        // Shows the same holder drawable while imgUrl loads and when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_gj_grad_book_holder).error(R.drawable.img_gj_grad_book_holder);
        Glide.with(context).load(entity.imgUrl).apply(options).into(imageView);
    }
}
