/*
 * Shows themes in a RecyclerView where any number of rows can be checked. Checked rows are
 * recorded in a SparseIntArray keyed by position. toggleSelection flips a position in or out of
 * that set and rebinds only that row. bindItem reads the set back to show the check icon and
 * orange text. Every row shows the same bundled image.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;

/**
 * 主题多选列表adapter
 */
public class ThemeAdapter extends BaseRecyclerAdapter {

    /**
     * A position is checked exactly when it is a key here; the stored value is the position
     * itself.
     */
    private SparseIntArray selections;

    /**
     * Last toggled position, whether that toggle checked or unchecked it.
     */
    private int selectedPosition = -1;

    private final int blackColor;
    private final int orangeColor;

    static class ThemeViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_icon)
        ScaleDraweeView icon;
        @ViewInject(R.id.tv_name)
        TextView nameView;
        @ViewInject(R.id.iv_select)
        ImageView selectIcon;

        public ThemeViewHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }
    }


    public ThemeAdapter(Context context) {
        super(context);
        orangeColor = ContextCompat.getColor(context, R.color.common_txt_orange);
        blackColor =  ContextCompat.getColor(context, R.color.common_txt_black);
        selections = new SparseIntArray();
    }

    public void toggleSelection(int pos) {
        selectedPosition = pos;
        // -1 is the "absent" default; stored values are positions, so a checked row 0 still reads
        // 0. For example, toggling 2 twice puts 2→2 and then deletes it.
        int checked = selections.get(pos, -1);
        if (checked == -1) {
            selections.put(pos, pos);
        } else {
            selections.delete(pos);
        }
        // Rebinds just this row so bindItem redraws its check state.
        notifyItemChanged(pos);
    }

    /**
     * Returns the live map held by the adapter, so later toggles show through it.
     */
    public SparseIntArray getSelections() {
        return selections;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.select_theme_item, parent, false));
    }


    public void bindItem(ThemeViewHolder holder, Object t, int position) {

        holder.icon.setImageURI(ImageUrlHelper.fromResource(R.drawable.me_main_gold_store));

        int checked = selections.get(position, -1);
        updateSelection(holder, checked != -1);

    }

    private void updateSelection(ThemeViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(orangeColor);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between states.
            holder.selectIcon.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(blackColor);
        }
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, Object o, int position) {
        bindItem((ThemeViewHolder) holder, o, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

}
