/*
 * Hosts a progress web view that loads a fixed student page and passes the fragment's lifecycle
 * and activity results on to it. Views are injected in onCreateView, then the web view's listener
 * is set and the page is loaded. The lifecycle overrides then pause, resume, stop and destroy that
 * same web view. The only listener callback that does anything opens the daily-task dialog as a
 * child fragment.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.ui.ProgressWebView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseFragment;

public class HomeTeacherFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.web_view)
	private ProgressWebView webView;

	/**
	 * Takes no arguments, so the bundle stays empty.
	 */
	public static HomeTeacherFragment newInstance() {
		Bundle args = new Bundle();
		HomeTeacherFragment fragment = new HomeTeacherFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.home_teacher_ft, container, false);
		// Injection must run before initListeners and initViews, because webView stays null until
		// it runs.
		ViewUtils.inject(this, view);
		initListeners();
		initViews();
		return view;
	}

	@Override
	public void initListeners() {
		webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onOpenTask() {
				OralTaskDialogFragment oralTaskFm = new OralTaskDialogFragment();
				// Shown through the child fragment manager, so the dialog belongs to this fragment
				// rather than to the activity.
				oralTaskFm.show(getChildFragmentManager(),"今日任务");
			}

			@Override
			public void onReceivedTitle(WebView view, String url, String title) {

			}

			@Override
			public void onPageStarted(WebView view, String url) {

			}
		});
	}

	@Override
	public void initViews() {
		webView.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
		webView.setNeedOnErrorExit(false);
		// The host activity must be this app's BaseActivity, or this cast throws
		// ClassCastException.
		webView.setOnErrorExitActivity((BaseActivity) getActivity());
		webView.loadPage("https://student.example/mskt/index.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	/**
	 * 页面暂停
	 */
	@Override
	public void onPause() {
		// Runs only on API levels above Honeycomb, and the null check covers a call made before
		// the view was injected.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	/**
	 * 页面恢复
	 */
	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (webView != null) {
			webView.stop();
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
		if (webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

}
