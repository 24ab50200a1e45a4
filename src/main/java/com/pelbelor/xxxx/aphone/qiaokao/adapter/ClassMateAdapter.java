/*
 * Backs a recycler list of classmates' study activity posts, where each row has an integer type
 * that picks one of several card layouts. The adapter draws each row in two passes: a shared pass
 * fills the avatar, name, date, text and like button, then a per-type pass sets the action button
 * and any image, audio, video or badge labels. Taps on the card body or its button go to one
 * dispatcher, which reads the post from the view's tag and opens a matching page, web URL or jump
 * target. One video player and one audio helper are built once and shared by all rows, and the
 * owner must call release() to free them.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelbelor.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.RspCatalogStudyLog;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.qiaokao.TongXueQuanFragment;
import com.pelbelor.xxxx.aphone.qiaokao.util.AudioPlayHelper;
import com.pelbelor.xxxx.aphone.summer.entity.PkSignUpInfoEntity;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.ui.DubGSYVideoPlayer;
import com.pelbelor.xxxx.aphone.ui.SchoolmateCircleDubVideo;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.FileUtil;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppUrls;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.video.VideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.HttpClient;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;
import zhl.common.utils.DateFormatUtil;
import zhl.common.utils.PrefsUtil;

/**
 * Rows are QuickMultipleEntity items, and the base adapter picks each row's layout from the type
 * registered with addItemType in the constructor.
 */
public class ClassMateAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    /**
     * Host activity, taken from the fragment when the adapter is built; the audio helper is
     * created with it.
     */
    private FragmentActivity activity;

    /**
     * Single video player wrapper shared by every dub row; startVideoPlayback hands it the tapped
     * container to play into.
     */
    public VideoPlayer videoManager;

    public SchoolmateCircleDubVideo schoolmateCircleDubVideo;

    /**
     * Queue of audio files to download, rebuilt on each startChineseRecite run.
     */
    private List<ResourceFileEn> audioFiles = new ArrayList<>();

    private static final String HAVE_VIDEO_TAG_KEY = "isHaveVideoTag";

    /**
     * Label passed as the circle name to every trackClassmateClick call.
     */
    private String circleName = "同学圈";

    /**
     * Owning fragment; bindVisualizeItem calls its renderVisualize to draw outfit layers.
     */
    private TongXueQuanFragment fragment;
    /**
     * Shared audio helper used by both the row click paths and the item-child listener; it also
     * supplies duration text for audio rows.
     */
    public AudioPlayHelper audioPlayer;

    /**
     * Builds the shared players before any row binds, so bind code can use videoManager and
     * audioPlayer without null checks. The fragment must already be attached, because its activity
     * and context are read here.
     */
    public ClassMateAdapter(TongXueQuanFragment fragment) {
        super(new ArrayList<>());
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        // The fullscreen, title and back controls are hidden, so the player shows only the video
        // inside a row.
        DubGSYVideoPlayer player = new DubGSYVideoPlayer(fragment.getContext());
        player.getFullscreenButton().setVisibility(View.INVISIBLE);
        player.getTitleTextView().setVisibility(View.INVISIBLE);
        player.getBackButton().setVisibility(View.INVISIBLE);

        // Mute is set on the GSYVideoManager singleton, so it covers every video played through
        // that manager.
        GSYVideoManager.instance().setNeedMute(true);

        videoManager = new VideoPlayer(player);
        audioPlayer = new AudioPlayHelper(activity);


        //配音视频
        addItemType(1, R.layout.item_classmate_video_high);
        //背诵音频
        addItemType(2, R.layout.item_classmate_audio_short);
        //朗读音频
        addItemType(3, R.layout.item_classmate_audio_short);
        //单词PK
        addItemType(4, R.layout.item_classmate_img_short);
        //口算PK
        addItemType(5, R.layout.item_classmate_img_short);
        //学习动态
        addItemType(6, R.layout.item_classmate_img_short);
        addItemType(7, R.layout.item_classmate_img_short);
        addItemType(8, R.layout.item_classmate_img_short);
        //勋章
        addItemType(9, R.layout.item_classmate_img_short);
        addItemType(10, R.layout.item_classmate_img_short);
        //诗词PK
        addItemType(11, R.layout.item_classmate_img_short);
        //AI学习
        addItemType(12, R.layout.item_classmate_img_high);
        // 换装
        addItemType(13, R.layout.item_classmate_img_high);
        // Type 100 uses its own layout, and neither the bind switch nor the click switch has a
        // case for it, so it gets only the shared binding.
        addItemType(100, R.layout.tab_other);
        // Child clicks arrive here for views registered with addOnClickListener; bindDubItem
        // registers the video container this way.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QuickMultipleEntity entity = (QuickMultipleEntity) adapter.getItem(position);
                // The row's video container is passed on; startVideoPlayback starts playback only
                // if the container has no tag yet.
                if (view.getId() == R.id.fl_video_container) {
                    startVideoPlayback(view, entity);
                }

                // Plays through the same audioPlayer as the direct listeners set in
                // bindRecitationItem and bindReadAudioItem.
                if (view.getId() == R.id.iv_audio_play) {

                    audioPlayer.play(view, entity);
                }
            }
        });
    }


    /**
     * Frees both shared players; the owner should call it when the list goes away, since the
     * adapter does not do so itself.
     */
    public void release() {
        videoManager.release();
        audioPlayer.release();
    }

    /**
     * Dispatcher for taps on a row's content area and action button. It branches on the row type,
     * not the clicked view, so both views of a row go to the same place. Types with no case, such
     * as 100, do nothing.
     */
    private void handleItemClick(BaseViewHolder helper, QuickMultipleEntity item, View v) {
        // The clicked view must carry the post as its tag; bindCommonContent sets this on the
        // content container and the action button before any click can happen.
        final QuickMultipleEntity.StudyDynamicEntity studyEntity = (QuickMultipleEntity.StudyDynamicEntity) v.getTag();
        switch (helper.getItemViewType()) {
            // 配音视频
            case 1:
                UserDubActivity.startByDubId(mContext, studyEntity.user_submit_id);
                ActionTracker.trackDubEntrance("同学圈");
                break;
            // 背诵音频
            case 2:
                // Types 2, 3 and 9 build the same kind of jump entity and differ only in page_type
                // (4, 3 and 1). Each passes the post's subject and course type through to
                // JumpOpHelper.
                JumpOpEntity jumpOpDirect = new JumpOpEntity();
                jumpOpDirect.op_type = 148;
                jumpOpDirect.subject_id = studyEntity.subject_id;
                jumpOpDirect.parameter = new HashMap<>();
                jumpOpDirect.parameter.put("page_type", 4);
                jumpOpDirect.parameter.put("course_type_id",studyEntity.course_type);
                JumpOpHelper.jump(mContext, jumpOpDirect, false);
                break;
            // 朗读音频
            case 3:
                JumpOpEntity jumpOpDirect1 = new JumpOpEntity();
                jumpOpDirect1.op_type = 148;
                jumpOpDirect1.subject_id = studyEntity.subject_id;
                jumpOpDirect1.parameter = new HashMap<>();
                jumpOpDirect1.parameter.put("page_type", 3);
                jumpOpDirect1.parameter.put("course_type_id",studyEntity.course_type);
                JumpOpHelper.jump(mContext, jumpOpDirect1, false);
                break;
            // 英语单词PK
            case 4:
                ActionTracker.trackClassmateClick("去PK", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                // English word PK always opens with topic_type=1 and the English subject id,
                // whatever subject the post itself has.
                String wordPkUrl = AppUrls.PK_URL + "?topic_type=1&subject_id=" + SubjectEnum.ENGLISH.getSubjectId();
                CommonWebViewActivity.start(mContext, wordPkUrl, false);
                break;
            // 口算PK
            case 5:
                ActionTracker.trackClassmateClick("去PK", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                // Only under isZheJiao is sign-up checked first. Otherwise the math PK page opens
                // at once with topic_type=2.
                if (OwnApplicationLike.isZheJiao()) {
                    // 已报名进入PK，否则进入报名页
                    HttpClient.execute(RequestFactory.create(720, 2), new RequestCallback() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                            // Only the first returned entry counts. For example, a list of
                            // [{sign_up: 1}] opens the math PK page, while [{sign_up: 0}], an
                            // empty list, a null list or a failed request all open the sign-up
                            // page with business_id=7.
                            List<PkSignUpInfoEntity> signUpInfoEntityList = (List<PkSignUpInfoEntity>) result.getData();
                            if (signUpInfoEntityList != null){
                                if (signUpInfoEntityList.size() > 0){
                                    PkSignUpInfoEntity entity =  signUpInfoEntityList.get(0);
                                    if (entity.sign_up == 1){
                                      String url = AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId();
                                      CommonWebViewActivity.start(mContext, url, false);
                                    } else{
                                      String url = AppUrls.SIGN_UP_URL + "?business_id=7";
                                      CommonWebViewActivity.start(mContext, url, false);
                                    }
                                } else {
                                    String url = AppUrls.SIGN_UP_URL + "?business_id=7";
                                    CommonWebViewActivity.start(mContext, url, false);
                                }
                            } else{
                                String url = AppUrls.SIGN_UP_URL + "?business_id=7";
                                CommonWebViewActivity.start(mContext, url, false);
                            }
                        }

                        // A failed sign-up check also opens the sign-up page, so the tap always
                        // leads somewhere.
                        @Override
                        public void onFailure(RequestInfo requestInfo, String error) {
                            String url = AppUrls.SIGN_UP_URL + "?business_id=7";
                            CommonWebViewActivity.start(mContext, url, false);
                        }
                    });


                    // Ends the method at once; the page opens later from the request callback, not
                    // on this call.
                    return;
                } else {
                    String url = AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId();
                    CommonWebViewActivity.start(mContext, url, false);
                }
                break;
            case 6:
                ActionTracker.trackClassmateClick("去学习", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                // The argument 10 is passed to UnitPartListActivity as it is; the post's own
                // subject is used only for tracking.
                UnitPartListActivity.start(mContext, 10);
                break;
            case 7:
                ActionTracker.trackClassmateClick("去学习", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                // The learn URL carries the current user's period, so the page depends on the
                // logged-in user rather than on the post.
                String curAppUrl = AppUrls.LEARN_URL + "?learnPeriod=" + OwnApplicationLike.getUserInfo().period;
                CommonWebViewActivity.start(mContext, curAppUrl, false);
                break;
            // 英语听写
            case 8:
                ActionTracker.trackClassmateClick("去听写", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                LWHomeActivity.start(mContext, SubjectEnum.ENGLISH.getSubjectId());
                break;
            case 9:
                JumpOpEntity jumpOpDirect2 = new JumpOpEntity();
                jumpOpDirect2.op_type = 148;
                jumpOpDirect2.subject_id = studyEntity.subject_id;
                jumpOpDirect2.parameter = new HashMap<>();
                jumpOpDirect2.parameter.put("page_type", 1);
                jumpOpDirect2.parameter.put("course_type_id", studyEntity.course_type);
                JumpOpHelper.jump(mContext, jumpOpDirect2, false);
                break;
            // 查看我的勋章
            case 10:
                ActionTracker.trackClassmateClick("查看我的勋章", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                CommonWebViewActivity.start(mContext, AppUrls.MY_MEDAL_URL, false);
                ActionTracker.trackEvent("个人空间动态-查看我的勋章");
                break;

            // 语文诗词PK
            case 11:
                ActionTracker.trackClassmateClick("去PK", item.dynamicName(), Constants.getSubjectName(studyEntity.subject_id), circleName);
                String baseUrl = AppUrls.PK_URL + "?topic_type=3&subject_id=" + SubjectEnum.CHINESE.getSubjectId();
                CommonWebViewActivity.start(mContext, baseUrl, false);
                break;
            // AI学习
            case 12:
                // Reads the course type from the item, not from the tag; both are the same post
                // object. For course_type 5 the URL ends in "?course_type_id=5&edition_id=0", and
                // edition_id is always 0.
                String url1 = AppUrls.AI_STUDY_URL + "?course_type_id=" + item.studyDynamicEntity.course_type +
                        "&edition_id=" + "0";
                CommonWebViewActivity.start(mContext, url1, false);

                break;

            // 换装
            case 13:
                // The mall page opens with mallId=2 whatever the post holds.
                CommonWebViewActivity.start(mContext, AppUrls.MALL_URL + "?mallId=2", false);
                break;
        }
    }

    /**
     * 将数据绑定到View上
     */
    @Override
    protected void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        // The position read here is captured by the listeners set during this bind, including the
        // like handler's notifyItemChanged calls.
        int position = helper.getAdapterPosition();
        Log.d("HHHH", "convert: position" + position);

        // The shared pass must run first: it hides the corner, rank and type labels that a
        // recycled holder may still show, and the per-type binders then turn on only the ones they
        // need.
        bindCommonContent(helper, item, position);
        switch (helper.getItemViewType()) {
            case 1:
                bindDubItem(helper, item, position);
                break;
            case 2:
                bindRecitationItem(helper, item, position);
                break;
            case 3:
                bindReadAudioItem(helper, item, position);
                break;
            case 4:
                bindWordPk(helper, item, position);
                break;
            case 5:
                bindOralCalcPk(helper, item, position);
                break;
            case 6:
                bindStudyImageItem(helper, item, position);
                break;
            case 7:
                bindGoImageItem(helper, item, position);
                break;
            case 8:
                bindStudyLinkItem(helper, item, position);
                break;
            case 9:
                bindMedalStudy(helper, item, position);
                break;
            case 10:
                bindMedalItem(helper, item, position);
                break;
            case 11:
                bindPoetryPk(helper, item, position);
                break;
            case 12:
                bindStudyAiItem(helper, item, position);
                break;
            case 13:
                bindVisualizeItem(helper, item, position);
                break;
        }

    }
    /**
     * Returns the first outfit entry whose prop_type is 6, or null if there is none. The list must
     * not be null.
     */
    private VisualizeEntity findSuitVisualize(List<VisualizeEntity> visualizeInfo) {
        for (VisualizeEntity entity : visualizeInfo) {
            if (entity.prop_type == 6) return entity;
        }
        return null;
    }

    private void bindVisualizeItem(BaseViewHolder holder, QuickMultipleEntity entity, final int position) {

        // This layout is shared with type 12, which shows iv_ai, so it is hidden here to clear a
        // recycled holder.
        holder.setText(R.id.tv_btn, "我也去换装");

        holder.setVisible(R.id.iv_ai, false);

        holder.getView(R.id.fl_visualize_container);

        View suitContainer = holder.getView(R.id.fl_suit_visualize_container);
        LottieAnimationView suitView = (LottieAnimationView) holder.getView(R.id.lottie_suit);
        // A matching suit entry takes over the card: it shows only the suit container and skips
        // the layered rendering below.
        VisualizeEntity suitVisualize = findSuitVisualize(entity.studyDynamicEntity.visualize_info);
        if (suitVisualize != null) {
            suitContainer.setVisibility(View.VISIBLE);
            // With an empty effect URL the suit container is still shown, but its animation view
            // is hidden.
            if (!TextUtils.isEmpty(suitVisualize.special_efficacy_url)) {
                suitView.setVisibility(View.VISIBLE);
                suitView.setAnimationFromUrl(suitVisualize.special_efficacy_url);
            } else {
                suitView.setVisibility(View.GONE);
            }
            // Returning here leaves fl_visualize_container as it was and does not call
            // renderVisualize.
            return;
        }

        // With no suit entry, the suit container is hidden and the fragment draws the outfit
        // layers into fl_visualize_container, with the post's visualize_sex and the fixed
        // arguments 160 and false.
        suitContainer.setVisibility(View.GONE);
        fragment.renderVisualize(entity.studyDynamicEntity.visualize_info, (ViewGroup) holder.getView(R.id.fl_visualize_container), 160, entity.studyDynamicEntity.visualize_sex, false);
    }

    /**
     * Fills the parts every layout shares and wires the like button and the tap targets.
     * studyEntity and item.studyDynamicEntity are the same object, so changes made through either
     * are seen by both the row and its listeners.
     */
    private void bindCommonContent(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        final QuickMultipleEntity.StudyDynamicEntity studyEntity = item.studyDynamicEntity;
        // Each label is null-checked because not every row layout contains it; hiding them resets
        // state left by the previous use of a recycled holder.
        View topLabel = helper.getView(R.id.tv_corner);
        if (topLabel != null) {
            topLabel.setVisibility(View.GONE);
        }
        View pkRank = helper.getView(R.id.tv_pk_rank);
        if (pkRank != null) {
            pkRank.setVisibility(View.GONE);
        }
        View pkType = helper.getView(R.id.tv_pk_type);
        if (pkType != null) {
            pkType.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) helper.getView(R.id.iv_head);
        // The avatar is cropped to a circle and shows the default head icon until it loads or if
        // it fails.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.icon_user_head);
        Glide.with(mContext).asBitmap()
                .load(studyEntity.avatar_img)
                .apply(options)
                .into(imageView);

        // 点击学生头像
        helper.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.trackClassmateClick("头像", item.dynamicName(), Constants.getSubjectName(item.studyDynamicEntity.subject_id), circleName);
                StudentInfoFragmentActivity.start(mContext, studyEntity.uid);
            }
        });

        // The badge is always visible: it shows the coloured icon when if_member is 1 and the grey
        // icon for any other value.
        if (studyEntity.if_member == 1){
            helper.setImageResource(R.id.iv_summer_vip, R.drawable.icon_user_head_vip);
            helper.setVisible(R.id.iv_summer_vip, true);
        }else {
            helper.setImageResource(R.id.iv_summer_vip, R.drawable.icon_user_head_vip_gray);
            helper.setVisible(R.id.iv_summer_vip, true);
        }

        // Empty or null text is written as "" so a recycled holder does not keep the previous
        // post's name or content.
        if (TextUtils.isEmpty(studyEntity.nick_name)) {
            helper.setText(R.id.tv_name, "");
        } else {
            helper.setText(R.id.tv_name, studyEntity.nick_name);
        }
        helper.setText(R.id.tv_date, DateFormatUtil.formatTime(studyEntity.add_time));
        if (TextUtils.isEmpty(studyEntity.content)) {
            helper.setText(R.id.tv_content, "");
        } else {
            // The content is parsed as HTML, so markup from the server is rendered as styled text
            // rather than shown as tags.
            helper.setText(R.id.tv_content, Html.fromHtml(studyEntity.content));
        }
        if (studyEntity.is_praise == 1) {
            helper.setImageResource(R.id.iv_heart, R.drawable.my_space_item_heart);
        } else {
            helper.setImageResource(R.id.iv_heart, R.drawable.my_space_item_no_heart);
        }
        // The count is shown as plain decimal text, for example 12 becomes "12".
        helper.setText(R.id.tv_good, studyEntity.praise + "");
        helper.setOnClickListener(R.id.iv_heart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.trackClassmateClick("点赞", item.dynamicName(), Constants.getSubjectName(item.studyDynamicEntity.subject_id), circleName);
                // Flips 0 to 1 and 1 to 0. Any other value would give a result other than 0 or 1
                // and be treated as an unlike.
                int is_praise = 1 - item.studyDynamicEntity.is_praise;
                item.studyDynamicEntity.is_praise = is_praise;
                if (is_praise == 1) {
                    // Liking adds one to the shown count at once, for example 12 becomes 13,
                    // before the server has replied.
                    helper.setText(R.id.tv_good, ++studyEntity.praise + "");
                    LottieAnimationView heartLottieView = (LottieAnimationView) helper.getView(R.id.lottie_heart);
                    // The heart image stays hidden while the Lottie heart plays over it, and comes
                    // back when the animation ends.
                    v.setVisibility(View.INVISIBLE);
                    heartLottieView.setVisibility(View.VISIBLE);
                    heartLottieView.playAnimation();
                    // A listener is added on each like tap. It removes itself when it fires, so
                    // listeners do not pile up on the shared animation view.
                    heartLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animation.removeListener(this);
                            // The icon is picked from the flag as it is when the animation ends,
                            // so a failure that has already reverted the like shows the empty
                            // heart.
                            helper.setImageResource(R.id.iv_heart, studyEntity.is_praise == 1 ? R.drawable.my_space_item_heart : R.drawable.my_space_item_no_heart);
                            v.setVisibility(View.VISIBLE);
                            heartLottieView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // Unliking subtracts one and rebinds the row, which redraws the heart from the
                    // cleared flag.
                    helper.setText(R.id.tv_good, --item.studyDynamicEntity.praise + "");
                    //取消点赞
                    notifyItemChanged(position);
                }
                // The same request is sent for both like and un-like. The local flag and count are
                // already changed above; a failed request changes them back.
                HttpClient.execute(RequestFactory.create(708, studyEntity.id), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult result) {

                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String error) {
                        // The failure path undoes the optimistic change. After a like (flag 1,
                        // count 13) it becomes flag 0 and count 12; after an unlike (flag 0, count
                        // 11) it becomes flag 1 and count 12.
                        studyEntity.is_praise = 1 - studyEntity.is_praise;
                        studyEntity.praise += studyEntity.is_praise == 1 ? 1 : -1;
                        notifyItemChanged(position);
                    }
                });
            }
        });

        // Only layouts that contain this container make the card body clickable. The post is
        // stored as the tag that handleItemClick reads.
        View ivContent = helper.getView(R.id.ll_iv_content_container);
        if (ivContent != null) {
            ivContent.setTag(studyEntity);
            ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(helper, item, v);
                }
            });
        }

        // Unlike the content container, the action button is not null-checked, so every layout
        // that reaches this pass must contain tv_btn.
        View btntv = helper.getView(R.id.tv_btn);
        btntv.setTag(studyEntity);
        btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(helper, item, v);
            }
        });
    }

    /**
     * For type 12 the image loads with 8dp rounded corners and no empty-URL check, so the empty
     * case is left to Glide.
     */
    private void bindStudyAiItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "我也去学");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_ai);
        imageView.setVisibility(View.VISIBLE);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
        Glide.with(mContext).asBitmap()
                .load(item.studyDynamicEntity.image_url)
                .apply(options)
                .into(imageView);

    }

    /**
     * The three PK binders (poetry, oral calculation and word) differ only in the corner text.
     * Each shows the corner, rank and PK-type labels, colours the rank orange, and fills the rank
     * and type names from the post.
     */
    private void bindPoetryPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "挑战TA");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        // The image loads only when the view exists and the URL is not empty; otherwise the view
        // is shown with whatever it already holds.
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);

        }

        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "诗词PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }

    /**
     * Recitation and reading rows share one layout and differ only in the button text.
     */
    private void bindRecitationItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去背");

        ImageView ivAudioPlay = (ImageView) helper.getView(R.id.iv_audio_play);
        // The item is stored on the play button so the click listener reads the post currently
        // bound, not one captured earlier.
        ivAudioPlay.setTag(item);
        if (!TextUtils.isEmpty(item.studyDynamicEntity.audio_url)) {
            // Duration text comes from the audio helper for the URL; a row without audio shows an
            // empty duration.
            helper.setText(R.id.tv_audio_during, audioPlayer.getAudioDuration(item.studyDynamicEntity.audio_url));
        } else {
            helper.setText(R.id.tv_audio_during, "");
        }

        helper.setOnClickListener(R.id.iv_audio_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the shared audio helper with the button view and the post taken from its
                // tag.
                playAudio(v, (QuickMultipleEntity) v.getTag());
            }
        });
    }
    private void bindOralCalcPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "挑战TA");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);

        }

        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type,true);

        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "口算PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }


    /**
     * Same as the other PK binders, with the corner labelled as word PK.
     */
    private void bindWordPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "挑战TA");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);

        }

        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type,true);

        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "单词PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }

    /**
     * Same flow as bindRecitationItem, with the button asking the user to read.
     */
    private void bindReadAudioItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去读");

        ImageView ivAudioPlay = (ImageView) helper.getView(R.id.iv_audio_play);
        ivAudioPlay.setTag(item);
        if (!TextUtils.isEmpty(item.studyDynamicEntity.audio_url)) {
            helper.setText(R.id.tv_audio_during, audioPlayer.getAudioDuration(item.studyDynamicEntity.audio_url));
        } else {
            helper.setText(R.id.tv_audio_during, "");
        }

        helper.setOnClickListener(R.id.iv_audio_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(v, (QuickMultipleEntity) v.getTag());
            }
        });
    }

    /**
     * Dub rows register the video container for child clicks, so a tap on it reaches the
     * constructor's listener, and the cover image also starts playback directly.
     */
    private void bindDubItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "去配音");

        helper.addOnClickListener(R.id.fl_video_container);

        helper.setVisible(R.id.iv_content, true);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }
        // Playback starts in the cover image's grandparent view, so the layout must nest the image
        // two levels inside the container the player should fill.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoPlayback((View) v.getParent().getParent(), item);
            }
        });

    }

    /**
     * Medal rows show the corner label and the medal name in the rank slot, in teal. The PK-type
     * label stays hidden from the shared reset.
     */
    private void bindMedalItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也要领");

        helper.setVisible(R.id.iv_content, true);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }

        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);

        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_00869e));
        helper.setText(R.id.tv_corner, "勋章");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.medal_name);
    }

    /**
     * Types 6, 7 and 8 bind alike and differ only in button text: each just loads the rounded
     * image when a URL is present.
     */
    private void bindStudyImageItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "去学习");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }
    }


    private void bindGoImageItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "我也去");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }
    }

    private void bindStudyLinkItem(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "去学习");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Type 9 shows the medal name in teal like bindMedalItem, but keeps the corner label hidden.
     */
    private void bindMedalStudy(BaseViewHolder helper, QuickMultipleEntity item, int position) {

        helper.setText(R.id.tv_btn, "去学习");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
        helper.setVisible(R.id.iv_content, true);
        if (imageView != null && !TextUtils.isEmpty(item.studyDynamicEntity.image_url)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 8.0F)));
            Glide.with(mContext).asBitmap()
                    .load(item.studyDynamicEntity.image_url)
                    .apply(options)
                    .into(imageView);
        }

        helper.setVisible(R.id.tv_corner, false);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_00869e));
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.medal_name);

    }

    /**
     * Thin wrapper, so row listeners and the child-click path all go through audioPlayer.play.
     */
    private void playAudio(final View v, final QuickMultipleEntity item) {
        audioPlayer.play(v, item);
    }

    /**
     * The view tag serves as a guard. Playback starts only while the container has no tag, and the
     * tag is set before play so a second tap on the same container does not restart it. The post's
     * video URL and audio URL are both passed to the player.
     */
    private void startVideoPlayback(View view, QuickMultipleEntity item) {
        if (view.getTag() == null) {
            view.setTag("player");
            videoManager.play((ViewGroup) view, item.studyDynamicEntity.video_url, item.studyDynamicEntity.audio_url);
        }
    }

    private void startChineseRecite() {
        // The first request argument is a stored int whose key includes the user id, and it
        // defaults to 0 when nothing is stored. It is sent with the Chinese subject id and 50.
        HttpClient.execute(RequestFactory.create(520, PrefsUtil.getInt(mContext, "KEY_SHOW_DICBTN" + OwnApplicationLike.getUserInfo().user_id, 0), SubjectEnum.CHINESE.getSubjectId(), 50), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                CourseResourceEntity baseData = (CourseResourceEntity) result.getData();
                RspCatalogStudyLog log = (RspCatalogStudyLog) PrefsUtil.getObject(mContext, Constants.getCatalogLogKey(SubjectEnum.CHINESE.getSubjectId()));

                List<MaterialEntity> materialEntityList = baseData.content;
                // Nothing happens without both a non-empty content list and a stored catalog log
                // for Chinese, because every built word needs that log's catalog name and id.
                if (null == materialEntityList || 0 == materialEntityList.size() || log == null) {
                    return;
                } else {
                    ArrayList<ReciteWordEntity> mReciteWordList = new ArrayList<>();
                    for (int i = 0; i < baseData.content.size(); i++) {
                        ReciteWordEntity word = new ReciteWordEntity();
                        // Both audio fields take the item's cn_word_audio_url. The pronunciation
                        // goes into chinese_text and the word name into english_text.
                        word.audio_url = baseData.content.get(i).cn_word_audio_url;
                        word.cn_word_audio_url = baseData.content.get(i).cn_word_audio_url;
                        word.chinese_text = baseData.content.get(i).cn_word_pron;
                        word.english_text = baseData.content.get(i).cn_word_name;
                        word.material_id = baseData.content.get(i).material_id;
                        // Every word carries the total item count, so for 8 materials each entry
                        // has word_count 8.
                        word.word_count = baseData.content.size();
                        word.catalog_en_text = log.catalog_name;
                        word.catalog_id = log.catalog_id;
                        // The book is read again for each word. When present, its grade and volume
                        // are also written into the LWDataSingleton instance.
                        NewUserBookInfoEntity bookInfoEntity = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                        if (bookInfoEntity != null) {
                            word.grade = bookInfoEntity.grade_id;
                            word.volume = bookInfoEntity.volume;
                            LWDataSingleton.getInstance().grade = bookInfoEntity.grade_id;
                            LWDataSingleton.getInstance().volume = word.volume;
                        }
                        mReciteWordList.add(word);
                    }
                    // The recite screen opens before any audio is downloaded, so the download
                    // below runs after the launch rather than blocking it.
                    LWStartActivity.startByWords(mContext, SubjectEnum.CHINESE.getSubjectId(), mReciteWordList);

                    // Cleared so a previous run's queue is not downloaded again.
                    audioFiles.clear();
                    // 收集尚未下载的音频资源
                    if (!mReciteWordList.isEmpty()) {
                        for (ReciteWordEntity word : mReciteWordList) {
                            if (!TextUtils.isEmpty(word.audio_url)) {
                                // Only words with an audio URL whose resolved local path (type 2,
                                // id 0) does not exist are queued. For example, 3 words where one
                                // has no URL and one is already on disk queue exactly 1 file.
                                if (!FileUtil.isFileExist(DownloadPathResolver.getFilePath(2, 0L, word.audio_url))) {
                                    ResourceFileEn res = new ResourceFileEn();
                                    res.id = 0L;
                                    res.type = 2;
                                    res.url = word.audio_url;
                                    audioFiles.add(res);
                                }
                            }
                        }
                    }

                    if (!audioFiles.isEmpty()) {
                        // The listener methods are empty, so the outcome of the download is not
                        // reported anywhere and does not affect the screen already opened.
                        ResourceDownloader downloader = new ResourceDownloader(1, mContext, audioFiles, new ResourceDownloader.DownloadListener() {
                            @Override
                            public void onDownLoadStart() {

                            }

                            @Override
                            public void onDownLoadFail() {

                            }

                            @Override
                            public void onDownLoadSuccess() {

                            }

                            @Override
                            public void onDownLoadProgressChanged(int progress) {

                            }

                            @Override
                            public void onDownLoadCancel() {

                            }
                        });
                        downloader.start();
                    }
                }
            }

            // A failed request opens nothing and shows nothing.
            @Override
            public void onFailure(RequestInfo requestInfo, String error) {

            }
        });
    }


}
