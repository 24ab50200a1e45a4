/*
 * Binds word checkpoints into rows that show a sort number, a selected, locked or normal
 * background, and either three stars graded by score or a lock icon. Selection is kept in two
 * fields: selectedId, which bindCheckpoint compares with every row's id, and selectedPosition,
 * which updateSelectedScore uses to find the row to rewrite. selectCheckpoint sets both fields and
 * unlocks the chosen checkpoint. selectedId has to be non-null before any row binds, because
 * bindCheckpoint calls equals on it.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordCheckpoint;

public class ChineseWordCheckpointAdapter extends BaseQuickAdapter {

    /**
     * Star thresholds are inclusive: a score of 70 earns two stars, and 89 still earns two.
     */
    public static final int oneStarScore = 50;
    public static final int twoStarScore = 70;
    public static final int threeStarScore = 90;


    public ChineseWordCheckpointAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public ChineseWordCheckpoint getItem(int position) {
        return (ChineseWordCheckpoint) super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindCheckpoint(baseViewHolder, (ChineseWordCheckpoint) item);
    }

    protected void bindCheckpoint(BaseViewHolder holder, ChineseWordCheckpoint entity) {
        // Sort numbers above 9 use 12sp text and all others use 16sp.
        if (entity.sort > 9) {
            ((TextView) holder.getView(R.id.tv_number)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            ((TextView) holder.getView(R.id.tv_number)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        holder.setText(R.id.tv_number, String.valueOf(entity.sort));
        // The selected checkpoint always shows stars, even when its study_status is 0.
        if(selectedId.equals(entity.id)){
            holder.setBackgroundRes(R.id.view_content, R.drawable.ic_chinese_word_checkpoint_selected);
            bindStars(holder, entity.score);
        }else {
            // A study_status of 0 shows the locked state; any other value shows stars on the
            // normal background.
            if (entity.study_status == 0) {
                holder.setBackgroundRes(R.id.view_content, R.drawable.ic_chinese_word_checkpoint_locked);
                bindLocked(holder, entity);
            } else {
                holder.setBackgroundRes(R.id.view_content, R.drawable.ic_chinese_word_checkpoint_nomal);
                bindStars(holder, entity.score);
            }
        }
    }

    /**
     * Shows all three star backgrounds but only the middle image, which holds the vip lock when
     * lock is 1 and the plain lock otherwise, and greys the number.
     */
    private void bindLocked(BaseViewHolder holder, ChineseWordCheckpoint entity) {
        holder.setVisible(R.id.img1_bg, true);
        holder.setVisible(R.id.img2_bg, true);
        holder.setVisible(R.id.img3_bg, true);
        holder.setVisible(R.id.img1, false);
        holder.setVisible(R.id.img2, true);
        holder.setVisible(R.id.img3, false);
        if (entity.lock == 1) {
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_lock_vip);
        } else {
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_lock);
        }
        holder.setTextColor(R.id.tv_number,
                ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.chinese_class_learn_gray_color));
    }

    /**
     * Every star image is set in each branch, so a recycled row never keeps old stars. A score of
     * 75 passes twoStarScore but not threeStarScore, giving two filled stars and one empty one.
     */
    private void bindStars(BaseViewHolder holder, int score) {
        holder.setVisible(R.id.img1_bg, false);
        holder.setVisible(R.id.img2_bg, false);
        holder.setVisible(R.id.img3_bg, false);
        holder.setVisible(R.id.img1, true);
        holder.setVisible(R.id.img2, true);
        holder.setVisible(R.id.img3, true);
        holder.setTextColor(R.id.tv_number, 0xFFFFFFFF);
        if (score >= threeStarScore) {
            holder.setImageResource(R.id.img1, R.drawable.ic_chinese_word_star);
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_star);
            holder.setImageResource(R.id.img3, R.drawable.ic_chinese_word_star);
        } else if (score >= twoStarScore) {
            holder.setImageResource(R.id.img1, R.drawable.ic_chinese_word_star);
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_star);
            holder.setImageResource(R.id.img3, R.drawable.ic_chinese_word_star_nomal);
        } else if (score >= oneStarScore) {
            holder.setImageResource(R.id.img1, R.drawable.ic_chinese_word_star);
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_star_nomal);
            holder.setImageResource(R.id.img3, R.drawable.ic_chinese_word_star_nomal);
        } else {
            holder.setImageResource(R.id.img1, R.drawable.ic_chinese_word_star_nomal);
            holder.setImageResource(R.id.img2, R.drawable.ic_chinese_word_star_nomal);
            holder.setImageResource(R.id.img3, R.drawable.ic_chinese_word_star_nomal);
        }
    }

    /**
     * Index that updateSelectedScore reads; it is kept alongside selectedId, which drives the
     * highlight.
     */
    private int selectedPosition;
    private String selectedId;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Positions outside 0..getItemCount()-1 are ignored. A locked checkpoint is marked as studied
     * so it shows stars even after another is selected, and then every row is redrawn, because the
     * previously selected row also needs rebinding.
     */
    public void selectCheckpoint(int position) {
        if (position < getItemCount() && position >= 0) {
            ChineseWordCheckpoint checkpoint = getItem(position);
            if (checkpoint.study_status == 0) {
                checkpoint.study_status = 1;
            }
            selectedId = checkpoint.id;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Writes the score into the entity at selectedPosition and rebinds only that row, so a score
     * of 95 then shows three stars.
     */
    public void updateSelectedScore(int score) {
        ChineseWordCheckpoint checkpoint = getItem(selectedPosition);
        checkpoint.score = score;
        notifyItemChanged(selectedPosition);
    }

    /**
     * Changes only the highlighted id, without touching selectedPosition or redrawing, so it has
     * no visible effect until rows are bound again.
     */
    public void setSelectedId(String selectedId){
        this.selectedId = selectedId;
    }
}
