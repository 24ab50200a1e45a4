/*
 * Builds the Chinese subject home screen: a header with scan, clock-in, member and sign-in icons
 * above a swipeable tab pager whose pages come from an IconConfigEntity passed in the arguments.
 * initData reads the config, and setupTabs turns each non-null detail entry into a title and a
 * page fragment, then loads the tab icons. switchToPage moves to the tab whose page_id matches
 * tabIndex. setupTabs, loadTabIcons and switchToPage all walk the detail list the same way,
 * skipping null entries, so a tab position means the same thing in all three. The fragment
 * registers with EventBus when its layout id is requested and unregisters in onDestroy, and each
 * PauseEvent refreshes the sign-in icon.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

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

public class ChineseFragment extends HomeBaseVpFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.iv_clock)
    ImageView ivClock;
    @BindView(R.id.lottie_clock_in)
    LottieAnimationView lottieClockIn;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ContentPagerAdapter fragmentAdapter;
    /**
     * Kept the same length and order as fragments; the adapter pairs titles and pages by index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Set in initData and never left null once it has run.
     */
    private IconConfigEntity config;

    public static ChineseFragment newInstance(IconConfigEntity config){
        ChineseFragment chineseFragment = new ChineseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHINESE_CONFIG", config);
        chineseFragment.setArguments(bundle);

        return chineseFragment;
    }

    @Override
    public int getLayoutId() {
        // Registration sits in this layout hook and is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        return  R.layout.fragment_chinese;
    }

    @Override
    public void initViews() {
        unbinder= ButterKnife.bind(this,rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before views and pages exist. Once they do, it is passed on to the
        // page currently shown, so that page learns when the whole screen is shown or hidden.
        if(fragmentAdapter != null && viewPager != null && fragments.size() > 0){
            fragmentAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void initData() {
        if(getArguments() != null){
            config = (IconConfigEntity) getArguments().getSerializable("CHINESE_CONFIG");
        }
        if(config == null){
            config = new IconConfigEntity();
        }
        textTitle.setText(getResources().getString(R.string.chinese_title));

        setupTabs();

        // The listener is added before switchToPage, so a jump to a non-zero tab also bolds that
        // tab's title through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        // switchToPage clears tabIndex after jumping, so the preset page applies only once.
        switchToPage(tabIndex);
        refreshSignInStatus();
    }

    private void setupTabs() {
        fragments.clear();
        titles.clear();
        // A null entry adds nothing; every other entry adds exactly one title and one fragment,
        // which keeps both lists aligned.
        if(config != null && config.detail != null && config.detail.size()>0){
            IconConfigEntity.DetailBeanX detailBeanX;
            for(int i=0;i<config.detail.size();i++){
                detailBeanX = config.detail.get(i);
                if(detailBeanX != null){
                    // An explicit title wins; otherwise a fixed label is chosen from page_id.
                    if(!TextUtils.isEmpty(detailBeanX.title)){
                        titles.add(detailBeanX.title);
                    }else{
                        titles.add(getTabTitle(detailBeanX));
                    }

                    // A content_url overrides page_id, and the tab becomes a web page of that URL
                    // with the Chinese subject id appended. Example: entries [page_id 33 without
                    // URL, null, entry with content_url] give two tabs: teacher homework at 0 and
                    // the web page at 1.
                    if(!TextUtils.isEmpty(detailBeanX.content_url)){
                        fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(detailBeanX.content_url, SubjectEnum.CHINESE.getSubjectId())));
                    }else{
                        addPageFragment(detailBeanX);
                    }
                }
            }
        }


        // The adapter is rebuilt from the current lists, and the tab strip is attached after
        // setAdapter so it reads the new titles.
        fragmentAdapter = new ContentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager);
        fragmentAdapter.notifyDataSetChanged();

        // Icons load after setViewPager, so the strip already has its tabs; loadTabIcons checks
        // the tab count against them.
        loadTabIcons();
    }

    private String getTabTitle(IconConfigEntity.DetailBeanX detailBeanX) {
        // An unknown page_id keeps this first label, while addPageFragment gives it the member web
        // page, so such a tab shows this label over that page.
        String result = "同步辅导";
        switch (detailBeanX.page_id){
            case 20:
                result = "同步辅导";
                break;
            case 33:
                result = "老师作业";
                break;
            case 32:
                result = "教辅资源";
                break;
            case 31:
                result = "语文培优";
                break;
            default:
                break;
        }
        return result;
    }

    private void addPageFragment(IconConfigEntity.DetailBeanX detailBeanX) {
        // page_id selects a native page, as the comments name; an unknown id falls back to the
        // member page URL with the Chinese subject id.
        switch (detailBeanX.page_id) {
            case 20:// 同步辅导
                fragments.add(ChineseSynchronizeFragment.newInstance(detailBeanX));
                break;
            case 33:// 老师作业
                fragments.add(FrameHomeworkFragment.newInstance(SubjectEnum.CHINESE.getSubjectId()));
                break;
            case 32:// 教辅资源
                fragments.add(TeachingAssistantFragment.newInstance(SubjectEnum.CHINESE.getSubjectId()));
                break;
            case 31:// 语文培优
                fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(WebUrls.THESIS_URL, SubjectEnum.CHINESE.getSubjectId())));
                break;
            default:
                fragments.add(CommomWebFragment.newInstance(UrlParamUtil.appendSubjectId(AppConfig.MEMBER_PAGE_URL, SubjectEnum.CHINESE.getSubjectId())));
                break;
        }
    }

    private void loadTabIcons(){
        if(config != null && config.detail != null && config.detail.size()>0){
            IconConfigEntity.DetailBeanX detailBeanX;
            // Counts the non-null entries seen so far, which equals the position setupTabs gave
            // the entry. Example: [A, null, B] puts B's icon on tab 1, not 2.
            int tab = 0;
            for(int i=0;i<config.detail.size();i++){
                detailBeanX = config.detail.get(i);
                // Icons are matched by tab position, counting only non-null entries, and only
                // positions that already have a tab get one.
                if(detailBeanX != null && !TextUtils.isEmpty(detailBeanX.flag_url) && tabLayout.getTabCount()>tab){
                    Glide.with(getActivity()).asBitmap().load(detailBeanX.flag_url).into(tabLayout.e(tab));
                }
                if(detailBeanX != null){
                    tab++;
                }
            }
        }
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread methods on the main thread, so the icon
     * can be updated directly; each PauseEvent starts a fresh check.
     */
    public void onEventMainThread(PauseEvent updateEvent) {
        refreshSignInStatus();
    }

    private void refreshSignInStatus() {
        SignInUtil.checkSignIn(getContext(), new SignInUtil.SignInCallback() {
            @Override
            public void onSignInResult(boolean signIn) {
                // The icon mirrors the result of the check, with one drawable for signed in and
                // one for not signed in.
                if(signIn) {
                    ivSignIn.setImageResource(R.drawable.sign_in_ok);
                }else{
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
        // Tab views are taken as children of the strip's first child, cast to LinearLayout. The
        // selected title is set bold and every other one normal, and a tab without tv_tab_title is
        // skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean selected = i == position;
            TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (tv_tab_title != null) {
                tv_tab_title.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.iv_scan, R.id.iv_clock, R.id.iv_vip, R.id.lottie_clock_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                showCameraPermissionDialog();
                startQrScan();
                break;
            case R.id.iv_clock:
            // The static clock icon and the Lottie animation open the same clock-in page.
            case R.id.lottie_clock_in:
                CommonWebViewActivity.start(getContext(), WebUrls.CLOCK_IN_GAME_URL,false);
                break;
            case R.id.iv_vip:
                // The member page URL is extended with the Chinese subject id and the header label
                // string before it opens.
                CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,
                        SubjectEnum.CHINESE.getSubjectId(), "语文主页头部"),
                        true);
                break;
        }
    }

    public void switchToPage(int pageId){
        // Public so other code can switch tabs; before the views are bound it returns at once and
        // leaves tabIndex unchanged.
        if(tabLayout == null || viewPager == null){
            return;
        }

        int selectTab = 0;
        int tab = 0;
        if(config != null && config.detail != null && config.detail.size()>0){
            // Positions are counted over non-null entries, as in setupTabs. If several entries
            // share the page_id the last one wins, and with no match tab 0 is kept. Example:
            // page_ids [20, null, 33] and pageId 33 give selectTab 1.
            for(int i=0;i<config.detail.size();i++){
                IconConfigEntity.DetailBeanX detailBeanX = config.detail.get(i);
                if(detailBeanX != null && pageId == detailBeanX.page_id){
                    selectTab = tab;
                }
                if(detailBeanX != null){
                    tab++;
                }
            }
        }

        // A position beyond the tabs actually built falls back to the first tab.
        if(selectTab < 0 || selectTab  >= tabLayout.getTabCount()){
            selectTab = 0;
        }
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(selectTab,false);

        tabIndex = 0;
    }

    @Override
    public void onDestroy() {
        // Without this call EventBus would keep a reference to the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
