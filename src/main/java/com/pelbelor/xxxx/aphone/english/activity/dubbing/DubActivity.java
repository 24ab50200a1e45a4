/*
 * Shows a dubbing material screen: the video, a header with title, content, difficulty and the
 * users who finished, then a praise ranking list with like toggles. initComponentValue picks the
 * entry path from the intent; a resource entity leads straight to the type 208 detail request,
 * while a catalog entity or bare catalog id first sends a type 192 request whose first result
 * supplies resourceEntity and material. The 208 response fills dubDetail and both ranking lists,
 * then showContent builds the header and list, and prepareVideo plays the local file or downloads
 * it first. Like toggles change praiseRankList in place; praiseStates keeps each row's first-bound
 * value, and onPause submits only the rows that differ. EventBus events either close the screen or
 * replace one ranking entry.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.LifecycleBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.event.PraiseChangeEvent;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubRankingEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.DownloadVideoPlayer;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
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
import zhl.common.utils.SignUtils;

/**
 * 乐配音主页面
 *
 */
public class DubActivity extends LifecycleBaseActivity implements AdapterView.OnItemClickListener, RequestCallback {

    /**
     * Intent extra keys; the resource key is private, so only startFromResource can supply a
     * resource entity.
     */
    public static final String KEY_CATALOG_ENTITY_EXTRA = "KEY_CATALOG_ENTITY";
    private static final String KEY_RESOURCE_ENTITY_EXTRA = "KEY_RESOURCE_ENTITY";
    public static final String KEY_CATALOG_ID_EXTRA = "KEY_CATALOG_ID";
    public static final String KEY_FROM_WHERE_EXTRA = "KEY_FROM_WHERE";
    private static final String TAG = "DubActivity";

    /**
     * Set at the start of initComponentValue; the inner adapters and the decoration use it to
     * inflate rows and load drawables.
     */
    private Context activityContext;

    /**
     * Non-null only while a download runs; every listener callback except onPrepare and onProgress
     * drops the reference.
     */
    private ResourceDownloadController videoDownloader;
    private RankingAdapter rankingAdapter;

    private String fromWhere;

    @ViewInject(R.id.download_video_player)
    private DownloadVideoPlayer videoPlayer;

    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_share)
    private TextView shareView;
    @ViewInject(R.id.tv_copyright)
    private TextView copyrightView;

    @ViewInject(R.id.tv_dub_title)
    private TextView dubTitleView;
    @ViewInject(R.id.tv_dub_content)
    private TextView dubContentView;
    @ViewInject(R.id.tv_dub_num)
    private TextView dubNumView;
    @ViewInject(R.id.rv_finished)
    private RecyclerView finishedRecycler;
    @ViewInject(R.id.lv_praise)
    private ListView praiseListView;
    @ViewInject(R.id.btn_start_dubbing)
    private Button startDubbingButton;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.tv_lv_empty_view)
    private TextView emptyView;
    @ViewInject(R.id.rb_difficulty)
    private RatingBar difficultyBar;

    private View headerView;

    private CourseResourceEntity resourceEntity;
    private MaterialEntity material;
    private DubDetailEntity dubDetail;
    /**
     * Replaced wholesale by the lists inside the type 208 response.
     */
    private List<DubRankingEntity> finishRankList = new ArrayList<>();
    private List<DubRankingEntity> praiseRankList = new ArrayList<>();
    /**
     * Grows in step with RankingAdapter.getView: index i holds the if_praise value row i had when
     * first bound, the baseline that submitPraises compares against.
     */
    private List<Integer> praiseStates = new ArrayList<>();

    /**
     * -1 means no catalog id is known (the resource-entity path never sets it); tracking ids then
     * fall back to homeworkId and submitPraises does nothing.
     */
    private int catalogId = -1;
    private int homeworkId;
    private int homeworkItemType;
    /**
     * Gates opening a user's dub from either list; set once the video file exists or the download
     * succeeds, cleared when a download starts.
     */
    private boolean videoReady = false;

    /**
     * 以下均为外部启动入口
     */

    public static void startFromCatalog(Context context, CourseCatalogEntity catalogEntity) {
        Intent intent = new Intent(context, DubActivity.class);
        intent.putExtra(KEY_CATALOG_ENTITY_EXTRA, catalogEntity);
        context.startActivity(intent);
    }

    /**
     * With a resource entity the type 192 request is skipped and the detail request goes out at
     * once.
     */
    public static void startFromResource(Context context, CourseResourceEntity courseResourceEntity) {
        Intent intent = new Intent(context, DubActivity.class);
        intent.putExtra(KEY_RESOURCE_ENTITY_EXTRA, courseResourceEntity);
        context.startActivity(intent);
    }

    /**
     * Starting an activity from a context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK,
     * as a non-activity context needs a new task.
     */
    public static void startFromCatalogId(Context context, int catalogId) {
        Intent intent = new Intent(context, DubActivity.class);
        intent.putExtra(KEY_CATALOG_ID_EXTRA, catalogId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startFromCatalogId but also records the source string used for analytics and for
     * choosing the share ranking label.
     */
    public static void startFromCatalogIdWithSource(Context context, int catalogId, String fromWhere) {
        Intent intent = new Intent(context, DubActivity.class);
        intent.putExtra(KEY_CATALOG_ID_EXTRA, catalogId);
        intent.putExtra(KEY_FROM_WHERE_EXTRA, fromWhere);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection so the annotated fields resolve;
        // initComponentValue sends the first request, so listeners are attached right after.
        setContentView(R.layout.activity_dub);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
        // Listening time is recorded only outside homework; the catalog id is preferred, and on
        // the resource path catalogId is still -1, so the resource's catalog_id is used instead.
        if (homeworkId <= 0) {
            if (catalogId > 0) {
                lifecycleListener = DurationTracker.createRecord(catalogId, 10, SubjectEnum.ENGLISH, "乐配音-听原声时长");
            } else if (resourceEntity != null) {
                lifecycleListener = DurationTracker.createRecord(resourceEntity.catalog_id, 10, SubjectEnum.ENGLISH, "乐配音-听原声时长");
            }
        }
        // Paired with endDubbingVideoPlayTimer in onPause.
        SensorsEventTracker.startDubbingVideoPlayTimer();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        startDubbingButton.setOnClickListener(this);
        praiseListView.setOnItemClickListener(this);
    }

    @Override
    public void initComponentValue() {
        activityContext = this;
        resourceEntity = (CourseResourceEntity) getIntent().getSerializableExtra(KEY_RESOURCE_ENTITY_EXTRA);
        if (resourceEntity != null) {
            fromWhere = resourceEntity.fromWhere;
            homeworkId = resourceEntity.homework_id;
            homeworkItemType = resourceEntity.homework_item_type;
            // With null or empty content, material stays null and no request is sent.
            if (resourceEntity.content != null && resourceEntity.content.size() > 0) {
                material = resourceEntity.content.get(0);
                if (material != null) {
                    loadRequest(RequestFactory.create(208, material.material_id));
                }
            }
        } else {
            CourseCatalogEntity catalogEntity = (CourseCatalogEntity) getIntent().getSerializableExtra(KEY_CATALOG_ENTITY_EXTRA);
            if (catalogEntity != null) {
                fromWhere = catalogEntity.fromWhere;
                catalogId = catalogEntity.catalog_id;
                homeworkId = catalogEntity.homework_id;
                homeworkItemType = catalogEntity.homework_item_type;
            } else {
                // Falls back to -1 when the extra is missing, which still goes into the type 192
                // request below.
                catalogId = getIntent().getIntExtra(KEY_CATALOG_ID_EXTRA, -1);
                fromWhere = getIntent().getStringExtra(KEY_FROM_WHERE_EXTRA);
            }
            loadRequest(RequestFactory.create(192, catalogId, 7));
        }
    }

    private void showContent() {
        // Called only after the type 208 response has set material and dubDetail, which every line
        // here reads.
        shareView.setVisibility(View.VISIBLE);
        titleView.setText(material.material_title);
        bindHeader();
        setupPraiseList();
    }

    /**
     * 设置乐配音列表头部
     */
    private void bindHeader() {
        // Inflated against the list so it gets list layout params, but not attached;
        // setupPraiseList adds it as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.dub_header, praiseListView, false);
        ViewUtils.inject(this, headerView);

        dubTitleView.setText(material.material_title);
        dubContentView.setText(material.material_content);
        difficultyBar.setRating(material.degree);
        copyrightView.setOnClickListener(this);
        copyrightView.setOnClickListener(this);
        videoPlayer.setThumbImageURI(ImageUrlHelper.toImageUri(material.image_url));
        // The count text uses dubDetail.finish_count, not the list size; for example finish_count
        // 35 reads "共有 35 人完成配音" while the row shows at most 20 avatars.
        if (finishRankList == null || finishRankList.size() == 0) {
            dubNumView.setText("目前还没有人完成配音，快来做第一个吧");
            finishedRecycler.setVisibility(View.GONE);
        } else {
            dubNumView.setText("共有 " + dubDetail.finish_count + " 人完成配音");
            setupFinishedList();
        }
    }

    /**
     * 设置已完成配音用户列表
     */
    private void setupFinishedList() {
        // Horizontal row with a 10 dp gap after each avatar, drawn by DividerDecoration.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        finishedRecycler.setLayoutManager(manager);
        finishedRecycler.addItemDecoration(new DividerDecoration(CommonUtils.dpToPx(this, 10.0F)));
        UserAdapter userAdapter = new UserAdapter();
        finishedRecycler.setAdapter(userAdapter);
    }

    private void setupPraiseList() {
        // The header is added before setAdapter and marked not selectable; it takes list position
        // 0, which is why onItemClick subtracts 1.
        praiseListView.addHeaderView(headerView, null, false);
        // The empty hint shows only for a non-null empty list; a null list hides it and the
        // adapter reports zero rows.
        if (praiseRankList != null && praiseRankList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        rankingAdapter = new RankingAdapter();
        praiseListView.setAdapter(rankingAdapter);
    }

    /**
     * 校验、下载音视频资源，同时播放
     */
    private void prepareVideo() {
        //校验视频
        if (getVideoFile() == null || getVideoFile().exists()) {
            videoReady = true;
            playVideo();
        } else {
            ArrayList<ResourceFileEn> files = new ArrayList<>();
            ResourceFileEn file = new ResourceFileEn();
            file.id = material.video_id;
            file.url = material.video_url;
            file.size = 0L;
            file.type = 3;
            files.add(file);
            // onPrepare clears videoReady and shows the download state, progress is forwarded to
            // the player, success plays the video, and pause or failure only hide the state,
            // leaving videoReady false so list clicks stay ignored.
            videoDownloader = new ResourceDownloadController(material.material_id, this, files, new ResourceDownloadController.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    videoPlayer.setProgress(progress);
                }

                @Override
                public void onPrepare() {
                    videoReady = false;
                    videoPlayer.showDownloadState();
                }

                @Override
                public void onSuccess() {
                    videoReady = true;
                    playVideo();
                    videoDownloader = null;
                }

                @Override
                public void onDownloadPaused() {
                    videoDownloader = null;
                    videoPlayer.hideDownloadState();
                }

                @Override
                public void onFailure() {
                    videoDownloader = null;
                    videoPlayer.hideDownloadState();
                }
            });
            videoDownloader.startDownload();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Plays from the local path; every playback also sends a type 210 request, whose failure
        // is only logged in onRequestFailed.
        videoPlayer.setUpVideo(getVideoFile().getAbsolutePath(), 0, "");
        videoPlayer.startPlayback();
        requestPlayRecord();
    }

    private void requestPlayRecord() {
        execute(RequestFactory.create(210, 1, material.material_id), this);
    }

    private File getVideoFile() {
        // The path depends only on video_id, so prepareVideo finds a file downloaded earlier for
        // the same video.
        return material == null ? null : new File(AppConfig.getVideoFilePath(material.video_id));
    }

    @Override
    public void onBackPressed() {
        // The player handles back first; the activity closes only when backPress returns false.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Praise changes are submitted on every pause, before the players are released.
        submitPraises();
        JCVideoPlayer.releaseAllVideos();
        // Analytics id is the catalog id, or the homework id when no catalog id is known; the
        // timer ends only once a material exists.
        String id = catalogId == -1 ? String.valueOf(homeworkId) : String.valueOf(catalogId);
        if (material != null) {
            SensorsEventTracker.endDubbingVideoPlayTimer(fromWhere, id, String.valueOf(material.video_id), material.material_title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables player sound each time the screen returns.
        JCVideoPlayerManager.setIsSoundOff(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (getVideoFile() != null) {
            // Clears the player's saved position for this file so the next opening starts from the
            // beginning.
            JCUtils.clearSavedProgress(videoPlayer.getContext(), getVideoFile().getAbsolutePath());
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 提交本地更改过的点赞状态
     */
    private void submitPraises() {
        // Nothing to compare when no ranking row has been bound yet, or when there is no catalog
        // id to send.
        if (praiseStates.size() == 0 || catalogId == -1) {
            return;
        }
        List<Integer> dubIds = new ArrayList<>();
        List<Integer> ifPraises = new ArrayList<>();
        // Rows whose current if_praise differs from the recorded baseline go into two parallel
        // lists; e.g. baseline [0,1,0] and current [1,1,0] send only the first dub_id with state
        // 1, and a row liked and unliked again sends nothing.
        for (int i = 0; i < praiseStates.size(); i++) {
            if (praiseStates.get(i) != praiseRankList.get(i).if_praise) {
                dubIds.add(praiseRankList.get(i).dub_id);
                ifPraises.add(praiseRankList.get(i).if_praise);
            }
        }
        if (dubIds.size() > 0) {
            execute(RequestFactory.create(205, catalogId, dubIds, ifPraises, material.material_id, resourceEntity.module_id));
        }
    }

    private void loadRequest(final Request request) {
        // The retry listener resends the same request object; the loading view shows only while no
        // material has been loaded yet.
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载乐配音资源，请稍候...");
                execute(request, DubActivity.this);
            }
        });
        if (material == null) {
            loadingView.showLoading("正在加载乐配音资源，请稍候...");
        }
        execute(request, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start_dubbing:
                // Nothing happens until resourceEntity exists; the homework fields are copied back
                // onto it before it is handed to DubbingActivity.
                if (resourceEntity != null) {
                    resourceEntity.homework_id = homeworkId;
                    resourceEntity.homework_item_type = homeworkItemType;
                    String id = catalogId == -1 ? String.valueOf(homeworkId) : String.valueOf(catalogId);
                    DubbingActivity.start(this, resourceEntity, fromWhere, id);
                }
                break;
            case R.id.tv_share:
                // Fetches share settings as a type 27 request with a stoppable loading dialog,
                // hidden again in both result callbacks.
                executeLoadingCanStop(RequestFactory.create(27, 32), this);
                break;
            case R.id.tv_copyright:
                CommonWebViewActivity.start(this,
                        UrlParamUtil.appendSubjectId("https://app.example/dubshare/copyright-info.html?remark=" + material.remark + "&material_id=" + material.material_id, SubjectEnum.ENGLISH.getSubjectId()),
                        true);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the header, so position - 1 is the ranking index; clicks are ignored
        // until the video is ready.
        if (videoReady) {
            UserDubActivity.startFromRankingWithPosition(this, praiseRankList.get(position - 1), resourceEntity, position - 1);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        List list;
        switch (request.getType()) {
            // Only the first share entity in the response is used.
            case 27:
                hideLoadingDialog();
                list = (List) response.getData();
                if (list != null && !list.isEmpty()) {
                    shareContent((SocializeShareEntity) list.get(0));
                }
                break;
            case 192:
                list = (List) response.getData();
                // A non-empty 192 result replaces resourceEntity; its first material then triggers
                // the detail request without the loading-view retry wrapper.
                if (list != null && list.size() > 0) {
                    resourceEntity = (CourseResourceEntity) list.get(0);
                }
                if (resourceEntity != null && resourceEntity.content != null && resourceEntity.content.size() > 0) {
                    material = resourceEntity.content.get(0);
                    if (material != null) {
                        execute(RequestFactory.create(208, material.material_id), this);
                    }
                } else {
                    // Reached when no resource with content was found, handing the no-data message
                    // to the loading view.
                    loadingView.onLoadFinished(list, "暂无乐配音数据");
                }
                break;
            case 208:
                // The loading view gets a one-element list when the detail arrived and an empty
                // list otherwise, together with the no-data message.
                list = new ArrayList();
                dubDetail = (DubDetailEntity) response.getData();
                if (dubDetail != null) {
                    list.add(dubDetail);
                    // The lists must be set before showContent, which renders them; the video is
                    // prepared only after the content is built.
                    finishRankList = dubDetail.finish_rank_list;
                    praiseRankList = dubDetail.praise_rank_list;
                    showContent();
                    prepareVideo();
                }
                loadingView.onLoadFinished(list, "暂无乐配音数据");
                break;
            default:
                break;
        }
    }

    /**
     * 配置分享内容
     */
    private void shareContent(SocializeShareEntity shareEntity) {
        try {
            // Appends the material id and a client_sign computed by SignUtils over
            // "<material_id>_<access token>", then the subject id.
            shareEntity.share_url = shareEntity.share_url + "?material_id="
                    + material.material_id
                    + "&client_sign=" + SignUtils.sign(material.material_id + "_" + OwnApplicationLike.getToken().access_token);
            shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());

            // The content placeholder is filled with the user's real name, or the user id when the
            // name is empty.
            String name = TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ? String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name;
            shareEntity.content = PlaceholderText.replacePlaceholder(shareEntity.content, name, 1);
            shareEntity.image_url = material.image_url;
            ShareUrlUtil.appendShareParams(shareEntity);
            // A source string containing "作业" marks the homework ranking label for share result
            // tracking.
            String rankingSource = !TextUtils.isEmpty(fromWhere) && fromWhere.contains("作业") ? "乐配音作业-配音排行榜" : "乐配音-配音排行榜";
            ShareHelper.share(shareEntity, this, new ShareResultListener(String.valueOf(material.video_id), rankingSource));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(Request request, String errMsg) {
        // Failures of the two loading requests go to the loading view; the type 210 play record is
        // only logged; other types, such as the praise submission, are ignored.
        switch (request.getType()) {
            case 27:
                hideLoadingDialog();
                break;
            case 192:
            case 208:
                loadingView.onLoadFailed(errMsg);
                break;
            case 210:
                Log.e(TAG, errMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Any non-null refresh event closes the screen.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Carries a ranking and its index; the baseline and the entry are both replaced, so
     * submitPraises sees no difference for that row, then the list is redrawn.
     */
    public void onEventMainThread(com.pelbelor.xxxx.aphone.event.RankingHolder event) {
        DubRankingEntity todoRanking = event.ranking;
        int position = event.rank;
        if (position != -1 && todoRanking != null && position < praiseRankList.size()) {
            praiseStates.set(position, todoRanking.if_praise);
            praiseRankList.set(position, todoRanking);
            rankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so its callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows at most the first 20 praise entries; ranks 1 to 3 get gold, silver and bronze avatar
     * frames plus a medal and no number, later rows show their 1-based rank.
     */
    private class RankingAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public Object getItem(int position) {
            return getRanking(position);
        }

        @Override
        public int getCount() {
            // Caps the rows at 20; for example 35 entries give 20 rows.
            return praiseRankList == null ? 0 : Math.min(praiseRankList.size(), 20);
        }

        public DubRankingEntity getRanking(int position) {
            return praiseRankList == null ? null : praiseRankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DubRankingEntity dubRankingEntity = getRanking(position);
            RankingHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activityContext).inflate(R.layout.dub_ranking_lv_item, parent, false);
                holder = new RankingHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RankingHolder) convertView.getTag();
            }
            if (dubRankingEntity != null) {
                if (position == 0) {
                    holder.rankingText.setText("");
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setImageResource(R.drawable.frame_avatar_gold);
                } else if (position == 1) {
                    holder.rankingText.setText("");
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setImageResource(R.drawable.frame_avatar_silver);
                } else if (position == 2) {
                    holder.rankingText.setText("");
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setImageResource(R.drawable.frame_avatar_bronze);
                } else {
                    // Position 3 shows "4"; the medal set a few lines below is null for these
                    // rows, so no icon remains.
                    holder.rankingText.setText(String.valueOf(position + 1));
                    holder.rankingText.setCompoundDrawables(null, null, null, null);
                    holder.avatarFrame.setVisibility(View.INVISIBLE);
                }

                // Appends only when the list size equals this position, so a row is recorded the
                // first time it is bound in order and rebinding never overwrites its baseline.
                if (praiseStates.size() == position) {
                    praiseStates.add(dubRankingEntity.if_praise);
                }

                // getMedalDrawable takes the 1-based rank.
                holder.rankingText.setCompoundDrawables(getMedalDrawable(position + 1), null, null, null);
                holder.avatarView.setImageURI(ImageUrlHelper.toImageUri(dubRankingEntity.avatar_url));
                holder.userNameView.setText(dubRankingEntity.user_name);
                holder.dateView.setText(dubRankingEntity.add_time_str);
                holder.likeView.setText(String.valueOf(dubRankingEntity.praise_count));
                holder.likeView.setCompoundDrawables(null, getLikeDrawable(dubRankingEntity.if_praise), null, null);

                holder.avatarView.setTag(dubRankingEntity);
                // The position tag lets the like handler find the entry; the avatar tag holds the
                // entity itself.
                holder.likeView.setTag(position);
                holder.likeView.setOnClickListener(this);
            } else {
                toast("数据异常！");
            }
            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Toggles the like state and count only in memory and updates the tapped view
            // directly; the server learns of it in submitPraises. For example a liked entry with
            // count 5 becomes unliked with 4.
            switch (v.getId()) {
                case R.id.tv_like:
                    final int position = (int) v.getTag();
                    DubRankingEntity ranking = praiseRankList.get(position);
                    if (ranking.if_praise == 1) {
                        ranking.if_praise = 0;
                        ranking.praise_count--;
                    } else {
                        ranking.if_praise = 1;
                        ranking.praise_count++;
                    }

                    ((TextView) v).setText(String.valueOf(ranking.praise_count));
                    ((TextView) v).setCompoundDrawables(null, getLikeDrawable(ranking.if_praise), null, null);
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Ranks 1, 2 and 3 get a 16 by 23 dp medal; any other rank returns null.
         */
        Drawable getMedalDrawable(int position) {
            Drawable medalDrawable = null;
            switch (position) {
                case 1:
                    medalDrawable = ContextCompat.getDrawable(activityContext, R.drawable.spoken_gold_medal);
                    medalDrawable.setBounds(0, 0, CommonUtils.dpToPx(activityContext, 16.0F), CommonUtils.dpToPx(activityContext, 23.0F));
                    break;
                case 2:
                    medalDrawable = ContextCompat.getDrawable(activityContext, R.drawable.spoken_silver_medal);
                    medalDrawable.setBounds(0, 0, CommonUtils.dpToPx(activityContext, 16.0F), CommonUtils.dpToPx(activityContext, 23.0F));
                    break;
                case 3:
                    medalDrawable = ContextCompat.getDrawable(activityContext, R.drawable.spoken_bronze_medal);
                    medalDrawable.setBounds(0, 0, CommonUtils.dpToPx(activityContext, 16.0F), CommonUtils.dpToPx(activityContext, 23.0F));
                    break;
                default:
                    break;
            }
            return medalDrawable;
        }

        private Drawable getLikeDrawable(int ifPraise) {
            // Picks the on icon only when ifPraise equals 1, sized 16 by 16 dp.
            Drawable drawable = ContextCompat.getDrawable(activityContext, ifPraise == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off);
            drawable.setBounds(0, 0, CommonUtils.dpToPx(activityContext, 16.0F), CommonUtils.dpToPx(activityContext, 16.0F));
            return drawable;
        }

        /**
         * Holds the row views, injected once per inflated row and reused through the view tag.
         */
        class RankingHolder {
            @ViewInject(R.id.tv_ranking)
            TextView rankingText;
            @ViewInject(R.id.iv_avatar_frame)
            ImageView avatarFrame;
            @ViewInject(R.id.sdv_avatar)
            SimpleDraweeView avatarView;
            @ViewInject(R.id.tv_user_name)
            TextView userNameView;
            @ViewInject(R.id.tv_date)
            TextView dateView;
            @ViewInject(R.id.tv_like)
            TextView likeView;

            public RankingHolder(View itemView) {
                ViewUtils.inject(this, itemView);
            }
        }
    }

    /**
     * Shows the finished users as a horizontal avatar row, capped at 20 like the ranking list;
     * null entries return without binding.
     */
    private class UserAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activityContext).inflate(R.layout.dub_user_rv_item, parent, false);
            return new UserHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof UserHolder) {
                if (finishRankList.get(position) == null) {
                    return;
                }
                DubRankingEntity dubingEntity = finishRankList.get(position);
                ((UserHolder) holder).avatarView.setImageURI(ImageUrlHelper.toImageUri(dubingEntity.avatar_url));
                ((UserHolder) holder).userItemLayout.setTag(dubingEntity);
                ((UserHolder) holder).userNameView.setText(dubingEntity.user_name);
            }
        }

        @Override
        public int getItemCount() {
            return finishRankList.size() < 20 ? finishRankList.size() : 20;
        }

        class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @ViewInject(R.id.ll_dub_user_item)
            LinearLayout userItemLayout;
            @ViewInject(R.id.sdv_avatar)
            SimpleDraweeView avatarView;
            @ViewInject(R.id.tv_user_name)
            TextView userNameView;

            private UserHolder(View itemView) {
                super(itemView);
                ViewUtils.inject(this, itemView);
                // Registered once per holder; the entity is read from the tag at click time, so a
                // recycled holder opens the entry it now shows.
                userItemLayout.setOnClickListener(this);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Ignored until the video is ready, as in the ranking list.
                if (videoReady) {
                    DubRankingEntity dubingEntity = (DubRankingEntity) v.getTag();
                    UserDubActivity.startFromRanking(DubActivity.this, dubingEntity, resourceEntity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }

    /**
     * Gives every item a right gap of dividerWidth pixels and draws the divider drawable into each
     * gap between visible children.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        Drawable divider;
        int dividerWidth;

        DividerDecoration(int dividerWidth) {
            divider = ContextCompat.getDrawable(activityContext, R.drawable.transparent_divider);
            this.dividerWidth = dividerWidth;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overrides whatever the super call set, so every item, the last included, gets only a
            // right gap.
            outRect.set(0, 0, dividerWidth, 0);
        }

        /**
         * draw all dividers.
         */
        private void drawDividers(Canvas canvas, RecyclerView parent) {
            // The divider spans the list height inside its vertical padding.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int count = parent.getChildCount();
            // Stops one short of the child count, so no divider is drawn after the last visible
            // child.
            for (int i = 0; i < count - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts at the child's right edge plus its right margin; e.g. right 200, margin 0
                // and width 30 give 200 to 230.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerWidth;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
