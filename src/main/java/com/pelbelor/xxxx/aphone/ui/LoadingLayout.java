/*
 * Switches a container between its main child, a centred spinner and a full-size error text, with
 * showState setting which of them are visible. The spinner and error text are created on first use
 * and added after any existing children, so an inflated main view stays child 0. The error tap
 * listener is attached to that same text.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's main view (its first child) and shows instead of it a spinner while loading or
 * an error text that can be tapped to load again.
 */
public class LoadingLayout extends FrameLayout {
    private ProgressBar loadingView;
    private TextView errorView;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The null check on loadingView makes this run only once. Both state views start hidden, so
     * nothing changes on screen until a show method is called.
     */
    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getContext());
        errorView.setText("加载失败，点击重试");
        errorView.setTextColor(Color.DKGRAY);
        errorView.setGravity(Gravity.CENTER);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /** The wrapped content: the first child. */
    public View getMainView() {
        return getChildAt(0);
    }

    private void showState(boolean main, boolean loading, boolean error) {
        ensureStateViews();
        View mainView = getMainView();
        // If no content child existed before the state views were added, child 0 is the spinner
        // itself. This check keeps showState from treating the spinner as main content.
        if (mainView != null && mainView != loadingView && mainView != errorView) {
            mainView.setVisibility(main ? VISIBLE : GONE);
        }
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        errorView.setVisibility(error ? VISIBLE : GONE);
    }

    public void showLoading() {
        showState(false, true, false);
    }

    public void hideLoading() {
        showContent();
    }

    public void showContent() {
        showState(true, false, false);
    }

    public void showError() {
        showState(false, false, true);
    }

    public void setErrorClickListener(OnClickListener listener) {
        ensureStateViews();
        errorView.setOnClickListener(listener);
    }
}
