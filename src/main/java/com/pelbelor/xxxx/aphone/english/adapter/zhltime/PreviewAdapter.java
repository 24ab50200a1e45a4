/*
 * Shows word-preview rows in two layouts chosen by item view type: 2 is the compact row and 1 the
 * big row. convert casts each item to PreviewEntity, and bindItem fills in an image loaded by
 * Glide from a local file path, the English text, and a star rating derived from progress_score.
 * The big layout also sets the Chinese text. For big rows it first calls the listener's
 * onItemBound so the host can do its own binding. Of the listener's methods, this adapter invokes
 * only onItemBound.
 */
package com.pelbelor.xxxx.aphone.english.adapter.zhltime;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.PreviewEntity;
import com.pelbelor.xxxx.aphone.ui.RatingBar;

import java.io.File;
import java.util.List;

public class PreviewAdapter extends BaseMultiItemQuickAdapter {
    public interface PreviewListener {
        void onCompleted();

        void onItemBound(BaseViewHolder helper, PreviewEntity item);
    }

    /**
     * Optional callback; while it is null, big rows are bound without any host involvement.
     */
    private PreviewListener listener;

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public PreviewAdapter(List data) {
        super(data);
        // These are the only two view types that bindItem's switch handles; a row of any other
        // type gets no binding there.
        addItemType(2, R.layout.word_preview_item);
        addItemType(1, R.layout.word_preview_item_big);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (PreviewEntity) o);
    }


    protected void bindItem(BaseViewHolder helper, PreviewEntity item) {

        switch (helper.getItemViewType()) {
            case 2:
                if (!TextUtils.isEmpty(item.image_url)) {
                    ImageView imageViewBaby = helper.getView(R.id.iv_head);
                    // image_url is used as a local file path, not a web address, so Glide loads it
                    // through a File.
                    File file = new File(item.image_url);
                    Glide.with(mContext).asBitmap().load(file).into(imageViewBaby);
                }
                if (!TextUtils.isEmpty(item.english_text)) {
                    helper.setText(R.id.tv_word_name, item.english_text);
                }

                RatingBar ratingBar = helper.getView(R.id.rating_bar);
                // -1 means no score yet and shows zero stars. Otherwise the score is divided by
                // 100 first, so 8500 becomes 85, which starLevel maps to 3 stars.
                if (item.progress_score != -1) {
                    ratingBar.setStar(starLevel(item.progress_score / 100));
                } else {
                    ratingBar.setStar((float) 0);
                }
                break;
            case 1:
                // The listener runs before the adapter's own bindings, so for the image, text and
                // rating views the adapter's values take effect after anything the listener sets
                // on them.
                if (listener != null) {
                    listener.onItemBound(helper, item);
                }
                if (!TextUtils.isEmpty(item.image_url)) {
                    ImageView imageViewBaby = helper.getView(R.id.iv_head_big);
                    File file = new File(item.image_url);
                    Glide.with(mContext).asBitmap().load(file).into(imageViewBaby);
                }

                if (!TextUtils.isEmpty(item.english_text)) {
                    helper.setText(R.id.tv_word_name_big, item.english_text);
                }
                if (!TextUtils.isEmpty(item.chinese_text)) {
                    helper.setText(R.id.tv_word_name_cn_big, item.chinese_text);
                }
                RatingBar ratingBarBig = helper.getView(R.id.rating_bar_big);
                if (item.progress_score != -1) {
                    ratingBarBig.setStar(starLevel(item.progress_score / 100));
                } else {
                    ratingBarBig.setStar((float) 0);
                }
                break;
        }
    }

    /**
     * Maps a 0–100 value to 1–3 stars: below 60 gives one star, 60–79 gives two, and 80–100 gives
     * three. A value outside 0–100 leaves level at 0.
     */
    private int starLevel(int progress_score) {
        int level = 0;
        if (progress_score >= 0 && progress_score < 60) {
            level = 1;
        } else if (progress_score >= 60 && progress_score < 80) {
            level = 2;
        } else if (progress_score >= 80 && progress_score <= 100) {
            level = 3;
        }
        return level;
    }
}
