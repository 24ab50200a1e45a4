/*
 * Loads one of several web pages into a progress web view, chosen by a type string passed through
 * the arguments, and ties the page to the fragment's lifecycle and to a floating audio window.
 * initData calls resolveUrl, which maps the type to a URL and installs the listeners, and then
 * calls loadWebPage, which processes the URL and loads it. The visibility and lifecycle callbacks
 * resume, pause, stop audio on, or destroy the web view, each guarded against a null view.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;

import zhl.common.utils.AppConfig;

public class ParentChoicenessFragment extends BaseVpFragment {

    @ViewInject(R.id.web_view)
    private ProgressWebView webView;
    @ViewInject(R.id.nsv)
    private NestedScrollView scrollView;

    /**
     * This default is overwritten in resolveUrl with the value read from the arguments.
     */
    private String type = "PARENT_JX";
    private String url;

    public static ParentChoicenessFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ParentChoicenessFragment fragment = new ParentChoicenessFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parent_choiceness;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this, rootView);
    }

    @Override
    public void resolveUrl() {
        // This relies on arguments being present, which newInstance ensures. A missing key makes
        // type null, and a switch on a null String throws NullPointerException.
        type = getArguments().getString("type");
        switch (type) {
            // PARENT_JX and any unknown type load the same fixed absolute page. The other four
            // types build their paths on AppConfig.getWebHost().
            case "PARENT_JX":
                url = "https://web.example/v2/views/godson-in-right-way/godson.html";
                break;
            case "PARENT_JZBK":
                url = AppConfig.getWebHost() + "/v2/views/godson-in-right-way/search.html";
                break;
            case "PARENT_HXGYC":
                url = AppConfig.getWebHost() + "/v2/views/godson-in-right-way/habit.html";
                break;
            case "PARENT_ZNCP":
                url = AppConfig.getWebHost() + "/v2/views/godson-in-right-way/capacity.html";
                break;
            case "PARENT_JZKT":
                url = AppConfig.getWebHost() + "/v2/views/godson-in-right-way/classSeries.html";
                break;
            default:
                url = "https://web.example/v2/views/godson-in-right-way/godson.html";
                break;
        }
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onTitleChanged(WebView view, String title) {

            }


            @Override
            public void onPageLoaded(WebView view, String url) {

            }

            @Override
            public void onRightTitleAdded(WebView view, String text, String link) {

            }

            @Override
            public void onAppTaskRequested() {

            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down, for example scrollY going from 100 to 140, hides the floating
                // audio window, and scrolling up shows it. When the vertical values are equal, as
                // in a horizontal-only scroll, the window is left as it is.
                if (scrollY > oldScrollY) {
                    FloatingAudioWindow.getInstance().hide();
                }
                if (scrollY < oldScrollY) {
                    FloatingAudioWindow.getInstance().show();
                }


            }
        });
    }

    @Override
    public void loadWebPage() {
        // url must already be set by resolveUrl, which initData guarantees by calling the two
        // methods in order. The processed URL replaces the field.
        url = UrlParamUtil.processUrl(url);
        webView.setNeedOnErrorExit(false);
        // getActivity() must be a StatisticsBaseActivity, or this cast throws ClassCastException.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        webView.loadPage(url);
    }

    @Override
    public void initData() {
        resolveUrl();
        loadWebPage();
    }

    @Override
    protected void onFragmentVisible() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onFragmentInvisible() {
        // Leaving the pager page both pauses the web view and stops its audio. onPause below only
        // pauses it, and audio is stopped separately in onStop.
        if (webView != null) {
            webView.onPause();
            webView.stopAudio();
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
            webView.stopAudio();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is destroyed with the fragment and must not be used afterwards.
            webView.destroy();
        }
        super.onDestroy();
    }
}
