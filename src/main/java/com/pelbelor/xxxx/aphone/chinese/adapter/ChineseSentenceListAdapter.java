/*
 * Binds a sectioned list of sentence-practice modules. Each header row shows a group title between
 * two decorative images. Each item row draws one module node on either the left or the right side
 * of a vertical path. BaseSectionQuickAdapter sends header rows to convertHead and other rows to
 * convert, which cast to ChineseSentenceItemEntity and hand off to bindHead and bindItem.
 * Decoration images are picked from the row's layout position, while their side margins come from
 * one shared Random indexing marginDpByIndex, so margins change whenever a row is rebound. Every
 * clickable part reports through the single OnSentenceClickListener given at construction, passing
 * either the row's own position or the next one.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseSentenceItemEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;
import java.util.Random;

public class ChineseSentenceListAdapter extends BaseSectionQuickAdapter {
    /**
     * Keys 0 to 9 cover every value random.nextInt(10) can return, so each lookup hits a stored dp
     * value; the values are turned into pixels with CommonUtils.dp2px before use.
     */
    private static final SparseIntArray marginDpByIndex = new SparseIntArray() {{
        put(0, 45);
        put(1, 10);
        put(2, 23);
        put(3, 26);
        put(4, 34);
        put(5, 36);
        put(6, 58);
        put(7, 56);
        put(8, 50);
        put(9, 44);
    }};

    /**
     * 接口
     */
    public interface OnSentenceClickListener {
        /**
         * Receives this adapter and an adapter position; header and temp-button clicks pass the
         * row after the clicked one, all other clicks pass the clicked row itself.
         */
        void onSentenceClick(BaseQuickAdapter adapter, int position);
    }

    /**
     * May be null; every click handler checks for null before calling it.
     */
    private OnSentenceClickListener listener;
    /**
     * Shared by all bind calls, so a row gets fresh random margins each time it is bound,
     * including when a recycled holder is reused.
     */
    private Random random = new Random();

    /**
     * data holds both header and item entries, and the casts in convert and convertHead require
     * every element to be a ChineseSentenceItemEntity.
     */
    public ChineseSentenceListAdapter(int layoutResId, int sectionHeadResId, List<ChineseSentenceItemEntity> data, OnSentenceClickListener l) {
        super(layoutResId, sectionHeadResId, data);
        listener = l;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // A row of any other type throws ClassCastException here.
        bindItem(baseViewHolder, (ChineseSentenceItemEntity) item);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionEntity item) {
        bindHead(baseViewHolder, (ChineseSentenceItemEntity) item);
    }

    /**
     * Both side images get the same drawable, taken from position % 10 + 1, so layout position 13
     * gives getSentenceBgRes(4); each side then gets its own random margin.
     */
    protected void bindHead(final BaseViewHolder holder, ChineseSentenceItemEntity entity) {
        holder.setText(R.id.tv_head_title, entity.name);
        View leftButton = holder.getView(R.id.bt_left);
        ImageView leftImage = ((ImageView) holder.getView(R.id.iv_head_left));
        ImageView rightImage = ((ImageView) holder.getView(R.id.iv_head_right));
        // The casts require both header images to sit directly inside a RelativeLayout in the
        // header layout.
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
        leftImage.setImageResource(getSentenceBgRes(holder.getLayoutPosition() % 10 + 1));
        rightImage.setImageResource(getSentenceBgRes(holder.getLayoutPosition() % 10 + 1));
        leftParams.leftMargin = CommonUtils.dp2px(mContext, marginDpByIndex.get(random.nextInt(10)));
        rightParams.rightMargin = CommonUtils.dp2px(mContext, marginDpByIndex.get(random.nextInt(10)));
        // Setting the params back makes the views lay out again with the new margins.
        leftImage.setLayoutParams(leftParams);
        rightImage.setLayoutParams(rightParams);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The position is read at click time, not bind time, and +1 points at the row just
                // below this header.
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, holder.getLayoutPosition() + 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows one side of the row and hides the other according to moduleBean.isLeft, then places
     * the side decorations and attaches click listeners. Every visibility is set explicitly in
     * both branches, because a recycled holder keeps whatever the previous item left.
     */
    protected void bindItem(final BaseViewHolder holder, ChineseSentenceItemEntity entity) {
        ChineseSentenceItemEntity.ModuleListBean moduleBean = entity.t;
        ImageView leftPath = holder.getView(R.id.iv_left_path);
        ImageView leftFace = holder.getView(R.id.iv_left_face);
        ImageView leftLine = holder.getView(R.id.iv_left_line);
        TextView leftGold = holder.getView(R.id.tv_left_gold);
        TextView leftTitle = holder.getView(R.id.tv_left_title);
        View leftTemp = holder.getView(R.id.bt_temp_left);
        ImageView leftSight = holder.getView(R.id.iv_left_sight);
        ImageView leftVip = holder.getView(R.id.iv_left_vip);
        ImageView rightPath = holder.getView(R.id.iv_right_path);
        ImageView rightFace = holder.getView(R.id.iv_right_face);
        ImageView rightLine = holder.getView(R.id.iv_right_line);
        TextView rightGold = holder.getView(R.id.tv_right_gold);
        TextView rightTitle = holder.getView(R.id.tv_right_title);
        View rightTemp = holder.getView(R.id.bt_temp_right);
        ImageView rightSight = holder.getView(R.id.iv_right_sight);
        ImageView rightVip = holder.getView(R.id.iv_right_vip);
        RelativeLayout rlItem = holder.getView(R.id.rl_item);
        View target = holder.getView(R.id.target);//辅助控件
        RelativeLayout rlTemp = holder.getView(R.id.rl_temp);
        // A null or empty name becomes "", so setText never receives null.
        String name = TextUtils.isEmpty(moduleBean.name)?"":moduleBean.name;
        // Captured at bind time, so the click handlers below report this value, unlike bindHead,
        // which reads the position at click time.
        final int position = holder.getLayoutPosition();

        //样式显示
        Pair<Integer, Integer> pair = getLoadingPair(position %6 + 1);
        // The face image cycles through six drawables by position, for example layout position 7
        // gives 7 % 6 + 1 = 2. pair.second is written into the entity's resId, and both elements
        // of the pair are the same drawable in every case.
        moduleBean.resId = pair.second;
        // Left-side module: the right-side views and leftTemp are hidden, while the left-side
        // views, rightTemp and target are shown.
        if (moduleBean.isLeft) {
            rightPath.setVisibility(View.GONE);
            rightFace.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            rightGold.setVisibility(View.GONE);
            rightTitle.setVisibility(View.GONE);
            rightSight.setVisibility(View.GONE);
            leftTemp.setVisibility(View.GONE);
            rightVip.setVisibility(View.GONE);

            leftPath.setVisibility(View.VISIBLE);
            leftFace.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.VISIBLE);
            leftGold.setVisibility(View.VISIBLE);
            leftTitle.setVisibility(View.VISIBLE);
            leftSight.setVisibility(View.VISIBLE);
            rightTemp.setVisibility(View.VISIBLE);
            leftVip.setVisibility(View.VISIBLE);
            target.setVisibility(View.VISIBLE);

            // The last module has no path below it, so its path, line and rl_temp are hidden;
            // otherwise they are shown again, because this holder may have hidden them for an
            // earlier last item.
            if (moduleBean.isLast) {
                leftPath.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);
                rlTemp.setVisibility(View.GONE);
            } else {
                leftPath.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.VISIBLE);
                rlTemp.setVisibility(View.VISIBLE);
            }
            leftTitle.setText(name);

            leftFace.setBackgroundResource(pair.first);
            // A count of zero or less shows the literal "去练习" with no icon and an unselected face.
            // Otherwise integer division by 100 is shown beside the nut icon, for example 250
            // becomes "2".
            if(moduleBean.module_all_pine_cone <= 0){
                leftFace.setSelected(false);
                leftGold.setText("去练习");
                leftGold.setCompoundDrawables(null, null, null, null);
            }else {
                leftFace.setSelected(true);
                leftGold.setText(String.valueOf(moduleBean.module_all_pine_cone / 100));
                Drawable drawable = ContextCompat.getDrawable(mContext,
                        R.drawable.math_practice_nut_bt);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                leftGold.setCompoundDrawables(drawable, null, null, null);
            }

            // A lock of exactly 1 hides the vip badge; any other value shows it.
            if (moduleBean.lock == 1) {
                leftVip.setVisibility(View.GONE);
            } else {
                leftVip.setVisibility(View.VISIBLE);
            }

        } else {
            // Mirror of the left branch: right-side views and leftTemp are shown, while the
            // left-side views, rightTemp and target are hidden.
            rightPath.setVisibility(View.VISIBLE);
            rightFace.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            rightGold.setVisibility(View.VISIBLE);
            rightTitle.setVisibility(View.VISIBLE);
            rightSight.setVisibility(View.VISIBLE);
            leftTemp.setVisibility(View.VISIBLE);
            rightVip.setVisibility(View.VISIBLE);

            leftPath.setVisibility(View.GONE);
            leftFace.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            leftGold.setVisibility(View.GONE);
            leftTitle.setVisibility(View.GONE);
            leftSight.setVisibility(View.GONE);
            rightTemp.setVisibility(View.GONE);
            leftVip.setVisibility(View.GONE);
            target.setVisibility(View.GONE);

            if (moduleBean.isLast) {
                rightPath.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
                rlTemp.setVisibility(View.GONE);
            } else {
                rightPath.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                rlTemp.setVisibility(View.VISIBLE);
            }
            rightTitle.setText(name);

            rightFace.setBackgroundResource(pair.first);
            if(moduleBean.module_all_pine_cone <= 0){
                rightFace.setSelected(false);
                rightGold.setText("去练习");
                rightGold.setCompoundDrawables(null, null, null, null);
            }else {
                rightFace.setSelected(true);
                rightGold.setText(String.valueOf(moduleBean.module_all_pine_cone / 100));
                Drawable drawable = ContextCompat.getDrawable(mContext,
                        R.drawable.math_practice_nut_bt);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                rightGold.setCompoundDrawables(drawable, null, null, null);
            }
            if (moduleBean.lock == 1) {
                rightVip.setVisibility(View.GONE);
            } else {
                rightVip.setVisibility(View.VISIBLE);
            }
        }
        // Both sight images are positioned on every bind, including the one hidden for this row's
        // side.
        RelativeLayout.LayoutParams leftSightParams = (RelativeLayout.LayoutParams) leftSight.getLayoutParams();
        RelativeLayout.LayoutParams rightSightParams = (RelativeLayout.LayoutParams) rightSight.getLayoutParams();

        // The first module of a group gets a fixed 20dp right margin, no top margin and an image
        // chosen by group parity. Other rows get a 54dp top margin, a random right margin and the
        // position-based image, for example position 23 uses getSentenceBgRes(4).
        if (moduleBean.isFirst) {
            leftSightParams.rightMargin = CommonUtils.dp2px(mContext, 20);
            leftSightParams.topMargin = 0;
            leftSight.setImageResource(getBackgroundRes(moduleBean.groupIndex));
        } else {
            //上边距固定，右边距随机
            leftSightParams.topMargin = CommonUtils.dp2px(mContext, 54);
            leftSightParams.rightMargin = CommonUtils.dp2px(mContext, marginDpByIndex.get(random.nextInt(10)));
            leftSight.setImageResource(getSentenceBgRes(position%10+1));
        }
        // The right sight always uses the position-based image and a random left margin, whatever
        // isFirst is.
        rightSight.setImageResource(getSentenceBgRes(position%10+1));

        rightSightParams.leftMargin = CommonUtils.dp2px(mContext, marginDpByIndex.get(random.nextInt(10)));

        leftSight.setLayoutParams(leftSightParams);
        rightSight.setLayoutParams(rightSightParams);

        // The path images are reset on every bind and are the same for every row.
        leftPath.setImageResource(R.drawable.cn_vertical_path_left);
        leftLine.setBackgroundResource(R.drawable.cn_vertical_path_center_img);
        rightPath.setImageResource(R.drawable.cn_vertical_path_right);
        rightLine.setBackgroundResource(R.drawable.cn_vertical_path_center_img);

        // The face, gold and title views on both sides all report the captured position of this
        // row.
        leftFace.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightFace.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftGold.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightGold.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both temp buttons report position + 1, the row after this one.
        leftTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position+1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) listener.onSentenceClick(ChineseSentenceListAdapter.this, position+1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Even group indexes give sentence_bg_2 and odd ones give sentence_bg_10; a negative odd index
     * leaves remainder -1, not 0, so it also gets sentence_bg_10.
     */
    private int getBackgroundRes(int groupIndex) {
        return (groupIndex % 2 == 0) ? R.drawable.sentence_bg_2 : R.drawable.sentence_bg_10;
    }

    /**
     * Maps 1 to 10 to the matching sentence_bg drawable, and any other value falls back to
     * sentence_bg_5. Callers pass position % 10 + 1, which stays within 1..10 for non-negative
     * positions.
     */
    private int getSentenceBgRes(int i) {
        int bgResId = R.drawable.sentence_bg_5;
        switch (i) {
            case 1:
                bgResId = R.drawable.sentence_bg_1;
                break;
            case 2:
                bgResId = R.drawable.sentence_bg_2;
                break;
            case 3:
                bgResId = R.drawable.sentence_bg_3;
                break;
            case 4:
                bgResId = R.drawable.sentence_bg_4;
                break;
            case 5:
                bgResId = R.drawable.sentence_bg_5;
                break;
            case 6:
                bgResId = R.drawable.sentence_bg_6;
                break;
            case 7:
                bgResId = R.drawable.sentence_bg_7;
                break;
            case 8:
                bgResId = R.drawable.sentence_bg_8;
                break;
            case 9:
                bgResId = R.drawable.sentence_bg_9;
                break;
            case 10:
                bgResId = R.drawable.sentence_bg_10;
                break;

        }
        return bgResId;
    }

    /**
     * Maps 1 to 6 to the matching loading drawable, with both pair elements the same; any other
     * value falls back to the first drawable.
     */
    private Pair<Integer, Integer> getLoadingPair(int i) {
        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_1, R.drawable.cn_practice_loading_1);
        switch (i) {
            case 1:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_1, R.drawable.cn_practice_loading_1);
                break;
            case 2:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_2, R.drawable.cn_practice_loading_2);
                break;
            case 3:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_3, R.drawable.cn_practice_loading_3);
                break;
            case 4:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_4, R.drawable.cn_practice_loading_4);
                break;
            case 5:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_5, R.drawable.cn_practice_loading_5);
                break;
            case 6:
                pair = new Pair<Integer, Integer>(R.drawable.cn_practice_loading_6, R.drawable.cn_practice_loading_6);
                break;
        }
        return pair;
    }


}
