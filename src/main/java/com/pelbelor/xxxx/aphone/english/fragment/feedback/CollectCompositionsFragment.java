/*
 * Shows a web page inside a pager fragment. initViews injects the web view from rootView;
 * loadContent runs initListener and initData, and initData loads the composition URL and sets
 * pageLoaded. The lifecycle callbacks pass pause, resume, stop, destroy and activity results on to
 * the web view. onResume loads the page only if no load has been issued yet.
 */
package com.pelbelor.xxxx.aphone.english.fragment.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

public class CollectCompositionsFragment extends BaseVpFragment {

    @ViewInject(R.id.webView)
    ProgressWebView webView;

    /**
     * Set once initData has issued a load, not when the page finishes loading. Nothing here sets
     * it back to false.
     */
    private boolean pageLoaded;

    /**
     * @return A new instance of fragment CollectCompositionsFragment.
     */
    public static CollectCompositionsFragment newInstance( ) {
        CollectCompositionsFragment fragment = new CollectCompositionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collect_compositions;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this,rootView);
    }

    @Override
    public void loadContent() {
        initListener();
        initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData(){
        webView.setNeedOnErrorExit(false);
        // The host activity must be a StatisticsBaseActivity, or this cast fails.
        webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        if (webView != null){
            // The URL constant is passed through processUrl before loading.
            webView.loadPage(UrlParamUtil.processUrl(WebUrls.COMPOSITION_URL));
            pageLoaded = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (webView != null){
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null){
            webView.onResume();
            // initData runs on resume only until the page has been loaded once, so returning to
            // the fragment keeps the current page.
            if (!pageLoaded) {
                initData();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (webView != null){
            // Stops page audio when the fragment stops; onPause above only pauses the web view.
            webView.stopAudio();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null){
            // The web view is destroyed before the base class's onDestroy runs.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null){
            // Activity results are forwarded to the web view; the base class's onActivityResult is
            // not called here.
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }
}
