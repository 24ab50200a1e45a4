/*
 * Lists homework in two groups, online items (type 1) and offline items (type 2), each bound to
 * its own layout by the entity's getItemType(). Every bind goes through bindHomeworkItem. It first
 * sets the category tag, then for each type shows a group header, colors the side tag, picks a
 * background from the neighbours' types, and fills title, status or score. The neighbour checks
 * read getData() by layout position, so the data list must keep the same order as the rows. The
 * online header appears only at position 0, while the offline header appears wherever an offline
 * item follows a different type.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

public class HomeworkDetailAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Counts binds of the last row that saw a positive score. Nothing in this class resets it, so
     * once it is positive the finish button shows the signed state on every later bind.
     */
    int signedCount = 0;//签字次数

    @Override
    public List<HomeworkItemCommonEntity> getData() {
        return super.getData();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHomeworkItem(helper, (HomeworkItemCommonEntity) item);
    }

    public HomeworkDetailAdapter(@Nullable List data) {
        super(data);
        // Maps item type 1 to the online layout and 2 to the offline layout; each entity's
        // getItemType() picks one of these.
        addItemType(1, R.layout.item_online_homework_detail);
        addItemType(2, R.layout.item_offline_homework_detail);
    }

    /**
     * 填充统一的作业项目
     *
     * @param helper
     * @param item
     */
    protected void bindHomeworkItem(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        // bindTag runs for both types, so both layouts must contain ll_tag, tv_tag and
        // view_divider, along with ll_item, tv_type, view_tag and ll_item_container.
        bindTag(helper, item);
        // Passes taps on ll_item to the adapter's item-child click listener instead of a listener
        // set here.
        helper.addOnClickListener(R.id.ll_item);
        switch (helper.getItemViewType()) {
            case 1:
                // Only row 0 gets the online header, so a type 1 row at any other position shows
                // none.
                if (helper.getLayoutPosition() == 0) {//线上作业第一个格式
                    helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_type, "在线作业");
                } else {
                    helper.getView(R.id.tv_type).setVisibility(View.GONE);
                }
                helper.getView(R.id.view_tag).setBackgroundColor(ContextCompat.getColor(mContext, R.color.homework_tag_orange));
                bindLeadBackground(helper, item);
                bindStatus(helper, item);
                break;
            case 2:
                //离线作业第一个的前面有提示
                if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() > 0 && item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType()) {
                    helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_type, "线下作业");
                } else {
                    helper.getView(R.id.tv_type).setVisibility(View.GONE);
                }
                helper.getView(R.id.view_tag).setBackgroundColor(ContextCompat.getColor(mContext, R.color.homework_tag_blue));
                bindGroupBackground(helper, item);
                bindTitle(helper, item);
                // Only the last row of the whole list shows ll_bottom with the finish button.
                // Every other offline row hides it, so a recycled holder does not keep it.
                if ((helper.getLayoutPosition() == getItemCount() - 1)) {
                    helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
                    helper.getView(R.id.btn_go_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Opens the app with this package name if it has a launch intent. A
                            // null intent means the package is not installed, so a download page
                            // opens in the browser instead.
                            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.pelbelor.hyw.aphone");
                            if (intent == null) {
                                Intent browserIntent = new Intent();
                                browserIntent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse("https://download.example?businessid=7");
                                browserIntent.setData(uri);
                                mContext.startActivity(browserIntent);
                            } else {
                                mContext.startActivity(intent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    //签字次数
                    if (item.score > 0) {
                        signedCount++;
                    }
                    if (signedCount > 0) {//已签字，并改变button状态
                        helper.getView(R.id.btn_go_finish).setEnabled(false);
                        helper.setText(R.id.btn_go_finish, "已签字");
                    } else {
                        helper.getView(R.id.btn_go_finish).setEnabled(true);
                        helper.setText(R.id.btn_go_finish, "去完成");
                    }
                } else {
                    helper.getView(R.id.ll_bottom).setVisibility(View.GONE);
                }
                break;
        }
    }

    private void bindTitle(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        helper.setText(R.id.tv_title, item.title);
    }

    private void bindStatus(BaseViewHolder helper, HomeworkItemCommonEntity item) {

        ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
        // A score above -1 marks the item done, and -1 means not yet done; bindScore uses the same
        // test.
        iv_icon.setImageResource(item.score > -1 ? R.drawable.ic_homework_done : R.drawable.ic_homework_working);

        TextView tv_score = (TextView) helper.getView(R.id.tv_score);
        bindScore(tv_score, item);

        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_subtitle, item.subtitle);
        // Hides the subtitle when it is null or empty so the row does not keep a blank line.
        helper.getView(R.id.tv_subtitle).setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
    }

    private void bindScore(TextView textView, HomeworkItemCommonEntity item) {
        if (item.score > -1) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.homework_score_text));
            // Shows the score divided by 100 followed by 分. The span runs from 0 to length-1, so
            // every character except 分 is drawn at 17dp.
            SpannableString spannableString = new SpannableString(String.valueOf(item.score / 100) + "分");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
            spannableString.setSpan(sizeSpan, 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.homework_status_text_not_finished));
            textView.setText("去完成");
        }
    }

    private void bindGroupBackground(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        // Picks rounded corners from the neighbours' types. getItemCount() == 1 is tested first,
        // so get(position - 1) is never read at position 0 of a one-row list. For example, with
        // types [1,2,2,2], position 1 follows another type and is not last, so it gets top
        // corners. Position 2 matches its previous row and sits in the middle, so it gets a plain
        // fill. Position 3 is last with a matching previous row, so it gets bottom corners. A lone
        // offline row at the end, as in [1,1,2], gets all corners rounded.
        if (helper.getLayoutPosition() == getItemCount() - 1 && (getItemCount() == 1 || item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType())) {//只有一项或者第一项是并且是最后一项也是
            helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_yellow_5dp));
        } else if (helper.getLayoutPosition() != 0 && item.getItemType() == getData().get(helper.getLayoutPosition() - 1).getItemType()) {
            if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getItemCount() - 1) {//中间项
                helper.getView(R.id.ll_item_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.content_yellow_bg));
            } else {
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bottom_round_yellow_5dp));
            }

        } else {
            helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_top_round_yellow_5dp));

        }
    }

    private void bindLeadBackground(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        if (helper.getLayoutPosition() == 0) {
            // getItemCount() != 1 is checked first, so get(position + 1) is not read past the end
            // of a one-row list. A lone row, or one followed by another type, gets all four
            // corners rounded; otherwise only the top ones.
            if (getItemCount() != 1 && getData().get(helper.getLayoutPosition()).getItemType() == getData().get(helper.getLayoutPosition() + 1).getItemType()) {
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_top_round_yellow_5dp));
            } else {
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_yellow_5dp));
            }
        } else if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getItemCount() - 1 && item.getItemType() == getData().get(helper.getLayoutPosition() + 1).getItemType()) {
            helper.getView(R.id.ll_item_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.content_yellow_bg));
        } else {
            helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bottom_round_yellow_5dp));
        }

    }

    private void bindTag(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        // Rows are grouped by itemTypeId. The first row always shows the tag with itemTypeName. A
        // later row hides tag and divider when its itemTypeId equals the previous row's, and
        // otherwise shows both. For example, ids [3,3,5] show tags at positions 0 and 2.
        if (helper.getLayoutPosition() > 0) {
            if (item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType()) {
                helper.getView(R.id.view_divider).setVisibility(View.GONE);
            }

            if (item.itemTypeId == getData().get(helper.getLayoutPosition() - 1).itemTypeId) {
                helper.getView(R.id.ll_tag).setVisibility(View.GONE);
                helper.getView(R.id.view_divider).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ll_tag).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_tag, item.itemTypeName);
            }
        } else {
            helper.getView(R.id.view_divider).setVisibility(View.GONE);
            helper.getView(R.id.ll_tag).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_tag, item.itemTypeName);
        }
    }
}
