/*
 * Runs a standard live room screen on top of the point-live base activity. onCreate restores the
 * entry data, switches to landscape with a six-student limit for template 2, and builds the
 * layout. It also shows a one-time guide, registers for EventBus events, turns the eye-shield off
 * for the stay, wires the live controller, and calls initData. When data arrives, onDataLoaded
 * starts the player and binds the room info, and a failed load requests the details again. Back
 * presses and the controller's back button both open the leave dialog. EventBus events keep follow
 * state and outgoing group messages in step.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import event.CoursewareInitEvent;
import com.pelbelor.xxxx.aphone.event.MessageEvent;

import liveevent.LiveStatusEvent;
import liveevent.LiveExitEvent;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtil;
import zhl.common.utils.PrefsUtil;

/**
 * 普通直播
 */

public class LiveActivity extends BasePointLiveActivity {
    private ViewStub guideStub;
    private View guideView;
    private boolean eyeshieldEnabled;

    /**
     * Saved state takes priority over the launching intent. Both are read with the "KEY_FIRST" key
     * that start() writes, and liveSkipInfo stays unchanged when neither has extras.
     */
    private void readIntentExtras(Bundle bundle) {
        Bundle extras = bundle;
        if (extras == null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            liveSkipInfo = extras.getParcelable("KEY_FIRST");
        }
    }

    private void showLeaveDialog() {
        PointLiveLeaveDialog.newInstance(new PointLiveLeaveDialog.LeaveListener() {
            @Override
            public void onLeave() {
                // After leaving, the screen falls back to the video if a record view exists and
                // the player is prepared; otherwise the activity closes.
                leaveRoom();
                if (recordView != null && isReady) {
                    showVideo();
                } else {
                    finish();
                }
            }
        }).show(LiveActivity.this);
    }

    private void setupLiveController() {
        liveController.initView();
        // Avatars are drawn as circles with a 1dp border. Glide shows the default head image while
        // loading and on error.
        liveController.setImageLoader(new ImageLoader() {
            @Override
            public ImageView createView(Context context) {
                CircleImageView imageView = new CircleImageView(context);
                imageView.setBorderWidth(DisplayUtil.dp2px(getApplicationContext(), 1.0F));
                imageView.setBorderColor(Color.parseColor("#FBD233"));
                return imageView;
            }

            @Override
            public void display(Context context, String path, ImageView imageView) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.user_head)
                        .error(R.drawable.user_head);
                Glide.with(LiveActivity.this)
                        .load(path)
                        .apply(requestOptions)
                        .into(imageView);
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
            public void onPraise() {
                togglePraise();
            }

            @Override
            public void onAttention() {
                toggleAttention();
            }

            @Override
            public void onComment() {
                // lastSensitiveWordTime is compared in seconds. If it is 1000, a comment at 1010
                // (difference 10) is refused, and one at 1011 is allowed.
                if ((System.currentTimeMillis() / 1000 - lastSensitiveWordTime) <= 10) {
                    toast(getResources().getString(R.string.sensertive_tips));
                    return;
                }
                CommentTem commentTem = new CommentTem();
                commentTem.type = CommentTem.TYPE_LIVE;
                commentTem.maxTextLength = 50;
                commentTem.hint = "说点什么...";
                showCommentDialog(commentTem, 1);
            }

            @Override
            public void onBack() {
                showLeaveDialog();
            }

            @Override
            public void onTeacherClick() {
                openTeacherProfile();
            }

            @Override
            public void onViewersClick() {
                LiveFansListDialog.newInstance(liveSkipInfo.live_id, liveSkipInfo.subject_id).show(getSupportFragmentManager());
            }
        });
    }

    private boolean shouldShowGuide() {
        return PrefsUtil.getBoolean(getApplicationContext(), SH_KEY_LIVE, true);
    }

    private void showGuide() {
        // A ViewStub can be inflated only once; showGuide is called only from onCreate, and only
        // while the preference is still true.
        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(view -> {
            // Tapping the guide stores false, so the guide never shows again, and the controller
            // is told it was dismissed.
            PrefsUtil.putBoolean(getApplicationContext(), SH_KEY_LIVE, false);
            guideView.setVisibility(View.GONE);
            liveController.onGuideDismissed();
        });
    }


    private void showCommentDialog(CommentTem item, int from) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", item);
        bundle.putInt("KEY_SECOND", from);
        // The timestamp makes each call use a new fragment tag.
        dialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    private void openTeacherProfile() {
        openLiveDetail(liveInfo.teacher_uid);
    }

    public static void start(Context context, LiveSkipEntity skipEntity) {
        Intent intent = new Intent(context, LiveActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so any context that is not a BaseActivity gets it.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_FIRST", skipEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onShareFailed(String tip) {

    }

    @Override
    protected void applyLiveConfig() {
        templateConfigInfo = liveInfo.template_config_info;
        applyTemplate(liveInfo);
    }

    @Override
    protected void onShareReady(List<SocializeShareEntity> list) {
        ActionTracker.trackLiveShare();
        // Tracking happens before this check, so a share is counted even when the list is empty.
        if (list.isEmpty()) {
            toast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity share = list.get(0);
        share.title = liveInfo.teacher_name + "正在视频直播\"" + liveSkipInfo.title + "\"";
        // A share_url without "?" gets "?", and one that already has a query gets "&", so the
        // parameters below join correctly either way.
        if (share.share_url.contains("?")) {
            share.share_url = share.share_url.concat("&");
        } else {
            share.share_url = share.share_url.concat("?");
        }

        // type is fixed at 2 and business_id at 7. Text values are URL-encoded before insertion.
        share.share_url = share.share_url.concat(String.format(Locale.CHINA,
                "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                2, liveSkipInfo.live_id, Uri.encode(liveSkipInfo.title), Uri.encode(liveInfo.teacher_avatar_url), Uri.encode(liveInfo.teacher_name), liveInfo.attention_count, liveInfo.student_avatar_info.viewer_count,
                7, liveSkipInfo.subject_id));
        if (list.size() > 0) {
            // Only the first entry is shared, keyed by the live id with a fixed label.
            ShareHelper.share(list.get(0), this, new ShareContent(String.valueOf(liveSkipInfo.live_id), "轨迹直播"));
        } else {
            toast("分享内容获取失败，请稍候再试!");
        }
    }

    @Override
    protected boolean useRecordView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    //隐藏当前Activity的状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readIntentExtras(savedInstanceState);
        // Template 2 rooms run in landscape and allow up to 6 students; the orientation is
        // requested before the layout is set.
        if (liveSkipInfo != null && liveSkipInfo.template == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxStudentCount = 6;
        }
        setContentView(R.layout.home_live_activity);
        guideStub = findViewById(R.id.view_stub);
        liveController = findViewById(R.id.ll_live_controller);
        recordPlayView = findViewById(R.id.touch_image_view);
        if (shouldShowGuide()) {
            showGuide();
        }
        // Registered here and unregistered in onDestroy; the courseware event below is posted
        // after registration.
        EventBus.getDefault().register(this);

        // Remembers whether the eye-shield was on, so onDestroy can switch it back; it stays off
        // while the room is open.
        eyeshieldEnabled = EyeShieldManager.getInstance().isEnabled();
        if (eyeshieldEnabled) {
            EyeShieldManager.getInstance().setEnabled(false);
        }

        EventBus.getDefault().post(new CoursewareInitEvent());
        setupLiveController();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (eyeshieldEnabled) {
            EyeShieldManager.getInstance().setEnabled(eyeshieldEnabled);
        }
        // LiveExitEvent is posted while still registered, then the activity unregisters before the
        // base teardown runs.
        EventBus.getDefault().post(new LiveExitEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void onEventMainThread(LiveStatusEvent ev) {
        // Only events for this room's teacher count. Status 1 calls onFollowSuccess, 0 calls
        // onUnfollowSuccess, and other values are ignored.
        if (ev.teacherUid == liveInfo.teacher_uid) {
            if (ev.status == 1) {
                onFollowSuccess();
            } else if (ev.status == 0) {
                onUnfollowSuccess();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPageReady() {

    }

    @Override
    protected void onResourceError() {
        toast("资源加载出错");
    }

    @Override
    protected void onDataLoaded() {
        // The player is set up before the live info is bound and the welcome message is shown.
        initPlayer();
        bindLiveInfo(liveInfo);
        showWelcomeMessage();
    }

    @Override
    protected void onLoadFailed() {
        // Each load failure requests the live details again.
        requestLiveDetail();
    }

    @Override
    protected String getAvatarUrl() {
        return OwnApplicationLike.getUserInfo().avatar_url;
    }

    @Override
    protected String getRealName() {
        return OwnApplicationLike.getUserInfo().real_name;
    }

    public void onEventMainThread(MessageEvent event) {
        // Empty content is dropped; anything else is sent to the group.
        if (!TextUtils.isEmpty(event.content)) {
            sendMessageToGroup(event.content);
        }
    }
}
