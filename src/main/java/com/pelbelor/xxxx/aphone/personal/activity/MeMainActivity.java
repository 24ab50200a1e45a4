/*
 * Shows the signed-in user's personal page: name, avatar, gold and balance, coupon, star and
 * dubbing counts, message and update badges, and entries that open other screens or web pages.
 * Counts are first painted from preferences, then re-requested through execute with this activity
 * as the RequestCallback; onRequestSuccess dispatches on the request type, saves each new value to
 * preferences and repaints from there. needRefresh gates the network reload in onResume, so it
 * runs on first show and again after returning from entries that set it. Some entries first fetch
 * their target address by request, with pendingUrlKey remembering which entry asked, and fall back
 * to a fixed service address when that request fails. EventBus and the Unicorn unread listener are
 * registered in onCreate and released in onDestroy.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUriUtil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestClass;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeMoneyActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.MyDubbingListActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.MultipleChooseBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StarHonourLauncher;
import com.pelbelor.xxxx.aphone.english.activity.study.HomeworkHistoryActivity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubCountEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentStarCountEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.english.evaluation.VipGiftView;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.MiGuUrlEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.entity.MiGuMemberInfo;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 我的模块主界面
 */
public class MeMainActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Key names sent with request type 144; whichever was sent is also kept in pendingUrlKey so
     * the response or failure handler knows whether to build the "index" or the "reward" service
     * path.
     */
    public static final String CUSTOMER_URL_KEY = "en_app_customer_url";
    public static final String REWARD_URL_KEY = "en_app_get_reward_url";

    @ViewInject(R.id.ll_read_mi_gu)
    private LinearLayout miGuLayout;
    @ViewInject(R.id.ll_book)
    private LinearLayout bookLayout;
    @ViewInject(R.id.tv_book)
    private TextView bookText;
    @ViewInject(R.id.ll_class)
    private LinearLayout classLayout;
    @ViewInject(R.id.tv_class)
    private TextView classText;
    @ViewInject(R.id.ll_homework)
    private LinearLayout homeworkLayout;
    @ViewInject(R.id.ll_help)
    private LinearLayout helpLayout;
    @ViewInject(R.id.ll_score)
    private LinearLayout scoreLayout;
    @ViewInject(R.id.ll_setting)
    private LinearLayout settingLayout;
    @ViewInject(R.id.iv_new_flag)
    private ImageView newFlagImage;
    @ViewInject(R.id.tv_msg_count)
    private TextView msgCountText;
    @ViewInject(R.id.sdv_gift_icon)
    private SimpleDraweeView giftIconView;

    /**
     * Last avatar URL shown, compared with the new one in refreshUserInfo to decide whether the
     * placeholder must be cleared.
     */
    private String avatarUrl;
    /**
     * Created lazily on the first score click and then reused, so its click listeners are attached
     * only once.
     */
    private Dialog scoreDialog;
    /**
     * Set just before a help or reward request and reset to "" once a page is opened; it stays
     * null or empty for the migu_item_show request, so that request's failure opens nothing.
     */
    private String pendingUrlKey;
    private VipGiftView headHelper;

    @ViewInject(R.id.tv_coupon)
    TextView couponText;
    @ViewInject(R.id.ll_coupon)
    LinearLayout couponLayout;

    @ViewInject(R.id.tv_star)
    TextView starText;
    @ViewInject(R.id.ll_star)
    LinearLayout starLayout;

    @ViewInject(R.id.tv_dub)
    TextView dubText;
    @ViewInject(R.id.ll_dub)
    LinearLayout dubLayout;
    @ViewInject(R.id.tv_intervention_class)
    TextView interventionText;
    @ViewInject(R.id.ll_intervention_class)
    LinearLayout interventionLayout;

    @ViewInject(R.id.tv_back)
    private TextView backText;
    @ViewInject(R.id.ib_message)
    private ImageButton messageButton;
    @ViewInject(R.id.iv_head)
    private SimpleDraweeView headView;
    @ViewInject(R.id.tv_realname)
    private TextView realNameText;
    @ViewInject(R.id.iv_sign_in)
    private ImageView signInImage;
    @ViewInject(R.id.ll_member)
    private LinearLayout memberLayout;
    @ViewInject(R.id.tv_member_tip)
    private TextView memberTipText;
    @ViewInject(R.id.tv_member)
    private TextView memberText;
    @ViewInject(R.id.ll_money)
    private View moneyLayout;
    @ViewInject(R.id.tv_money)
    private TextView moneyText;
    @ViewInject(R.id.ll_gold)
    private LinearLayout goldLayout;
    @ViewInject(R.id.tv_gold)
    private TextView goldText;
    @ViewInject(R.id.ll_gold_store)
    private LinearLayout goldStoreLayout;
    @ViewInject(R.id.ll_hongbao)
    private LinearLayout hongbaoLayout;

    /**
     * Plain launcher; passes no extras, so the page builds all of its state from preferences and
     * requests.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeMainActivity.class);
        context.startActivity(intent);
    }

    //标识是否需要刷新界面
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, and injection must finish before
        // initComponentEvent, or every @ViewInject field is still null when listeners are
        // attached.
        setContentView(R.layout.me_main_ft);
        ViewUtils.inject(this);
        // Needed for the onEventMainThread handlers; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }


    /**
     * 事件处理
     */
    @Override
    public void initComponentEvent() {
        // All entries share this activity as their listener, so each view id must have a matching
        // case in onClick.
        settingLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        goldStoreLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        backText.setOnClickListener(this);
        signInImage.setOnClickListener(this);
        hongbaoLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        dubLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        miGuLayout.setOnClickListener(this);
        interventionLayout.setOnClickListener(this);
        //注册未读数监听
        Unicorn.addUnreadCountChangeListener(unreadListener, true);
        refreshMiguEntry();
    }

    /**
     * Only the package with the exact main name handles this entry; elsewhere the layout keeps its
     * XML visibility and nothing is requested.
     */
    private void refreshMiguEntry() {
        if (isMainApp()) {
            int migu_item_show = PreferenceKeys.getInt(this, "KEY_MI_GU_SHOW", 0);
            // The cached flag is shown at once so the row does not flicker; only the value 1 shows
            // it, any other value or a missing key (default 0) hides it.
            miGuLayout.setVisibility(migu_item_show == 1 ? View.VISIBLE : View.GONE);
            // The reply arrives in onRequestSuccess case 144 with key_name "migu_item_show", which
            // overwrites the cache and the visibility.
            execute(RequestFactory.create(144, "migu_item_show"), this);
        }
    }

    /**
     * 界面数据初始化
     */
    @Override
    public void initComponentValue() {
        // These three read only preferences, so the page shows the values saved by the last
        // successful requests before onResume asks the server again.
        refreshCouponCount();
        refreshStarCount();
        refreshDubCount();
        initHeadHelper();
        requestInterventionClassName();
    }

    private void requestInterventionClassName() {
        // A cached non-empty name is shown first; otherwise the layout's own text stays until the
        // reply in case 256 arrives.
        String name = PreferenceKeys.getString(this, "key_turtoring_class_item_name");
        if(!TextUtils.isEmpty(name)){
            interventionText.setText(name);
        }
        // Key and tag are the same string; case 256 tells this reply apart from the migu one by
        // key_name.
        execute(RequestFactory.create(256, "tutoring_class_item_name", "tutoring_class_item_name"), this);
    }

    private boolean isMainApp() {
        return getPackageName().equals("com.pelbelor.xxxx.aphone");
    }

    /**
     * 初始化礼包图标帮助对象
     */
    private void initHeadHelper() {
        // Must run before onDestroy, which calls headHelper.cancel() without a null check.
        headHelper = new VipGiftView(this);
        headHelper.setGiftView(giftIconView);
        headHelper.checkVipStatus();
    }

    @Override
    protected void onResume() {
        // Runs on the first resume and after any click that set needRefresh; the user-info, badge
        // and unread refreshes below run on every resume.
        if (needRefresh) {
            // An empty callback is installed before sync, and onDestroy clears it with null.
            UserSessionSync.setCallback(new UserSessionSync.Callback() {
                @Override
                public void onComplete() {
                }
            });
            UserSessionSync.sync();
            requestCouponCount();
            requestStarCount();
            requestDubCount();
            // Cleared after the requests are sent, not when they finish, so a failed request is
            // not retried until another flagged click.
            needRefresh = false;
        }
        refreshUserInfo();
        refreshMessageIcon();
        refreshUpdateFlag();
        // Reads the current count directly because the listener only reports changes while it is
        // registered.
        showUnreadCount(Unicorn.getUnreadCount());
        super.onResume();
    }

    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            showUnreadCount(count);
        }
    };

    private void showUnreadCount(int count) {
        msgCountText.setText(String.valueOf(count));
        // The text is always updated, but a zero or negative count uses INVISIBLE rather than
        // GONE, so the badge keeps its space in the layout.
        if (count > 0) {
            msgCountText.setVisibility(View.VISIBLE);
        } else {
            msgCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 请求兑换券数量
     */
    private void requestCouponCount() {
        execute(RequestFactory.create(173), this);

    }

    /**
     * 请求小明星数量
     */
    private void requestStarCount() {
        execute(RequestFactory.create(174, OwnApplicationLike.getUserId()), this);
    }

    /**
     * 请求配音数量
     */
    private void requestDubCount() {
        execute(RequestFactory.create(215), this);
    }

    /**
     * 刷新用户基本信息
     */
    private void refreshUserInfo() {
        UserEntity userInfo = OwnApplicationLike.getUserInfo();
        // Integer division drops the remainder, e.g. gold 12345 shows "123"; with no memberInfo it
        // shows "0".
        goldText.setText(userInfo.memberInfo != null ? String.valueOf(userInfo.memberInfo.gold / 100) : "0");
        if (userInfo.memberInfo != null) {
            // Same integer division, e.g. remain_money 1999 gives "19元".
            moneyText.setText(userInfo.memberInfo.remain_money / 100 + "元");
        } else {
            moneyText.setText("0元");
        }
        // An empty avatar URL leaves whatever image was shown before and keeps avatarUrl
        // unchanged.
        if (!CommonUtils.isEmpty(userInfo.avatar_url)) {
            // The placeholder is removed only when a different non-empty URL replaces one already
            // shown, so the old face stays visible while the new one loads instead of flashing the
            // default.
            if (!CommonUtils.isEmpty(avatarUrl) && !CommonUtils.isEmpty(userInfo.avatar_url)
                    && !avatarUrl.equals(userInfo.avatar_url)) {
                GenericDraweeHierarchy hierarchy = headView.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                headView.setHierarchy(hierarchy);
            }
            headView.setImageURI(ImageUriUtil.getUri(userInfo.avatar_url));
            avatarUrl = userInfo.avatar_url;
        }
        realNameText.setText(CommonUtils.getShowName(userInfo));
    }

    /**
     * 刷新app更新状态
     */
    private void refreshUpdateFlag() {
        // Reads a flag stored elsewhere; a missing key counts as false and hides the marker.
        if (Boolean.valueOf(PreferenceKeys.getBoolean(this, "KEY_IS_APK_UPDATE", false))) {
            newFlagImage.setVisibility(View.VISIBLE);
        } else {
            newFlagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新消息图标状态
     */
    private void refreshMessageIcon() {
        // The stored object may be absent, in which case the plain icon is used.
        MessageEn.MsgReadInfo info = (MessageEn.MsgReadInfo) PreferenceKeys.getObject(this, "KEY_ME_MESSAGE_INFO");
        if (info != null) {
            // Example: counts 2, 0 and 1 sum to 3, so the dotted icon is shown and the early
            // return skips the plain icon below.
            int unreadMsgCount = info.unread_count_1 + info.unread_count_5 +
                    info.unread_count_6;
            if (unreadMsgCount > 0) {
                messageButton.setImageDrawable(getResources().getDrawable(R.drawable.main_message_point));
                return;
            }
        }
        messageButton.setImageDrawable(getResources().getDrawable(R.drawable.main_message));
    }

    /**
     * 从缓存读取抵用券数量，并刷新
     */
    private void refreshCouponCount() {
        // Defaults to 0 until case 173 has saved a value.
        int couponNums = PreferenceKeys.getInt(this, "KEY_ME_COUPON_COUNT", 0);
        couponText.setText(String.valueOf(couponNums));
    }

    /**
     * 从缓存获取小明星数量，并刷新
     */
    private void refreshStarCount() {
        // Defaults to 0 until case 174 has saved a value.
        int starNums = PreferenceKeys.getInt(this, "KEY_ME_STAR_COUNT", 0);
        starText.setText(String.valueOf(starNums));
    }

    /**
     * 从缓存获取配音数量，并刷新
     */
    private void refreshDubCount() {
        // Defaults to 0 until case 215 has saved a value.
        int dubNums = PreferenceKeys.getInt(this, "KEY_ME_DUB_COUNT", 0);
        dubText.setText(String.valueOf(dubNums));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Also receives clicks from the score dialog buttons, since createScoreDialog registers
        // this activity as their listener.
        switch (view.getId()) {
            case R.id.ll_read_mi_gu:
                // Starts a two-step lookup: case 255 reads the member type and chains request 256,
                // whose reply picks the matching redirect URL.
                executeLoadingCanStop(RequestFactory.create(255), this);
                break;
            case R.id.ll_hongbao:
                // Set before leaving so coming back through onResume reloads the session and
                // counts.
                needRefresh = true;
                CommonWebViewActivity.start(mContext, "https://web.example/hongbao/hb.html", true);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_book:
                MultipleChooseBookActivity.start(this, 2);
                break;
            case R.id.ll_class:
                //请求获取用户信息，然后跳转班级界面
                executeLoadingCanStop(RequestFactory.create(2), this);
                break;
            case R.id.ll_intervention_class:
                // Passes the label currently shown, which is the cached or server name, or the
                // resource default.
                InterventionClassActivity.start(this,interventionText.getText().toString());
                break;
            case R.id.ll_homework:
                HomeworkHistoryActivity.start(this);
                break;
            case R.id.ll_help:
                pendingUrlKey = CUSTOMER_URL_KEY;
                // Opens nothing directly; case 144 in onRequestSuccess, or the failure path, opens
                // the page once the address is known.
                executeLoadingCanStop(RequestFactory.create(144, CUSTOMER_URL_KEY), this);
                break;
            case R.id.ll_setting:
                MeSettingActivity.start(this);
                break;
            case R.id.ll_score:
                showScoreDialog();
                break;
            case R.id.ib_message:
                MessageMainNewActivity.start(MeMainActivity.this);
                break;
            case R.id.iv_head:
                startActivity(new Intent(this, ChineseTestClass.class));
                break;
            case R.id.iv_sign_in:
                MeSignInActivity.start(MeMainActivity.this);
                break;
            // This and the next two ids belong to views inside scoreDialog, so the dialog already
            // exists whenever they are clicked.
            case R.id.btn_score:
                openAppStore();
                scoreDialog.dismiss();
                break;
            case R.id.iv_close:
                if (scoreDialog != null && scoreDialog.isShowing()) {
                    scoreDialog.dismiss();
                }
                break;
            case R.id.btn_online_service:
                needRefresh = true;
                // Reward uses the same 144 path as help; only pendingUrlKey differs, which selects
                // the "reward" fallback path.
                pendingUrlKey = REWARD_URL_KEY;
                executeLoadingCanStop(RequestFactory.create(144, REWARD_URL_KEY), this);
                scoreDialog.dismiss();
                break;
            case R.id.ll_gold:
                needRefresh = true;
                // The subject id of English is appended as a query parameter before opening.
                WebViewActivity.startWithUrl(MeMainActivity.this, UrlParamUtil.appendSubjectId(AppConfig.ZHIHUIBI_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case R.id.ll_coupon:
                needRefresh = true;
                CommonWebViewActivity.start(mContext, UrlParamUtil.appendSubjectId(AppConfig.MY_COUPON_URL, SubjectEnum.ENGLISH.getSubjectId()), true);
                break;
            case R.id.ll_star:
                needRefresh = true;
                StarHonourLauncher.openStarHonour(mContext, OwnApplicationLike.getUserId());
                break;
            case R.id.ll_dub:
                MyDubbingListActivity.start(MeMainActivity.this);
                break;
            case R.id.ll_member: {
                needRefresh = true;
                // The last argument is the source label passed with the subject and user
                // parameters.
                CommonWebViewActivity.start(MeMainActivity.this, UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "我"), true);
                break;
            }
            case R.id.ll_money: {
                needRefresh = true;
                RechargeMoneyActivity.start(MeMainActivity.this);
                break;
            }
            case R.id.ll_gold_store: {
                WebViewActivity.startWithType(this, MenuType.MALL);
                break;
            }

        }
        // Runs after every case, including the dialog buttons and ids no case matches, so every
        // click is reported for tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 弹出评分对话框
     */
    private void showScoreDialog() {
        // Building only when null lets the same dialog be reopened without recreating its views.
        if (scoreDialog == null) {
            createScoreDialog();
        }
        // The isShowing check avoids calling show on a dialog already on screen.
        if (scoreDialog != null && !scoreDialog.isShowing()) {
            scoreDialog.show();
        }
    }

    /**
     * 创建评分对话框
     */
    private void createScoreDialog() {
        scoreDialog = new Dialog(mContext, R.style.TalkPauseDialog);
        scoreDialog.setContentView(R.layout.score_dialog);
        // Width is set through the window attributes so the dialog spans the full screen width.
        scoreDialog.getWindow().getAttributes().width = CommonUtils.getScreenWidth(mContext);
        ImageView close = (ImageView) scoreDialog.findViewById(R.id.iv_close);
        SimpleDraweeView iv = (SimpleDraweeView) scoreDialog.findViewById(R.id.iv_header);
        TextView tvName = (TextView) scoreDialog.findViewById(R.id.tv_score_title);
        TextView tvRank = (TextView) scoreDialog.findViewById(R.id.tv_score_content);
        Button btnAdd = (Button) scoreDialog.findViewById(R.id.btn_score);
        Button btnCancel = (Button) scoreDialog.findViewById(R.id.btn_online_service);
        OwnApplicationLike.getUserInfo();

        // Only these three views get listeners; the other looked-up views are not changed here.
        close.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Touching outside closes the dialog without going through onClick.
        scoreDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 打开应用商店
     */
    private void openAppStore() {
        // Starting the view intent throws when no installed app handles the market scheme; the
        // catch turns that into a toast instead of a crash.
        try {
            String marketUrl = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            startActivity(intent);
        } catch (Exception e) {
            toast("您的手机不支持打开应用商店！");
        }
    }

    /**
     * 构建评分对话框的tip
     */
    private SpannableStringBuilder buildScoreTip(Boolean isGotMoney) {
        // Both spans share the red color; one is normal weight and one bold.
        ColorStateList redColor = getResources().getColorStateList(R.color.text_key_content_red);
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 0, redColor, null);
        TextAppearanceSpan highlightSpanBold = new TextAppearanceSpan(null, Typeface.BOLD, 0, redColor, null);
        String tip1;
        SpannableStringBuilder ssb;
        if (isGotMoney) {
            tip1 = "将好评截图提交至我的客服 - 【 奖励领取 】，即可领取 500 智慧币奖励。";
            ssb = new SpannableStringBuilder(tip1);
            // Spans run from the first "我" through the closing "】"; adding 1 is needed because the
            // end index is exclusive, so the bracket itself is colored.
            ssb.setSpan(highlightSpan, tip1.indexOf("我"), tip1.lastIndexOf("】") + 1, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            // Bold covers from the last "5" to the last "币" inclusive, i.e. the reward amount with
            // its unit.
            ssb.setSpan(highlightSpanBold, tip1.lastIndexOf("5"), tip1.lastIndexOf("币") + 1, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            tip1 = "将好评截图提交至我的客服 - 【 奖励领取 】，即可领取 7 天金牌会员奖励。";
            ssb = new SpannableStringBuilder(tip1);
            ssb.setSpan(highlightSpan, tip1.indexOf("我"), tip1.lastIndexOf("】") + 1, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            // Same idea for the other text: bold runs from the last "7" to the last "员" inclusive.
            ssb.setSpan(highlightSpanBold, tip1.lastIndexOf("7"), tip1.lastIndexOf("员") + 1, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return ssb;
    }


    /**
     * EventBus delivers a UserEntity post here on the main thread; the payload is ignored and
     * fresh data is read through OwnApplicationLike.
     */
    public void onEventMainThread(UserEntity userInfo) {
        refreshUserInfo();
    }

    /**
     * Only LOGIN_OUT is handled, by closing this page; other event types are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration from onCreate and onResume so this activity is no longer
        // referenced by the bus, the unread listener or the sync callback.
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(unreadListener, false);
        UserSessionSync.setCallback(null);
        headHelper.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A reply with isSuccess() false goes to the else branch below, not to onRequestFailed.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 2:
                    hideLoadingDialog();
                    UserEntity userInfo = (UserEntity) response.getData();
                    // The user is stored before MyClassActivity starts so the new page reads the
                    // updated session.
                    OwnApplicationLike.loginUser(userInfo);
                    MyClassActivity.start(this);
                    break;
                case 215:
                    hideLoadingDialog();
                    PreferenceKeys.saveInt(this, "KEY_ME_DUB_COUNT", ((UserDubCountEntity) response.getData())
                            .dub_record_count);
                    refreshDubCount();
                    break;
                case 173:
                    hideLoadingDialog();
                    try {
                        // The untyped data arrives as a Gson LinkedTreeMap whose numbers are
                        // Doubles, e.g. count 3.0 gives 3; any cast or missing-key error is caught
                        // and the cached count is redrawn unchanged.
                        LinkedTreeMap<String, Double> couponCountTreeMap = (LinkedTreeMap<String, Double>)
                                (response.getData());
                        int couponCount = couponCountTreeMap.get("count").intValue();
                        PreferenceKeys.saveInt(this, "KEY_ME_COUPON_COUNT", couponCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshCouponCount();
                    break;
                case 174:
                    hideLoadingDialog();
                    PreferenceKeys.saveInt(this, "KEY_ME_STAR_COUNT", ((StudentStarCountEntity) response.getData
                            ()).term_star_count);
                    refreshStarCount();
                    break;
                case 144: {
                    hideLoadingDialog();
                    //获取客服URL
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
                    // A response with no entity or an empty key_name does nothing beyond hiding
                    // the loading dialog.
                    if (spokenConfigEntity != null && !TextUtils.isEmpty(spokenConfigEntity.key_name)) {
                        if (spokenConfigEntity.key_name.equals("migu_item_show")) {
                            // The value must parse as an integer, and only 1 shows the row; the
                            // parsed value is cached for the next refreshMiguEntry.
                            int migu_item_show = Integer.valueOf(spokenConfigEntity.value);
                            PreferenceKeys.saveInt(this, "KEY_MI_GU_SHOW", migu_item_show);
                            miGuLayout.setVisibility(migu_item_show == 1 ? View.VISIBLE : View.GONE);
                        } else {
                            // Fallback address used when the reply has no value: the help key
                            // selects "index", anything else "reward".
                            String callUrl = "https://service.example:4001/callcenter/" + (pendingUrlKey.equals
                                    (CUSTOMER_URL_KEY) ? "index" : "reward");
                            // Cleared before opening so a later reply or failure does not open the
                            // page a second time.
                            pendingUrlKey = "";
                            // Example: an empty value with the reward key gives the "reward" path
                            // followed by ?phone=…&businessid=7&version= and the app version code.
                            CommonWebViewActivity.start(this, (!TextUtils.isEmpty(spokenConfigEntity.value) ? spokenConfigEntity.value :
                                    callUrl) +
                                    "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=7" +
                                    "&version=" + String.valueOf(CommonUtils.getVersionCode(this)), true);
                        }
                    }
                    break;
                }
                case 255: {
                    // No loading dialog is hidden here; it stays up until case 256 handles the
                    // chained reply. The member type is sent as the tag and returned for matching.
                    execute(RequestFactory.create(256, "migu_item_rediect_url", "" + ((MiGuMemberInfo) response.getData()).member_type), this);
                    break;
                }
                case 256: {
                    hideLoadingDialog();
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
                    String json = spokenConfigEntity.value;
                    // Tutoring replies end here: a non-empty name is shown and cached; an empty
                    // one restores the resource text and clears the cache, so the next start keeps
                    // the layout default.
                    if ("tutoring_class_item_name".equals(spokenConfigEntity.key_name)) {
                        if(!TextUtils.isEmpty(spokenConfigEntity.value)){
                            interventionText.setText(json);
                            PreferenceKeys.saveString(this,"key_turtoring_class_item_name",json);
                        }else{
                            interventionText.setText(getResources().getString(R.string.intervention_class));
                            PreferenceKeys.saveString(this,"key_turtoring_class_item_name","");
                        }
                        break;
                    }
                    if ("migu_item_rediect_url".equals(spokenConfigEntity.key_name)) {
                        if (!TextUtils.isEmpty(json)) {
                            // The value holds a JSON array of address entries parsed with the
                            // shared Gson instance.
                            List<MiGuUrlEntity> list = JsonHp.getGson().fromJson(json, new TypeToken<List<MiGuUrlEntity>>
                                    () {
                            }.getType());
                            // 按会员类型查找对应的跳转地址
                            for (MiGuUrlEntity miGuUrlEntity : list) {
                                // Only the first entry whose member_type string equals the
                                // returned tag is opened; with no match nothing opens.
                                if (spokenConfigEntity.tag.equals("" + miGuUrlEntity.member_type)) {
                                    String callUrl = miGuUrlEntity.redirect_url;
                                    CommonWebViewActivity.start(mContext, callUrl, true);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            hideLoadingDialog();
            switch (request.getType()) {
                case 144:
                    // Empty for the migu_item_show request, so only a help or reward click falls
                    // back to the built address.
                    if (!TextUtils.isEmpty(pendingUrlKey)) {
                        String callUrl = "https://service.example:4001/callcenter/" + (pendingUrlKey.equals
                                (CUSTOMER_URL_KEY) ? "index" : "reward");
                        callUrl = callUrl + "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=" +
                                7 + "&version=" + String
                                .valueOf(CommonUtils.getVersionCode(this));
                        pendingUrlKey = "";
                        CommonWebViewActivity.start(this, callUrl, true);
                    }
                    break;
                // Coupon count errors stay silent; the cached count remains on screen.
                case 173:
                    break;
                default:
                    // Every other type shows the server's message as a toast.
                    toast(response.getMessage());
                    break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        // Transport failures mirror the unsuccessful-response branch above: help or reward still
        // open the fallback page, coupon errors are silent, and all others show a toast.
        hideLoadingDialog();
        switch (request.getType()) {
            case 144:
                // The fallback is built the same way as in onRequestSuccess, so both paths lead to
                // the same page for a given pendingUrlKey.
                if (!TextUtils.isEmpty(pendingUrlKey)) {
                    String callUrl = "https://service.example:4001/callcenter/" + (pendingUrlKey.equals
                            (CUSTOMER_URL_KEY) ? "index" : "reward");
                    callUrl = callUrl + "?phone=" + OwnApplicationLike.getUserInfo().phone + "&businessid=" +
                            7 + "&version=" + String
                            .valueOf(CommonUtils.getVersionCode(this));
                    pendingUrlKey = "";
                    CommonWebViewActivity.start(this, callUrl, true);
                }
                break;
            case 173:
                break;
            default:
                toast(errorMessage);
                break;
        }

    }

}
