/*
 * Shows search results as rows with a word image, its English and Chinese text, and a sound icon,
 * built on the recycler-adapter base. The base adds click handling and passes each row here.
 * Binding fills the text and image and resets the sound icon's frame animation, so a reused row
 * never shows the previous word's playback.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SearchWordEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class SearchWordAdapter extends BaseRecyclerAdapter<SearchWordEntity, SearchWordAdapter.SearchWordViewHolder>
{
    public SearchWordAdapter(Context context)
    {
        super(context);
    }

    @Override
    public SearchWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public SearchWordViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // Uses the base's inflater; attachToRoot false leaves adding the row to the RecyclerView.
        View itemView = inflater.inflate(R.layout.search_word_item, parent, false);
        return new SearchWordViewHolder(itemView);
    }

    @Override
    public void bindItemView(SearchWordViewHolder holder, SearchWordEntity entity, int position)
    {
        holder.chineseText.setText(entity.text_cn);
        holder.englishText.setText(entity.text_en);
        // Loads the thumbnail from the Uri that ImageUrlHelper builds from word_url.
        holder.thumbnail.setImageURI(ImageUrlHelper.getUri(entity.word_url));
        //停止动画并回到第一帧
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.soundIcon.getDrawable();
        // The cast above needs the icon's drawable to be an AnimationDrawable. Stopping alone
        // would leave whatever frame was showing, so the next line rewinds to frame 0.
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    public static class SearchWordViewHolder extends RecyclerView.ViewHolder
    {
        @ViewInject(R.id.tv_word_Icon)
        SimpleDraweeView thumbnail;

        @ViewInject(R.id.tv_en)
        TextView englishText;

        @ViewInject(R.id.tv_cn)
        TextView chineseText;

        /**
         * Public, unlike the other fields, so code outside the adapter can reach the icon through
         * the holder.
         */
        @ViewInject(R.id.iv_sound)
        public ImageView soundIcon;

        public SearchWordViewHolder(View itemView)
        {
            super(itemView);
            // xUtils fills each @ViewInject field by finding its id inside the row view.
            ViewUtils.inject(this, itemView);
        }
    }
}
