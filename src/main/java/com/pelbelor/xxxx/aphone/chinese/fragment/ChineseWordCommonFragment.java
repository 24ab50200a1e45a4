/*
 * Shows a web page, whose URL is given through the fragment arguments, in a ProgressWebView
 * wrapped by a pull-to-refresh layout. onActivityCreated reads the URL and starts a refresh that
 * loads it, and the page-loaded callback stops the spinner; pulling down reloads the same URL.
 * Pause, resume, stop and destroy are passed on to the web view.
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

public class ChineseWordCommonFragment extends BaseFragment {
	private ProgressWebView webView;
	private SwipeRefreshLayout refreshLayout;
	private String url;
	private static String ARG_URL = "arg_url";

	public static ChineseWordCommonFragment newInstance(String url) {
		ChineseWordCommonFragment fragment = new ChineseWordCommonFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chinese_world_common, container, false);
		webView = ((ProgressWebView) view.findViewById(R.id.webView));
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		setupRefresh();
		webView.setNeedOnErrorExit(false);
		// The host activity must be a StatisticsBaseActivity, or this cast throws.
		webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
		webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
			@Override
			public void onTitleChanged(WebView view, String title) {

			}

			@Override
			public void onPageLoaded(WebView view, String url) {
				// Loading finished, so the pull-to-refresh spinner is turned off.
				stopRefreshing();
			}

			@Override
			public void onAppTaskRequested() {

			}

			@Override
			public void onRightTitleAdded(WebView view, String url, String right) {

			}

		});

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The URL is read here, after onCreateView, and loadUrl depends on it being set before the
		// posted refresh runs.
		url = getArguments().getString(ARG_URL);
		startRefreshing();
	}

	private void loadUrl() {
		// An empty or missing URL loads nothing; onPageLoaded then never fires, so the spinner
		// started by startRefreshing stays on.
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
			// Audio on the page is stopped once the fragment is no longer visible.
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

	private void setupRefresh() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	private void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	private void startRefreshing() {
		// Posting runs the spinner and the load after the layout's queued work, once the view is
		// attached.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				refreshData();
			}
		});
	}

	private void refreshData() {
		loadUrl();
	}
}
