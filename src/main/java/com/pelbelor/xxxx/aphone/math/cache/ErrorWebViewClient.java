/*
 * Handles page events for a Tencent X5 WebView. Links with mailto, geo or tel schemes go to the
 * system, and every other link is loaded in the same view. After each page finishes, the client
 * pushes the page title into the page and, when the page's host matches, the serialized user info
 * as well. When a load fails, the WebView is swapped for an error layout. That layout is inflated
 * once, inserted at the WebView's slot in its parent, and reused. The callbacks read the fields at
 * call time, so a setter affects only later events.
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
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebListener;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

public class ErrorWebViewClient extends WebViewClient {

    /**
     * Used both to start the external ACTION_VIEW intent and to inflate the error layout.
     */
    private Context context;
    /**
     * Null until the first load error; after that the same inflated layout is shown and hidden.
     */
    private View errorView;
    private MathQuestionWebListener webListener;
    private String reloadUrl;
    private BaseActivity baseActivity;
    /**
     * When false, or when no activity is set, the error layout's back button is INVISIBLE, so it
     * still keeps its space.
     */
    private boolean backEnabled = true;//是否有返回键

    public ErrorWebViewClient(Context context) {
        this.context = context;
    }

    public void setProgressWebViewListener(MathQuestionWebListener webListener) {
        this.webListener = webListener;
    }

    public void setReloadUrl(String reloadUrl) {
        this.reloadUrl = reloadUrl;
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true, so the WebView never navigates on its own: scheme links
        // become an ACTION_VIEW intent and all others are loaded explicitly.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webListener != null) {
            webListener.showNotice(view, url);
        }

        // Reads the page's document.title and hands it to the bridge object registered as
        // zhlWebView, whose setTitle forwards it to the title controller.
        view.loadUrl("javascript:zhlWebView.setTitle(document.title)");
        if (OwnApplicationLike.getUserInfo() != null && isTrustedPage(url)) {
            // The value is serialized twice: the inner toJson produces the user JSON, and the
            // outer one wraps it as a JSON string literal. The script therefore receives a quoted
            // string, e.g. getAppUserInfo("{\"id\":1}").
            String userInfo = JsonHp.getGson().toJson(JsonHp.getGson().toJson(OwnApplicationLike.getUserInfo()));
            view.evaluateJavascript("getAppUserInfo(" + userInfo + ")", null);
        }

    }

    /**
     * With no reloadUrl every page passes. Otherwise both hosts must be non-null and equal
     * ignoring case: a page on M.SITE matches a reloadUrl on m.site, while a page on another host,
     * or a url without a host, does not.
     */
    private boolean isTrustedPage(String url) {
        if (TextUtils.isEmpty(reloadUrl)) {
            return true;
        }
        String host = Uri.parse(reloadUrl).getHost();
        return url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showErrorView(view);
    }

    /**
     * 显示错误页面
     */
    private void showErrorView(final WebView webView) {
        if (errorView == null) {
            errorView = View.inflate(context, R.layout.common_webview_error, null);
            // Locates the WebView among its siblings so the error view takes the same slot with
            // the same layout params; if it is not found, index stays 0.
            ViewGroup parent = (ViewGroup) webView.getParent();
            int index = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == webView) {
                    index = i;
                    break;
                }
            }
            parent.addView(errorView, index, webView.getLayoutParams());

            Button btnBack = (Button) errorView.findViewById(R.id.btn_back);
            Button btnReload = (Button) errorView.findViewById(R.id.btn_reload);

            if (baseActivity != null && backEnabled) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.INVISIBLE);
            }

            // Starts hidden; the lines after this block make it visible on every call.
            errorView.setVisibility(View.GONE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an activity set, back always closes the activity, even when backEnabled
                    // hid the button; without one it steps back in history if possible.
                    if (baseActivity != null) {
                        baseActivity.finish();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }


                }
            });
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing without a reloadUrl. The cast requires the WebView to be a
                    // MathQuestionWebView, which loads the page through its own loadPage.
                    if (!TextUtils.isEmpty(reloadUrl)) {
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        ((MathQuestionWebView) webView).loadPage(reloadUrl);
                    }
                }
            });
        }
        // Runs on every error, including repeated ones, so each failure replaces the WebView with
        // the error view again.
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

}
