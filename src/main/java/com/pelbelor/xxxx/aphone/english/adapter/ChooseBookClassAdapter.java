/*
 * Shows grade and volume entries as a single-choice list. Tapping a row selects it, and tapping
 * the selected row again clears the selection to -1. The listener gets the new position, then
 * every row is rebound. Binding styles a row by whether its position equals the selectedPosition
 * inherited from BaseListAdapter, and splits the grade name so its last two characters go in a
 * second text view.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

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
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;

public class ChooseBookClassAdapter extends BaseListAdapter<BookGradeVolumeEntity.GradeInfo,ChooseBookClassAdapter.ClassViewHolder> {
    /**
     * The colors are resolved once in the constructor, so binding a row only has to apply ints and
     * does no resource lookups.
     */
    private final int whiteColor;
    private final int grayColor;
    private final int lightGrayColor;

    public ChooseBookClassAdapter(Context mContext) {
        super(mContext);
        whiteColor = ContextCompat.getColor(mContext, R.color.white);
        grayColor = ContextCompat.getColor(mContext, R.color.chinese_class_learn_gray_color);
        // Used only for the child text of rows that are not selected.
        lightGrayColor=Color.parseColor("#cccccc");
    }

    /**
     * Optional. If it is null, a tap still changes the selection and rebinds the rows; nobody is
     * notified.
     */
    private OnClassSelectedListener listener;

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(final ClassViewHolder classViewHolder, BookGradeVolumeEntity.GradeInfo info, final int position, View convertView) {
        // A new listener is attached on every bind and captures this bind's position, so a reused
        // row view always acts for the position it currently shows.
        classViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This toggles the selection. For example, if row 2 is selected, tapping row 2
                // sets -1, while tapping row 5 moves the selection to 5.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                // After a deselecting tap the listener receives -1, not the tapped position.
                if (listener != null) listener.onClassSelected(selectedPosition);
                // Every row is rebound so that the row selected before this tap also loses its
                // highlight.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both branches set all four styled attributes, because a reused row view keeps whatever
        // styling its last bind gave it.
        if (selectedPosition != -1 && position == selectedPosition) {
            classViewHolder.parentView.setBackgroundResource(R.drawable.common_book_item_class_selected);
            classViewHolder.gradeNameText.setTextColor(whiteColor);
            classViewHolder.gradeChildText.setTextColor(whiteColor);
            classViewHolder.bookTypeImage.setImageResource(R.drawable.ic_book_en_selected);
        } else {
            classViewHolder.parentView.setBackgroundResource(R.drawable.common_book_item_class_nomal);
            classViewHolder.gradeNameText.setTextColor(grayColor);
            classViewHolder.gradeChildText.setTextColor(lightGrayColor);
            classViewHolder.bookTypeImage.setImageResource(R.drawable.ic_book_en);
        }
        // Splits off the last two characters. For example, "三年级上册" shows as "三年级" in gradeNameText
        // and "上册" in gradeChildText.
        if(!TextUtils.isEmpty(info.getGradeName())){
            classViewHolder.gradeNameText.setText(info.getGradeName().substring(0,info.getGradeName().length()-2));
            classViewHolder.gradeChildText.setText(info.getGradeName().substring(info.getGradeName().length()-2));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_book_class_item;
    }

    @Override
    public ClassViewHolder createViewHolder(View view) {
        return new ClassViewHolder(view);
    }

    /**
     * ViewUtils.inject fills the annotated fields from itemView by id, so they can be used only
     * after the constructor's inject call.
     */
    static class ClassViewHolder extends BaseViewHolder2 {
        @ViewInject(R.id.view_parent)
        View parentView;
        @ViewInject(R.id.img_book_type)
        ImageView bookTypeImage;
        @ViewInject(R.id.tv_grade)
        TextView gradeNameText;
        @ViewInject(R.id.tv_grade_child)
        TextView gradeChildText;
        public ClassViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this,itemView);
        }
    }

    /**
     * Receives the position that is now selected, or -1 when the tap cleared the selection.
     */
    public interface OnClassSelectedListener {
        void onClassSelected(int position);
    }
}
