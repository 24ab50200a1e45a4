/*
 * Binds one practice-result row per AbcListEntity in item_practice_result_list. It shows the
 * comment, a state icon whose selected flag follows is_play, and the score with a band-coloured
 * background. The binding matches the PK result list, and only the layout differs.
 */
package com.pelbelor.xxxx.aphone.english.adapter.abctime;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;

import java.util.List;

public class PracticeResultListAdapter extends BaseQuickAdapter<AbcListEntity, BaseViewHolder> {
    private Context context;


    @Override
    protected void convert(BaseViewHolder helper, AbcListEntity item) {
        bindResult(helper, item);
    }

    public PracticeResultListAdapter(Context context, @Nullable List<AbcListEntity> data) {
        super(R.layout.item_practice_result_list, data);
        this.context = context;
    }

    protected void bindResult(BaseViewHolder holder, AbcListEntity item) {
        ABCTimeTextView tvContent = (ABCTimeTextView) holder.getView(R.id.tv_result_content);
        ABCTimeTextView tvScore = (ABCTimeTextView) holder.getView(R.id.tv_score);
        // A value of 0 means unselected and anything else means selected. Both states are written
        // so that recycled rows do not keep an old state.
        if (item.is_play == 0) {
            holder.getView(R.id.iv_state).setSelected(false);
        } else {
            holder.getView(R.id.iv_state).setSelected(true);
        }
        tvContent.setText(item.comment);

        // Bands: under 60 is blue, 60–79 is green and 80 or more is purple. For example, a score
        // of 75 fails the first test, passes the second and gets green.
        if (item.score < 60) {
            tvScore.setBackgroundResource(R.drawable.bg_round_blue_abc_25);
        } else if (item.score < 80) {
            tvScore.setBackgroundResource(R.drawable.bg_round_green_abc_25dp);
        } else {
            tvScore.setBackgroundResource(R.drawable.bg_round_purple_25dp);
        }

        // The empty-string concatenation turns the score into text before it is shown.
        tvScore.setText(item.score + "");

    }
}
