/*
 * Shows one URL, passed through the fragment arguments, in a ProgressWebView wrapped in a
 * SwipeRefreshLayout. newInstance stores the URL; onActivityCreated reads it back and posts an
 * automatic refresh that turns the spinner on and loads the page, and the page-loaded callback
 * turns the spinner off again. A pull gesture repeats the same load. The pause, resume, stop and
 * destroy callbacks are passed on to the web view.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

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

public class CommomWebFragment extends BaseFragment {

    private ProgressWebView webView;

    /**
     * Use this instead of the constructor; onActivityCreated reads the URL only from the argument
     * bundle, which the framework keeps when it recreates the fragment.
     */
    public static CommomWebFragment newInstance(String url) {
        CommomWebFragment fragment = new CommomWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(argUrlKey, url);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Key shared by newInstance and onActivityCreated; both must use the same value.
     */
    private static String argUrlKey = "arg_url";
    private String url;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_web_layout, container, false);

        // If the view is rebuilt while the fragment lives on, the web view from the earlier view
        // is destroyed before the field points to the new one.
        if (webView != null) {
            webView.destroy();
        }

        webView = (ProgressWebView) view.findViewById(R.id.webView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        setupRefreshListeners();


        webView.setNeedOnErrorExit(false);
        // The cast needs the host activity to be a StatisticsBaseActivity, otherwise this throws
        // ClassCastException.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {

            // Ends the spinner whether it was started by a pull or by autoRefresh.
            @Override
            public void onPageLoaded(WebView view, String willLoadUrl) {
                // 页面加载结束
                stopRefreshing();
            }

            @Override
            public void onTitleChanged(WebView view, String title) {
            }

            @Override
            public void onRightTitleAdded(WebView view, String willLoadUrl, String rightTitle) {
            }

            @Override
            public void onAppTaskRequested() {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment made with the plain constructor has no arguments, and getArguments() returns
        // null here.
        url = getArguments().getString(argUrlKey);
        autoRefresh();
    }

    private void loadUrl() {
        // With a null or empty url nothing is loaded, so no page-loaded callback comes to turn the
        // spinner off.
        if (!TextUtils.isEmpty(url)) {
            webView.loadPage(url);
        }
    }

    @Override
    public void onPause() {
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
            // Audio is stopped only when the fragment stops; onPause has already paused the web
            // view.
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

    private void setupRefreshListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The layout cannot see the web page's own scroll offset, so this callback makes a pull
        // start a refresh only when the page is scrolled to its top.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return webView.getScrollY() > 0;
            }
        });
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void autoRefresh() {
        // Posting waits until the layout is attached and laid out, so that setRefreshing(true)
        // actually shows the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refresh();
            }
        });
    }

    // 刷新WebView
    public void refresh() {
        loadUrl();
    }
}
