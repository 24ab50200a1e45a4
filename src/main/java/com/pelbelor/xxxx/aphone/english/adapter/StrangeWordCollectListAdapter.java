package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.LWCollectResourceEntity;

import java.util.List;

/**
 * Lists collected words. In edit mode each row shows a checkbox and reports taps. Otherwise a long
 * press reveals that row's delete button, and at most one row is revealed at a time.
 */
public class StrangeWordCollectListAdapter extends BaseQuickAdapter<LWCollectResourceEntity, BaseViewHolder> {

    public boolean editMode = false;
    /**
     * This only stores the flag. Rows change appearance on their next bind, so callers must
     * refresh the list after switching.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    private ItemActionListener listener;

    public interface ItemActionListener {
        void onItemClick(int pos);

        void onDeleteClick(int pos);
    }

    private int mode;
    /**
     * Layout position of the row whose delete button is showing, or -1 when none is.
     */
    private int selectedPosition = -1;

    public StrangeWordCollectListAdapter(int layoutResId, @Nullable List<LWCollectResourceEntity> data, int mode, boolean editMode, ItemActionListener listener) {
        super(layoutResId, data);
        this.mode = mode;
        this.editMode = editMode;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, LWCollectResourceEntity entity) {
        CheckBox cb = holder.getView(R.id.cb_check);
        TextView tvDelete = holder.getView(R.id.tv_delete);
        RelativeLayout rlWord = holder.getView(R.id.rl_word);
        holder.setText(R.id.tv_word, entity.word_name);
        holder.setText(R.id.tv_mean, entity.content);
        // The check compares the entity itself, so only the last item hides its divider.
        if (entity == mData.get(mData.size() - 1)) {
            holder.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
        // Each branch resets every listener, colour and visibility because recycled rows may carry
        // the other mode's state.
        if (editMode) {
            rlWord.setOnLongClickListener(null);
            rlWord.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            tvDelete.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            if (entity.isChecked) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            rlWord.setOnClickListener(null);
            rlWord.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after inserts or removals.
                        listener.onItemClick(holder.getLayoutPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            rlWord.setOnClickListener(null);
            rlWord.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            tvDelete.setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
            cb.setChecked(false);
            rlWord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Rebinding the previously revealed row collapses it, since every bind in this
                    // mode starts with a white background and a hidden delete button.
                    if (selectedPosition != -1 && selectedPosition != holder.getLayoutPosition()) {
                        notifyItemChanged(selectedPosition);
                    }
                    rlWord.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dub_review_gray_bg));
                    tvDelete.setVisibility(View.VISIBLE);

                    selectedPosition = holder.getLayoutPosition();
                    return true;
                }
            });
            tvDelete.setOnClickListener(null);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        // This is cleared before the callback so a removal does not leave a
                        // position pointing at a shifted row.
                        selectedPosition = -1;
                        listener.onDeleteClick(holder.getLayoutPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            rlWord.setOnClickListener(null);
            rlWord.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap on any row rebinds the revealed row and collapses this one, so tapping
                    // anywhere dismisses the delete button.
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    rlWord.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    tvDelete.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (selectedPosition == holder.getLayoutPosition()) {
                rlWord.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                tvDelete.setVisibility(View.GONE);
            }
        }


    }

}
