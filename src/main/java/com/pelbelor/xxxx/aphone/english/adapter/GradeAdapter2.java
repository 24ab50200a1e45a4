/*
 * Shows grades as toggle cards in a grid, with at most one selected through the inherited
 * selectedPosition, where -1 means none. Tapping a card toggles it, reports the new position to
 * the listener, and rebinds every card through notifyDataSetChanged. That method hides the grid
 * when there are fewer than two grades and auto-selects a single grade. Each card splits the grade
 * name over two text views, and subjectType picks which icon pair is drawn, in a selected or a
 * normal form depending on selection.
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
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollGridView;

public class GradeAdapter2 extends BaseListAdapter<BookGradeVolumeEntity.GradeInfo, GradeAdapter2.GradeHolder> {
    private GradeSelectListener listener;
    /**
     * White is used for selected text, the gray resource for normal grade text, and #cccccc for
     * the normal text of the two-character suffix.
     */
    private final int selectedColor, normalColor,lightGrayColor;
    private MyScrollGridView gridView;
    /**
     * subjectType picks the icon set in bindViewHolder: 1 and 2 have their own drawables, and any
     * other value uses the ic_book_ch pair. The constructor always replaces the default of 1.
     */
    private int subjectType=1;


    public GradeAdapter2(Context context, MyScrollGridView gridView,int subjectType) {
        super(context);
        selectedColor = ContextCompat.getColor(context, R.color.white);
        normalColor = ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color);
        lightGrayColor=Color.parseColor("#cccccc");
        this.gridView = gridView;
        this.subjectType=subjectType;
    }


    public void setOnSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(GradeHolder holder, BookGradeVolumeEntity.GradeInfo item, final int position, View view) {
        // The whole card takes the tap. Tapping the selected card again resets to -1, which the
        // listener receives before the rebind.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }

                if (listener != null) {
                    listener.onSelected(selectedPosition);
                }
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // In the selected state, both text views turn white and the icon switches to its selected
        // drawable for the current subjectType.
        if (selectedPosition != -1 && position == selectedPosition) {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_selected);
            holder.gradeView.setTextColor(selectedColor);
            holder.gradeChildView.setTextColor(selectedColor);

            switch (subjectType) {
                case 1:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_math_selected);
                    break;
                case 2:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_en_selected);
                    break;
                default:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_ch_selected);
                    break;
            }

        } else {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_nomal);
            holder.gradeView.setTextColor(normalColor);
            holder.gradeChildView.setTextColor(lightGrayColor);
            switch (subjectType) {
                case 1:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_math);
                    break;
                case 2:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_en);
                    break;
                default:
                    holder.bookTypeIcon.setImageResource(R.drawable.ic_book_ch);
                    break;
            }

        }
        // The last two characters of the grade name are shown separately.
        if (!TextUtils.isEmpty(item.getGradeName())) {
            // For a five-character name, the first three characters go to gradeView and the last
            // two to gradeChildView. An empty or null name leaves both texts unchanged, so a
            // recycled card keeps the previous grade's text.
            holder.gradeView.setText(item.getGradeName().substring(0, item.getGradeName().length() - 2));
            holder.gradeChildView.setText(item.getGradeName().substring(item.getGradeName().length() - 2));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_book_class_item;
    }

    @Override
    public GradeHolder createViewHolder(View convertView) {
        return new GradeHolder(convertView);
    }

    /** Hides the choice when there is at most one entry and selects a single entry automatically. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With zero or one grade, child 0 and the grid are hidden, and a single grade is selected
        // with setSelectedPosition(0); with more grades, both are shown.
        if (getItems().size() <= 1) {
            gridView.getChildView(0).setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            if(getItems().size()==1){
                setSelectedPosition(0);
            }
        }else{
            gridView.getChildView(0).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    static class GradeHolder extends BaseListAdapter.BaseViewHolder2 {
        @ViewInject(R.id.view_parent)
        View parentView;

        @ViewInject(R.id.tv_grade)
        TextView gradeView;

        @ViewInject(R.id.tv_grade_child)
        TextView gradeChildView;

        @ViewInject(R.id.img_book_type)
        ImageView bookTypeIcon;

        public GradeHolder(View view) {
            super(view);
            // ViewUtils.inject fills each @ViewInject field with the child view that has the
            // matching id.
            ViewUtils.inject(this, view);
        }

    }

    public interface GradeSelectListener {
        void onSelected(int selectedPosition);
    }
}
