/*
 * Plays the teacher's live stream for a live room activity. startPlayback decrypts the main stream
 * address, then either starts the player, reports no stream, or reports that the teacher has left.
 * startPlay configures the video view and attaches the listeners. Repeated stalls move playback
 * from the main address to the first lower line and then to the second. Completion or a player
 * error sends a live-end report.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelbelor.live_bd_lib.BDCloudVideoView;
import com.pelbelor.xxxx.aphone.entity.ReqLive;

import codec.Encrypter;

import zhl.common.request.RequestFactory;

/**
 * 处理视频相关
 */

public abstract class BaseVideoLiveActivity extends BaseIMLiveActivity {
    /**
     * Encrypted address most recently passed to decryptUrl; the info listener compares it with the
     * live info addresses to tell which line is playing.
     */
    private String requestedUrl;
    /**
     * Stalls counted since the last line switch; the count carries over between lines.
     */
    private int stallCount = 0;
    private String playUrl;
    protected BDCloudVideoView videoView;


    /**
     * 设置视频播放监听
     */
    private void setupPlayerListeners() {
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                reportLiveEnd();

            }
        });


        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                reportLiveEnd();
                return false;
            }
        });

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                isReady = true;
                onVideoReady();
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

                // Only info code 701 counts as a stall, and nothing happens on the second lower
                // line.
                if (what == 701 && !TextUtils.isEmpty(requestedUrl)) {
                    if (requestedUrl.equals(liveInfo.flv_addr)) {
                        switchLine(liveInfo.flv_addr_lower1);
                    } else if (requestedUrl.equals(liveInfo.flv_addr_lower1)) {
                        switchLine(liveInfo.flv_addr_lower2);
                    }
                }

                return false;
            }
        });
    }


    private void switchLine(String lowerLine1) {
        if (!TextUtils.isEmpty(lowerLine1)) {
            // The switch happens on the fourth stall: counts 0, 1 and 2 become 1, 2 and 3, and the
            // next stall at 3 switches and resets to 0. An empty lower line leaves the count
            // unchanged.
            if (stallCount >= 3) {
                toast("检测到卡顿，切换线路中...");
                playUrl = decryptUrl(lowerLine1);
                startPlay();
                stallCount = 0;
            } else {
                stallCount++;
            }
        }
    }

    protected void startPlayback() {
        // There are three outcomes. A missing main address, or one that fails to decrypt, calls
        // onNoStream. An rtmp_status of 1 starts playback, and any other status calls
        // onTeacherLeft.
        if (!TextUtils.isEmpty(liveInfo.flv_addr)) {
            playUrl = decryptUrl(liveInfo.flv_addr);
        } else {
            onNoStream();
            return;
        }
        if (!TextUtils.isEmpty(playUrl)) {
            if (liveInfo.rtmp_status == 1) {
                startPlay();
            } else {
                onTeacherLeft();
            }
        } else {
            onNoStream();
        }
    }

    protected abstract void onNoStream();

    protected abstract void onVideoReady();


    private String decryptUrl(String flvAddr) {
        // Set before decrypting, so line tracking follows the requested address even when
        // decryption fails and "" is returned.
        requestedUrl = flvAddr;
        try {
            return Encrypter.decrypt(flvAddr, "YOUR_RSA_PRIVATE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDelayedTimeout() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // The finished page opens only if the live had started; the activity closes either way.
        if (liveStarted) {
            openFinishedPage(liveInfo.teacher_uid);
        }
        finish();
    }

    protected void startPlay() {
        BDCloudVideoView.setAK("YOUR_BAIDU_ACCESS_KEY");
        BDCloudVideoView.setAppId("YOUR_BAIDU_APP_ID");
        // An empty address, such as one from a failed decryption, stops here before the view is
        // shown.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        liveController.prepareForVideo();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoScalingMode(2);
        videoView.setMaxProbeTime(200);
        videoView.setMaxCacheSizeInBytes(1024 * 1024);
        videoView.setBufferTimeInMs(200);
        videoView.setMaxProbeSize(1024 * 64);
        videoView.setLiveMode(true);
        videoView.setVideoPath(playUrl);
        videoView.start();
        setupPlayerListeners();
    }

    protected void reloadStream() {
        startPlayback();
    }


    protected void showVideo() {
        liveController.prepareForVideo();
        videoView.setVisibility(View.VISIBLE);
    }

    protected void reportLiveEnd() {
        ReqLive pointLive = new ReqLive();
        pointLive.live_id = liveSkipInfo.live_id;
        pointLive.type = 1;
        // Request 513 with type 1, answered to this activity; it is sent on every completion and
        // every player error.
        execute(RequestFactory.create(513, pointLive), this);

    }


}
