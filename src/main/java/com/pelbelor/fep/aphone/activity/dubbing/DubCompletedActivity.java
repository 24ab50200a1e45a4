/*
 * Shows the user's finished dub video, which starts playing about a second after opening, above
 * one of two result fragments chosen on each resume. The send button drives a request chain: the
 * audio upload (214), the dub result submit (209), then 198 and 216 one after the other. After
 * that it either submits homework (234) when homework_id is nonzero, or opens the share panel. The
 * flags audioUploaded, dubSubmitted and homeworkSubmitted record which steps have succeeded, so a
 * later tap after a failure resumes at the first unfinished step. dubResult and courseResource are
 * read from the intent and changed along the way by that chain.
 */
package com.pelbelor.fep.aphone.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.paper.BookDataStore;
import com.pelbelor.fep.aphone.event.RefreshEvent;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.dubbing.DubEntity;
import com.pelbelor.fep.aphone.entity.dubbing.UploadRespEntity;
import com.pelbelor.fep.aphone.entity.dubbing.UserDubResultEntity;
import com.pelbelor.fep.aphone.fragment.dubbing.MembersDubCompletedFragment;
import com.pelbelor.fep.aphone.fragment.dubbing.UnMembersCompletedFragment;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.jjyy.aphone.R;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zhl.common.base.BaseFragment;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import zhl.common.utils.JsonHp;
import zhl.common.utils.SignUtils;
import zhl.common.utils.LogUtil;

/**
 * 配音完成--配音结果页面
 */

public class DubCompletedActivity extends BaseActivity implements RequestCallback {
    private static final String TAG = "DubCompletedActivity";
    /**
     * Extra keys shared by start() and loadData(); loadData dereferences what it reads without
     * null checks, so both sides must use the same keys.
     */
    private static final String EXTRA_COURSE_RESOURCE = "KEY_COURSE_RESOURCE";
    private static final String EXTRA_DUB_RESULT = "DUB_RESULT";
    private static final String EXTRA_DUB_ENTITY = "KEY_DUB_ENTITY";

    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.jc_video_player)
    private JCVideoPlayerStandard videoPlayer;
    @ViewInject(R.id.tv_share)
    private TextView shareView;
    /**
     * Redo button; hidden in homework mode.
     */
    @ViewInject(R.id.fl_refresh)
    FrameLayout refreshLayout;
    /**
     * Send button; each tap advances the request chain handled in onClick.
     */
    @ViewInject(R.id.fl_send_share)
    FrameLayout sendShareLayout;

    /**
     * Read in loadData; its score field is overwritten before the homework request, which is built
     * from this object.
     */
    private CourseResourceEntity courseResource;
    /**
     * Read in loadData; user_audio_url is filled in after the upload, because the submit request
     * is built from this object.
     */
    private UserDubResultEntity dubResult;
    /**
     * Fragment now shown; null until the first onResume, which showFragment relies on to choose
     * between add and hide-then-add.
     */
    private BaseFragment currentFragment;
    /**
     * Index 0 is the members result fragment and index 1 the non-member one; onResume selects by
     * these positions.
     */
    private List<BaseFragment> fragments;

    private boolean audioUploaded = false;
    private boolean dubSubmitted = false;
    private boolean homeworkSubmitted = false;
    /**
     * Id returned by the submit response; it stays 0 until then and is used for the homework
     * request and the share link.
     */
    private int dubId;

    /**
     * SparseArray is not Serializable, so its values are copied in ascending key order into an
     * ArrayList; for keys {3: a, 1: b} the extra holds [b, a].
     */
    public static void start(Context context, CourseResourceEntity courseResource, UserDubResultEntity dubResult,
                             SparseArray<DubEntity> dubEntities) {
        Intent intent = new Intent(context, DubCompletedActivity.class);
        intent.putExtra(EXTRA_COURSE_RESOURCE, courseResource);
        intent.putExtra(EXTRA_DUB_RESULT, dubResult);
        List<DubEntity> dubEntityList = new ArrayList<>();
        for (int i = 0; i < dubEntities.size(); i++) {
            dubEntityList.add(dubEntities.valueAt(i));
        }
        // The cast selects the Serializable putExtra overload; the runtime ArrayList satisfies it.
        intent.putExtra(EXTRA_DUB_ENTITY, (Serializable) dubEntityList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_completed);
        // Views must be injected before initListeners and loadData, which both use them.
        ViewUtils.inject(this);
        initListeners();
        loadData();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        courseResource = (CourseResourceEntity) intent.getSerializableExtra(EXTRA_COURSE_RESOURCE);
        dubResult = (UserDubResultEntity) intent.getSerializableExtra(EXTRA_DUB_RESULT);
        Serializable dubEntities = intent.getSerializableExtra(EXTRA_DUB_ENTITY);
        // Assumes content has at least one entry; index 0 also supplies the thumbnail and the
        // share text.
        titleView.setText(courseResource.content.get(0).material_title);
        // A nonzero homework_id means homework mode: the button is labelled as homework submission
        // and redo is hidden.
        shareView.setText(courseResource.homework_id != 0 ? "提交作业" : "发布并分享");
        refreshLayout.setVisibility(courseResource.homework_id != 0 ? View.GONE : View.VISIBLE);
        videoPlayer.setUp(dubResult.user_video_path,
                0, "");
        videoPlayer.thumbImageView.setImageURI(ImageUrlUtil.resolve(courseResource.content.get(0).image_url));
        // Clicks the player's start button after 1000 ms so playback begins without user action.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.startButton.performClick();
            }
        }, 1000);

        // Fragments are built here because the members fragment needs dubResult; onResume runs
        // after onCreate, so the list exists by then.
        initFragments(dubEntities);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Homework mode or a stored true flag shows the members fragment; otherwise the non-member
        // fragment is shown.
        if (courseResource.homework_id != 0 || BookDataStore.getBoolean("ZHL_DUB_EVALUATION")) {
            showFragment(fragments.get(0));
        } else {
            showFragment(fragments.get(1));
        }
    }

    private void initFragments(Serializable dubEntities) {
        fragments = new ArrayList<>();
        fragments.add(MembersDubCompletedFragment.newInstance(dubResult, dubEntities));
        fragments.add(UnMembersCompletedFragment.newInstance());
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        sendShareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Posts a refresh event, reopens DubbingActivity for the same resource and closes this
            // screen.
            case R.id.fl_refresh:
                EventBus.getDefault().post(new RefreshEvent(true));
                DubbingActivity.start(this, courseResource);
                finish();
                break;
            case R.id.fl_send_share:
                // Resumes the chain at the first step whose flag is still false; for example,
                // after a failed submit the next tap skips the upload and resends the submit.
                if (!audioUploaded) {
                    execute(RequestFactory.create(214,
                            dubResult.user_audio_path,
                            "m4a"), this);
                } else if (!dubSubmitted) {
                    executeWithLoading(RequestFactory.create(209,
                            dubResult), this);
                } else {
                    // With the dub already submitted, homework mode resends the homework request
                    // until it succeeds; otherwise it shares again.
                    if (courseResource.homework_id != 0 && !homeworkSubmitted) {
                        execute(RequestFactory.create(234, courseResource, dubId), this);
                    } else {
                        share(dubId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // JCVideoPlayer.backPress returns true when the player consumed the press, in which case
        // the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases playback whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * Adds a fragment on its first show and hides the previous one; later switches only toggle
     * visibility. For example, resuming with 0, then 1, then 0 gives add 0, hide 0 + add 1, then
     * hide 1 + show 0.
     */
    private void showFragment(BaseFragment toFragment) {
        if (currentFragment != toFragment) {
            if (!toFragment.isAdded()) {
                if (currentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.frameLayout, toFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, toFragment).commit();
                }
            } else {
                // An added fragment always has a non-null currentFragment, because fragments are
                // only added through this method, which then sets it.
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(toFragment).commit();
            }
            currentFragment = toFragment;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A response that arrives but reports failure only shows a retry toast; no flag changes,
        // so the next tap repeats the same step.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 214://上传音频
                    UploadRespEntity uploadResp = (UploadRespEntity) response.getData();
                    LogUtil.log("upload", JsonHp.getGson().toJson(uploadResp));
                    // A missing or empty url counts as a failure and leaves audioUploaded false,
                    // so the next tap uploads again.
                    if (null == uploadResp || TextUtils.isEmpty(uploadResp.url)) {
                        hideLoading();
                        toast("提交失败，请重试");
                    } else {
                        audioUploaded = true;
                        dubResult.user_audio_url = uploadResp.url;
                        executeWithLoading(RequestFactory.create(209,
                                dubResult), this);
                    }
                    break;
                case 209: //提交配音结果
                    hideLoading();
                    EventBus.getDefault().post(new RefreshEvent(true));
                    // The 198 request is sent before the response is parsed, with module_id,
                    // score, star and 0.
                    executeWithLoading(RequestFactory.create(198,
                            dubResult.module_id,
                            dubResult.score,
                            dubResult.star,
                            0), this);
                    try {
                        // The flag is set before parsing, so a later tap skips the submit even if
                        // reading dub_id throws.
                        dubSubmitted = true;
                        // The data is read as a map of doubles, so dub_id is converted with
                        // intValue; for example, 1234.0 becomes 1234.
                        Map<String, Double> resultMap = (Map) response.getData();
                        dubId = resultMap.get("dub_id").intValue();
                        if (courseResource.homework_id == 0) {
                            share(dubId);
                        } else {
                            // Scales the score by 100 for the homework request; for example, 0.9
                            // becomes 90.0. The same value goes into the homework card event.
                            courseResource.score = dubResult.score * 100;
                            execute(RequestFactory.create(234, courseResource, dubId), this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 198:
                    hideLoading();
                    if (response.isSuccess()) {
                        CourseGoldEntity gold = (CourseGoldEntity) response.getData();
                        // The reward is shown divided by 100 and only when it is at least 100, so
                        // the amount shown is never below 1.
                        if (gold != null && gold.gold >= 100) {
                            toast("配音结果已提交！获得 " + gold.gold / 100 + "智慧币");
                        }
                        // The 216 request is chained only after 198 succeeds and carries the dub
                        // details from dubResult and courseResource.
                        executeWithLoading(RequestFactory.create(216,
                                dubResult.module_id,
                                0,
                                dubResult.user_yun_url,
                                dubResult.result_time,
                                courseResource.oral_coefficient,
                                dubResult.result_jsons,
                                dubResult.score,
                                dubResult.star), this);
                    }
                    break;
                case 216:
                    hideLoading();
                    break;
                case 234:
                    hideLoading();
                    // Once set, a later tap in homework mode goes to share instead of
                    // resubmitting.
                    homeworkSubmitted = true;

                    HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
                    homeworkCardEntity.dubId = dubId;
                    homeworkCardEntity.type = HomeworkType.DUB;
                    homeworkCardEntity.score = courseResource.score;
                    homeworkCardEntity.homeworkId = courseResource.homework_id;
                    // Posts the homework card event with the catalog id, then closes this screen.
                    EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity, courseResource.catalog_id));

                    finish();
                    break;
            }
        } else {
            hideLoading();
            toast("提交失败，请重试");
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        hideLoading();
        toast(message);
    }

    /**
     * Builds and opens the share panel for a submitted dub; any exception while building it is
     * only printed, and nothing is shown.
     */
    private void share(int dubId) {
        try {
            SocializeShareEntity shareEntity = new SocializeShareEntity();
            // The link carries the dub id and a signature of "dubId_userId"; dub 42 by user 7
            // signs "42_7".
            shareEntity.share_url = "https://share.example/dubshare/dub-info.html?dub_id=" + dubId + "&client_sign="
                    + SignUtils.sign(dubId + "_" + OwnApplicationLike.getUserId());
            // Uses the real name when it is present and falls back to the numeric user id
            // otherwise.
            shareEntity.title = (TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ? String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name) +
                    "配音的《" + courseResource.content.get(0).material_title + "》已出炉，速来围观";

            shareEntity.content = dubResult.star + "星英语口语水准，【" + getResources().getString(com.daasuu.ei.R.string.app_name) + "乐配音】让口语学习更有趣！";
            shareEntity.image_url = courseResource.content.get(0).image_url;
            ShareHelper.share(shareEntity, this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which needs them to complete its login and share
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Clears the player's saved position for this video before teardown, so a later playback
        // starts from the beginning.
        JCUtils.clearSavedProgress(videoPlayer.getContext(), dubResult.user_video_path);
        super.onDestroy();
    }
}
