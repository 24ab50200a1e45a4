/*
 * Plays a live session as an FLV stream inside the live room that BaseIMLiveActivity provides.
 * onCreate reads the LiveSkipEntity and sets up layout and orientation. init then registers for
 * events, wires the LiveController and requests the live details. When the details arrive,
 * onDataLoaded decrypts the stream address and hands it to the player, which starts at once,
 * starts after a delay, or does not start, depending on the server's live_time_now and
 * live_status. The eye-shield setting is switched off for the session and restored in onDestroy,
 * where the player is released.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareContent;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.dialog.CommentInputDialog;
import com.pelbelor.xxxx.aphone.dialog.PointLiveLeaveDialog;
import com.pelbelor.xxxx.aphone.entity.CommentTem;
import com.pelbelor.xxxx.aphone.entity.LiveSkipEntity;
import com.pelbelor.xxxx.aphone.live.dialog.LiveFansListDialog;
import com.pelbelor.xxxx.aphone.ui.videoplayer.LiveControlVideo;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import event.CoursewareInitEvent;
import com.pelbelor.xxxx.aphone.event.MessageEvent;

import callback.VideoCallbackAdapter;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import codec.Encrypter;

import zhl.common.base.BaseActivity;
import zhl.common.utils.PrefsUtil;

/**
 * 直播 播放视频版本
 */

public class LiveVideoActivity extends BaseIMLiveActivity {
    /**
     * Bundle key under which onSaveInstanceState stores liveSkipInfo and restoreState reads it
     * back.
     */
    public static final String KEY_LIVE_SKIP = "KEY_LIVE_SKIP";

    /**
     * Assigned only when playVideo runs, so each lifecycle callback checks it for null first.
     */
    private LiveControlVideo videoPlayer;

    /**
     * Stub for the first-run guide; only showGuide inflates it, and after that guideView holds the
     * inflated view.
     */
    private ViewStub guideStub;
    private View guideView;

    /**
     * Records whether the eye shield was on when init ran, so onDestroy re-enables it only in that
     * case.
     */
    private boolean eyeShieldOn;

    /**
     * Reads the entity from the saved state if there is one, otherwise from the launch extras.
     * With neither, it stores an empty entity and calls finish, but onCreate keeps running
     * afterwards, so later steps still see that empty entity.
     */
    private void initSkipEntity(Bundle savedInstanceState) {
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            liveSkipInfo = args.getParcelable("KEY_FIRST");
        } else {
            liveSkipInfo = new LiveSkipEntity();
            toast("直播地址无效，请等会儿再来");
            finish();
        }
    }

    /**
     * Must run after setContentView, because it relies on liveController having been found in the
     * layout.
     */
    private void init() {
        EventBus.getDefault().register(this);

        initLiveController();

        // 临时关闭护眼
        eyeShieldOn = EyeShieldManager.getInstance().isEnabled();
        if (eyeShieldOn) {
            EyeShieldManager.getInstance().setEnabled(false);
        }

        EventBus.getDefault().post(new CoursewareInitEvent());

        // The result comes back later through onDataLoaded on success or showLoadError on failure.
        requestLiveDetail();
    }

    /**
     * Decrypts the server's stream address with a fixed key. Any exception is caught and the empty
     * default is returned, which playFlvLive then treats as an invalid address.
     */
    private String decryptAddress(String originUrl) {
        String decryptUrl = "";
        try {
            String privatePath = "PRIVATE_KEY_PLACEHOLDER";
            decryptUrl = Encrypter.decrypt(originUrl, privatePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptUrl;
    }

    @Override
    protected void onTeacherLeft() {
        super.onTeacherLeft();
        // Puts the overlay back to the not-started state after the base class has handled the
        // departure.
        liveController.showNotStarted();
    }

    private void showLeaveDialog() {
        PointLiveLeaveDialog.newInstance(new PointLiveLeaveDialog.LeaveListener() {
            @Override
            public void onConfirm() {
                // Leaves the room before finishing, so the exit happens only after the user
                // confirms in the dialog.
                leaveRoom();
                finish();
            }
        }).showDialog(LiveVideoActivity.this);
    }

    private void showInvalidLiveTip() {
        hideLoadingDialog();
        toast("直播地址无效，请等会儿再来");
    }

    /**
     * Builds the overlay and routes its buttons back into this activity. Avatars are drawn as
     * circular views, and user_head is shown both while an image loads and when it fails.
     */
    private void initLiveController() {
        liveController.initView();
        liveController.initData();
        liveController.setImageLoader(new ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                return new CircleImageView(context);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.user_head)
                        .error(R.drawable.user_head);
                Glide.with(LiveVideoActivity.this).load(url).apply(options).into(imageView);
            }
        });
        liveController.setOnItemClickListener(new LiveController.LiveActionListener() {
            @Override
            public void onShareClick() {
                requestShareInfo();
            }

            @Override
            public void onFansClick() {
                LiveFansListDialog.newInstance(liveSkipInfo.live_id, liveSkipInfo.subject_id)
                        .showDialog(getSupportFragmentManager());
            }

            @Override
            public void onPraiseClick() {
                togglePraise();
            }

            @Override
            public void onAttentionClick() {
                toggleAttention();
            }

            @Override
            public void onCommentClick() {
                // Times are in seconds. If the last sensitive-word hit was at 1000 and the click
                // comes at 1008, the gap of 8 is within 10, so the input is refused.
                long currentTime = System.currentTimeMillis() / 1000;

                if (currentTime - lastSensitiveWordTime <= 10) {
                    toast(getResources().getString(R.string.sensertive_tips));
                    return;
                }

                CommentTem commentTem = new CommentTem();
                commentTem.type = CommentTem.TYPE_LIVE;
                commentTem.maxTextLength = 50;
                commentTem.hint = "说点什么...";

                // Action 1 reaches the dialog as KEY_SECOND.
                showCommentInput(commentTem, 1);
            }

            @Override
            public void onLeaveClick() {
                showLeaveDialog();
            }

            @Override
            public void onTeacherClick() {
                openLiveDetail(liveInfo.teacher_uid);
            }

            @Override
            public void onFansListClick() {
                LiveFansListDialog.newInstance(liveSkipInfo.live_id, liveSkipInfo.subject_id)
                        .showDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Configures the player for a live source with touch gestures off, then decides whether to
     * start based on liveInfo.
     */
    private void playVideo(final String videoUrl) {
        // The player engine has to be chosen before setUp creates the playback.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        videoPlayer = findViewById(R.id.video_player);
        // 直播点播数据源
        videoPlayer.setUp(videoUrl, true, "");
        //是否处于锁屏横屏按键显示状态
        videoPlayer.setLockLand(false);
        // 不隐藏虚拟按键
        videoPlayer.setHideKey(false);
        // 开启 3s 不操作不显示控制遮罩层
        videoPlayer.setDismissControlTime(3000);
        //是否开启自动旋转
        videoPlayer.setRotateViewAuto(false);
        //自动根据视频与屏幕比例进入全屏效果
        videoPlayer.setAutoFullWithSize(true);
        // 设置触摸 true：有滑动音量、亮度、进退的功能，false：取消滑动的功能
        videoPlayer.setIsTouchWiget(false);
        // 设置非循环播放
        videoPlayer.setLooping(false);

        int liveTimeNow = liveInfo.live_time_now;
        // A value of zero or less counts as seconds until the start. For example, -30 shows the
        // not-started state and begins playback after 30000 ms.
        if (liveTimeNow <= 0) {
            // 直播未开始
            int delayTime = Math.abs(liveTimeNow);
            liveController.showNotStarted();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can fire later, so it checks the player before starting.
                    if (videoPlayer != null) {
                        videoPlayer.startPlayLogic();
                    }
                }
            }, delayTime * 1000);
        } else {
            // A positive value is how far the live has already run. With status 1, a value of 120
            // seeks to 120000 ms; any other status shows the ended state without playing.
            if (liveInfo.live_status == 1) {
                // 从服务器返回的时间开始前台播放
                videoPlayer.setSeekOnStart(liveTimeNow * 1000L);
                videoPlayer.startPlayLogic();
            } else {
                // 直播已经结束了
                liveController.showLiveEnd();
            }
        }

        // These callbacks are registered after playback may already have been started. Prepared
        // clears the status overlay, completion shows the ended state, and an error clears the
        // overlay and shows the invalid-address toast.
        videoPlayer.setVideoAllCallBack(new VideoCallbackAdapter() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (liveController != null) {
                    liveController.hideStatus();
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (liveController != null) {
                    liveController.showLiveEnd();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (liveController != null) {
                    liveController.hideStatus();
                }
                toast("直播地址无效，请等会儿再来");
            }
        });
    }

    /**
     * A missing address and an address that fails to decrypt both end in the same invalid-live
     * tip, and in those cases the player is never set up.
     */
    private void playFlvLive() {
        if (!TextUtils.isEmpty(liveInfo.flv_addr)) {
            String flvUrl = decryptAddress(liveInfo.flv_addr);
            if (!TextUtils.isEmpty(flvUrl)) {
                playVideo(flvUrl);
            } else {
                showInvalidLiveTip();
            }
        } else {
            showInvalidLiveTip();
        }
    }

    /**
     * Defaults to true, so the guide appears until showGuide's click handler stores false.
     */
    private boolean shouldShowGuide() {
        return PrefsUtil.getBoolean(getApplicationContext(), SH_KEY_LIVE, true);
    }

    @Override
    protected boolean isDebugMode() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView, so the layout is shown full screen with the
        // screen kept on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initSkipEntity(savedInstanceState);
        // Runs after initSkipEntity, so on recreation the entity stored under KEY_LIVE_SKIP
        // replaces whatever was read under KEY_FIRST.
        restoreState(savedInstanceState);

        // Template 2 locks landscape and caps maxStudentCount at 6.
        if (liveSkipInfo != null && liveSkipInfo.template == 2) {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxStudentCount = 6;
        }

        setContentView(R.layout.home_live_video_activity);
        guideStub = findViewById(R.id.view_stub);
        liveController = findViewById(R.id.ll_live_controller);

        if (shouldShowGuide()) {
            showGuide();
        }

        // Stays visible until onDataLoaded, showLoadError or showInvalidLiveTip hides it.
        showLoadingDialog();

        init();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            liveSkipInfo = savedInstanceState.getParcelable(KEY_LIVE_SKIP);
        }
    }

    /**
     * Tapping the guide saves the dismissal, hides the guide and tells the controller so its own
     * views can react.
     */
    private void showGuide() {
        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(v -> {
            PrefsUtil.putBoolean(getApplicationContext(), SH_KEY_LIVE, false);
            guideView.setVisibility(View.GONE);
            liveController.onGuideClosed();
        });
    }

    @Override
    protected String getSelfAvatarUrl() {
        return OwnApplicationLike.getUserInfo().avatar_url;
    }

    @Override
    protected String getSelfNickName() {
        return OwnApplicationLike.getUserInfo().real_name;
    }

    @Override
    protected void showShareDialog(List<SocializeShareEntity> dataList) {
        ActionTracker.trackLiveShare();
        // An empty list ends here after the share is tracked; otherwise only the first entry is
        // used.
        if (dataList.size() == 0) {
            toast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity liveShare = dataList.get(0);
        liveShare.title = liveInfo.teacher_name + "正在视频直播\"" + liveSkipInfo.title + "\"";
        // Chooses the separator by whether a query is already present. For example, "…/p" becomes
        // "…/p?type=2…" and "…/p?a=1" becomes "…/p?a=1&type=2…".
        if (liveShare.share_url.contains("?")) {
            liveShare.share_url = liveShare.share_url.concat("&");
        } else {
            liveShare.share_url = liveShare.share_url.concat("?");
        }

        // Only the title, avatar URL and teacher name are URI-encoded below, while the numbers go
        // in as they are.
        int type = 2;
        Integer liveId = liveSkipInfo.live_id;
        String liveTitle = liveSkipInfo.title;
        String headerUrl = liveInfo.teacher_avatar_url;
        String content = liveInfo.teacher_name;
        int fans = liveInfo.attention_count;
        int visitors = liveInfo.student_avatar_info.viewer_count;
        int businessId = 7;
        int subjectId = liveSkipInfo.subject_id;

        // 拼接分享链接参数
        liveShare.share_url = liveShare.share_url.concat(String.format(
                    Locale.CHINA,
                    "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                    type,
                    liveId,
                    Uri.encode(liveTitle),
                    Uri.encode(headerUrl),
                    Uri.encode(content),
                    fans,
                    visitors,
                    businessId,
                    subjectId
                ));

        if (dataList.size() > 0) {
            // The entry shared is the same object whose title and URL were changed above.
            ShareHelper.share(dataList.get(0), this, new ShareContent(String.valueOf(liveSkipInfo.live_id), "视频直播"));
        } else {
            toast("分享内容获取失败，请稍候再试!");
        }
    }

    @Override
    protected void onDataLoaded() {
        // The info is bound before playback is chosen, so the overlay reflects the details even if
        // the address turns out to be invalid.
        bindLiveInfo(liveInfo);
        showWelcomeMessage();
        hideLoadingDialog();

        playFlvLive();
    }

    @Override
    protected void showLoadError(String msg) {
        toast(msg);
        liveController.showError();
        hideLoadingDialog();
    }

    private void showCommentInput(CommentTem commentTem, int action) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        // The bundle is filled after it is attached, which still works because the dialog holds
        // the same Bundle object.
        dialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", commentTem);
        bundle.putInt("KEY_SECOND", action);
        // Adding the timestamp gives each dialog its own fragment tag.
        dialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    /**
     * A context that is not a BaseActivity also gets FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting an activity from outside an activity context.
     */
    public static void start(Context context, LiveSkipEntity liveSkipEntity) {
        Intent intent = new Intent(context, LiveVideoActivity.class);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("KEY_FIRST", liveSkipEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no MessageEvent can arrive while the player and the eye shield are
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (videoPlayer != null) {
            // Callbacks are cleared before release, so releasing the player cannot trigger the
            // overlay updates in playVideo.
            videoPlayer.setVideoAllCallBack(null);
        }
        GSYVideoManager.releaseAllVideos();
        if (eyeShieldOn) {
            EyeShieldManager.getInstance().setEnabled(true);
        }
        super.onDestroy();
    }

    /**
     * By EventBus naming, this runs on the main thread; empty messages are dropped instead of
     * being sent to the group.
     */
    public void onEventMainThread(MessageEvent event) {
        if (!TextUtils.isEmpty(event.message)) {
            sendMessageToGroup(event.message);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the player together with the activity, provided the player has been set up.
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under KEY_LIVE_SKIP, which is the key restoreState reads on recreation.
        outState.putParcelable(KEY_LIVE_SKIP, liveSkipInfo);
    }
}
