/*
 * Hosts the app's main screen: a tab strip over a ViewPager of home pages, a top bar with the
 * user's coins, avatar, name and badges, and a bottom menu that opens other screens. Layout
 * injection and listener setup must come before initData, because initData and the tab mapping
 * read fields that those steps fill. Each onResume redraws the user info and badges from cached
 * prefs and fires throttled requests whose results are stored and redrawn in onRequestFinished.
 * Storage and audio permissions go through an explain-then-request loop that repeats while any is
 * denied.
 */
package com.pelbelor.fep.aphone.activity;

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

import de.greenrobot.event.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.discover.CommonWebViewActivity;
import com.pelbelor.fep.aphone.activity.discover.WebViewActivity;
import com.pelbelor.fep.aphone.activity.home.WelcomeActivity;
import com.pelbelor.fep.aphone.activity.mclass.ClassMainActivity;
import com.pelbelor.fep.aphone.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.fep.aphone.activity.me.MeMainActivity;
import com.pelbelor.fep.aphone.activity.me.MessageMainActivity;
import com.pelbelor.fep.aphone.common.CacheManager;
import com.pelbelor.fep.aphone.common.PageType;
import com.pelbelor.fep.aphone.core.EventBusManager;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.entity.JumpOpEntity;
import com.pelbelor.fep.aphone.entity.MessageEn;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.entity.mclass.StudentMessageCountEntity;
import com.pelbelor.fep.aphone.logic.AppInitializer;
import com.pelbelor.fep.aphone.fragment.home.HomeDubFragment;
import com.pelbelor.fep.aphone.fragment.home.HomeExtraCourseFragment;
import com.pelbelor.fep.aphone.fragment.home.HomeHomeworksFragment;
import com.pelbelor.fep.aphone.fragment.home.HomeInnerCourseFragment;
import com.pelbelor.fep.aphone.fragment.home.HomeTeacherFragment;
import com.pelbelor.fep.aphone.fragment.home.OralTaskDialogFragment;
import com.pelbelor.fep.aphone.manager.CacheCleaner;
import com.pelbelor.fep.aphone.manager.DownloadManager;
import com.pelbelor.fep.aphone.service.ApkUpdateService;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.util.ServiceUtils;
import com.pelbelor.fep.aphone.util.RequestThrottle;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.ServiceUtil;
import com.pelbelor.fep.aphone.util.MessageJumpHelper;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.image.util.UriHelper;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;

import zhl.common.base.BaseCommonActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthState;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class FrameActivity extends BaseActivity implements RequestCallback {
    public static final String CHANGE_FRAGMENT_EXTRA = "changeFragment";

    /**
     * Starts this screen with no tab extra, so initData opens page 0.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, FrameActivity.class));
    }

    /**
     * fragmentId is a tab tag (0 to 4), not a page index; initData and onNewIntent turn it into a
     * page. A context that is not a BaseCommonActivity gets the new-task flag, which Android
     * requires when a non-activity context starts an activity.
     */
    public static void launchAtFragment(Context context, int fragmentId) {
        Intent intent = new Intent(context, FrameActivity.class);
        intent.putExtra(CHANGE_FRAGMENT_EXTRA, fragmentId);
        if (!(context instanceof BaseCommonActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /*** 使用ViewUtils框架注释视图 ***/
    @ViewInject(R.id.tv_model_outward)
    private TextView modelOutwardTab;//校外课程
    @ViewInject(R.id.iv_head)
    private SimpleDraweeView avatarView;//个人信息
    @ViewInject(R.id.tv_user_coin)
    private TextView userCoinText;//金币数
    @ViewInject(R.id.tv_user_name)
    private TextView userNameText;//用户名
    @ViewInject(R.id.iv_main_crown)
    private ImageView crownImage;//皇冠图标
    @ViewInject(R.id.iv_main_message)
    private ImageView messageImage;//私信消息
    @ViewInject(R.id.iv_task)
    private ImageView taskImage;//今日任务
    @ViewInject(R.id.iv_mall)
    private ImageView mallImage;//商城
    //下表签块
    @ViewInject(R.id.tv_model_course)
    private TextView courseTab;//校内课程
    @ViewInject(R.id.tv_model_to_junior)
    private TextView toJuniorTab;
    @ViewInject(R.id.tv_model_dub)
    private TextView dubTab;//配音
    @ViewInject(R.id.tv_model_teacher)
    private TextView teacherTab;
    @ViewInject(R.id.vp_pager)
    private ViewPager pager;
    @ViewInject(R.id.iv_dynamic_count)
    private TextView dynamicCountText;// 动态消息提示数字
    //下面部分
    @ViewInject(R.id.iv_menu_study_cricle)
    private ImageView studyCircleMenu;//学习圈
    @ViewInject(R.id.iv_menu_active)
    private ImageView activeMenu;//发现
    @ViewInject(R.id.iv_menu_feedback)
    private ImageView feedbackMenu;//学习反馈
    @ViewInject(R.id.iv_menu_me)
    private ImageView meMenu;//我
    @ViewInject(R.id.tv_me_count)
    private TextView meCountText;
    @ViewInject(R.id.iv_vegetable_farm)
    private ImageView vegetableFarmMenu;//菜园
    public static final int FIRST_TAB_INDEX = 1;

    /**
     * Rebuilt on each showPermissionDialog call, so this holds only the latest dialog.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Built once on the first not-logged-in event and shown again on later ones.
     */
    private ConfirmDialog loginDialog;
    /**
     * Set by the first back press and cleared 2000 ms later; while it is set, a back press leaves
     * the screen.
     */
    private Boolean exitArmed = false;
    /**
     * Time of the last permission request, in milliseconds, used by onRequestPermissionsResult to
     * tell an instant answer from one the user gave.
     */
    private long lastPermissionRequestTime = 0;
    /**
     * Filled only when the five-page adapter builds page 4, so it stays null in the four-page
     * layout.
     */
    private HomeTeacherFragment teacherFragment;
    /**
     * Set in initListeners; isQlyyApp reads it, so anything that calls isQlyyApp before
     * initListeners runs sees null and takes the five-page branch.
     */
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks up the annotated views in
        // it.
        setContentView(R.layout.frame_acitivity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        // This must run before initData, because the adapter's page count and the tag-to-page
        // mapping both depend on it.
        packageName = getPackageName();
        // 顶部
        avatarView.setOnClickListener(this);
        crownImage.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        mallImage.setOnClickListener(this);
        taskImage.setOnClickListener(this);
        vegetableFarmMenu.setOnClickListener(this);
        // 五个Tab，tag 为对应的标签序号
        courseTab.setOnClickListener(this);
        // Each tag is the tab number that onClick passes to selectTab. The numbers follow the
        // order of tabs, not the order of these lines: outward is 1 and the junior tab is 2.
        courseTab.setTag(0);
        toJuniorTab.setOnClickListener(this);
        toJuniorTab.setTag( 2);
        dubTab.setOnClickListener(this);
        dubTab.setTag(3);
        modelOutwardTab.setOnClickListener(this);
        modelOutwardTab.setTag(1);
        teacherTab.setOnClickListener(this);
        teacherTab.setTag(4);

        // 底部
        activeMenu.setOnClickListener(this);
        meMenu.setOnClickListener(this);
        feedbackMenu.setOnClickListener(this);
        studyCircleMenu.setOnClickListener(this);

        // The true flag adds the listener; onDestroy passes false with the same object to remove
        // it.
        Unicorn.addUnreadCountChangeListener(unreadCountListener, true);
    }

    @Override
    public void initData() {
        // A stored ad jump opens before the rest of setup, and the first permission check can then
        // show its dialog.
        showOpenAd();
        initSettings();
        checkPermissions(true);
        courseTab.setSelected(true);
        // A limit of 4 keeps every page of a five-page pager alive once it has been built.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(new PageChangeListener());
        // The adapter has to be set before setCurrentItem, or the starting item is lost. Here the
        // extra is a tab tag, turned into a page index the same way as in selectTab.
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        int startTag = getIntent().getIntExtra(CHANGE_FRAGMENT_EXTRA, 0);
        // For example, in the four-page layout a start tag of 3 opens page 2, while tags 0 and 1
        // both open page 0.
        pager.setCurrentItem((isQlyyApp() && startTag > 0) ? startTag - 1 : startTag);
        EventBusManager.getInstance().init(this, 1);
        ScreenLockHelper.getInstance().start();
        PrefsUtil.putBoolean(appContext, "RJ_IS_PAY", true);
    }

    /**
     * Called only from onNewIntent. When the intent carries the service notification extra, it
     * opens the customer-service screen for the current member type. The activity's intent is then
     * replaced with an empty one, so later reads of getIntent no longer see that extra.
     */
    private void handleOpenIntent(Intent intent) {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            Unicorn.openServiceActivity(this, ServiceUtil.getServiceTitle(),
            ServiceUtil.getConsultSource(this, OwnApplicationLike.getUserInfo().memberInfo.member_type));
            setIntent(new Intent());
        }
    }

    /**
     * Runs a stored ad jump at most once: after a successful parse and jump, the key is reset to
     * an empty string. If the JSON parses to null, the string is kept and is tried again on the
     * next call.
     */
    private void showOpenAd() {
        String jumpJsonStr = PrefsUtil.getString(this, "KEY_OPEN_AD_INFO", "");
        if (!TextUtils.isEmpty(jumpJsonStr)) {
            JumpOpEntity openEntity = JsonHp.getInstance().fromJson(jumpJsonStr, JumpOpEntity.class);
            if (openEntity != null) {
                MessageJumpHelper.jump(this, openEntity, false);
                PrefsUtil.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        }
    }

    private void refreshUserInfo() {
        // Integer division turns the stored gold value into whole coins; for example, 250 shows as
        // "2".
        userCoinText.setText(String.valueOf(OwnApplicationLike.getUserInfo().memberInfo.gold / 100));
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (!ObjectUtils.isEmpty((Object) user.avatar_url)) {
            avatarView.setImageURI(UriHelper.fromUrl(user.avatar_url));
        } else {
            avatarView.setImageURI(UriHelper.fromResource(R.drawable.default_head));
        }
        if (!ObjectUtils.isEmpty((Object) user.real_name)) {
            userNameText.setText(user.real_name);
        } else {
            // Concatenating with "" turns the phone value into text, so a missing name shows the
            // phone instead.
            userNameText.setText("" + user.phone);
        }
        // Member type 3 picks the gold crown; every other type gets the plain crown.
        if (OwnApplicationLike.getUserInfo().memberInfo.member_type == 3) { // 黄金会员
            crownImage.setImageDrawable(getResources().getDrawable(R.drawable.main_crown_gold));
        } else {
            crownImage.setImageDrawable(getResources().getDrawable(R.drawable.main_crown));
        }
    }

    /**
     * Sends request 171 only when the throttle allows it, then draws the icon from the cached read
     * info, which may be from an earlier response. onRequestFinished stores the new info and calls
     * this method again.
     */
    private void refreshMessageIcon() {
        if (RequestThrottle.canRequest(171, OwnApplicationLike.getUserId(), 300)) {
            executeRequest(RequestFactory.create(171), this);
        }

        MessageEn.MsgReadInfo readInfo = (MessageEn.MsgReadInfo) PrefsUtil.getObject(this, "KEY_ME_MESSAGE_INFO");
        if (readInfo != null) {
            // For example, counts of 0, 2 and 0 sum to 2, which selects the dotted icon. A missing
            // cache entry or a zero sum gives the plain icon.
            int count = readInfo.unread_count_1 + readInfo.unread_count_5 + readInfo.unread_count_6;
            if (count > 0) {
                messageImage.setImageDrawable(getResources().getDrawable(R.drawable.main_message_point));
                return;
            }
        }
        messageImage.setImageDrawable(getResources().getDrawable(R.drawable.main_message));
    }

    /**
     * Draws the study-circle badge from the cached class counts, then sends request 158 when the
     * throttle allows it. With no cached entry, the badge is left as it is.
     */
    private void refreshClassMessage() {
        StudentMessageCountEntity countEntity = (StudentMessageCountEntity) PrefsUtil.getObject(this, "KEY_CLASS_MESSAGE_ITEM");
        if (countEntity != null) {
            int messageCount = countEntity.class_message_count + countEntity.gift_message_count;
            // A zero count hides the badge and sets the menu icon back to 51 dp. A zero count
            // while the badge is already hidden changes nothing, and any non-zero count shows the
            // badge and shrinks the icon to 47 dp.
            if (messageCount == 0 && dynamicCountText.getVisibility() == View.VISIBLE) {
                dynamicCountText.setVisibility(View.GONE);
                studyCircleMenu.getLayoutParams().height = ObjectUtils.dp2px(context, 51.0F);
            } else if (messageCount != 0) {
                dynamicCountText.setVisibility(View.VISIBLE);
                dynamicCountText.setText(" " );
                studyCircleMenu.getLayoutParams().height = ObjectUtils.dp2px(context, 47.0F);
            }
        }
        if (RequestThrottle.canRequest(158, OwnApplicationLike.getUserId(), 300)) {
            executeRequest(RequestFactory.create(158), this);
        }
    }

    /**
     * Clears the stored Wi-Fi notice flag, the update flag and the last update-check time before
     * starting the update service.
     */
    private void initSettings() {
        PrefsUtil.putBoolean(this, "KEY_HAS_WIFI_NOTIFY", false);
        PrefsUtil.putBoolean(this, "KEY_IS_APK_UPDATE", false);
        PrefsUtil.putLong(this, "KEY_LAST_REQUEST_APK_UPDATE", 0);
        ServiceUtils.startService(this, ApkUpdateService.START_ACTION, ApkUpdateService.class);
    }

    /**
     * Called from onDestroy. It stops the update service and releases the download and cache
     * helpers.
     */
    private void stopBackgroundServices() {
        ServiceUtils.stopService(this, ApkUpdateService.class);
        DownloadManager.release();
        CacheCleaner.clean();
    }

    /**
     * Takes a tab tag, marks the matching tab, then moves the pager to the page for that tag. A
     * jump of more than one page moves without animation.
     */
    private void selectTab(int tag) {
        updateTabSelection(tag);
        if (Math.abs(pager.getCurrentItem()- tag) > 1) { // 跨度大于一页时不做平滑滚动
            // In the four-page layout, tags above 0 are shifted down by one; for example, tag 4
            // opens page 3.
            int pageIndex = (isQlyyApp() && tag > 0) ? tag -1 : tag;
            pager.setCurrentItem(pageIndex, false);
        } else {
            int pageIndex = (isQlyyApp() && tag > 0) ? tag -1 : tag;
            pager.setCurrentItem(pageIndex, true);
        }
    }

    /**
     * Only the tab whose tag matches is selected. A tag outside 0 to 4 clears them all.
     */
    private void updateTabSelection(int tag) {
        courseTab.setSelected(tag == 0);
        modelOutwardTab.setSelected(tag == 1);
        toJuniorTab.setSelected(tag == 2);
        dubTab.setSelected(tag == 3);
        teacherTab.setSelected(tag == 4);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.iv_head://个人信息
                StudentInfoFragmentActivity.launch(this, OwnApplicationLike.getUserId());
                break;
            case R.id.iv_main_crown: // 会员
                CommonWebViewActivity.launch(this, "https://parent.example/paycenter/index.html", true);
                break;
            case R.id.iv_main_message: // 消息在这
                MessageMainActivity.launch(this);
                break;
            case R.id.iv_mall: // 商城
                WebViewActivity.launch(this, PageType.MALL);
                break;
            case R.id.iv_task: // 每日任务
                new OralTaskDialogFragment().showDialog(this, "今日任务");
                break;
            case R.id.iv_vegetable_farm: // 菜园
                CommonWebViewActivity.launch(this, "https://student.example/garden/index.html",true);
                break;

            case R.id.tv_model_course: //校内课程
            case R.id.tv_model_outward: //校外课程
            case R.id.tv_model_to_junior:
            case R.id.tv_model_dub: //配音
            case R.id.tv_model_teacher:
                // The tag set in initListeners is boxed as an Integer, so this cast unboxes it.
                selectTab((Integer) v.getTag());
                break;

            case R.id.iv_menu_study_cricle: // 学习圈
                ClassMainActivity.launch(this);
                break;
            case R.id.iv_menu_active: //发现
                WebViewActivity.launch(this, PageType.DISCOVER);
                break;
            case R.id.iv_menu_feedback://学习反馈
                CommonWebViewActivity.launch(this, "https://student.example/learnfeedback/index.html", true);
                break;
            case R.id.iv_menu_me:
                MeMainActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the exit and shows a toast. The posted runnable disarms it
        // after 2000 ms, so a second press counts only inside that window.
        if (!exitArmed) {
            exitArmed = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called through EventBus, which this activity joined in onCreate. Only a logout event acts
     * here, by closing this screen.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case LOGIN_OUT: // 退出登录了退出本activity
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * A not-logged-in state shows a dialog that cannot be cancelled. Its positive button opens the
     * welcome screen and closes this one; its negative button only dismisses it.
     */
    public void onEventMainThread(OauthState state) {
        switch (state) {
            case Oauth_Not_Login:
                if (loginDialog == null) {
                    loginDialog = new ConfirmDialog(context);
                    loginDialog.setCancelable(false);
                    loginDialog.setMessage("您太久没有登录了，为了不影响使用请重新登录一次您的账号");
                    loginDialog.setPositiveButton("重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WelcomeActivity.launch(context);
                            finish();
                            loginDialog.dismiss();
                        }
                    });
                    loginDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    });
                }
                loginDialog.show();
                break;
            default:
                break;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps a page back to a tab tag, the reverse of selectTab's mapping. For example, in
            // the four-page layout page 2 selects tag 3, so tag 1 is never selected by swiping
            // there.
            int tabIndex = (isQlyyApp() && position > 0) ? position + 1 : position;
            updateTabSelection(tabIndex);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);
        // The services are stopped and the helpers released before the unread listener is removed
        // and the base class is torn down.
        ScreenLockHelper.getInstance().stop();
        stopBackgroundServices();
        Unicorn.addUnreadCountChangeListener(unreadCountListener, false);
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
        // The three redraws read the cached prefs first, so the bar shows stored values before any
        // new response arrives.
        refreshUserInfo();
        refreshMessageIcon();
        refreshClassMessage();

        // CacheManager.refresh runs only when RequestThrottle.shouldRefresh(2) returns true.
        if(RequestThrottle.shouldRefresh(2)) {
            CacheManager.refresh();
        }
        Statistics.report();
        AppInitializer.init();
        // Sets the badge from the unread count read now; the listener then keeps it updated while
        // the activity lives.
        showMeCount(Unicorn.getUnreadCount());
        super.onResume();
    }

    /**
     * Passed to Unicorn in initListeners and removed in onDestroy; each change in the unread count
     * updates the "me" badge.
     */
    private UnreadCountChangeListener unreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            showMeCount(count);
        }
    };
    /**
     * INVISIBLE keeps the badge's layout space. A count of 0 still sets the text to "0", but the
     * badge is hidden.
     */
    private void showMeCount(int count) {
        meCountText.setText(String.valueOf(count));
        if(count > 0) {
            meCountText.setVisibility(View.VISIBLE);
        } else {
            meCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On API 23 and above, gathers the listed permissions that are not yet granted. With isFirst
     * set, it only shows the explanation dialog, and that dialog's button calls back here with
     * false to make the actual request. Below API 23, or when nothing is missing, it does nothing.
     */
    private void checkPermissions(boolean isFirst) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
            };
            ArrayList<String> needToRequest = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    needToRequest.add(permission);
                }
            }
            if (needToRequest.size() > 0) {
                if (isFirst) {
                    showPermissionDialog();
                } else {
                    String[] permissionsArray = new String[needToRequest.size()];
                    for (int i = 0; i < needToRequest.size(); i++) {
                        permissionsArray[i] = needToRequest.get(i);
                    }
                    // This timestamp is recorded just before the request, so
                    // onRequestPermissionsResult can measure how long the answer took.
                    lastPermissionRequestTime = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(FrameActivity.this, permissionsArray, 0);
                }
            }
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer within 300 ms of the request shows a centered toast instead of the dialog. A
        // later answer with request code 0 shows the dialog again if any permission was denied, so
        // the dialog and request repeat until all are granted. An empty result array shows
        // nothing.
        if (System.currentTimeMillis() - lastPermissionRequestTime < 300) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                Toast toast = Toast.makeText(FrameActivity.this, R.string.permision_toast, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            if (requestCode == 0) {
                boolean needShow = false;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        needShow = true;
                        break;
                    }
                }
                if (needShow) {
                    showPermissionDialog();
                }
            }
        }
    }

    private void showPermissionDialog() {
        // A new dialog is built on every call, and the field is overwritten each time.
        permissionDialog = new ConfirmDialog(context);
        permissionDialog.setCancelable(false);
        permissionDialog.setMessageRes(R.string.permision_tip);
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(false);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK and, when page 4 exists, to the teacher fragment,
        // after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(teacherFragment != null) { teacherFragment.onActivityResult(requestCode, resultCode, data); }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOpenIntent(intent);
        // A missing extra selects tag 0, so each new intent without one returns the pager to the
        // first tab.
        selectTab(intent.getIntExtra(CHANGE_FRAGMENT_EXTRA, 0));
        showOpenAd();
    }

    @Override
    public void onRequestFinished(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 158: // 得到班级消息数目
                    RequestThrottle.markRequested(158, OwnApplicationLike.getUserId());
                    StudentMessageCountEntity countEntity = (StudentMessageCountEntity) response.getData();
                    if (countEntity != null) {
                        PrefsUtil.putObject(this, "KEY_CLASS_MESSAGE_ITEM", countEntity);
                    }
                    // This runs even when the data is null, which redraws from the older cached
                    // counts and checks the throttle again.
                    refreshClassMessage();
                    break;
                case 171:
                    RequestThrottle.markRequested(171, OwnApplicationLike.getUserId());
                    MessageEn.MsgReadInfo entity = (MessageEn.MsgReadInfo) response.getData();
                    if (entity != null) {
                        PrefsUtil.putObject(this, "KEY_ME_MESSAGE_INFO", entity);
                        // With null data, the cache and the icon are left as they were.
                        refreshMessageIcon();
                    }
                    break;
                default:
                    break;
            }
        }
        dismissLoading();
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        dismissLoading();
    }

    // 为该包名时没有 tag 为 1 的页，其后的页序号比标签序号小 1
    public boolean isQlyyApp() {
        return "com.pelbelor.qlyy.aphone".equals(packageName);
    }

    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Four pages for that package, five for all others; getItem must have a case for each
            // position below this count.
            return isQlyyApp() ? 4 : 5;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = HomeInnerCourseFragment.newInstance();
                    break;
                case 1:
                    fragment = isQlyyApp() ? HomeExtraCourseFragment.newInstance() : HomeHomeworksFragment.newInstance();
                    break;
                case 2:
                    fragment = isQlyyApp() ? HomeDubFragment.newInstance() : HomeExtraCourseFragment.newInstance();
                    break;
                case 3:
                    fragment = isQlyyApp() ? HomeTeacherFragment.newInstance() : HomeDubFragment.newInstance();
                    break;
                case 4:
                    // Only the five-page layout keeps this reference. onActivityResult forwards
                    // to it only when it is non-null, so in the four-page layout the teacher page
                    // built in case 3 gets no results from here.
                    teacherFragment = HomeTeacherFragment.newInstance();
                    fragment = teacherFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

}
