/*
 * Binds a sectioned list drawn as a winding practice path, where header rows show a catalog title
 * between two decorative images and each item row shows one node on the left or right side, chosen
 * by the entity's isLeft flag. The pathStyle given at construction picks which drawable family
 * supplies the path pieces, the sight images and the backgrounds. Decorative margins are drawn
 * from a fixed dp table with a shared Random on every bind, so a row can shift each time it is
 * rebound. Clicks on a node's face, gold or title pass the row's layout position to the
 * OnItemClickListener, while the header button and spacer buttons pass that position plus one.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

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
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;
import java.util.Random;

/**
 * Items and headers both arrive as MouthCalculateItemEntity; the base section adapter decides
 * which of convertHead or convert runs for each row.
 */
public class MouthCalculateListAdapter extends BaseSectionQuickAdapter {
    /**
     * May be null; every click handler checks it before calling, so a null listener only disables
     * navigation, while click tracking still runs.
     */
    private OnItemClickListener listener;
    /**
     * Eight dp margins keyed 0 to 7, so random.nextInt(8) always hits a key; for example key 6
     * gives 58dp, which dp2px turns into pixels. SparseIntArray.get returns 0 for an absent key,
     * so removing an entry would quietly give a zero margin instead of failing.
     */
    private static final SparseIntArray randomMarginDp = new SparseIntArray() {{
        put(0, 45);
        put(1, 10);
        put(2, 23);
        put(3, 26);
        put(4, 34);
        put(5, 36);
        put(6, 58);
        put(7, 56);
    }};
    /**
     * Only 0, 1 and 2 have their own drawables; any other value falls back to a single background
     * image and leaves the path images as the layout sets them.
     */
    private int pathStyle = 0; //0口算 1竖式 2单位换算
    /**
     * One generator is shared by all binds, so the margins change whenever a row is rebound.
     */
    private Random random = new Random();

    /**
     * layoutId inflates item rows and sectionHeadResId inflates header rows; the data list is
     * handed to the base adapter, which holds it.
     */
    public MouthCalculateListAdapter(int layoutId, int sectionHeadResId, List<MouthCalculateItemEntity> data, OnItemClickListener listener, int pathStyle) {
        super(layoutId, sectionHeadResId, data);
        this.listener = listener;
        this.pathStyle = pathStyle;
    }

    /**
     * The cast assumes the base adapter only stores MouthCalculateItemEntity; any other
     * SectionEntity would throw ClassCastException here.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (MouthCalculateItemEntity) item);
    }

    /**
     * Called for non-header rows; the same cast rule as convertHead applies.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MouthCalculateItemEntity) item);
    }

    /**
     * Sets the title, then gives both side images the same background picked by position and
     * separate random margins.
     */
    protected void bindHeader(final BaseViewHolder helper, MouthCalculateItemEntity item) {
        helper.setText(R.id.tv_head_title, item.catalog_name);
        View bt_left = helper.getView(R.id.bt_left);
        ImageView iv_head_left = helper.getView(R.id.iv_head_left);
        ImageView iv_head_right = helper.getView(R.id.iv_head_right);
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) iv_head_left.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) iv_head_right.getLayoutParams();
        // layoutPosition % 8 + 1 always lies in 1 to 8, matching the switch cases in
        // getBackgroundDrawable; position 10, for example, gives 3.
        iv_head_left.setImageResource(getBackgroundDrawable(helper.getLayoutPosition() % 8 + 1));
        iv_head_right.setImageResource(getBackgroundDrawable(helper.getLayoutPosition() % 8 + 1));
        // Each side draws its own random key, so the left and right margins usually differ.
        leftLayoutParams.leftMargin = CommonUtils.dp2px(mContext, (float) randomMarginDp.get(random.nextInt(8)));
        rightLayoutParams.rightMargin = CommonUtils.dp2px(mContext, (float) randomMarginDp.get(random.nextInt(8)));
        // The params object was changed in place; setting it again makes the view lay out with the
        // new margins.
        iv_head_left.setLayoutParams(leftLayoutParams);
        iv_head_right.setLayoutParams(rightLayoutParams);

        // The header button reports one past the header's position, meaning the row that follows
        // the header.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when clicked, not when bound, so it follows the
                    // holder's current place in the list.
                    listener.onItemClick(MouthCalculateListAdapter.this, helper.getLayoutPosition() + 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows one node on the side given by isLeft, sets its face, gold text and badge, places the
     * sight images and path drawables, then wires the click handlers. It also writes resId back
     * into the bound entity.
     */
    protected void bindItem(BaseViewHolder helper, MouthCalculateItemEntity entity) {
        final MouthCalculateItemEntity.DetailsBean detailsBean = entity.t;
        final ImageView iv_left_path = helper.getView(R.id.iv_left_path);
        final ImageView iv_left_face = helper.getView(R.id.iv_left_face);
        ImageView iv_left_line = helper.getView(R.id.iv_left_line);
        final TextView tv_left_gold = helper.getView(R.id.tv_left_gold);
        final TextView tv_left_title = helper.getView(R.id.tv_left_title);
        final View bt_temp_left = helper.getView(R.id.bt_temp_left);
        ImageView iv_left_sight = helper.getView(R.id.iv_left_sight);
        ImageView iv_left_vip = helper.getView(R.id.iv_left_vip);
        ImageView iv_right_path = helper.getView(R.id.iv_right_path);
        final ImageView iv_right_face = helper.getView(R.id.iv_right_face);
        ImageView iv_right_line = helper.getView(R.id.iv_right_line);
        final TextView tv_right_gold = helper.getView(R.id.tv_right_gold);
        final TextView tv_right_title = helper.getView(R.id.tv_right_title);
        final View bt_temp_right = helper.getView(R.id.bt_temp_right);
        ImageView iv_right_sight = helper.getView(R.id.iv_right_sight);
        ImageView iv_right_vip = helper.getView(R.id.iv_right_vip);
        RelativeLayout mItemLayout = helper.getView(R.id.rl_item);
        View target = helper.getView(R.id.target);
        RelativeLayout rl_temp = helper.getView(R.id.rl_temp);
        final String title;
        // A null or empty catalog_name becomes an empty string, so setText never receives null.
        if (TextUtils.isEmpty(detailsBean.catalog_name)) {
            title = "";
        } else {
            title = detailsBean.catalog_name;
        }
        // Captured once at bind time and used by every handler below, unlike the header button,
        // which reads the position at click time.
        final int position = helper.getLayoutPosition();
        // position % 6 + 1 always lies in 1 to 6; position 7, for example, gives 2, which selects
        // icon_bg_2 for the face and loading_2 as resId.
        Pair<Integer, Integer> pair = getIconPair(position % 6 + 1);
        // Writes into the data entity, so whatever reads resId later sees the drawable for the
        // position this row was last bound at.
        detailsBean.resId = pair.second;
        // Holders are recycled between left and right rows, so every view on both sides is set
        // explicitly in each branch. On the left branch the spacer button shown is the right one
        // and the left one is hidden.
        if (detailsBean.isLeft) {
            iv_right_path.setVisibility(View.GONE);
            iv_right_face.setVisibility(View.GONE);
            iv_right_line.setVisibility(View.GONE);
            tv_right_gold.setVisibility(View.GONE);
            tv_right_title.setVisibility(View.GONE);
            iv_right_sight.setVisibility(View.GONE);
            bt_temp_left.setVisibility(View.GONE);
            iv_right_vip.setVisibility(View.GONE);

            iv_left_path.setVisibility(View.VISIBLE);
            iv_left_face.setVisibility(View.VISIBLE);
            iv_left_line.setVisibility(View.VISIBLE);
            tv_left_gold.setVisibility(View.VISIBLE);
            tv_left_title.setVisibility(View.VISIBLE);
            iv_left_sight.setVisibility(View.VISIBLE);
            bt_temp_right.setVisibility(View.VISIBLE);
            iv_left_vip.setVisibility(View.VISIBLE);
            target.setVisibility(View.VISIBLE);
            // The last node hides its outgoing path piece, connector line and spacer, so the path
            // stops at it.
            if (detailsBean.isLast) {
                iv_left_path.setVisibility(View.GONE);
                iv_left_line.setVisibility(View.GONE);
                rl_temp.setVisibility(View.GONE);
            } else {
                iv_left_path.setVisibility(View.VISIBLE);
                iv_left_line.setVisibility(View.VISIBLE);
                rl_temp.setVisibility(View.VISIBLE);
            }
            tv_left_title.setText(title);

            iv_left_face.setBackgroundResource(pair.first);
            // A record_num of zero or below shows the practice prompt with no icon and an
            // unselected face. Otherwise the face is selected and the pine cone total is shown
            // divided by 100, so 300 shows 3, next to the nut icon.
            if (detailsBean.record_num <= 0) {
                iv_left_face.setSelected(false);
                tv_left_gold.setText("去练习");
                tv_left_gold.setCompoundDrawables(null, null, null, null);
            } else {
                iv_left_face.setSelected(true);
                tv_left_gold.setText(String.valueOf(detailsBean.catalog_all_pine_cone / 100));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.math_practice_nut_bt);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size and not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_left_gold.setCompoundDrawables(drawable, null, null, null);
            }
            // Only a purview of exactly 1 hides the badge; every other value, including 0 and
            // negatives, shows it.
            if (detailsBean.purview == 1) {
                iv_left_vip.setVisibility(View.GONE);
            } else {
                iv_left_vip.setVisibility(View.VISIBLE);
            }
        } else {
            iv_right_path.setVisibility(View.VISIBLE);
            iv_right_face.setVisibility(View.VISIBLE);
            iv_right_line.setVisibility(View.VISIBLE);
            tv_right_gold.setVisibility(View.VISIBLE);
            tv_right_title.setVisibility(View.VISIBLE);
            iv_right_sight.setVisibility(View.VISIBLE);
            bt_temp_left.setVisibility(View.VISIBLE);
            iv_right_vip.setVisibility(View.VISIBLE);

            iv_left_path.setVisibility(View.GONE);
            iv_left_face.setVisibility(View.GONE);
            iv_left_line.setVisibility(View.GONE);
            tv_left_gold.setVisibility(View.GONE);
            tv_left_title.setVisibility(View.GONE);
            iv_left_sight.setVisibility(View.GONE);
            bt_temp_right.setVisibility(View.GONE);
            iv_left_vip.setVisibility(View.GONE);
            target.setVisibility(View.GONE);
            // As on the left side, the last node drops its path, line and spacer.
            if (detailsBean.isLast) {
                iv_right_path.setVisibility(View.GONE);
                iv_right_line.setVisibility(View.GONE);
                rl_temp.setVisibility(View.GONE);
            } else {
                iv_right_path.setVisibility(View.VISIBLE);
                iv_right_line.setVisibility(View.VISIBLE);
                rl_temp.setVisibility(View.VISIBLE);
            }
            tv_right_title.setText(title);

            iv_right_face.setBackgroundResource(pair.first);
            // Same rule as the left side: no records shows the prompt, otherwise the pine cone
            // total divided by 100 with the nut icon.
            if (detailsBean.record_num <= 0) {
                iv_right_face.setSelected(false);
                tv_right_gold.setText("去练习");
                tv_right_gold.setCompoundDrawables(null, null, null, null);
            } else {
                iv_right_face.setSelected(true);
                tv_right_gold.setText(String.valueOf(detailsBean.catalog_all_pine_cone / 100));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.math_practice_nut_bt);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_right_gold.setCompoundDrawables(drawable, null, null, null);
            }
            // Same badge rule as the left side: only purview 1 hides it.
            if (detailsBean.purview == 1) {
                iv_right_vip.setVisibility(View.GONE);
            } else {
                iv_right_vip.setVisibility(View.VISIBLE);
            }
        }
        // Both sight images are repositioned on every bind, whichever side is visible.
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) iv_left_sight.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) iv_right_sight.getLayoutParams();
        // The first node of a group has its left sight flush, with zero right and top margins, and
        // shows a header sight chosen by the parity of groupIndex. Other nodes sit 54dp lower,
        // with a random right margin and a position-based background.
        if (detailsBean.isFirst) {
            leftLayoutParams.rightMargin = 0;
            leftLayoutParams.topMargin = 0;
            iv_left_sight.setImageResource(getSightDrawable(detailsBean.groupIndex));
        } else {
            leftLayoutParams.topMargin = CommonUtils.dp2px(mContext, 54.0f);
            leftLayoutParams.rightMargin = CommonUtils.dp2px(mContext, (float) randomMarginDp.get(random.nextInt(8)));
            iv_left_sight.setImageResource(getBackgroundDrawable(position % 8 + 1));
        }
        // The right sight always uses the position-based background and a random left margin, even
        // for the first node.
        iv_right_sight.setImageResource(getBackgroundDrawable(position % 8 + 1));
        rightLayoutParams.leftMargin = CommonUtils.dp2px(mContext, (float) randomMarginDp.get(random.nextInt(8)));
        // Reassigning the changed params makes the new margins take effect.
        iv_left_sight.setLayoutParams(leftLayoutParams);
        iv_right_sight.setLayoutParams(rightLayoutParams);

        // Both sides' path images are set even though one side is hidden, so a recycled holder
        // that switches sides already shows the right style. The three checks are independent, and
        // a style outside 0 to 2 leaves the previous images in place.
        if (pathStyle == 0) {
            iv_left_path.setImageResource(R.drawable.math_practice_path_left_new);
            iv_left_line.setBackgroundResource(R.drawable.math_practice_path_center_img);
            iv_right_path.setImageResource(R.drawable.math_practice_path_right_new);
            iv_right_line.setBackgroundResource(R.drawable.math_practice_path_center_img);
        }

        if (pathStyle == 1) {
            iv_left_path.setImageResource(R.drawable.math_vertical_path_left);
            iv_left_line.setBackgroundResource(R.drawable.math_vertical_path_center_img);
            iv_right_path.setImageResource(R.drawable.math_vertical_path_right);
            iv_right_line.setBackgroundResource(R.drawable.math_vertical_path_center_img);
        }
        if (pathStyle == 2) {
            iv_left_path.setImageResource(R.drawable.math_unit_conver_path_left);
            iv_left_line.setBackgroundResource(R.drawable.math_unit_conver_path_center_img);
            iv_right_path.setImageResource(R.drawable.math_unit_conver_path_right);
            iv_right_line.setBackgroundResource(R.drawable.math_unit_conver_path_center_img);
        }

        // Face, gold and title taps on either side all report the node's own bound position.
        iv_left_face.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_right_face.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_left_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_left_title.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_right_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The spacer buttons report position + 1, the row after this node.
        bt_temp_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position + 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bt_temp_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(MouthCalculateListAdapter.this, position + 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Picks the first-node sight for the current style by groupIndex parity; groupIndex 3, for
     * example, is odd and gives the _2 image. Any unknown style gets one fixed image.
     */
    private int getSightDrawable(int index) {
        if (pathStyle == 0) {
            return index % 2 == 0 ? R.drawable.math_practice_head_sight_1 : R.drawable.math_practice_head_sight_2;
        } else if (pathStyle == 1) {
            return index % 2 == 0 ? R.drawable.math_vertical_head_sight_1 : R.drawable.math_vertical_head_sight_2;
        } else if (pathStyle == 2) {
            return index % 2 == 0 ? R.drawable.math_unit_convert_head_sight_1 : R.drawable.math_unit_convert_head_sight_2;
        } else {
            return R.drawable.math_unit_conver_bg_8;
        }
    }

    /**
     * Starts from practice_bg_1, then style 0 maps index 1 to 8 through its switch and keeps bg_1
     * for anything else. Any non-zero style is first set to unit_conver_bg_8, which styles 1 and 2
     * then replace through their own switches.
     */
    private int getBackgroundDrawable(int index) {
        int resId = R.drawable.math_practice_bg_1;
        if (pathStyle == 0) {
            switch (index) {
                case 1:
                    resId = R.drawable.math_practice_bg_1;
                    break;
                case 2:
                    resId = R.drawable.math_practice_bg_2;
                    break;
                case 3:
                    resId = R.drawable.math_practice_bg_3;
                    break;
                case 4:
                    resId = R.drawable.math_practice_bg_4;
                    break;
                case 5:
                    resId = R.drawable.math_practice_bg_8;
                    break;
                case 6:
                    resId = R.drawable.math_practice_bg_6;
                    break;
                case 7:
                    resId = R.drawable.math_practice_bg_7;
                    break;
                case 8:
                    resId = R.drawable.math_practice_bg_8;
                    break;
            }
        } else {
            // This fallback remains only for styles other than 0, 1 and 2, because the two blocks
            // below overwrite it.
            resId = R.drawable.math_unit_conver_bg_8;
        }

        // In style 1 any index outside 1 to 8 falls to vertical_bg_1 through default.
        if (pathStyle == 1) {
            switch (index) {
                case 1:
                    resId = R.drawable.math_vertical_bg_1;
                    break;
                case 2:
                    resId = R.drawable.math_vertical_bg_2;
                    break;
                case 3:
                    resId = R.drawable.math_vertical_bg_3;
                    break;
                case 4:
                    resId = R.drawable.math_vertical_bg_4;
                    break;
                case 5:
                    resId = R.drawable.math_vertical_bg_5;
                    break;
                case 6:
                    resId = R.drawable.math_vertical_bg_6;
                    break;
                case 7:
                    resId = R.drawable.math_vertical_bg_7;
                    break;
                case 8:
                    resId = R.drawable.math_vertical_bg_8;
                    break;
                default:
                    resId = R.drawable.math_vertical_bg_1;
                    break;
            }

        }
        // In style 2 any index outside 1 to 8 falls to unit_conver_bg_1 through default.
        if (pathStyle == 2) {
            switch (index) {
                case 1:
                    resId = R.drawable.math_unit_conver_bg_1;
                    break;
                case 2:
                    resId = R.drawable.math_unit_conver_bg_2;
                    break;
                case 3:
                    resId = R.drawable.math_unit_conver_bg_3;
                    break;
                case 4:
                    resId = R.drawable.math_unit_conver_bg_4;
                    break;
                case 5:
                    resId = R.drawable.math_unit_conver_bg_5;
                    break;
                case 6:
                    resId = R.drawable.math_unit_conver_bg_6;
                    break;
                case 7:
                    resId = R.drawable.math_unit_conver_bg_7;
                    break;
                case 8:
                    resId = R.drawable.math_unit_conver_bg_8;
                    break;
                default:
                    resId = R.drawable.math_unit_conver_bg_1;
                    break;
            }
        }
        return resId;
    }

    /**
     * Returns the face background as first and the resId stored on the entity as second. Index 1
     * to 6 selects the matching set, and any other index keeps the set-1 pair built at the start.
     */
    private Pair<Integer, Integer> getIconPair(int index) {
        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_1, R.drawable.math_practice_loading_1);
        switch (index) {
            case 1:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_1, R.drawable.math_practice_loading_1);
                break;
            case 2:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_2, R.drawable.math_practice_loading_2);
                break;
            case 3:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_3, R.drawable.math_practice_loading_3);
                break;
            case 4:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_4, R.drawable.math_practice_loading_4);
                break;
            case 5:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_5, R.drawable.math_practice_loading_5);
                break;
            case 6:
                pair = new Pair<Integer, Integer>(R.drawable.math_practice_icon_bg_6, R.drawable.math_practice_loading_6);
                break;
        }
        return pair;
    }

    /**
     * groupPosition is an adapter layout position that counts header rows, or one past it for the
     * header and spacer buttons; listeners must map it back to data themselves.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, int groupPosition);
    }

}
