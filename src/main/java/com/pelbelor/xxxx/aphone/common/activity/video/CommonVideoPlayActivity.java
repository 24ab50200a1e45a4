/*
 * Shows a single video full screen with a cover image, a title and a back button. start puts the
 * video path, cover path and title into the intent and launches either this class or its landscape
 * subclass, which inherits all of this behaviour. onCreate sets the fullscreen window flag,
 * inflates the layout and calls initPlayer, which configures the player from those extras and
 * starts playback. The lifecycle methods pass pause and resume to the player and release all
 * managed videos on destroy.
 */
package com.pelbelor.xxxx.aphone.common.activity.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.videoplayer.CustomControlMp4Video;

import zhl.common.base.BaseActivity;

/**
 * 通用的视频播放活动
 */

public class CommonVideoPlayActivity extends BaseActivity {
    /**
     * These keys are shared by start, which writes the extras, and initPlayer, which reads them
     * back.
     */
    private static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
    private static final String KEY_COVER_PATH = "KEY_COVER_PATH";
    private static final String KEY_VIDEO_TITLE = "KEY_VIDEO_TITLE";

    private CustomControlMp4Video videoPlayer;

    /**
     * @param isVideoLand 视频是否以横屏播放
     */
    public static void start(Context context, String videoPath, String coverPath, String videoTitle, boolean isVideoLand) {
        Intent intent;
        if (isVideoLand){
            // The landscape subclass declares no members of its own, so it runs exactly the code
            // below.
            intent = new Intent(context,CommonVideoLandPlayActivity.class);
        }else {
            intent = new Intent(context,CommonVideoPlayActivity.class);
        }
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        intent.putExtra(KEY_COVER_PATH, coverPath);
        intent.putExtra(KEY_VIDEO_TITLE, videoTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the layout is inflated into a
        // window that already hides the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qk_activity_common_video_play);
        initPlayer();
    }

    /**
     * init player view and other settings
     */
    private void initPlayer() {
        videoPlayer = (CustomControlMp4Video) findViewById(R.id.video_player);
        final String videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        String coverPath = getIntent().getStringExtra(KEY_COVER_PATH);
        String videoTitle = getIntent().getStringExtra(KEY_VIDEO_TITLE);

        //设置视频地址以及title
        videoPlayer.setUp(videoPath, true, videoTitle);

        videoPlayer.setLockLand(false);
        videoPlayer.setHideKey(false);
        //设置定时自动隐藏控制按钮view，单位毫秒
        videoPlayer.setDismissControlTime(3000);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setAutoFullWithSize(true);

        SimpleDraweeView imageView = new SimpleDraweeView(this);
        if (coverPath.startsWith("http") || coverPath.startsWith("file://")) {
            imageView.setImageURI(coverPath); // 用于网络图片，或者已有存本地的
        } else {
            imageView.setImageURI(Uri.parse("file://" + coverPath));//加上file:// 前缀作为本地文件路径
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer.setThumbImageView(imageView);


        //显示标题和返回键
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back button goes through onBackPressed, so the video callback is cleared
                // there before the activity closes.
                CommonVideoPlayActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        videoPlayer.setBottomProgressBarDrawable(null);

        videoPlayer.setLooping(false);

        GSYVideoType.setShowType(8);

        // Playback starts only after every setting above, including the cover view and the looping
        // flag, has been applied.
        videoPlayer.startPlayLogic();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes playback together with the activity, so the video does not keep
        // playing in the background.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video that GSYVideoManager holds, not only this activity's player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        videoPlayer.setVideoAllCallBack(null); //避免弹窗返回键时候还是正常监听
        super.onBackPressed();
    }
}
