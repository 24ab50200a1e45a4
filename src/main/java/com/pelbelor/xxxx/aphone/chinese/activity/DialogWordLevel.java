/*
 * Shows a bottom dialog listing word difficulty levels in a two-column grid and lets the user pick
 * one. The levels and the preselected id come from the fragment arguments. setupList reads them
 * when the views are created, trims a trailing full stop from each description, and builds the
 * adapter that tracks the selection. Tapping a cell moves the highlight, while cancel and submit
 * both hand the clicked view to the listener. The listener reads the choice through
 * applyWindowParams.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.dialog.ButtomDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList.WordDifficulty;

import java.util.List;

public class DialogWordLevel extends ButtomDialog implements View.OnClickListener {

    /**
     * Argument key for the parcelable list of WordDifficulty entries; setupList requires a list
     * under this key when arguments exist.
     */
    public static final String ARG_DATA = "arg_data";
    /**
     * Argument key for the id highlighted when the dialog opens; the adapter compares it with
     * equals, so it must not be null.
     */
    public static final String ARG_SELECTED_ID = "arg_selected_id";

    private RecyclerView recyclerView;
    private OnWordLevelSelectedListener listener;
    private WordLevelAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_chinese_word_level;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        setupList();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancel and submit make the same call; the listener tells them apart by the id of the
        // view it receives.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onSelected(v, this);
            }
        } else if (v.getId() == R.id.tv_submit) {
            if (listener != null) {
                listener.onSelected(v, this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the adapter's current choice; the adapter exists only after initViews ran with
     * arguments set. It returns null until a matching row has been bound or an item tapped.
     */
    public WordDifficulty applyWindowParams() {
        return adapter.getSelectedWord();
    }

    private void setupList() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<WordDifficulty> difficultys = bundle.getParcelableArrayList(ARG_DATA);

            for (WordDifficulty difficulty: difficultys) {
                // Removes one trailing Chinese full stop in place, so "abc。" is shown as "abc".
                // The parcelled objects themselves are changed, and each content must be non-null.
                if (difficulty.content.endsWith("。")) {
                    difficulty.content = difficulty.content.substring(0, difficulty.content.length() - 1);
                }
            }

            String selectedId = bundle.getString(ARG_SELECTED_ID);

            // Two spans give the two-column grid that SpaceItemDecoration assumes when it treats
            // even positions as the left column.
            GridLayoutManager lm = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(lm);
            int space = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space));

            adapter = new WordLevelAdapter(R.layout.dialog_chinese_word_level_item, difficultys, selectedId);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The outer adapter is used because the callback's own parameter is the raw
                    // BaseQuickAdapter type.
                    DialogWordLevel.this.adapter.selectItem((WordDifficulty) DialogWordLevel.this.adapter.getItem(position));
                }
            });
        }
    }

    public void setListener(OnWordLevelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the selected id and the matching item; the highlight is derived from selectedId during
     * each bind.
     */
    private static class WordLevelAdapter extends BaseQuickAdapter {

        private String selectedId;
        private WordDifficulty selectedWord;

        public WordLevelAdapter(@LayoutRes int layoutResId, @Nullable List<WordDifficulty> data, String selectedId) {
            super(layoutResId, data);
            this.selectedId = selectedId;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (WordDifficulty)item);
        }

        protected void bindItem(BaseViewHolder helper, WordDifficulty item) {
            // Binding the matching row also records it as selectedWord, so the preselected entry
            // is known only once that row has been bound.
            if (selectedId.equals(item.id)) {
                helper.setBackgroundRes(R.id.view_parent, R.drawable.common_book_item_class_selected);

                helper.setTextColor(R.id.tv_grade, Color.WHITE);
                helper.setTextColor(R.id.tv_grade_child, Color.WHITE);
                selectedWord = item;
            } else {
                helper.setBackgroundRes(R.id.view_parent, R.drawable.common_book_item_class_nomal);

                helper.setTextColor(R.id.tv_grade, ContextCompat.getColor(OwnApplicationLike.getInstance(), R.color.chinese_class_learn_gray_color));
                helper.setTextColor(R.id.tv_grade_child, Color.parseColor("#cccccc"));
            }
            helper.setText(R.id.tv_grade, item.name);
            helper.setText(R.id.tv_grade_child, item.content);
        }

        public void selectItem(WordDifficulty item) {
            // Tapping the already selected cell does nothing; otherwise every row is rebound so
            // the old highlight clears and the new one appears.
            if (!selectedId.equals(item.id)) {
                selectedId = item.id;
                selectedWord = item;
                notifyDataSetChanged();
            }
        }

        public WordDifficulty getSelectedWord() {
            return selectedWord;
        }
    }

    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing 16, position 0 gets right 16 and top 16, while position 1 gets top 16
            // only.
            int position = parent.getChildLayoutPosition(view);
            //两列布局：左列设右间距，所有格子设顶部间距
            if (position % 2 == 0)
                outRect.right = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * The dialog arrives as a DialogFragment, so a caller needing the choice casts it back to
     * DialogWordLevel and calls applyWindowParams.
     */
    public interface OnWordLevelSelectedListener {
        /**
         * 点击取消或提交按钮时的回调
         */
        void onSelected(View clickedView, DialogFragment dialog);
    }

}
