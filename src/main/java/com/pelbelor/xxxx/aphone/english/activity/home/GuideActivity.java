/*
 * Runs the app's entry screen. For a user who has not yet been through the guide, it shows a
 * swipeable guide pager. Otherwise it shows a launch splash, which a cached full-screen ad with a
 * countdown can replace. The splash, ad and guide all leave through goToLogin, which starts the
 * login screen and finishes this activity. onCreate wires the views, registers with EventBus,
 * fires two config requests that write preferences and a DAO, and records any link query; the ad
 * path runs requestAd, then showAd directly or downloadAd, whose LoadState event calls showAd with
 * the adEntity field. backAllowed, set by whichever path runs, gates the back key and the exit
 * animation.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.dao.IconConfigDao;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.english.fragment.home.GuideFragment;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.util.AppPermissionUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.statistics.StatisticsAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Serves as the RequestCallback for the two config requests sent in initComponentValue, and as the
 * click listener and EventBus subscriber registered below.
 */
public class GuideActivity extends BaseActivity implements RequestCallback {

    /**
     * Drawable ids, one per pager page; filled by initGuideImages before the adapter or page
     * listener read it, and its last index marks the final page.
     */
    public int[] guideImages;

    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.ll_launch)
    private View launchView;
    @ViewInject(R.id.tv_skip)
    private TextView skipButton;
    @ViewInject(R.id.rl_ad)
    private RelativeLayout adLayout;
    @ViewInject(R.id.sdv_ad)
    private SimpleDraweeView adImage;
    @ViewInject(R.id.tv_pass)
    private TextView passButton;
    @ViewInject(R.id.iv_full)
    private ImageView fullImage;
    @ViewInject(R.id.iv_bottom)
    private ImageView bottomImage;
    /**
     * True only while the guide pager is shown; the splash and ad set it false so back is ignored
     * and goToLogin drops the transition animation. It stays null until one of those paths assigns
     * it.
     */
    private Boolean backAllowed;
    /**
     * The ad being downloaded or shown; downloadAd sets it so the LoadState handler knows what to
     * display, and the ad click reads its jump_op.
     */
    private CourseAdEntity adEntity;
    /**
     * The full list from the last ad response, persisted by showAd after a display.
     */
    private List<CourseAdEntity> adList;
    /**
     * Seconds shown on the ad skip label, counted down by countdownHandler.
     */
    private int countdown = 3;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what==0 message shows the count, then reschedules itself one second later with
            // the count lowered, or opens login once it is zero. Starting at 3 the label reads 3,
            // 2, 1, 0, so login opens about three seconds after showAd posts the first message.
            if (msg.what == 0) {
                passButton.setText("跳过(" + String.valueOf(countdown) + ")");
                if (countdown > 0) {
                    countdown--;
                    countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    goToLogin();
                }
            }
        };
    };

    /**
     * Posted by showLaunchView so the splash leaves on its own after 2.5 s; showAd removes it so a
     * ready ad runs its own countdown instead.
     */
    Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            goToLogin();
        }
    };


    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debugDefault("life-------- onCreate");
        // When other activities sit below this one in its task, no guide or splash is shown: the
        // link's query is acted on directly and this instance closes.
        if (!isTaskRoot()) {
            Logger.debugDefault("life-------- task root");
            jumpToOpenAd();
            finish();
            return;
        }
        // Views must be injected before initComponentEvent uses them, and EventBus registration
        // must precede requestAd so download results reach onEventMainThread.
        setContentView(R.layout.home_guide_activity);
        ViewUtils.inject(this);
        initGuideImages();
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
        saveOpenAdInfo();
        StatisticsAgent.init(getApplication());
    }

    /**
     * 保存开屏广告跳转信息
     */
    private void saveOpenAdInfo() {
        // Only a VIEW intent whose data URI has a non-empty query stores anything, so an ordinary
        // launch leaves an earlier stored value untouched. The raw query is the same string
        // jumpToOpenAd parses as JSON.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().getData() != null) {
                String query = getIntent().getData().getQuery();
                // 保存跳转op信息
                if (!TextUtils.isEmpty(query)) {
                    PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", query);
                }
            }
        }
    }

    /**
     * 从开屏广告跳转
     */
    private void jumpToOpenAd() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().getData() != null) {
                String query = getIntent().getData().getQuery();
                if (!TextUtils.isEmpty(query)) {
                    JumpOpEntity opEntity = null;
                    try {
                        // A query that is not valid JumpOpEntity JSON only prints a trace;
                        // opEntity stays null, nothing jumps and the stored value is kept.
                        opEntity = JsonHp.getGson().fromJson(query, JumpOpEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (opEntity != null) {
                        MessageJumper.jumpByOp(this, opEntity, false);
                        // Clearing the stored value after the jump keeps the same op from being
                        // read again from preferences.
                        PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", "");
                    }
                }
            }
        }
    }

    /**
     * 初始化引导页图片资源
     */
    private void initGuideImages() {
        // One package name gets a five-page guide with an extra image and every other package gets
        // four; this length drives both the adapter count and the last-page test.
        if ("com.pelbelor.qlyy.aphone".equals(getPackageName())) {
            guideImages = new int[]{R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_3, R.drawable.guide_img_5, R.drawable.guide_img_8};
        } else {
            guideImages = new int[]{R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_3, R.drawable.guide_img_8};
        }
    }

    @Override
    public void initComponentEvent() {
        skipButton.setOnClickListener(this);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The skip button stays hidden on the first two pages and shows from the third. On
                // the last page it reads "enter", and the version name is saved under
                // KEY_IS_FIRST_IN at once, so the guide counts as seen even if the user leaves
                // another way. With four images, that happens at position 3.
                if (position > 1) {
                    skipButton.setVisibility(View.VISIBLE);
                    if (position == guideImages.length - 1) {
                        skipButton.setText("进入");
                        PreferenceKeys.putString(GuideActivity.this, "KEY_IS_FIRST_IN", CommonUtils.getVersionName(GuideActivity.this));
                    } else {
                        skipButton.setText("跳过");
                    }
                } else {
                    skipButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        // The permission request is not awaited; the requests and screen setup below go ahead at
        // once.
        if (!AppPermissionUtil.isGranted(this)) {
            AppPermissionUtil.requestPermission(this);
        }
        // Both responses come back to this activity's onSuccess, told apart there by request type.
        execute(RequestFactory.create(481), this);
        execute(RequestFactory.create(477), this);
        // Default state shows the pager and hides splash and ad; the branches below override it.
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        launchView.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);

        // 是否要跳过引导页
        if (needSkipGuide()) {
            showLaunchView();
        } else {
            // Only a stored value equal to OwnApplicationLike.NEED_UPDATE leads to the
            // splash-and-ad branch; any other value, or none, shows the guide pager.
            boolean isFirstIn = OwnApplicationLike.NEED_UPDATE.equals(PreferenceKeys.getString(this, "KEY_IS_FIRST_IN"));
            if (!isFirstIn) {
                backAllowed = true;
                pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
                indicator.setViewPager(pager);
                // After seven seconds, if the user is still on the first page, a tips overlay is
                // added to the window's decor view; onDestroy clears this inherited handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pager.getCurrentItem() == 0) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // -1 is the value of RelativeLayout.TRUE, so this rule centres the
                            // tips view.
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                            GuideHelper.showImageGuideTips(GuideActivity.this, (ViewGroup) getWindow().getDecorView(), lp);
                        }

                    }
                }, 7000L);
            } else {
                // 展示启动页
                // 1 请求广告接口
                requestAd();
                // 2 展示启动页
                showLaunchView();
            }
        }
    }

    /**
     * Returns a constant false, so initComponentValue and showLaunchView always take their
     * non-skip branches.
     */
    private boolean needSkipGuide() {
        return false;
    }

    /**
     * 展示启动页
     */
    private void showLaunchView() {
        backAllowed = false;
        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);

        if (needSkipGuide()) {
            launchView.setVisibility(View.INVISIBLE);
        } else {
            launchView.setVisibility(View.VISIBLE);
            // For two package names the splash shows guide_img_1 full-screen in place of the
            // bottom image.
            if (getPackageName().equals("com.pelbelor.hyw.aphone") || getPackageName().equals("com.pelbelor.yhxx.aphone")) {
                fullImage.setVisibility(View.VISIBLE);
                bottomImage.setVisibility(View.GONE);
                fullImage.setImageResource(R.drawable.guide_img_1);
            }
        }
        // Posted on countdownHandler so showAd can cancel it with removeCallbacks.
        countdownHandler.postDelayed(skipRunnable, 2500L);
    }

    /**
     * 展示启动广告
     */
    private void showAd(CourseAdEntity entity) {
        // Displays nothing unless the image already exists at the path ResourceDownloader derives
        // from its URL; a null entity or missing file leaves the splash and its timer running.
        if (entity != null) {
            File imageFile = new File(ResourceDownloader.getLocalFilePath(1, 0L, entity.image_url));
            if (imageFile.exists()) {
                adEntity = entity;
                countdownHandler.removeCallbacks(skipRunnable);
                backAllowed = false;
                Uri uri = Uri.fromFile(imageFile);
                adLayout.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                launchView.setVisibility(View.GONE);
                adImage.setImageURI(uri);
                adImage.setOnClickListener(this);
                passButton.setOnClickListener(this);
                // 标记已展示
                CourseAdManager.getInstance().markShown(entity);
                // 显示跳过倒计时
                countdownHandler.sendEmptyMessage(0);
                // adList is assigned in requestAd before any download or showAd call, so it holds
                // the latest remote list here.
                CourseAdManager.getInstance().saveAds(adList);
            }
        }

    }

    /**
     * Only the first entry of the response counts, compared with the first stored ad of type 5.
     * Same URL: show it, or fetch a missing file, only once its interval has passed; different
     * URL: delete the old image and download the new one; no usable stored ad: download. Failures
     * and empty lists leave the splash to time out.
     */
    private void requestAd() {
        execute(RequestFactory.create(200, Integer.valueOf(5)), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess()) {
                    CourseAdEntity localAd = CourseAdManager.getInstance().findFirstByType(5);
                    adList = (List<CourseAdEntity>) response.getData();
                    if (adList != null && adList.size() > 0) {
                        CourseAdEntity remoteAd = adList.get(0);
                        if (remoteAd != null && !TextUtils.isEmpty(remoteAd.image_url)) {
                            if (localAd != null && !TextUtils.isEmpty(localAd.image_url)) {
                                if (remoteAd.image_url.equals(localAd.image_url)) {
                                    if (isAdIntervalPassed(remoteAd, localAd)) {
                                        if (isAdImageCached(remoteAd)) {
                                            showAd(remoteAd);
                                        } else {
                                            downloadAd(remoteAd, null);
                                        }
                                    }
                                } else {
                                    downloadAd(remoteAd, localAd);
                                }
                            } else {
                                downloadAd(remoteAd, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, String errorMsg) {

            }
        });
    }

    /**
     * 距上次展示是否已超过广告展示间隔
     */
    private boolean isAdIntervalPassed(CourseAdEntity remoteAd, CourseAdEntity localAd) {
        // Times are in seconds. With last_show_time 1000, now 4600 and interval_time 3600, the
        // difference 3600 >= 3600 passes; at now 4599 it does not.
        long now = System.currentTimeMillis() / 1000L;
        long intervalSec = now - localAd.last_show_time;
        return intervalSec >= remoteAd.interval_time;
    }

    /**
     * Returns true only for a non-null ad with a URL whose file exists at the derived local path.
     */
    private boolean isAdImageCached(CourseAdEntity remoteAd) {
        boolean result = false;
        if (remoteAd != null && !TextUtils.isEmpty(remoteAd.image_url)) {
            String cachePath = ResourceDownloader.getLocalFilePath(1, 0L, remoteAd.image_url);
            File imageFile = new File(cachePath);
            result = imageFile.exists();
        }
        return result;
    }

    /**
     * 下载广告图片
     */
    private void downloadAd(CourseAdEntity remoteAd, CourseAdEntity localAd) {
        // The old image is deleted first so a replaced ad leaves no stale file behind. A one-item
        // download is then queued, and its result arrives later as a LoadState event. adEntity is
        // set before the download starts, so that event shows this ad.
        if (!TextUtils.isEmpty(remoteAd.image_url)) {
            // 删除本地旧图
            if (localAd != null) {
                String localPath = ResourceDownloader.getLocalFilePath(1, 0L, localAd.image_url);
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    Logger.debug("删除旧图片" + localFile.delete());
                }
            }
            // 下载新图
            List<ResourceFileEn> adResourceFiles = new ArrayList<ResourceFileEn>();
            ResourceFileEn imageFile = new ResourceFileEn();
            imageFile.url = remoteAd.image_url;
            imageFile.size = 0L;
            imageFile.id = 0L;
            imageFile.type = 1;
            adResourceFiles.add(imageFile);
            adEntity = remoteAd;
            ResourceDownloader.getDownloader(remoteAd.type.intValue()).download(adResourceFiles, this);
        }
    }

    /**
     * EventBus delivers this on the main thread, so showAd may touch views. Every success event
     * calls showAd with the current adEntity, which still checks that the file exists.
     */
    public void onEventMainThread(LoadState loadState) {
        if (loadState.state == LoadState.Status.SUCCESS) {// 下载完成
            showAd(adEntity);
        } else if (loadState.state == LoadState.Status.FAILURE) {// 下载失败
            Logger.debug("下载失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the splash and ad; only the guide pager lets it through.
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                skipGuide();
                break;
            case R.id.sdv_ad:
                // Pending countdown messages are removed so the timer cannot call goToLogin a
                // second time. The ad's jump_op is stored only if no link op is already saved, so
                // an op saved from a link keeps priority.
                countdownHandler.removeMessages(0);
                String opInfo = PreferenceKeys.getString(this, "KEY_OPEN_AD_INFO");
                if (TextUtils.isEmpty(opInfo) && adEntity != null && !TextUtils.isEmpty(adEntity.jump_op)) {
                    PreferenceKeys.putString(this, "KEY_OPEN_AD_INFO", adEntity.jump_op);
                }
                goToLogin();
                break;
            case R.id.tv_pass:
                // Stops the countdown before leaving, for the same reason as the ad click.
                countdownHandler.removeMessages(0);
                goToLogin();
                break;
            default:
                break;
        }
        // Reports the click to the analytics SDK after any branch, including the default one.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing both handlers stops a pending goToLogin, countdown tick or tips overlay from
        // running after the activity is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }

    /**
     * 去登录Activity
     */
    private void goToLogin() {
        // When back is disallowed, the splash or ad was on screen, and the transition animation is
        // turned off so login replaces it without animation.
        startActivity(new Intent(this, LoginActivity.class));
        if (!backAllowed) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    private void skipGuide() {
        // Stores the same version-name value the last guide page stores, marking the guide as
        // seen.
        PreferenceKeys.putString(this, "KEY_IS_FIRST_IN", CommonUtils.getVersionName(this));
        goToLogin();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 481:
                    // The value's string form is parsed as a double and truncated, e.g. "12.0"
                    // gives 12. It is stored only if positive and above the saved value, which
                    // defaults to -1. Parse errors are printed and ignored.
                    Object menuDataVersion = response.getData();
                    String _menuDataV = menuDataVersion.toString();
                    if (!TextUtils.isEmpty(_menuDataV)) {
                        try {
                            int latest = (int) Double.parseDouble(_menuDataV);
                            int current = PreferenceKeys.getInt(getApplicationContext(), "KEY_MENU_VERSION", -1);
                            if (latest > 0 && latest > current) {
                                PreferenceKeys.putInt(this, "KEY_MENU_VERSION", latest);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 477:
                    // The table is wiped and refilled only when a non-empty list arrives, so an
                    // empty response keeps the previous rows.
                    List data = (List) response.getData();
                    if (data != null && data.size() > 0) {
                        IconConfigDao.getInstance().deleteAll();
                        IconConfigDao.getInstance().saveOrUpdateAll(data);
                    }
                    break;
                case 256:
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
                    // The flag is stored true only when the value is exactly "1", and only for
                    // this one key name.
                    if (spokenConfigEntity.key_name.equals("home_page_ganjiao_simple_show")) {
                        PreferenceKeys.putBoolean(this.getApplicationContext(), "skip_gj_simple_value", spokenConfigEntity.value.equals("1") ? true : false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void placeholder() {
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
    }

    /**
     * Builds one GuideFragment per entry of guideImages, so its count always matches the array.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the page's drawable, whether this is the last page, and whether the index is
            // above 2.
            return GuideFragment.newInstance(guideImages[position], position == guideImages.length - 1, position > 2);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
