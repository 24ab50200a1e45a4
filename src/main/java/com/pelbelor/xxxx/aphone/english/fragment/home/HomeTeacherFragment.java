/*
 * Shows a web page in a ProgressWebView, loading the url argument given to newInstance or, when
 * that is empty or absent, a fixed default page with the English subject id added. onCreateView
 * injects the view, then initViews reads the argument before initData loads it, so that order must
 * hold. The lifecycle callbacks forward pause, resume, stop, destroy and activity results to the
 * web view, and a page request for the day's task opens OralTaskDialogFragment.
 */
package com.pelbelor.xxxx.aphone.english.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.base.BaseFragment;

/**
 * Title:  <HomeTeacherFragment>
 * Description:    <教师Fragment>
 */

public class HomeTeacherFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.web_view)
    private ProgressWebView webView;

    private String url = "";

    public static HomeTeacherFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        HomeTeacherFragment fragment = new HomeTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_teacher_ft, container, false);

        ViewUtils.inject(this, view);

        initViews();
        initData();
        return view;
    }

    @Override
    public void initViews() {
        // getString returns null when no url was given; initData treats null like empty.
        url = getArguments().getString("url");

        // Of the listener callbacks only onAppTaskRequested acts; page loads, title changes and
        // right-title additions are ignored.
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageLoaded(WebView webView, String url) {

            }

            @Override
            public void onTitleChanged(WebView view, String title) {

            }

            @Override
            public void onRightTitleAdded(WebView view, String title, String nextUrl) {

            }

            @Override
            public void onAppTaskRequested() {
                // 今日任务
                OralTaskDialogFragment dialogFragment = new OralTaskDialogFragment();
                // Shown through the child fragment manager, so the dialog is tied to this
                // fragment.
                dialogFragment.show(getChildFragmentManager(), "今日任务");
            }
        });
    }

    @Override
    public void initData() {
        webView.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
        webView.setNeedOnErrorExit(false);
        // The host activity must be a StatisticsBaseActivity, or this cast throws.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());

        if (!TextUtils.isEmpty(url)) {
            webView.loadPage(url);
        } else {
            String console_url = "https://student-web.example/mskt/index.html";
            // UrlParamUtil adds the English subject id to the default URL before loading.
            console_url = UrlParamUtil.appendSubjectId(console_url, SubjectEnum.ENGLISH.getSubjectId());
            webView.loadPage(console_url);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // No view ids are handled; every click only reaches the tracking call.
        switch (v.getId()) {
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        // The web view is paused only on API levels above 11, and only once it has been injected.
        if (android.os.Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (android.os.Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (webView != null) {
            // Audio is stopped here, while the web view itself is released only in onDestroy.
            webView.stopAudio();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != webView) {
            // Results go to the web view without calling super.
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }
}
