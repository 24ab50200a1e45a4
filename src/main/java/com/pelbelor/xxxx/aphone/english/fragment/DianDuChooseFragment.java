/*
 * Loads a URL passed in the fragment's arguments into a ProgressWebView and ties the web view to
 * the fragment's lifecycle. newInstance stores the URL. initData calls initListeners to read it
 * and then loadContent to show it. Pager visibility changes and the onPause, onResume, onStop and
 * onDestroy callbacks pause, resume, mute or destroy the web view. Activity results go straight to
 * the web view.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

/**
 * 点读机外指定的选择本数fragment
 */

public class DianDuChooseFragment extends BaseVpFragment implements View.OnClickListener {
    @ViewInject(R.id.web_view)
    private ProgressWebView webView;

    private String url = "";

    /**
     * The URL is kept under the "url" key and read back in initListeners.
     */
    public static DianDuChooseFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        DianDuChooseFragment fragment = new DianDuChooseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.diandu_choose_fragment;
    }

    @Override
    public void initViews() {
        // Binds the annotated webView field; later calls assume it is set.
        ViewUtils.inject(this, rootView);
    }

    @Override
    public void initListeners() {
        url = getArguments().getString("url");
        // All of the listener's methods are empty, so the fragment reacts to none of the web
        // view's events.
        this.webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageLoaded(WebView webView, String url) {
            }

            @Override
            public void onTitleChanged(WebView webView, String title) {
            }

            @Override
            public void onRightTitleAdded(WebView webView, String title, String textUrl) {
            }

            @Override
            public void onAppTaskRequested() {
            }
        });
    }

    @Override
    public void loadContent() {
        this.webView.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
        this.webView.setNeedOnErrorExit(false);
        // The host activity is cast to StatisticsBaseActivity, so the fragment must be hosted by
        // one.
        this.webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
        this.webView.loadPage(url);
    }

    @Override
    protected void onVisible() {
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    protected void onInvisible() {
        // When hidden in the pager, the web view is paused and its audio stopped.
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.stopAudio();
        }
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.webView != null) {
            this.webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (this.webView != null) {
            this.webView.stopAudio();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The web view is released before the fragment's own teardown runs.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // url must be set by initListeners before loadContent loads it.
        initListeners();
        loadContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.webView != null) {
            // Results are forwarded to the web view instead of super.
            this.webView.dispatchActivityResult(requestCode, resultCode, intent);
        }
    }
}
