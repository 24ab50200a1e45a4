/*
 * Binds grade-and-volume entries to list rows and keeps a single-choice selection. Tapping a row
 * toggles the inherited selectedPosition, reports it to the listener, and then redraws every row
 * so that only the selected one gets the highlighted background, white text and selected icon.
 * Each row's labels come from the entry's grade_id and volume. Colors are resolved once in the
 * constructor, and view lookups happen once per holder through annotation injection.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.BaseListAdapter;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;

public class ChooseBookClassAdapter extends BaseListAdapter {

    private OnClassSelectedListener listener;

    /**
     * Receives the new selected position after each tap, or -1 when the tap cleared the selection.
     */
    public interface OnClassSelectedListener {
        void onClassSelected(int pos);
    }

    /**
     * Resolved once so binds reuse the same ints; the secondary label of an unselected row uses
     * the fixed grey from the hex string.
     */
    private final int selectedTextColor;
    private final int normalTextColor;
    private final int normalIconTextColor;

    public ChooseBookClassAdapter(Context context) {
        super(context);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
        normalTextColor = ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color);
        normalIconTextColor = Color.parseColor("#cccccc");
    }

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(BaseListAdapter.BaseViewHolder2 holder, Object item, int position, View view) {
        // The base adapter hands over untyped holders and items; the holder cast holds because
        // createViewHolder always builds a ClassViewHolder.
        bindView((ClassViewHolder)holder, (BookGradeVolumeEntity.GradeInfo)item, position, view);
    }

    public void bindView(ClassViewHolder holder, BookGradeVolumeEntity.GradeInfo info, int position, View view) {
        // A new listener is set on every bind so that it captures this row's current position.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // tapping the selected item again clears the selection
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }

                // Example: with row 2 selected, tapping row 2 reports -1, and tapping row 3
                // instead reports 3.
                if (listener != null) {
                    listener.onClassSelected(selectedPosition);
                }

                // Redrawing all rows is what removes the highlight from the previously selected
                // row.
                ChooseBookClassAdapter.this.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both branches set every styled view, so a recycled row never keeps the look of the row
        // it showed before.
        if (selectedPosition != -1 && position == selectedPosition) {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_selected);
            holder.gradeView.setTextColor(selectedTextColor);
            holder.gradeChildView.setTextColor(selectedTextColor);
            holder.bookTypeImage.setImageResource(R.drawable.ic_book_chinese_selected);
        } else {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_nomal);
            holder.gradeView.setTextColor(normalTextColor);
            holder.gradeChildView.setTextColor(normalIconTextColor);
            holder.bookTypeImage.setImageResource(R.drawable.ic_book_chinese);
        }

        // Labels are written only when the entry has a grade name, yet the grade label itself is
        // built from grade_id, not from that name.
        if (!TextUtils.isEmpty(info.getGradeName())) {
            holder.gradeView.setText(getGradeText(info.grade_id));
            // Volume 1 gets the first-volume label, and any other value, including 0, gets the
            // second-volume label.
            holder.gradeChildView.setText(info.volume == 1 ? "上册" : "下册");
        }
    }

    /**
     * Maps grades 1 through 6 to their labels; any other value returns null, which a TextView
     * shows as empty text.
     */
    public String getGradeText(int grade) {
        String text = null;
        switch (grade) {
            case 1:
                text = "一年级";
                break;
            case 2:
                text = "二年级";
                break;
            case 3:
                text = "三年级";
                break;
            case 4:
                text = "四年级";
                break;
            case 5:
                text = "五年级";
                break;
            case 6:
                text = "六年级";
                break;
        }
        return text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_book_class_item;
    }

    public ClassViewHolder newViewHolder(View view) {
        return new ClassViewHolder(view);
    }

    @Override
    public BaseListAdapter.BaseViewHolder2 createViewHolder(View view) {
        return newViewHolder(view);
    }


    /**
     * ViewUtils.inject fills these fields in the constructor by looking up their ids in the row
     * layout.
     */
    static class ClassViewHolder extends BaseListAdapter.BaseViewHolder2 {
        @ViewInject(R.id.view_parent)
        View parentView;
        @ViewInject(R.id.tv_grade)
        TextView gradeView;
        @ViewInject(R.id.tv_grade_child)
        TextView gradeChildView;
        @ViewInject(R.id.img_book_type)
        ImageView bookTypeImage;

        public ClassViewHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }
    }
}
