/*
 * Shows a list of explanation videos, each row with a rounded cover image, a name, a teacher line
 * and a formatted duration. Tapping a row opens AssignmentExplainVideoActivity for that row's
 * question. getView inflates a row or reuses a recycled one, keeps an AssignmentVideoHolder in the
 * row's tag, then bindView fills the holder from the entity at that position. The source stored by
 * setSource belongs to the adapter and is read only when a row is tapped, so every row passes on
 * the latest value.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;

import java.util.List;

import zhl.common.utils.CommonUtils;

/** 
 * 作业布置之讲评视频
 */
public class AssignmentVideoAdapter extends BaseAdapter {
    /**
     * These stay 0 and null until setSource is called, and both go unchanged to the video
     * activity.
     */
    private int                          sourceType;
    private String                       sourceTitle;
    private List<RspAssignmentCollectVideoEntity> videos;
    private Context                      context;

    /**
     * The list is kept by reference, not copied, so later changes to it show after
     * notifyDataSetChanged; getCount reads its size, so it must not be null.
     */
    public AssignmentVideoAdapter(List<RspAssignmentCollectVideoEntity> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public void setSource(int sourceType,String sourceTitle){
        this.sourceType=sourceType;
        this.sourceTitle=sourceTitle;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssignmentVideoHolder holder = null;

        // A row is inflated and its holder stored as the tag only when no view is recycled; a
        // recycled view already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assignment_collect_video, parent, false);
            holder = new AssignmentVideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AssignmentVideoHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, AssignmentVideoHolder holder) {
        final RspAssignmentCollectVideoEntity video = (RspAssignmentCollectVideoEntity) getItem(position);
        Glide.with(context).load(video.ques_url).apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dpToPx(context, 4.0f)))).into(holder.ivCover);
        holder.tvName.setText(video.ques_name);
        holder.tvTeacher.setText("主讲老师:" + video.teacher_name);
        holder.tvTime.setText(formatDuration(video.video_duration));

        // A new listener is set on every bind, so a recycled row opens the video it now shows,
        // which is held in the final local video.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AssignmentExplainVideoActivity.start(context, video.ques_guid, 0,sourceType,sourceTitle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Turns seconds into a label and leaves out the hour part when it is zero. For 3725: hour 1,
     * remainder 125, minute 2, second 5, giving 时长:01:02:05; for 125 the result is 时长:02:05. Parts
     * below 10 get a leading zero, and hours of 10 or more print as they are.
     */
    private String formatDuration(int duration) {
        int hour, minute, second;
        hour = duration / 3600;
        second = duration % 3600;
        minute = second / 60;
        second = second % 60;
        String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
        String minuteStr = minute < 10 ? ("0" + minute) : ("" + minute);
        String secondStr = second < 10 ? ("0" + second) : ("" + second);
        return (hour <= 0) ? ("时长:" + minuteStr + ":" + secondStr) : ("时长:" + hourStr + ":" + minuteStr + ":" + secondStr);
    }

    public class AssignmentVideoHolder {

        @ViewInject(R.id.rl_item)
        RelativeLayout rlItem;

        @ViewInject(R.id.iv_video_cover)
        ImageView ivCover;

        @ViewInject(R.id.tv_video_name)
        TextView tvName;

        @ViewInject(R.id.tv_video_teacher)
        TextView tvTeacher;

        @ViewInject(R.id.tv_video_time)
        TextView tvTime;

        AssignmentVideoHolder(View view) {
            ViewUtils.inject(this, view);
        }

    }
}
