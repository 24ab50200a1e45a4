/*
 * Shows a course detail page in a ProgressWebView. The page is the URL passed in the launching
 * Intent, or a fixed default page with the English subject id appended when that URL is null or
 * empty. start() packs the URL and title into extras. onCreate finds the web view and then calls
 * initComponentEvent before initComponentValue, because the first reads the URL that the second
 * loads. The pause, resume, stop and destroy callbacks and activity results are forwarded to the
 * web view.
 */
package com.pelbelor.xxxx.aphone.quality.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

/**
 * 课程详情
 */

public class QualityDetailActivity extends StatisticsBaseActivity implements View.OnClickListener {
	private ProgressWebView webView;
	private String url = "";
	private String title = "";

	/**
	 * Extra keys shared by start() and initComponentEvent, so both sides must use the same
	 * constants.
	 */
	private static final String EXTRA_URL = "param_url";
	private static final String EXTRA_TITLE = "param_title";

	/**
	 * 启动课程详情页面
	 * @param context
	 * @param url 为空时加载默认页面
	 * @param title 如果为null则取默认标题
	 */
	public static void start(Context context, String url, String title) {
		// Either value may be null; initComponentEvent and initComponentValue each substitute a
		// default for their own value.
		Intent next = new Intent(context, QualityDetailActivity.class);
		next.putExtra(EXTRA_URL, url);
		next.putExtra(EXTRA_TITLE, title);
		context.startActivity(next);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_detail);
		webView = findViewById(R.id.web_view);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent() {
		url = getIntent().getStringExtra(EXTRA_URL);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		// Only a null title gets the default, so an empty string passed to start() is shown as an
		// empty title.
		if (title == null) {
			title = "课程详情";
		}
		setTitle(title);

		webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
			@Override
			public void onPageLoaded(WebView webView, String s) {

			}

			@Override
			public void onTitleChanged(WebView webView, String s) {

			}

			@Override
			public void onRightTitleAdded(WebView view, String title, String rightTitle) {

			}

			@Override
			public void onAppTaskRequested() {

			}
		});
	}

	@Override
	public void initComponentValue() {
		webView.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
		webView.setNeedOnErrorExit(false);
		webView.setOnErrorExitActivity(this);

		// TextUtils.isEmpty is true for both null and "", so a missing extra and an empty URL both
		// load the default page.
		if(!TextUtils.isEmpty(url)) {
			webView.loadPage(url);
		} else {
			webView.loadPage(UrlParamUtil.appendSubjectId("https://learning.example/abctime/index.html", SubjectEnum.ENGLISH.getSubjectId()));
		}
	}

	@Override
	public void onPause() {
		// The null checks cover callbacks that arrive when onCreate has not assigned the web view.
		if(webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if(webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if(webView != null) {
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
		if (webView != null) {
			// The result goes to the web view with the original request code, result code and data
			// unchanged.
			webView.dispatchActivityResult(requestCode, resultCode, data);
		}
	}
}
