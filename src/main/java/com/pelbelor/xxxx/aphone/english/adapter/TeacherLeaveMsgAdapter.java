package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.HomeworkTeacherCommentEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.List;

/**
 * Shows a teacher comment as an optional voice clip plus optional text. Only one clip's animation
 * runs at a time across all rows.
 */
public class TeacherLeaveMsgAdapter extends BaseQuickAdapter<HomeworkTeacherCommentEntity, BaseViewHolder> {

    /**
     * These fields are shared by all rows so a new tap can stop the animation started from another
     * row.
     */
    private AnimationDrawable playingAnimation;
    private FrameLayout currentVoiceView;
    private Context context;

    public TeacherLeaveMsgAdapter(Context context, @Nullable List<HomeworkTeacherCommentEntity> data) {
        super(R.layout.item_taecher_leave_msg, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkTeacherCommentEntity item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder holder, HomeworkTeacherCommentEntity comment){
        final RelativeLayout rlVoice = holder.getView(R.id.rl_voice_receiver);
        TextView tvLeaveMsg = holder.getView(R.id.tv_leave_msg);
        TextView tvDuration = holder.getView(R.id.time);
        // Both parts are hidden first so a recycled row does not keep the previous item's
        // visibility.
        rlVoice.setVisibility(View.GONE);
        tvLeaveMsg.setVisibility(View.GONE);
        // audio_url and teacher_comment must be non-null. An empty string hides that part.
        if(comment.audio_url.length() > 0){
            rlVoice.setVisibility(View.VISIBLE);
            rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    FrameLayout voiceLayout;
                    // Puts the previous clip's icon back to its static frame before this one
                    // starts.
                    if (currentVoiceView != null) {
                        currentVoiceView.setBackgroundResource(R.drawable.voice3);
                    }

                    if (playingAnimation != null && playingAnimation.isRunning()) {
                        playingAnimation.stop();
                    }

                    voiceLayout = holder.getView(R.id.voice_receiver_image);
                    currentVoiceView = voiceLayout;
                    voiceLayout.setBackgroundResource(R.drawable.voice_play_receiver);
                    // The cast requires voice_play_receiver to be an animation drawable.
                    playingAnimation = (AnimationDrawable) voiceLayout.getBackground();

                    playingAnimation.start();
                    AudioPlayer.getInstance().play(comment.audio_url,new MediaPlayerController.AudioPlayCallback(){

                        @Override
                        public void onComplete() {
                            // This reads the shared fields, so it resets whichever clip is current
                            // when playback ends, which may belong to another row.
                            currentVoiceView.setBackgroundResource(R.drawable.voice3);
                            playingAnimation.stop();
                        }
                    },0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The duration gets a double-prime suffix, e.g. 12 shows as 12″.
            tvDuration.setText(comment.audio_duration + "″");
        }
        if(comment.teacher_comment.length() > 0){
            tvLeaveMsg.setVisibility(View.VISIBLE);
            tvLeaveMsg.setText(comment.teacher_comment);
        }
    }
}
