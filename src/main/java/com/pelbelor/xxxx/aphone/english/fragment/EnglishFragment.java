/*
 * Builds the English home screen: a header with scan, VIP and clock-in buttons above a tab strip
 * and a ViewPager whose pages come from the IconConfigEntity given to newInstance. initData reads
 * that config back from the arguments, and setupTabs turns each non-null detail entry into one
 * title and one page: a web page when content_url is set, otherwise a native page chosen by
 * page_id. switchToPage then selects the tab whose page_id equals tabIndex. Each change of the
 * app-bar scroll offset is posted on EventBus as a CountEvent, and visibility hints and activity
 * results are passed on to child fragments. initData uses views bound in initViews, so initViews
 * has to run first.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.broadcast.PermissionCallback;
import com.pelbelor.xxxx.aphone.common.fragment.FrameHomeworkFragment;
import com.pelbelor.xxxx.aphone.common.fragment.HomeBaseVpFragment;
import com.pelbelor.xxxx.aphone.common.fragment.TeachingAssistantFragment;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ContentPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.WebEntity;
import com.pelbelor.xxxx.aphone.event.CountEvent;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.math.fragment.CommomWebFragment;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * Description:首页英语
 *
 */
public class EnglishFragment extends HomeBaseVpFragment implements ViewPager.OnPageChangeListener, PermissionCallback {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.abl)
    AppBarLayout abl;

    @BindView(R.id.iv_clock)
    ImageView ivClock;
    @BindView(R.id.lottie_clock_in)
    LottieAnimationView lottieClockIn;

    /**
     * Not assigned in this class; when non-null it receives every activity result this fragment
     * gets.
     */
    public HomeAbcTimeFragment abcTimeFragment;

    /**
     * Parallel to titles: index i of titles names page i of fragments. setupTabs adds exactly one
     * of each per non-null detail entry, which keeps the two lists aligned.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ContentPagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private WebEntity webEntity = new WebEntity();

    private IconConfigEntity config;

    /**
     * Last vertical offset seen, so a CountEvent is posted only on change. It starts at 0, so an
     * expanded bar reporting 0 posts nothing.
     */
    private int appBarOffset;

    /**
     * Keeps the config in the arguments under "ENGLISH_CONFIG". initData reads it back under the
     * same key, and arguments survive fragment recreation.
     */
    public static EnglishFragment newInstance(IconConfigEntity englishConfig) {
        EnglishFragment frag = new EnglishFragment();
        Bundle args = new Bundle();
        args.putSerializable("ENGLISH_CONFIG", englishConfig);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        // Registration happens when the layout id is requested; onDestroy undoes it.
        EventBus.getDefault().register(this);
        return R.layout.fragment_english;
    }

    @Override
    public void initViews() {
        // Fills the @BindView fields and the click handlers through EnglishFragment_ViewBinding;
        // the inherited unbinder keeps the binding for later release.
        unbinder = ButterKnife.bind(this, rootView);
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses.
                // Collapsing from 0 to -120, for example, posts one CountEvent for each distinct
                // value on the way.
                if (verticalOffset != appBarOffset) {
                    Logger.trace((Object) "");
                    EventBus.getDefault().post(new CountEvent(verticalOffset));
                    appBarOffset = verticalOffset;
                }
            }
        });
        // The clock-in animation plays each time views are set up. While it runs, the static
        // ivClock is hidden. When it ends, ivClock slides in, the Lottie view slides out and is
        // then set to GONE.
        lottieClockIn.setVisibility(View.VISIBLE);
        lottieClockIn.playAnimation();
        lottieClockIn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ivClock.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivClock.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.clock_bottom_in);
                ivClock.startAnimation(anim);
                Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.clock_bottom_out);
                lottieClockIn.startAnimation(anim1);
                anim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the Lottie view once its exit animation finishes, leaving only
                        // ivClock; both views lead to the same click action.
                        lottieClockIn.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before setupTabs runs, pagerAdapter is null, and with no pages there is no current item
        // to forward to.
        if (pagerAdapter == null || viewPager == null || fragments.size() <= 0) {
            return;
        }
        // Only the visible page receives the hint; other pages keep their previous value.
        BaseFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.setUserVisibleHint(isVisibleToUser);
    }

    private boolean isShown = true;

    /**
     * Tracks show/hide by a fragment transaction so onResume can skip its work while this fragment
     * is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            isShown = true;
        } else {
            isShown = false;
        }

    }

    @Override
    public void initData() {
        // Missing arguments or a missing value fall back to an empty IconConfigEntity rather than
        // null.
        if (getArguments() != null) {
            config = (IconConfigEntity) getArguments().getSerializable("ENGLISH_CONFIG");
        }
        if (config == null) {
            config = new IconConfigEntity();
        }
        textTitle.setText("英语");

        // setupTabs must come before switchToPage, because switchToPage checks the chosen page
        // against tabLayout.getTabCount(). That count is only known after setViewPager.
        setupTabs();

        viewPager.addOnPageChangeListener(this);
        switchToPage(tabIndex);
    }

    private void setupTabs() {
        // Clearing first stops a second call from duplicating titles and pages.
        fragments.clear();
        titles.clear();
        if (config != null && config.detail != null && config.detail.size() > 0) {
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX info = config.detail.get(i);
                if (info == null) {
                    continue;
                }
                // An entry with an empty title takes a fixed title from its page_id. For example,
                // page_id 16 gives "教辅资源", and an unknown id gives the page_id 2 title.
                if (!TextUtils.isEmpty(info.title)) {
                    titles.add(info.title);
                } else {
                    titles.add(getTabTitle(info));
                }
                // content_url takes precedence over page_id: an entry with a URL and page_id 2
                // becomes a web page, not SynchronizeFragment.
                if (!TextUtils.isEmpty(info.content_url)) {
                    fragments.add(CommomWebFragment.newInstance(UrlParamUtil.processUrl(info.content_url, SubjectEnum.ENGLISH.getSubjectId())));
                } else {
                    addPageForDetail(info);
                }
            }
        }
        // The adapter is built even with empty lists. setViewPager reads its tabs from the
        // adapter, so it must come after setAdapter.
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Icons are loaded last because loadTabIcons needs the tabs that setViewPager has just
        // created.
        loadTabIcons();
    }

    /**
     * Only used when an entry has no title; the default branch returns the same title as page_id
     * 2.
     */
    private String getTabTitle(IconConfigEntity.DetailBeanX info) {
        String title = "同步辅导";
        switch (info.page_id) {
            case 2:
                title = "同步辅导";
                break;
            case 15:
                title = "英语培优";
                break;
            case 16:
                title = "教辅资源";
                break;
            case 17:
                title = "趣味英语";
                break;
            case 18:
                title = "老师作业";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Must add exactly one fragment per call to keep fragments aligned with titles. Unknown
     * page_ids get a web page built from AppConfig.MEMBER_PAGE_URL with the English subject id.
     */
    private void addPageForDetail(IconConfigEntity.DetailBeanX info) {
        switch (info.page_id) {
            case 2:
                fragments.add(SynchronizeFragment.newInstance(info));
                break;
            case 15:
                fragments.add(HomeExtraCourseFragment.newInstance());
                break;
            case 16:
                fragments.add(TeachingAssistantFragment.newInstance(SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 17:
                fragments.add(HomeDubFragment.newInstance());
                break;
            case 18:
                fragments.add(FrameHomeworkFragment.newInstance(SubjectEnum.ENGLISH.getSubjectId()));
                break;
            default:
                fragments.add(CommomWebFragment.newInstance(UrlParamUtil.processUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId())));
                break;
        }
    }

    private void loadTabIcons() {
        if (config == null || config.detail == null || config.detail.size() <= 0) {
            return;
        }
        // With detail entries [A, null, B], B is matched to tab 1, not 2.
        int tab = 0;
        for (int i = 0; i < config.detail.size(); i++) {
            IconConfigEntity.DetailBeanX info = config.detail.get(i);
            if (info == null) {
                continue;
            }
            // Icons are matched by tab position, counting only non-null entries. The tab-count
            // check skips entries that have no tab.
            if (!TextUtils.isEmpty(info.flag_url) && tabLayout.getTabCount() > tab) {
                Glide.with(getActivity()).asBitmap().load(info.flag_url).into(tabLayout.e(tab));// 并且赋值图片上
            }
            tab++;

        }
    }

    /**
     * Gives this subscriber an onEvent* method, which the de.greenrobot EventBus looks up by name
     * on register. PauseEvent is received and ignored.
     */
    public void onEventMainThread(PauseEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden, resume work is skipped. When action 2 is pending in ActionLogger, the
        // session is refreshed and the flag cleared, so the refresh happens once per mark.
        if (!isShown) {
            return;
        }
        if (ActionLogger.isPending(2)) {
            UserSessionSync.refreshUserSession();
            ActionLogger.clearPending(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tab views are reached as children of tabLayout's first child. The title at the selected
        // index is bold and every other title is normal.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i); // 这里是分别获取每一个tab
            boolean isShowCurTab = i == position;
            TextView tv_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (tv_title != null) {
                tv_title.setTypeface(isShowCurTab ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the child can handle requests it started through this fragment.
        if (abcTimeFragment != null) {
            abcTimeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.iv_scan, R.id.iv_clock, R.id.lottie_clock_in, R.id.iv_vip})
    public void onViewClicked(View view) {
        // Scan shows the camera permission dialog and then starts the scan. Both clock views open
        // the clock-in game. VIP opens the member page with the English subject id and a source
        // label.
        switch (view.getId()) {
            case R.id.iv_scan:
                showCameraPermissionDialog();
                startQrScan();
                break;
            case R.id.iv_clock:
            case R.id.lottie_clock_in:
                CommonWebViewActivity.start(getContext(), WebUrls.CLOCK_IN_GAME_URL, false);
                break;
            case R.id.iv_vip:
                CommonWebViewActivity.start(getContext(),
                        UrlParamUtil.appendSubjectId(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "英语主页头部"), true);
                break;

            default:
                break;
        }
    }

    /**
     * index is a page_id, not a tab position. With page_ids [2, 15, 18], switchToPage(18) selects
     * position 2, and an unmatched id such as 99 keeps position 0. If several entries share the
     * id, the last one wins.
     */
    public void switchToPage(int index) {
        // Views are null before initViews and after unbind, so the call is then ignored.
        if (tabLayout == null || viewPager == null) {
            return;
        }

        int page = 0;
        int tab = 0;
        if (config != null && config.detail != null && config.detail.size() > 0) {
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX info = config.detail.get(i);
                if (info == null) {
                    continue;
                }
                if (index == info.page_id) {
                    page = tab;
                }
                tab++;
            }
        }
        // With no tabs, getTabCount() is 0, so even the default page 0 fails the range check and
        // is reset to 0.
        if (page < 0 || page >= tabLayout.getTabCount()) {
            page = 0;
        }
        viewPager.setCurrentItem(page, false);
        // initData passes tabIndex into this method, and it is reset here once applied.
        tabIndex = 0;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing the register done in getLayoutId.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
