/*
 * Shows a reduced English home screen on the fragment_english layout, with a single "听力" tab
 * holding GJListenerFragment. onActivityCreated hides the header's scan, VIP and sign-in buttons,
 * though onViewClicked still maps them to the discover, member and sign-in pages. Visibility hints
 * go to the current page. onResume refreshes the user session when action 2 is pending, but only
 * while the fragment is not hidden.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ContentPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.MeSignInActivity;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * Description:首页英语
 */
public class GJEnglishFragment extends BaseVpFragment implements ViewPager.OnPageChangeListener {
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
     * Holds the latest ButterKnife binding; it is assigned in initViews and onCreateView and
     * released in onDestroyView.
     */
    Unbinder unbinder2;

    /**
     * Null until initData builds the single-page list.
     */
    private List<BaseFragment> fragments;
    private ContentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_english;
    }

    @Override
    public void initViews() {
        unbinder2 = ButterKnife.bind(this, rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pagerAdapter stays null until initData, so earlier hints only reach this fragment.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        BaseFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.setUserVisibleHint(isVisibleToUser);
    }

    private boolean isShown = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Lets onResume skip its work while this fragment is hidden by a transaction.
        if (!hidden) {
            isShown = true;
        } else {
            isShown = false;
        }

    }

    @Override
    public void initData() {
        textTitle.setText("英语");
        // One page and one title, kept at matching indexes for ContentPagerAdapter.
        fragments = new ArrayList<>();
        fragments.add(GJListenerFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("听力");

        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Setting the adapter does not report a selection, so page 0 is styled directly to make
        // its title bold at start.
        onPageSelected(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isShown) {
            return;
        }
        // A pending action 2 triggers one session refresh, then the flag is cleared.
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
        // Bolds the title at the selected index and sets every other tab title to normal.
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
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after the views are bound, so the three buttons start hidden although their
        // click handlers stay attached.
        ivMsg.setVisibility(View.GONE);
        ivVip.setVisibility(View.GONE);
        ivSignIn.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_sign_in, R.id.iv_vip, R.id.iv_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sign_in:
                MeSignInActivity.start(context);
                break;
            case R.id.iv_vip:
                CommonWebViewActivity.start(getContext(),
                        UrlParamUtil.appendSubjectId(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "赣教专用"), true);
                break;

            case R.id.iv_scan://发现
                // The iv_scan view, held in ivMsg, opens a web view of type MenuType.DISCOVER.
                WebViewActivity.startWithType(context, MenuType.DISCOVER);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class inflates the view first; binding then fills the annotated fields from it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding after the base class has torn down its view.
        unbinder2.unbind();
    }
}
