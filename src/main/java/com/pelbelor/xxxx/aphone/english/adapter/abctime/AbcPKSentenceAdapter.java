/*
 * Shows each AbcListEntity as a chat-style row in which one of two sides is visible: the other
 * party's or the current user's. convert hands every row to bindSentence, and bindSentence hides
 * one side of the shared row layout and fills the other. The other party's avatar is the avatarUrl
 * given to the constructor, and the user's avatar is read from the application-wide user info each
 * time a row is bound.
 */
package com.pelbelor.xxxx.aphone.english.adapter.abctime;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;

import java.util.List;

public class AbcPKSentenceAdapter extends BaseQuickAdapter<AbcListEntity, BaseViewHolder> {
    private Context context;
    /**
     * Set only in the constructor, so every row on the other party's side shows this same image
     * for the adapter's lifetime.
     */
    private String avatarUrl;


    @Override
    protected void convert(BaseViewHolder helper, AbcListEntity item) {
        bindSentence(helper, item);
    }

    public AbcPKSentenceAdapter(Context context, @Nullable List<AbcListEntity> data, String avatarUrl) {
        super(R.layout.item_abc_practice_list, data);
        this.context = context;
        this.avatarUrl = avatarUrl;
    }

    protected void bindSentence(BaseViewHolder holder, AbcListEntity entity) {
        LinearLayout LLOther = holder.getView(R.id.LL_other);
        LinearLayout LLMe = holder.getView(R.id.LL_me);
        SimpleDraweeView ivHeadOther = holder.getView(R.id.iv_head_abc_other);
        SimpleDraweeView ivHeadMe = holder.getView(R.id.iv_head_abc_me);
        ABCTimeTextView contentOther = holder.getView(R.id.contents_other);
        ABCTimeTextView contentMe = holder.getView(R.id.contents_me);
        // An is_me of 0 picks the other party's side, and any other value picks the user's. Both
        // sides get a visibility on every bind because recycled rows may still show the previous
        // item's side.
        if (entity.is_me == 0) {
            LLOther.setVisibility(View.VISIBLE);
            LLMe.setVisibility(View.GONE);

            ivHeadOther.setImageURI(avatarUrl);
            contentOther.setText(entity.comment);

        } else {
            LLOther.setVisibility(View.GONE);
            LLMe.setVisibility(View.VISIBLE);

            ivHeadMe.setImageURI(OwnApplicationLike.getUserInfo().avatar_url);
            contentMe.setText(entity.comment);
        }
    }
}
