/*
 * Shows grade entries in a list where at most one row is selected, and a tap toggles that
 * selection. The list-adapter base handles row reuse and holds the selection field. bindViewHolder
 * installs the click handler, paints the row in selected or normal colors with the matching icon,
 * and splits each grade name into a main part and a trailing two-character part. Each tap reports
 * the new position to the registered listener, or -1 when the selection is cleared, and then
 * redraws every row.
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

/**
 * 教材选择年级adapter
 */
public class ChooseBookClassAdapter2 extends BaseListAdapter<BookGradeVolumeEntity.GradeInfo, ChooseBookClassAdapter2.ClassViewHolder>
{
    /**
     * Colors are resolved once in the constructor rather than on every bind.
     */
    private final int normalTextColor;
    private final int selectedTextColor;
    private final int childNormalTextColor;//未选中状态下年级子文本的颜色

    public ChooseBookClassAdapter2(Context context)
    {
        super(context);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
        normalTextColor = ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color);
        // Parsed from a fixed hex string instead of a color resource.
        childNormalTextColor = Color.parseColor("#cccccc");
    }

    /**
     * 选中监听器
     */
    private ClassSelectListener listener;

    public void setOnClassSelectedListener(ClassSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.choose_book_class_item;
    }

    @Override
    public ClassViewHolder createViewHolder(View convertView)
    {
        return new ClassViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(ClassViewHolder holder, final BookGradeVolumeEntity.GradeInfo item, final int position, View convertView)
    {
        // The listener is replaced on each bind so it captures this row's current position.
        holder.parentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                //已经选中并且再次点击,取消选中,否则选中点击item
                if (selectedPosition == position)
                {
                    selectedPosition = -1;
                } else
                {
                    selectedPosition = position;
                }
                if (listener != null)
                {
                    // Receives -1 when the tap cleared the selection.
                    listener.onClassSelected(selectedPosition);
                }
                // Writes to the base field go around setSelectedPosition and its change check, so
                // this explicit refresh does the redraw. It repaints every row, including the one
                // losing the selection, and rebinds each handler with fresh positions.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only the selected row gets the selected background, white text on both labels and the
        // selected icon. Every other row is reset to the normal look, because rows are reused.
        if (selectedPosition != -1 && position == selectedPosition)
        {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_selected);
            holder.gradeText.setTextColor(selectedTextColor);
            holder.gradeChildText.setTextColor(selectedTextColor);
            holder.typeIcon.setImageResource(R.drawable.ic_book_math_selected);
        } else
        {
            holder.parentView.setBackgroundResource(R.drawable.common_book_item_class_nomal);
            holder.gradeText.setTextColor(normalTextColor);
            holder.gradeChildText.setTextColor(childNormalTextColor);
            holder.typeIcon.setImageResource(R.drawable.ic_book_math);
        }
        // A null or empty name leaves both labels as the reused row last showed them.
        if (!TextUtils.isEmpty(item.getGradeName()))
        {
            // The last two characters go to the child label and the rest go to the main label, so
            // a five-character name splits into 3 and 2.
            holder.gradeText.setText(item.getGradeName().substring(0, item.getGradeName().length() - 2));
            holder.gradeChildText.setText(item.getGradeName().substring(item.getGradeName().length() - 2));
        }
    }

    /**
     * 注解布局
     */
    static class ClassViewHolder extends BaseViewHolder2
    {
        @ViewInject(R.id.tv_grade)
        TextView gradeText;

        @ViewInject(R.id.tv_grade_child)
        TextView gradeChildText;

        @ViewInject(R.id.img_book_type)
        ImageView typeIcon;

        @ViewInject(R.id.view_parent)
        View parentView;

        public ClassViewHolder(View view)
        {
            super(view);
            // xUtils fills each @ViewInject field by finding its id inside the row view.
            ViewUtils.inject(this, view);
        }
    }

    /**
     * 设置选中监听器,选中position ,回调给页面
     */
    public interface ClassSelectListener
    {
        void onClassSelected(int position);
    }
}
