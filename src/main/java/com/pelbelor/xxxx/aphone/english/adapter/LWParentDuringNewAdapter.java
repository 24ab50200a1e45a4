/*
 * Binds each word of a recite list into a row with the word, its meaning, a unit header bar and a
 * collect button. convert hands every row to bindWordItem, which reads the adapter's own data to
 * compare the row with the one before it and decide whether the unit header shows. The settings
 * and selected catalogs given to the constructor can hide unit headers altogether. The word area
 * and the collect button are registered as child click ids, so the adapter's owner receives those
 * taps through the base adapter's child-click listener.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import zhl.common.utils.CommonUtils;

import java.util.List;

public class LWParentDuringNewAdapter extends BaseQuickAdapter<ReciteWordEntity, BaseViewHolder> {

    private int subjectId; //当前科目
    private LWSettingEntity setting; //背单词设置
    private List<CourseCatalogEntity> catalogs; //已选Catalog
    /**
     * Kept across binds and written only when the bound row is not the first one, so at position 0
     * it can still hold an entry from an earlier bind; the header test below therefore also checks
     * pos == 0.
     */
    private ReciteWordEntity previousWord; //前一个单词

    public LWParentDuringNewAdapter(int layoutResId, int subjectId, LWSettingEntity setting, List<CourseCatalogEntity> catalogs) {
        super(layoutResId);
        this.subjectId = subjectId;
        this.setting = setting;
        this.catalogs = catalogs;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReciteWordEntity item) {

        bindWordItem(helper, item);

    }

    protected void bindWordItem(BaseViewHolder helper, ReciteWordEntity item) {

        RelativeLayout wordUnit = (RelativeLayout) helper.getView(R.id.rl_unit);
        RelativeLayout wordInfo = (RelativeLayout) helper.getView(R.id.rl_word_info);
        ChineseFontTextView tvChinese = (ChineseFontTextView) helper.getView(R.id.tv_chinese_word);
        TextView tvEnglish = (TextView) helper.getView(R.id.tv_english_word);
        TextView tvMean = (TextView) helper.getView(R.id.tv_pinyin_mean);
        TextView tvAddCollect = (TextView) helper.getView(R.id.tv_add_collect);

        helper.setText(R.id.tv_unit_name, item.catalog_en_text);
        helper.addOnClickListener(R.id.rl_word_info);

        // The layout position is used as an index into the adapter data to fetch the entry just
        // above this row.
        int pos = helper.getLayoutPosition();
        //保存上一个Item，用以判断当前Item是否隐藏单元标题栏
        if (pos > 0) {
            previousWord = getItem(pos - 1);
        }

        // Headers are hidden for every row when play_order is 2 and either no catalog list was
        // given or more than one catalog is selected. For example, play_order 2 with three
        // catalogs hides them all, while play_order 2 with exactly one catalog falls through to
        // the unit-boundary test.
        if ((setting != null//设置不为空
                && 2 == setting.play_order)
                && (catalogs == null || catalogs.size() > 1))//不为单个单元
        {

            wordUnit.setVisibility(View.GONE);
        } else if (item.isFromCollect) {

            wordUnit.setVisibility(View.GONE);
        } else {

            // A header marks the start of a unit: for rows whose catalog_id values are 7, 7, 9,
            // rows 0 and 2 show it and row 1 hides it.
            if (previousWord == null                                  //上一个单词不存在
                    || (pos == 0)                                       //第一个Item
                    || (item.catalog_id != previousWord.catalog_id))    //本Item所属单元和上一个Item所属单元不一致
            {

                wordUnit.setVisibility(View.VISIBLE);
            } else {

                wordUnit.setVisibility(View.GONE);
            }

        }

        // Both branches set every colour, visibility, selected state and padding because the view
        // holder is recycled and would otherwise keep the state of whichever row it showed before.
        // A selected row gets 20dp padding on all sides and a visible collect button; an
        // unselected one keeps only the side padding.
        if (item.isSelect) {
            tvEnglish.setTextColor(ContextCompat.getColor(mContext, R.color.color_5EA900));
            tvMean.setTextColor(ContextCompat.getColor(mContext, R.color.color_5EA900));
            tvAddCollect.setVisibility(View.VISIBLE);
            wordInfo.setSelected(true);

            wordInfo.setPadding(
                    CommonUtils.dip2px(mContext, 20),
                    CommonUtils.dip2px(mContext, 20),
                    CommonUtils.dip2px(mContext, 20),
                    CommonUtils.dip2px(mContext, 20));
        } else {
            tvEnglish.setTextColor(ContextCompat.getColor(mContext, R.color.text_666666));
            tvMean.setTextColor(ContextCompat.getColor(mContext, R.color.text_666666));
            tvAddCollect.setVisibility(View.GONE);
            wordInfo.setSelected(false);

            wordInfo.setPadding(
                    CommonUtils.dip2px(mContext, 20),
                    0,
                    CommonUtils.dip2px(mContext, 20),
                    0);
        }

        // An if_collect of zero or less shows the add label in green; any positive value shows the
        // done label in blue.
        if (item.if_collect <= 0) {
            tvAddCollect.setText(mContext.getString(R.string.lw_add_collect_ing));
            tvAddCollect.setTextColor(ContextCompat.getColor(mContext, R.color.color_5EA900));
        } else {
            tvAddCollect.setText(mContext.getString(R.string.lw_add_collect_done));
            tvAddCollect.setTextColor(ContextCompat.getColor(mContext, R.color.color_3D98DE));
        }
        helper.addOnClickListener(R.id.tv_add_collect);


        //英语汉语显示不同
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {

            helper.setText(R.id.tv_unit_count, String.format(mContext.getString(R.string.lw_word_count_en), String.valueOf(item.word_count)));
            tvChinese.setVisibility(View.GONE);
            tvEnglish.setVisibility(View.VISIBLE);
            tvEnglish.setText(item.english_text);
            tvMean.setText(item.chinese_text);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {

            helper.setText(R.id.tv_unit_count, String.format(mContext.getString(R.string.lw_word_count_cn), String.valueOf(item.word_count)));
            tvChinese.setVisibility(View.VISIBLE);
            tvEnglish.setVisibility(View.GONE);
            tvChinese.setText(item.english_text);
            tvMean.setText(item.chinese_text);
        }
    }
}
