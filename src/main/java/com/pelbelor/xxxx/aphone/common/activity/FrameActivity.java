/*
 * Hosts the home screen: a header with user info, a row of tab labels that drive a ViewPager of
 * home fragments, and menu icons that open other screens. onCreate injects the views and registers
 * for EventBus events. It then wires clicks and tab tags before initComponentValue sets up the
 * pager, opens any pending push or ad, and starts the update and permission checks. Tab tags 0 to
 * 4 equal page indexes, except under the package tested by isQlyyPackage, where the pager has four
 * pages and every tab above 0 maps to the page one lower. Request callbacks cache server counts in
 * PreferenceKeys, and the refresh methods redraw the badges from that cache.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.broadcast.JPushHelper;
import com.pelbelor.xxxx.aphone.broadcast.ZHLPushReceiver;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.dialog.RechargeDialog;
import com.pelbelor.xxxx.aphone.dialog.UserNoticeDialog;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.evaluation.VipGiftView;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageCountEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.english.fragment.HomeAbcTimeFragment;
import com.pelbelor.xxxx.aphone.english.fragment.HomeDubFragment;
import com.pelbelor.xxxx.aphone.english.fragment.HomeExtraCourseFragment;
import com.pelbelor.xxxx.aphone.english.fragment.home.HomeHomeworkFragment;
import com.pelbelor.xxxx.aphone.english.fragment.home.HomeInnerCourseFragment;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.WebEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MeMainActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MessageMainNewActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.UrlConfigManager;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.ServiceHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsOssUploader;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.LoginExpiredEvent;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class FrameActivity extends StatisticsBaseActivity implements RequestCallback {
    public static final int DEFAULT_TAB = 1;
    /**
     * Extra holding a tab index (0 to 4, as in the tab tags), read in initComponentValue and
     * onNewIntent.
     */
    public static final String EXTRA_CHANGE_FRAGMENT = "changeFragment";

    @ViewInject(R.id.tv_model_outward)
    private TextView modelOutward;
    @ViewInject(R.id.iv_head)
    private SimpleDraweeView mHeadImage;
    @ViewInject(R.id.tv_user_coin)
    private TextView mUserCoin;
    @ViewInject(R.id.tv_user_name)
    private TextView mUserName;
    @ViewInject(R.id.iv_main_crown)
    private ImageView mainCrown;
    @ViewInject(R.id.iv_main_message)
    private ImageView mainMessage;
    @ViewInject(R.id.iv_task)
    private ImageView taskIcon;
    @ViewInject(R.id.iv_mall)
    private ImageView mallIcon;
    @ViewInject(R.id.tv_model_course)
    private TextView modelCourse;
    @ViewInject(R.id.tv_model_to_junior)
    private TextView modelToJunior;
    @ViewInject(R.id.tv_model_dub)
    private TextView modelDub;
    @ViewInject(R.id.tv_model_teacher)
    private TextView modelTeacher;
    @ViewInject(R.id.vp_pager)
    private ViewPager mPager;
    @ViewInject(R.id.iv_dynamic_count)
    private TextView dynamicCount;
    @ViewInject(R.id.iv_menu_study_cricle)
    private ImageView menuStudyCircle;
    @ViewInject(R.id.iv_menu_active)
    private ImageView menuActive;
    @ViewInject(R.id.iv_menu_feedback)
    private ImageView menuFeedback;
    @ViewInject(R.id.iv_menu_me)
    private ImageView menuMe;
    @ViewInject(R.id.tv_me_count)
    private TextView meCount;
    @ViewInject(R.id.iv_vegetable_farm)
    private ImageView vegetableFarm;
    @ViewInject(R.id.sdv_user_gift)
    private SimpleDraweeView userGift;

    /**
     * Set on the first back press and cleared by a delayed task after 2000 ms; a second press
     * while it is set leaves the activity.
     */
    private Boolean exitPending = false;
    private MessageDialog permissionDialog;

    /**
     * Time of the last permission request in ms; onRequestPermissionsResult compares it with the
     * current time to detect a result that arrives within 300 ms.
     */
    private long lastPermissionRequestTime = 0;
    /**
     * Created on the first LoginExpiredEvent and reused for later ones, so repeated events show
     * one dialog instead of stacking new ones.
     */
    private MessageDialog logoutDialog;
    private VipGiftView userGiftController;
    /**
     * Set only when the pager builds position 4, which exists only outside the isQlyyPackage case;
     * otherwise it stays null and onActivityResult forwards nothing to it.
     */
    private HomeAbcTimeFragment abcTimeFragment;
    /**
     * Filled in initComponentEvent, before initComponentValue and the pager adapter call
     * isQlyyPackage.
     */
    private String packageName;
    //客服未读数通知
    private UnreadCountChangeListener unreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            // Registered in initComponentEvent and removed in onDestroy; each change redraws the
            // counter badge on the me menu.
            updateUnreadCount(count);
        }
    };
    /**
     * Web tab settings: the object starts empty, is replaced from the cached JSON, and is then
     * replaced again by the server response; its url is read when the pager builds
     * HomeAbcTimeFragment.
     */
    private WebEntity webTab = new WebEntity();
    /**
     * Built on the first successful request 422 and reused afterwards, so later responses show the
     * dialog that was built from the first order entity.
     */
    private RechargeDialog rechargeDialog;

    /**
     * Starts the home screen with no tab extra, so the pager opens on page 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FrameActivity.class);
        context.startActivity(intent);
    }

    /**
     * A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when an activity is started from outside an activity. page is a tab index, for example 3 for
     * the dub tab.
     */
    public static void startWithFragment(Context context, int page) {
        Intent intent = new Intent(context, FrameActivity.class);
        intent.putExtra(EXTRA_CHANGE_FRAGMENT, page);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_acitivity);
        // Views must be injected before initComponentEvent, which dereferences the @ViewInject
        // fields.
        ViewUtils.inject(this);
        // Registration enables the onEventMainThread handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // packageName must be set here, before initComponentValue and the pager adapter call
        // isQlyyPackage.
        packageName = getPackageName();
        // 设置头像监听
        mHeadImage.setOnClickListener(this);
        // 设置皇冠监听
        mainCrown.setOnClickListener(this);
        mainMessage.setOnClickListener(this);
        mallIcon.setOnClickListener(this);
        taskIcon.setOnClickListener(this);
        vegetableFarm.setOnClickListener(this);
        vegetableFarm.setImageResource(R.drawable.ai_photo_icon);
        modelCourse.setOnClickListener(this);
        // Each tab label's tag is its tab index, read by onClick: course 0, outward 1, to-junior
        // 2, dub 3, teacher 4. updateTabSelection uses the same numbering.
        modelCourse.setTag(0);
        modelToJunior.setOnClickListener(this);
        modelToJunior.setTag(2);
        modelDub.setOnClickListener(this);
        modelDub.setTag(3);
        modelOutward.setOnClickListener(this);
        modelOutward.setTag(1);
        modelTeacher.setOnClickListener(this);
        modelTeacher.setTag(4);
        // Sets the last tab's label from the cache and asks the server for a fresh value.
        loadHomeTab();
        menuActive.setOnClickListener(this);
        menuMe.setOnClickListener(this);
        menuFeedback.setOnClickListener(this);
        menuStudyCircle.setOnClickListener(this);
        // The true flag adds the listener; onDestroy calls the same method with false to remove
        // it.
        Unicorn.addUnreadCountChangeListener(unreadCountListener, true);
    }

    @Override
    public void initComponentValue() {
        // Runs before the pager is set up, so a pending push or ad opens its target screen on top
        // of this one at launch.
        handlePushOpen();
        initApkUpdate();
        showUserNoticeIfNeeded();
        initUtils();
        initGiftView();
        // true only shows the tip dialog; the actual request happens when the user taps the
        // dialog's button.
        checkPermissions(true);
        // Course is tab 0, which is also the default page when no extra is given.
        modelCourse.setSelected(true);
        // A limit of 4 keeps every one of the at most five pages alive once created, so switching
        // tabs does not rebuild fragments.
        mPager.setOffscreenPageLimit(4);
        // The listener is added before the adapter and setCurrentItem, so the tab highlight
        // follows every page change, including the one below.
        mPager.addOnPageChangeListener(new PageChangeListener());
        mPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // Without the extra the page is 0. In the qlyy package, for example, extra 3 becomes page
        // 2, the dub page.
        int page = getIntent().getIntExtra(EXTRA_CHANGE_FRAGMENT, 0);
        // The extra is a tab index, as in onNewIntent, so it gets the same page shift as switchTab.
        if (isQlyyPackage() && page > 0) {
            page = page - 1;
        }
        mPager.setCurrentItem(page);
        CourseAdManager.getInstance().showAd(this, 4);
        AppLifecycleHelper.getInstance().start();
        PreferenceKeys.putBoolean(activity, "RJ_IS_PAY", true);
        isAppForeground();
    }

    private void isAppForeground() {
    }

    /**
     * 初始化各种utils
     */
    private void initUtils() {
        OssUploader.init();
        StatisticsOssUploader.init();
    }

    /**
     * 展示用户协议弹窗
     */
    private void showUserNoticeIfNeeded() {
        // The notice shows only for this one package name, and only until READ_USER_NOTICE is
        // stored as true.
        if ("com.pelbelor.xxxx.aphone".equals(packageName) && !PreferenceKeys.getBoolean(this, "READ_USER_NOTICE", false)) {
            UserNoticeDialog.newInstance().show(this);
        }
    }

    private void loadHomeTab() {
        // The default label is set first, so the tab has text even when the cache is missing or
        // has no title.
        modelTeacher.setText(getResources().getString(R.string.last_tab_name));
        String webTabJson = PreferenceKeys.getString(this, "home_page_web_tab");
        if (!TextUtils.isEmpty(webTabJson)) {
            // The cached JSON is the raw value that onRequestResult saved for request 256.
            webTab = JsonHp.getGson().fromJson(webTabJson, WebEntity.class);
            if (webTab != null && !TextUtils.isEmpty(webTab.title)) {
                modelTeacher.setText(webTab.title);
            }
        } else {
            modelTeacher.setText(getResources().getString(R.string.last_tab_name));
        }
        // Request 256 fetches the home_page_web_tab config; onRequestResult then updates the label
        // and the cache.
        Request request = RequestFactory.createWithParams(256, "home_page_web_tab", "home_page_web_tab");
        execute(request, this);
    }

    private void initGiftView() {
        userGiftController = new VipGiftView(this);
        userGiftController.setGiftView(userGift);
        // The controller is cancelled in onDestroy.
        userGiftController.checkVipStatus();
    }

    /**
     * 从通知栏点击人工客服消息进入应用，进行客服会话
     */
    private void handleUnicornIntent(Intent intent) {
        // This extra marks an intent created by tapping a customer service notification.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            Unicorn.openServiceActivity(this, QiyuServiceHelper.getServiceName(), QiyuServiceHelper.buildConsultSource(this, 3));
            // Replacing the stored intent clears the extra, so getIntent no longer carries it;
            // onNewIntent still reads the page from the intent it was passed.
            setIntent(new Intent());
        }
    }

    /**
     * 点击推送通知消息/广告图跳转到消息界面
     */
    private void handlePushOpen() {
        // An empty default means nothing is pending for that key.
        String msgStr = PreferenceKeys.getStringOrDefault(this, "key_open_msg_push", "");
        String adInfo = PreferenceKeys.getStringOrDefault(this, "KEY_OPEN_AD_INFO", "");
        // A pending push message wins over a pending ad, and both keys are cleared once the
        // message opens, so the ad is dropped. If the message does not parse, both keys remain and
        // are tried again on the next call from onCreate or onNewIntent.
        if (!TextUtils.isEmpty(msgStr)) {
            MessageEn messageEn = ZHLPushReceiver.parseMessage(msgStr);
            if (messageEn != null) {
                MessageJumper.openMessage(this, messageEn, false);
                PreferenceKeys.putString(this, "key_open_msg_push", "");
                PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        } else if (!TextUtils.isEmpty(adInfo)) {
            JumpOpEntity jumpOp = null;
            try {
                // Bad JSON is caught and logged, which leaves jumpOp null and the key still set.
                jumpOp = JsonHp.getGson().fromJson(adInfo, JumpOpEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jumpOp != null) { // 广告推送跳转
                MessageJumper.jumpByOp(this, jumpOp, false);
                // Cleared after the jump so the ad does not open again on the next call.
                PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        }
    }

    private void refreshUserInfo() {
        // gold is divided by 100 with integer division, so 1250 shows as 12.
        mUserCoin.setText(String.valueOf(OwnApplicationLike.getUserInfo().memberInfo.gold / 100));
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        // A user without an avatar URL gets the bundled default head image.
        if (!CommonUtils.isEmpty((Object) userEntity.avatar_url)) {
            mHeadImage.setImageURI(ImageUrlHelper.fromUrl(userEntity.avatar_url));
        } else {
            mHeadImage.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
        }
        mUserName.setText(CommonUtils.getDisplayName(userEntity));
    }

    private void refreshMessageIcon() {
        // Request 171 goes out only when ActionLogger.shouldRequest allows it for this user with
        // the value 300. Its handler marks it requested, caches the counts and calls this method
        // again to redraw.
        if (ActionLogger.shouldRequest(171, OwnApplicationLike.getUserId(), 300)) {
            Request querryMegCount = RequestFactory.create(171);
            execute(querryMegCount, this);
        }
        // The icon is drawn at once from the cached counts, without waiting for the request. For
        // example, counts 0, 2 and 0 sum to 2, so the dotted icon is shown.
        MessageEn.MsgReadInfo msgUnreadCount = (MessageEn.MsgReadInfo) PreferenceKeys.getObject(this, "KEY_ME_MESSAGE_INFO");
        if (msgUnreadCount != null) {
            if ((msgUnreadCount.unread_count_1 + msgUnreadCount.unread_count_5) + msgUnreadCount.unread_count_6 > 0) {
                mainMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.main_message_point));
            } else {
                mainMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.main_message));
            }
        } else {
            mainMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.main_message));
        }
    }

    private void refreshClassMessage() {
        // Counts cached by request 158; before the first response the cache is null and the badge
        // is left unchanged.
        StudentMessageCountEntity countEntity = (StudentMessageCountEntity) PreferenceKeys.getObject(this, "KEY_CLASS_MESSAGE_ITEM");
        if (countEntity != null) {
            int unreadCount = countEntity.class_message_count + countEntity.gift_message_count;
            // The badge is hidden only when the count is 0 and the badge is visible, and the menu
            // icon goes back to 51 dp. Any nonzero count shows a blank badge and sets the icon
            // height to 47 dp.
            if (unreadCount == 0 && dynamicCount.getVisibility() == View.VISIBLE) {
                dynamicCount.setVisibility(View.GONE);
                menuStudyCircle.getLayoutParams().height = CommonUtils.dp2px(context, 51.0F);
            } else if (unreadCount != 0) {
                dynamicCount.setVisibility(View.VISIBLE);
                dynamicCount.setText(" ");
                menuStudyCircle.getLayoutParams().height = CommonUtils.dp2px(context, 47.0F);
            }
        }
        // Request 158 goes out only when ActionLogger.shouldRequest allows it; its handler caches
        // the counts and calls this method again.
        if (ActionLogger.shouldRequest(158, OwnApplicationLike.getUserId(), 300)) {
            Request unReadMsgRequest = RequestFactory.create(158);
            execute(unReadMsgRequest, this);
        }
    }

    /**
     * 初始化APK升级并在启动应用时检查升级
     */
    private void initApkUpdate() {
        // Each launch resets the stored wifi notice, update and last-check values before the
        // update service runs its check.
        PreferenceKeys.putBoolean(this, "KEY_HAS_WIFI_NOTIFY", false);
        PreferenceKeys.putBoolean(this, "KEY_IS_APK_UPDATE", false);
        PreferenceKeys.putInt(this, "KEY_LAST_REQUEST_APK_UPDATE", 0);
        //启动时检查APK更新
        ServiceHelper.startService(this, ApkUpdateService.ACTION_CHECK_UPDATE, ApkUpdateService.class);
        JPushHelper.resetRetryAndSetAlias();
    }

    private void releaseServices() {
        //释放更新升级相关
        ServiceHelper.stopService(this, ApkUpdateService.class);
        ResourceDownloader.release();
        DownloadTask.release();
    }


    /**
     * newIndex is a tab index. The distance test compares it with the current page before the qlyy
     * shift turns it into a page index, for example tab 4 into page 3.
     */
    private void switchTab(int newIndex) {
        updateTabSelection(newIndex);
        //跨越多个页面时不使用平滑滚动
        if (Math.abs(mPager.getCurrentItem() - newIndex) > 1) {
            // Jumps of more than one page are made without animation. In the qlyy package, tab n
            // above 0 is page n minus 1.
            if (isQlyyPackage() && newIndex > 0) {
                newIndex = newIndex - 1;
            }
            mPager.setCurrentItem(newIndex, false);
        } else {
            if (isQlyyPackage() && newIndex > 0) {
                newIndex = newIndex - 1;
            }
            mPager.setCurrentItem(newIndex, true);
        }
    }

    /**
     * Highlights exactly one tab label by tab index; an index outside 0 to 4 clears all of them.
     */
    private void updateTabSelection(int index) {
        modelCourse.setSelected(index == 0);
        modelOutward.setSelected(index == 1);
        modelToJunior.setSelected(index == 2);
        modelDub.setSelected(index == 3);
        modelTeacher.setSelected(index == 4);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every case opens another screen, except the tab labels, which move the pager by the tab
        // index stored in their tag.
        switch (v.getId()) {
            case R.id.iv_head:
                StudentInfoFragmentActivity.start(this, OwnApplicationLike.getUserId());
                break;
            case R.id.iv_vegetable_farm:
                AiParaEntity aiParaEntity = new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_BOOK.getAiFunId());
                AiTakePictureActivity.start(this, aiParaEntity);
                break;
            // 商城
            case R.id.iv_mall:
                WebViewActivity.startWithType(FrameActivity.this, MenuType.MALL);
                break;
            // 任务
            case R.id.iv_task:
                new OralTaskDialogFragment().showWithTitle(this, "今日任务");
                break;
            // 皇冠
            case R.id.iv_main_crown:
                CommonWebViewActivity.start(this, UrlParamUtil.appendSubjectId(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId()), true);
                break;
            case R.id.iv_main_message:
                MessageMainNewActivity.start(this);
                break;
            case R.id.tv_model_course:
            case R.id.tv_model_to_junior:
            case R.id.tv_model_dub:
            case R.id.tv_model_outward:
            case R.id.tv_model_teacher:
                // The tag was set as an Integer in initComponentEvent; unboxing it gives the tab
                // index.
                switchTab((Integer) v.getTag());
                break;
            case R.id.iv_menu_study_cricle:
                ClassMainActivity.start(this);
                break;
            case R.id.iv_menu_active:
                WebViewActivity.startWithType(FrameActivity.this, MenuType.DISCOVER);
                break;
            case R.id.iv_menu_feedback:
                CommonWebViewActivity.start(FrameActivity.this, "https://feedback.example/learnfeedback/index.html", true);
                break;
            case R.id.iv_menu_me:
                MeMainActivity.start(this);
                break;
            default:
                break;
        }
        // Reports the click to the analytics helper after the action, for every view id, including
        // unmatched ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 按back键时提示再按一次退出程序
     */
    @Override
    public void onBackPressed() {
        // The first press only arms the exit and shows a toast; a second press within 2000 ms runs
        // the default back handling.
        if (!exitPending) {
            exitPending = true;   //再按一次退出程序
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            // handler comes from the base class; the delayed task clears the flag after 2000 ms.
            handler.postDelayed(new Runnable() {
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 登录状态改变事件
     */
    public void onEventMainThread(LoginEvent event) {
        // Only LOGIN_OUT finishes the home screen; other login event types are ignored.
        switch (event.type) {
            case LOGIN_OUT:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理由于需要重新登录提示的消息
     */
    public void onEventMainThread(LoginExpiredEvent event) {
        // The dialog and its message are built only on the first event; later events reuse it and
        // keep the first message.
        if (logoutDialog == null) {
            logoutDialog = new MessageDialog(context);
            // Not cancelable, so the user must pick one of the two buttons.
            logoutDialog.setCancelable(false);
            logoutDialog.setMessage(event.getMessage());
            logoutDialog.setPositiveButton("重新登录", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Logs out, opens the login screen, then finishes this activity before closing
                    // the dialog.
                    OauthApplicationLike.loginOut(context);
                    LoginActivity.start(context);
                    finish();
                    logoutDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            logoutDialog.setNegativeButton("取消", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        logoutDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and initComponentEvent: EventBus, the
        // lifecycle helper, the services, the Unicorn listener and the gift controller.
        EventBus.getDefault().unregister(this);
        AppLifecycleHelper.getInstance().stop();
        releaseServices();
        Unicorn.addUnreadCountChangeListener(unreadCountListener, false);
        userGiftController.cancel();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume redraws the header and badges from current data before calling the base
        // onResume.
        refreshUserInfo();
        refreshMessageIcon();
        refreshClassMessage();
        // The session sync runs only when ActionLogger.isDue(2) reports it due.
        if (ActionLogger.isDue(2)) {
            UserSessionSync.sync();
        }
        UrlConfigManager.refresh();
        // Reads the current count so the badge matches on every resume, not only after listener
        // callbacks.
        updateUnreadCount(Unicorn.getUnreadCount());
        super.onResume();
    }

    /**
     * 刷新未读客服消息数
     */
    private void updateUnreadCount(int count) {
        // The count text is always set; a count of 0 or below hides the badge with INVISIBLE,
        // which keeps its layout space.
        meCount.setText(String.valueOf(count));
        if (count > 0) {
            meCount.setVisibility(View.VISIBLE);
        } else {
            meCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查权限，未取得相关权限，弹出权限申请
     *
     * @param isOnlyTip 只弹出提示，不弹起权限申请
     */
    private void checkPermissions(boolean isOnlyTip) {
        // Runtime permissions start at API 23 (M), so older versions skip the whole check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO
            };
            ArrayList<String> needRequestPermissions = new ArrayList<>();

            // Collects only the permissions not yet granted; for example, if only audio is
            // missing, the list holds one entry.
            for (String permission : permissions) {
                int ispermission = ContextCompat.checkSelfPermission(context, permission);
                if (ispermission != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(permission);
                }
            }
            if (needRequestPermissions.size() > 0) {
                // With isOnlyTip the dialog explains first; its button calls this method with
                // false, which requests the missing permissions.
                if (isOnlyTip) {
                    showPermissionTip();
                } else {
                    //权限申请
                    String[] colonList = new String[needRequestPermissions.size()];
                    for (int i = 0; i < needRequestPermissions.size(); i++) {
                        colonList[i] = needRequestPermissions.get(i);
                    }
                    // The timestamp lets onRequestPermissionsResult tell a result returned within
                    // 300 ms from a later one.
                    lastPermissionRequestTime = System.currentTimeMillis();
                    // Request code 0 is the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, colonList, 0);
                }
            }
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result arriving less than 300 ms after lastPermissionRequestTime gets a centered toast
        // instead of the tip dialog, and its grant results are not examined.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //结果在300ms内返回时弹出提示
        if ((System.currentTimeMillis() - lastPermissionRequestTime < 300)) {
            if (Build.VERSION.SDK_INT >= 23) {
                Toast toast = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return;
        }
        switch (requestCode) {
            case 0: {
                // 如果请求被取消，那么结果数组是空的
                for (int item : grantResults) { //任一权限被拒绝则弹出提示
                    // The first denied permission shows the tip again and stops the loop; an empty
                    // array, as on cancel, shows nothing.
                    if (item != PackageManager.PERMISSION_GRANTED) {
                        showPermissionTip();
                        return;
                    }
                }
            }
        }
    }

    private void showPermissionTip() {
        // A new dialog is built on each call and stored in permissionDialog so its button can
        // dismiss it.
        permissionDialog = new MessageDialog(context);
        permissionDialog.setCancelable(false);
        permissionDialog.setMessage(R.string.permision_tip);
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Requests the missing permissions instead of showing the tip again.
                checkPermissions(false);
                permissionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share library and, when it is set, to abcTimeFragment.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (abcTimeFragment != null) {
            abcTimeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A customer service notification opens the chat first. Then the tab extra, 0 when absent,
        // selects the tab, and any pending push or ad is opened.
        handleUnicornIntent(intent);
        int page = intent.getIntExtra(EXTRA_CHANGE_FRAGMENT, 0);
        switchTab(page);
        handlePushOpen();
    }

    /**
     * 请求结果回调
     */
    @Override
    public void onRequestResult(Request request, Response response) {
        // Only successful responses are handled; each case matches a request id created with
        // RequestFactory in this class.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 256: //获取首页配置标签
                    hideLoadingDialog();
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
                    String value = spokenConfigEntity.value;
                    // Only a response for the home_page_web_tab key is applied. An empty value
                    // resets the label and clears the cache, so loadHomeTab falls back to the
                    // default name next time.
                    if ("home_page_web_tab".equals(spokenConfigEntity.key_name)) {
                        if (!TextUtils.isEmpty(spokenConfigEntity.value)) {
                            WebEntity webEntity = JsonHp.getGson().fromJson(value, WebEntity.class);
                            if (webEntity != null && !TextUtils.isEmpty(webEntity.title)) {
                                modelTeacher.setText(webEntity.title);
                                // webTab is replaced only when the new entity has a title; the raw
                                // value is cached either way.
                                webTab = webEntity;
                            }
                            PreferenceKeys.putString(this, "home_page_web_tab", value);
                        } else {
                            modelTeacher.setText(getResources().getString(R.string.last_tab_name));
                            PreferenceKeys.putString(this, "home_page_web_tab", "");
                        }
                    }
                    break;
                case 171:
                    ActionLogger.markRequested(171, OwnApplicationLike.getUserId());
                    MessageEn.MsgReadInfo msgReadInfo = (MessageEn.MsgReadInfo) response.getData();
                    if (msgReadInfo != null) {
                        PreferenceKeys.putObject(this, "KEY_ME_MESSAGE_INFO", msgReadInfo);
                        refreshMessageIcon();
                    }
                    break;
                case 158:
                    ActionLogger.markRequested(158, OwnApplicationLike.getUserId());
                    StudentMessageCountEntity countEntity = (StudentMessageCountEntity) response.getData();
                    if (countEntity != null) {
                        PreferenceKeys.putObject(this, "KEY_CLASS_MESSAGE_ITEM", countEntity);
                    }
                    // Redraws even when the data is null, using whatever count is cached.
                    refreshClassMessage();
                    break;
                case 422:
                    AbcOrderEntity abcOrderEntity = (AbcOrderEntity) response.getData();
                    // Marks request 422 done before any dialog shows, whether or not an order
                    // entity came back.
                    ActionLogger.markDone(422);
                    if (abcOrderEntity != null) {
                        if (rechargeDialog != null) {
                            rechargeDialog.show(this);
                        } else {
                            rechargeDialog = RechargeDialog.newInstance(abcOrderEntity).setActionListener(new RechargeDialog.ActionListener() {
                                @Override
                                public void onAction(int action) {
                                    // Action 0 dismisses the dialog; other actions are left to the
                                    // dialog.
                                    if (action == 0) {
                                        rechargeDialog.dismiss();
                                    }
                                }
                            });
                            rechargeDialog.show(this);
                        }
                    }
                    break;
            }
        }
        // The loading dialog is hidden after every response, successful or not.
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // A failure only hides the loading dialog; cached counts and labels stay as they were.
        hideLoadingDialog();
    }

    /**
     * Builds the home fragments by page index; FragmentStatePagerAdapter may destroy them and call
     * getItem again to recreate them.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Four pages for the package checked in isQlyyPackage, five pages otherwise.
            return isQlyyPackage() ? 4 : 5;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Maps page index to fragment. Outside the qlyy package: 0 inner course, 1 homework, 2
         * extra course, 3 dub, 4 web tab. In it, homework is left out and the rest move down one:
         * 1 extra course, 2 dub, 3 web tab.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment result = null;
            switch (position) {
                case 0:
                    result = HomeInnerCourseFragment.newInstance();
                    break;
                case 1:
                    if (isQlyyPackage()) {
                        result = HomeExtraCourseFragment.newInstance();
                    } else {
                        result = HomeHomeworkFragment.newInstance();
                    }
                    break;
                case 2:
                    if (isQlyyPackage()) {
                        result = HomeDubFragment.newInstance();
                    } else {
                        result = HomeExtraCourseFragment.newInstance();
                    }
                    break;
                case 3:
                    if (isQlyyPackage()) {
                        // webTab.url is read when this page is built, so it is the value loaded at
                        // that moment.
                        result = HomeAbcTimeFragment.newInstance(webTab.url);
                    } else {
                        result = HomeDubFragment.newInstance();
                    }
                    break;
                case 4:
                    // Only this position stores the fragment for result forwarding. The same
                    // fragment type created at position 3 is not stored.
                    abcTimeFragment = HomeAbcTimeFragment.newInstance(webTab.url);
                    result = abcTimeFragment;
                    break;
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * True only for this one package name; it decides the page count, the fragment order and the
     * shift between tab and page indexes.
     */
    public boolean isQlyyPackage() {
        return "com.pelbelor.qlyy.aphone".equals(packageName);
    }

    /**
     * Keeps the tab highlight in step with swipes and with programmatic page changes.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Converts a page index back to a tab index: in the qlyy package page 2 becomes tab 3,
            // the dub tab, and page 0 stays tab 0.
            if (isQlyyPackage() && pos > 0) {
                pos = pos + 1;
            }
            updateTabSelection(pos);
        }
    }
}
