/*
 * Lists grade volumes by name with one highlighted row. Binding shows the selected position in the
 * highlight color with the selected icon, and every other position in the plain text color. A tap
 * stores its position, posts a ProgressEvent on the default EventBus holding only that position,
 * and redraws all rows. Receivers must map the position back to a grade themselves, because the
 * event carries no entity.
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
import com.pelbelor.xxxx.aphone.event.ProgressEvent;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

public class GradeNameAdapter extends RecyclerView.Adapter
{
    /**
     * Stored as given; getItemCount and bindItem read it by index.
     */
    private List<HywGradeVolumeEntity> grades;
    private int selectedPosition = -1;

    public GradeNameAdapter(List<HywGradeVolumeEntity> grades)
    {
        this.grades = grades;
    }

    /**
     * Changes the highlight without refreshing; the caller must notify for the change to show.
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
        // Every holder comes from inflateViewHolder, so the cast matches.
        bindView((GradeNameViewHolder) holder, position);
    }

    public GradeNameViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_volume_item, parent, false);
        return new GradeNameViewHolder(itemView);
    }

    public void bindView(GradeNameViewHolder holder, final int position)
    {
        bindItem(holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                selectedPosition = position;
                // Only the index is sent, so it means something only against this same grades list
                // in the same order.
                ProgressEvent event = new ProgressEvent(position);
                de.greenrobot.event.EventBus.getDefault().post(event);
                // Repaints all rows so the previous selection loses its highlight.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void bindItem(GradeNameViewHolder holder, int position)
    {
        HywGradeVolumeEntity entity = grades.get(position);
        holder.contentText.setText(entity.getGradeName());

        Resources resources = holder.itemView.getContext().getResources();
        // Both branches set the color and the icon, because a reused holder may carry the other
        // state.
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
        // Assumes a non-null list, stored as given by the constructor.
        return grades.size();
    }

    public static class GradeNameViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public TextView contentText;
        public ImageView selectedIcon;

        public GradeNameViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            contentText = (TextView) this.itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) this.itemView.findViewById(R.id.iv_selected);
        }
    }
}
