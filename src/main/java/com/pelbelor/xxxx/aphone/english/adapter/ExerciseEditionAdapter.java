/*
 * Lists the exercise editions for one grade volume and lets the user pick one. Binding writes each
 * edition's label; the selected row gets the highlight color and a visible selected icon. A tap
 * stores the position, posts a ChosenEditionEvent on the default EventBus with the grade volume
 * and the tapped exercise, and redraws every row. Other code learns of the choice only through
 * that event.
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
import com.pelbelor.xxxx.aphone.event.ChosenEditionEvent;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

public class ExerciseEditionAdapter extends RecyclerView.Adapter
{
    /**
     * Stored as given and read by index; getItemCount assumes it is non-null.
     */
    private List<HywBookExerciseEntity> exercises;
    private HywGradeVolumeEntity gradeVolume;
    private int selectedPosition = -1;

    public ExerciseEditionAdapter(HywGradeVolumeEntity gradeVolume, List<HywBookExerciseEntity> exercises)
    {
        this.gradeVolume = gradeVolume;
        this.exercises = exercises;
    }

    /**
     * Changes the highlight without refreshing, so the caller must notify, or set it before the
     * first bind, for the change to show.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * The adapter is raw-typed, so holders leave as the base type and onBindViewHolder casts them
     * back. Every holder comes from inflateViewHolder, so that cast matches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindView((EditionViewHolder) holder, position);
    }

    public EditionViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_volume_item, parent, false);
        return new EditionViewHolder(itemView);
    }

    /**
     * Binds the content first, then replaces the click listener so it captures this bind's
     * position.
     */
    public void bindView(EditionViewHolder holder, final int position)
    {
        bindItem(holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                selectedPosition = position;
                // Reads the exercise from the same list at tap time, so the event carries the
                // entry shown in the tapped row.
                ChosenEditionEvent event = new ChosenEditionEvent(gradeVolume, exercises.get(position));
                de.greenrobot.event.EventBus.getDefault().post(event);
                // Refreshes every row so the previous selection loses its highlight.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void bindItem(EditionViewHolder holder, int position)
    {
        HywBookExerciseEntity entity = exercises.get(position);
        holder.contentText.setText(entity.getEditionWithType());

        Resources resources = holder.itemView.getContext().getResources();
        // Both branches set the text color and the icon visibility, because a reused holder may
        // carry the other state.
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
        return exercises.size();
    }

    public static class EditionViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the same view as the base class's itemView field, under the same name.
         */
        public View itemView;
        public TextView contentText;
        public ImageView selectedIcon;

        public EditionViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            contentText = (TextView) this.itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) this.itemView.findViewById(R.id.iv_selected);
        }
    }
}
