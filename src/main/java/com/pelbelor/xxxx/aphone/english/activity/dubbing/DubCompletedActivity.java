/*
 * Shows a finished dub: it plays the user's recorded video, shows a result fragment chosen by
 * membership, and drives the upload, scoring, homework submission and sharing steps. The share
 * button and the network callbacks form one chain. onClick starts at the first step not yet done,
 * as tracked by audioUploaded, scored, submitted and shareEntities, and onRequestSucceeded moves
 * from each response to the next request. dubId, taken from the scoring response, feeds the
 * submission and the share link. Course and dub data arrive as intent extras from start and are
 * read in initComponentValue before the other methods use them.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.LifecycleBaseActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.event.BooleanEvent;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.english.fragment.dubbing.MembersDubCompletedFragment;
import com.pelbelor.xxxx.aphone.english.fragment.dubbing.UnMembersCompletedFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.SignUtil;

/**
 * 配音完成,展示视频播放和打分结果
 */
public class DubCompletedActivity extends LifecycleBaseActivity implements RequestCallback {
    /**
     * Both are read from the intent in initComponentValue. Most methods dereference them, and
     * courseResource.content must hold at least one item for the title, thumbnail and share text.
     */
    private CourseResourceEntity courseResource;
    private UserDubResultEntity dubResult;

    @ViewInject(R.id.tv_back) private TextView backText;
    @ViewInject(R.id.tv_title) private TextView titleText;
    @ViewInject(R.id.tv_share) private TextView shareText;
    @ViewInject(R.id.jc_video_player) private JCVideoPlayerStandard videoPlayer;
    @ViewInject(R.id.fl_refresh) FrameLayout refreshLayout;
    @ViewInject(R.id.fl_send_share) FrameLayout shareLayout;

    /**
     * Share entries returned by request 27. Once this is non-null and non-empty, a share tap
     * reuses the first entry without another request.
     */
    private List<SocializeShareEntity> shareEntities;
    /**
     * Base share url kept from the first shareContent call, so each later call rebuilds the link
     * from it instead of appending to an already built link.
     */
    private String shareUrl;
    /**
     * Progress flags for the share chain. Each is set only after its step succeeds, so a failed
     * step is tried again on the next share tap.
     */
    private boolean audioUploaded = false;
    private boolean scored = false;
    private boolean submitted = false;
    /**
     * Set from dub_id in the scoring response and 0 until then. It is used for the homework
     * submission and the share link.
     */
    private int dubId = 0;

    /**
     * Flattens the SparseArray into an ArrayList of its values in ascending key order and drops
     * the keys, so it can go in the intent as a Serializable extra. The member fragment later
     * receives that list.
     */
    public static void start(Context context, CourseResourceEntity courseResource, UserDubResultEntity dubResult, SparseArray<DubEntity> dubs, String fromWhere, String fromWhereId) {
        Intent intent = new Intent(context, DubCompletedActivity.class);
        intent.putExtra(COURSE_RESOURCE_KEY, courseResource);
        intent.putExtra(DUB_RESULT_KEY, dubResult);
        List<DubEntity> entityList = new ArrayList<>();
        for (int i = 0; i < dubs.size(); i++) {
            entityList.add(dubs.valueAt(i));
        }
        intent.putExtra(DUB_ENTITY_KEY, (Serializable) entityList);
        intent.putExtra(FROM_WHERE_KEY, fromWhere);
        intent.putExtra(FROM_WHERE_ID_KEY, fromWhereId);
        context.startActivity(intent);
    }

    private static final String COURSE_RESOURCE_KEY = "KEY_COURSE_RESOURCE";
    private static final String DUB_RESULT_KEY = "DUB_RESULT";
    private static final String DUB_ENTITY_KEY = "KEY_DUB_ENTITY";
    private static final String FROM_WHERE_KEY = "KEY_FROME_WHERE";
    private static final String FROM_WHERE_ID_KEY = "KEY_FROME_WHERE_ID";
    private String fromWhere;
    private String fromWhereId;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_completed);
        ViewUtils.inject(this);
        initComponentEvent();
        // Must run before the homework check below, which reads the courseResource this call fills
        // from the intent.
        initComponentValue();
        // 非作业时记录配音时长
        if (courseResource.homework_id <= 0) {
            lifecycleListener = DurationTracker.createRecord(courseResource.catalog_id, 10, SubjectEnum.ENGLISH, "乐配音-听录音配音时长");
        }
        SensorsEventTracker.trackDubCompletedShow();
    }

    /**
     * Index 0 holds the member result fragment and index 1 the non-member one. onResume relies on
     * that order.
     */
    private List<BaseFragment> fragments;
    private BaseFragment currentFragment;

    @Override public void initComponentValue() {
        Intent intent = getIntent();
        courseResource = (CourseResourceEntity) intent.getSerializableExtra(COURSE_RESOURCE_KEY);
        dubResult = (UserDubResultEntity) intent.getSerializableExtra(DUB_RESULT_KEY);
        Serializable dubs = intent.getSerializableExtra(DUB_ENTITY_KEY);
        fromWhere = getIntent().getStringExtra(FROM_WHERE_KEY);
        fromWhereId = getIntent().getStringExtra(FROM_WHERE_ID_KEY);
        titleText.setText(courseResource.content.get(0).material_title);

        // The share button text depends on whether this is homework, a course dub or a free dub,
        // in that order of precedence.
        if (courseResource.homework_id != 0) {
            shareText.setText("");
        } else if (courseResource.is_course_dub) {
            shareText.setText("");
        } else {
            shareText.setText("");
        }
        videoPlayer.setUp(dubResult.user_video_path
                , 0, "");
        videoPlayer.thumbImageView.setImageURI(ImageUrlHelper.parse(courseResource.content.get(0).image_url));

        // Clicks the player's start button after a one-second delay so playback starts by itself.
        // handler is inherited from the base activity.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                videoPlayer.startButton.performClick();
            }
        }, 1000);
        // Both fragments are created up front, and onResume decides which one is shown.
        setupFragments(dubs);
    }

    /**
     * Runs on every resume, so the purview check is repeated and a changed result swaps the
     * visible fragment. Only a free dub (no homework, not a course dub) without ZHL_DUB_EVALUATION
     * purview or basic access gets the non-member fragment; homework and course dubs always get
     * the member fragment.
     */
    @Override protected void onResume() {
        super.onResume();
        if (courseResource.homework_id == 0 && !courseResource.is_course_dub
                && !PurviewUtil.hasPurviewOrBasic("ZHL_DUB_EVALUATION")) {
            switchFragment(fragments.get(1));//非会员
        } else {
            switchFragment(fragments.get(0));
        }
    }

    /**
     * Only the member fragment receives the serialized dub list; the non-member fragment gets just
     * dubResult.
     */
    private void setupFragments(Serializable dubs) {
        fragments = new ArrayList<>();
        fragments.add(MembersDubCompletedFragment.newInstance(dubResult, dubs));
        fragments.add(UnMembersCompletedFragment.newInstance(dubResult));
    }

    @Override public void initComponentEvent() {
        backText.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Guards the redo button so that a second tap before finish takes effect does not start
     * DubbingActivity twice.
     */
    private boolean refreshEnabled = true;

    @SensorsDataInstrumented
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_refresh:
                if (refreshEnabled) {
                    refreshEnabled = false;
                    EventBus.getDefault().post(new BooleanEvent(true));
                    DubbingActivity.start(this, courseResource);
                    finish();
                }
                // The redo click is tracked even when refreshEnabled has already blocked the
                // restart, as long as the dub and content data are present.
                if (dubResult != null && courseResource != null && courseResource.content != null && courseResource.content.size() > 0) {
                    SensorsEventTracker.trackRedubClick(dubResult.score
                            , String.valueOf(courseResource.content.get(0).video_id)
                            , courseResource.content.get(0).material_title);
                }
                break;
            case R.id.fl_send_share:
                // Once share entries are loaded, a tap shares directly. The click is tracked here
                // because the early return skips the tracking at the end of onClick.
                if (shareEntities != null && !shareEntities.isEmpty()) {
                    shareContent(shareEntities.get(0));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Otherwise the tap resumes the chain at the first unfinished step. It uploads the
                // local audio (214), or scores (209), or, for homework that is scored but not
                // submitted, submits it (253 for course dubs, 234 otherwise), or else fetches
                // share entries (27). Each success in onRequestSucceeded moves on to the next
                // step.
                if (!audioUploaded) {
                    executeLoadingCanStop(RequestFactory.create(214, dubResult.user_audio_path, ""), this);
                } else if (!scored) {
                    execute(RequestFactory.create(209, dubResult), this);
                } else if (courseResource.homework_id != 0 && !submitted) {
                    if (courseResource.is_course_dub) {
                        executeLoadingCanStop(RequestFactory.create(253, courseResource, Integer.valueOf(dubId)), this);
                    } else {
                        executeLoadingCanStop(RequestFactory.create(234, courseResource, Integer.valueOf(dubId)), this);
                    }
                } else {
                    // Reached when the homework is already submitted or there is none. This
                    // fetches share entries, and the 27 response shares the first one.
                    executeLoadingCanStop(RequestFactory.create(27, Integer.valueOf(41)), this);
                }

                if (dubResult != null && courseResource != null && courseResource.content != null && courseResource.content.size() > 0) {
                    SensorsEventTracker.trackShareClick(dubResult.score
                            , String.valueOf(courseResource.content.get(0).video_id)
                            , courseResource.content.get(0).material_title);
                }

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * When the player consumes the back press, the activity stays open.
     */
    @Override public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override public void onPause() {
        super.onPause();
        // Releases playback whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Adds the target on first use and hides the current fragment; later switches only hide and
     * show. Fragments are added only here, so when the target is already added, an earlier call
     * has set currentFragment and it is not null. Switching to the fragment already shown does
     * nothing.
     */
    private void switchFragment(BaseFragment to) {
        if (currentFragment != to) {
            if (!to.isAdded()) {
                if (currentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.frameLayout, to).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, to).commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    /**
     * The dialog is not cancelable, so the user must press its button. The button posts the
     * refresh events and closes this screen.
     */
    private void showSuccessDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，乐配音作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override public void onClick(View v) {
                // Course dubs also post a CourseEvent that carries the new dub id; other homework
                // posts only the refresh event.
                if (courseResource.is_course_dub) {
                    postDubResultEvents();
                } else {
                    postDubDone();
                }
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void postDubResultEvents() {
        EventBus.getDefault().post(new RefreshEvent());
        // Stores dubId on the resource before posting, so receivers of the CourseEvent see it.
        courseResource.dub_id = dubId;
        CourseEvent courseEvent = new CourseEvent(courseResource);
        EventBus.getDefault().post(courseEvent);
    }

    private void postDubDone() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Advances the share chain on each successful response. A response that is not a success goes
     * to the else branch, which only hides the loading dialog and shows the message.
     */
    @Override public void onRequestSucceeded(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 214:
                    // 音频上传成功后,调用打分接口
                    UploadRespEntity uploadEntity = (UploadRespEntity) response.getData();
                    // Without a url the chain stops here with audioUploaded still false, so the
                    // next share tap uploads again.
                    if (uploadEntity == null || TextUtils.isEmpty(uploadEntity.url)) {
                        hideLoadingDialog();
                        toast("");
                        return;
                    }
                    audioUploaded = true;
                    // Saves the returned url on dubResult before the scoring request is built from
                    // it.
                    dubResult.user_audio_url = uploadEntity.url;
                    execute(RequestFactory.create(209, dubResult), this);
                    break;

                case 209:
                    hideLoadingDialog();
                    // After scoring succeeds, the loading dialog closes, a BooleanEvent is posted
                    // and request 198 is sent with the score times 100, the star count and the
                    // resource index.
                    EventBus.getDefault().post(new BooleanEvent(true));
                    execute(RequestFactory.create(198, Integer.valueOf(dubResult.module_id), Integer.valueOf(dubResult.score * 100), Integer.valueOf(dubResult.star), Integer.valueOf(courseResource.index)), this);

                    // 乐配音打分记录
                    try {
                        // scored is set before dub_id is parsed. If the map or a Double dub_id is
                        // missing, the exception is only printed: dubId keeps its old value and
                        // the next tap skips scoring.
                        scored = true;
                        Map map = (Map) response.getData();
                        // dub_id comes as a Double in the response map and is truncated to an int,
                        // so 1234.0 becomes 1234.
                        dubId = ((Double) map.get("dub_id")).intValue();
                        courseResource.score = dubResult.score * 100;
                        if (courseResource.homework_id != 0) {//有作业ID时提交作业
                            showLoadingDialog();
                            if (courseResource.is_course_dub) {
                                execute(RequestFactory.create(253, courseResource, Integer.valueOf(dubId)), this);
                            } else {
                                execute(RequestFactory.create(234, courseResource, Integer.valueOf(dubId)), this);
                            }
                        } else {
                            // A course dub without homework requests no share entries here; its
                            // 198 response opens StudyGuideActivity instead.
                            if (!courseResource.is_course_dub) {
                                executeLoadingCanStop(RequestFactory.create(27, Integer.valueOf(33)), this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Once homework is submitted, submitted is set, so later share taps go straight to
                // fetching share entries.
                case 253:
                case 234:
                    hideLoadingDialog();
                    submitted = true;
                    showSuccessDialog();
                    break;
                case 27:
                    hideLoadingDialog();
                    // An empty list leaves the screen as it is, and the next share tap requests
                    // the entries again.
                    shareEntities = (List<SocializeShareEntity>) response.getData();
                    if (null != shareEntities && !shareEntities.isEmpty()) {
                        shareContent(shareEntities.get(0));
                    }
                    break;
                case 198:
                    hideLoadingDialog();
                    CourseGoldEntity courseGold = (CourseGoldEntity) response.getData();
                    // A null gold entity stops here, so request 216 is not sent and no study guide
                    // opens.
                    if (courseGold == null) {
                        return;
                    }
                    // Sends the result details (cloud url, result time, oral coefficient, result
                    // json, score times 100 and stars) in request 216, which has no case of its
                    // own in this switch.
                    execute(RequestFactory.create(216, dubResult.module_id, 0, dubResult.user_yun_url, dubResult.result_time,
                            courseResource.oral_coefficient, dubResult.result_jsons, dubResult.score * 100, dubResult.star), this);

                    // Only a course dub without homework stores the gold on the resource, opens
                    // StudyGuideActivity and closes this screen.
                    if (courseResource.is_course_dub && courseResource.homework_id == 0) {
                        courseResource.get_gold = courseGold.gold;
                        StudyGuideActivity.launchResource(this, courseResource, false);
                        finish();
                    }
                    break;
            }
        } else {
            // For either submission request, response code 2 also posts a CheckEvent before the
            // message is shown.
            if ((request.getType() == 234 || request.getType() == 253)
                    && response.getCode() == 2) {
                EventBus.getDefault().post(new CheckEvent());
            }

            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    //分享
    private void shareContent(SocializeShareEntity shareEntity) {
        // Changes the given entity in place, filling its link, title, content and image for this
        // dub before ShareHelper gets it. If any exception occurs, it is only printed and nothing
        // is shared.
        try {
            // 拼参数
            if (shareUrl == null) {
                // Kept from the first call only. The next line overwrites share_url on the same
                // entity, so a later tap that reuses shareEntities.get(0) still builds from the
                // first base.
                shareUrl = shareEntity.share_url;
            }
            // The link is the base url followed by dubId and a client_sign parameter, which
            // SignUtil.sign computes over the id joined to the package text. A subject id is
            // appended after that.
            shareEntity.share_url = shareUrl + "" + dubId
                    + "&client_sign=" + SignUtil.sign(dubId + "&com.pelbelor.enteacher");
            shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());

            // 替换详情中的占位文字
            String replaceText = TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ?
                    String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name;
            // Title slot 1 gets the user's real name, or the user id when the name is empty, and
            // slot 2 gets the material title. Content slot 1 gets the star count and slot 2 the
            // app name.
            shareEntity.title = PlaceholderText.replacePlaceholder(shareEntity.title, replaceText, 1);
            shareEntity.title = PlaceholderText.replacePlaceholder(shareEntity.title, courseResource.content.get(0).material_title, 2);
            shareEntity.content = PlaceholderText.replacePlaceholder(shareEntity.content, dubResult.star + "", 1);
            shareEntity.content = PlaceholderText.replacePlaceholder(shareEntity.content, getResources().getString(R.string.zhl_app_name), 2);
            shareEntity.image_url = courseResource.content.get(0).image_url;

            ShareUrlUtil.appendShareParams(shareEntity);

            ShareHelper.share(
                    shareEntity
                    , this
                    , new ShareResultListener(String.valueOf(dubId), "乐配音-配音完成") {
                        // Picks a label for the chosen platform for the share-start tracking; a
                        // null or unlisted platform keeps the default.
                        @Override public void onStart(SHARE_MEDIA platform) {
                            super.onStart(platform);
                            String platformName = "";
                            if (platform != null) {
                                if (platform.equals(SHARE_MEDIA.QQ)) {
                                    platformName = "";
                                }
                                if (platform.equals(SHARE_MEDIA.QZONE)) {
                                    platformName = "";
                                }
                                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                                    platformName = "";
                                }
                                if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                    platformName = "";
                                }
                            }

                            if (dubResult != null && courseResource != null && courseResource.content != null && courseResource.content.size() > 0) {
                                SensorsEventTracker.trackShareStart(dubResult.score
                                        , String.valueOf(courseResource.content.get(0).video_id)
                                        , courseResource.content.get(0).material_title
                                        , platformName);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish its share callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a transport failure on any request, the chain flags stay unchanged, so the next share
     * tap retries the step that failed.
     */
    @Override public void onRequestFailed(Request request, String errorDesc) {
        hideLoadingDialog();
        toast(errorDesc);
    }

    @Override protected void onDestroy() {
        // The exit is tracked with source, source id, video id, title and score only when the
        // resource content and dubResult are present.
        if (courseResource != null && courseResource.content != null && courseResource.content.size() > 0 && dubResult != null) {
            SensorsEventTracker.trackDubCompletedExit(
                    fromWhere
                    , fromWhereId
                    , String.valueOf(courseResource.content.get(0).video_id)
                    , courseResource.content.get(0).material_title
                    , dubResult.score
            );
        }
        // Clears the player's saved progress for the recorded video, then deletes that local file
        // before the base teardown.
        JCUtils.clearSavedProgress(videoPlayer.getContext(), dubResult.user_video_path);
        if (dubResult != null) {
            if (!TextUtils.isEmpty(dubResult.user_video_path)) {
                File file = new File(dubResult.user_video_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }
}
