/*
 * Hosts a progress web page in a view-pager fragment and keeps it in step with visibility and
 * lifecycle. newInstance passes the address in the arguments. initData first reads it in
 * initWebListener and then loads it in setupWebView, so that order matters. Business-change events
 * reload the page with the English subject id, count events shrink its bottom margin, and hide,
 * pause, stop and destroy are each forwarded to the web view.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.CountEvent;
import com.pelbelor.xxxx.aphone.event.BusinessEvent;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import de.greenrobot.event.EventBus;

public class HomeAbcTimeFragment extends BaseVpFragment implements View.OnClickListener {


    @ViewInject(R.id.web_view)
    private ProgressWebView webView;

    /**
     * Overwritten from the arguments in initWebListener, and again with the rebuilt address on a
     * business change.
     */
    private String url = "";

    public static HomeAbcTimeFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        HomeAbcTimeFragment hskInitWordFragment = new HomeAbcTimeFragment();
        hskInitWordFragment.setArguments(bundle);
        return hskInitWordFragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.home_abctime_ft;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this, rootView);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
    }


    /**
     * EventBus finds this method by its name and calls it on the main thread. Only BUSINESS_CHANGE
     * is handled; other types do nothing.
     */
    public void onEventMainThread(BusinessEvent event) {
        switch (event.type) {
            case BUSINESS_CHANGE:
                url = UrlParamUtil.appendSubjectId(AppConfig.HOME_ABC_TIME_URL, SubjectEnum.ENGLISH.getSubjectId());
                if (webView != null) {
                    webView.loadPage(url);
                }
                break;
        }
    }

    public void onEventMainThread(CountEvent event) {
        if (event != null && webView != null) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                // Example: if dp2px returns 120 and event.value is -20, the margin becomes 100.
                // Because of Math.abs the sign of value does not matter.
                params.bottomMargin = CommonUtils.dp2px(getContext(), 60.0F) - Math.abs(event.value);
                webView.setLayoutParams(params);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 添加webview的监听
     */
    @Override
    public void initWebListener() {
        // Must run before setupWebView, which loads this field.
        url = getArguments().getString("url");
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {

            @Override
            public void onTitleChanged(WebView view, String title) {
            }

            @Override
            public void onRightTitleAdded(WebView view, String rightTitle, String iconIndex) {
            }

            @Override
            public void onAppTaskRequested() {
            }

            @Override
            public void onPageLoaded(WebView view, String url) {

            }
        });
    }


    /**
     * web加载数据的初始化
     */
    @Override
    public void setupWebView() {
        webView.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
        webView.setNeedOnErrorExit(false);
        // The host activity is cast to StatisticsBaseActivity, so any other host throws
        // ClassCastException here.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        webView.loadPage(url);
    }


    @Override
    protected void onFragmentShown() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onFragmentHidden() {
        if (webView != null) {
            webView.onPause();
            // Audio is stopped directly when the fragment is hidden, and again in onStop.
            webView.stopAudio();
        }
    }


    @Override
    public void onPause() {
        // The web view is paused before the base class's onPause runs, just as it is resumed
        // before super.onResume.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }


    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.stopAudio();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // After this, no BusinessEvent or CountEvent reaches the fragment; the web view itself is
        // destroyed later, in onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        initWebListener();
        setupWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null) {
            // Results are passed only to the web view; super.onActivityResult is not called.
            webView.dispatchActivityResult(requestCode, resultCode, intent);
        }
    }

}
