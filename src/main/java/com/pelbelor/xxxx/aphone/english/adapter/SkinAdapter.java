/*
 * Binds skin options into rounded thumbnails that show either a solid colour or an image, with a
 * border on the option whose id matches selectedSkin. The selection is stored by setSelectedSkin
 * and read back by getSelectedSkin. The border only moves when rows are bound again.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.SkinCache;

import java.io.File;
import java.util.List;

/**
 * 描述 皮肤适配器
 *
 */
public class SkinAdapter extends BaseQuickAdapter<RspSkin, BaseViewHolder> {

    /**
     * Compared by id, not by reference, when each row's border is chosen.
     */
    private RspSkin  selectedSkin;

    public SkinAdapter(int layoutResId, @Nullable List<RspSkin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspSkin item) {
        bindSkinItem(helper,item);
    }

    protected void bindSkinItem(BaseViewHolder helper, RspSkin item){
        RoundedImageView skinType = (RoundedImageView) helper.getView(R.id.skin_type);
        if(item.type == RspSkin.SKIN_TYPE_COLOR){
            // Color.parseColor throws on a string it cannot parse. An empty back_img_color is
            // skipped, and the view is left without an image.
            Glide.with(skinType).clear(skinType);
            if (!TextUtils.isEmpty(item.back_img_color))
                skinType.setImageDrawable(new ColorDrawable(Color.parseColor(item.back_img_color)));
            else
                skinType.setImageDrawable(null);
        }
        else if( item.type == RspSkin.SKIN_TYPE_IMAGE){
            // An image skin loads its cached file at the path SkinCache gives for the URL when
            // that file exists, and otherwise loads the URL itself.
            File file = new File(SkinCache.getSkinImagePath(item.back_img_url));
            if(file.exists())
                Glide.with(skinType).load(file).into(skinType);
            else
                Glide.with(skinType).load(item.back_img_url).into(skinType);
        }

        // Border colour 0 is fully transparent, so rows that are not selected show no border.
        if(selectedSkin != null && selectedSkin.id == item.id)
            skinType.setBorderColor(Color.parseColor("#f22f54"));
        else
            skinType.setBorderColor(0);
    }

    public void setSelectedSkin(RspSkin skin){
        this.selectedSkin =skin;
    }

    public RspSkin getSelectedSkin(){
        return this.selectedSkin;
    }
}
