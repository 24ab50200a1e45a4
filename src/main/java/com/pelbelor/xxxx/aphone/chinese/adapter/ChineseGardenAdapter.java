/*
 * Shows a list of images, each sized to the screen width minus a horizontal margin on both sides,
 * with the height scaled to keep the width-to-height ratio from its ImageInfo. The picture is
 * loaded from its URL with Glide only after the view has been resized, so the row takes its final
 * height before the image arrives.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ImageInfo;

public class ChineseGardenAdapter extends BaseQuickAdapter {

    private Context context;

    public ChineseGardenAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (ImageInfo) item);
    }


    protected void bindImage(BaseViewHolder helper, ImageInfo info) {
        ImageView imgContent = helper.getView(R.id.img_cn_garden_content);
        // The cast needs the image view's parent in the row layout to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgContent.getLayoutParams();
        // Example: a 1080-pixel screen with a 32-pixel margin gives 1080 - 64 = 1016 pixels of
        // width.
        int imgPaddingLeft = getScreenWidth()- context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)*2;

        // Float division keeps the fraction: an image 500 wide and 250 high gets scale 2.032 and a
        // height of 508.
        float  scale = (Float.valueOf(imgPaddingLeft) ) / info.width;

        params.width =  imgPaddingLeft;
        params.height = (int) (info.height * scale);
        imgContent.setLayoutParams(params);
        Glide.with(context).load(info.image_url).into(imgContent);

    }

    //获取屏幕的宽
    private int getScreenWidth() {
        // Display metrics give the width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
