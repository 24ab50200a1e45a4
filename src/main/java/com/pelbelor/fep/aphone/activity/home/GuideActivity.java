/*
 * Runs the entry screen, which shows one of two things and then always opens WelcomeActivity and
 * finishes. If the stored KEY_IS_FIRST_IN value differs from OwnApplicationLike.NEED_UPDATE, it
 * shows a paged image guide. Otherwise it shows a splash view with a 2.5 s timeout and, meanwhile,
 * requests an ad config. That config is compared with the cached one and either shows the cached
 * ad image at once or downloads it. The download result comes back as a LoadingEvent through
 * EventBus and then calls showAd. One Handler runs the splash timeout, the ad countdown (message
 * 0) and the guide hint. The guideShown flag blocks the back key and turns off the exit transition
 * outside the guide. The adConfig field carries the chosen config from the download start to its
 * completion.
 */
package com.pelbelor.fep.aphone.activity.home;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.manager.EventBusManager;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.entity.AppAdConfigEntity;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.fragment.home.GuideFragment;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.SetupUtil;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.patch.TinkerHelper;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;

/**
 * Entry activity; exactly one of the guide pager, the splash view or the ad layout is visible at a
 * time.
 */
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.pager) private ViewPager pager;
    @ViewInject(R.id.indicator) private CirclePageIndicator indicator;
    @ViewInject(R.id.ll_launch) private View launchView;
    @ViewInject(R.id.tv_skip) private TextView skipText;
    @ViewInject(R.id.rl_ad) private RelativeLayout adLayout;
    @ViewInject(R.id.sdv_ad) private SimpleDraweeView adImage;
    @ViewInject(R.id.tv_pass) private TextView passText;

    /**
     * Drawable ids, one per guide page; the length sets the adapter count and defines the last
     * page for the page listener.
     */
    public int[] guideImages;
    /**
     * True only on the guide path; initData sets it on both paths before gotoWelcome can read it,
     * so the unboxing there sees a value.
     */
    private Boolean guideShown;
    /**
     * Set by downloadAdImage before a download starts so onEventMainThread can hand the same
     * config to showAd; also read on ad click for jump_op.
     */
    private AppAdConfigEntity adConfig;          // 广告配置
    /**
     * Message 0 shows the value and then decrements it: labels 3, 2, 1 and 0 appear one second
     * apart, and the message that shows 0 calls gotoWelcome.
     */
    private int countdown = 3;                   // 倒计时


    public static void startGuide(Context context){
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    /**
     * Created during activity construction, so it runs on the main thread; besides message 0 it
     * hosts skipRunnable and the guide hint runnable, which lets onDestroy cancel all three in one
     * call.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 0:
                    // 倒数 3 秒
                    passText.setText("跳过("+String.valueOf(countdown)+")");
                    if(countdown > 0){
                        countdown--;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        gotoWelcome();
                    }
                    break;
            }
        }
    };

    /**
     * Splash timeout posted by showLaunchAd; showAd removes it so the ad countdown, not this
     * runnable, decides when to leave.
     */
    Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            gotoWelcome();
        }
    };

    /**
     * EventBus is registered before initData because initData may start the ad download, whose
     * LoadingEvent must reach onEventMainThread; views are injected first because the listeners
     * and initData touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_guide_activity);
        ViewUtils.inject(this);

        initGuideImages();

        EventBus.getDefault().register(this);
        initListeners();
        initData();

        TinkerHelper.init(this.getApplication());
    }

    /**
     * Builds the page list: one named application package gets 10 pages without guide_img_9, and
     * every other package gets 11.
     */
    private void initGuideImages(){

        if("com.pelbelor.qlyy.aphone".equals(getPackageName())){
            guideImages = new int[]{
                    R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_11,
                    R.drawable.guide_img_3, R.drawable.guide_img_4, R.drawable.guide_img_5,
                    R.drawable.guide_img_6, R.drawable.guide_img_7, R.drawable.guide_img_8, R.drawable.guide_img_10
            };
        } else {
            guideImages = new int[]{
                    R.drawable.guide_img_1,  R.drawable.guide_img_2,  R.drawable.guide_img_11,
                    R.drawable.guide_img_3,  R.drawable.guide_img_4,  R.drawable.guide_img_5,
                    R.drawable.guide_img_6,  R.drawable.guide_img_7,  R.drawable.guide_img_8,
                    R.drawable.guide_img_9,  R.drawable.guide_img_10
            };
        }
    }

    @Override
    public void initListeners() {

        skipText.setOnClickListener(this);
        // Page changes drive the skip/enter label and mark the guide as seen.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The label is hidden on pages 0 and 1. With 11 images, swiping to index 10 stores
                // the first-in flag and shows "进入", so reaching the last page marks the guide done
                // even without a tap.
                if(index > 1){
                    skipText.setVisibility(View.VISIBLE);
                    if(index == guideImages.length - 1){
                        PrefsUtil.putString(GuideActivity.this, "KEY_IS_FIRST_IN", ObjectUtils.getFirstInFlag(GuideActivity.this));

                        skipText.setText("进入");
                    } else {
                        skipText.setText("跳过");
                    }
                } else {
                    skipText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {

        // One-time setup, skipped once SetupUtil reports it done.
        if(!SetupUtil.isDone(this)){
            SetupUtil.doSetup(this);
        }

        // Starts from the guide layout; the splash branch below overrides these with showLaunchAd.
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        launchView.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);

        // The stored flag decides the path: any value other than NEED_UPDATE, including an absent
        // one, shows the guide.
        if(!OwnApplicationLike.NEED_UPDATE.equals(PrefsUtil.getString(this, "KEY_IS_FIRST_IN"))){
            guideShown = true;
            pager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager()));
            indicator.setViewPager(pager);

            // After 7 s, adds a hint overlay only if the user is still on the first page. It is
            // posted on handler, so onDestroy's removeCallbacksAndMessages on handler cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(pager.getCurrentItem() == 0){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The anchor value -1 equals RelativeLayout.TRUE, which centres the hint
                        // in the decor view.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                        LayoutHelper.addHintView(GuideActivity.this, (ViewGroup) getWindow().getDecorView(), params);
                    }
                }
            }, 7000);
        } else {
            // 请求广告位配置信息
            requestAdConfig();
            // 广告没准备好前，显示闪屏
            showLaunchAd();
        }
    }

    /**
     *  闪屏显示
     */
    private void showLaunchAd(){
        // 闪屏期间屏蔽返回键
        guideShown = false;

        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        launchView.setVisibility(View.VISIBLE);

        // After 2.5 s without a shown ad, leaves for WelcomeActivity; requestAdConfig runs first,
        // but its result can only replace this timeout through showAd.
        handler.postDelayed(skipRunnable, 2500);
    }

    /**
     * 闪屏广告显示
     */
    private void showAd(AppAdConfigEntity config) {

        // If there is no config or no image file, it returns without changing anything, so the
        // splash and its timeout continue.
        if (config == null){
            return;
        }

        // Uses the same getFilePath(1, 0L, url) arguments as isAdImageCached and downloadAdImage,
        // so all three resolve the same local file for a URL.
        File file = new File(DownloadManager.getFilePath(1, 0L, config.image_urls[0]));
        if(!file.exists()){
            return;
        }

        adConfig = config;
        // Cancelling the splash timeout must happen before the countdown starts, or the ad could
        // be cut short at 2.5 s.
        handler.removeCallbacks(skipRunnable);

        // 广告期间屏蔽返回键
        guideShown = false;
        Uri imageUri = Uri.fromFile(file);

        adLayout.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        launchView.setVisibility(View.GONE);
        adImage.setImageURI(imageUri);
        adImage.setOnClickListener(this);
        passText.setOnClickListener(this);
        // Records the display and starts the countdown at once; then saveAdConfig stores the
        // config.
        EventBusManager.getInstance().updateShowRecord(config);
        handler.sendEmptyMessage(0);

        saveAdConfig(config);
    }

    /**
     * 请求广告位配置信息
     */
    private void requestAdConfig() {

        // Request failures are ignored, so the splash timeout alone leads on to WelcomeActivity.
        executeRequest(RequestFactory.create(29, 10), new RequestCallback() {
            @Override public void onSuccess(Request request, Response response) {
                if (response.isSuccess()) {
                    // 1.本地缓存的广告配置信息
                    AppAdConfigEntity config = EventBusManager.getInstance().getAdConfig(10);
                    // 2.最新网络拉取的广告配置信息
                    AppAdConfigEntity networkConfig = (AppAdConfigEntity) response.getData();

                    // 判断广告配置信息拉取是否有效, 否则直接返回，不显示广告也不下载缓存
                    if (networkConfig == null || networkConfig.image_urls == null ||
                            networkConfig.image_urls.length == 0 || TextUtils.isEmpty(networkConfig.image_urls[0])){
                        // An invalid network config shows no ad and downloads nothing.
                        return;
                    }

                    if (config == null || config.image_urls == null || config.image_urls.length == 0){
                        // 本地无缓存配置，下载新图片
                        downloadAdImage(networkConfig, null);
                    } else {
                        // 图片地址相同
                        if (networkConfig.image_urls[0].equals(config.image_urls[0])){
                            // 达到展示间隔后，已缓存则显示，否则下载
                            if (isAdIntervalElapsed(networkConfig, config)){
                                if (isAdImageCached(networkConfig)){
                                    showAd(networkConfig);
                                } else {
                                    downloadAdImage(networkConfig, null);
                                }
                            }
                        } else {
                            // 图片地址不同，删除旧图片并下载新图片
                            downloadAdImage(networkConfig, config);
                        }
                    }
                }
            }

            @Override public void onFailure(Request request, String errorMsg) { }
        });
    }

    /**
     * 距离上次展示时间达到指定时间才能显示广告
     *
     * @param networkConfig 最新网络拉取的广告配置信息
     * @param localConfig 最新缓存的广告配置信息
     * @return 是否到展示广告的条件
     */
    private boolean isAdIntervalElapsed(AppAdConfigEntity networkConfig, AppAdConfigEntity localConfig){

        // Works in seconds. With last_show_time 1000, interval_time 600 and now 1500, it checks
        // 500 >= 600, which is false, so no ad.
        return System.currentTimeMillis() / 1000 - localConfig.last_show_time >= networkConfig.interval_time;
    }

    /**
     * 保存广告配置
     *
     * @param config 最新网络拉取的广告配置信息
     */
    private void saveAdConfig(AppAdConfigEntity config){
        // Null configs are not saved.
        if (config != null){
            EventBusManager.getInstance().saveAdConfig(config);
        }
    }

    /**
     * 广告图片是否缓存过
     *
     * @param networkConfig 最新网络拉取的广告配置信息
     * @return 是否图片已下载到本地缓存
     */
    private boolean isAdImageCached(AppAdConfigEntity networkConfig){
        // Only the first URL counts; any missing part of the URL array is reported as not cached.
        if (networkConfig == null || networkConfig.image_urls == null || networkConfig.image_urls.length == 0){
            return false;
        }

        String filePath = DownloadManager.getFilePath(1, 0L, networkConfig.image_urls[0]);
        return new File(filePath).exists();
    }

    /**
     * 下载广告图片
     *
     * @param networkConfig 最新网络拉取的广告配置信息
     */
    private void downloadAdImage(AppAdConfigEntity networkConfig, AppAdConfigEntity localConfig){
        // Downloads only image_urls[0]. A non-null localConfig is passed only when the URLs
        // differ, and only then is the old cached file deleted.
        if (networkConfig.image_urls == null || TextUtils.isEmpty(networkConfig.image_urls[0])){
            return;
        }

        // 删除旧图片
        if (localConfig != null) {
            String destFile = DownloadManager.getFilePath(1, 0L, localConfig.image_urls[0]);
            File file = new File(destFile);
            if (file.exists()) {
                LogUtil.log("删除旧图片" + file.delete());
            }
        }

        // 拉取新图片
        List<ResourceFileEn> pendingList = new ArrayList<>();
        // Item fields match the getFilePath(1, 0L, url) arguments used to find the file later.
        ResourceFileEn adFile = new ResourceFileEn();
        adFile.url = networkConfig.image_urls[0];
        adFile.size = 0L;
        adFile.id = 0L;
        adFile.type = 1;
        pendingList.add(adFile);

        // Set before download() so the completion event shows this config, not a previous one.
        adConfig = networkConfig;
        DownloadManager.getInstance(networkConfig.type).download(pendingList, this);
    }

    // 广告图片下载结果
    public void onEventMainThread(LoadingEvent event) {

        // Success calls showAd, which checks the file again before switching from the splash.
        if(event.state == LoadingEvent.DownloadState.SUCCESS){
            showAd(adConfig);

        } else if(event.state == LoadingEvent.DownloadState.FAILURE){

            // Failure only logs; the splash timeout still leads on.
            LogUtil.log("下载失败");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored during the splash and the ad, so neither can be dismissed
        // without opening WelcomeActivity.
        if(guideShown){
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_skip:      // 跳过或进入
                skipGuide();
                break;
            case R.id.sdv_ad:       // 点击广告
                // Stops the countdown so it cannot call gotoWelcome a second time.
                handler.removeMessages(0);
                // The jump target is stored only when no value is stored yet, so an existing value
                // is not overwritten.
                if (TextUtils.isEmpty(PrefsUtil.getString(this, "KEY_OPEN_AD_INFO"))
                        && adConfig != null && !TextUtils.isEmpty(adConfig.jump_op[0])){
                    // 存放广告跳转信息
                    PrefsUtil.putString(GuideActivity.this, "KEY_OPEN_AD_INFO", adConfig.jump_op[0]);
                }
                gotoWelcome();
                break;
            case R.id.tv_pass:      // 倒计时时间内跳过
                handler.removeMessages(0);
                gotoWelcome();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null){
            // Drops the countdown, the splash timeout and the guide hint, so none of them runs
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void gotoWelcome(){
        startActivity(new Intent(this, WelcomeActivity.class));
        if(!guideShown){
            // The transition animation is turned off when leaving from the splash or ad.
            overridePendingTransition(0, 0);
        }
        finish();
    }

    private void skipGuide(){
        // Tapping skip stores the same flag as reaching the last page, then leaves.
        PrefsUtil.putString(this, "KEY_IS_FIRST_IN", ObjectUtils.getFirstInFlag(this));
        gotoWelcome();
    }

    private class GuideFragmentAdapter extends FragmentPagerAdapter {

        GuideFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the image id, whether this is the last page, and whether the position is
            // above 2.
            return GuideFragment.newInstance(guideImages[position], position == guideImages.length - 1, position > 2);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Defers to FragmentPagerAdapter.
            super.destroyItem(container, position, object);
        }
    }

}
