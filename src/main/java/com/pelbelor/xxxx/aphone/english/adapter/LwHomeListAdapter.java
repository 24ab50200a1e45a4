/*
 * Binds each course unit into a card with its name, a lock or learnable icon, a start label or a
 * checkbox depending on edit mode, and a flexbox strip holding the unit's words. English words are
 * inflated as wrap-width chips in a 36dp strip; Chinese words become 43dp squares in a 63dp strip,
 * with wordMargin between them. Each bind collapses the strip and attaches a listener to the
 * expand arrow that switches the strip between its fixed height and wrap-content. The expanded
 * state lives as a Boolean tag on the flexbox. setEditMode only stores the flag, so rows show the
 * new mode when they are next bound.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import zhl.common.utils.CommonUtils;

import java.util.List;

public class LwHomeListAdapter extends BaseQuickAdapter<CourseCatalogEntity, BaseViewHolder> {
    /**
     * Read on every bind to choose between the start label and the checkbox.
     */
    public  boolean editMode = false;         //编辑模式
    public  int subjectId;                    //当前科目
    /**
     * Right margin given to each Chinese word square except every fifth one.
     */
    public  int wordMargin;                   //一行5个单词时候需要的margin值

    public LwHomeListAdapter(int subjectId, boolean editMode, int wordMargin, int layoutResId) {
        super(layoutResId);
        this.subjectId = subjectId;
        this.editMode = editMode;
        this.wordMargin = wordMargin;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCatalogEntity item) {
        bindCatalogItem(helper, item);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    protected void bindCatalogItem(BaseViewHolder helper, CourseCatalogEntity item) {
        TextView unitStart = (TextView) helper.getView(R.id.tv_unit_start);
        CheckBox unitCheck = (CheckBox) helper.getView(R.id.cb_unit_check);
        ImageView ivUnitIcon = (ImageView) helper.getView(R.id.iv_unit_icon);
        // Hidden at the start of every bind; only the Chinese branch shows it again, when the unit
        // has five words or fewer.
        Space space = (Space) helper.getView(R.id.space_bottom);
        space.setVisibility(View.GONE);
        FlexboxLayout wordsLayout = (FlexboxLayout) helper.getView(R.id.fl_words);
        ImageView ivExpand = (ImageView) helper.getView(R.id.iv_expand);

        LinearLayout.LayoutParams wordsLaoutParams;
        FlexboxLayout.LayoutParams wordParams;
        TextView tvOneWordEn;
        ChineseFontTextView tvOneWordCn;
        List<ReciteWordEntity> words;

        // An empty or null name is written as an empty string so a recycled card does not keep the
        // previous unit's name.
        if (!TextUtils.isEmpty(item.catalog_en_text)) {
            helper.setText(R.id.tv_unit_name, item.catalog_en_text);
        } else {
            helper.setText(R.id.tv_unit_name, "");
        }

        // The checkbox mirrors item.isChecked in edit mode and is forced unchecked outside it, so
        // a hidden box never carries a stale checked state.
        if (editMode) {
            unitStart.setVisibility(View.GONE);
            unitCheck.setVisibility(View.VISIBLE);
            if (item.isChecked) {
                unitCheck.setChecked(true);
            } else {
                unitCheck.setChecked(false);
            }
        } else {
            unitStart.setVisibility(View.VISIBLE);
            unitCheck.setVisibility(View.GONE);
            unitCheck.setChecked(false);
        }

        // Only a catalog_lock of 1 shows the learnable icon; every other value shows the lock
        // icon.
        if (item.catalog_lock == 1) {
            ivUnitIcon.setImageResource(R.drawable.lw_high_green_1);//可学
        } else {
            ivUnitIcon.setImageResource(R.drawable.math_practice_lock_icon);//不可学
        }

        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {

            // Every bind starts the strip collapsed at 36dp with the tag set to false, so a
            // recycled card never keeps another unit's expanded state. The click listener unboxes
            // this tag, so it has to be set before any tap.
            wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 36));
            wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
            wordsLayout.setLayoutParams(wordsLaoutParams);
            wordsLayout.setTag(false);
            ivExpand.setImageResource(R.drawable.lw_down_icon);
            // The recycled flexbox still holds the previous unit's word views, so they are removed
            // before this unit's words are added.
            wordsLayout.removeAllViews();

            words = item.word_list;
            if (words != null && !words.isEmpty()) {
                for (ReciteWordEntity word : words) {
                    // Each English word gets its own layout params: wrap-content width, 36dp
                    // height and a 20dp left margin.
                    wordParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 36));
                    wordParams.leftMargin = CommonUtils.dip2px(mContext, 20);
                    tvOneWordEn = (TextView) View.inflate(mContext, R.layout.lw_one_word_tv, null);

                    tvOneWordEn.setText(TextUtils.isEmpty(word.english_text) ? "" : word.english_text);
                    tvOneWordEn.setLayoutParams(wordParams);
                    wordsLayout.addView(tvOneWordEn);
                }
            }

            // A new listener is attached on every bind and captures this holder's flexbox and
            // arrow. A tap on a collapsed strip sets WRAP_CONTENT height, tag true and the up
            // icon; a tap on an expanded one restores 36dp, tag false and the down icon.
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ((boolean) wordsLayout.getTag()) {
                        LinearLayout.LayoutParams wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 36));
                        wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
                        wordsLayout.setLayoutParams(wordsLaoutParams);
                        wordsLayout.setTag(false);
                        ivExpand.setImageResource(R.drawable.lw_down_icon);
                    } else {
                        LinearLayout.LayoutParams wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
                        wordsLayout.setLayoutParams(wordsLaoutParams);
                        wordsLayout.setTag(true);
                        ivExpand.setImageResource(R.drawable.lw_up_icon);
                    }
                    // Reports the click to the analytics SDK's click tracking after the strip has
                    // been toggled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {

            // A square with its 20dp top margin takes 20 + 43 = 63dp of height, so the collapsed
            // strip has room for one row of squares.
            wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 63));
            wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
            wordsLaoutParams.leftMargin = CommonUtils.dip2px(mContext, 20);
            wordsLayout.setLayoutParams(wordsLaoutParams);
            wordsLayout.setTag(false);
            ivExpand.setImageResource(R.drawable.lw_down_icon);
            wordsLayout.removeAllViews();

            words = item.word_list;
            if (words != null && !words.isEmpty()) {
                for (int i = 0; i < words.size(); i++) {
                    ReciteWordEntity word = words.get(i);
                    wordParams = new FlexboxLayout.LayoutParams(CommonUtils.dip2px(mContext, 43), CommonUtils.dip2px(mContext, 43));
                    // Indices 4, 9, 14 and so on get a right margin of 0. For seven words, indices
                    // 0 to 3 and 5 to 6 get wordMargin, and index 4 gets none.
                    if (i % 5 == 4) {
                        wordParams.rightMargin = 0;
                    } else {
                        wordParams.rightMargin = wordMargin;
                    }
                    wordParams.topMargin = CommonUtils.dip2px(mContext, 20);
                    tvOneWordCn = (ChineseFontTextView) View.inflate(mContext, R.layout.lw_one_word_tv_cn, null);

                    tvOneWordCn.setText(TextUtils.isEmpty(word.english_text) ? "" : word.english_text);
                    tvOneWordCn.setLayoutParams(wordParams);
                    wordsLayout.addView(tvOneWordCn);
                }
            }

            // With more than five words the arrow is shown and the bottom space hidden. With five
            // or fewer, or a null list, the arrow is hidden and the space is shown instead.
            if (words != null && words.size() > 5) {
                ivExpand.setVisibility(View.VISIBLE);
                space.setVisibility(View.GONE);
            } else {
                ivExpand.setVisibility(View.GONE);
                space.setVisibility(View.VISIBLE);
            }

            ivExpand.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {

                                                // This toggle works like the English one, but both
                                                // heights keep the 20dp left margin and the
                                                // collapsed height is 63dp.
                                                if ((boolean) wordsLayout.getTag()) {
                                                    LinearLayout.LayoutParams wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 63));
                                                    wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
                                                    wordsLaoutParams.leftMargin = CommonUtils.dip2px(mContext, 20);
                                                    wordsLayout.setLayoutParams(wordsLaoutParams);
                                                    wordsLayout.setTag(false);
                                                    ivExpand.setImageResource(R.drawable.lw_down_icon);
                                                } else {
                                                    ivExpand.setImageResource(R.drawable.lw_up_icon);
                                                    LinearLayout.LayoutParams wordsLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    wordsLaoutParams.rightMargin = CommonUtils.dip2px(mContext, 20);
                                                    wordsLaoutParams.leftMargin = CommonUtils.dip2px(mContext, 20);
                                                    wordsLayout.setLayoutParams(wordsLaoutParams);
                                                    wordsLayout.setTag(true);
                                                }
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        }
            );
        }
    }
}
