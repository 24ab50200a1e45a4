/*
 * Shows each AbcListEntity as a chat-style row with either the practice partner's side or the
 * current user's side visible. convert delegates to bindSentence, which switches the two halves of
 * item_abc_practice_list and fills the visible one. The partner's avatar is a fixed drawable, and
 * the user's avatar is read from the application-wide user info at bind time.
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

public class AbcPracticeAdapter extends BaseQuickAdapter<AbcListEntity, BaseViewHolder> {
    private Context context;


    @Override
    protected void convert(BaseViewHolder helper, AbcListEntity item) {
        bindSentence(helper, item);
    }

    public AbcPracticeAdapter(Context context, @Nullable List<AbcListEntity> data) {
        super(R.layout.item_abc_practice_list, data);
        this.context = context;
    }

    protected void bindSentence(BaseViewHolder holder, AbcListEntity entity) {
        LinearLayout LLOther = holder.getView(R.id.LL_other);
        LinearLayout LLMe = holder.getView(R.id.LL_me);
        SimpleDraweeView ivHeadOther = holder.getView(R.id.iv_head_abc_other);
        SimpleDraweeView ivHeadMe = holder.getView(R.id.iv_head_abc_me);
        ABCTimeTextView contentOther = holder.getView(R.id.contents_other);
        ABCTimeTextView contentMe = holder.getView(R.id.contents_me);
        // An is_me of 0 selects the partner's half, and any other value selects the user's. Both
        // visibilities are written each time so that a recycled row never shows both halves or
        // stale content.
        if (entity.is_me == 0) {
            LLOther.setVisibility(View.VISIBLE);
            LLMe.setVisibility(View.GONE);

            // A local drawable is used instead of a URL, so this side needs no network image.
            ivHeadOther.setActualImageResource(R.drawable.abc_practice_head);
            contentOther.setText(entity.comment);

        } else {
            LLOther.setVisibility(View.GONE);
            LLMe.setVisibility(View.VISIBLE);

            ivHeadMe.setImageURI(OwnApplicationLike.getUserInfo().avatar_url);
            contentMe.setText(entity.comment);
        }
    }
}
