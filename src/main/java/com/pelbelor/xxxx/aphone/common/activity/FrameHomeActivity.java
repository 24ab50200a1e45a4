/*
 * Runs the app's home screen: a bottom RadioGroup of subject tabs built from icon configurations,
 * each tab showing one lazily created fragment that is added once to the content frame and then
 * hidden or shown. The configurations come from the local DAO, or from a bundled asset JSON when
 * the DAO is empty. onCreate binds views and starts a background file rename, then
 * initComponentValue builds the tabs, opens the tab the intent asks for, and starts several
 * requests. Their replies reach onRequestSuccess, which can rebuild the tabs, set the eye button's
 * message, or show a disclaimer. EventBus events drive logout, the eye button's state and
 * notification hints, and those hints are held back by flags shared with the permission and
 * disclaimer dialogs.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.broadcast.JPushHelper;
import com.pelbelor.xxxx.aphone.broadcast.PermissionCallback;
import com.pelbelor.xxxx.aphone.broadcast.ZHLPushReceiver;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseFragment;
import com.pelbelor.xxxx.aphone.common.model.ContentType;
import com.pelbelor.xxxx.aphone.common.event.MenuVersionEvent;
import com.pelbelor.xxxx.aphone.common.model.ModeFlags;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.common.service.BookReadService;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.dao.IconConfigDao;
import com.pelbelor.xxxx.aphone.dialog.DisclaimerDialog;
import com.pelbelor.xxxx.aphone.dialog.NewsListDialog;
import com.pelbelor.xxxx.aphone.dialog.NotificationHintDialog;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.AudioBallEvent;
import com.pelbelor.xxxx.aphone.event.BusinessEvent;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.english.fragment.EnglishFragment;
import com.pelbelor.xxxx.aphone.english.fragment.ParentFragment;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.entity.IconConfig;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.fragment.MathFragment;
import com.pelbelor.xxxx.aphone.personal.activity.ApkUpdateActivity;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.fragment.MeFragment;
import com.pelbelor.xxxx.aphone.quality.fragment.QualityFragment;
import com.pelbelor.xxxx.aphone.request.UrlConfigManager;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.floatbottom.EyeButton;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.CrashReportHelper;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.PermissionRequester;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ServiceHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsOssUploader;
import com.pelbelor.xxxx.aphone.util.TextFileReader;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldTimer;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.LoginExpiredEvent;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Acts as the RadioGroup listener, so tab taps switch fragments, and as the RequestCallback for
 * every request it executes with itself as the callback.
 */
public class FrameHomeActivity extends StatisticsBaseActivity implements RadioGroup.OnCheckedChangeListener, RequestCallback {

    /**
     * These views are filled in by ButterKnife.bind in onCreate and stay null until that call, so
     * any code that touches them must run after it.
     */
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.eye_button)
    EyeButton eyeButton;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    /**
     * Tab configurations in display order. Entry i matches child i of radioGroup, and the extra
     * "me" tab sits at index iconConfigs.size(). loadIconConfigs clears and refills this list.
     */
    private List<IconConfigEntity> iconConfigs = new ArrayList<>();

    /**
     * Intent extra keys written by startWithTab and read by initComponentValue and onNewIntent. A
     * missing extra reads as 0, which means the first tab and no sub page.
     */
    private static String TAB_INDEX_KEY = "KEY_BOTTOM_TAB_INDEX";
    private static String TOP_PAGE_ID_KEY = "KEY_TOP_PAGE_ID";

    /**
     * Each fragment is created the first time its tab is shown and reused after that. resetTabs
     * removes them all and sets these fields back to null.
     */
    private EnglishFragment englishFragment;
    private ChineseFragment chineseFragment;
    private MathFragment mathFragment;
    private QualityFragment qualityFragment;
    private ParentFragment parentFragment;
    private MeFragment meFragment;

    /**
     * The fragment now shown in the content frame. It is null before the first switch and again
     * after resetTabs, which makes switchFragment add the next target without hiding anything.
     */
    private BaseFragment currentFragment;

    /**
     * Receives every permission result after permissionUtil has handled it; set through
     * setPushReceiverListener.
     */
    private PermissionCallback pushReceiverListener;
    /** Set by the home fragments' permission requests; results are handed on to it. */
    public PermissionRequester permissionUtil;


    private MessageDialog permissionDialog;
    /**
     * Time of the last system permission request made here. onRequestPermissionsResult treats a
     * result that arrives less than 300 ms after it as a refusal the system gave without asking
     * the user.
     */
    private long permissionRequestTime;
    /**
     * Created by the first showDisclaimer call and reused after that.
     */
    DisclaimerDialog disclaimerDialog;
    /**
     * Starts the home screen with no extras, so it opens tab 0 with no sub page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FrameHomeActivity.class);
        context.startActivity(intent);

    }

    /**
     * tabIndex picks a position in the bottom bar, and a pageId above 0 asks the chosen fragment
     * to switch to that sub page. FLAG_ACTIVITY_NEW_TASK is added when the caller is not a
     * BaseActivity, because Android needs that flag to start an activity from a context that is
     * not an activity.
     */
    public static void startWithTab(Context context, int tabIndex, int pageId) {
        Intent intent = new Intent(context, FrameHomeActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TAB_INDEX_KEY, tabIndex);
        intent.putExtra(TOP_PAGE_ID_KEY, pageId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are cleared before super.onCreate so they are already false while the base
        // class's onCreate runs.
        defaultSetupEnabled = false;
        defaultStyleEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_frame_home);


        // Registers the onEventMainThread handlers below. The registration is removed in onDestroy
        // and in the LoginExpiredEvent handler.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Binding has to come before initComponentEvent and initComponentValue, because both use
        // radioGroup, llRoot or eyeButton.
        ButterKnife.bind(this);
        // The rename is started on each creation until one run succeeds and sets the "changeFile"
        // flag.
        startImageMigration();
        setupWindow(true);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // resumed goes true in onStart and false in onPause.
        resumed = true;
        // backPressed is set only when the back key moved the task to the background. On the next
        // return to the foreground, the push, update, ad and home-news steps from
        // initComponentValue run again, once for each back press.
        if (backPressed) {
            backPressed = false;
            handlePushOpen();

            resetApkUpdateFlags();

            CourseAdManager.getInstance().showAd(this, 4);
            execute(Objects.requireNonNull(RequestFactory.create(485)), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Tears down in order: cancel the rename task, release the eye shield and the floating audio
     * window, stop the background services, unregister from EventBus, then drop pending handler
     * work.
     */
    @Override
    protected void onDestroy() {
        if (imageMigrationTask != null) {
            imageMigrationTask.cancel(true);
        }
        EyeShieldManager.getInstance().release();
        FloatingAudioWindow.getInstance().hide();
        super.onDestroy();
        stopBackgroundServices();
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        // A null token removes every callback and message, including the delayed notification-hint
        // check posted in onResume, so that check cannot fire after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When an existing instance is brought forward, for example by startWithTab, the new
        // extras arrive here and not through getIntent. Missing extras give tab 0 with no sub
        // page.
        int tabIndex = intent.getIntExtra(TAB_INDEX_KEY, 0);
        int topPageId = intent.getIntExtra(TOP_PAGE_ID_KEY, 0);
        openTab(tabIndex, topPageId);
    }

    /**
     * Indexes outside 0 to 5 are ignored; for example, tabIndex 6 returns and leaves the current
     * tab as it is.
     */
    private void openTab(int tabIndex, int topPageId) {
        if (tabIndex < 0 || tabIndex >= 6) {
            return;
        }

        showTabFragment(tabIndex, topPageId);
    }

    /**
     * Maps tabIndex to a fragment. An index below iconConfigs.size() goes through that entry's
     * page_id, an index equal to the size gives MeFragment, and a larger one falls back to
     * EnglishFragment. With three configs, index 3 opens the me tab and index 4 or 5 opens
     * English. If the target fragment is already current, it only switches page and returns, so
     * the radio buttons are not touched.
     */
    private void showTabFragment(int tabIndex, int topPageId) {
        BaseFragment fragment = null;
        if (tabIndex < iconConfigs.size()) {
            switch (iconConfigs.get(tabIndex).page_id) {
                // default sits above case 1 and falls through into it, so an unknown page_id opens
                // EnglishFragment.
                default:
                case 1:
                    if (englishFragment == null) {
                        englishFragment = EnglishFragment.newInstance(englishConfig);
                    } else if (currentFragment == englishFragment) {
                        englishFragment.switchToPage(topPageId);
                        return;
                    }
                    fragment = englishFragment;
                    break;
                case 19:
                    if (chineseFragment == null) {
                        chineseFragment = ChineseFragment.newInstance(chineseConfig);
                    } else if (currentFragment == chineseFragment) {
                        ((ChineseFragment) currentFragment).switchToPage(topPageId);
                        return;
                    }
                    fragment = chineseFragment;
                    break;
                case 34:
                    if (mathFragment == null) {
                        mathFragment = MathFragment.newInstance(mathConfig);
                    } else if (currentFragment == mathFragment) {
                        ((MathFragment) currentFragment).switchToPage(topPageId);
                        return;
                    }
                    fragment = mathFragment;
                    break;
                case 40:
                    if (qualityFragment == null) {
                        qualityFragment = new QualityFragment();
                    } else if (currentFragment == qualityFragment) {
                        ((QualityFragment) currentFragment).switchToPage(topPageId);
                        return;
                    }
                    fragment = qualityFragment;
                    break;
                case 46:
                    if (parentFragment == null) {
                        parentFragment = ParentFragment.newInstance(parentConfig);
                    } else if (currentFragment == parentFragment) {
                        ((ParentFragment) currentFragment).switchToPage(topPageId);
                        return;
                    }
                    fragment = parentFragment;
                    break;
            }
        } else if (tabIndex == iconConfigs.size()) {
            if (meFragment == null) {
                meFragment = MeFragment.newInstance();
            }
            fragment = meFragment;
        } else {
            if (englishFragment == null) {
                englishFragment = EnglishFragment.newInstance(englishConfig);
            } else if (currentFragment == englishFragment) {
                englishFragment.switchToPage(topPageId);
                return;
            }
            fragment = englishFragment;
        }

        // 传上当前的tabIndex
        if (topPageId > 0) {
            // The fragment's existing Bundle is reused when there is one, so other arguments
            // survive while tabIndex is stored under BaseVpFragment.tabIndexKey.
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putInt(BaseVpFragment.tabIndexKey, tabIndex);
            fragment.setArguments(args);
        }

        switchFragment(fragment);

        // After resetTabs the group holds freshly built buttons. The listener is detached while
        // clearing, so clearCheck does not trigger onCheckedChanged, and then it is attached
        // again.
        if (resettingTabs) {
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.setOnCheckedChangeListener(this);
        }
        // The flag is consumed here, so only the first showTabFragment after a reset clears the
        // check.
        resettingTabs = false;
        // getChildAt returns null for an index with no button, such as the English fallback beyond
        // the me tab, and then nothing gets checked. Checking a button that was not checked fires
        // onCheckedChanged. Because the fragment is already current, switchFragment does nothing
        // there, but the refresh checks, tracking and the book prompt still run.
        RadioButton tabButton = (RadioButton) radioGroup.getChildAt(tabIndex);
        if (tabButton != null) {
            tabButton.setChecked(true);
        }

        // The sub page is applied after the switch so it goes to the fragment that was just made
        // current.
        if (topPageId > 0) {
            if (englishFragment != null && currentFragment == englishFragment) {
                englishFragment.switchToPage(topPageId);
            } else if (chineseFragment != null && currentFragment == chineseFragment) {
                chineseFragment.switchToPage(topPageId);
            } else if (mathFragment != null && currentFragment == mathFragment) {
                mathFragment.switchToPage(topPageId);
            } else if (parentFragment != null && currentFragment == parentFragment) {
                parentFragment.switchToPage(topPageId);
            } else if (qualityFragment != null && currentFragment == qualityFragment) {
                qualityFragment.switchToPage(topPageId);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initComponentValue() {
        // post runs after layout, so the measured height is known. If the root fits on the screen,
        // the floating audio window's limit is the screen height minus 30 dp; for example, a 1920
        // px screen at density 3 gives 1920 - 90 = 1830. Otherwise the full screen height is used.
        llRoot.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = CommonUtils.getScreenHeight(FrameHomeActivity.this);
                if (llRoot.getMeasuredHeight() <= screenHeight) {
                    FloatingAudioWindow.getInstance().screenHeight = screenHeight - CommonUtils.dp2px(FrameHomeActivity.this, 30.0F);
                } else {
                    FloatingAudioWindow.getInstance().screenHeight = screenHeight;
                }
            }
        });
        Intent intent = getIntent();
        int tabIndex = intent.getIntExtra(TAB_INDEX_KEY, 0);
        int topPageId = intent.getIntExtra(TOP_PAGE_ID_KEY, 0);

        // When no edition has been chosen yet, the edition_id of the English book is used.
        if (OwnApplicationLike.getEditionId() == 0) {
            OwnApplicationLike.setEditionId(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).edition_id);
        }

        handlePushOpen();

        // The order matters. showTabFragment reads iconConfigs and the radioGroup children, and
        // buildTabButtons fills englishConfig and the other configs that the fragment factories
        // receive.
        loadIconConfigs();
        buildTabButtons();
        openTab(tabIndex, topPageId);

        resetApkUpdateFlags();

        JPushHelper.resetRetryAndSetAlias();

        initStatistics();
        // true shows the explanation dialog first; the system prompt only comes after the user
        // confirms it.
        requestPermissions(true);

        // Writes the "RJ_IS_PAY" preference as true on every creation.
        PreferenceKeys.putBoolean(context, "RJ_IS_PAY", true);

        CourseAdManager.getInstance().showAd(this, 4);

        // Asks for config entry 256 with tag "disclaimer_window_tip". The reply is handled in the
        // 256 case of onRequestSuccess.
        execute(RequestFactory.create(256, "disclaimer_window_tip", "disclaimer_window_tip"), this);
        UserSessionSync.refreshUserSession();

        // The reply to request 485 sets the eye button's message in onRequestSuccess.
        execute(Objects.requireNonNull(RequestFactory.create(485)), this);
        reportAppStart();

        EyeShieldManager.getInstance().init(this);
        //设置点击事件
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A second tap within 500 ms of the last one is ignored, but the click is still
                // tracked below.
                if (!CommonUtils.isFastDoubleClick(R.id.eye_button, 500L)) {
                    int minutes = 0;
                    // Minutes elapsed since EyeShieldTimer.startTime, or 0 when the timer has not
                    // started. For example, 1,000,000 ms gives 1000 s, which is 16 minutes, so the
                    // tired icon is set.
                    if (EyeShieldTimer.startTime != 0) {
                        //计时器的值
                        long value = System.currentTimeMillis() - EyeShieldTimer.startTime;
                        long differentSeconds = value / 1000;
                        minutes = (int) (differentSeconds / 60);
                    }
                    Logger.debugDefault("yy----minutes:" + minutes);
                    NewsListDialog.newInstance(minutes).show(getSupportFragmentManager());
                    //替换图标
                    if (minutes >= 15) {
                        eyeButton.setState(EyeButton.State.FLOAT_TIRED, "");
                    } else {
                        eyeButton.setState(EyeButton.State.FLOAT_NORMAL, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs the once-per-process startup work; see onFirstLaunch.
        onFirstLaunch();
    }

    /**
     * Created during field initialisation on the thread that builds the activity, so its callbacks
     * run on that thread's looper, which is the main thread.
     */
    private Handler handler = new Handler();

    private boolean backPressed = false;

    /**
     * Each config is replaced in buildTabButtons by the matching entry from iconConfigs. One that
     * stays a fresh object means that subject has no tab, and saveHasTabFlags reads it through
     * page_id <= 0.
     */
    private IconConfigEntity englishConfig = new IconConfigEntity();
    private IconConfigEntity chineseConfig = new IconConfigEntity();
    private IconConfigEntity mathConfig = new IconConfigEntity();
    private IconConfigEntity parentConfig = new IconConfigEntity();

    /**
     * Fills iconConfigs from the DAO. When the DAO returns null or an empty list, it parses the
     * bundled asset home_icon_config.json instead.
     */
    private void loadIconConfigs() {
        iconConfigs.clear();
        List<IconConfigEntity> localConfigs = IconConfigDao.getInstance().findAll();
        if (localConfigs != null && localConfigs.size() > 0) {
            iconConfigs.addAll(localConfigs);
        } else {
            String json = TextFileReader.readAssetText("home_icon_config.json", this);
            // This local shadows the field, which is why the add below writes through
            // this.iconConfigs. If parsing throws, the default IconConfig created here is kept.
            IconConfig iconConfigs = new IconConfig();
            try {
                iconConfigs = JsonHp.parse(json, IconConfig.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.iconConfigs.addAll(iconConfigs.data);
        }
    }

    /**
     * Request 477 fetches the icon configs again, and the new menu version is stored under
     * "KEY_MENU_VERSION".
     */
    public void onEventMainThread(MenuVersionEvent event) {
        execute(RequestFactory.create(477), this);
        PreferenceKeys.putInt(this, "KEY_MENU_VERSION", event.getVersion());
    }

    /**
     * Shows the floating audio window for the event's ball; a null event is ignored.
     */
    public void onEventMainThread(AudioBallEvent event) {
        if (event != null) {
            FloatingAudioWindow.getInstance().show(this, event.ball);
        }
    }

    /**
     * Set by resetTabs and consumed by the next showTabFragment, which then clears the radio check
     * before checking the new tab.
     */
    private boolean resettingTabs = false;

    /**
     * Rebuilds the bar after new configs have been stored. All existing fragments are removed in
     * one transaction and their references cleared, so the next time a tab is opened its fragment
     * is created again with the new config. Then tab 0 is opened.
     */
    private void resetTabs() {
        resettingTabs = true;

        loadIconConfigs();

        // buildTabButtons only adds buttons, so the old ones must be removed first or the bar
        // would hold both sets.
        radioGroup.removeAllViews();
        buildTabButtons();

        // reset fragments
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment oldFragment : new BaseFragment[]{englishFragment, chineseFragment, mathFragment, qualityFragment, parentFragment, meFragment}) {
            if (oldFragment != null) {
                transaction.remove(oldFragment);
            }
        }
        // commitAllowingStateLoss does not throw if the state has already been saved, which can
        // happen when the 477 reply arrives while the activity is in the background.
        transaction.commitAllowingStateLoss();
        // With no current fragment, switchFragment takes the add-without-hide path for the next
        // tab.
        currentFragment = null;
        englishFragment = null;
        chineseFragment = null;
        mathFragment = null;
        qualityFragment = null;
        parentFragment = null;
        meFragment = null;

        openTab(0, 0);
    }

    /**
     * Resets the four subject configs and then adds one weighted button per config, using page_id
     * as both the button id and its tag. The fixed "me" button with id 100 is added last. page_id
     * 40 sets no config because QualityFragment is created without one.
     */
    private void buildTabButtons() {
        englishConfig = new IconConfigEntity();
        chineseConfig = new IconConfigEntity();
        mathConfig = new IconConfigEntity();
        parentConfig = new IconConfigEntity();
        for (int index = 0; index < iconConfigs.size(); index++) {
            // The button is inflated with no parent, so its layout params are set explicitly
            // before it is added.
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.home_radio_button, null);
            button.setTag(iconConfigs.get(index).page_id);
            switch (iconConfigs.get(index).page_id) {
                case 1:
                    englishConfig = iconConfigs.get(index);
                    button.setText("英语");
                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_tab_en);
                    // setCompoundDrawables draws using the drawable's current bounds, so the
                    // bounds must be set to the drawable's minimum size first or the icon would
                    // not show at a usable size.
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    button.setCompoundDrawables(null, topDrawable, null, null);
                    break;
                case 19:
                    chineseConfig = iconConfigs.get(index);
                    button.setText("语文");
                    Drawable topDrawable1 = getResources().getDrawable(R.drawable.icon_tab_chinese);
                    topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
                    button.setCompoundDrawables(null, topDrawable1, null, null);
                    break;
                case 34:
                    mathConfig = iconConfigs.get(index);
                    button.setText("数学");
                    Drawable topDrawable2 = getResources().getDrawable(R.drawable.icon_tab_math);
                    topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight());
                    button.setCompoundDrawables(null, topDrawable2, null, null);
                    break;
                case 40:
                    button.setText("素质");
                    Drawable topDrawable3 = getResources().getDrawable(R.drawable.icon_tab_quality);
                    topDrawable3.setBounds(0, 0, topDrawable3.getMinimumWidth(), topDrawable3.getMinimumHeight());
                    button.setCompoundDrawables(null, topDrawable3, null, null);
                    break;
                case 46:
                    parentConfig = iconConfigs.get(index);
                    button.setText("家长课堂");
                    Drawable topDrawable5 = getResources().getDrawable(R.drawable.icon_tab_parent);
                    topDrawable5.setBounds(0, 0, topDrawable5.getMinimumWidth(), topDrawable5.getMinimumHeight());
                    button.setCompoundDrawables(null, topDrawable5, null, null);
                    break;
            }
            // Every button gets weight 1 and MATCH_PARENT, so the buttons share the bar's width
            // equally.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            button.setLayoutParams(params);
            // Using page_id as the view id lets onCheckedChanged switch on the id and find the
            // button with findViewById.
            button.setId(iconConfigs.get(index).page_id);
            radioGroup.addView(button);
        }

        // 手动添加个我的
        RadioButton meRadio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.home_radio_button, null);
        // Id 100 matches the "me" case in onCheckedChanged.
        meRadio.setId(100);
        meRadio.setText("我的");
        Drawable topDrawable4 = getResources().getDrawable(R.drawable.icon_tab_me);
        topDrawable4.setBounds(0, 0, topDrawable4.getMinimumWidth(), topDrawable4.getMinimumHeight());
        meRadio.setCompoundDrawables(null, topDrawable4, null, null);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        meRadio.setLayoutParams(params);
        radioGroup.addView(meRadio);

        // Runs after the loop, once all subject configs have been set.
        saveHasTabFlags();
    }

    /**
     * Stores whether the English, Chinese and Math tabs exist. For example, configs with page_id 1
     * and 34 store English true, Chinese false and Math true.
     */
    private void saveHasTabFlags() {
        if (englishConfig.page_id <= 0) {
            PreferenceKeys.putBoolean(this, "KEY_HAS_ENGLISH", false);
        } else {
            PreferenceKeys.putBoolean(this, "KEY_HAS_ENGLISH", true);
        }
        if (chineseConfig.page_id <= 0) {
            PreferenceKeys.putBoolean(this, "KEY_HAS_CHINESE", false);
        } else {
            PreferenceKeys.putBoolean(this, "KEY_HAS_CHINESE", true);
        }
        if (mathConfig.page_id <= 0) {
            PreferenceKeys.putBoolean(this, "KEY_HAS_MATH", false);
        } else {
            PreferenceKeys.putBoolean(this, "KEY_HAS_MATH", true);
        }
    }

    /**
     * Sends request type 648 with the tracker's common, preset and user-profile properties. The
     * callback is null, so no reply is handled. Any exception from building the request is caught
     * and logged, so startup goes on.
     */
    private void reportAppStart() {
        try {
            execute(RequestFactory.create(648, 7, SensorsEventTracker.buildCommonProperties(), "AppStart", SensorsEventTracker.getPresetProperties(), SensorsEventTracker.getUserProfile()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pending push message takes priority over a pending ad. Each stored value is cleared only
     * after it has been parsed and opened, so one that fails to parse stays stored and is tried
     * again on the next call. Opening a push also clears any pending ad.
     */
    private void handlePushOpen() {
        String msg = PreferenceKeys.getString(this, "key_open_msg_push", "");
        String adString = PreferenceKeys.getString(this, "KEY_OPEN_AD_INFO", "");
        if (!TextUtils.isEmpty(msg)) {
            MessageEn messageEn = ZHLPushReceiver.parseMessage(msg);
            if (messageEn != null) {
                MessageJumper.openMessage(this, messageEn, false);
                PreferenceKeys.putString(this, "key_open_msg_push", "");
                PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        } else if (!TextUtils.isEmpty(adString)) {
            JumpOpEntity jumpOpEntity = null;
            try {
                jumpOpEntity = JsonHp.getGson().fromJson(adString, JumpOpEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jumpOpEntity != null) {
                MessageJumper.jumpByOp(this, jumpOpEntity, false);
                PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        }
    }

    private void initStatistics() {
        OssUploader.init();
        StatisticsOssUploader.init();
    }

    /**
     * Clears the three update-related preferences, then starts ApkUpdateService with the
     * check-update action.
     */
    private void resetApkUpdateFlags() {
        PreferenceKeys.putBoolean(this, "KEY_HAS_WIFI_NOTIFY", false);
        PreferenceKeys.putBoolean(this, "KEY_IS_APK_UPDATE", false);
        PreferenceKeys.putInt(this, "KEY_LAST_REQUEST_APK_UPDATE", 0);

        ServiceHelper.startService(this, ApkUpdateService.ACTION_CHECK_UPDATE, ApkUpdateService.class);
    }

    /**
     * Called from onDestroy after super.onDestroy. It stops the update service, releases both
     * downloaders and stops the book-reading service.
     */
    private void stopBackgroundServices() {
        ServiceHelper.stopService(this, ApkUpdateService.class);
        ResourceDownloader.release();
        DownloadTask.release();
        stopBookReadService();
    }

    /**
     * Any exception from stopService is caught and logged, so teardown goes on.
     */
    private void stopBookReadService() {
        Intent intent = new Intent(this, BookReadService.class);
        try {
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initComponentEvent() {
        radioGroup.setOnCheckedChangeListener(this);
        CrashReportHelper.setCrashUserData(getApplicationContext());
    }

    /**
     * True while the disclaimer is showing; it blocks the notification hint until a ModeFlags
     * event at level 1 clears it.
     */
    private boolean disclaimerShowing = false;

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (!response.isSuccess()) {
            return;
        }

        switch (request.getType()) {
            case 477:
                // The stored configs are replaced as a whole and the bar is rebuilt only for a
                // non-empty list, so an empty reply keeps the current tabs.
                List<IconConfigEntity> data = (List<IconConfigEntity>) response.getData();
                if (data != null && data.size() > 0) {
                    IconConfigDao.getInstance().deleteAll();
                    IconConfigDao.getInstance().saveOrUpdateAll(data);

                    resetTabs();
                }
                break;
            case 485:
                HomeNewsConfigEntity entity = (HomeNewsConfigEntity) response.getData();
                if (entity != null) {
                    // Only the first value in details decides which message the eye button shows;
                    // an empty or missing list leaves the button unchanged.
                    if (entity.details == null || entity.details.size() <= 0) {
                        return;
                    }
                    switch (entity.details.get(0)) {
                        // 1-补做作业 2-签到 3-活动
                        case 1:
                            eyeButton.setState(EyeButton.State.FLOAT_MESSAGE, "有" + entity.homework_count + "份作业待完成");
                            break;
                        case 2:
                            //已签到
                            if (entity.if_sign == 1) {
                                eyeButton.setState(EyeButton.State.FLOAT_MESSAGE, "小主人，你已经坚持签到" + entity.sign_time + "天了，继续加油哟！");
                                break;
                            }
                            //未签到
                            eyeButton.setState(EyeButton.State.FLOAT_MESSAGE, "小主人，签到有智慧币奖励哟！");
                            break;
                        case 3:
                            eyeButton.setState(EyeButton.State.FLOAT_MESSAGE, entity.activity_name);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 256:
                // The reply is dispatched on the tag of the config entry returned.
                SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();

                switch (spokenConfigEntity.tag) {
                    case "home_page_ganjiao_simple_show":
                        // The flag is true only when the value is exactly "1".
                        PreferenceKeys.putBoolean(getApplicationContext(), "skip_gj_simple_value", spokenConfigEntity.value.equals("1"));
                        break;
                    case "disclaimer_window_tip":
                        PreferenceKeys.putString(this, "disclaimer_window_tips", spokenConfigEntity.value);
                        // The disclaimer is shown once per user. KEY_TIP_DIALOG holds the id of
                        // the last user who saw it. For example, with 0 stored and user 42 logged
                        // in, the dialog shows and 42 is stored, so later replies skip it while
                        // user 42 stays logged in. Empty text never shows the dialog.
                        if (OwnApplicationLike.getUserId() != PreferenceKeys.getLong(this, "KEY_TIP_DIALOG", 0L)
                                && !TextUtils.isEmpty(spokenConfigEntity.value)) {
                            showDisclaimer();
                            PreferenceKeys.putLong(FrameHomeActivity.this, "KEY_TIP_DIALOG", OwnApplicationLike.getUserId());
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {

    }

    /**
     * Reuses one dialog and shows it on the top activity's fragment manager, which may belong to
     * another activity. The listener opens tab 0 with sub page 16 for each English detail entry
     * whose page_id is 16.
     */
    private void showDisclaimer() {
        if (disclaimerDialog == null) {
            disclaimerDialog = DisclaimerDialog.newInstance();
        }
        disclaimerShowing = true;
        disclaimerDialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager());
        disclaimerDialog.setListener(new DisclaimerDialog.AccessListener() {
            @Override
            public void onAccessChannelClick() {

                if (englishConfig != null && englishConfig.detail != null && englishConfig.detail.size() > 0) {
                    for (int i = 0; i < englishConfig.detail.size(); i++) {
                        if (englishConfig.detail.get(i).page_id == 16) {
                            openTab(0, englishConfig.detail.get(i).page_id);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the target is already current. On its first show the target is added to
     * the content frame, with the current fragment hidden; after that it is only shown again.
     * Fragments are never removed here, so each keeps its state between switches.
     */
    private void switchFragment(BaseFragment targetFragment) {
        if (this.currentFragment != targetFragment) {

            if (!targetFragment.isAdded()) {
                if (this.currentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(this.currentFragment).add(R.id.content, targetFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.content, targetFragment).commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager().beginTransaction().hide(this.currentFragment).show(targetFragment).commitAllowingStateLoss();
            }

            // The visibility hints are updated so the fragments know which one is on screen.
            if (currentFragment != null)
                currentFragment.setUserVisibleHint(false);
            targetFragment.setUserVisibleHint(true);
            currentFragment = targetFragment;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        RadioButton radioButton = (RadioButton) findViewById(i);

        switch (radioButton.getId()) {
            case 1:
                SensorsEventTracker.trackClickTab("英语");
                if (englishFragment == null) {
                    englishFragment = EnglishFragment.newInstance(englishConfig);
                }
                switchFragment(englishFragment);

                break;
            case 19:
                SensorsEventTracker.trackClickTab("语文");
                if (chineseFragment == null) {
                    chineseFragment = ChineseFragment.newInstance(chineseConfig);
                }
                switchFragment((BaseFragment) chineseFragment);
                promptChangeBook(SubjectEnum.CHINESE.getSubjectId());
                break;

            case 34:
                SensorsEventTracker.trackClickTab("数学");
                if (mathFragment == null) {
                    mathFragment = MathFragment.newInstance(mathConfig);
                }
                switchFragment((BaseFragment) mathFragment);
                promptChangeBook(SubjectEnum.MATH.getSubjectId());
                break;

            case 40:
                if (qualityFragment == null) {
                    qualityFragment = new QualityFragment();
                }
                switchFragment((BaseFragment) qualityFragment);
                break;

            case 46:
                if (parentFragment == null) {
                    parentFragment = ParentFragment.newInstance(parentConfig);
                }
                switchFragment((BaseFragment) parentFragment);
                break;
            case 100:
                SensorsEventTracker.trackClickTab("我的");
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance();
                }
                switchFragment(meFragment);
                break;
        }
        refreshMenuVersionIfStale();
        refreshHomeNewsIfStale();

        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshMenuVersionIfStale();
        refreshHomeNewsIfStale();
    }

    /**
     * The new time is stored before refreshing, so this runs at most once per 5 minutes, measured
     * across launches because the time lives in preferences. With last=1,000,000 and now=1,250,000
     * the gap is 250,000 ms, which is not over 300,000, so it skips. The default of -1 makes the
     * first call always refresh.
     */
    private void refreshMenuVersionIfStale() {
        long lastMenuTime = PreferenceKeys.getLong(getApplicationContext(), "KEY_MENU_TIME", -1L);
        long currentTime = System.currentTimeMillis();
        // 5min刷新一次
        if (currentTime - lastMenuTime > 5 * 60 * 1000) {
            PreferenceKeys.putLong(getApplicationContext(), "KEY_MENU_TIME", currentTime);
            refreshMenuVersion();
        }
    }

    /**
     * The same throttle with a 20-minute window of 1,200,000 ms; when it passes, request 485
     * refreshes the eye button's message.
     */
    private void refreshHomeNewsIfStale() {
        long ipsTime = PreferenceKeys.getLong(getApplicationContext(), "KEY_IPS_TIME", -1L);
        long currentTime = System.currentTimeMillis();
        // 20min刷新一次
        if (currentTime - ipsTime > 20 * 60 * 1000) {
            PreferenceKeys.putLong(getApplicationContext(), "KEY_IPS_TIME", currentTime);
            execute(Objects.requireNonNull(RequestFactory.create(485)), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share SDK, and EnglishFragment is the only fragment that gets it
        // from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (englishFragment != null) {
            englishFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * "is_default_choose_book" counts the prompts still to show, and 0 means none. The count is
     * decremented and saved before the dialog opens; for example, 2 gives a prompt and stores 1,
     * the next tap prompts and stores 0, and then no more prompts appear. The message names the
     * Chinese settings path for Chinese and the Math path for any other subject.
     */
    private void promptChangeBook(int subjectId) {
        int remainTime = PreferenceKeys.getInt(OwnApplicationLike.getOauthApplicationContext(), "is_default_choose_book", 0);
        if (remainTime == 0) {
            return;
        }
        --remainTime;
        PreferenceKeys.putInt(OwnApplicationLike.getOauthApplicationContext(), "is_default_choose_book", remainTime);

        // 获取课本信息
        NewUserBookInfoEntity info = OwnApplicationLike.getBook(subjectId);
        // The book name is the edition name followed by the grade name of the book stored for this
        // subject.
        String bookName = info.edition_name + info.getGradeName();

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleVisible(true);
        dialog.setTitle("提示");

        if (SubjectEnum.CHINESE.getSubjectId() == subjectId) {
            dialog.setMessage("当前课本是" + bookName + "，如需更换，点击\"更换课本\"立即切换，您也可以稍后在\"我\"->\"语文课本\"中进行设置");
        } else {
            dialog.setMessage("当前课本是" + bookName + "，如需更换，点击\"更换课本\"立即切换，您也可以稍后在\"我\"->\"数学课本\"中进行设置");
        }

        dialog.setPositiveButton("更换课本", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (SubjectEnum.CHINESE.getSubjectId() == subjectId) {
                    BookSetActivity.start(FrameHomeActivity.this, SubjectEnum.CHINESE.getSubjectId(), false);
                } else if (SubjectEnum.MATH.getSubjectId() == subjectId) {
                    BookSetActivity.start(FrameHomeActivity.this, SubjectEnum.MATH.getSubjectId(), false);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeButton("暂不更换", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * On an expired login, the user is logged out, every activity is finished and the login screen
     * is started. This handler is unregistered here as well, so a later event is not handled by
     * this finishing instance.
     */
    public void onEventMainThread(LoginExpiredEvent event) {
        OauthApplicationLike.loginOut(FrameHomeActivity.this);
        // 清除 Activity Stack
        AppContext.getInstance().finishAllActivities();
        LoginActivity.start(FrameHomeActivity.this);
        de.greenrobot.event.EventBus.getDefault().unregister(FrameHomeActivity.this);
    }

    /**
     * Runs only on API 23 and above, and checks five permissions. If any are not granted,
     * promptDialog true shows the explanation dialog, whose button calls this method again with
     * false. With false, it asks the system for the missing ones with request code 0 and records
     * the time.
     */
    private void requestPermissions(boolean promptDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            ArrayList<String> requestPermissions = new ArrayList<>();

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }

            if (requestPermissions.size() > 0) {
                if (promptDialog) {
                    showPermissionDialog();
                } else {
                    // Copies the missing permissions into the array form that requestPermissions
                    // needs.
                    String[] pers = new String[requestPermissions.size()];
                    for (int i = 0; i < requestPermissions.size(); ++i) {
                        pers[i] = requestPermissions.get(i);
                    }
                    permissionRequestTime = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(FrameHomeActivity.this, pers, 0);
                }
            }
        }
    }

    public void setPushReceiverListener(PermissionCallback pushReceiverListener) {
        this.pushReceiverListener = pushReceiverListener;
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean prompt = false;

        // 请求后立即返回结果，视为系统直接拒绝
        if (System.currentTimeMillis() - permissionRequestTime < 300) {
            permissionDialogShowing = false;
            maybeShowNotificationHint(isNotificationEnabled(this));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast toast = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (requestCode == 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                    prompt = true;
                    break;
                }
            }

            if (!prompt) {
                permissionDialogShowing = false;
                maybeShowNotificationHint(isNotificationEnabled(this));
            }
        }

        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (pushReceiverListener != null) {
            pushReceiverListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True from showPermissionDialog until the permission flow ends; while it is true the
     * notification hint is held back.
     */
    private boolean permissionDialogShowing = false;

    private void showPermissionDialog() {
        permissionDialogShowing = true;
        // The dialog cannot be cancelled, so it only goes away through its button, which starts
        // the system request.
        permissionDialog = new MessageDialog(activity);
        permissionDialog.setCancelable(false);
        permissionDialog.setMessageResource(R.string.permision_tip);
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                requestPermissions(false);
                permissionDialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        permissionDialog.show();
    }

    /**
     * A logout event finishes this activity; other event types are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                finish();
                break;
        }
    }

    /**
     * On a business change, RequestSender.syncAll runs on a new background thread, but only when
     * OwnApplicationLike.isHYW() is true.
     */
    public void onEventMainThread(BusinessEvent event) {
        switch (event.type) {
            case BUSINESS_CHANGE:
                if (OwnApplicationLike.isHYW()) {
                    new Thread(new SyncRequestRunnable()).start();
                }
                break;
        }
    }

    /**
     * Sets the eye button to normal for "type0_15" and to tired for "type15_30" or "type30"; any
     * other type is ignored.
     */
    public void onEventMainThread(ContentType contentType) {
        switch (contentType.getType()) {
            case "type0_15":
                eyeButton.setState(EyeButton.State.FLOAT_NORMAL, "");
                break;
            case "type15_30":
            case "type30":
                eyeButton.setState(EyeButton.State.FLOAT_TIRED, "");
                break;
            default:
                break;
        }

    }

    /**
     * 用户是否可见
     */
    public boolean resumed = false;
    /**
     * 是否暂不弹出通知提示
     */
    public boolean hintSuppressed = false;

    /**
     * Level 1 marks the disclaimer closed and checks whether to show the notification hint. Level
     * 2 clears hintSuppressed and checks for the hint only when event.flag is false. Other levels
     * do nothing.
     */
    public void onEventMainThread(ModeFlags event) {
        switch (event.level) {
            case 1:
                disclaimerShowing = false;
                maybeShowNotificationHint(isNotificationEnabled(this));
                break;
            case 2:
                hintSuppressed = false;
                if (!event.flag) {
                    maybeShowNotificationHint(isNotificationEnabled(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The task is started only while the "changeFile" flag is unset; onDestroy cancels it.
     */
    private void startImageMigration() {
        if (!isImageMigrationDone()) {
            imageMigrationTask = new ImageMigrationTask();
            imageMigrationTask.execute();
        }
    }

    private ImageMigrationTask imageMigrationTask;

    private boolean isImageMigrationDone() {
        return PreferenceKeys.getBoolean(getApplicationContext(), "changeFile", false);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    // 去掉图片与皮肤目录下文件的 .png 后缀
    private class ImageMigrationTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on a background thread and returns whether every rename succeeded.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            return migrateFiles(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onMigrationFinished(aBoolean);
        }

        /**
         * Renames in the image directory and then in the skin directory, stopping at the first
         * failure. Returning false leaves the flag unset, so the whole rename runs again on the
         * next onCreate, and files already renamed no longer end in .png, so they are skipped.
         */
        protected Boolean migrateFiles(Void... voids) {
            File image = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/image/");
            boolean migrationResult = migrateDirectory(image);
            if (!migrationResult) {
                return false;
            }

            File skin = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/skin/");
            migrationResult = migrateDirectory(skin);
            if (!migrationResult) {
                return false;
            }
            return true;
        }

        /**
         * A missing directory counts as success. A null from listFiles, when the path is not a
         * directory or cannot be read, counts as failure. Only direct children are renamed:
         * "a.png" becomes "a", and an existing "a" is deleted first so the rename can take its
         * name.
         */
        private boolean migrateDirectory(File directory) {
            if (!directory.exists()) {
                return true;
            }

            File[] files = directory.listFiles();
            if (files == null) {
                return false;
            }
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".png")) {
                    String newName = name.substring(0, name.length() - ".png".length());
                    File dest = new File(file.getParentFile(), newName);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!file.renameTo(dest)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Runs on the main thread, and the flag is set only on true. A task cancelled in onDestroy
         * does not reach onPostExecute, so the flag stays unset.
         */
        protected void onMigrationFinished(Boolean migrationResult) {
            if (migrationResult) {
                PreferenceKeys.putBoolean(getApplicationContext(), "changeFile", true);
            }
        }
    }

    /**
     * isAppCreated is cleared first, so this work runs once per process even though onCreate can
     * run again. It loads the URL config and checks the score, and for a logged-in user it sends
     * request 203 with 1 or 0 for the notification state. Any exception is swallowed, so creation
     * continues.
     */
    private void onFirstLaunch() {

        try {
            if (OwnApplicationLike.isIsAppCreated()) {
                OwnApplicationLike.setIsAppCreated(false);

                UrlConfigManager.load(getApplication());

                ScoreUtil.checkScore();

                if (OwnApplicationLike.getUserInfo().user_id != 0) {
                    boolean isOpenNotification = isNotificationEnabled(this);
                    RequestSender.send(RequestFactory.create(203, isOpenNotification ? 1 : 0));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets the BusinessEvent handler run the sync off the main thread.
     */
    class SyncRequestRunnable implements Runnable {
        @Override
        public void run() {
            RequestSender.syncAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification state is tracked only while no unexpired marker exists for this user,
        // so repeated resumes inside the cache window do not report it again.
        if (HawkCacheUtil.getUnexpiredOrDefault(sensorsNotificationCacheKey(), null) == null) {
            HawkCacheUtil.putWithTime(sensorsNotificationCacheKey(), new Object());
            SensorsEventTracker.trackNotificationStatus(isNotificationEnabled(this));
        }

        // The hint check is delayed 2.5 seconds. onDestroy removes it if the activity is destroyed
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maybeShowNotificationHint(isNotificationEnabled(FrameHomeActivity.this));
            }
        }, 2500);
    }

    /**
     * Does nothing when notifications are enabled. Otherwise the hint shows only if there is no
     * unexpired per-user marker, no suppression, no permission or disclaimer flow in progress, and
     * the top activity is not ApkUpdateActivity. The marker is written before showing, so a second
     * check inside the window skips.
     */
    private void maybeShowNotificationHint(boolean enabled) {
        if (!enabled) {
            Object cache = HawkCacheUtil.getUnexpiredOrDefault(notificationHintCacheKey(), null);
            if (cache == null && !hintSuppressed && !permissionDialogShowing && !disclaimerShowing && !(AppContext.getInstance().getTopActivity() instanceof ApkUpdateActivity)) {
                HawkCacheUtil.putWithTime(notificationHintCacheKey(), new Object());
                NotificationHintDialog.newInstance(new NotificationHintDialog.OpenListener() {
                    @Override
                    public void onOpen() {
                        openNotificationSettings();
                    }
                }).show(AppContext.getInstance().getTopActivity());
            }
        }
    }

    /**
     * Any exception is treated as enabled, so a failed check never shows the hint.
     */
    private boolean isNotificationEnabled(Context ctx) {
        boolean enabled;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(ctx);
            enabled = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = true;
        }

        return enabled;
    }

    /**
     * API 26 and above opens the app's notification settings using the package extra key. API 21
     * to 25 passes the package and uid extras instead. Older versions open the app details screen.
     * If starting the screen throws, a toast asks the user to open the settings by hand.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();

            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            toast("请手动进入设置页开启通知");
        }
    }

    /**
     * The key includes the user id, so each user who logs in on the device has their own hint
     * throttle.
     */
    private String notificationHintCacheKey() {
        return NOTIFICATION_HINT_CACHE_KEY + OwnApplicationLike.getUserId();
    }

    /**
     * Per-user key for the marker that limits how often the notification state is tracked.
     */
    private String sensorsNotificationCacheKey() {
        return "sensors_notification_cache" + OwnApplicationLike.getUserId();
    }

    private static String NOTIFICATION_HINT_CACHE_KEY = "KEY_NOTIFICATION_HINT_CACHE";

    /**
     * Back moves the whole task to the background instead of finishing, so the activity and its
     * fragments stay alive, and backPressed makes the next onStart repeat the startup checks. If
     * moveTaskToBack throws, the key goes to super like any other key, and any other key clears
     * backPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                backPressed = true;
                moveTaskToBack(true);
                return consume;
            } catch (Exception e) {

            }
        }
        backPressed = false;
        consume = super.onKeyDown(keyCode, event);
        return consume;
    }
}
