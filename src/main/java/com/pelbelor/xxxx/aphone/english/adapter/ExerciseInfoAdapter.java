/*
 * Lists the exercise types of one book exercise and lets the user pick one. The list is taken from
 * the book exercise's exercise_list when the adapter is built. Binding shows each type's name and
 * highlights the selected row. A tap stores the position, posts a DismissDialogEvent on the
 * default EventBus with the grade volume, the book exercise and the tapped entry, and redraws
 * every row. It uses the same row layout and holder shape as the grade and edition lists.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.DismissDialogEvent;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

public class ExerciseInfoAdapter extends RecyclerView.Adapter
{
    private List<HywBookExerciseEntity.ExerciseInfo> exercises;
    private HywBookExerciseEntity bookExercise;
    private HywGradeVolumeEntity gradeVolume;
    private int selectedPosition = -1;

    public ExerciseInfoAdapter(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookExercise)
    {
        // Reads exercise_list once, here. Replacing that field on bookExercise later does not
        // reach this adapter, but changes inside the same list object do.
        exercises = bookExercise.exercise_list;
        this.gradeVolume = gradeVolume;
        this.bookExercise = bookExercise;
    }

    /**
     * Does not refresh; call notifyDataSetChanged afterward to repaint.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder comes from inflateViewHolder, so the cast from the raw base type matches.
        bindView((ExerciseInfoViewHolder) holder, position);
    }

    public ExerciseInfoViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_volume_item, parent, false);
        return new ExerciseInfoViewHolder(itemView);
    }

    public void bindView(ExerciseInfoViewHolder holder, final int position)
    {
        // Binds the content before replacing the listener, which then captures this position.
        bindItem(holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                selectedPosition = position;
                // The event carries the grade volume, the book exercise and the tapped entry
                // together.
                DismissDialogEvent event = new DismissDialogEvent(gradeVolume, bookExercise, exercises.get(position));
                de.greenrobot.event.EventBus.getDefault().post(event);
                // Repaints all rows so that only the new selection stays highlighted.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void bindItem(ExerciseInfoViewHolder holder, int position)
    {
        HywBookExerciseEntity.ExerciseInfo entity = exercises.get(position);
        holder.contentText.setText(entity.getExercise_type_name());

        Resources resources = holder.itemView.getContext().getResources();
        // Both branches reset the color and the icon, because holders are recycled between
        // positions.
        if (position == selectedPosition)
        {
            int colorPrimary = resources.getColor(R.color.zhl_normal_color);
            holder.contentText.setTextColor(colorPrimary);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            int colorText = resources.getColor(R.color.black_text_color3);
            holder.contentText.setTextColor(colorText);
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        // Assumes exercise_list was non-null when the adapter was built.
        return exercises.size();
    }

    public static class ExerciseInfoViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public TextView contentText;
        public ImageView selectedIcon;

        public ExerciseInfoViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            contentText = (TextView) this.itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) this.itemView.findViewById(R.id.iv_selected);
        }
    }
}
