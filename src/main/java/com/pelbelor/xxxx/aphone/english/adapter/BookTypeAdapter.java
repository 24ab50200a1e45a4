/*
 * Shows book types as toggle buttons in a grid, with at most one selected at a time through the
 * inherited selectedPosition, where -1 means none. A tap toggles the selection, reports the new
 * position to the listener, and rebinds every item through notifyDataSetChanged. That method also
 * hides or shows the view returned by gridView.getChildView(0), depending on how many items there
 * are. The selected item gets the selected drawable with white text; every other item gets the
 * normal drawable with gray text.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollGridView;

public class BookTypeAdapter extends BaseListAdapter<BookGradeVolumeEntity, BookTypeAdapter.BookTypeHolder> {
    private BookTypeSelectListener listener;
    /**
     * Both colors are resolved once at construction, so binding does not look them up for each
     * row.
     */
    private final int normalColor, grayColor;
    private final   MyScrollGridView gridView;

    public BookTypeAdapter(Context context, MyScrollGridView gridView) {
        super(context);
        normalColor = ContextCompat.getColor(context, R.color.white);
        grayColor = ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color);
        this.gridView = gridView;
    }


    public void setOnSelectListener(BookTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(BookTypeHolder holder, BookGradeVolumeEntity item, final int position, View view) {

        // Tapping the selected button again clears the choice to -1, and the listener then
        // receives -1. The listener runs before the rebind, so it gets the new value before the
        // rows are redrawn.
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

        holder.button.setText(item.book_type_name);

    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_book_item;
    }

    @Override
    public BookTypeHolder createViewHolder(View convertView) {
        return new BookTypeHolder(convertView);
    }

    /** Hides the choice when there is at most one entry and selects a single entry automatically. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With zero or one item, child 0 of the grid is hidden, and a single item is selected
        // through setSelectedPosition(0); the grid's own visibility is not changed here.
        if(getItems().size()<=1){
            gridView.getChildView(0).setVisibility(View.GONE);
            if(getItems().size()==1){
                setSelectedPosition(0);
            }
        }else {
            // With two or more items, the grid and child 0 are shown only while something is
            // selected; with nothing selected, their visibility stays as it was.
            if (selectedPosition != -1) {
                gridView.getChildView(0).setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class BookTypeHolder extends BaseListAdapter.BaseViewHolder2 {
        @ViewInject(R.id.btn_grade)
        TextView button;

        public BookTypeHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }

    }
    public  interface  BookTypeSelectListener{
        void onSelected(int selectedPosition);
    }
}
