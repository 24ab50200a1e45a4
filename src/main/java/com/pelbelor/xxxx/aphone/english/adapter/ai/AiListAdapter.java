/*
 * Shows AI-corrected records as a year- and day-grouped timeline with four row types. Type 1 is a
 * year header, 2 is plain content, 3 is content with a date column, and 4 is a day footer that
 * binds no data. Types 2 and 3 share bindContent, which sets the selection icon, a status text
 * built from match_status and the paraEntity's function or subject, and an image that reloads only
 * when its URL changes. Rows reflect setEditable only when they are bound again.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.List;

/**
 * ai列表适配器
 *
 */
public class AiListAdapter extends BaseMultiItemQuickAdapter<AiInfoEntity, BaseViewHolder> {

    /**
     * Read only while binding, so a change takes effect on rows that are rebound afterwards.
     */
    private boolean editable; //是否可编辑
    private AiParaEntity paraEntity;

    /**
     * The numbers given to addItemType must match the item type each AiInfoEntity reports. They
     * select the header, content, timed-content and footer layouts.
     */
    public AiListAdapter(Context context, List data, AiParaEntity paraEntity) {
        super(data);
        this.paraEntity = paraEntity;
        addItemType(1, R.layout.def_section_head);
        addItemType(2, R.layout.item_section_content);
        addItemType(3, R.layout.item_section_content_time);
        addItemType(4, R.layout.item_day_foot);
    }


    @Override
    protected void convert(BaseViewHolder helper, AiInfoEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, AiInfoEntity item) {
        // Type 4 has no case, so footer rows show their layout unchanged.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_header, item.year + "年");
                // v_up is hidden only on the first adapter row and shown on every other header.
                // Both branches are needed because views are recycled.
                if (helper.getLayoutPosition() == 0) {
                    helper.setVisible(R.id.v_up, false);
                } else {
                    helper.setVisible(R.id.v_up, true);
                }
                break;
            case 3:
                // On the last day, the first entry shows the date column with view_line invisible,
                // and later entries make the whole column INVISIBLE while keeping its space. On
                // other days the column and line always show, and only the day's first entry shows
                // the date.
                if (item.isLastDay) {
                    if (item.isDayFirst == 1) {
                        helper.getView(R.id.ll_time_line).setVisibility(View.VISIBLE);
                        // In this helper, setGone with true makes the view VISIBLE and false makes
                        // it GONE.
                        helper.setGone(R.id.tv_data, true);
                        helper.setText(R.id.tv_data, formatDate(item));
                        helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.ll_time_line).setVisibility(View.INVISIBLE);

                    }
                } else {
                    helper.getView(R.id.ll_time_line).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
                    if (item.isDayFirst == 1) {
                        helper.setGone(R.id.tv_data, true);
                        helper.setText(R.id.tv_data, formatDate(item));
                    } else {
                        helper.setGone(R.id.tv_data, false);
                    }
                }
                bindContent(item, helper);
                break;
            case 2:
                bindContent(item, helper);
                break;
        }
    }

    private String formatDate(AiInfoEntity item) {
        // Only the month is zero-padded: month 3, day 5 gives "03-5", and month 11, day 12 gives
        // "11-12".
        String month = item.month > 9 ? String.valueOf(item.month) : "0" + item.month;
        return month + "-" + item.day;
    }

    private void bindContent(AiInfoEntity item, BaseViewHolder helper) {

        // The click on iv_select is registered only in edit mode, and outside it the icon is GONE.
        if (editable) {
            helper.setGone(R.id.iv_select, true);
            helper.addOnClickListener(R.id.iv_select);
        } else {
            helper.setGone(R.id.iv_select, false);
        }

        // An isSelect of 1 shows the selected icon, and every other value shows the unselected
        // one.
        if (item.isSelect == 1) {
            ((ImageView) helper.getView(R.id.iv_select)).setImageResource(R.drawable.ai_select_in);
        } else {
            ((ImageView) helper.getView(R.id.iv_select)).setImageResource(R.drawable.ai_select_out);
        }
        // A match_status of 0 means correction is still running, so the in-progress text and the
        // iv_ing indicator are shown.
        if (item.match_status == 0) {
            helper.setText(R.id.tv_content, "批改中");
            helper.setGone(R.id.iv_ing, true);
        } else {
            if (paraEntity != null) {
                // correct_rate is a percentage here. The red figure is the wrong answers,
                // question_num * (100 - correct_rate) / 100, so 10 questions at 70 show a red 3 before "/10".
                if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
                    // Exactly 100 shows the all-correct text with the question count.
                    if (item.correct_rate == 100) {
                        helper.setText(R.id.tv_content, "全对（共" + item.question_num + "题)");
                    } else {

                        helper.setText(R.id.tv_content, Html.fromHtml("<font color='#ff0000'>" + item.question_num * (100 - item.correct_rate) / 100 + "</font>/" + item.question_num + "道错题"));
                    }
                } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                    helper.setText(R.id.tv_content, "已批改");
                }
            } else {
                // Without paraEntity the status text is cleared.
                helper.setText(R.id.tv_content, "");
            }
            helper.setGone(R.id.iv_ing, false);
        }
        SimpleDraweeView iv_img = (SimpleDraweeView) helper.getView(R.id.iv_img);
        // The last loaded URL is kept in the view's tag under R.id.iv_image. An image is requested
        // only when there is no tag or the URL differs, so rebinding the same item does not reload
        // it.
        if (iv_img.getTag(R.id.iv_image) == null || (iv_img.getTag(R.id.iv_image) != null && !iv_img.getTag(R.id.iv_image).equals(item.ai_img_url))) {
            ImageUrlHelper.display(iv_img, item.ai_img_url, iv_img.getLayoutParams().width, iv_img.getLayoutParams().height, false);
            iv_img.setTag(R.id.iv_image, item.ai_img_url);
        }
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
