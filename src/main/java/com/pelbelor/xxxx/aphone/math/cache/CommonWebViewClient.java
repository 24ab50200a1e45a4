/*
 * Set as a web view's client, it routes links and reacts to each finished or failed page load. The
 * caller's setters (listener, retry URL, host, back button) only change what later callbacks do.
 * The first finished page fixes which host may receive the user's info for the rest of the
 * client's life. The first error builds the error view and puts it beside the web view; later
 * errors reuse it and swap the two views' visibility.
 */
package com.pelbelor.xxxx.aphone.math.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.ui.CommonWebView;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebListener;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

/**
 * CommonWebView's client, as ErrorWebViewClient is MathQuestionWebView's: links other than mail,
 * map and phone stay in the view, a loaded page gets its title (and the user's info when it is on
 * the host of the first page loaded), and a failed load shows the error page with back and retry.
 */
public class CommonWebViewClient extends WebViewClient {

    /**
     * Used both to start outside apps and to inflate the error layout.
     */
    private Context context;
    /**
     * Built on the first error and kept for every later one.
     */
    private View errorView;
    private MathQuestionWebListener webListener;
    /**
     * While this is empty, the reload button does nothing and the error view stays up.
     */
    private String retryUrl;
    /**
     * When set, back closes this activity. When null, the back button is not shown.
     */
    private BaseActivity host;
    private boolean showBack = true;
    /**
     * Set once from the first finished page and never changed after. If that page is on host A, a
     * later page on host B never gets the user info.
     */
    private Uri firstPage;

    public CommonWebViewClient(Context context) {
        this.context = context;
    }

    public void setProgressWebViewListener(MathQuestionWebListener webListener) {
        this.webListener = webListener;
    }

    public void setRetryUrl(String retryUrl) {
        this.retryUrl = retryUrl;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setHost(BaseActivity host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These schemes go to the system as ACTION_VIEW. startActivity throws
        // ActivityNotFoundException if no app handles the link.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            view.loadUrl(url);
        }
        // Returning true means the client handled the URL itself, so every other link loads in
        // this same view.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webListener != null) {
            webListener.showNotice(view, url);
        }
        view.loadUrl("javascript:zhlWebView.setTitle(document.title)");
        if (firstPage == null) {
            firstPage = Uri.parse(url);
        }
        if (OwnApplicationLike.getUserInfo() != null
                && TextUtils.equals(firstPage.getHost(), Uri.parse(url).getHost())) {
            // The user info is encoded twice: first to a JSON object text, then that text to a
            // JSON string literal. So {"a":1} reaches the page as the quoted string "{\"a\":1}",
            // which getAppUserInfo receives as a string.
            String userInfo = JsonHp.getGson().toJson(OwnApplicationLike.getUserInfo());
            view.loadUrl("javascript:getAppUserInfo(" + JsonHp.getGson().toJson(userInfo) + ")");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Every error reported through this callback replaces the page with the error view.
        showErrorView(view);
    }

    private void showErrorView(final WebView webView) {
        if (errorView == null) {
            errorView = View.inflate(context, R.layout.common_webview_error, null);
            // The error view goes into the web view's parent at the web view's own index, with its
            // layout params, so it takes the same place. The web view must therefore already have
            // a ViewGroup parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.addView(errorView, parent.indexOfChild(webView), webView.getLayoutParams());
            Button btnBack = (Button) errorView.findViewById(R.id.btn_back);
            Button btnReload = (Button) errorView.findViewById(R.id.btn_reload);
            // INVISIBLE rather than GONE keeps the button's space, so the reload button stays
            // where it is.
            btnBack.setVisibility(host != null && showBack ? View.VISIBLE : View.INVISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is preferred. Without one, back steps back in the view's history if
                    // it can, and otherwise does nothing.
                    if (host != null) {
                        host.finish();
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(retryUrl)) {
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        // retryUrl already carries the maths query, so it is loaded as it is.
                        ((CommonWebView) webView).loadUrl(retryUrl);
                    }
                }
            });
        }
        // Each error shows the error view and hides the page; a successful reload press reverses
        // this.
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
}
