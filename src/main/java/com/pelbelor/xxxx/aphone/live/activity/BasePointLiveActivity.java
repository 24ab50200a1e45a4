/*
 * Runs a point live room whose screen shows either the teacher's written page or the video stream.
 * initData shows the loading dialog and asks for the live detail. When the detail arrives,
 * initPlayer finds the video view, lets the subclass apply its config (which is to call
 * applyTemplate), and starts playback. applyTemplate sets recordView only once the page is shown,
 * and onVideoReady shows the video only while recordView is still null. Load failures before any
 * detail has arrived go back to the subclass up to MAX_RETRY_COUNT times; later failures are
 * toasted.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;
import com.pelbelor.xxxx.aphone.live.entity.LiveTemplateConfig;

import java.util.List;

/**
 * 轨迹直播：老师书写的页面（模板配置里的图片）显示在记录视图上，老师的声音和视频走直播流。
 * 子类给出布局里的 recordPlayView 和 liveController，在 onCreate 末尾调用 initData，
 * 数据加载后调用 initPlayer。
 */
public abstract class BasePointLiveActivity extends BaseVideoLiveActivity {
    /** 页面加载好后的记录视图；没有时为 null */
    protected View recordView;
    /** 显示老师书写页面的视图 */
    protected ImageView recordPlayView;
    /** 直播模板的配置，applyLiveConfig 从直播详情里取 */
    protected LiveTemplateConfig templateConfigInfo;
    /**
     * Counts how many failures showLoadError has handed to onLoadFailed. Nothing shown here resets
     * it, so the limit applies over the activity's whole life.
     */
    private int loadRetryCount;

    protected abstract void onShareFailed(String tip);

    protected abstract void onShareReady(List<SocializeShareEntity> list);

    /** 取模板配置并调用 applyTemplate */
    protected abstract void applyLiveConfig();

    /** 是否在记录视图上显示老师书写的页面 */
    protected abstract boolean useRecordView();

    /** 页面已显示 */
    protected abstract void onPageReady();

    /** 页面图片加载失败 */
    protected abstract void onResourceError();

    /** 直播详情加载失败，子类决定是否重新加载 */
    protected abstract void onLoadFailed();

    protected abstract String getAvatarUrl();

    protected abstract String getRealName();

    /**
     * 开始加载直播详情。
     */
    @Override
    public void initData() {
        // The dialog shown here is hidden later by whichever comes first: initPlayer with no video
        // view, onVideoReady, onNoStream or showLoadError.
        showLoadingDialog();
        requestLiveDetail();
    }

    /**
     * 直播详情到达后：应用模板，再播放直播流（布局里没有视频视图时只显示页面）。
     */
    protected void initPlayer() {
        // Stays null when the layout has no view with this id. onDelayedTimeout and onDestroy both
        // check for that case.
        videoView = findViewById(R.id.bd_cloud_video_view);
        applyLiveConfig();
        if (videoView != null) {
            startPlayback();
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * 把模板的背景色和页面图片用到记录视图上；页面显示后才有 recordView。
     */
    protected void applyTemplate(RspLiveEntity live) {
        LiveTemplateConfig config = templateConfigInfo;
        // When the subclass shows no page, recordView keeps its earlier value (null at first), so
        // onVideoReady goes on to show the video.
        if (!useRecordView() || recordPlayView == null) {
            return;
        }
        if (config != null && !TextUtils.isEmpty(config.background_color)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // "#12". The view then keeps its own background and the page is still loaded.
            try {
                recordPlayView.setBackgroundColor(Color.parseColor(config.background_color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // With no page picture, the coloured view alone counts as the page, so it is ready at
        // once.
        if (config == null || TextUtils.isEmpty(config.background_url)) {
            recordView = recordPlayView;
            onPageReady();
            return;
        }
        Glide.with(this)
                .load(config.background_url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Clearing recordView lets onVideoReady show the video in place of the
                        // missing page. Returning false leaves Glide's own failure handling in
                        // place.
                        recordView = null;
                        onResourceError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide go on and put the drawable into
                        // recordPlayView.
                        recordView = recordPlayView;
                        onPageReady();
                        return false;
                    }
                })
                .into(recordPlayView);
    }

    @Override
    protected void onVideoReady() {
        hideLoadingDialog();
        // 有页面时页面在前，视频在离开直播间后才显示
        if (recordView == null) {
            showVideo();
        }
    }

    @Override
    protected void onNoStream() {
        hideLoadingDialog();
        toast("直播地址无效，请等会儿再来");
    }

    @Override
    protected void onDelayedTimeout() {
        // A room with a video view uses the parent's timeout handling. A page-only room opens the
        // finished page for the teacher if the live had started, then closes in every case.
        if (videoView != null) {
            super.onDelayedTimeout();
            return;
        }
        if (liveStarted) {
            openFinishedPage(liveInfo.teacher_uid);
        }
        finish();
    }

    /**
     * 加载失败时最多让子类重试 MAX_RETRY_COUNT 次，之后只提示。
     */
    @Override
    protected void showLoadError(String message) {
        hideLoadingDialog();
        // The count only applies while no detail has come yet. With a limit of N, the first N such
        // failures go to onLoadFailed and the next one is toasted; any failure after the detail
        // has arrived is toasted at once.
        if (liveInfo == null && loadRetryCount < MAX_RETRY_COUNT) {
            loadRetryCount++;
            onLoadFailed();
            return;
        }
        toast(message);
        liveController.onLoadFailed();
    }

    @Override
    protected void showShareDialog(List<SocializeShareEntity> infoEntities) {
        // A null list means the share settings could not be loaded, so the subclass gets the
        // failure tip instead.
        if (infoEntities == null) {
            onShareFailed("分享内容获取失败，请稍候再试!");
            return;
        }
        onShareReady(infoEntities);
    }

    @Override
    protected boolean isDebugMode() {
        // Reads the FLAG_DEBUGGABLE bit of the installed app's flags, which is set for debuggable
        // builds.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected String getSelfAvatarUrl() {
        return getAvatarUrl();
    }

    @Override
    protected String getSelfNickName() {
        return getRealName();
    }

    @Override
    protected void onDestroy() {
        // Stops a stream that is still playing before the parent's teardown runs.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
