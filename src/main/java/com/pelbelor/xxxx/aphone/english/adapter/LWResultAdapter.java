/*
 * Binds each word into a result row whose header bar takes one of three forms: a per-unit header,
 * a single total-count header, or a header for collected words with a remove-all button. convert
 * hands every row to bindResultItem, which first fills the unit name, counts and word texts. It
 * then compares the row with the previous adapter item to decide which header, if any, this row
 * shows. The setting and catalog list from the constructor choose between the total-count and
 * per-unit forms. The collect and remove-all buttons are registered as child click ids for the
 * adapter's owner.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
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
import com.pelbelor.xxxx.aphone.util.Logger;

import java.util.List;

public class LWResultAdapter extends BaseQuickAdapter<ReciteWordEntity, BaseViewHolder> {

    private int subjectId; //当前科目
    private LWSettingEntity setting; //背单词设置
    private List<CourseCatalogEntity> catalogs; //已选Catalog
    /**
     * Written only when the bound row is not the first, so at position 0 it may still hold an
     * entry from an earlier bind; the per-unit test also checks pos == 0 for that reason.
     */
    private ReciteWordEntity previousWord; //前一个单词

    public LWResultAdapter(int layoutResId, int subjectId, LWSettingEntity setting, List<CourseCatalogEntity> catalogs) {
        super(layoutResId);
        this.subjectId = subjectId;
        this.setting = setting;
        this.catalogs = catalogs;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReciteWordEntity item) {

        bindResultItem(helper, item);

    }

    protected void bindResultItem(BaseViewHolder helper, ReciteWordEntity item) {

        RelativeLayout wordUnit = (RelativeLayout) helper.getView(R.id.rl_unit);
        RelativeLayout wordInfo = (RelativeLayout) helper.getView(R.id.rl_word_info);
        ChineseFontTextView tvChinese = (ChineseFontTextView) helper.getView(R.id.tv_chinese_word);
        TextView tvEnglish = (TextView) helper.getView(R.id.tv_english_word);
        TextView tvMean = (TextView) helper.getView(R.id.tv_pinyin_mean);
        TextView tvAddCollect = (TextView) helper.getView(R.id.tv_add_collect);
        TextView tvAllCount = (TextView) helper.getView(R.id.tv_all_count);
        TextView tvRemoveAll = (TextView) helper.getView(R.id.tv_remove_all);
        ImageView ivUnitIcon = (ImageView) helper.getView(R.id.iv_unit_icon);
        TextView tvUnitName = (TextView) helper.getView(R.id.tv_unit_name);
        TextView tvUnitCount = (TextView) helper.getView(R.id.tv_unit_count);

        // Texts are filled before the header decision, so the branches below only switch which
        // parts of the header bar are visible.
        tvUnitName.setText(item.catalog_en_text);

        //英语汉语显示不同
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {

            tvUnitCount.setText(String.format(mContext.getString(R.string.lw_word_count_en), String.valueOf(item.word_count)));
            tvChinese.setVisibility(View.GONE);
            tvEnglish.setVisibility(View.VISIBLE);
            tvEnglish.setText(item.english_text);
            tvMean.setText(item.chinese_text);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {

            tvUnitCount.setText(String.format(mContext.getString(R.string.lw_word_count_cn), String.valueOf(item.word_count)));
            tvChinese.setVisibility(View.VISIBLE);
            tvEnglish.setVisibility(View.GONE);
            tvChinese.setText(item.english_text);
            tvMean.setText(item.chinese_text);
        }

        // The layout position indexes the adapter data to get the entry above this row.
        int pos = helper.getLayoutPosition();
        //保存上一个Item，用以判断当前Item是否隐藏单元标题栏
        if (pos > 0) {
            previousWord = getItem(pos - 1);
        }

        // For collected words only the first row shows the bar, with the unit icon, name and count
        // hidden and the total count plus remove-all button shown; the total comes from that first
        // item's word_count.
        if (item.isFromCollect) {//来自收藏

            if (pos == 0) {

                wordUnit.setVisibility(View.VISIBLE);

                ivUnitIcon.setVisibility(View.GONE);
                tvUnitName.setVisibility(View.GONE);
                tvUnitCount.setVisibility(View.GONE);

                tvAllCount.setVisibility(View.VISIBLE);
                tvRemoveAll.setVisibility(View.VISIBLE);
                //英语汉语显示不同
                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                    tvAllCount.setText(String.format(mContext.getString(R.string.lw_word_count_en), String.valueOf(item.word_count)));
                } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                    tvAllCount.setText(String.format(mContext.getString(R.string.lw_word_count_cn), String.valueOf(item.word_count)));
                }
                helper.addOnClickListener(R.id.tv_remove_all);
            } else {

                wordUnit.setVisibility(View.GONE);
            }

        } else if ((setting != null//设置不为空
                && 2 == setting.play_order)
                && (catalogs == null || catalogs.size() > 1))//不为单个单元
        {

            wordUnit.setVisibility(View.GONE);

            if (catalogs != null && catalogs.size() > 1) {

                if (pos == 0) {

                    wordUnit.setVisibility(View.VISIBLE);

                    ivUnitIcon.setVisibility(View.GONE);
                    tvUnitName.setVisibility(View.GONE);
                    tvUnitCount.setVisibility(View.VISIBLE);

                    tvAllCount.setVisibility(View.GONE);
                    tvRemoveAll.setVisibility(View.GONE);

                    //英语汉语显示不同
                    if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                        Logger.trace("总数多少：" + getData().size());
                        tvUnitCount.setText(String.format(mContext.getString(R.string.lw_word_count_en), String.valueOf(getData().size())));
                    } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                        tvUnitCount.setText(String.format(mContext.getString(R.string.lw_word_count_cn), String.valueOf(getData().size())));
                    }
                } else {

                    wordUnit.setVisibility(View.GONE);
                }
            }

        } else {

            // Each part of the bar is made visible explicitly because a recycled row may have
            // hidden it in one of the other two branches.
            if (previousWord == null                                  //上一个单词不存在
                    || (pos == 0)                                       //第一个Item
                    || (item.catalog_id != previousWord.catalog_id))    //本Item所属单元和上一个Item所属单元不一致
            {

                wordUnit.setVisibility(View.VISIBLE);

                ivUnitIcon.setVisibility(View.VISIBLE);
                tvUnitName.setVisibility(View.VISIBLE);
                tvUnitCount.setVisibility(View.VISIBLE);

                tvAllCount.setVisibility(View.GONE);
                tvRemoveAll.setVisibility(View.GONE);
            } else {

                wordUnit.setVisibility(View.GONE);
            }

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

        // Word and meaning text are reset to gray on every bind, so a recycled view never keeps
        // another colour.
        tvEnglish.setTextColor(ContextCompat.getColor(mContext, R.color.text_666666));
        tvMean.setTextColor(ContextCompat.getColor(mContext, R.color.text_666666));
    }
}
