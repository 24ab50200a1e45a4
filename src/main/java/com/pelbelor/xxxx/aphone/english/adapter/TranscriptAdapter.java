package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.ui.HighlightWordSpan;
import com.pelbelor.xxxx.aphone.util.WordScoreColorizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row per dubbed sentence with scores, medal and word highlighting. The first row carries the
 * header and the last row gets rounded bottom corners.
 */
public class TranscriptAdapter extends BaseListAdapter<DubEntity, TranscriptAdapter.TranscriptViewHolder> {
    private Drawable platinumMedal;//白金
    private Drawable goldMedal;//金牌
    private Drawable silverMedal;//银牌
    private Drawable copperMedal;//铜牌
    private Drawable pityMedal;//遗憾奖


    /**
     * The medal drawables are loaded once per adapter and reused by every row.
     */
    public TranscriptAdapter(Context context){
        super(context);
        initMedals(context);
    }

    /**
     * 初始化奖牌资源
     *
     * @param context
     */
    private void initMedals(Context context) {
        platinumMedal = ContextCompat.getDrawable(context, R.drawable.ic_platinum_medal);
        goldMedal = ContextCompat.getDrawable(context, R.drawable.ic_gold_medal);
        silverMedal = ContextCompat.getDrawable(context, R.drawable.ic_silver_medal);
        copperMedal = ContextCompat.getDrawable(context, R.drawable.ic_copper_medal);
        pityMedal = ContextCompat.getDrawable(context, R.drawable.ic_pity_medal);
    }



    @Override
    public void bindViewHolder(TranscriptViewHolder viewHolder, DubEntity item, int position, View view) {
        // A 1-based counter, e.g. the third of ten rows reads "3/ 10".
        viewHolder.positionView.setText(position+1+"/ "+getCount());
        viewHolder.accuracyView.setText(item.pronunciation/100+"");
        viewHolder.fluencyView.setText(item.fluency/100+"");
        viewHolder.integrityView.setText(item.integrity/100+"");
        viewHolder.englishView.setText(item.english_text);
        viewHolder.chineseView.setText(item.cn_text);
        viewHolder.medalView.setText(item.last_score/100+"");
        setMedal(viewHolder, item);
        //整句高亮
        SpannableString spSentence = highlightWords(item.getEnglish_text(), viewHolder.englishView);
        WordScoreColorizer.applyScoreColors(spSentence, item.last_yun_json, viewHolder.englishView);
        updateDividers(viewHolder, item,position);

    }
    /**
     * 设置当前列表的背景，分割线
     */
    private void updateDividers(TranscriptViewHolder holder, DubEntity repeatEntity, int position) {
        // Every branch sets all four views because rows are recycled. With a single row, position
        // 0 wins and the bottom-corner background is not used.
        if (position == 0) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.headDivider.setVisibility(View.VISIBLE);
            holder.fineDivider.setVisibility(View.INVISIBLE);
            holder.rootView.setBackgroundResource(R.drawable.shape_white_top_left_right_corners5);
        } else {
            holder.headLayout.setVisibility(View.GONE);
            holder.headDivider.setVisibility(View.INVISIBLE);
            holder.fineDivider.setVisibility(View.VISIBLE);

            if (position == getCount()-1) {
                holder.rootView.setBackgroundResource(R.drawable.shape_white_bottom_left_right_corners5);
            } else {
                holder.rootView.setBackgroundColor(Color.WHITE);
            }
        }
    }
    public SpannableString highlightWords(String sentence, TextView tvSentence){
        // Allows one hyphen or apostrophe per word, so "don't" is one match and "mother-in-law"
        // yields "mother-in" and "law".
        String wordsRegex = "[A-Za-z]+(-|')?[A-Za-z]*";
        Pattern pattern = Pattern.compile(wordsRegex);
        Matcher matcher = pattern.matcher(sentence);
        SpannableString spSentence = new SpannableString(sentence);
        while(matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            // The cast requires the row's text view to be the app's own TextView type, which
            // englishView is.
            spSentence.setSpan(new HighlightWordSpan(matcher.group(0), (com.pelbelor.xxxx.aphone.ui.normal.TextView) tvSentence, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spSentence;
    }

    /**
     * 设置奖牌
     *
     */
    private void setMedal(TranscriptViewHolder holder, DubEntity repeatEntity) {
        // starCount 4 is platinum, 3 gold, 2 silver and 1 copper. Any other value, including 0,
        // gets the pity medal.
        switch (repeatEntity.starCount) {
            case 3:
                holder.medalView.setBackground(goldMedal);
                break;
            case 2:
                holder.medalView.setBackground(silverMedal);
                break;
            case 1:
                holder.medalView.setBackground(copperMedal);
                break;
            case 4:
                holder.medalView.setBackground(platinumMedal);
                break;
            default:
                holder.medalView.setBackground(pityMedal);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.transcript_item;
    }

    @Override
    public TranscriptViewHolder createViewHolder(View view) {
        return new TranscriptViewHolder(view);
    }

    static class TranscriptViewHolder extends BaseListAdapter.BaseViewHolder2{
        @ViewInject(R.id.tv_pos)
        TextView positionView;
        @ViewInject(R.id.tv_medal)
        com.pelbelor.xxxx.aphone.ui.normal.TextView medalView;
        @ViewInject(R.id.tv_Accuracy)
        com.pelbelor.xxxx.aphone.ui.normal.TextView accuracyView;
        @ViewInject(R.id.tv_fluency)
        com.pelbelor.xxxx.aphone.ui.normal.TextView fluencyView;
        @ViewInject(R.id.tv_integrity)
        com.pelbelor.xxxx.aphone.ui.normal.TextView integrityView;
        @ViewInject(R.id.tv_en)
        com.pelbelor.xxxx.aphone.ui.normal.TextView englishView;
        @ViewInject(R.id.tv_cn)
        com.pelbelor.xxxx.aphone.ui.normal.TextView chineseView;

        @ViewInject(R.id.ll_head)
        LinearLayout headLayout;

        @ViewInject(R.id.view_divider)
        View headDivider;
        @ViewInject(R.id.view_fine_divider)
        View fineDivider;

        View rootView;
        public TranscriptViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
            rootView  = itemView;
        }
    }

}
