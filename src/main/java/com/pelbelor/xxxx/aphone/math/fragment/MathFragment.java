/*
 * Builds the math home screen: a tabbed ViewPager whose pages and tab titles come from the
 * IconConfigEntity passed through newInstance, plus header buttons for sign-in state, scanning,
 * clock-in and membership. initData reads the config, builds titles and child fragments in
 * matching order, attaches them through ContentPagerAdapter, then jumps to the page_id held in
 * tabIndex. initTabs, loadTabIcons and switchToPage each count tab positions over non-null detail
 * entries only, so they stay aligned only while they skip the same entries. The sign-in icon is
 * refreshed at startup and on each PauseEvent received through EventBus, which is registered in
 * getLayoutId and unregistered in onDestroy.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.FrameHomeworkFragment;
import com.pelbelor.xxxx.aphone.common.fragment.HomeBaseVpFragment;
import com.pelbelor.xxxx.aphone.common.fragment.TeachingAssistantFragment;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ContentPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.SignInUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

public class MathFragment extends HomeBaseVpFragment implements ViewPager.OnPageChangeListener {

    /**
     * These view fields are filled by MathFragment_ViewBinding in initViews and set back to null
     * by its unbind, which is why callbacks check them for null.
     */
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    /**
     * Bound to the iv_scan view; its clicks reach onViewClicked.
     */
    @BindView(R.id.iv_scan)
    ImageView ivMsg;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ContentPagerAdapter pagerAdapter;
    /**
     * Child pages and their tab titles are kept in the same order, so index i of one list belongs
     * with index i of the other.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<String> titles = new ArrayList<String>();

    @BindView(R.id.lottie_clock_in)
    LottieAnimationView lottieClockIn;

    private IconConfigEntity config;
    private int currentTab = 1;

    /**
     * The config is stored in the arguments under MATH_CONFIG so it survives fragment recreation,
     * and initData reads it back from there.
     */
    public static MathFragment newInstance(IconConfigEntity config) {
        MathFragment fragment = new MathFragment();
        Bundle args = new Bundle();
        args.putSerializable("MATH_CONFIG", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Registration happens here and is undone in onDestroy; it lets onEventMainThread receive
        // PauseEvent.
        EventBus.getDefault().register(this);
        return R.layout.fragment_math;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint on to the child page currently shown, so that page learns
        // when the whole math screen is shown or hidden; it is skipped until initTabs has created
        // the adapter and at least one page.
        if (pagerAdapter != null && viewPager != null && fragments.size() > 0) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void initData() {
        // Missing arguments or a missing config value fall back to a fresh entity, so later code
        // always has a config object to read.
        if (getArguments() != null) {
            config = (IconConfigEntity) getArguments().getSerializable("MATH_CONFIG");
        }
        if (config == null) {
            config = new IconConfigEntity();
        }
        textTitle.setText("数学");
        // Tabs must exist before switchToPage runs, because it clamps the position against the tab
        // count.
        initTabs();
        viewPager.addOnPageChangeListener(this);
        // tabIndex holds a page_id, not a position; switchToPage maps it to a tab.
        switchToPage(tabIndex);
        refreshSignInState();
    }

    private void initTabs() {
        // Both lists are cleared first, so calling this again rebuilds the tabs instead of
        // appending to them.
        fragments.clear();
        titles.clear();

        if (config != null && config.detail != null && config.detail.size() > 0) {
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX detailBean = config.detail.get(i);
                // Null entries add neither a title nor a page, which keeps the two lists the same
                // length.
                if (detailBean != null) {
                    if (!TextUtils.isEmpty(detailBean.title)) {
                        titles.add(detailBean.title);
                    } else {
                        titles.add(getTabTitle(detailBean));
                    }
                    // A non-empty content_url takes precedence over page_id and is shown in a web
                    // page with the math subject id appended; otherwise the page type is chosen by
                    // page_id.
                    if (!TextUtils.isEmpty(detailBean.content_url)) {
                        fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(detailBean.content_url, SubjectEnum.MATH.getSubjectId())));
                    } else {
                        addPageFragment(detailBean);
                    }
                }
            }
        }
        // A new adapter is made on every call over the freshly filled lists, and the tab layout is
        // then bound to the pager so its tabs follow the pager's pages.
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Icons are loaded only after setViewPager, when the tab views exist.
        loadTabIcons();
    }

    private void loadTabIcons() {
        if (config != null && config.detail != null && config.detail.size() > 0) {
            int tab = 0;
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX detailBean = config.detail.get(i);
                // Icons are matched by tab position, counting only non-null entries. The tab count
                // check keeps a missing tab from being indexed.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.flag_url) && tabLayout.getTabCount() > tab)
                    Glide.with(getActivity()).asBitmap().load(detailBean.flag_url).into(tabLayout.e(tab));
                if (detailBean != null)
                    tab++;
            }
        }
    }

    /**
     * Fallback title for an entry without one, chosen by page_id; any page_id without a case keeps
     * the same text as page_id 35.
     */
    private String getTabTitle(IconConfigEntity.DetailBeanX detailBean){
        String pageText = "同步辅导";
        switch (detailBean.page_id) {
            case 35:
                pageText = "同步辅导";
                break;
            case 40:
                pageText = "数学培优";
                break;
            case 41:
                pageText = "教辅资源";
                break;
            case 42:
                pageText = "老师作业";
                break;
            default:

                break;
        }
        return pageText;
    }

    /**
     * Picks the page for an entry without content_url: page_id 35, 41 and 42 get native fragments,
     * 40 a fixed web URL, and any other value the member page as a web page, each carrying the
     * math subject id.
     */
    private void addPageFragment(IconConfigEntity.DetailBeanX detailBean) {
        switch (detailBean.page_id) {
            case 35:
                fragments.add(MathSynchronizeFragment2.newInstance(detailBean));
                break;
            case 40:
                //数学培优跳web
                fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(WebUrls.THESIS_URL, SubjectEnum.MATH.getSubjectId())));

                break;
            case 41:
                //教辅资源使用原生
                fragments.add(TeachingAssistantFragment.newInstance(SubjectEnum.MATH.getSubjectId()));
                break;
            case 42:
                fragments.add(FrameHomeworkFragment.newInstance(SubjectEnum.MATH.getSubjectId()));

                break;
            default:
                fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(AppConfig.MEMBER_PAGE_URL,SubjectEnum.MATH.getSubjectId())));
                break;
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, once for each
     * posted PauseEvent, so the sign-in icon is checked again.
     */
    public void onEventMainThread(PauseEvent event) {
        refreshSignInState();
    }


    private void refreshSignInState() {
        SignInUtil.checkSignIn(getContext(), new SignInUtil.SignInCallback() {
            @Override
            public void onSignInResult(boolean signed) {
                // The result may arrive after the views were unbound, when ivSignIn is null; the
                // check skips the update then.
                if (ivSignIn != null) {
                    if (signed)
                        ivSignIn.setImageResource(R.drawable.sign_in_ok);
                    else
                        ivSignIn.setImageResource(R.drawable.sign_in_no);
                }
            }
        });
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every tab gets its typeface reset, so the previously selected tab goes back to normal
        // without tracking which one it was.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tab views are read in tab order from the tab layout's first child, cast to
            // LinearLayout.
            View tab = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean select = (i == position);
            TextView textView = tab.findViewById(R.id.tv_tab_title);
            if (textView != null) {
                // bold title for the selected tab, normal for the others
                textView.setTypeface(select ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @OnClick({R.id.iv_scan, R.id.iv_clock, R.id.iv_vip, R.id.lottie_clock_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                // The scan case shows the permission dialog and starts the scanner in the same
                // click.
                showCameraPermissionDialog();
                startQrScan();
                break;
            // The static clock icon and the animated clock-in view open the same page.
            case R.id.iv_clock:
            case R.id.lottie_clock_in:
                CommonWebViewActivity.start(getContext(), WebUrls.CLOCK_IN_GAME_URL, false);
                break;
            case R.id.iv_vip:
                // The member page URL carries the math subject id and a source label for this
                // header button.
                CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,SubjectEnum.MATH.getSubjectId(),"数学主页头部"), true);
                break;
        }
    }


    /**
     * Selects the tab at this position (not a page_id); a position outside the tabs is ignored.
     */
    public void selectTab(int position) {
        if (tabLayout != null && viewPager != null && position >= 0 && position < tabLayout.getTabCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void switchToPage(int pageID) {
        // Returns quietly when the views are not bound, for example before initViews or after
        // unbind.
        if (tabLayout == null || viewPager == null)
            return;
        int position = 0;
        int tab = 0;
        if (config != null && config.detail != null && config.detail.size() > 0)
            for (int i = 0; i < config.detail.size(); i++) {
                IconConfigEntity.DetailBeanX detailBean = config.detail.get(i);
                // If several entries share a page_id, the last one wins. For example, page_ids
                // [35, 42, 41] with pageID 41 give position 2, and an unmatched pageID stays at 0.
                // Null entries have no tab, so they are not counted.
                if (detailBean != null && pageID == detailBean.page_id) {
                    position = tab;
                }
                if (detailBean != null)
                    tab++;
            }
        // A matched position beyond the tab count falls back to the first tab.
        if (position < 0 || position >= tabLayout.getTabCount())
            position = 0;
        // Passing false switches pages without the scroll animation.
        viewPager.setCurrentItem(position, false);
        // The pending request is cleared once applied; a later switchToPage(tabIndex) then looks
        // up page_id 0, which lands on position 0 unless an entry has that page_id.
        tabIndex = 0;
    }


    @Override
    public void onDestroy() {
        // Unregisters before the base destroy so no PauseEvent reaches the fragment afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
