/*
 * Shows a web page from a URL argument inside a pull-to-refresh layout. onCreateView wires the
 * ProgressWebView and the refresh gesture, and onActivityCreated reads the URL and starts a load
 * with the spinner shown. The page-loaded callback hides the spinner again, and pause, resume,
 * stop and destroy are passed on to the web view.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import zhl.common.base.BaseFragment;

public class ChineseHomeWebFragment  extends BaseFragment {

    private ProgressWebView webView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Key under which newInstance stores the URL and onActivityCreated reads it back.
     */
    private static String urlArgKey="arg_url";
    private String url;

    public static ChineseHomeWebFragment newInstance(String url){
        ChineseHomeWebFragment chineseMyNewFragment = new ChineseHomeWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(urlArgKey,url);
        chineseMyNewFragment.setArguments(bundle);
        return chineseMyNewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_chinese_world_common,container,false);
        webView = retView.findViewById(R.id.webView);
        refreshLayout = retView.findViewById(R.id.swipeRefreshLayout);
        setupRefresh();

        webView.setNeedOnErrorExit(false);
        // The host activity must be a StatisticsBaseActivity, or this cast throws when the view is
        // created.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onTitleChanged(WebView view, String title) {

            }

            @Override
            public void onRightTitleAdded(WebView view, String url, String title) {

            }

            @Override
            public void onAppTaskRequested() {

            }

            // Only this callback ends the refresh state, for the first load and for every
            // pull-to-refresh alike.
            @Override
            public void onPageLoaded(WebView view, String url) {
                stopRefreshing();
            }
        });
        return retView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the arguments set by newInstance; the URL is stored in a field for later
        // reloads.
        url = getArguments().getString(urlArgKey);
        startRefreshing();
    }

    private void loadUrl() {
        // A null or empty URL skips loading, and then nothing calls stopRefreshing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadPage(url);
        }
    }

    @Override
    public void onPause() {
        // The null checks cover lifecycle calls that arrive when no view was created.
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
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    private void stopRefreshing(){
        refreshLayout.setRefreshing(false);
    }

    private void startRefreshing(){
        // Posting runs the spinner and the first load from the layout's message queue, after the
        // current layout work, so setRefreshing(true) takes visible effect.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                reload();
            }
        });
    }

    /**
     * The first load and each swipe both pass through here to loadUrl.
     */
    private void reload(){
        loadUrl();
    }
}
