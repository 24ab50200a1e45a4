/*
 * Host-screen callbacks that the math JS bridge invokes to change the title, right-hand title and
 * title-bar visibility, and to register notification tags for a web view.
 */
package com.pelbelor.xxxx.aphone.math.ui;

import com.tencent.smtt.sdk.WebView;

/**
 * @Description: web view 参数传递接口
 */

public interface MathQuestionWebListener {

    void showNotice(WebView webView, String message);

    void setTitle(WebView webView, String title);

    void setTitleBarStatus(WebView webView, boolean isShowTitleBar);

    void setRightTitle(WebView webView, String rightTitle, String link);

    void setRightTitleWithAction(WebView webView, String key, String value);

    void registNotify(WebView webView, String regist);
}
