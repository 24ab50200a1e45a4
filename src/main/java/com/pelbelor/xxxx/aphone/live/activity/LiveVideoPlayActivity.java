/*
 * Plays a recorded replay of a live session from the LiveInfoEntity passed in the launch intent,
 * with a share button over the player. init configures and starts the player, then wires the share
 * button to loadShareInfo. loadShareInfo fetches share entries and passes them to shareReplay,
 * which rewrites the first entry's title, image and query string before handing it to ShareHelper.
 * start sends template-2 sessions to LiveVideoLandPlayActivity instead, using the same extra key.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareContent;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.CustomControlMp4Video;
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import format.StringFormatter;

import event.CoursewareInitEvent;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;

/**
 * 直播 的视频回放播放
 */

public class LiveVideoPlayActivity extends BaseActivity {
    /**
     * Extra key used by start to pass the LiveInfoEntity, and by init to read it back.
     */
    private static final String LIVE_INFO_KEY = "KEY_LIVE_INFO";
    private CustomControlMp4Video videoPlayer;
    private LiveInfoEntity liveInfo;

    private void init() {
        // 使用 Exo2PlayerManager
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        videoPlayer = findViewById(R.id.video_player);
        // 直播点播数据源
        if (getIntent() != null) {
            // The entity is read with the same key that start writes.
            liveInfo = getIntent().getParcelableExtra(LIVE_INFO_KEY);
        } else {
            liveInfo = new LiveInfoEntity();
        }

        videoPlayer.setUp(liveInfo.replay_video_url, true, liveInfo.title);
        //是否处于锁屏横屏按键显示状态
        videoPlayer.setLockLand(false);
        //不隐藏虚拟按键
        videoPlayer.setHideKey(false);
        //开启 3s 不操作不显示控制遮罩层
        videoPlayer.setDismissControlTime(3000);
        //是否开启自动旋转
        videoPlayer.setRotateViewAuto(false);
        //自动根据视频与屏幕比例进入全屏效果
        videoPlayer.setAutoFullWithSize(true);
        // 显示title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // 关闭触摸 true：有滑动音量、亮度、进退的功能，false：取消滑动的功能
        videoPlayer.setIsTouchWiget(false);

        // The on-screen back button goes through onBackPressed, so the callbacks are cleared on
        // this path too.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.setBottomProgressBarDrawable(null);
        // 设置非循环播放
        videoPlayer.setLooping(false);
        videoPlayer.startPlayLogic();
        videoPlayer.showShareButton();

        videoPlayer.setShareOnClickIml(new CustomControlMp4Video.ShareClickListener() {
            @Override
            public void onShareClick() {
                loadShareInfo();
            }
        });

        // CoursewareInitEvent is posted only when the replay URL is non-empty.
        if (!TextUtils.isEmpty(liveInfo.replay_video_url)) {
            // 只有回放视频不为空的时候执行
            EventBus.getDefault().post(new CoursewareInitEvent());
        }
    }

    private void shareReplay(List<SocializeShareEntity> dataList) {
        if (dataList.size() == 0) {
            toast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity liveShare = dataList.get(0);
        // The server title is passed through StringFormatter.replace twice: first with 正在回放 at
        // index 1, then with the live title at index 2.
        liveShare.title = StringFormatter.replace(StringFormatter.replace(liveShare.title, "正在回放", 1), liveInfo.title, 2);
        // The teacher avatar replaces the share image only when one is present.
        if (!TextUtils.isEmpty(liveInfo.teacher_avatar_url)) {
            liveShare.image_url = liveInfo.teacher_avatar_url;
        }

        // Same separator rule as the live share: a URL that already has "?" gets "&", and
        // otherwise gets "?".
        if (liveShare.share_url.contains("?")) {
            liveShare.share_url = liveShare.share_url.concat("&");
        } else {
            liveShare.share_url = liveShare.share_url.concat("?");
        }

        int type = 2;
        Integer liveId = liveInfo.id;
        // Text fields are URI-encoded here, ahead of the format call, while the numbers are added
        // unencoded.
        String liveTitle = Uri.encode(liveInfo.title);
        String headerUrl = Uri.encode(liveInfo.teacher_avatar_url);
        String content = Uri.encode(liveInfo.teacher_name);
        int fans = liveInfo.total_new_fans;
        int visitors = liveInfo.total_viewer;
        int businessId = 7;
        int subjectId = liveInfo.subject_id;

        // 拼接分享链接参数
        liveShare.share_url = liveShare.share_url.concat(String.format(
                    Locale.CHINA,
                    "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                    type,
                    liveId,
                    liveTitle,
                    headerUrl,
                    content,
                    fans,
                    visitors,
                    businessId,
                    subjectId
                ));

        // The entry is adjusted by ShareEntityUtil.prepare before it is shared.
        ShareEntityUtil.prepare(liveShare);

        ShareHelper.share(liveShare, this, new ShareContent(String.valueOf(liveInfo.id), "直播回放"));
    }

    private void loadShareInfo() {
        showLoadingDialog("加载中...");
        // The loading dialog is hidden in both callbacks before anything else, so it never stays
        // up after the request ends.
        execute(RequestFactory.create(27, 48), new RequestCallback() {
            @Override
            public void onFailure(RequestInfo requestInfo, String msg) {
                hideLoadingDialog();
                toast(msg);
            }

            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    // On success the data is cast to a list of share entries, and shareReplay
                    // handles the empty case.
                    List<SocializeShareEntity> dataList = (List<SocializeShareEntity>) result.getData();
                    shareReplay(dataList);
                } else {
                    toast(result.getMsg());
                }
            }
        });
    }

    public static void start(Context context, LiveInfoEntity liveInfoEntity) {
        Intent intent;
        // Template 2 opens the landscape replay screen, and every other template opens this one.
        if (liveInfoEntity.template == 2) {
            // 横版
            intent = new Intent(context, LiveVideoLandPlayActivity.class);

        } else {
            intent = new Intent(context, LiveVideoPlayActivity.class);
        }

        intent.putExtra(LIVE_INFO_KEY, liveInfoEntity);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Callbacks are detached before the activity starts finishing.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qk_activity_common_video_play);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released after the activity's own teardown.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike the live screen, there is no null check here, because init always assigns the
        // player during onCreate.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }
}
