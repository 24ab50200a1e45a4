/*
 * Drives a progress bar and a title callback from X5 WebView chrome events, with both parts
 * optional. Progress below 100 makes the bar visible and sets its value; 100 hides it. Each
 * received title is passed to the title controller when one is set.
 */
package com.pelbelor.xxxx.aphone.math.cache;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebListener;

/**
 * 带有进度条和标题回调的{@link WebChromeClient}
 *
 */
public class TitleProgressWebChromeClient extends WebChromeClient {

	private MathQuestionWebListener titleController;

	private ProgressBar progressBar;
	
	public void setTitleController(MathQuestionWebListener titleController) {
		this.titleController = titleController;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Without a progress bar the event is ignored entirely, including the parent's handling.
		if (progressBar != null) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				// Makes the bar visible again after it was hidden at 100, so a new load shows
				// progress.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (titleController != null) {
			titleController.setTitle(view, title);
		}
	}

}
