/*
 * Shows exercise types as toggle buttons in a grid, with at most one selected at a time through
 * the inherited selectedPosition, where -1 means none. A tap toggles the selection, tells the
 * listener, and rebinds all items through notifyDataSetChanged. That method also hides both the
 * grid and gridView.getChildView(0) when there is one item or none. The selected item is drawn
 * with the selected drawable and white text, the rest with the normal drawable and gray text.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollGridView;

/** 
 * 习题
 */
public class ExerciseTypeAdapter extends BaseListAdapter<BookGradeVolumeEntity.ExerciseInfo, ExerciseTypeAdapter.ExerciseTypeHolder> {
    private ExerciseSelectListener listener;
    /**
     * Both colors are resolved once from resources in the constructor and reused on every bind.
     */
    private final int normalColor,grayColor;
    private final  MyScrollGridView gridView;

    public ExerciseTypeAdapter(Context context,MyScrollGridView gridView) {
        super(context);
        normalColor = ContextCompat.getColor(context, R.color.white);
        grayColor = ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color);
        this.gridView=gridView;
    }


    public void setOnSelectListener(ExerciseSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(ExerciseTypeHolder holder, BookGradeVolumeEntity.ExerciseInfo item, final int position, View view) {
        // A second tap on the selected button clears the choice to -1, and the listener receives
        // that -1. The listener is called before the rebind, so it gets the new position before
        // the rows are redrawn.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(selectedPosition==position){
                    selectedPosition=-1;
                }else{
                    selectedPosition = position;
                }

                if (listener != null) {
                    listener.onSelected(selectedPosition);
                }
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        if (selectedPosition != -1 && position == selectedPosition) {
            holder.button.setBackgroundResource(R.drawable.common_book_item_selected);
            holder.button.setTextColor(normalColor);
        } else {
            holder.button.setBackgroundResource(R.drawable.common_book_item_nomal);
            holder.button.setTextColor(grayColor);
        }

        holder.button.setText(item.exercise_type_name);

    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_book_item;
    }

    @Override
    public ExerciseTypeHolder createViewHolder(View convertView) {
        return new ExerciseTypeHolder(convertView);
    }

    /** Hides the choice when there is at most one entry and selects a single entry automatically. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With zero or one item, both child 0 and the grid are hidden, and a single item is
        // selected with setSelectedPosition(0).
        if(getItems().size()<=1){
            gridView.getChildView(0).setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            if(getItems().size()==1){
                setSelectedPosition(0);
            }
        }else{
            // Unlike the book type list, two or more items always show the grid and child 0,
            // whether or not anything is selected.
            gridView.getChildView(0).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    static class ExerciseTypeHolder extends BaseListAdapter.BaseViewHolder2 {
        @ViewInject(R.id.btn_grade)
        Button button;

        public ExerciseTypeHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }

    }
    public  interface  ExerciseSelectListener{
        void onSelected(int selectedPosition);
    }
}
