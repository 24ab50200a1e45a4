/*
 * Fills one row of an audio list from an AudioListEntity: an index number, a rounded cover, titles
 * chosen by book type, a VIP badge, the level, the play count and duration, and a highlighted
 * style with a play or playing icon for the selected entry. The list library calls convert for
 * each bound row, and convert hands off to bindAudioListItem, so a subclass can override just the
 * binding. Each branch sets both states of every view it touches because row views are recycled.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.sentence.TimeFormat;

import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<AudioListEntity, BaseViewHolder> {
    public AudioListAdapter(@Nullable List<AudioListEntity> data) {
        super(R.layout.dialog_audio_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioListEntity item) {
        bindAudioListItem(helper,item);
    }

    protected void bindAudioListItem(BaseViewHolder helper, AudioListEntity item){
        // The number is joined to an empty string so the text overload is used; a bare int would
        // be read as a string resource id.
        helper.setText(R.id.audio_list_number,item.position+"");
        ImageView book_pic = helper.getView(R.id.audio_list_book_pic);
        // The 6dp corner radius is converted to pixels for the screen density before Glide rounds
        // the bitmap, and the placeholder shows until the cover loads.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(mContext,6))).placeholder(R.drawable.ic_load_book);
        Glide.with(mContext).asBitmap().load(item.cover_image_url).apply(requestOptions).into(book_pic);
        TextView tvEn = helper.getView(R.id.tv_en_name);
        TextView tvCn = helper.getView(R.id.tv_cn_name);
        // Taps on the cover go to the adapter's child-click listener, not the row click.
        helper.addOnClickListener(R.id.audio_list_book_pic);
        // Type 2 puts the Chinese title under the English one, and type 3 puts the author there
        // after a Chinese label; any other value leaves both text views as they are.
        switch (item.book_type){
            case 2:
                tvEn.setText(item.book_name);
                tvCn.setText(item.book_name_cn);
                break;
            case 3:
                tvEn.setText(item.book_name);
                tvCn.setText("作者："+item.author);
                break;
        }
        // A lock value of 1 hides the VIP badge, and every other value shows it.
        if(item.lock ==1){
            helper.getView(R.id.img_vip).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.img_vip).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_level,"等级："+item.cat_name);
        helper.setText(R.id.tv_read_num,item.play_count+"次");
        // The stored time is divided by 1000 before formatting, so 125000 becomes 125.
        helper.setText(R.id.tv_time, TimeFormat.formatDuration(item.full_audio_time/1000));
        RelativeLayout item_view = helper.getView(R.id.item_view);
        ImageView img_play = helper.getView(R.id.iv_play);
        if (item.isSelect){
            item_view.setBackgroundResource(R.drawable.audio_list_select);
            tvEn.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.color_5EA900));
            // The animated GIF shows only while the selected row is playing; a selected row that
            // is paused gets the static green play icon.
            if (item.isPlaying) {
                Glide.with(mContext).asGif().load(R.drawable.audio_playing).into(img_play);
            } else {
                Glide.with(mContext).asBitmap().load(R.drawable.audio_play_green).into(img_play);
            }
        }else{
            item_view.setBackgroundResource(R.drawable.dialog_list_white);
            tvEn.setTextColor(ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.text_title));
            Glide.with(mContext).asBitmap().load(R.drawable.audio_play).into(img_play);
        }
    }
}
