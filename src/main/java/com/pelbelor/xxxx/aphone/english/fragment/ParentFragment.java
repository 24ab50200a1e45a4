/*
 * Builds the parent home tab: a title, a sign-in indicator and a sliding tab bar over a ViewPager
 * whose pages come from the IconConfigEntity passed in the arguments. initData reads the config,
 * setupTabs creates one title and one page for each non-null detail item, loadTabIcons loads icons
 * into the same tab slots, and switchToPage selects the tab whose page_id matches tabIndex. Each
 * of these loops counts tab positions over non-null detail items only, which keeps them aligned.
 * The fragment registers on EventBus in getLayoutId and unregisters in onDestroy; a PauseEvent
 * refreshes the sign-in icon, and selecting a page bolds that tab's title.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.HomeBaseVpFragment;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ContentPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.math.fragment.CommomWebFragment;
import com.pelbelor.xxxx.aphone.util.SignInUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

public class ParentFragment extends HomeBaseVpFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.iv_scan)
    ImageView ivMsg;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * tabFragments and tabTitles are parallel lists of the same length, rebuilt by setupTabs and
     * shared with the pager adapter.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private ContentPagerAdapter pagerAdapter;
    private IconConfigEntity config;


    public static ParentFragment newInstance(IconConfigEntity config) {
        ParentFragment fragment = new ParentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARENT_CONFIG", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Registration happens when the base class asks for the layout id, and it is balanced by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.fragment_parent;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The current child page receives this fragment's visibility, so it knows when the parent
        // tab is hidden or shown. The size check keeps getItem from being called before any tabs
        // exist.
        if (pagerAdapter != null && viewPager != null && tabFragments.size() > 0) {
            int index = viewPager.getCurrentItem();
            pagerAdapter.getItem(index).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            config = (IconConfigEntity) getArguments().getSerializable("PARENT_CONFIG");
        }
        if (config == null) {
            // A missing config falls back to an empty entity, so setupTabs builds no tabs when
            // detail is null.
            config = new IconConfigEntity();
        }
        textTitle.setText("家长");
        setupTabs();
        viewPager.addOnPageChangeListener(this);
        // switchToPage needs the tabs, so it runs after setupTabs.
        switchToPage(tabIndex);
        refreshSignInStatus();
    }

    private void setupTabs() {
        // Both lists are cleared first so that a repeated call does not add duplicate tabs.
        tabFragments.clear();
        tabTitles.clear();
        if (config != null && config.detail != null && config.detail.size() > 0) {
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX item = config.detail.get(i);
                // Title and fragment are added as a pair for each non-null item, so both lists
                // keep the same length. A null item adds no tab, so tabs are counted apart from
                // detail indexes.
                if (item != null) {
                    if (!TextUtils.isEmpty(item.title)) {
                        tabTitles.add(item.title);
                    } else {
                        // getTabTitle returns "精选" for every page_id.
                        tabTitles.add(getTabTitle(item));
                    }
                    if (!TextUtils.isEmpty(item.content_url)) {
                        tabFragments.add(CommomWebFragment.newInstance(UrlParamUtil.processUrl(item.content_url)));
                    } else {
                        // Without a content_url, the page is chosen by page_id instead.
                        addFallbackFragment(item);
                    }
                }
            }
        }
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // This must come after setAdapter, so the tab bar can build its tabs from the adapter's
        // pages.
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Icons are loaded only after the tabs exist, since loadTabIcons checks getTabCount.
        loadTabIcons();
    }

    /**
     * 设置Tab的图标
     */
    private void loadTabIcons() {
        if (config != null && config.detail != null && config.detail.size() > 0) {
            int tab = 0;
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX item = config.detail.get(i);
                if (item != null) {
                    // Tabs are counted over non-null items only; the tab count check keeps tab in
                    // range.
                    if (!TextUtils.isEmpty(item.flag_url) && tabLayout.getTabCount() > tab) {
                        // Loads flag_url as a bitmap into whatever tabLayout.e returns for this
                        // tab position.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(item.flag_url)
                                .into(tabLayout.e(tab));
                    }
                    tab++;
                }
            }
        }
    }

    private String getTabTitle(IconConfigEntity.DetailBeanX item) {
        switch (item.page_id) {
            default:
                return "精选";

        }
    }

    private void addFallbackFragment(IconConfigEntity.DetailBeanX item) {

        // page_id 47 gets the PARENT_JX page. Any other id gets a web page at AppConfig.VIP_URL.
        switch (item.page_id) {
            case 47:
                tabFragments.add(ParentChoicenessFragment.newInstance("PARENT_JX"));
                break;
            default:
                tabFragments.add(CommomWebFragment.newInstance(UrlParamUtil.processUrl(AppConfig.VIP_URL)));
                break;

        }
    }

    /**
     * Because of its name, EventBus calls this method on the main thread for each PauseEvent
     * posted.
     */
    public void onEventMainThread(PauseEvent event) {
        refreshSignInStatus();
    }

    private void refreshSignInStatus() {
        // The callback picks the sign_in_ok or sign_in_no icon from the result.
        SignInUtil.checkSignIn(getContext(), new SignInUtil.SignInCallback() {
            @Override
            public void onSignInResult(boolean isSignIn) {
                if (isSignIn) {
                    ivSignIn.setImageResource(R.drawable.sign_in_ok);
                } else {
                    ivSignIn.setImageResource(R.drawable.sign_in_no);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The first child of the tab layout is taken as the row that holds the tab views, with
            // child i being tab i. For example, with three tabs and position 1, tab 1 becomes bold
            // and tabs 0 and 2 become normal.
            View toBigView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean isSelect = i == position;
            TextView textView = (TextView) toBigView.findViewById(R.id.tv_tab_title);
            if (textView != null) {
                textView.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.iv_vip, R.id.iv_scan, R.id.iv_clock, R.id.lottie_clock_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_vip:
                // Opens the VIP page, passing the English subject id and a source label.
                CommonWebViewActivity.start(getContext(), UrlParamUtil.processUrl(AppConfig.VIP_URL, SubjectEnum.ENGLISH.getSubjectId(), "家长课堂首页头部"), true);
                break;
            case R.id.iv_scan:
                showCameraPermissionDialog();
                startQrScan();
                break;
            case R.id.lottie_clock_in:
            // Both clock views open the same clock-in page.
            case R.id.iv_clock:
                CommonWebViewActivity.start(getContext(), WebUrls.CLOCK_IN_GAME_URL, false);
                break;

        }
    }


    public void switchToPage(int pageId) {
        // Returns without effect if the views are not bound yet.
        if (tabLayout == null || viewPager == null) {
            return;
        }
        int index = 0;
        int tab = 0;
        if (config != null && config.detail != null && config.detail.size() > 0) {
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX item = config.detail.get(i);
                if (item != null) {
                    // If several items share pageId, the last one wins; no match leaves index at
                    // 0. For example, with detail [A(47), null, B(52)] and pageId 52, A is tab 0
                    // and B is tab 1, so index becomes 1.
                    if (pageId == item.page_id) {
                        index = tab;
                    }
                    tab++;
                }

            }
        }
        // Guards against an index beyond the tabs that actually exist by falling back to the first
        // tab.
        if (index < 0 || index >= tabLayout.getTabCount()) {
            index = 0;
        }
        viewPager.setCurrentItem(index, false);
        // The inherited tabIndex is reset to 0 after it has been used.
        tabIndex = 0;

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
