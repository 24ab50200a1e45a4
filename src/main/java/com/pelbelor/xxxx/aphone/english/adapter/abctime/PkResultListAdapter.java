/*
 * Binds one result row per AbcListEntity in item_pk_result_list. Each row shows the comment text,
 * a state icon selected according to is_play, and the score as text on a background whose colour
 * depends on the score band.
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

public class PkResultListAdapter extends BaseQuickAdapter<AbcListEntity, BaseViewHolder> {
    private Context context;


    @Override
    protected void convert(BaseViewHolder helper, AbcListEntity item) {
        bindResult(helper, item);
    }

    public PkResultListAdapter(Context context, @Nullable List<AbcListEntity> data) {
        super(R.layout.item_pk_result_list, data);
        this.context = context;
    }

    protected void bindResult(BaseViewHolder holder, AbcListEntity item) {
        ABCTimeTextView tvContent = holder.getView(R.id.tv_result_content);
        ABCTimeTextView tvScore = holder.getView(R.id.tv_score);
        // An is_play of 0 leaves the icon unselected, and any other value selects it. Both
        // branches set the state explicitly because rows are recycled.
        if (item.is_play == 0) {
            holder.getView(R.id.iv_state).setSelected(false);
        } else {
            holder.getView(R.id.iv_state).setSelected(true);
        }
        tvContent.setText(item.comment);

        // Score bands are below 60 blue, 60 to 79 green, and 80 or more purple, so 59 gives blue,
        // 60 gives green and 80 gives purple.
        if (item.score < 60) {
            tvScore.setBackgroundResource(R.drawable.bg_round_blue_abc_25);
        } else if (item.score < 80) {
            tvScore.setBackgroundResource(R.drawable.bg_round_green_abc_25dp);
        } else {
            tvScore.setBackgroundResource(R.drawable.bg_round_purple_25dp);
        }

        // Concatenating with an empty string passes the score as text to setText.
        tvScore.setText(item.score + "");

    }
}
