/*
 * Shows the signed-in user's personal page: coin balance, names, class, avatar, per-subject
 * textbooks, star count, unread-message icon and the diandu book label, plus entries that open
 * settings, web pages and other screens. onCreateView binds the views, registers with EventBus,
 * and prepares the share listener and the review-reward tips. onResume, onVisibleToUser and
 * onHiddenChanged send numbered requests through RequestFactory. onResponse and onFailure switch
 * on the request type to update views and preference caches. A posted UserEntity redraws the user
 * info and may show a one-time name guide, while pendingServiceKey carries which service entry was
 * tapped from onClick to the type 144 handlers.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestClass;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentStarCountEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.DoneHomeWorkActivity;
import com.pelbelor.xxxx.aphone.personal.activity.GetEnglishNameActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MessageMainNewActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.activity.RankListActivity;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetActivity;
import com.pelbelor.xxxx.aphone.personal.entity.HtmlEntity;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.ItemListener;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.ServerConfig;

/**
 * Registers itself as the click listener for every tappable view and dialog button, and as the
 * callback for every request it sends, so onClick switches on view id and onResponse and onFailure
 * switch on request type.
 */
public class MeFragment extends BaseFragment implements RequestCallback {

    /**
     * Config key sent with request type 144 by the customer-service entry. When pendingServiceKey
     * equals it, the fallback call-center path ends in index; any other non-empty key gives
     * reward.
     */
    public static final String CUSTOMER_URL_KEY = "en_app_customer_url";
    /**
     * Prefix joined with the user id to form a per-user Hawk flag. The flag defaults to true and
     * is set to false just before the guide is shown, so each user is offered it at most once from
     * this code.
     */
    public static final String SET_NAME_GUIDE_KEY = "KEY_SET_NAME_GUIDE";
    private LinearLayout dianduSetLayout;
    /**
     * Review-reward dialog, built on the first showCommentDialog call and reused afterwards; its
     * close, score and online-service buttons route back through onClick.
     */
    private Dialog vipDialog;
    /**
     * Config key of the service entry last tapped. It is set in onClick before a type 144 request
     * and cleared once a reply is handled, so an empty value means no service page is pending.
     */
    private String pendingServiceKey;
    /**
     * Avatar URL loaded last, compared with the next one so the placeholder is cleared only when a
     * different non-empty URL replaces an earlier one.
     */
    private String lastAvatarUrl;
    /**
     * Built in setupShare and passed to ShareHelper for both single-target shares and share
     * boards; after the base handling it grants the app-share award.
     */
    private ShareResultListener shareListener;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private ImageButton msgButton;
    private ImageButton settingButton;
    private SimpleDraweeView headImage;
    private TextView nameText;
    private TextView enNameText, setNameText;
    private LinearLayout nameLayout;
    private TextView wisdomCoinText, couponText, dubbingText;
    private TextView classText;
    private TextView englishTextbookText, chineseTextbookText, mathTextbookText, englishLabelText;
    /**
     * Assigned in bindClickListeners, not initViews, and read by refreshTextbookVisibility, which
     * therefore has to run after it.
     */
    LinearLayout chineseTextbookView, mathTextbookView;
    private LinearLayout parentCollectLayout;
    private NestedScrollView scrollView;
    private LinearLayout englishTextbookView;
    /**
     * Shows the grade and volume of the first book choice from request type 469, formatted by
     * formatGradeVolume.
     */
    private TextView dianduText;
    /**
     * Rows for the review dialog; rebuilt by buildCommentTips and read only when the dialog is
     * first created.
     */
    private List<HtmlEntity> commentTips = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        initViews(view);
        // Registers with EventBus here, and onDestroy unregisters. The comment tips it builds read
        // the subject flags from preferences at this moment.
        setupShare();
        return view;
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        // Asks for unread-message counts each time the page becomes visible; the type 171 reply
        // swaps the message button icon.
        execute(RequestFactory.create(171), this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserEntity event) {
        // EventBus calls this on the main thread when a UserEntity is posted. Passing true is what
        // lets showSetNameGuide display the guide, which the other refresh paths never do.
        refreshUserInfo(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the switch to shown triggers a refresh; hiding does nothing.
        if (!hidden) {
            // 重新显示时刷新数据
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The book-choice request is sent only when isRenJiao is true; its reply fills the diandu
        // text.
        if (OwnApplicationLike.isRenJiao()) {
            execute(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId()), this);
        }
        // onVisibleToUser also sends this unread-message request, so the same request can go out
        // twice when both run.
        execute(RequestFactory.create(171), this);
        refreshData();
    }

    private void setupShare() {
        // Registered during view creation and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        shareListener = new ShareResultListener("", "我的") {
            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                super.onResult(shareMedia);

                // An award is requested for every share result reported to this listener, with
                // both numeric arguments zero.
                AwardHelper.awardAction(AwardHelper.AwardType.APP_SHARE, 0, 0);
            }
        };
        buildCommentTips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Finds the page views and makes this fragment their click listener, then applies the share
     * and textbook visibility rules and the scroll behaviour of the floating audio window.
     */
    private void initViews(View view) {
        // The host activity is cast to BaseActivity, so any other host throws ClassCastException
        // here.
        readerHelper = new RJReaderHelper((BaseActivity) getActivity());
        scrollView = view.findViewById(R.id.nsv);
        msgButton = view.findViewById(R.id.btn_me_msg);
        settingButton = view.findViewById(R.id.btn_me_setting);
        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.tv_me_name);
        enNameText = view.findViewById(R.id.tv_en_name);
        setNameText = view.findViewById(R.id.tv_set_name);
        nameLayout = view.findViewById(R.id.ll_name);
        wisdomCoinText = view.findViewById(R.id.tv_me_wisdom_coin);
        couponText = view.findViewById(R.id.tv_me_coupon);
        dubbingText = view.findViewById(R.id.tv_me_dubbing);
        classText = view.findViewById(R.id.tv_me_class);
        englishTextbookText = view.findViewById(R.id.tv_me_english_textbook);
        chineseTextbookText = view.findViewById(R.id.tv_me_chinese_textbook);
        mathTextbookText = view.findViewById(R.id.tv_me_math_textbook);
        englishLabelText = view.findViewById(R.id.tv_english);
        // The label text depends only on whether the constant set contains 7.
        if (AppConstants.SPECIAL_ID_SET.contains(7)) {
            englishLabelText.setText("英语教材教辅");
        } else {
            englishLabelText.setText("英语课本");
        }
        dianduText = view.findViewById(R.id.text_diandu);
        dianduSetLayout = view.findViewById(R.id.view_diandu_set);
        msgButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        couponText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        setNameText.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        dianduSetLayout.setOnClickListener(this);

        // Has to run before refreshTextbookVisibility, because it assigns the three textbook row
        // fields that method dereferences.
        bindClickListeners(view);

        // isShareHidden returns false, so these views stay as the layout sets them and the avatar
        // keeps its click handler.
        if (isShareHidden()) {
            dianduSetLayout.setVisibility(View.GONE);
            view.findViewById(R.id.view_me_share_to_friend).setVisibility(View.GONE);
            headImage.setOnClickListener(null);
        }

        refreshTextbookVisibility();

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nsv, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down (y growing) hides the floating audio window and scrolling up
                // shows it again; an event with unchanged y leaves it as it is.
                if (scrollY > oldScrollY) {
                    FloatingAudioWindow.getInstance().hide();
                }

                if (scrollY < oldScrollY) {
                    FloatingAudioWindow.getInstance().show();
                }
            }
        });
    }

    /**
     * Shows or hides each subject's textbook row from its preference flag. Each flag defaults to
     * true, so a missing flag shows the row.
     */
    private void refreshTextbookVisibility() {
        if (PreferenceKeys.getBoolean(getContext(), "KEY_HAS_ENGLISH", true)) {
            englishTextbookView.setVisibility(View.VISIBLE);
        } else {
            englishTextbookView.setVisibility(View.GONE);
        }
        if (PreferenceKeys.getBoolean(getContext(), "KEY_HAS_CHINESE", true)) {
            chineseTextbookView.setVisibility(View.VISIBLE);
        } else {
            chineseTextbookView.setVisibility(View.GONE);
        }
        if (PreferenceKeys.getBoolean(getContext(), "KEY_HAS_MATH", true)) {
            mathTextbookView.setVisibility(View.VISIBLE);
        } else {
            mathTextbookView.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        // Syncs the session, then requests the coupon and star counts, and then redraws the user
        // info from the cached UserEntity. The two requests reply later in onResponse, so the text
        // drawn here uses values already held.
        UserSessionSync.refreshUserSession();

        /* 优惠券数量 */
        requestCouponCount();
        /* 获取星级数量 */
        requestStarCount();
        /* 用户数据 */
        refreshUserInfo(false);
    }

    /**
     * Fills the coin, name, class, avatar and textbook views from the application's current
     * UserEntity. onEventChange is passed through to showSetNameGuide and is true only on the
     * UserEntity event path.
     */
    private void refreshUserInfo(boolean onEventChange) {
        // The coin text uses integer division by 100: a gold value of 1250 shows 12, and anything
        // below 100 shows 0.
        UserEntity user = OwnApplicationLike.getUserInfo();
        /* 智慧币 */
        wisdomCoinText.setText(String.valueOf(user.memberInfo.gold / 100));

        CommonUtils.bindNameViews(user, nameText, enNameText);
        // A default_name of 1 hides the name row and shows the set-name prompt instead; any other
        // value does the reverse.
        if (user.default_name == 1) {
            nameLayout.setVisibility(View.GONE);
            setNameText.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            setNameText.setVisibility(View.GONE);
        }
        /* 班级信息 */
        if (!CommonUtils.isEmpty(user.class_info.class_name)) {
            classText.setText(user.class_info.class_name);
        } else {
            // Shown when the class name is empty.
            classText.setText("未加入");
        }
        /* 头像 */
        if (!CommonUtils.isEmpty(user.avatar_url)) {
            // Example: a last URL of a and a new URL of b clear the placeholder before b loads. On
            // the first load lastAvatarUrl is null, so the placeholder stays.
            if (!CommonUtils.isEmpty(lastAvatarUrl) && !CommonUtils.isEmpty(user.avatar_url)
                    && !lastAvatarUrl.equals(user.avatar_url)) {
                GenericDraweeHierarchy hierarchy = headImage.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                headImage.setHierarchy(hierarchy);
            }
            headImage.setImageURI(ImageUrlHelper.fromUrl(user.avatar_url));
            lastAvatarUrl = user.avatar_url;
        } else {
            // With no avatar URL the bundled default head image is shown, and lastAvatarUrl is
            // left unchanged.
            headImage.setImageURI(ImageUrlHelper.fromResource(R.drawable.user_head));
        }

        // Each book sets the text for its subject. A later book of the same subject overwrites an
        // earlier one, other subject ids are skipped, and a null list leaves all three texts as
        // they were.
        if (user.books != null) {
            for (NewUserBookInfoEntity entity : user.books) {
                String bookName = entity.edition_name + "/" + entity.getGradeName();
                if (SubjectEnum.CHINESE.getSubjectId() == entity.subject_id) {
                    chineseTextbookText.setText(bookName);
                } else if (SubjectEnum.MATH.getSubjectId() == entity.subject_id) {
                    mathTextbookText.setText(bookName);
                } else if (SubjectEnum.ENGLISH.getSubjectId() == entity.subject_id) {
                    englishTextbookText.setText(bookName);
                }
            }
        }
        showSetNameGuide(onEventChange, user);
    }

    /**
     * Shows the set-name guide only when all four conditions hold: the per-user flag is still
     * true, the call came from the UserEntity event, the user still has a default name, and the
     * host's current fragment is a MeFragment.
     */
    private void showSetNameGuide(boolean onEventChange, UserEntity user) {
        boolean canShowGuide = HawkCacheUtil.getOrDefault(SET_NAME_GUIDE_KEY + user.user_id, true);
        if (canShowGuide && onEventChange && user.default_name == 1) {
            try {
                // The outer catch swallows a failed cast, so a host that is not a
                // FrameHomeActivity simply shows no guide.
                BaseFragment declaredF = ((FrameHomeActivity) getActivity()).getCurrentFragment();
                if (declaredF != null && declaredF instanceof MeFragment) {
                    // Posting delays the measurement until the view has been laid out, so its
                    // screen position and measured height are set.
                    setNameText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] location = new int[2];
                                setNameText.getLocationOnScreen(location);
                                int measuredHeight = setNameText.getMeasuredHeight();
                                // Example: a top of 400 px and a height of 60 px, with 25 dp
                                // converting to 50 px, give 400 + 30 - 50 = 380.
                                int centerY = location[1] + measuredHeight / 2 - CommonUtils.dp2px(getContext(), 25.0F);
                                // The flag is cleared before the guide is shown, so it is not
                                // offered again for this user even if showing it throws.
                                HawkCacheUtil.put(SET_NAME_GUIDE_KEY + user.user_id, false);
                                GuideHelper.showSetNameGuide(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), centerY,
                                        new ItemListener() {
                                            @Override
                                            public void onItemAdded(Object object, int position) {
                                                // Tapping through the guide opens the English-name
                                                // screen with the current user.
                                                GetEnglishNameActivity.start(getContext(), OwnApplicationLike.getUserInfo());
                                            }

                                            @Override
                                            public void onItemRemoved(Object object, int position) {

                                            }
                                        });
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Builds a Chinese grade-and-volume label. Grades 1 to 6 and volumes 1 or 2 map to text, and
     * any other value adds nothing: (3, 2) gives 三年级下册, (7, 1) gives just 上册, and (0, 0) gives an
     * empty string.
     */
    public String formatGradeVolume(int grade, int volume) {
        String gradeStr = "";
        String volumeStr = "";
        switch (grade) {
            case 1:
                gradeStr = "一年级";
                break;
            case 2:
                gradeStr = "二年级";
                break;
            case 3:
                gradeStr = "三年级";
                break;
            case 4:
                gradeStr = "四年级";
                break;
            case 5:
                gradeStr = "五年级";
                break;
            case 6:
                gradeStr = "六年级";
                break;
        }

        if (volume == 1) {
            volumeStr = "上册";
        } else if (volume == 2) {
            volumeStr = "下册";
        }
        return gradeStr + volumeStr;
    }


    /**
     * The type 173 reply only caches the coupon count in preferences; couponText is not updated
     * here.
     */
    private void requestCouponCount() {
        execute(RequestFactory.create(173), this);
    }

    /**
     * Request type 174 carries the user id; its reply caches the term star count and then displays
     * it.
     */
    private void requestStarCount() {
        execute(RequestFactory.create(174, OwnApplicationLike.getUserId()), this);
    }

    /**
     * Makes this fragment the click listener of the remaining entries and assigns the three
     * textbook row fields.
     */
    private void bindClickListeners(View view) {
        view.findViewById(R.id.ll_me_wisdom_coin).setOnClickListener(this);
        view.findViewById(R.id.ll_me_leader_board).setOnClickListener(this);
        view.findViewById(R.id.ll_me_dubbing).setOnClickListener(this);
        view.findViewById(R.id.tv_me_member_center).setOnClickListener(this);
        view.findViewById(R.id.tv_me_wisdom_coin_shop).setOnClickListener(this);
        view.findViewById(R.id.tv_card_activation).setOnClickListener(this);
        view.findViewById(R.id.view_me_completed_work).setOnClickListener(this);
        view.findViewById(R.id.view_me_my_class).setOnClickListener(this);
        chineseTextbookView = view.findViewById(R.id.view_me_chinese_textbook);
        chineseTextbookView.setOnClickListener(this);
        mathTextbookView = view.findViewById(R.id.view_me_math_textbook);
        mathTextbookView.setOnClickListener(this);
        view.findViewById(R.id.view_me_my_customer_service).setOnClickListener(this);
        view.findViewById(R.id.ll_eye_shield).setOnClickListener(this);
        view.findViewById(R.id.view_me_encourage).setOnClickListener(this);
        view.findViewById(R.id.view_me_share_to_friend).setOnClickListener(this);
        englishTextbookView = view.findViewById(R.id.view_me_english_textbook);
        englishTextbookView.setOnClickListener(this);
        parentCollectLayout = view.findViewById(R.id.ll_parent_collect);
        // The parent-collection row is made visible and clickable only when the running package
        // name equals this one value; otherwise its visibility stays as the layout sets it.
        if (ContextUtil.getPackageName().equals("com.pelbelor.hyw.aphone")) {
            parentCollectLayout.setVisibility(View.VISIBLE);
            parentCollectLayout.setOnClickListener(this);
        }
    }

    /**
     * One switch handles both the page views and the review dialog buttons; ids with no case reach
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                StudentInfoFragmentActivity.start(getContext(), OwnApplicationLike.getUserId());
                break;
            case R.id.iv_close:
                // The close, score and online-service ids come only from the dialog, whose
                // listeners are set after vipDialog is assigned, so vipDialog is non-null on these
                // paths.
                vipDialog.dismiss();
                break;
            case R.id.ll_name:
                GetEnglishNameActivity.start(getContext(), OwnApplicationLike.getUserInfo());
                break;

            case R.id.ll_eye_shield:
                CommonWebViewActivity.start(getActivity(), UrlParamUtil.processUrl(AppConfig.EYESHIELD_URL), true);
                break;
            case R.id.btn_score:
                openAppStore();
                // The dialog is dismissed whether or not the store opens; openAppStore reports a
                // missing store with a toast.
                vipDialog.dismiss();
                break;
            case R.id.btn_online_service:
                // The key is stored before the request so the type 144 handlers can open the
                // reward fallback page if no usable value comes back.
                pendingServiceKey = "en_app_get_reward_url";
                // onResponse and onFailure both call hideLoading for requests sent this way.
                executeWithLoading(RequestFactory.create(144, "en_app_get_reward_url"), this);
                vipDialog.dismiss();
                break;
            case R.id.btn_me_setting:
                MeSettingActivity.start(getActivity());
                break;
            case R.id.btn_me_msg:
                MessageMainNewActivity.start(getActivity());
                break;
            case R.id.ll_me_wisdom_coin:
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.appendSubjectId(AppConfig.ZHIHUIBI_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case R.id.ll_me_leader_board:
                RankListActivity.start(getContext());
                break;
            // Opens a web page whose query carries the user id, passed through processUrl.
            case R.id.ll_me_dubbing:
                //配音
                WebViewActivity.startWithUrl(getContext(),
                        UrlParamUtil.processUrl("https://parent.example/star-honour.html?uid=" + OwnApplicationLike.getUserId()));
                break;
            case R.id.tv_set_name:
                GetEnglishNameActivity.start(getContext(), OwnApplicationLike.getUserInfo());
                break;
            case R.id.tv_me_member_center:
                CommonWebViewActivity.start(getContext(),
                        UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "我"), true);
                break;
            case R.id.tv_me_wisdom_coin_shop:
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.appendSubjectId(AppConfig.MALL_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case R.id.tv_card_activation:
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.appendSubjectId(AppConfig.CARD_LIST_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case R.id.tv_me_coupon:
                CommonWebViewActivity.start(getContext(),
                        UrlParamUtil.appendSubjectId(AppConfig.MY_COUPON_URL, SubjectEnum.ENGLISH.getSubjectId()), true);
                break;
            case R.id.view_me_my_class:
                MyClassActivity.start(getContext());
                break;
            case R.id.view_me_english_textbook:
                BookSetActivity.start(getContext(), SubjectEnum.ENGLISH.getSubjectId(), false);
                break;
            case R.id.view_me_chinese_textbook:
                BookSetActivity.start(getContext(), SubjectEnum.CHINESE.getSubjectId(), false);
                break;
            case R.id.view_me_math_textbook:
                BookSetActivity.start(getContext(), SubjectEnum.MATH.getSubjectId(), false);
                break;
            case R.id.view_diandu_set:
                // Book-selection page for the diandu entry, built on the server entry URL.
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.processUrl(ServerConfig.getEntryUrl() + "/app/views/en/choose-book.html"));
                break;
            case R.id.ll_parent_collect:
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.processUrl("https://web.example/v2/views/my-center/myCollection.html"));
                break;
            case R.id.view_me_completed_work:
                DoneHomeWorkActivity.start(getContext());
                break;
            case R.id.view_me_my_customer_service:
                // Uses the same type 144 flow as the online-service button, but the fallback path
                // ends in index.
                pendingServiceKey = CUSTOMER_URL_KEY;
                executeWithLoading(RequestFactory.create(144, CUSTOMER_URL_KEY), this);
                break;
            case R.id.view_me_encourage:
                showCommentDialog();
                break;
            case R.id.view_me_share_to_friend:
                // Fetches share content as request type 27; onResponse shares directly when there
                // is one target and shows a board when there are several.
                executeWithLoading(RequestFactory.create(27, 1), this);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the ChineseTestClass activity from the host activity.
     */
    private void startChineseTest() {
        Intent intent = new Intent(this.getActivity(), ChineseTestClass.class);
        startActivity(intent);

    }

    /**
     * Created in initViews from the host activity.
     */
    private RJReaderHelper readerHelper;

    /**
     * Fills commentTips with three numbered HTML rows, clearing it first so a rebuild does not
     * duplicate rows. The third row names the reward: coins when PurviewUtil reports a coin
     * reward, an English membership when English is the only enabled subject outside the HYW
     * build, and an all-subject membership otherwise.
     */
    private void buildCommentTips() {
        commentTips.clear();
        HtmlEntity htmlEntity = new HtmlEntity();
        htmlEntity.title = "1、";
        htmlEntity.tip_content = "点击<font color='#FA7601'>去评分</font>，参与评分和评论并截图；";
        commentTips.add(htmlEntity);
        HtmlEntity htmlEntity2 = new HtmlEntity();
        htmlEntity2.title = "2、";
        htmlEntity2.tip_content = "返回至本页面，点击<font color='#FA7601'>领取奖励</font> ，提交好评截图；";
        commentTips.add(htmlEntity2);

        if (PurviewUtil.isCoinReward()) {
            HtmlEntity htmlEntity3 = new HtmlEntity();
            htmlEntity3.title = "3、";
            htmlEntity3.tip_content = "通过审核后，<font color='#FA7601'>500智慧币</font>奖励自动到账；";
            commentTips.add(htmlEntity3);
        } else {
            boolean hasEnglish = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_ENGLISH", true);
            boolean hasChinese = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_CHINESE", true);
            boolean hasMath = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_MATH", true);
            // Example: English on, Chinese and math off, and not the HYW build gives the English
            // row; turning on either other subject, or running the HYW build, gives the
            // all-subject row.
            if (hasEnglish && !hasChinese && !hasMath && !OwnApplicationLike.isHYW()) {
                HtmlEntity htmlEntity3 = new HtmlEntity();
                htmlEntity3.title = "3、";
                htmlEntity3.tip_content = "通过审核后，<font color='#FA7601'>7天英语金牌会员</font>奖励自动到账；";
                commentTips.add(htmlEntity3);
            } else {
                // 全优会员
                HtmlEntity htmlEntity3 = new HtmlEntity();
                htmlEntity3.title = "3、";
                htmlEntity3.tip_content = "通过审核后，<font color='#FA7601'>7天全优金牌会员</font>奖励自动到账；";
                commentTips.add(htmlEntity3);
            }
        }
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so repeated
     * taps do not stack dialogs.
     */
    private void showCommentDialog() {
        if (vipDialog == null) {
            createCommentDialog();
        }
        if (vipDialog != null && !vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    /**
     * Inflates the dialog and adds one row per tip, with the HTML content rendered. It picks the
     * title image, card image and heading with the same coin-reward test that buildCommentTips
     * uses.
     */
    private void createCommentDialog() {
        vipDialog = new Dialog(getContext(), R.style.TalkPauseDialog);
        vipDialog.setContentView(R.layout.get_vip_comment_dialog);
        // Sets the window attributes to the full screen width before the dialog is shown.
        vipDialog.getWindow().getAttributes().width = CommonUtils.getScreenWidth(getContext());
        vipDialog.setCancelable(false);
        ImageView closeButton = vipDialog.findViewById(R.id.iv_close);
        ImageView topImageView = vipDialog.findViewById(R.id.iv_top);
        ImageView imgVipCard = vipDialog.findViewById(R.id.iv_vip_card);
        TextView scoreTitle = vipDialog.findViewById(R.id.tv_score_title);
        Button scoreButton = vipDialog.findViewById(R.id.btn_score);
        Button onlineServiceButton = vipDialog.findViewById(R.id.btn_online_service);
        LinearLayout llContent = vipDialog.findViewById(R.id.ll_content);

        // Rows come from commentTips as built during view creation; later preference changes do
        // not alter a dialog that already exists.
        for (int i = 0; i < commentTips.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.html_content_item, null, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvTitle.setText(commentTips.get(i).title);
            tvContent.setText(Html.fromHtml(commentTips.get(i).tip_content));
            llContent.addView(view);
        }
        if (PurviewUtil.isCoinReward()) {
            topImageView.setImageResource(R.drawable.vip_dialog_title_coin);
            imgVipCard.setVisibility(View.GONE);
            scoreTitle.setText("好评送智慧币");
        } else {
            topImageView.setImageResource(R.drawable.vip_dialog_title);
            imgVipCard.setVisibility(View.VISIBLE);
            scoreTitle.setText("好评送会员");
            boolean hasEnglish = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_ENGLISH", true);
            boolean hasChinese = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_CHINESE", true);
            boolean hasMath = PreferenceKeys.getBoolean(getContext(), "KEY_HAS_MATH", true);
            // Unlike the tip text, this English-only test does not consult isHYW.
            if (hasEnglish && !hasChinese && !hasMath) {
                imgVipCard.setImageResource(R.drawable.vip_card_7_english);
            } else {
                imgVipCard.setImageResource(R.drawable.vip_card_7_all);
            }
        }
        closeButton.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
        onlineServiceButton.setOnClickListener(this);
        // On a Dialog, setCanceledOnTouchOutside(true) also turns cancelable on, so the earlier
        // setCancelable(false) no longer holds after this line.
        vipDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the star count cached under this preference key, or 0 when none is stored.
     */
    private void refreshStarCount() {
        int intValue = PreferenceKeys.getInt(getContext(), "KEY_ME_STAR_COUNT", 0);
        dubbingText.setText(String.valueOf(intValue));
    }

    /**
     * Casts getData to the type each request returns on success. Unsuccessful replies are silent
     * for types 173 and 469, fall back to the call-center page for 144, and toast the server
     * message otherwise.
     */
    @Override
    public void onResponse(Request request, Response response) {
        // hideLoading runs both at the start and at the end of this method.
        hideLoading();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 174:
                    StudentStarCountEntity starCount = (StudentStarCountEntity) response.getData();
                    int intValue = starCount.term_star_count;
                    // The count is cached first because refreshStarCount reads only the
                    // preference.
                    PreferenceKeys.putInt(getContext(), "KEY_ME_STAR_COUNT", intValue);
                    refreshStarCount();
                    break;
                case 173:
                    try {
                        // Gson decodes untyped JSON numbers as Double, so count is read as a
                        // Double and truncated to an int; a missing key or a different shape
                        // throws and is only logged.
                        LinkedTreeMap<String, Double> map = (LinkedTreeMap<String, Double>) response.getData();
                        int couponCount = map.get("count").intValue();
                        PreferenceKeys.putInt(getContext(), "KEY_ME_COUPON_COUNT", couponCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 144:
                    SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
                    // Acts when the entity is null or has a key name. A non-null entity keyed
                    // migu_item_show stores its value as an int, and the other cases open a
                    // service page. A non-null entity with an empty key name does nothing.
                    if (entity == null || !TextUtils.isEmpty(entity.key_name)) {
                        if (entity != null && entity.key_name.equals("migu_item_show")) {
                            int showValue = Integer.valueOf(entity.value);
                            PreferenceKeys.putInt(getContext(), "KEY_MI_GU_SHOW", showValue);
                        } else {
                            // The fallback path follows pendingServiceKey, index for the customer
                            // key and reward for any other, and the key is cleared right after.
                            String callCenterUrl = "https://callcenter.example:4001/callcenter/" + (pendingServiceKey.equals(CUSTOMER_URL_KEY) ? "index" : "reward");
                            pendingServiceKey = "";
                            // Only a null entity uses the fallback; otherwise the entity value is
                            // the base address. The phone, business id 7 and app version code are
                            // then appended as query parameters.
                            String customerUrl = entity != null ? entity.value : callCenterUrl;
                            callCenterUrl = customerUrl + "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=7&version=" + String.valueOf(CommonUtils.getVersionCode(getContext()));
                            CommonWebViewActivity.start(getContext(), callCenterUrl, true);
                        }
                    }
                    break;
                case 171:
                    MessageEn.MsgReadInfo msgInfo = (MessageEn.MsgReadInfo) response.getData();
                    if (msgInfo != null) {
                        // Unread counts 1 and 5 are summed with count 6. For example, 0, 2 and 0
                        // give 2 and show the new-message icon, while all zeros restore the normal
                        // icon. A null payload leaves the icon unchanged.
                        int bizMsgCount = msgInfo.unread_count_1 + msgInfo.unread_count_5;
                        int homeworkReportCount = msgInfo.unread_count_6;
                        if (bizMsgCount + homeworkReportCount > 0) {
                            msgButton.setImageResource(R.drawable.ic_me_message_new);
                        } else {
                            msgButton.setImageResource(R.drawable.ic_me_message_normal);
                        }
                    }
                    break;
                case 27:
                    List<SocializeShareEntity> shareEntities = (List<SocializeShareEntity>) response.getData();
                    if (shareEntities != null && shareEntities.size() > 0) {
                        for (SocializeShareEntity shareEntity : shareEntities
                                ) {
                            // Each share URL gets the English subject id before ShareUrlUtil adds
                            // its shared parameters.
                            shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }
                        ShareUrlUtil.appendShareParams(shareEntities);
                        // One entry shares straight to that target; two or more open a board to
                        // choose from.
                        if (shareEntities.size() == 1) {
                            ShareHelper.share(shareEntities.get(0), getContext(), shareListener);
                        } else {
                            ShareHelper.showShareBoard(shareEntities, getContext(), shareListener);
                        }
                    } else {
                        toast("分享内容获取失败，请重试！");
                    }
                    break;
                case 469:
                    RjChoiceEntity choice = (RjChoiceEntity) response.getData();
                    if (choice != null) {
                        List<RjBookChoiceBean> dianduList = choice.rj_book_choice;
                        if (dianduList != null && dianduList.size() > 0) {
                            // Only the first choice is shown; an empty or null list leaves the
                            // previous text.
                            RjBookChoiceBean bookChoiceBean = dianduList.get(0);
                            dianduText.setText(formatGradeVolume(bookChoiceBean.grade_id, bookChoiceBean.volume));
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            switch (request.getType()) {
                case 173:
                case 469:
                    break;
                case 144:
                    // The fallback page opens only while a service click is pending, and the key
                    // picks index or reward as in the success path.
                    if (!TextUtils.isEmpty(pendingServiceKey)) {
                        String callCenterUrl = "https://callcenter.example:4001/callcenter/" + (pendingServiceKey.equals(CUSTOMER_URL_KEY) ? "index" : "reward") + "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=" + 7
                                + "&version=" + String.valueOf(CommonUtils.getVersionCode(getContext()));
                        pendingServiceKey = "";
                        CommonWebViewActivity.start(getContext(), callCenterUrl, true);
                    }
                    break;
                default:
                    toast(response.getMessage());
                    break;
            }
        }
        // Cleared after every reply, so a later type 144 reply cannot reuse the key from an
        // earlier click.
        pendingServiceKey = "";
        hideLoading();
    }

    /**
     * Transport failures follow the unsuccessful-reply branch of onResponse: silent for 173 and
     * 469, the call-center fallback for a pending 144 click, and a toast of the error otherwise.
     * Here pendingServiceKey is cleared only inside the 144 branch.
     */
    @Override
    public void onFailure(Request request, String error) {
        hideLoading();
        switch (request.getType()) {
            case 173:
            case 469:
                break;
            case 144:
                if (!TextUtils.isEmpty(pendingServiceKey)) {
                    String callCenterUrl = "https://callcenter.example:4001/callcenter/" + (pendingServiceKey.equals(CUSTOMER_URL_KEY) ? "index" : "reward") + "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=" + 7
                            + "&version=" + String.valueOf(CommonUtils.getVersionCode(getContext()));
                    pendingServiceKey = "";
                    CommonWebViewActivity.start(getContext(), callCenterUrl, true);
                }
                break;
            default:
                toast(error);
                break;
        }
    }

    /**
     * Opens the store details page for this app's package through a market URI; if no activity
     * handles it, or any other exception occurs, a toast is shown instead.
     */
    private void openAppStore() {
        try {
            String url = "market://details?id=" + ContextUtil.getPackageName();
            Intent intent = new Intent(
                    "android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            toast("您的手机不支持打开应用商店！");
        }
    }

    /**
     * Returns false, so initViews keeps the diandu entry, the share entry and the avatar click.
     */
    private boolean isShareHidden() {
        return false;
    }

}
