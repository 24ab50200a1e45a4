/*
 * Runs one live video room. It reads a LiveSkipEntity from the launch intent or from saved state,
 * sets up a fullscreen screen (landscape when template is 2), shows a one-time guide, and wires
 * the controller's buttons to sharing, fans, praise, attention, comments and leaving. init turns
 * the eye shield off and starts the detail request; onDestroy turns the shield back on if it had
 * been on. The hook methods this class overrides react by starting playback, showing or hiding the
 * video view, or hiding the loading dialog. EventBus delivers follow-state changes and group text
 * to the onEventMainThread handlers on the main thread.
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
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.live_bd_lib.BDCloudVideoView;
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
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.ActionTracker;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import event.CoursewareInitEvent;
import event.GroupTextEvent;

import liveevent.TeacherStateEvent;
import liveevent.LiveExitEvent;

import zhl.common.base.BaseActivity;
import zhl.common.utils.PrefsUtil;

/**
 * liveSkipInfo, liveInfo, videoView, liveController, lastSensitiveWordTime, maxStudentCount and
 * SH_KEY_LIVE are not declared here, so they come from BaseVideoLiveActivity; onCreate assigns the
 * view fields before anything uses them.
 */
public class LiveBDActivity extends BaseVideoLiveActivity {
    /**
     * Saved-state key written by onSaveInstanceState; the launch intent uses "KEY_FIRST" instead.
     */
    public static final String KEY_LIVE_SKIP = "KEY_LIVE_SKIP";

    /**
     * Remembers whether the eye shield was on when init ran, so onDestroy turns it back on only in
     * that case.
     */
    private boolean eyeShieldWasOn;
    private ViewStub guideStub; // 引导视图
    private View guideView;

    /**
     * The controller listeners are set up before the detail request starts, so the controller is
     * wired before any loaded data reaches it.
     */
    private void init() {
        setupLiveController();
        eyeShieldWasOn = EyeShieldManager.getInstance().isEyeShieldOn();
        if (eyeShieldWasOn) EyeShieldManager.getInstance().setEyeShieldOn(false);
        EventBus.getDefault().post(new CoursewareInitEvent());
        requestLiveDetail();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not a BaseActivity, for example an
     * application context, because Android requires a new task when starting an activity from a
     * non-activity context.
     */
    public static void start(Context context, LiveSkipEntity entity) {
        Intent intent = new Intent(context, LiveBDActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_FIRST", entity);
        context.startActivity(intent);
    }

    /**
     * Saved state takes priority over the intent extras. If neither bundle exists, an empty entity
     * is used so that later reads of liveSkipInfo in onCreate do not hit null, and finish() only
     * ends the activity after onCreate returns.
     */
    private void loadLiveEntity(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            liveSkipInfo = bundle.getParcelable("KEY_FIRST");
        } else {
            liveSkipInfo = new LiveSkipEntity();
            toast("直播地址无效，请等会儿再来");
            finish();
        }
    }

    /**
     * The room is left only when the user confirms. Playback is stopped only if it is running,
     * then the activity finishes.
     */
    private void showLeaveDialog() {
        PointLiveLeaveDialog leaveDialog = PointLiveLeaveDialog.newInstance(new PointLiveLeaveDialog.LeaveListener() {
            @Override
            public void onLeave() {
                leaveRoom();
                if (videoView.isPlaying()) videoView.stopPlayback();
                finish();
            }
        });
        leaveDialog.show(this);
    }

    private void setupLiveController() {
        liveController.initController();
        // Avatars are drawn in circular views; user_head is shown while the image loads and also
        // when loading fails.
        liveController.setImageLoader(new ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                return new CircleImageView(context);
            }

            @Override
            public void loadImage(Context context, String path, ImageView imageView) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.user_head)
                        .error(R.drawable.user_head);
                // Glide.with(activity) ties the request to this activity's lifecycle.
                Glide.with(LiveBDActivity.this).load(path).apply(options).into(imageView);
            }
        });
        liveController.setOnItemClickListener(new LiveController.LiveActionListener() {
            @Override
            public void onShare() {
                requestShareInfo();
            }

            @Override
            public void onFansClick() {
                LiveFansListDialog.newInstance(liveSkipInfo.live_id, liveSkipInfo.subject_id).show(getSupportFragmentManager());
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
                // The cooldown is counted in whole seconds. If lastSensitiveWordTime is 1000, a
                // tap at 1010 is blocked (10 <= 10) and a tap at 1011 opens the input.
                long now = System.currentTimeMillis() / 1000;
                if (now - lastSensitiveWordTime <= 10) {
                    toast(getResources().getString(R.string.sensertive_tips));
                    return;
                }

                CommentTem commentTem = new CommentTem();
                commentTem.type = CommentTem.TYPE_LIVE;
                commentTem.maxTextLength = 50;
                commentTem.hint = "说点什么...";
                // The type value 1 reaches the dialog as "KEY_SECOND", and the CommentTem reaches
                // it as "KEY_FIRST".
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
            public void onStudentListClick() {
                LiveFansListDialog.newInstance(liveSkipInfo.live_id, liveSkipInfo.subject_id).show(getSupportFragmentManager());
            }
        });
    }

    /**
     * 是否显示引导条款
     *
     * @return true 显示 否则 不显示
     */
    private boolean shouldShowGuide() {
        // The default of true shows the guide until its click handler stores false.
        return PrefsUtil.getBoolean(getApplicationContext(), SH_KEY_LIVE, true);
    }

    /**
     * This runs after loadLiveEntity, so when the activity is recreated the KEY_LIVE_SKIP value
     * replaces whatever loadLiveEntity read.
     */
    private void restoreLiveEntity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            liveSkipInfo = savedInstanceState.getParcelable(KEY_LIVE_SKIP);
        }
    }

    private void showGuide() {
        // A ViewStub can be inflated only once; showGuide is called only from onCreate. The guide
        // is looked up by id afterwards because it exists only after inflation.
        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(v -> {
            // False is stored before the guide is hidden, so the guide does not appear on later
            // launches.
            PrefsUtil.putBoolean(getApplicationContext(), SH_KEY_LIVE, false);
            guideView.setVisibility(View.GONE);
            liveController.onGuideDismissed();
        });
    }

    private void showCommentInput(CommentTem tem, int type) {
        CommentInputDialog commentInputDialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        commentInputDialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", tem);
        bundle.putInt("KEY_SECOND", type);
        // The timestamp gives each dialog its own fragment tag.
        commentInputDialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        videoView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onVideoOpened() {
        super.onVideoOpened();
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * The failure is passed to the controller, and the loading dialog is closed so the screen does
     * not stay blocked.
     */
    @Override
    protected void showLoadError(String message) {
        toast(message);
        liveController.onLoadFailed();
        hideLoadingDialog();
    }

    /**
     * Playback starts first, then the controller gets the loaded liveInfo, and the loading dialog
     * closes after the welcome message.
     */
    @Override
    protected void onDataLoaded() {
        startPlay();
        bindLiveInfo(liveInfo);
        showWelcomeMessage();
        hideLoadingDialog();
        reportLiveEnd();
    }

    @Override
    protected void showShareDialog(List<SocializeShareEntity> entityList) {
        ActionTracker.trackLiveShare();
        // An empty list stops here, so get(0) below always has an element.
        if (entityList.size() == 0) {
            toast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity entity = entityList.get(0);
        entity.title = liveInfo.teacher_name + "正在视频直播\"" + liveSkipInfo.title + "\"";
        // The parameters are joined with '&' when the URL already has a query and with '?'
        // otherwise. For example, "/share" becomes "/share?type=2&live_id=…", while "/share?a=1"
        // becomes "/share?a=1&type=2&live_id=…".
        if (entity.share_url.contains("?")) {
            entity.share_url = entity.share_url.concat("&");
        } else {
            entity.share_url = entity.share_url.concat("?");
        }
        // The title, avatar URL and teacher name are URI-encoded because they can contain
        // characters not allowed in a query.
        entity.share_url = entity.share_url.concat(String.format(Locale.CHINA, "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s", 2, liveSkipInfo.live_id, Uri.encode(liveSkipInfo.title), Uri.encode(liveInfo.teacher_avatar_url), Uri.encode(liveInfo.teacher_name), liveInfo.attention_count, liveInfo.student_avatar_info.viewer_count, 7, liveSkipInfo.subject_id));
        // The first entity, now carrying the new title and URL, is the one passed to ShareHelper.
        if (entityList.size() > 0)
            ShareHelper.share(entityList.get(0), this, new ShareContent(String.valueOf(liveSkipInfo.live_id), "视频直播"));
        else
            toast("分享内容获取失败，请稍候再试!");
    }

    @Override
    protected void onTeacherEntered() {
        super.onTeacherEntered();
        startPlayback();
    }

    @Override
    protected void onTeacherLeft() {
        super.onTeacherLeft();
        videoView.setVisibility(View.INVISIBLE);
        liveController.onTeacherLeft();
    }

    @Override
    protected void onTeacherPushing(int pushState) {
        super.onTeacherPushing(pushState);
        // A push state of 1 starts playback unless the video is already playing. Any other value
        // is treated the same as the teacher leaving, which hides the video.
        if (pushState == 1) {
            if (videoView.isPlaying()) return;
            startPlayback();
        } else {
            onTeacherLeft();
        }
    }

    @Override
    protected boolean isDebugMode() {
        return true;
    }

    @Override
    protected void onNoStream() {
        hideLoadingDialog();
        toast("直播地址无效，请等会儿再来");
    }

    @Override
    protected void onVideoReady() {
        showVideo();
        hideLoadingDialog();
    }

    /**
     * The back key opens the leave dialog instead of finishing, so leaving always goes through
     * leaveRoom.
     */
    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made fullscreen and the screen is kept on while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //获取参数
        loadLiveEntity(savedInstanceState);
        //恢复临时数据
        restoreLiveEntity(savedInstanceState);
        // The null check is needed because restoreLiveEntity can set liveSkipInfo to null when the
        // key is missing. Template 2 switches to landscape and raises maxStudentCount to 6.
        if (liveSkipInfo != null && liveSkipInfo.template == 2) {
            //横屏布局
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxStudentCount = 6;
        }
        setContentView(R.layout.home_live_bd_activity);
        // These views must be found before showGuide and init, which use guideStub, liveController
        // and videoView.
        guideStub = findViewById(R.id.view_stub);
        liveController = findViewById(R.id.ll_live_controller);
        videoView = findViewById(R.id.bd_cloud_video_view);
        if (shouldShowGuide()) {
            showGuide();
        }
        showLoadingDialog();
        init();
        // EventBus registration comes last, so event handlers only run once the views and the
        // controller are set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // LiveExitEvent is posted before this activity unregisters, so other subscribers see the
        // exit while the playback and eye shield are restored below.
        EventBus.getDefault().post(new LiveExitEvent());
        EventBus.getDefault().unregister(this);
        if (videoView.isPlaying()) videoView.stopPlayback();
        if (eyeShieldWasOn) EyeShieldManager.getInstance().setEyeShieldOn(true);
        super.onDestroy();
    }

    public void onEventMainThread(TeacherStateEvent event) {
        // Events for other teachers are ignored. State 1 marks a follow, 0 an unfollow, and any
        // other value does nothing.
        if (event.teacherUid != liveInfo.teacher_uid) {
            return;
        }
        if (event.state == 1) {
            onFollowSuccess();
        } else if (event.state == 0) {
            onUnfollowSuccess();
        }
    }

    @Override
    protected void onPause() {
        // videoView is null-checked here because it is assigned in onCreate only after
        // setContentView.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after onStop, so playback resumes here only when the activity had
        // been stopped, not after a pause alone.
        if (videoView != null) {
            videoView.start();
        }
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under KEY_LIVE_SKIP, which restoreLiveEntity reads on recreation.
        outState.putParcelable(KEY_LIVE_SKIP, liveSkipInfo);
    }

    @Override
    protected String getSelfAvatarUrl() {
        // The avatar and nickname used for this user come from the application's stored user info.
        return OwnApplicationLike.getUserInfo().avatar_url;
    }

    @Override
    protected String getSelfNickName() {
        return OwnApplicationLike.getUserInfo().real_name;
    }

    public void onEventMainThread(GroupTextEvent event) {
        // Null or empty text is not sent to the group.
        if (!TextUtils.isEmpty(event.text)) {
            sendMessageToGroup(event.text);
        }
    }
}
