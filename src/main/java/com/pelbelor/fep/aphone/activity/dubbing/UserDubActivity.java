/*
 * Shows one user's dubbing: it loads the dub's details by id, downloads the dubbed audio and the
 * material video, and plays the video muted while AudioPlayer plays the dub audio in step with it.
 * It also lists, posts and deletes comments on the dub. The detail request's success handler
 * drives the rest: it fetches the first comment page and, when no material is known yet, a
 * resource request whose result then reaches bindDubInfo and the downloader. Like toggles stay
 * local until onPause submits them, and onDestroy posts a RankingUpdateEvent back to the ranking
 * list position the screen was opened from. A global layout listener measures the keyboard so the
 * comment input bar can be pinned above it.
 */
package com.pelbelor.fep.aphone.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.course.MaterialEntity;
import com.pelbelor.fep.aphone.entity.dubbing.DubCommentEntity;
import com.pelbelor.fep.aphone.entity.dubbing.DubRankingEntity;
import com.pelbelor.fep.aphone.entity.dubbing.UserDubEntity;
import com.pelbelor.fep.aphone.event.RankingUpdateEvent;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.ui.DownloadVideoPlayer;
import com.pelbelor.fep.aphone.ui.DubAutoLoadListView;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.EditText;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.ResourceDownloader;
import com.pelbelor.fep.aphone.util.audio.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;
import com.pelbelor.refresh.autoload.PullableListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.SignUtils;

/**
 * 用户配音界面
 */
public class UserDubActivity extends BaseActivity implements RequestCallback {
    /**
     * Intent extra keys shared by the static start methods and initData.
     */
    private static final String KEY_RANKING_ENTITY_KEY = "KEY_RANKING_ENTITY";
    private static final String KEY_RESOURCE_ENTITY_KEY = "KEY_RESOURCE_ENTITY";
    private static final String KEY_RANKING_POSITION_KEY = "KEY_RANKING_POSITION";
    private static final String KEY_DUB_ID_KEY = "KEY_DUB_ID";
    private static final String KEY_HOMEWORK_ID_KEY = "KEY_HOMEWORK_ID";

    private static final String TAG = "UserDubActivity";
    private UserDubEntity userDubEntity;
    private DubRankingEntity rankingEntity;

    /**
     * -1 means no dub id was passed; initData then takes it from the ranking entity.
     */
    private int dubId;
    /**
     * 0 means the screen was not opened for homework; any other value makes bindDubInfo disable
     * the start-dubbing button.
     */
    private int homeworkId;

    @ViewInject(R.id.download_video_player)
    private DownloadVideoPlayer videoPlayer;

    @ViewInject(R.id.rl_root)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_share)
    private TextView shareView;
    @ViewInject(R.id.sdv_avatar)
    private SimpleDraweeView avatarView;
    @ViewInject(R.id.tv_user_name)
    private TextView userNameView;
    @ViewInject(R.id.tv_date_play)
    private TextView datePlayView;
    @ViewInject(R.id.tv_like)
    private TextView likeView;
    @ViewInject(R.id.tv_review_num)
    private TextView reviewNumView;
    @ViewInject(R.id.tv_review)
    private TextView reviewView;

    @ViewInject(R.id.lv_review)
    private DubAutoLoadListView reviewListView;

    @ViewInject(R.id.btn_start_dubbing)
    private Button startDubbingButton;
    @ViewInject(R.id.ll_enter_review)
    private LinearLayout enterReviewLayout;
    @ViewInject(R.id.et_review)
    private EditText reviewEditText;
    @ViewInject(R.id.tv_send)
    private TextView sendView;

    @ViewInject(R.id.tv_lv_empty_view)
    private TextView emptyView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private CourseResourceEntity resourceEntity;
    /**
     * First content item of the resource entity; it stays null until the ranking path or the 192
     * response sets it, and bindDubInfo, getVideoFile and sharing depend on it.
     */
    private MaterialEntity materialEntity;
    private DubCommentAdapter commentAdapter;
    /**
     * Set when the delete popup is tapped, so the 206 success handler knows which comment to
     * remove.
     */
    private DubCommentEntity selectedComment;

    /**
     * Backing list for the adapter: 207 pages are appended, a posted comment is inserted at index
     * 0, and each 211 success clears it.
     */
    private List<DubCommentEntity> comments = new ArrayList<>();

    private ResourceDownloader audioDownloader;

    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private GlobalLayoutListener layoutListener = new GlobalLayoutListener();

    private int keyboardHeight = 0;
    /**
     * Index of the next comment page to request; it only advances when a full page of 20 arrives.
     */
    private int commentPage = 0;

    private boolean hasMoreComments = false;
    /**
     * -1 means no praise data yet, 1 means liked (buildLikeDrawable shows the "on" icon), 0 means
     * not liked.
     */
    private int praiseStatus = -1;
    /**
     * Baseline taken when praise data first arrives; submitPraiseChange only sends a request when
     * the current status differs from it.
     */
    private int originalPraiseStatus;
    private int praiseCount = -1;

    /**
     * -1 means there is no ranking list row to update when the screen is destroyed.
     */
    private int rankingPosition = -1;

    /**
     * Passing a list position makes onDestroy post a RankingUpdateEvent carrying that position and
     * the updated praise values.
     */
    public static void startWithRankingPosition(Context context, DubRankingEntity rankingEntity,
                                                CourseResourceEntity resourceEntity, int rankingPosition) {
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(KEY_RANKING_ENTITY_KEY, rankingEntity);
        intent.putExtra(KEY_RESOURCE_ENTITY_KEY, resourceEntity);
        intent.putExtra(KEY_RANKING_POSITION_KEY, rankingPosition);
        context.startActivity(intent);
    }

    public static void startWithRanking(Context context, DubRankingEntity rankingEntity,
                                        CourseResourceEntity resourceEntity) {
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(KEY_RANKING_ENTITY_KEY, rankingEntity);
        intent.putExtra(KEY_RESOURCE_ENTITY_KEY, resourceEntity);
        context.startActivity(intent);
    }

    /**
     * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when starting an activity from a non-activity context.
     */
    public static void startByDubId(Context context, int dubId) {
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(KEY_DUB_ID_KEY, dubId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * With a homework id the start-dubbing button is shown as finished and disabled once the dub
     * info is bound.
     */
    public static void startByDubIdAndHomework(Context context, int dubId, int homeworkId) {
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(KEY_DUB_ID_KEY, dubId);
        intent.putExtra(KEY_HOMEWORK_ID_KEY, homeworkId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dub);
        // Injection must run before initData and bindListeners, because both use the injected
        // views.
        ViewUtils.inject(this);

        initData();
        bindListeners();
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        reviewView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        startDubbingButton.setOnClickListener(this);

        videoPlayer.setOnMediaPlayerStatusChangedListener(new MediaPlayerStatusListener());
        reviewListView.setOnItemClickListener(new CommentItemClickListener());
        reviewListView.setOnLoadListener(new CommentLoadListener());
        // The layout listener fires on every layout pass of the root and repositions the input bar
        // when the keyboard height changes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        dubId = intent.getIntExtra(KEY_DUB_ID_KEY, -1);
        homeworkId = intent.getIntExtra(KEY_HOMEWORK_ID_KEY, 0);

        // Without a dub id the screen depends on the ranking entity, which supplies the dub id,
        // the initial praise state and, through the resource entity, the material.
        if (dubId == -1) {
            rankingEntity = (DubRankingEntity) intent.getSerializableExtra(KEY_RANKING_ENTITY_KEY);
            resourceEntity = (CourseResourceEntity) intent.getSerializableExtra(KEY_RESOURCE_ENTITY_KEY);
            rankingPosition = intent.getIntExtra(KEY_RANKING_POSITION_KEY, -1);
            if (rankingEntity == null) {
                showToast("暂无配音数据");
                finish();
                return;
            }
            dubId = rankingEntity.dub_id;
            praiseStatus = rankingEntity.if_praise;
            originalPraiseStatus = rankingEntity.if_praise;
            praiseCount = rankingEntity.praise_count;
            if (resourceEntity != null && resourceEntity.content != null && resourceEntity.content.size() > 0) {
                materialEntity = resourceEntity.content.get(0);
            }
        }
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // A retry repeats only the detail request; its success handler re-triggers the comment and
        // resource requests.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载乐配音资源，请稍候...");
                execute(RequestFactory.create(211, dubId), UserDubActivity.this);
            }
        });
        if (userDubEntity == null) {
            loadingView.showLoading("正在加载乐配音资源，请稍候...");
        }
        // Both launch paths converge here: the 211 response, read as a UserDubEntity, drives every
        // later request.
        execute(RequestFactory.create(211, dubId), this);
        // Creates the adapter and empty view before any comments arrive, so later responses only
        // need notifyDataSetChanged.
        refreshCommentList();
    }

    /**
     * Requires both userDubEntity and materialEntity; it is called from the 211 handler when the
     * material is already known, otherwise from the 192 handler.
     */
    private void bindDubInfo() {
        if (homeworkId != 0) {
            startDubbingButton.setEnabled(false);
            startDubbingButton.setText("已完成");
        }
        titleView.setText(userDubEntity.title);
        shareView.setVisibility(View.VISIBLE);
        avatarView.setImageURI(ImageUrlUtil.toUri(userDubEntity.avatar_url));
        userNameView.setText(userDubEntity.user_name);
        datePlayView.setText(userDubEntity.add_time_str + "   " + userDubEntity.play_count + " 次播放");
        // When both values are still -1 the like view is left as laid out.
        if (praiseCount != -1 || praiseStatus != -1) {
            likeView.setText(String.valueOf(praiseCount));
            likeView.setCompoundDrawables(null, buildLikeDrawable(), null, null);
        }
        reviewNumView.setText("评论（" + userDubEntity.comment_count + "）");

        initAudioDownloader();
    }

    /**
     * Always queues the dub audio and adds the material video only when it is not already on disk,
     * then starts one downloader for the material id.
     */
    private void initAudioDownloader() {
        ArrayList<ResourceFileEn> files = new ArrayList<>();
        ResourceFileEn audio = new ResourceFileEn();
        audio.id = 0;
        audio.url = userDubEntity.user_audio_url;
        audio.size = 0;
        audio.type = 2;
        files.add(audio);

        // A cached video at the AppPaths location is reused, so only the audio is downloaded.
        if (getVideoFile() != null && !getVideoFile().exists()) {
            ResourceFileEn video = new ResourceFileEn();
            video.id = materialEntity.video_id;
            video.url = materialEntity.video_url;
            video.size = 0;
            video.type = 3;
            files.add(video);
        }

        // Downloader callbacks drive the player's progress UI; both pause and stop show the
        // download-failed state, and onReady starts playback.
        audioDownloader = new ResourceDownloader(materialEntity.material_id, this, files, new ResourceDownloader.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                videoPlayer.setProgress(percent);
            }

            @Override
            public void onStart() {
                videoPlayer.showDownloading();
            }

            @Override
            public void onReady() {
                onAudioReady();
            }

            @Override
            public void onPause() {
                videoPlayer.showDownloadFailed();
            }

            @Override
            public void onStop() {
                videoPlayer.showDownloadFailed();
            }
        });
        audioDownloader.start();
    }

    private void onAudioReady() {
        // The video is set up before the downloading overlay is hidden, so the player has a source
        // once the overlay is gone.
        playLocalVideo();
        videoPlayer.hideDownloading();
        requestDubStatus();
    }

    private void requestDubStatus() {
        execute(RequestFactory.create(210, 2, userDubEntity.dub_id), this);
    }

    private File getVideoFile() {
        // The path is keyed by the material's video id, and a new File is built on each call; it
        // returns null until a material is known.
        return materialEntity == null ? null : new File(AppPaths.getVideoPath(materialEntity.video_id));
    }

    private void playLocalVideo() {
        if (getVideoFile() != null) {
            videoPlayer.setUpVideo(getVideoFile().getAbsolutePath(), 0, "");
            // The video's own sound is turned off because the dub audio is played separately by
            // AudioPlayer through MediaPlayerStatusListener.
            JCVideoPlayerManager.setIsSoundOff(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity only handles it when backPress
        // returns false.
        if (!JCVideoPlayer.backPress())
            super.onBackPressed();
    }

    private void refreshCommentList() {
        if (commentAdapter == null) {
            commentAdapter = new DubCommentAdapter();
            reviewListView.setEmptyView(emptyView);
            reviewListView.setAdapter(commentAdapter);
        }
        reviewListView.setHasMoreData(hasMoreComments);
        commentAdapter.notifyDataSetChanged();
    }

    private Drawable buildLikeDrawable() {
        // setCompoundDrawables uses the drawable's own bounds, so a 22dp square is set explicitly
        // here.
        Drawable drawable = ContextCompat.getDrawable(this, praiseStatus == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        drawable.setBounds(0, 0, CommonUtils.dip2px(this, 22), CommonUtils.dip2px(this, 22));
        return drawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start_dubbing:
                DubbingActivity.start(this, resourceEntity);
                break;
            case R.id.tv_share:
                // Any exception while building or sending the share, such as a missing material or
                // missing user info, is printed and the share is skipped.
                try {
                    SocializeShareEntity entity = new SocializeShareEntity();
                    // The link carries the dub id and a signature of the string "dubId_userId",
                    // for example "42_1001" for dub 42 and user 1001.
                    entity.share_url = "https://student.dubbing.example/dubshare/dub-info.html?dub_id=" + dubId + "&client_sign=" + SignUtils.sign(dubId + "_" + OwnApplicationLike.getUserId());
                    // Falls back to the numeric user id when the real name is empty.
                    entity.title = (TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ? String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name) + "配音的《" + materialEntity.material_title + "》已出炉，速来围观";
                    entity.content = userDubEntity.star + "星英语口语水准，【示例学堂】让口语学习更有趣！";
                    entity.image_url = materialEntity.image_url;
                    ShareHelper.share(entity, this, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_like:
                // Toggles only between 1 and 0 and adjusts the count, for example 1 with 5 likes
                // becomes 0 with 4; with -1 nothing changes. The change stays local until onPause.
                if (praiseStatus == 1) {
                    praiseStatus = 0;
                    praiseCount--;
                } else if (praiseStatus == 0) {
                    praiseStatus = 1;
                    praiseCount++;
                }
                likeView.setCompoundDrawables(null, buildLikeDrawable(), null, null);
                likeView.setText(String.valueOf(praiseCount));
                break;
            case R.id.tv_review:
                // Shows the input bar and forces the keyboard open; the global layout listener
                // then moves the bar above the keyboard.
                enterReviewLayout.setVisibility(View.VISIBLE);
                reviewEditText.requestFocus();
                toggleKeyboard(true);
                break;
            case R.id.tv_send:
                sendComment();
                break;
        }
    }

    private void sendComment() {
        String content = reviewEditText.getText().toString();
        // Rejects empty or whitespace-only text such as "   " and clears the field; valid text
        // stays in the field, where the 204 success handler reads it again.
        if (content.length() <= 0 || content.matches("[\\s]*")) {
            showToast("评论内容不能为空！");
            reviewEditText.setText("");
            return;
        }
        executeWithLoading(RequestFactory.create(204, userDubEntity.dub_id, content), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the comment field has focus, a touch that goes down above the input bar hides the
        // bar and is consumed. For example, with the bar top at 1200px, a tap at raw y 800 closes
        // it instead of reaching the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && reviewEditText.hasFocus()) {
            int[] location = {0, 0};
            enterReviewLayout.getLocationInWindow(location);
            int top = location[1];
            if (ev.getRawY() < top) {
                hideInputBar();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void toggleKeyboard(boolean isSoftKeyboardOpened) {
        if (isSoftKeyboardOpened) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the focus change came from code rather than a
        // user tap.
        imm.showSoftInput(reviewEditText, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(reviewEditText.getWindowToken(), 0);
    }

    /**
     * Positions the bar as a 50dp strip flush above the keyboard across the full screen width. For
     * example, with a screen height of 1920px, a keyboard of 800px and 50dp equal to 150px, it
     * spans 970 to 1120.
     */
    private void layoutInputBar(final int keyboardHeight) {
        enterReviewLayout.layout(0,
                CommonUtils.getScreenHeight(this) - keyboardHeight - CommonUtils.dip2px(this, 50),
                CommonUtils.getScreenWidth(this),
                CommonUtils.getScreenHeight(this) - keyboardHeight);
        Log.e(TAG, "top: " + String.valueOf(CommonUtils.getScreenHeight(this) - keyboardHeight - CommonUtils.dip2px(this, 50)) + ", right: " + String.valueOf(CommonUtils.getScreenWidth(this)) + ", bottom: " + String.valueOf(CommonUtils.getScreenHeight(this) - keyboardHeight));
    }

    /**
     * Closes the keyboard first and removes the bar 50ms later through the activity's handler.
     */
    private void hideInputBar() {
        toggleKeyboard(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterReviewLayout.setVisibility(View.GONE);
            }
        }, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Praise changes are sent each time the screen is paused, before playback and the keyboard
        // are released.
        submitPraiseChange();
        JCVideoPlayer.releaseAllVideos();
        toggleKeyboard(false);
        AudioPlayer.getInstance().pause();
    }

    /**
     * Sends nothing until praise data and the dub details are known. Otherwise it sends
     * one-element lists only if the status moved away from the baseline: baseline 0 and current 1
     * send [dubId] and [1], while liking and then unliking sends nothing.
     */
    private void submitPraiseChange() {
        List<Integer> dubIds = new ArrayList<>();
        List<Integer> status = new ArrayList<>();
        if (praiseStatus == -1 || praiseCount == -1 || userDubEntity == null) {
            return;
        }
        if (originalPraiseStatus != praiseStatus) {
            dubIds.add(dubId);
            status.add(praiseStatus);
        }
        if (dubIds.size() > 0) {
            executeSilently(RequestFactory.create(205, userDubEntity.catalog_id, dubIds, status, userDubEntity.material_id, userDubEntity.module_id));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Download and audio resources are released on stop; the downloader is null when
        // bindDubInfo never ran.
        if (audioDownloader != null) {
            audioDownloader.stop();
        }
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (getVideoFile() != null) {
            // Clears the player's saved playback position for the local video path, so the next
            // visit starts from the beginning.
            JCUtils.clearSavedProgress(videoPlayer.getContext(), getVideoFile().getAbsolutePath());
        }

        // The downloaded audio is deleted unless the dub belongs to the current user; the path is
        // built from the same URL the downloader was given.
        if (userDubEntity != null && userDubEntity.add_user_id != OwnApplicationLike.getUserId()) {
            FileUtil.deleteFile(DownloadManager.getResourcePath(2, 0L, userDubEntity.user_audio_url));
        }

        // Writes the final local praise state into the ranking entity from the intent and posts it
        // together with the list position, so the ranking list can update that row.
        if (rankingPosition != -1) {
            rankingEntity.if_praise = praiseStatus;
            rankingEntity.praise_count = praiseCount;
            de.greenrobot.event.EventBus.getDefault().post(new RankingUpdateEvent(rankingEntity, rankingPosition));
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        switch (request.getType()) {
            case 211:
                // A list with the entity is passed to showResult, so a failed or empty response
                // gets the empty message instead.
                List<UserDubEntity> dubData = new ArrayList<>();
                if (response.isSuccess()) {
                    userDubEntity = (UserDubEntity) response.getData();
                    if (userDubEntity != null) {
                        dubData.add(userDubEntity);
                        // Praise values from the ranking entity take precedence; the detail values
                        // are used only on the dub-id launch path.
                        if (rankingEntity == null) {
                            praiseStatus = userDubEntity.status;
                            praiseCount = userDubEntity.praise_count;
                            originalPraiseStatus = userDubEntity.status;
                        }
                        // Clearing before the page request keeps a repeated detail load from
                        // duplicating comments.
                        if (comments.size() > 0) {
                            comments.clear();
                        }
                        execute(RequestFactory.create(207, userDubEntity.dub_id, commentPage), this);
                        // On the dub-id path no material is known yet, so the catalog's resources
                        // are requested and bindDubInfo waits for that response.
                        if (materialEntity == null) {
                            execute(RequestFactory.create(192, userDubEntity.catalog_id, 7), this);
                        } else {
                            bindDubInfo();
                        }
                    }
                }
                loadingView.showResult(dubData, "暂无用户配音数据！");
                break;
            case 192:
                List<CourseResourceEntity> resourceEntities = null;
                if (response.isSuccess()) {
                    resourceEntities = (List<CourseResourceEntity>) response.getData();
                    if (resourceEntities != null && resourceEntities.size() > 0) {
                        CourseResourceEntity resourceEntity = resourceEntities.get(0);
                        if (resourceEntity != null) {
                            this.resourceEntity = resourceEntity;
                            // The first content item becomes the material; when there is none the
                            // screen shows a toast and closes, because playback and sharing need
                            // the material.
                            if (resourceEntity.content != null && resourceEntity.content.size() > 0) {
                                materialEntity = resourceEntity.content.get(0);
                                bindDubInfo();
                            } else {
                                showToast("暂无用户配音数据");
                                finish();
                            }
                        }
                    }
                    loadingView.showResult(resourceEntities, "暂无用户配音数据！");
                }
                break;
            case 204:
                hideLoadingDialog();
                if (response.isSuccess()) {
                    // The posted comment is built locally from the current user's info, the local
                    // time and the field text, then shown at the top without reloading the list.
                    DubCommentEntity comment = new DubCommentEntity();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    comment.add_time_str = sdf.format(new Date());
                    comment.if_can_del = 1;
                    comment.add_user_id = (int) OwnApplicationLike.getUserId();
                    comment.avatar_url = OwnApplicationLike.getUserInfo().avatar_url;
                    comment.content = reviewEditText.getText().toString();
                    comment.dub_id = userDubEntity.dub_id;
                    Map<String, Double> commentResponse = (Map<String, Double>) response.getData();
                    if (commentResponse != null) {
                        // The numeric id arrives as a Double in the map and is truncated, for
                        // example 123.0 becomes 123; without a map the id is -1, and the click
                        // listener then refuses deletion.
                        comment.id = (int) (double) commentResponse.get("dub_comment_id");
                    } else {
                        comment.id = -1;
                    }
                    comment.user_name = OwnApplicationLike.getUserInfo().real_name;
                    comments.add(0, comment);
                    commentAdapter.notifyDataSetChanged();
                    userDubEntity.comment_count += 1;
                    reviewNumView.setText("评论（" + userDubEntity.comment_count + "）");
                    reviewEditText.setText("");
                    // The input bar is hidden 50ms after the field is cleared, through the same
                    // delayed path the touch handler uses.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideInputBar();
                        }
                    }, 50);

                    showToast("评论成功！");
                } else {
                    showToast(response.getMessage());
                }
                break;
            case 207:
                if (response.isSuccess()) {
                    List<DubCommentEntity> commentEntities = (List<DubCommentEntity>) response.getData();
                    if (commentEntities != null) {
                        // New items are appended after existing ones, so later pages follow
                        // earlier ones in list order.
                        comments.addAll(commentEntities);
                        // When paging was in progress the footer is finished first; an empty page
                        // ends paging and breaks out before the page-size check.
                        if (hasMoreComments) {
                            reviewListView.finishLoading(0);
                            if (commentEntities.size() == 0) {
                                showToast("没有更多数据了！");
                                hasMoreComments = false;
                                reviewListView.setHasMoreData(false);
                                break;
                            }
                        }
                        // A page of exactly 20 means more may follow. For example, 20 items on
                        // page 0 set the next load to page 1, while 13 items stop paging.
                        if (commentEntities.size() == 20) {
                            hasMoreComments = true;
                            commentPage++;
                        } else {
                            hasMoreComments = false;
                        }

                        emptyView.setText(getResources().getText(R.string.no_review));
                        reviewListView.setHasMoreData(hasMoreComments);
                        commentAdapter.notifyDataSetChanged();
                        ((TextView) reviewListView.getEmptyView()).setText(R.string.no_review);
                    }
                }
                break;
            case 206:
                if (response.isSuccess()) {
                    showToast("删除评论成功！");
                    // Removes the entry chosen in the delete popup and decrements the shown
                    // comment count.
                    comments.remove(selectedComment);
                    commentAdapter.notifyDataSetChanged();
                    userDubEntity.comment_count -= 1;
                    reviewNumView.setText("评论（" + userDubEntity.comment_count + "）");
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String error_msg) {
        // Detail and resource failures show in the loading view, whose retry listener repeats the
        // detail request.
        switch (request.getType()) {
            case 211:
            case 192:
                loadingView.showError(error_msg);
                break;
            case 204:
                hideLoadingDialog();
                showToast(error_msg);
                break;
            case 207:
                // A failed page load while paging resets the list footer with status 1 rather than
                // showing a toast.
                if (hasMoreComments) {
                    reviewListView.finishLoading(1);
                } else {
                    showToast(error_msg);
                }
                break;
            case 206:
                showToast("删除评论失败：" + error_msg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this screen receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the activity's comments list directly; positions are list indices and item ids equal
     * the positions.
     */
    public class DubCommentAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getComment(position);
        }

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        public DubCommentEntity getComment(int position) {
            return comments == null ? null : comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() == 0) {
                return null;
            }
            final DubCommentEntity comment = getComment(position);
            CommentViewHolder holder;
            // Row views are recycled, with the holder stored as the view tag so injection runs
            // only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserDubActivity.this).inflate(R.layout.dub_review_lv_item, parent, false);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            holder.avatarView.setImageURI(ImageUrlUtil.toUri(comment.avatar_url));
            holder.nameView.setText(comment.user_name);
            holder.contentView.setText(comment.content);
            holder.timeView.setText(comment.add_time_str);

            // The listener is replaced on each bind so a recycled row opens the profile of the
            // comment now shown, not a previous one.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudentInfoFragmentActivity.start(UserDubActivity.this, comment.add_user_id);
                }
            });
            return convertView;
        }

        public class CommentViewHolder {
            @ViewInject(R.id.sdv_user_avatar)
            private SimpleDraweeView avatarView;
            @ViewInject(R.id.tv_name)
            private TextView nameView;
            @ViewInject(R.id.tv_review_content)
            private TextView contentView;
            @ViewInject(R.id.tv_time)
            private TextView timeView;

            CommentViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }

    /**
     * Mirrors the muted video's playback events onto AudioPlayer so the dub audio starts, pauses,
     * resumes, stops and seeks together with the video.
     */
    private class MediaPlayerStatusListener implements JCVideoPlayer.OnMediaPlayerStatusChangedListener {
        @Override
        public void onMediaStart() {
            AudioPlayer.getInstance().play(userDubEntity.user_audio_url, new MediaPlayerManager.PlaybackListener() {
                @Override
                public void onStart() {

                }
            }, 0);
        }

        @Override
        public void onMediaPause() {
            AudioPlayer.getInstance().pause();
        }

        @Override
        public void onMediaResume() {
            AudioPlayer.getInstance().resume();
        }

        @Override
        public void onMediaComplete() {
            AudioPlayer.getInstance().stop();
        }

        @Override
        public void onMediaProgressChanged(int progress) {
            // The video's progress value is passed to seekTo unchanged, so the audio jumps to the
            // same point.
            AudioPlayer.getInstance().seekTo(progress);
        }
    }

    private class CommentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Comments with id -1 have no server id and cannot be deleted; deletable ones show a
            // popup, and others do nothing.
            if (comments.get(position).id != -1) {
                if (comments.get(position).if_can_del == 1) {
                    View menu = LayoutInflater.from(UserDubActivity.this).inflate(R.layout.delete_dialog, null);
                    final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView deleteTextView = (TextView) menu.findViewById(R.id.tv_delete);
                    deleteTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The comment is looked up at tap time from the captured position and
                            // stored, so the 206 success handler can remove it.
                            selectedComment = comments.get(position);
                            execute(RequestFactory.create(206, selectedComment.id, userDubEntity.dub_id), UserDubActivity.this);
                            popupWindow.dismiss();
                        }
                    });

                    //设置背景后点击屏幕其它地方可关闭弹窗
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    // 接收PopWindow以外的触摸事件

                    popupWindow.setOutsideTouchable(true);
                    // The popup content has not been measured yet, so a zero size falls back to
                    // 70dp by 50dp.
                    int width = menu.getWidth();
                    int height = menu.getHeight();
                    if (menu.getWidth() == 0) {
                        width = CommonUtils.dip2px(UserDubActivity.this, 70);
                    }
                    if (menu.getHeight() == 0) {
                        height = CommonUtils.dip2px(UserDubActivity.this, 50);
                    }
                    int vW = view.getWidth();
                    int vH = view.getHeight();
                    // Centers the popup over the row and shifts it up so its bottom lines up with
                    // the row's middle. For example, a row of 1080x200 and a popup of 210x150 give
                    // offsets 435 and -250.
                    popupWindow.showAsDropDown(view, (vW - width) / 2, -vH / 2 - height);
                }
            } else {
                showToast("无法删除评论！");
            }
        }
    }

    private class CommentLoadListener implements PullableListView.OnLoadListener {
        @Override
        public void onLoad(PullableListView view) {
            // Loads the page indexed by commentPage, which the previous full page already
            // advanced, and only once the dub details are loaded.
            if (userDubEntity != null && hasMoreComments) {
                Log.i(TAG, "onLoad");
                execute(RequestFactory.create(207, userDubEntity.dub_id, commentPage), UserDubActivity.this);
            }
        }
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            // The keyboard height is the root view height minus the bottom of the visible frame;
            // for example, 1920 minus 1120 gives 800. The bar is relaid only when this value
            // changes.
            int keyboardHeightNow = rootLayout.getRootView().getHeight() - r.bottom;
            if (keyboardHeightNow != keyboardHeight) {
                keyboardHeight = keyboardHeightNow;
                layoutInputBar(keyboardHeightNow);
            }
        }
    }
}
