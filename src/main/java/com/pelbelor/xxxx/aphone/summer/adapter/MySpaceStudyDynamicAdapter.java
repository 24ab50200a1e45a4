/*
 * Renders a feed of study-activity posts in a list, where each item's view type (1 to 13) selects
 * a layout in the constructor and a button-setup step in convert. convert always runs
 * bindCommonContent first, which fills the shared avatar, member badge, HTML text, like counter,
 * timestamp and image. It also wires taps on the content area and the blue button to per-type
 * switches that open another screen or web page. Likes are applied to the item at once and
 * reverted if the request fails. Word-dictation items go through startReciteWords, which fetches a
 * word list, opens the dictation screen and queues missing audio files for download through the
 * shared pendingDownloads list.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleResultActivity;
import com.pelbelor.xxxx.aphone.chinese.util.ResourcePlayer;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.common.entity.RspCatalogStudyLog;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.DialogUtil;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.entity.VisualizeShowEntity;
import com.pelbelor.xxxx.aphone.summer.MedalDetailsActivity;
import com.pelbelor.xxxx.aphone.summer.dialog.BigPicDialog;
import com.pelbelor.xxxx.aphone.summer.entity.PkSignUpInfoEntity;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.FileUtil;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppUrls;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppManager;
import zhl.common.request.AbsResult;
import zhl.common.request.HttpClient;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;
import zhl.common.utils.PrefsUtil;
import zhl.common.utils.UrlUtil;

/**
 * Items are QuickMultipleEntity objects whose item type picks a layout registered with
 * addItemType; the base adapter inflates that layout and calls convert for every bind, including
 * rebinds of recycled holders.
 */
public class MySpaceStudyDynamicAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    /**
     * Whether type-9 items show their blue dictation button; it is false until
     * updateDictButtonVisibility reads the saved flag, and bindReciteButton applies it on every
     * bind.
     */
    private boolean showDictButton;

    /**
     * Audio resources found missing on disk by the most recent successful startReciteWords call;
     * the list is cleared and refilled on each such call before being handed to
     * ResourceDownloader.
     */
    private List<ResourceFileEn> pendingDownloads = new ArrayList<>();

    /*所在页面*/
    private String pageSource;

    /**
     * pageSource is passed to every click-tracking call, and when it equals "同学圈" an avatar tap
     * opens the poster's profile instead of a large-image dialog. The adapter starts with an empty
     * list.
     */
    public MySpaceStudyDynamicAdapter(String pageSource) {
        super(new ArrayList());
        // Several types share a layout, and the per-type differences come only from convert and
        // the two click switches in bindCommonContent, so a new type needs an entry here, in
        // convert and in both switches.
        addItemType(1, R.layout.item_my_space_dub_more);
        addItemType(2, R.layout.item_my_space_recite_read);
        addItemType(3, R.layout.item_my_space_recite_read);
        addItemType(4, R.layout.item_my_space_pk);
        addItemType(5, R.layout.item_my_space_pk);
        addItemType(6, R.layout.item_my_space_dub_more);
        addItemType(7, R.layout.item_my_space_dub_more);
        addItemType(8, R.layout.item_my_space_dub_more);
        addItemType(9, R.layout.item_my_space_dub_more);
        addItemType(10, R.layout.item_my_space_medal);
        addItemType(11, R.layout.item_my_space_pk);
        //AI课程
        addItemType(12, R.layout.item_classmate_img_high);
        //换装
        addItemType(13, R.layout.item_classmate_img_high);

        this.pageSource = pageSource;
    }


    /**
     * 处理图片类型的数据
     *
     * @param helper
     * @param item
     */
    private void bindCourseImage(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Used for type 12: sets the secondary button text and loads image_url into iv_ai with
        // rounded corners; bindCommonContent also loads the same image_url into iv_content when
        // the layout has it.
        helper.setText(R.id.tv_btn, "我也去学");
        helper.setVisible(R.id.iv_content, true);
        ImageView imageView = helper.getView(R.id.iv_ai);
        // Made visible explicitly because bindVisualizeButton hides this view for type 13, and
        // both types share the same layout, so a recycled holder could still have it hidden.
        imageView.setVisibility(View.VISIBLE);
        // The 6dp corner radius is converted to pixels so the rounding scales with screen density;
        // the placeholder shows until the image arrives.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((DensityUtil.dp2px(mContext, 6f)))).placeholder(R.drawable.ic_load_book);
        Glide.with(mContext).asBitmap()
                .load(item.studyDynamicEntity.image_url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 通用数据
     *
     * @param helper
     * @param item
     */
    private void bindCommonContent(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        // Runs for every view type before the type-specific binder. Its listeners are replaced on
        // each bind, so they capture this bind's item, holder and position rather than those of an
        // earlier item that used the same holder.
        QuickMultipleEntity.StudyDynamicEntity dynamicEntity = item.studyDynamicEntity;
        /*头像处理*/
        ImageView headView = helper.getView(R.id.iv_head);
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.icon_user_head);
        Glide.with(mContext).asBitmap().load(dynamicEntity.avatar_img).apply(options).into(headView);
        // The avatar tap depends on pageSource: on the "同学圈" page it records a click and opens the
        // poster's profile by uid, elsewhere it shows the avatar in a dialog tagged with the
        // current time so each show gets a distinct tag.
        helper.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("同学圈".equals(pageSource)) {
                    ActionTracker.trackDynamicClick("头像", item.dynamicName(), Constants.getSubjectName(item.studyDynamicEntity.subject_id), pageSource);
                    StudentInfoFragmentActivity.start(mContext, item.studyDynamicEntity.uid);
                } else {
                    // The context is cast to FragmentActivity to reach its fragment manager, so
                    // this adapter must be created with such an activity as its context.
                    BigPicDialog.newInstance(dynamicEntity.avatar_img).show(((FragmentActivity) (mContext)).getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
                }
            }
        });
        // A value of 1 shows the member badge; any other value hides it, and both branches set
        // visibility because a recycled holder keeps the previous item's state.
        if (dynamicEntity.if_member == 1) {
            helper.setImageResource(R.id.iv_summer_vip, R.drawable.icon_user_head_vip);
            helper.setVisible(R.id.iv_summer_vip, true);
        } else {
            helper.setVisible(R.id.iv_summer_vip, false);
        }
        // The content is parsed as HTML so markup in the server text renders as styled text
        // instead of raw tags.
        helper.setText(R.id.tv_content, Html.fromHtml(dynamicEntity.content));
        /*点赞*/
        if (dynamicEntity.is_praise == 1) {
            helper.setImageResource(R.id.iv_heart, R.drawable.my_space_item_heart);
        } else {
            helper.setImageResource(R.id.iv_heart, R.drawable.my_space_item_no_heart);
        }
        // Prefixing with an empty string turns the count into text; handing a bare int to setText
        // would be read as a string resource id.
        helper.setText(R.id.tv_good, "" + dynamicEntity.praise);
        /*点赞处理*/
        helper.setOnClickListener(R.id.iv_heart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the state changes, with the same labels used by the
                // other tracking calls in this adapter.
                ActionTracker.trackDynamicClick("点赞", item.dynamicName(),
                        Constants.getSubjectName(item.studyDynamicEntity.subject_id),
                        pageSource);
                // Toggles the flag with 1 minus its value, so 0 becomes 1 and 1 becomes 0; the new
                // state is shown before the server answers.
                item.studyDynamicEntity.is_praise = 1 - item.studyDynamicEntity.is_praise;
                if (item.studyDynamicEntity.is_praise == 1) {
                    // On a like the count is incremented in the model and shown at once, for
                    // example 5 becomes 6, and the heart is hidden while the Lottie animation
                    // plays in its place.
                    helper.setText(R.id.tv_good, "" + (++dynamicEntity.praise));
                    final LottieAnimationView heartAnimationView = helper.getView(R.id.lottie_heart);
                    final View view = v;
                    v.setVisibility(View.INVISIBLE);
                    heartAnimationView.setVisibility(View.VISIBLE);
                    heartAnimationView.playAnimation();
                    // The listener removes itself when the animation ends so repeated likes on the
                    // same view do not pile up listeners; it then redraws the heart from the
                    // current is_praise, which a failed request may already have reverted.
                    heartAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animation.removeListener(this);
                            helper.setImageResource(R.id.iv_heart, item.studyDynamicEntity.is_praise == 1 ? R.drawable.my_space_item_heart : R.drawable.my_space_item_no_heart);
                            view.setVisibility(View.VISIBLE);
                            heartAnimationView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // On an unlike the count is decremented, for example 6 becomes 5, and the row
                    // at the position captured during binding is rebound without any animation.
                    helper.setText(R.id.tv_good, "" + (--item.studyDynamicEntity.praise));
                    notifyItemChanged(position);
                }
                /*请求点赞接口*/
                HttpClient.execute(RequestFactory.create(708, dynamicEntity.id), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String s) {
                        // On failure the toggle is undone: a failed like that moved is_praise from
                        // 0 to 1 and praise from 5 to 6 flips back to 0 and adds -1, giving 5
                        // again, and the row is rebound to redraw it.
                        item.studyDynamicEntity.is_praise = 1 - item.studyDynamicEntity.is_praise;
                        dynamicEntity.praise += item.studyDynamicEntity.is_praise == 1 ? 1 : -1;
                        notifyItemChanged(position);
                    }
                });
            }
        });
        // add_time is in seconds; multiplying by the long literal 1000l keeps the product long, so
        // 1,600,000,000 becomes 1,600,000,000,000 ms without int overflow, which is then formatted
        // in the device's time zone.
        helper.setText(R.id.tv_data, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dynamicEntity.add_time * 1000l));
        /*处理区域*/
        ImageView mIvContent = helper.getView(R.id.iv_content);
        // getView gives null when a layout lacks this id, so layouts without a content image skip
        // this step.
        if (null != mIvContent) {
            RequestOptions options1 = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(mContext, 6f))).placeholder(R.drawable.ic_load_book);
            Glide.with(mContext).asBitmap()
                    .load(
                            dynamicEntity.image_url
                    )
                    .apply(options1)
                    .into(mIvContent);
        }
        /*数据区域的点击*/
        View mFlContent = helper.getView(R.id.fl_content);
        if (null != mFlContent) {
            // The entity is stored as the view's tag on every bind, so the click handler reads the
            // entity most recently bound to this holder.
            mFlContent.setTag(dynamicEntity);
            mFlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickMultipleEntity.StudyDynamicEntity dynamicEntity1 = (QuickMultipleEntity.StudyDynamicEntity) v.getTag();
                    // Routing uses the holder's view type. It mirrors the blue-button switch below
                    // but records no tracking clicks, and type 10 differs: here it opens the medal
                    // details of the post owner, while the button opens the fixed medal web page.
                    switch (helper.getItemViewType()) {
                        case 1:/*听听更多*/
                            UserDubActivity.startByDubId(mContext, dynamicEntity1.user_submit_id);
                            break;
                        case 2:/*听背*/
                            ReciteArticleResultActivity.start(mContext, 2, dynamicEntity1.user_submit_id, "", dynamicEntity1.nick_name, dynamicEntity1.avatar_img);
                            break;
                        case 3:/*朗读*/
                            ReciteArticleResultActivity.start(mContext, 3, dynamicEntity1.user_submit_id, "", dynamicEntity1.nick_name, dynamicEntity1.avatar_img);
                            break;
                        case 4:/*练听*/
                            CommonWebViewActivity.start(mContext,
                                    AppUrls.PK_URL + "?topic_type=1&subject_id=" + SubjectEnum.ENGLISH.getSubjectId(), false);
                            break;
                        case 5:/*数学PK*/
                            // When isZheJiao is true the sign-up status is fetched first: a
                            // missing or empty list, a first entry whose sign_up is not 1, or a
                            // failed request all open the sign-up page, and only sign_up equal to
                            // 1 opens the PK page. Otherwise the PK page opens directly.
                            if (OwnApplicationLike.isZheJiao()) {
                                HttpClient.execute(RequestFactory.create(720, 2), new RequestCallback() {
                                    @Override
                                    public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {

                                        List<PkSignUpInfoEntity> pkSignUpInfoEntityList = (List<PkSignUpInfoEntity>) absResult.getData();
                                        if (pkSignUpInfoEntityList == null || pkSignUpInfoEntityList.size() <= 0) {

                                            CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                        } else {
                                            PkSignUpInfoEntity pkSignUpInfoEntity = pkSignUpInfoEntityList.get(0);
                                            if (pkSignUpInfoEntity.sign_up == 1) {
                                                CommonWebViewActivity.start(mContext,
                                                        AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId(), false);
                                            } else {
                                                CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(RequestInfo requestInfo, String s) {
                                        CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                    }
                                });
                            } else {
                                CommonWebViewActivity.start(mContext,
                                        AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId(), false);
                            }

                            break;
                        case 6:/*你问我答*/
                            //你问我答
                            UnitPartListActivity.start(mContext, 10);
                            break;
                        case 7:/*点读*/
                            //点读
                            CommonWebViewActivity.start(mContext, AppUrls.POINT_READ_URL, false);
                            break;
                        case 8:/*听写*/
                            //听写
                            LWHomeActivity.start(mContext, SubjectEnum.ENGLISH.getSubjectId());
                            break;
                        case 9:/*听写馆-语文读词*/
                            // A stored lock flag of 1 for this user id skips the period check and
                            // starts dictation at once; the return leaves onClick, which has the
                            // same effect as break because nothing follows the switch.
                            if (PrefsUtil.getInt(mContext, "KEY_DICBTN_LOCK" + OwnApplicationLike.getUserInfo().user_id, 0) == 1) {
                                startReciteWords();
                                return;
                            }
                            // Without the lock flag, PeriodChecker decides from the post's period
                            // whether dictation starts or a period dialog is shown.
                            if (PeriodChecker.isUnlocked(dynamicEntity1.period)) {
                                startReciteWords();
                            } else {
                                // The dialog is shown on the current activity when that is a
                                // CoursewareActivity, otherwise on the adapter's own context.
                                FragmentActivity currentActivity = AppManager.getInstance().getCurrentActivity();
                                if (currentActivity instanceof CoursewareActivity) {
                                    DialogUtil.showPeriodDialog(currentActivity, false, "语文同步学", dynamicEntity1.period);
                                } else {
                                    DialogUtil.showPeriodDialog(mContext, false, "语文同步学", dynamicEntity1.period);
                                }
                            }
                            break;
                        case 10:/*查看更多勋章*/
                            //查看我的勋章
                            MedalDetailsActivity.start(mContext, dynamicEntity1.source_id, dynamicEntity1.uid);
                            // The page view is recorded only when the medal owner is not the
                            // logged-in user.
                            if (dynamicEntity1.uid != OwnApplicationLike.getUserInfo().user_id) {
                                ActionTracker.trackPageView("他人的勋章列表页");
                            }
                            break;
                        case 11:/*语文PK，跳往学科页，分专区/地区动态*/
                            CommonWebViewActivity.start(mContext,
                                    AppUrls.PK_URL + "?topic_type=3&subject_id=" + SubjectEnum.CHINESE.getSubjectId(), false);
                            break;
                        case 12:/*AI课程内容*/
                            // The course list URL is built from the base URL and the bound item's
                            // course_type, with edition_id fixed at 0.
                            String url = UrlUtil.getBaseUrl()+"/app/activity/ai-course/course-list.html?course_type_id="+item.studyDynamicEntity.course_type+"&edition_id=0";
                            CommonWebViewActivity.start(mContext,url, false);
                            break;
                        case 13://跳转至换装公证页
                            CommonWebViewActivity.start(mContext,AppUrls.MALL_URL+"?mallId=2",false);
                            break;
                    }
                }
            });
        }
        /*请求处理*/
        View mTvBtnBlue = helper.getView(R.id.tv_btn_blue);
        if (null != mTvBtnBlue) {
            // Each blue-button case first records a tracking click with its own label and then
            // navigates, mostly to the same targets as the content area above.
            mTvBtnBlue.setTag(dynamicEntity);
            mTvBtnBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickMultipleEntity.StudyDynamicEntity dynamicEntity1 = (QuickMultipleEntity.StudyDynamicEntity) v.getTag();
                    switch (helper.getItemViewType()) {
                        case 1:/*听听更多*/
                            ActionTracker.trackDynamicClick("去瞧瞧", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            UserDubActivity.startByDubId(mContext, dynamicEntity1.user_submit_id);
                            break;
                        case 2:/*听背*/
                            ActionTracker.trackDynamicClick("去听听", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            ReciteArticleResultActivity.start(mContext, 2, dynamicEntity1.user_submit_id, "", dynamicEntity1.nick_name, dynamicEntity1.avatar_img);
                            break;
                        case 3:/*朗读*/
                            ActionTracker.trackDynamicClick("去听听", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            ReciteArticleResultActivity.start(mContext, 3, dynamicEntity1.user_submit_id, "", dynamicEntity1.nick_name, dynamicEntity1.avatar_img);
                            break;
                        case 4:/*练听*/
                            ActionTracker.trackDynamicClick("去PK", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            CommonWebViewActivity.start(mContext,
                                    AppUrls.PK_URL + "?topic_type=1&subject_id=" + SubjectEnum.ENGLISH.getSubjectId(), false);
                            break;
                        case 5:/*数学PK*/
                            ActionTracker.trackDynamicClick("去PK", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            if (OwnApplicationLike.isZheJiao()) {
                                HttpClient.execute(RequestFactory.create(720, 2), new RequestCallback() {
                                    @Override
                                    public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {
                                        List<PkSignUpInfoEntity> pkSignUpInfoEntityList = (List<PkSignUpInfoEntity>) absResult.getData();
                                        if (pkSignUpInfoEntityList == null || pkSignUpInfoEntityList.size() <= 0) {
                                            CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                        } else {
                                            PkSignUpInfoEntity signUpInfoEntity = pkSignUpInfoEntityList.get(0);
                                            if (1 == signUpInfoEntity.sign_up) {
                                                //已报名
                                                CommonWebViewActivity.start(mContext,
                                                        AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId(), false);
                                            } else {
                                                //未报名
                                                CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(RequestInfo requestInfo, String s) {
                                        CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                    }
                                });
                            } else {
                                CommonWebViewActivity.start(mContext,
                                        AppUrls.PK_URL + "?topic_type=2&subject_id=" + SubjectEnum.MATH.getSubjectId(), false);
                            }
                            break;
                        case 6:/*你问我答*/
                            ActionTracker.trackDynamicClick("去学习", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            //你问我答
                            UnitPartListActivity.start(mContext, 10);
                            break;
                        case 7:/*点读*/
                            ActionTracker.trackDynamicClick("去学习", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            //点读
                            CommonWebViewActivity.start(mContext, AppUrls.POINT_READ_URL, false);
                            break;
                        case 8:/*听写*/
                            ActionTracker.trackDynamicClick("去听写", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            //听写
                            LWHomeActivity.start(mContext, SubjectEnum.ENGLISH.getSubjectId());
                            break;
                        case 9:/*听写馆-语文读词*/
                            ActionTracker.trackDynamicClick("去听写", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            // The same lock-flag and period rules as the content-area case apply,
                            // after the click has been tracked.
                            if (PrefsUtil.getInt(mContext, "KEY_DICBTN_LOCK" + OwnApplicationLike.getUserInfo().user_id, 0) == 1) {
                                startReciteWords();
                                return;
                            }
                            if (PeriodChecker.isUnlocked(dynamicEntity1.period)) {
                                startReciteWords();
                            } else {
                                FragmentActivity currentActivity = AppManager.getInstance().getCurrentActivity();
                                if (currentActivity instanceof CoursewareActivity) {
                                    DialogUtil.showPeriodDialog(currentActivity, false, "语文同步学", dynamicEntity1.period);
                                } else {
                                    DialogUtil.showPeriodDialog(mContext, false, "语文同步学", dynamicEntity1.period);
                                }
                            }
                            break;
                        case 10:/*查看更多勋章*/
                            ActionTracker.trackDynamicClick("查看我的勋章", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            //查看我的勋章
                            CommonWebViewActivity.start(mContext, AppUrls.MY_MEDAL_URL, false);
                            ActionTracker.trackEvent("个人空间动态-查看我的勋章");
                            break;
                        case 11:/*语文PK，跳往学科页，分专区/地区动态*/
                            ActionTracker.trackDynamicClick("去PK", item.dynamicName(),
                                    Constants.getSubjectName(dynamicEntity1.subject_id),
                                    pageSource);
                            CommonWebViewActivity.start(mContext,
                                    AppUrls.PK_URL + "?topic_type=3&subject_id=" + SubjectEnum.CHINESE.getSubjectId(), false);
                            break;
                        case 12:/*AI课程内容*/
                        {
                            String url1 = UrlUtil.getBaseUrl()+"/app/activity/ai-course/course-list.html?course_type_id="+item.studyDynamicEntity.course_type+"&edition_id=0";
                            CommonWebViewActivity.start(mContext,url1, false);
                            break;
                        }
                        case 13:
                            CommonWebViewActivity.start(mContext,AppUrls.MALL_URL+"?mallId=2",false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 处理PK 按钮
     *
     * @param helper
     * @param item
     */
    private void bindPkButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set here; the tap behaviour for this type comes from the blue-button
        // switch in bindCommonContent.
        helper.setText(R.id.tv_btn_blue, "去PK");
    }

    /**
     * 处理听写按钮
     *
     * @param helper
     * @param item
     */
    private void bindReciteButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // The button's visibility follows showDictButton, which only changes when
        // updateDictButtonVisibility runs.
        helper.setGone(R.id.tv_btn_blue, showDictButton);
        helper.setText(R.id.tv_btn_blue, "去听写");
    }

    /**
     * 处理去瞧瞧按钮
     *
     * @param helper
     * @param item
     */
    private void bindWordButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch opens the user's dub for type 1.
        helper.setText(R.id.tv_btn_blue, "去瞧瞧");
    }

    /**
     * 可视化类型
     *
     * @param helper
     * @param item
     */
    private void bindVisualizeButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Used for type 13: hides the AI icon and draws the stacked outfit layers into
        // fl_visualize_container at 150dp height with no bottom margin.
        helper.setText(R.id.tv_btn, "我也去换装");
        ViewGroup mFlContainer = helper.getView(R.id.fl_visualize_container);
        ImageView iconAI = helper.getView(R.id.iv_ai);
        iconAI.setVisibility(View.GONE);
        /*建议尺寸150*/
        showVisualizeLayers(item.studyDynamicEntity.visualize_info, mFlContainer, 150, item.studyDynamicEntity.visualize_sex, false);

    }

    /**
     * 语文PK
     *
     * @param helper
     * @param item
     */
    private void bindPkButtonAlt(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        helper.setText(R.id.tv_btn_blue, "去PK");
    }

    /**
     * 朗读
     *
     * @param helper
     * @param item
     */
    private void bindListenResourceButton(BaseViewHolder helper, final QuickMultipleEntity item, final int pos) {
        // The gold button opens the recording page with mode 3 for the post's source_id; a missing
        // entity or a source_id of 0 or below shows a toast instead.
        helper.setText(R.id.tv_btn_blue, "去听听");
        helper.setText(R.id.tv_btn_gold, "我也要读");
        helper.setOnClickListener(R.id.tv_btn_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != item.studyDynamicEntity && item.studyDynamicEntity.source_id > 0) {
                    //跳转录音页面
                    ResourcePlayer.start(mContext, item.studyDynamicEntity.source_id, 3, SubjectEnum.CHINESE.getSubjectId(), null);
                } else {
                    Toast.makeText(mContext, "资源正在准备中", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 听听背
     *
     * @param helper
     * @param item
     */
    private void bindReciteResourceButton(BaseViewHolder helper, final QuickMultipleEntity item, final int pos) {
        // Same as the reading type, but the recording page is opened with mode 2.
        helper.setText(R.id.tv_btn_blue, "去听听");
        helper.setText(R.id.tv_btn_gold, "我也要背");

        helper.setOnClickListener(R.id.tv_btn_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != item.studyDynamicEntity && item.studyDynamicEntity.source_id > 0) {
                    //跳转录音页面
                    ResourcePlayer.start(mContext, item.studyDynamicEntity.source_id, 2, SubjectEnum.CHINESE.getSubjectId(), null);
                } else {
                    Toast.makeText(mContext, "资源正在准备中", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 去学习
     *
     * @param helper
     * @param item
     */
    private void bindLearnButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch handles the tap for type 6.
        helper.setText(R.id.tv_btn_blue, "去学习");
    }

    /**
     * 点读去学习
     *
     * @param helper
     * @param item
     */
    private void bindLearnButtonAlt(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch handles the tap for type 7.
        helper.setText(R.id.tv_btn_blue, "去学习");
    }

    /**
     * 英语听PK
     *
     * @param helper
     * @param item
     */
    private void bindPkButtonOther(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch handles the tap for type 4.
        helper.setText(R.id.tv_btn_blue, "去PK");
    }

    private void bindListenWriteButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch handles the tap for type 8.
        helper.setText(R.id.tv_btn_blue, "去听写");
    }

    /**
     * 处理可视化图片数组
     */
    private VisualizeShowEntity pickVisualizeEntity(int prop_type, List<VisualizeEntity> uploadList, int face_type) {
        // Scans every entry, and each entry with a matching prop_type replaces the result, so the
        // last match wins. For prop_type 1 with face_type 1 the second URL is taken, in every
        // other case the first; an entry with face URLs [a, b] yields a for face_type 0 and b for
        // face_type 1, while [a] alone yields no URL for face_type 1.
        VisualizeShowEntity showEntity = new VisualizeShowEntity();
        // An empty entity rather than null is returned, so callers can always add a layer, which
        // then stays blank.
        if (uploadList == null || uploadList.isEmpty()) {
            return showEntity;
        }
        for (VisualizeEntity entity : uploadList) {
            if (entity.prop_type == prop_type) {
                if (prop_type == 1) {/*脸部且 face_type 为 1 时取第二张图*/
                    if (face_type == 1) {
                        // A fresh entity per match means a later match without enough URLs clears
                        // a URL found in an earlier match.
                        showEntity = new VisualizeShowEntity();
                        if (entity.img_urls != null && entity.img_urls.size() > 1) {
                            showEntity.netUrl = entity.img_urls.get(1);
                        }
                        continue;
                    }
                }
                showEntity = new VisualizeShowEntity();
                if (entity.img_urls != null && entity.img_urls.size() > 0) {
                    showEntity.netUrl = entity.img_urls.get(0);
                }
            }
        }
        return showEntity;
    }

    /**
     * 勋章列表
     *
     * @param helper
     * @param item
     */
    private void bindMedalButton(BaseViewHolder helper, QuickMultipleEntity item, int pos) {
        // Only the label is set; the blue-button switch opens the medal web page for type 10.
        helper.setText(R.id.tv_btn_blue, "查看我的勋章");
    }

    /*点击使用听写按钮*/
    private void startReciteWords() {
        // Requests the word list using the user's saved KEY_SHOW_DICBTN value, the Chinese subject
        // id and 50. A failed request is ignored, so nothing opens.
        HttpClient.execute(RequestFactory.create(520,
                PrefsUtil.getInt(mContext, "KEY_SHOW_DICBTN" + OwnApplicationLike.getUserInfo().user_id, 0),
                SubjectEnum.CHINESE.getSubjectId(), 50),
                new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {
                        CourseResourceEntity courseResourceEntity = (CourseResourceEntity) absResult.getData();
                        RspCatalogStudyLog log = (RspCatalogStudyLog) PrefsUtil.getObject(mContext, Constants.getCatalogStudyLogKey(SubjectEnum.CHINESE.getSubjectId()));
                        // Both early returns happen before anything is opened or queued, so an
                        // empty word list or a missing saved catalog log for Chinese leaves
                        // pendingDownloads as it was.
                        if (null == courseResourceEntity.content || courseResourceEntity.content.size() == 0) {
                            return;
                        }
                        if (null == log) {
                            return;
                        }
                        ArrayList<ReciteWordEntity> listWord = new ArrayList<ReciteWordEntity>();
                        // Each word copies the audio URL into both audio fields, the pronunciation
                        // into chinese_text and the word into english_text, and carries the total
                        // count, so a 12-word list gives each entry word_count 12, plus the
                        // catalog name and id from the saved log.
                        for (int index = 0; index < courseResourceEntity.content.size(); index++) {
                            ReciteWordEntity itemWord = new ReciteWordEntity();
                            //单词录音
                            itemWord.audio_url = courseResourceEntity.content.get(index).cn_word_audio_url;
                            //单词录音
                            itemWord.cn_word_audio_url = courseResourceEntity.content.get(index).cn_word_audio_url;
                            //词语注音
                            itemWord.chinese_text = courseResourceEntity.content.get(index).cn_word_pron;
                            //词语
                            itemWord.english_text = courseResourceEntity.content.get(index).cn_word_name;

                            itemWord.material_id = courseResourceEntity.content.get(index).material_id;
                            //总共词数
                            itemWord.word_count = courseResourceEntity.content.size();
                            //课文名称
                            itemWord.catalog_en_text = log.catalog_name;
                            //课文id
                            itemWord.catalog_id = log.catalog_id;
                            // The book is looked up per word; when present, its grade and volume
                            // go into the word and into the shared LWDataSingleton, which
                            // therefore holds the last word's values.
                            NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                            if (book != null) {
                                itemWord.grade = book.grade_id;
                                itemWord.volume = book.volume;
                                LWDataSingleton.getInstance().grade = book.grade_id;
                                LWDataSingleton.getInstance().volume = itemWord.volume;
                            }
                            listWord.add(itemWord);
                        }
                        // The dictation screen opens before any download starts, so missing audio
                        // is fetched while that screen is already showing.
                        LWStartActivity.startByWords(mContext, SubjectEnum.CHINESE.getSubjectId(), listWord);
                        // Cleared first so only files missing for this word list are queued.
                        pendingDownloads.clear();
                        //预先判断需下载的数据
                        if (!listWord.isEmpty()) {
                            ResourceFileEn resources;
                            for (ReciteWordEntity word : listWord) {
                                if (!TextUtils.isEmpty(word.audio_url)) {
                                    // Only non-empty URLs whose file is not on disk are queued;
                                    // each queued resource uses the same type 2 and id 0 that the
                                    // existence check passes to getFilePath.
                                    if (!FileUtil.exists(DownloadPathResolver.getFilePath(2, 0L, word.audio_url))) {
                                        resources = new ResourceFileEn();
                                        resources.id = 0L;
                                        resources.type = 2;
                                        resources.url = word.audio_url;
                                        pendingDownloads.add(resources);
                                    }
                                }
                            }
                        }
                        //下载文件
                        if (!pendingDownloads.isEmpty()) {
                            // All downloader callbacks are empty, so success, progress and failure
                            // of the download are not observed here.
                            ResourceDownloader downloader = new ResourceDownloader(
                                    1, mContext, pendingDownloads, new ResourceDownloader.DownloadListener() {

                                @Override
                                public void onDownLoadSuccess() {

                                }

                                @Override
                                public void onDownLoadProgressChanged(int count) {
                                }

                                @Override
                                public void onDownLoadFail() {
                                }

                                @Override
                                public void onDownLoadCancel() {
                                }

                                @Override
                                public void onDownLoadStart() {
                                }
                            });
                            downloader.start();
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String s) {

                    }
                });
    }

    /**
     * The adapter position is read at bind time and passed down; the like handler later uses it
     * for notifyItemChanged. Common content is bound first, then the per-type step sets button
     * texts, and any type above 13 gets only the common content.
     */
    @Override
    protected void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        int pos = helper.getAdapterPosition();
        Log.d("HHHH", "convert: position" + pos);
        bindCommonContent(helper, item, pos);
        switch (helper.getItemViewType()) {
            case 1:/*听听更多*/
                bindWordButton(helper, item, pos);
                break;
            case 2:/*听背*/
                bindReciteResourceButton(helper, item, pos);
                break;
            case 3:/*朗读*/
                bindListenResourceButton(helper, item, pos);
                break;
            case 4:/*英语听PK*/
                bindPkButtonOther(helper, item, pos);
                break;
            case 5:
                bindPkButton(helper, item, pos);
                break;
            case 6:/*你问我答*/
                bindLearnButton(helper, item, pos);
                break;
            case 7:/*点读*/
                bindLearnButtonAlt(helper, item, pos);
                break;
            case 8:/*听写*/
                bindListenWriteButton(helper, item, pos);
                break;
            case 9:/*听写馆*/
                bindReciteButton(helper, item, pos);
                break;
            case 10:/*查看勋章*/
                bindMedalButton(helper, item, pos);
                break;
            case 11:/*语文PK*/
                bindPkButtonAlt(helper, item, pos);
                break;
            case 12:
                bindCourseImage(helper, item, pos);
                break;
            case 13:
                bindVisualizeButton(helper, item, pos);
                break;
        }
    }

    /*更新数据*/
    public void updateDictButtonVisibility(Context context) {
        // Reads the per-user KEY_SHOW_DICBTN value; any positive value shows the button and 0 or
        // below hides it. The same stored value is sent as a request parameter in
        // startReciteWords.
        int tagItem = PrefsUtil.getInt(context, "KEY_SHOW_DICBTN" + OwnApplicationLike.getUserInfo().user_id, 0);
        showDictButton = tagItem > 0 ? true : false;
        // Every row is rebound so type-9 items already on screen pick up the new visibility.
        notifyDataSetChanged();
    }

    /*头像容器部分*/
    public void showVisualizeLayers(List<VisualizeEntity> uploadList, ViewGroup mFlContainer, int widthDP, int sex_prop_id, boolean hasMargin) {
        // Earlier layers are removed first because a recycled container still holds the previous
        // item's image views.
        mFlContainer.removeAllViews();
        // Seven layers are built in draw order: the first face image, a body image chosen by sex
        // (1 man, 2 woman, other values none), the second face image, then prop types 3, 2, 4 and
        // 5; FrameLayout draws later children above earlier ones.
        List<VisualizeShowEntity> list = new ArrayList<>();
        list.add(pickVisualizeEntity(1, uploadList, 0));
        VisualizeShowEntity visualizeShowEntity = new VisualizeShowEntity();
        if (sex_prop_id == 1) {
            visualizeShowEntity.resId = R.drawable.visualize_man_icon;
        } else if (sex_prop_id == 2) {
            visualizeShowEntity.resId = R.drawable.visualize_woman_icon;
        }
        list.add(visualizeShowEntity);

        list.add(pickVisualizeEntity(1, uploadList, 1));
        list.add(pickVisualizeEntity(3, uploadList, 0));
        list.add(pickVisualizeEntity(2, uploadList, 0));
        list.add(pickVisualizeEntity(4, uploadList, 0));
        list.add(pickVisualizeEntity(5, uploadList, 0));
        for (VisualizeShowEntity visualizeShowEntity1 : list) {
            // Every layer has the same size, 40% as wide as it is tall: widthDP 150 at density 2
            // gives 300px high and 120px wide, anchored bottom-center and raised by 60dp when
            // hasMargin is set.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) (ScreenUtil.dp2px(mContext, widthDP) * 0.4f), ScreenUtil.dp2px(mContext, widthDP));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            if (hasMargin) {
                layoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 60f);
            }
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            // A remote URL wins over a local drawable; with neither, the ImageView stays empty but
            // is still added, so the container always holds seven children.
            if (!TextUtils.isEmpty(visualizeShowEntity1.netUrl)) {
                Glide.with(mContext).load(visualizeShowEntity1.netUrl).into(imageView);
            } else if (visualizeShowEntity1.resId != 0) {
                imageView.setImageResource(visualizeShowEntity1.resId);
            }
            mFlContainer.addView(imageView);
        }
        int headSize = 170;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (ScreenUtil.dp2px(mContext, headSize) * 0.4f), ScreenUtil.dp2px(mContext, headSize));
        lp.gravity = Gravity.CENTER;
    }
}
