/*
 * Binds leaderboard entries of recorded audio: each row shows the rank, an avatar, a name, a
 * duration, a formatted praise count and a play or pause icon. Ranks 1 to 3 get medal images
 * instead of a number. is_header chooses a header line over the plain divider, and the parity of
 * index picks the bubble color. Clicks on the bubble, the avatar and the praise icon are
 * registered for the host's child-click listener.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.CNRankEntity;
import com.pelbelor.xxxx.aphone.util.CountFormatter;

import java.util.List;

public class SentencesRankAdapter extends BaseQuickAdapter<CNRankEntity.RankListBean, BaseViewHolder> {

    public SentencesRankAdapter(int layoutResId, @Nullable List<CNRankEntity.RankListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CNRankEntity.RankListBean item) {
        bindRank(helper, item);
    }

    protected void bindRank(BaseViewHolder helper, CNRankEntity.RankListBean item) {
        TextView tvRanknumber = helper.getView(R.id.tv_rank_number);
        ImageView ivRanknumber = helper.getView(R.id.iv_rank_number);
        ImageView ivUserHead = helper.getView(R.id.iv_user_head);
        TextView tvUsername = helper.getView(R.id.tv_user_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvAgreeNumber = helper.getView(R.id.tv_agree_number);
        ImageView ivLineHead=helper.getView(R.id.iv_line_header);
        View ivLine=helper.getView(R.id.iv_line);
        // Both lines are set in each branch because holders are recycled, so a former header row
        // does not keep its header line.
        if(item.is_header){
            ivLineHead.setVisibility(View.VISIBLE);
            ivLine.setVisibility(View.GONE);
        }else {
            ivLineHead.setVisibility(View.GONE);
            ivLine.setVisibility(View.VISIBLE);
        }
        // For the top three the number text is made INVISIBLE, not GONE, so it keeps its space and
        // medal rows line up with numbered rows. Any other rank shows as text, e.g. rank 4 shows
        // "4".
        if (item.rank == 1) {
            tvRanknumber.setVisibility(View.INVISIBLE);
            ivRanknumber.setVisibility(View.VISIBLE);
            ivRanknumber.setImageResource(R.drawable.cn_rank_first);
        } else if (item.rank == 2) {
            tvRanknumber.setVisibility(View.INVISIBLE);
            ivRanknumber.setVisibility(View.VISIBLE);
            ivRanknumber.setImageResource(R.drawable.cn_rank_second);
        } else if (item.rank == 3) {
            tvRanknumber.setVisibility(View.INVISIBLE);
            ivRanknumber.setVisibility(View.VISIBLE);
            ivRanknumber.setImageResource(R.drawable.cn_rank_third);
        } else {
            tvRanknumber.setVisibility(View.VISIBLE);
            ivRanknumber.setVisibility(View.INVISIBLE);
            // Appending "" turns the int into a String; passing the int itself to setText would be
            // read as a string resource id.
            tvRanknumber.setText(item.rank + "");
        }
        ImageView ivPlayState = helper.getView(R.id.iv_play_status);
        if (item.is_play) {//播放状态
            ivPlayState.setImageResource(R.drawable.cn_rank_pause);
        } else {
            ivPlayState.setImageResource(R.drawable.cn_rank_play);
        }
        RelativeLayout rlVoiceBg = helper.getView(R.id.rl_voice_bg);
        // Color comes from the entity's own index, e.g. index 4 is blue and index 5 is green.
        if (item.index%2==0){
            rlVoiceBg.setBackgroundResource(R.drawable.cn_rank_voice_blue);
        }else {
            rlVoiceBg.setBackgroundResource(R.drawable.cn_rank_voice_green);
        }

        // Circle-crops the avatar at 120x120 and shows user_head while it loads.
        RequestOptions options = RequestOptions.circleCropTransform().override(120, 120)
                .placeholder(R.drawable.user_head);
        Glide.with(mContext).load(item.avatar_url).apply(options).into(ivUserHead);

        tvUsername.setText(item.real_name);
        tvTime.setText(item.audio_time + "”");
        // The praise count goes through CountFormatter before display, and the result is wrapped
        // in String.valueOf.
        tvAgreeNumber.setText(String.valueOf(CountFormatter.formatCount(item.praise_num)));
        helper.addOnClickListener(R.id.rl_voice_bg);
        helper.addOnClickListener(R.id.iv_user_head);
        helper.addOnClickListener(R.id.iv_agree);
    }
}
