/*
 * Binds a user's recorded works to rows showing duration, module name, formatted praise count and
 * a play or pause icon. bindWork also shows either a date label or a divider line, depending on
 * isDayVisble. It alternates the voice bubble's color by the row's place in the list. Clicks on
 * the bubble and on the praise icon are registered so the host's child-click listener receives
 * them.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.WorksListBean;
import com.pelbelor.xxxx.aphone.util.CountFormatter;
import com.pelbelor.xxxx.aphone.util.TimeUtils;

import java.util.List;

public class SentencesCreationAdapter extends BaseQuickAdapter<WorksListBean, BaseViewHolder> {

    public SentencesCreationAdapter(int layoutResId, @Nullable List<WorksListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorksListBean item) {
        bindWork(helper, item);
    }

    protected void bindWork(BaseViewHolder helper, WorksListBean item) {
        // Duration is shown as the raw audio_time number followed by the ” mark.
        helper.setText(R.id.tv_time, item.audio_time+"”");
        helper.setText(R.id.tv_content, item.module_name);
        helper.setText(R.id.tv_agree_number, String.valueOf(CountFormatter.formatCount(item.praise_num)));
        TextView tvDay = helper.getView(R.id.tv_day);
        View ivLine = helper.getView(R.id.iv_line);
        // The date label and the divider are toggled as a pair, so each row shows exactly one of
        // them.
        if (item.isDayVisble) {
            tvDay.setVisibility(View.VISIBLE);
            tvDay.setText(TimeUtils.TimeFormat.formatDate(item.time));
            ivLine.setVisibility(View.GONE);
        } else {
            tvDay.setVisibility(View.GONE);
            ivLine.setVisibility(View.VISIBLE);
        }

        RelativeLayout rlVoiceBg = helper.getView(R.id.rl_voice_bg);
        // The row index is not passed in, so it is recovered by scanning mData for the item's
        // works_id. Even indexes get the blue bubble and odd ones the green, e.g. the third work
        // (index 2) is blue. If a works_id repeats, the last match decides; if none matches, the
        // holder keeps its previous background.
        for (int i = 0 ;i <mData.size();i ++){
            if(mData.get(i).works_id==item.works_id){
                if (i%2==0){
                    rlVoiceBg.setBackgroundResource(R.drawable.cn_rank_voice_blue);
                }else {
                    rlVoiceBg.setBackgroundResource(R.drawable.cn_rank_voice_green);
                }
            }
        }

        ImageView ivPlayState = helper.getView(R.id.iv_play_status);
        if (item.is_play) {//播放状态
            ivPlayState.setImageResource(R.drawable.cn_rank_pause);
        } else {
            ivPlayState.setImageResource(R.drawable.cn_rank_play);
        }
        helper.addOnClickListener(R.id.rl_voice_bg);
        helper.addOnClickListener(R.id.iv_agree);
    }

}
