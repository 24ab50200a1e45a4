/*
 * Hosts a tab strip over a ViewPager of course pages and a header with scan, clock-in, member and
 * sign-in icons. initData seeds the first page and sends request 448. When it succeeds, the result
 * adds one page per sub-category found under "素质". Whether it succeeds or fails, setupViewPager
 * appends the "我的课程" page and wires the adapter, tabs and page listener. The fragment is
 * registered on EventBus in getLayoutId and unregistered in onDestroy, and each PauseEvent
 * re-checks the sign-in icon.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.HomeBaseVpFragment;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ContentPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.quality.entity.CourseCategoryListEntity;
import com.pelbelor.xxxx.aphone.util.SignInUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class QualityFragment extends HomeBaseVpFragment implements ViewPager.OnPageChangeListener, RequestCallback {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.iv_scan)
    ImageView ivMsg;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * fragments and titles are parallel lists, so index i of titles labels fragments i. Their
     * order is the "精选" page first, then category pages in response order, then the "我的课程" page
     * last.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ContentPagerAdapter pagerAdapter;
    private List<CourseCategoryListEntity> categories = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // Registration happens as the layout id is requested, so onEventMainThread can receive
        // events from then until onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.fragment_quality;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        textTitle.setText("素质");
    }

    @Override
    public void initData() {
        // The first page gets a null category, while each category page built later gets its
        // CourseCategoryListEntity.
        QualityChoicenessFragment fragment = QualityChoicenessFragment.newInstance(null);
        fragments.add(fragment);
        titles.add("精选");
        requestCourseCategories();
        refreshSignInIcon();
    }

    /**
     * With this EventBus the onEventMainThread name means PauseEvent is delivered on the main
     * thread, so the ImageView can be touched here.
     */
    public void onEventMainThread(PauseEvent event) {
        refreshSignInIcon();
    }

    private void refreshSignInIcon() {
        // The callback picks the drawable from the result: true shows sign_in_ok and false shows
        // sign_in_no.
        SignInUtil.checkSignIn(getContext(), new SignInUtil.SignInCallback() {
            @Override
            public void onSignInResult(boolean hasSignIn) {
                if (hasSignIn) {
                    ivSignIn.setImageResource(R.drawable.sign_in_ok);
                } else {
                    ivSignIn.setImageResource(R.drawable.sign_in_no);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Makes the selected tab's title bold and every other tab's title normal. The cast
        // requires the tab layout's first child to be the LinearLayout holding the tab views. For
        // example, selecting position 2 of 4 bolds tab 2 and un-bolds tabs 0, 1 and 3. Tabs
        // without a tv_tab_title view are skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            final boolean selected = i == position;
            TextView textview = tabView.findViewById(R.id.tv_tab_title);
            if (textview != null) {
                textview.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Only request type 448 is handled here. For any other type the pager is not built.
        switch (request.getType()) {
            case 448:
                List<CourseCategoryListEntity> courseCategoryListEntities = (List<CourseCategoryListEntity>) response.getData();
                // An empty result, a null first entry, or a first entry with no sub-categories
                // adds no category pages, but the pager is still built below.
                if (!courseCategoryListEntities.isEmpty() && courseCategoryListEntities.get(0) != null && !courseCategoryListEntities.get(0).sub_category_list.isEmpty()) {
                    CourseCategoryListEntity level = courseCategoryListEntities.get(0);
                    for (CourseCategoryListEntity entity : level.sub_category_list) {
                        // Every sub-category of the first entry named "素质" adds its children as
                        // pages. For example, children A and B give the titles ["精选", "A", "B",
                        // "我的课程"].
                        if ("素质".equals(entity.name) && !entity.sub_category_list.isEmpty()) {
                            for (CourseCategoryListEntity courseCategoryListEntity : entity.sub_category_list) {
                                QualityChoicenessFragment fragment = QualityChoicenessFragment.newInstance(courseCategoryListEntity);
                                titles.add(courseCategoryListEntity.name);
                                fragments.add(fragment);
                            }
                        }
                    }
                }

                // This runs after the loop even when no category matched, so the pager always
                // appears once the 448 result arrives.
                setupViewPager();
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // On failure the error is toasted and the pager is built with only the "精选" and "我的课程"
        // pages.
        showToast(error);
        setupViewPager();
    }

    /**
     * Each call appends another "我的课程" page and creates a new adapter, so it runs once per 448
     * result. tabLayout.setViewPager must follow setAdapter because the tabs are taken from the
     * adapter's titles.
     */
    private void setupViewPager() {
        titles.add("我的课程");
        QualityMyClassFragment qualityMyClassFragment = QualityMyClassFragment.newInstance();
        fragments.add(qualityMyClassFragment);
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        switchToPage(tabIndex);
    }

    private void requestCourseCategories() {
        execute(RequestFactory.create(448), this);
    }

    /**
     * The clock icon and the clock-in animation open the same clock-in page. The member icon opens
     * the member page, tagged with the English subject id and the "素质首页头部" source label.
     */
    @OnClick({R.id.iv_scan, R.id.iv_clock, R.id.iv_vip, R.id.lottie_clock_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                //扫一扫
                showCameraPermissionDialog();
                startQrScan();
                break;
            case R.id.iv_clock:
            case R.id.lottie_clock_in:
                //跳到打卡
                CommonWebViewActivity.start(getContext(), WebUrls.CLOCK_IN_GAME_URL, false);
                break;
            case R.id.iv_vip:
                //会员
                CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "素质首页头部"), true);
                break;
        }
    }

    /**
     * Does nothing while either view is null, that is, before binding or after unbinding.
     * Otherwise, whatever targetIndex is, it selects page 0 without a scroll animation and sets
     * tabIndex to 0.
     */
    public void switchToPage(int targetIndex) {
        if (tabLayout != null && viewPager != null) {
            if (targetIndex >= tabLayout.getTabCount()) {
                //暂时这么处理
            }
            viewPager.setCurrentItem(0, false); //直接切换不滑动
            tabIndex = 0;
        }
    }

    @Override
    public void onDestroy() {
        // The fragment is unregistered before the superclass teardown, so no PauseEvent reaches it
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
