/*
 * Shows one user's dubbing recording with its comments, and keeps the user's own audio playing in
 * step with a muted material video. Startup resolves a dub id from the Intent, sends request 211
 * for the dub details, and that reply then triggers the first comment page (207) and, if no
 * material is known yet, a resource lookup (192). Once the material is known, the user's audio is
 * downloaded, plus the video if it is not stored locally, and playback starts. Praise taps change
 * only local fields: onPause sends a change, and onDestroy posts the new values back to the
 * ranking row over EventBus. Every request reply arrives in onRequestResult or onRequestFailed,
 * keyed by request code.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.CommentHolder;
import com.pelbelor.xxxx.aphone.event.RankingHolder;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.dialog.AddDubReviewDialog;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubCommentEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubRankingEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubEntity;
import com.pelbelor.xxxx.aphone.entity.DubCommentModuleEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.DownloadVideoPlayer;
import com.pelbelor.xxxx.aphone.ui.DubAutoLoadListView;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.SignUtil;

public class UserDubActivity extends BaseActivity implements RequestCallback{

    /**
     * Intent extra keys. The static starters below write them and initComponentValue reads them
     * back.
     */
    private static final String rankingEntityKey = "KEY_RANKING_ENTITY";
    private static final String resourceEntityKey = "KEY_RESOURCE_ENTITY";
    private static final String rankingPositionKey = "KEY_RANKING_POSITION";
    private static final String dubIdKey = "KEY_DUB_ID";
    private static final String homeworkIdKey = "KEY_HOMEWORK_ID";
    private static final String TAG = "UserDubActivity";
    /**
     * Static flag that each starter sets just before startActivity, and that showDubDetails and
     * shareDubComment read later. It is not carried in the Intent.
     */
    private static boolean isHomework;
    @ViewInject(R.id.download_video_player) private DownloadVideoPlayer videoPlayer;
    @ViewInject(R.id.tv_back) private TextView backView;
    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_share) private TextView shareView;
    @ViewInject(R.id.lv_review) private DubAutoLoadListView reviewListView;
    @ViewInject(R.id.btn_start_dubbing) private Button startDubButton;
    @ViewInject(R.id.tv_lv_empty_view) private TextView emptyView;
    @ViewInject(R.id.rl_loading) private RequestLoadingView loadingView;
    private CourseResourceEntity resourceEntity;
    private MaterialEntity material;
    /**
     * Filled by the 211 reply and null until then. Header binding, submitPraiseChange and the
     * load-more listener check it before use.
     */
    private UserDubEntity userDub;
    private DubCommentEntity selectedComment;
    private CommentAdapter adapter;
    /**
     * Backs the adapter. List position 0 is the header, so comments.get(i) is shown at list
     * position i + 1.
     */
    private List<DubCommentEntity> comments = new ArrayList<>();
    /**
     * Page number sent with the next 207 request. It only advances when a full page comes back.
     */
    private int pageIndex = 0;
    private boolean hasMore = false;
    /**
     * A value of -1 means unknown for both praise fields. Otherwise 1 means praised and 0 means
     * not, and the header click flips between those two.
     */
    private int praiseStatus = -1;
    private int praiseCount = -1;
    /**
     * Stays -1 unless startFromRankingWithPosition was used. When set, onDestroy writes the praise
     * fields into rankingEntity and posts them back for that row.
     */
    private int rankingPosition = -1;
    /**
     * Praise status as loaded. submitPraiseChange compares against it, so tapping twice sends
     * nothing.
     */
    private int initialPraiseStatus;
    private int dubId, homeworkId;
    private DubRankingEntity rankingEntity;
    /**
     * Created in prepareResourcePlayback and cancelled in onStop.
     */
    private ResourceDownloadController resourcePlayer;

    /**
     * Also passes the list position so that praise changes can be reported to that ranking row on
     * destroy.
     */
    public static void startFromRankingWithPosition(Context context, DubRankingEntity rankingEntity, CourseResourceEntity resourceEntity, int position){
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(rankingEntityKey, rankingEntity);
        intent.putExtra(resourceEntityKey, resourceEntity);
        intent.putExtra(rankingPositionKey, position);
        isHomework = false;
        context.startActivity(intent);
    }

    public static void startFromRanking(Context context, DubRankingEntity rankingEntity, CourseResourceEntity resourceEntity){
        Intent intent = new Intent(context, UserDubActivity.class);
        isHomework = false;
        intent.putExtra(rankingEntityKey, rankingEntity);
        intent.putExtra(resourceEntityKey, resourceEntity);
        context.startActivity(intent);
    }

    public static void startForHomework(Context context, CourseResourceEntity resourceEntity){
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(resourceEntityKey, resourceEntity);
        isHomework = true;
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity, because starting an
     * activity from a non-activity context needs a new task.
     */
    public static void startByDubId(Context context, int dubId){
        Intent intent = new Intent(context, UserDubActivity.class);
        isHomework = false;
        intent.putExtra(dubIdKey, dubId);
        if (!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startByDubId, but also passes a homework id and marks the screen as homework.
     */
    public static void startByDubIdAndHomework(Context context, int dubId, int homeworkId){
        Intent intent = new Intent(context, UserDubActivity.class);
        intent.putExtra(dubIdKey, dubId);
        intent.putExtra(homeworkIdKey, homeworkId);
        if (!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        isHomework = true;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dub);
        ViewUtils.inject(this);
        // Registration lets the onEventMainThread handlers receive CommentHolder and RefreshEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        startDubButton.setOnClickListener(this);
        videoPlayer.setOnMediaPlayerStatusChangedListener(new MediaStatusListener());
        reviewListView.setOnItemClickListener(new CommentItemClickListener());
        reviewListView.setOnLoadListener(new LoadMoreListener());

    }

    @Override
    public void initComponentValue() {
        // The dub id comes from the resource entity first, then from the int extras, then from the
        // ranking entity. Example: startByDubId(ctx, 42) has no resource, so dubId is 42 and
        // homeworkId is 0; a resource whose dub_id is 0 falls through to rankingEntity.dub_id.
        Intent intent = getIntent();
        resourceEntity = (CourseResourceEntity) intent.getSerializableExtra(resourceEntityKey);
        if (resourceEntity != null) {
            dubId = resourceEntity.dub_id;
            homeworkId = resourceEntity.homework_id;
            if (resourceEntity.content != null && resourceEntity.content.size() > 0) {
                material = resourceEntity.content.get(0);
            }
        }else {
            dubId = intent.getIntExtra(dubIdKey, -1);
            homeworkId = intent.getIntExtra(homeworkIdKey, 0);
        }
        //dubId无效时，从排行榜传入的数据中读取
        if (dubId <= 0){
            rankingEntity = (DubRankingEntity) intent.getSerializableExtra(rankingEntityKey);
            rankingPosition = intent.getIntExtra(rankingPositionKey, -1);
            // With neither a valid id nor a ranking entity there is nothing to load, so the screen
            // closes before any request is sent.
            if (rankingEntity == null){
                toast("暂无配音数据");
                finish();
                return;
            }
            dubId = rankingEntity.dub_id;
            // Praise values come from the ranking row here. The 211 reply keeps them only if a
            // ranking position was also given.
            praiseStatus = rankingEntity.if_praise;
            initialPraiseStatus = rankingEntity.if_praise;
            praiseCount = rankingEntity.praise_count;
        }
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // Retry re-sends only the detail request. A successful reply then re-requests the comment
        // page itself.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载乐配音资源，请稍候...");
                execute(RequestFactory.create(211, dubId), UserDubActivity.this);
            }
        });
        if (userDub == null){
            loadingView.showLoading("正在加载乐配音资源，请稍候...");
        }
        // The 211 reply drives the rest of the loading chain. See the case 211 branch in
        // onRequestResult.
        execute(RequestFactory.create(211, dubId), this);
        // Attaches the adapter early, so the header row exists before any comments arrive.
        refreshCommentList();
    }

    private void showDubDetails(){
        // A homework dub is already done, so the start-dubbing button is disabled and relabelled.
        if (isHomework){
            startDubButton.setEnabled(false);
            startDubButton.setText("已完成");
        }
        titleView.setText(userDub.title);
        shareView.setVisibility(View.VISIBLE);
        //当前乐配音和资源
        prepareResourcePlayback();
    }

    /**
     * The download list always holds the user's audio URL and adds the material video only when
     * its local file is absent. The controller's onSuccess callback starts playback. This method
     * needs both userDub and material to be set.
     */
    private void prepareResourcePlayback(){
        ArrayList<ResourceFileEn> resourceFileEns = new ArrayList<>();
        ResourceFileEn fileEn = new ResourceFileEn();
        fileEn.id = 0;
        fileEn.url = userDub.user_audio_url;
        fileEn.size = 0;
        fileEn.type = 2;
        resourceFileEns.add(fileEn);
        // getDubVideoFile returns null when material is null. If the file already exists, only the
        // audio is downloaded.
        if (getDubVideoFile() != null && !getDubVideoFile().exists()){
            ResourceFileEn videoFile = new ResourceFileEn();
            videoFile.id = material.video_id;
            videoFile.url = material.video_url;
            videoFile.size = 0;
            videoFile.type = 3;
            resourceFileEns.add(videoFile);
        }
        resourcePlayer = new ResourceDownloadController(material.material_id, this, resourceFileEns, new ResourceDownloadController.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                videoPlayer.setProgress(progress);
            }

            @Override
            public void onPrepare() {
                videoPlayer.showDownloadState();
            }

            @Override
            public void onSuccess() {
                replayDub();
            }

            @Override
            public void onDownloadPaused() {
                videoPlayer.hideDownloadState();
            }

            @Override
            public void onFailure() {
                videoPlayer.hideDownloadState();
            }
        });
        resourcePlayer.startDownload();
    }

    /**
     * The local video must be set up before startPlayback. The share info is requested only after
     * the resources are ready.
     */
    private void replayDub(){
        playLocalVideo();
        videoPlayer.startPlayback();
        requestShareInfo();
    }

    private void requestShareInfo(){
        execute(RequestFactory.create(210, 2, userDub.dub_id), this);
    }

    private File getDubVideoFile(){
        // The local video path is derived by AppConfig from the material's video_id.
        return material == null ? null : new File(AppConfig.getVideoFilePath(material.video_id));
    }

    private void playLocalVideo(){
        if (getDubVideoFile() != null) {
            videoPlayer.setUpVideo(getDubVideoFile().getAbsolutePath(), 0, "");
            // The video sound is turned off because MediaStatusListener plays the user's audio
            // separately.
            JCVideoPlayerManager.setIsSoundOff(true);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return from JCVideoPlayer.backPress means the player consumed the back press, so
        // the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     *
     * 描述：刷新评论ListView
     *
     * @methodName：refreshCommentList
     * @return：void
     */
    private void refreshCommentList(){
        // The adapter is created and attached once. Later calls only sync the load-more state and
        // redraw.
        if (adapter == null){
            adapter = new CommentAdapter();
            reviewListView.setEmptyView(emptyView);
            reviewListView.setAdapter(adapter);
        }
        reviewListView.setLoadMoreEnabled(hasMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the praised icon only when praiseStatus is 1; 0 and -1 both get the other icon. Bounds
     * are set explicitly because setCompoundDrawables uses them as given, here a 22dp square.
     */
    private Drawable createPraiseIcon(){
        Drawable drawable = ContextCompat.getDrawable(this,
                praiseStatus == 1 ?  R.drawable.dianzan_yes : R.drawable.dianzan_no);
        drawable.setBounds(0, 0, CommonUtils.dip2px(this, 22), CommonUtils.dip2px(this, 22));
        return drawable;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start_dubbing:
                DubbingActivity.start(this, resourceEntity);
                break;
            case R.id.tv_share:
                // Requests share templates under code 27 with a stoppable loading dialog. The
                // reply goes to shareDubComment.
                executeLoadingCanStop(RequestFactory.create(27, 33), this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void shareDubComment(SocializeShareEntity socializeShareEntity){
        try {
            // Adds dub_id and a client_sign computed by SignUtil from the dub id and a fixed
            // suffix, then the English subject id.
            socializeShareEntity.share_url += ("?dub_id=" + dubId + "&client_sign=" + SignUtil.sign(dubId + "&YOUR_SIGN_SALT"));
            // 对分享地址追加学科参数
            socializeShareEntity.share_url = UrlParamUtil.appendSubjectId(socializeShareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());

            // Placeholder 1 of the title gets the ranking row's user name if present, otherwise
            // the current user's real name, or the user id when that name is empty.
            String studentName =  TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ? String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name;
            String userName = "";
            if (rankingEntity != null){
                userName = rankingEntity.user_name;
            }
            String params = TextUtils.isEmpty(userName) ? studentName : userName;
            // Title placeholders receive the name and the material title; content placeholders
            // receive the star count and the app name. Any exception here ends in the share-failed
            // toast.
            socializeShareEntity.title = PlaceholderText.replacePlaceholder(socializeShareEntity.title, params, 1);
            socializeShareEntity.title = PlaceholderText.replacePlaceholder(socializeShareEntity.title, material.material_title, 2);
            socializeShareEntity.content = PlaceholderText.replacePlaceholder(socializeShareEntity.content, userDub.star + "", 1);
            socializeShareEntity.content = PlaceholderText.replacePlaceholder(socializeShareEntity.content, getResources().getString(R.string.zhl_app_name), 2);
            socializeShareEntity.image_url = material.image_url;
            ShareUrlUtil.appendShareParams(socializeShareEntity);
            String shareSourceName = isHomework ? "乐配音作业-配音评论" : "乐配音-配音评论";
            ShareHelper.share(socializeShareEntity, this, new ShareResultListener(String.valueOf(userDub.dub_id), shareSourceName));
        }catch(Exception e){
            e.printStackTrace();
            toast("分享失败");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so backgrounding the screen also submits the praise change.
        submitPraiseChange();
        AudioPlayer.getInstance().pause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Sends request 205, with no callback, only when praise is known, the dub is loaded and the
     * status differs from the initial one. Example: initial 0, one tap gives 1 and sends [dubId]
     * with [1]; two taps give 0 and send nothing.
     */
    private void submitPraiseChange(){
        ArrayList<Integer> dubIds = new ArrayList<>();
        ArrayList<Integer> praiseStatuses = new ArrayList<>();
        if (praiseStatus != -1 && praiseCount != -1 && userDub != null){
            if (initialPraiseStatus != praiseStatus) {
                dubIds.add(dubId);
                praiseStatuses.add(praiseStatus);
            }
            if (dubIds.size() > 0) {
                execute(RequestFactory.create(205, userDub.catalog_id, dubIds, praiseStatuses,
                        userDub.material_id, userDub.module_id));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any download in progress and releases the shared audio player once the screen is
        // no longer visible.
        if (resourcePlayer != null) {
            resourcePlayer.cancelDownload();
        }
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().release();
        // Clears the saved playback progress for the local video file so that it starts at 0 next
        // time.
        if (getDubVideoFile() != null) {
            JCUtils.clearSavedProgress(videoPlayer.getContext(), getDubVideoFile().getAbsolutePath());
        }
        // Deletes the cached audio of a dub recorded by another user; the current user's own
        // recording is kept.
        if (userDub != null && userDub.add_user_id != OwnApplicationLike.getUserId()){
            FileOps.deleteFile(ResourceDownloader.getResourcePath(2, 0L, userDub.user_audio_url));
        }
        // Copies the final praise values into the ranking entity and posts it with its position,
        // so the ranking list can update that row.
        if (rankingPosition != -1){
            rankingEntity.if_praise = praiseStatus;
            rankingEntity.praise_count = praiseCount;
            EventBus.getDefault().post(new RankingHolder(rankingEntity, rankingPosition));
        }
    }

    /**
     * A new comment is inserted at the top, and the header's count is raised before the redraw.
     */
    public void onEventMainThread(CommentHolder holder){
        if (holder != null){
            DubCommentEntity comment = holder.comment;
            comments.add(0, comment);
            userDub.comment_count ++;
            adapter.notifyDataSetChanged();
            toast("鼓励成功！");
        }
    }

    /**
     * Any RefreshEvent closes this screen.
     */
    public void onEventMainThread(RefreshEvent event){
        if (event != null){
            finish();
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        switch (request.getRequestCode()){
            case 211:
                // This list exists only to tell loadingView whether a dub arrived; if it stays
                // empty, loadingView shows the no-data message.
                List<UserDubEntity> userDubs = new ArrayList<>();
                if (response.isSuccess()){
                    userDub = (UserDubEntity) response.getData();
                    if (userDub != null){
                        userDubs.add(userDub);
                        // Praise values from a ranking row are kept only when a position was
                        // given; otherwise the server status replaces them.
                        if (rankingEntity == null || rankingPosition == -1) {
                            praiseStatus = userDub.status;
                            praiseCount = userDub.praise_count;
                            initialPraiseStatus = userDub.status;
                        }
                        // Clears old comments so that a retried 211 does not duplicate them. The
                        // page request uses the current pageIndex.
                        if (comments.size() > 0){
                            comments.clear();
                        }
                        execute(RequestFactory.create(207, userDub.dub_id, pageIndex), this);
                        // Material is null when the screen was opened by dub id. In that case the
                        // catalog's resources are fetched and matched by module id before anything
                        // is shown.
                        if (material == null){
                            execute(RequestFactory.create(192, userDub.catalog_id, 7), this);
                        }else {
                            showDubDetails();
                        }
                    }
                }
                loadingView.showResult(userDubs, "暂无用户配音数据！");
                break;
            case 192:
                if (response.isSuccess()){
                    List<CourseResourceEntity> resources = (List<CourseResourceEntity>) response.getData();
                    CourseResourceEntity matchedResource = null;
                    if (resources != null && resources.size() > 0){
                        // The first resource whose module_id equals the dub's module_id wins. If
                        // none matches, only the loading result below is shown.
                        for (CourseResourceEntity crs : resources){
                            if (crs.module_id == userDub.module_id){
                                matchedResource = crs;
                                break;
                            }
                        }
                        if (matchedResource != null){
                            resourceEntity = matchedResource;
                            if (matchedResource.content != null && matchedResource.content.size() > 0) {
                                material = matchedResource.content.get(0);
                                showDubDetails();
                            }else {
                                toast("暂无用户配音数据");
                                finish();
                            }
                        }
                    }
                    loadingView.showResult(resources, "暂无用户配音数据！");
                }
                break;
            case 206:
                if (response.isSuccess()){
                    toast("删除成功！");
                    // Removes the comment chosen in the delete popup and lowers the header's
                    // count.
                    comments.remove(selectedComment);
                    userDub.comment_count--;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 207:
                if (response.isSuccess()){
                    List<DubCommentEntity> commentEntitys = (List<DubCommentEntity>)response.getData();
                    if (commentEntitys != null){
                        comments.addAll(commentEntitys);

                        // With hasMore true this reply is a load-more page, so the footer is
                        // finished first. An empty page ends paging and skips the rest of the
                        // case.
                        if (hasMore) {
                            reviewListView.finishLoad(0);
                            if (commentEntitys.size() == 0) {
                                toast("没有更多数据了！");
                                hasMore = false;
                                reviewListView.setLoadMoreEnabled(false);
                                break;
                            }
                        }

                        // 每页20条，满页时还可加载下一页
                        if (commentEntitys.size() == 20) {
                            // Example: a first reply with 20 items sets hasMore and moves
                            // pageIndex from 0 to 1; a later reply with 7 items turns load-more
                            // off.
                            hasMore = true;
                            pageIndex++;
                        } else {
                            hasMore = false;
                        }
                        // The empty-view text is set only once comments have loaded.
                        emptyView.setText(getResources().getText(R.string.no_review));
                        reviewListView.setLoadMoreEnabled(hasMore);
                        adapter.notifyDataSetChanged();
                        ((TextView) reviewListView.getEmptyView()).setText(R.string.no_review);
                    }
                }
                break;
            case 27:
                hideLoadingDialog();
                // Only the first share entity is used; a null or empty list does nothing beyond
                // closing the dialog.
                List<SocializeShareEntity> socializeShareEntitys = (List<SocializeShareEntity>) response.getData();
                if (socializeShareEntitys != null && !socializeShareEntitys.isEmpty()){
                    shareDubComment(socializeShareEntitys.get(0));
                }
                break;
            case 254:
                if (response.isSuccess()){
                    ArrayList<DubCommentModuleEntity> dubCommentModuleEntitys = (ArrayList<DubCommentModuleEntity>) response.getData();
                    // Suggested phrases for the review dialog come from the server, or from a
                    // fixed list of eight when the server returns none.
                    ArrayList<String> words = new ArrayList<>();
                    if (dubCommentModuleEntitys != null && !dubCommentModuleEntitys.isEmpty()){
                        words.clear();
                        for (DubCommentModuleEntity dcme : dubCommentModuleEntitys){
                            words.add(dcme.content);
                        }
                    }else {
                        words.add("向你学习");
                        words.add("太棒了");
                        words.add("不错");
                        words.add("给你点赞");
                        words.add("再接再厉");
                        words.add("你行的");
                        words.add("继续加油");
                        words.add("看好你");
                    }
                    AddDubReviewDialog dialog = AddDubReviewDialog.newInstance(userDub.dub_id, words);
                    dialog.show(this);
                }else {
                    toast(response.getMessage());
                }
                hideLoadingDialog();
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        switch (request.getRequestCode()){
            // A detail or resource failure shows the error on the loading view, whose retry
            // re-sends 211.
            case 192:
            case 211:
                loadingView.showError(errorMsg);
                break;
            case 207:
                // During load-more, a failure finishes the footer with state 1 instead of showing
                // a toast.
                if (hasMore){
                    reviewListView.finishLoad(1);
                }else {
                    toast(errorMsg);
                }
                break;
            default:
                // Every other request code, including share and the review phrases, closes the
                // loading dialog and shows the message.
                hideLoadingDialog();
                toast(errorMsg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to UMShareAPI so that share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Position 0 is a header for the dub itself, and positions 1 onward are comments, so getCount
     * is comments.size() + 1.
     */
    public class CommentAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getCount() {
            return comments == null ? 1: comments.size() + 1;
        }

        public DubCommentEntity getComment(int position){
            // Position 0 maps to null because it is the header; position p maps to comments.get(p
            // - 1).
            return position == 0 || comments == null ? null: comments.get(position - 1);
        }

        @Override
        public Object getItem(int position) {
            return getComment(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep header and comment views from being recycled into each other's
            // layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        public class CommentHeaderHolder {
            @ViewInject(R.id.sdv_avatar) private SimpleDraweeView avatarView;
            @ViewInject(R.id.tv_user_name) private TextView nameView;
            @ViewInject(R.id.tv_date_play) private TextView dateView;
            @ViewInject(R.id.tv_like) private TextView likeView;
            @ViewInject(R.id.tv_review_num) private TextView reviewCountView;
            @ViewInject(R.id.tv_review)
            private TextView reviewView;

            CommentHeaderHolder(View header) {
                ViewUtils.inject(this, header);
            }
        }

        public class CommentItemHolder{
            @ViewInject(R.id.sdv_user_avatar) private SimpleDraweeView avatarView;
            @ViewInject(R.id.tv_name) private TextView nameView;
            @ViewInject(R.id.tv_review_content) private TextView contentView;
            @ViewInject(R.id.tv_time) private TextView timeView;

            CommentItemHolder(View item){
                ViewUtils.inject(this, item);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 如果是头部类型
            if (this.getItemViewType(position) == TYPE_HEADER) {

                CommentHeaderHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(UserDubActivity.this)
                            .inflate(R.layout.user_dub_comment_head, parent,
                                    false);

                    holder = new CommentHeaderHolder(convertView);
                    convertView.setTag(holder);

                } else {
                    holder = (CommentHeaderHolder) convertView.getTag();
                }
                if (userDub != null){
                    holder.avatarView.setImageURI(ImageUrlHelper.toImageUrl(userDub.avatar_url));
                    holder.nameView.setText(userDub.user_name);
                    holder.dateView.setText(userDub.add_time_str + "   " + userDub.play_count + " 次播放");
                    // Praise count and icon are shown only when praise state is known.
                    if (praiseCount != -1 || praiseStatus != -1) {
                        holder.likeView.setText(String.valueOf(praiseCount));
                        holder.likeView.setCompoundDrawables(null, createPraiseIcon(), null, null);
                    }

                    // A negative comment count is shown as 0.
                    if (userDub.comment_count < 0){
                        holder.reviewCountView.setText("0个鼓励");
                    }else {
                        holder.reviewCountView.setText(userDub.comment_count + "个鼓励");
                    }
                }
                // 发表评论
                holder.reviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        executeLoadingCanStop(RequestFactory.create(254), UserDubActivity.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // 点赞
                final CommentHeaderHolder finalHolder = holder;
                // Listeners are reset on every bind so that they act on the current holder.
                holder.likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // A tap flips 1 to 0 or 0 to 1 and adjusts the count, for example from 1
                        // and 15 to 0 and 14; with -1 nothing changes. The server is updated
                        // later, by submitPraiseChange.
                        if (praiseStatus == 1){
                            praiseStatus = 0;
                            praiseCount--;
                        }else if (praiseStatus == 0){
                            praiseStatus = 1;
                            praiseCount++;
                        }
                        finalHolder.likeView.setCompoundDrawables(null, createPraiseIcon(), null, null);
                        finalHolder.likeView.setText(String.valueOf(praiseCount));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        StudentInfoFragmentActivity.start(UserDubActivity.this, userDub.add_user_id);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                // 如果是评论的类型
                if (getCount() == 1) {
                    return null;
                } else {
                    final DubCommentEntity comment = getComment(position);
                    CommentItemHolder holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(UserDubActivity.this).inflate(R.layout.dub_review_lv_item, parent, false);
                        holder = new CommentItemHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (CommentItemHolder) convertView.getTag();
                    }

                    holder.avatarView.setImageURI(ImageUrlHelper.toImageUrl(comment.avatar_url));
                    holder.nameView.setText(comment.user_name);
                    holder.contentView.setText(comment.content);
                    holder.timeView.setText(comment.add_time_str);
                    // 头像点击
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            StudentInfoFragmentActivity.start(UserDubActivity.this, comment.add_user_id);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    private class CommentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            // 第0项是头部，不处理
            if (position != 0) {
                // Converts the list position to a comments index. An id of -1 means the comment
                // cannot be deleted, and the popup appears only when if_can_del is 1.
                final int index = position - 1;
                if (comments.get(index).id != -1) {
                    if (comments.get(index).if_can_del == 1) {
                        View contentView = LayoutInflater.from(UserDubActivity.this).inflate(R.layout.delete_dialog, null);
                        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The comment is stored so that the 206 reply can remove it from
                                // the list.
                                selectedComment = comments.get(index);
                                execute(RequestFactory.create(206, selectedComment.id, userDub.dub_id), UserDubActivity.this);
                                popupWindow.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        // Before layout, the popup's size reads 0, so 70x50dp is used instead. The
                        // x offset centres it over the row, and the y offset lifts it above the
                        // row's middle. Example: a 300px row with a 140px popup gives x = 80.
                        int width = contentView.getWidth() == 0 ? CommonUtils.dip2px(UserDubActivity.this, 70) : contentView.getWidth();
                        int height = contentView.getHeight() == 0 ? CommonUtils.dip2px(UserDubActivity.this, 50) : contentView.getHeight();
                        popupWindow.showAsDropDown(view, (view.getWidth() - width) / 2, -view.getHeight() / 2 - height);
                    }
                }else {
                    toast("无法删除评论！");
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /**
     * Mirrors the muted video's state on the user's audio: start plays from 0, pause, resume and
     * complete follow the video, and progress seeks the audio to the video's position in
     * milliseconds.
     */
    private class MediaStatusListener implements JCVideoPlayer.OnMediaPlayerStatusChangedListener{
        @Override
        public void onMediaStart() {
            AudioPlayer.getInstance().play(userDub.user_audio_url, new MediaPlayerController.AudioPlayCallback() {
                @Override
                public void onComplete() {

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
        public void onMediaProgressChanged(int progressInMs) {
            AudioPlayer.getInstance().seekTo(progressInMs);
        }
    }

    private class LoadMoreListener implements PullableListView.OnLoadListener{
        @Override
        public void onLoad(PullableListView view) {
            // Ignores load requests until the dub has loaded, and asks for the next page only
            // while hasMore is true.
            if (userDub == null){
                return;
            }
            if (hasMore) {
                Log.i(TAG, "onLoad");
                execute(RequestFactory.create(207, userDub.dub_id, pageIndex), UserDubActivity.this);
            }
        }
    }
}
