/*
 * Binds a homework detail list in which each row is a HomeworkItemCommonEntity, and the row's item
 * type picks both its layout and its binder: 1 is an online item, 2 an offline item, and 3 and 4
 * share the teacher comment layout. convert casts each row and bindItem dispatches on getItemType.
 * The binders choose headers, titles and background shapes by comparing a row with its neighbours
 * in getData(), using the holder's layout position as the index. Rows of one type are meant to sit
 * next to each other, and online rows are further grouped by itemTypeId within a type.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;

import java.util.List;
import java.util.Locale;

/**
 * 描述:作业详情适配器
 */
public class HomeworkDetailAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Each addItemType call maps an entity item type to the layout inflated for it; types 3 and 4
     * share one layout and differ only in their header text and in how neighbouring rows group.
     */
    public HomeworkDetailAdapter(List data) {
        super(data);
        addItemType(3, R.layout.item_homework_teacher_comment);
        addItemType(4, R.layout.item_homework_teacher_comment);
        addItemType(1, R.layout.com_recycle_item_homework_online);
        addItemType(2, R.layout.com_recycle_item_homework_offline);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every row must be a HomeworkItemCommonEntity; any other object fails this cast with a
        // ClassCastException.
        bindItem(helper, (HomeworkItemCommonEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // Types other than 1 to 4 reach the default branch, which binds nothing.
        int type = data.getItemType();
        switch (type) {
            case 1:
                bindOnlineItem(helper, data);
                break;
            case 2:
                bindOfflineItem(helper, data);
                break;
            case 3:
            case 4:
                bindCommentItem(helper, data);
                break;
            default:
                break;
        }
    }

    /**
     * Taken together, the first two branches show the fl_type header exactly when the row is at
     * position 0 or the row before it has a different type, and the last two branches both hide
     * it. For types [3, 3, 4], headers appear on rows 0 and 2.
     */
    private void bindCommentItem(BaseViewHolder helper, HomeworkItemCommonEntity data) {

        // 判断是否为第一个条目，如果是则显示类型头，否则根据上一个类型是否一致显示类型头
        if (isGroupBoundary(helper, data)) {
            helper.getView(R.id.fl_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_type, data.itemTypeName);
        } else if (isPrevTypeDifferent(helper, data)) {  // 上一个类型不一致
            helper.getView(R.id.fl_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_type, data.itemTypeName);
        } else if (isNextTypeDifferent(helper, data)) {  // 下一个类型不一致

            helper.getView(R.id.fl_type).setVisibility(View.GONE);

        } else {   // 上一个、下一个类型都一致
            helper.getView(R.id.fl_type).setVisibility(View.GONE);
        }

        // The audio part and the text part each hide when their string is empty or null, so a
        // comment can show text, audio, both or neither.
        helper.getView(R.id.tv_audio).setVisibility(TextUtils.isEmpty(data.audio_url) ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_comment_content).setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);
        // The %d conversion needs an integral value; for example, audio_duration 12 gives the text
        // 12''.
        helper.setText(R.id.tv_comment_content, data.content)
                .setText(R.id.tv_audio, String.format(Locale.CHINESE, "%d''", data.audio_duration));
        // The entity is stored as the audio view's tag so a click handler can get the comment from
        // the tapped view.
        helper.addOnClickListener(R.id.tv_audio);
        helper.setTag(R.id.tv_audio, data);
    }


    /**
     * 是否为最后一个或者最后一个分组分界处
     *
     * @param helper BaseViewHolder
     * @param data   HomeworkItemCommonEntity
     *
     * @return 是否为一个分组的边界
     */
    private boolean isNextTypeDifferent(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // The last row counts as differing because it has no successor. In bindCommentItem this
        // result only chooses between two branches that both hide the header.
        boolean nextTypeDifferent;
        int position = helper.getLayoutPosition();
        if (position == getData().size() - 1) {
            nextTypeDifferent = true;
        } else {
            int nextType = ((HomeworkItemCommonEntity) getData().get(position + 1)).getItemType();
            nextTypeDifferent = nextType != data.getItemType();
        }
        return nextTypeDifferent;
    }

    private boolean isGroupBoundary(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // Unlike isPrevTypeDifferent, a middle row counts as a boundary only when both of its
        // neighbours have a different type, so it forms a one-row run; the first and last rows
        // check only their single neighbour.
        boolean groupBoundary;

        // 当只有一条的时候，直接显示头
        if (getData().size() == 1) {
            groupBoundary = true;
        } else if (getData().size() > 1) {
            // 当列表中的类型和该条目类型不同的时候或者没有头，则显示
            int position = helper.getLayoutPosition();
            if (position == 0) {
                int nextType = ((HomeworkItemCommonEntity) getData().get(position + 1)).getItemType();
                groupBoundary = nextType != data.getItemType();
            } else if (position == getData().size() - 1) {
                int prevType = ((HomeworkItemCommonEntity) getData().get(position - 1)).getItemType();
                groupBoundary = prevType != data.getItemType();
            } else {
                HomeworkItemCommonEntity itemEntity = (HomeworkItemCommonEntity) getData().get(position + 1);
                groupBoundary = ((HomeworkItemCommonEntity) getData().get(position - 1)).getItemType() != data.getItemType() && itemEntity.getItemType() != data.getItemType();
            }
        } else {
            groupBoundary = false;
        }
        return groupBoundary;
    }

    /**
     * 上一个类型是否和该类型不一致
     *
     * @param helper BaseViewHolder
     * @param data   HomeworkItemCommonEntity
     *
     * @return 是否为一个分组的边界
     */
    private boolean isPrevTypeDifferent(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // Position 0 counts as differing because it has no predecessor; otherwise only item types
        // are compared, and itemTypeId is ignored.
        boolean prevTypeDifferent;
        int position = helper.getLayoutPosition();
        if (position == 0) {
            prevTypeDifferent = true;
        } else {
            int prevType = ((HomeworkItemCommonEntity) getData().get(position - 1)).getItemType();
            prevTypeDifferent = prevType != data.getItemType();
        }
        return prevTypeDifferent;
    }

    private void bindOnlineItem(BaseViewHolder helper, HomeworkItemCommonEntity data) {

        // 根据上一个类型是否和本地类型一致显示headerType
        if (isPrevTypeDifferent(helper, data)) {  // 上一个类型不一致
            // The tv_type header appears on the first row of each run of one item type.
            helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
        } else {   // 上一个类型一致
            helper.getView(R.id.tv_type).setVisibility(View.GONE);
        }

        // 判断是否为第一个
        if (isFirstInSection(helper, data)) {
            // Sections are runs that share both item type and itemTypeId. A row with no section
            // neighbour gets the standalone background, a section's first row gets the top shape,
            // its last row the bottom shape, and rows in between the medium shape. For type 1
            // throughout with itemTypeIds [a, a, a, b], rows 0 to 3 get top, medium, bottom and
            // standalone.
            helper.getView(R.id.fl_background).setBackgroundResource(R.drawable.bg_en_content);
            helper.getView(R.id.view_divider).setVisibility(View.GONE);

            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, data.itemTypeName);
        } else if (isPrevSectionDifferent(helper, data)) {  // 上一个类型不一致
            helper.getView(R.id.fl_background).setBackgroundResource(R.drawable.homework_bg_top);
            helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);

            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, data.itemTypeName);
        } else if (isNextSectionDifferent(helper, data)) {  // 下一个类型不一致

            helper.getView(R.id.fl_background).setBackgroundResource(R.drawable.homework_bg_buttom);
            helper.getView(R.id.view_divider).setVisibility(View.GONE);
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {   // 上一个下一个类型都一致
            helper.getView(R.id.fl_background).setBackgroundResource(R.drawable.homework_bg_medium);
            helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name, data.title);

        // A score of 0 or more counts as graded, which hides the finish button and shows the score
        // and arrow; below 0, the finish button shows instead. setGone shows a view when its flag
        // is true and removes it when the flag is false.
        if (data.score > -1) {
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_homework_have_score);
            helper.setGone(R.id.btn_goto_finish, false);
            helper.setGone(R.id.tv_score, true);
            helper.setGone(R.id.iv_arrow, true);
            // The score is divided by 100 with integer division, so a stored 8550 is shown as 85.
            setScoreText(helper.getView(R.id.tv_score), data.score / 100);
        } else {
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_homework_no_score);
            helper.setGone(R.id.btn_goto_finish, true);
            // The finish button gets its click listener and entity tag only in the ungraded case,
            // which is the only case where it is visible.
            helper.addOnClickListener(R.id.btn_goto_finish);
            helper.setTag(R.id.btn_goto_finish, data);
            helper.setGone(R.id.tv_score, false);
            helper.setGone(R.id.iv_arrow, false);
        }

        // Every online row, graded or not, reports taps on its content area and carries its entity
        // as the tag.
        helper.addOnClickListener(R.id.ll_item_content);
        helper.setTag(R.id.ll_item_content, data);
    }

    private void setScoreText(TextView textView, int itemTypeName) {
        // Appends the 分 character and shrinks only that last character to 9 density-independent
        // pixels (the true flag), while the number keeps the view's own size; 85 becomes 85分.
        String content = itemTypeName + "分";
        SpannableString spanString = new SpannableString(content);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(9, true);
        spanString.setSpan(span, content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

    private boolean isFirstInSection(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // Returns true when the row has no neighbour in its section, meaning no neighbour with the
        // same item type and the same itemTypeId. That covers a one-row list, an end row whose
        // single neighbour differs in either field, and a middle row whose two neighbours both
        // differ.
        boolean firstInSection;

        // 当列表中的类型和该条目类型不同的时候或者没有头，则显示
        if (getData().size() == 1) {
            firstInSection = true;
        } else if (getData().size() > 1) {
            int position = helper.getLayoutPosition();
            if (position == 0) {
                HomeworkItemCommonEntity itemEntity = (HomeworkItemCommonEntity) getData().get(position + 1);
                boolean isFirst = data.getItemType() != itemEntity.getItemType();
                if (!isFirst) {
                    // The neighbour has the same type here, so the result reduces to whether its
                    // itemTypeId differs.
                    firstInSection = itemEntity.getItemType() == data.getItemType() && itemEntity.itemTypeId != data.itemTypeId;
                } else {
                    firstInSection = true;
                }
            } else if (position == getData().size() - 1) {
                HomeworkItemCommonEntity itemEntity = (HomeworkItemCommonEntity) getData().get(position - 1);
                boolean isFirst = data.getItemType() != itemEntity.getItemType();
                if (!isFirst) {
                    firstInSection = itemEntity.getItemType() == data.getItemType() && itemEntity.itemTypeId != data.itemTypeId;
                } else {
                    firstInSection = true;
                }
            } else {
                HomeworkItemCommonEntity itemEntityNext = (HomeworkItemCommonEntity) getData().get(position + 1);
                HomeworkItemCommonEntity itemEntityPre = (HomeworkItemCommonEntity) getData().get(position - 1);
                // Each condition reduces to same item type and same itemTypeId, which marks that
                // neighbour as part of this row's section.
                boolean preIsElement = (itemEntityPre.getItemType() == data.getItemType() && (itemEntityPre.getItemType() != data.getItemType() || itemEntityPre.itemTypeId == data.itemTypeId));
                boolean isNextElement = (itemEntityNext.getItemType() == data.getItemType() && (itemEntityNext.getItemType() != data.getItemType() || itemEntityNext.itemTypeId == data.itemTypeId));
                firstInSection = !preIsElement && !isNextElement;
            }
        } else {
            firstInSection = false;
        }
        return firstInSection;
    }

    /**
     * 当前条目的上下条目的type不一致的时候或者没有上下条目，则显示
     *
     * @param helper BaseViewHolder
     * @param data   当前条目的entity
     *
     * @return 是否和上个条目type不一致
     */
    private boolean isPrevSectionDifferent(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // True for position 0, or when the previous row differs in item type or itemTypeId, which
        // marks the start of a section.
        boolean SecondInSection;
        int position = helper.getLayoutPosition();
        if (position == 0) {
            SecondInSection = true;
        } else {
            HomeworkItemCommonEntity itemEntity = (HomeworkItemCommonEntity) getData().get(position - 1);
            boolean isNotSecond = data.getItemType() != itemEntity.getItemType();
            if (!isNotSecond) {
                SecondInSection = itemEntity.getItemType() == data.getItemType() && itemEntity.itemTypeId != data.itemTypeId;
            } else {
                SecondInSection = true;
            }
        }
        return SecondInSection;
    }

    /**
     * 是否和下个条目type不一致
     *
     * @param helper BaseViewHolder
     * @param data   当前条目的entity
     *
     * @return 是否和下个条目type不一致
     */
    private boolean isNextSectionDifferent(BaseViewHolder helper, HomeworkItemCommonEntity data) {
        // True for the last row, or when the next row differs in item type or itemTypeId, which
        // marks the end of a section.
        boolean endInSection;
        int position = helper.getLayoutPosition();
        if (position == getData().size() - 1) {//最后一个
            endInSection = true;
        } else {
            HomeworkItemCommonEntity itemEntity = (HomeworkItemCommonEntity) getData().get(position + 1);
            boolean isNotEnd = data.getItemType() != itemEntity.getItemType();
            if (!isNotEnd) {
                endInSection = itemEntity.getItemType() == data.getItemType() && itemEntity.itemTypeId != data.itemTypeId;
            } else {
                endInSection = true;
            }
        }
        return endInSection;
    }


    private void bindOfflineItem(BaseViewHolder helper, HomeworkItemCommonEntity data) {

        // An offline row shows only a completion label: a score of 0 or more reads 已完成, and
        // anything below reads 去完成.
        if (data.score > -1) {
            helper.setText(R.id.btn_goto_finish, "已完成");
        } else {
            helper.setText(R.id.btn_goto_finish, "去完成");
        }

        if (isPrevTypeDifferent(helper, data)) {
            helper.setGone(R.id.tv_type, true);
        } else {
            helper.setGone(R.id.tv_type, false);
        }

        helper.setText(R.id.tv_title, data.itemTypeName)
                .setText(R.id.tv_name, data.title);
        // Both the whole row and the finish button carry the entity as their tag and report
        // clicks, so a handler can tell which view and which homework were tapped.
        helper.addOnClickListener(R.id.fl_background);
        helper.setTag(R.id.fl_background, data);
        helper.addOnClickListener(R.id.btn_goto_finish);
        helper.setTag(R.id.btn_goto_finish, data);
    }
}
